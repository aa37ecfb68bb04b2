/*
 * Shows the redeem screen, where the signed-in user spends coins on one of nine tiles: three cash
 * tiles that lead to RedeemPaytmActivity, and six game tiles that lead to RedeemPubgActivity,
 * RedeemFFActivity or RedeemGPActivity. After a 3000 ms delay, a chain of Firebase Realtime
 * Database listeners caches the user's coins and bigcash, their daily spin and redeem counters,
 * the global total of daily spins and the global redeem flags. Each stage registers the next one,
 * and the last stage dismisses the loading dialog. A tile click checks the cached values in a
 * fixed order and then either opens a redeem screen with the cost and amount as extras or shows a
 * dialog. A dialog's OK button shows an interstitial ad if one is loaded and re-enables tiles.
 * onDestroy detaches every listener that was registered.
 */
package com.pelrivo.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelrivo.app.Model.UserInfo;

public class RedeemActivity extends AppCompatActivity {
    LinearLayout paytm10Layout, paytm50Layout, paytm100Layout;
    /**
     * Each tile disables itself at the start of its click. It is enabled again either on a
     * rejecting branch or by a dialog's OK button, so it cannot be tapped again while its dialog
     * is up.
     */
    LinearLayout pubg35Layout, pubg70Layout, ff50Layout, ff100Layout, gp50Layout, gp100Layout;
    private ImageView backButton;
    FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;
    /**
     * These fields cache values from the listeners and stay 0 until the first reads arrive.
     * Because coins is 0 until then, every tap in that window ends in the insufficient-coins
     * dialog. Cash tiles need dailyRedeem to be 0, and game tiles need dailySpin to equal
     * totalDailySpin. When redeemTask is 1 and bigCash is 0, any tap that passes those checks goes
     * to the extra-offer dialog.
     */
    int coins = 0, dailySpin = 0, totalDailySpin = 0, bigCash = 0, dailyRedeem = 0, oneRupeeRedeem, redeemTask = 0;
    private Dialog loadingDialog;
    private InterstitialAd interstitialAd;
    /**
     * Holding these lets onDestroy remove each listener from the node it was added to. A non-null
     * value also marks a stage of the fetch chain as already registered, which stops it
     * registering twice.
     */
    private ValueEventListener coinsListener, dailyRewardsListener, valuesListener, redeemTaskListener;

    /**
     * Back closes the screen with finish, the same as the on-screen back button.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redeem);

        getSupportActionBar().hide();

        // The loading dialog cannot be cancelled. It covers the screen until the last stage's
        // first read arrives, or until any stage's onCancelled dismisses it.
        loadingDialog = new Dialog(RedeemActivity.this);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        loadingDialog.show();

        // The fetch chain starts 3000 ms after onCreate, so taps made before then see every cached
        // value at 0.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                fetchUserCoins();
            }
        }, 3000);

        paytm10Layout = findViewById(R.id.PAYTM10);
        paytm50Layout = findViewById(R.id.PAYTM50);
        paytm100Layout = findViewById(R.id.PAYTM100);

        pubg35Layout = findViewById(R.id.PUBG35);
        pubg70Layout = findViewById(R.id.PUBG70);

        ff50Layout = findViewById(R.id.FF50);
        ff100Layout = findViewById(R.id.FF100);

        gp50Layout = findViewById(R.id.GP50);
        gp100Layout = findViewById(R.id.GP100);

        backButton = findViewById(R.id.back);

        // The SDK is initialized before the interstitial is created and its first load is
        // requested, so an ad may be ready by the time a dialog's OK is pressed.
        AudienceNetworkAds.initialize(this);

        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Requests a new interstitial each time the shown one is dismissed.
        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Cash tile with a cost of 3000 coins. It needs dailyRedeem to be 0, and then redeemTask 1
        // together with bigCash 0 diverts to the extra-offer dialog. Example: coins 3500,
        // dailyRedeem 0, redeemTask 1 and bigCash 2 open RedeemPaytmActivity with coins 3000 and
        // rupee 10. With coins 2500, the tile re-enables itself and shows the insufficient-coins
        // dialog.
        paytm10Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paytm10Layout.setEnabled(false);

                if(coins >= 3000)
                {
                    if(dailyRedeem == 0)
                    {
                        // Both redeem branches start the same screen, so the redeemTask check only
                        // adds the bigCash gate.
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemPaytmActivity.class);
                                intent.putExtra("coins", 3000);
                                intent.putExtra("rupee", 10);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemPaytmActivity.class);
                            intent.putExtra("coins", 3000);
                            intent.putExtra("rupee", 10);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        paytm10Layout.setEnabled(true);
                        showOncePerDayDialog();
                    }
                }
                else
                {
                    paytm10Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // This tile has the same gating as the 10-rupee tile, with a cost of 10000 coins and 50
        // rupees passed on.
        paytm50Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paytm50Layout.setEnabled(false);

                if(coins >= 10000)
                {
                    if(dailyRedeem == 0)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemPaytmActivity.class);
                                intent.putExtra("coins", 10000);
                                intent.putExtra("rupee", 50);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemPaytmActivity.class);
                            intent.putExtra("coins", 10000);
                            intent.putExtra("rupee", 50);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        paytm50Layout.setEnabled(true);
                        showOncePerDayDialog();
                    }
                }
                else
                {
                    paytm50Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // Cost is 20000 coins for 100 rupees. When dailyRedeem is not 0, this tile stays disabled
        // until the once-per-day dialog's OK button re-enables it.
        paytm100Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paytm100Layout.setEnabled(false);

                if(coins >= 20000)
                {
                    if(dailyRedeem == 0)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemPaytmActivity.class);
                                intent.putExtra("coins", 20000);
                                intent.putExtra("rupee", 100);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemPaytmActivity.class);
                            intent.putExtra("coins", 20000);
                            intent.putExtra("rupee", 100);
                            startActivity(intent);
                        }
                    }
                    else
                        showOncePerDayDialog();
                }
                else
                {
                    paytm100Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // Game tiles gate on dailySpin equalling totalDailySpin instead of dailyRedeem. Example:
        // 6500 coins with dailySpin 2 and totalDailySpin 5 shows the daily-spin dialog. With
        // dailySpin 5 and redeemTask 0, it opens RedeemPubgActivity with coins 6000 and uc 35.
        pubg35Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pubg35Layout.setEnabled(false);

                if(coins >= 6000)
                {
                    if(dailySpin == totalDailySpin)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemPubgActivity.class);
                                intent.putExtra("coins", 6000);
                                // Each redeem screen gets its amount under its own key: rupee for
                                // cash and GP, uc here, and diamonds for RedeemFFActivity.
                                intent.putExtra("uc", 35);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemPubgActivity.class);
                            intent.putExtra("coins", 6000);
                            intent.putExtra("uc", 35);
                            startActivity(intent);
                        }
                    }
                    else
                        showDailySpinDialog();
                }
                else
                {
                    pubg35Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // Same gating as the 35 uc tile, with a cost of 10000 coins for 70 uc.
        pubg70Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pubg70Layout.setEnabled(false);

                if(coins >= 10000)
                {
                    if(dailySpin == totalDailySpin)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemPubgActivity.class);
                                intent.putExtra("coins", 10000);
                                intent.putExtra("uc", 70);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemPubgActivity.class);
                            intent.putExtra("coins", 10000);
                            intent.putExtra("uc", 70);
                            startActivity(intent);
                        }
                    }
                    else
                        showDailySpinDialog();
                }
                else
                {
                    pubg70Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // Same spin-based gating, with a cost of 6000 coins and 50 diamonds passed to
        // RedeemFFActivity.
        ff50Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ff50Layout.setEnabled(false);

                if(coins >= 6000)
                {
                    if(dailySpin == totalDailySpin)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemFFActivity.class);
                                intent.putExtra("coins", 6000);
                                intent.putExtra("diamonds", 50);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemFFActivity.class);
                            intent.putExtra("coins", 6000);
                            intent.putExtra("diamonds", 50);
                            startActivity(intent);
                        }
                    }
                    else
                        showDailySpinDialog();
                }
                else
                {
                    ff50Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // Cost is 10000 coins for 100 diamonds, with the same checks as the 50-diamond tile.
        ff100Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ff100Layout.setEnabled(false);

                if(coins >= 10000)
                {
                    if(dailySpin == totalDailySpin)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemFFActivity.class);
                                intent.putExtra("coins", 10000);
                                intent.putExtra("diamonds", 100);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemFFActivity.class);
                            intent.putExtra("coins", 10000);
                            intent.putExtra("diamonds", 100);
                            startActivity(intent);
                        }
                    }
                    else
                        showDailySpinDialog();
                }
                else
                {
                    ff100Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // Cost is 15000 coins, and rupee 110 is passed to RedeemGPActivity. The spin and
        // extra-offer checks match the other game tiles.
        gp50Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gp50Layout.setEnabled(false);

                if(coins >= 15000)
                {
                    if(dailySpin == totalDailySpin)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemGPActivity.class);
                                intent.putExtra("coins", 15000);
                                intent.putExtra("rupee", 110);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemGPActivity.class);
                            intent.putExtra("coins", 15000);
                            intent.putExtra("rupee", 110);
                            startActivity(intent);
                        }
                    }
                    else
                        showDailySpinDialog();
                }
                else
                {
                    gp50Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // Cost is 30000 coins with rupee 220. A balance of exactly 30000 passes, because the check
        // is greater-or-equal.
        gp100Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gp100Layout.setEnabled(false);

                if(coins >= 30000)
                {
                    if(dailySpin == totalDailySpin)
                    {
                        if(redeemTask == 1)
                        {
                            if(bigCash == 0)
                                showExtraOfferDialog();
                            else
                            {
                                Intent intent = new Intent(RedeemActivity.this, RedeemGPActivity.class);
                                intent.putExtra("coins", 30000);
                                intent.putExtra("rupee", 220);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(RedeemActivity.this, RedeemGPActivity.class);
                            intent.putExtra("coins", 30000);
                            intent.putExtra("rupee", 220);
                            startActivity(intent);
                        }
                    }
                    else
                        showDailySpinDialog();
                }
                else
                {
                    gp100Layout.setEnabled(true);
                    showInsufficientCoinsDialog();
                }
            }
        });

        // On dismissal, a new interstitial is requested unless one is already loaded, so the next
        // OK button can show another ad.
        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                if(!interstitialAd.isAdLoaded())
                    interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * First stage of the chain. It listens on Users/<uid> and refreshes coins and bigCash on every
     * change. Each callback also calls fetchDailyRewards, but that stage registers only once, so
     * later changes here just update the two fields. Nothing is registered when no user is signed
     * in.
     */
    private void fetchUserCoins()
    {
        if(currentUser != null)
        {
            String userId = currentUser.getUid();
            coinsListener = FirebaseDatabase.getInstance().getReference().child("Users").child(userId).addValueEventListener(new ValueEventListener()
            {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    // The snapshot is mapped onto UserInfo, whose getters return strings. Each
                    // value goes through Integer.parseInt, so a missing or non-numeric value
                    // throws instead of falling back to 0.
                    UserInfo userInfo = dataSnapshot.getValue(UserInfo.class);

                    String Coins = userInfo.getCoins();
                    String BigCash = userInfo.getBigcash();

                    coins = Integer.parseInt(Coins);
                    bigCash = Integer.parseInt(BigCash);

                    fetchDailyRewards();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // If any stage fails, the loading dialog is dismissed and the database message
                    // is shown. The stages after it are never registered, so their fields stay at
                    // 0.
                    loadingDialog.dismiss();
                    Toast.makeText(RedeemActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Second stage. It returns at once if its listener already exists, so repeated Users updates
     * do not stack more listeners. It caches dailySpin and dailyRedeem from Daily Rewards/<uid>
     * and then calls fetchValues.
     */
    private void fetchDailyRewards()
    {
        if(dailyRewardsListener != null)
            return;
        if(currentUser != null)
        {
            String userId = currentUser.getUid();

            dailyRewardsListener = FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(userId).addValueEventListener(new ValueEventListener()
            {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    UserInfo userInfo = dataSnapshot.getValue(UserInfo.class);

                    String DailySpin = userInfo.getDailySpin();
                    String DailyRedeem = userInfo.getDailyredeem();

                    dailySpin = Integer.parseInt(DailySpin);
                    dailyRedeem = Integer.parseInt(DailyRedeem);

                    fetchValues();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    loadingDialog.dismiss();
                    Toast.makeText(RedeemActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * The OK button shows an interstitial if one is loaded and re-enables only the three cash
     * tiles. Game tiles re-enable themselves before they call this dialog.
     */
    private void showInsufficientCoinsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You don't have Sufficient Coins to Redeem.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                if(interstitialAd.isAdLoaded())
                    interstitialAd.show();

                paytm10Layout.setEnabled(true);
                paytm50Layout.setEnabled(true);
                paytm100Layout.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Game tiles reach this dialog while still disabled, so OK re-enables all nine tiles.
     */
    private void showDailySpinDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please, Complete your daily spin.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                if(interstitialAd.isAdLoaded())
                    interstitialAd.show();

                paytm10Layout.setEnabled(true);
                paytm50Layout.setEnabled(true);
                paytm100Layout.setEnabled(true);
                pubg35Layout.setEnabled(true);
                pubg70Layout.setEnabled(true);
                ff50Layout.setEnabled(true);
                ff100Layout.setEnabled(true);
                gp50Layout.setEnabled(true);
                gp100Layout.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Every tile can reach this dialog with itself still disabled, which is why all nine tiles are
     * re-enabled here.
     */
    private void showExtraOfferDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please, Complete the extra offer.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                if(interstitialAd.isAdLoaded())
                    interstitialAd.show();

                paytm10Layout.setEnabled(true);
                paytm50Layout.setEnabled(true);
                paytm100Layout.setEnabled(true);
                pubg35Layout.setEnabled(true);
                pubg70Layout.setEnabled(true);
                ff50Layout.setEnabled(true);
                ff100Layout.setEnabled(true);
                gp50Layout.setEnabled(true);
                gp100Layout.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Only cash tiles lead here, so only those three are re-enabled.
     */
    private void showOncePerDayDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You can redeem only once a time in a day.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                if(interstitialAd.isAdLoaded())
                    interstitialAd.show();

                paytm10Layout.setEnabled(true);
                paytm50Layout.setEnabled(true);
                paytm100Layout.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Third stage. A single listener on the global Values node supplies totalDailySpin, which the
     * game tiles compare against each user's dailySpin.
     */
    private void fetchValues()
    {
        if(valuesListener != null)
            return;
        if(currentUser != null) {
            valuesListener = FirebaseDatabase.getInstance().getReference().child("Values").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    UserInfo userInfo = dataSnapshot.getValue(UserInfo.class);

                    String TotalDailySpins = userInfo.getTotaldailySpin();

                    totalDailySpin = Integer.parseInt(TotalDailySpins);

                    fetchRedeemInfo();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    loadingDialog.dismiss();
                    Toast.makeText(RedeemActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Last stage. It listens on the global Redeem Task node for the redeem-task flag, the
     * one-rupee and ten-rupee values, and it dismisses the loading dialog after a successful read.
     */
    private void fetchRedeemInfo()
    {
        if(redeemTaskListener != null)
            return;
        if(currentUser != null)
        {
            redeemTaskListener = FirebaseDatabase.getInstance().getReference().child("Redeem Task").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    UserInfo userInfo = dataSnapshot.getValue(UserInfo.class);

                    String RedeemTask = userInfo.getRedeemtask();
                    redeemTask = Integer.parseInt(RedeemTask);

                    String OneRupeeRedeem = userInfo.getOnerupeeredeem();
                    oneRupeeRedeem = Integer.parseInt(OneRupeeRedeem);

                    String TenRupeeRedeem = userInfo.getTenrupeeredeem();
                    // A tenrupeeredeem value of 0 shows the 10-rupee tile. Any other number sets
                    // it to GONE, so it takes no space in the layout.
                    if(Integer.parseInt(TenRupeeRedeem) == 0)
                        paytm10Layout.setVisibility(View.VISIBLE);
                    else
                        paytm10Layout.setVisibility(View.GONE);

                    // This line also runs on every later update, and dismissing a dialog that is
                    // no longer showing has no effect.
                    loadingDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    loadingDialog.dismiss();
                    Toast.makeText(RedeemActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Each listener is removed from the same reference it was added to. The null checks skip
     * stages that never registered, for example when onDestroy runs within the first 3000 ms or
     * after a failed read. The two per-user listeners are set only while currentUser is non-null,
     * so getUid has a user here.
     */
    @Override
    protected void onDestroy()
    {
        if(coinsListener != null)
            FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid()).removeEventListener(coinsListener);
        if(dailyRewardsListener != null)
            FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(currentUser.getUid()).removeEventListener(dailyRewardsListener);
        if(valuesListener != null)
            FirebaseDatabase.getInstance().getReference().child("Values").removeEventListener(valuesListener);
        if(redeemTaskListener != null)
            FirebaseDatabase.getInstance().getReference().child("Redeem Task").removeEventListener(redeemTaskListener);
        super.onDestroy();
    }
}
