/*
 * Runs the home screen of a coin-reward app backed by the Firebase Realtime Database, with
 * interstitial and native banner ads, an offerwall and Pollfish surveys. Startup shows a blocking
 * loading dialog and then runs a chain: loadUserProfile, checkCheckinStatus, initDailyRewards when
 * no "Daily Rewards" record exists, loadCheckinState, and finally loadBonusReward, which dismisses
 * the dialog. Each reward source (daily bonus, offerwall balance, completed survey) reads the
 * user's coin string, adds the reward, writes the new string back and then shows a confirmation.
 * The pendingAction field links the click handlers to the interstitial's dismiss callback, so
 * opening a screen can wait until the ad is closed. Remote Config compares a published version
 * number with the installed version code to decide whether to show an update dialog.
 */
package com.pelrivo.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ayetstudios.publishersdk.AyetSdk;
import com.ayetstudios.publishersdk.interfaces.DeductUserBalanceCallback;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pelrivo.app.Model.UserInfo;
import com.pollfish.classes.SurveyInfo;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishCompletedSurveyListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.interfaces.PollfishUserRejectedSurveyListener;
import com.pollfish.main.PollFish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own callback target for navigation drawer selections and for seven Pollfish
 * survey events. It keeps all of its state in the fields below, which its many asynchronous
 * database, ad and SDK callbacks share.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PollfishCompletedSurveyListener, PollfishReceivedSurveyListener, PollfishOpenedListener, PollfishClosedListener, PollfishSurveyNotAvailableListener, PollfishUserNotEligibleListener, PollfishUserRejectedSurveyListener {
    /**
     * Set to the parsed coins string each time the profile listener fires. The reward handlers do
     * not use it; they read coins from the database again before every write.
     */
    int userCoins;
    /**
     * Assigned FirebaseRemoteConfig.getInstance() in onCreate, so it is the same default instance
     * as versionRemoteConfig. It supplies the title, message and cancelable flag of the update
     * dialog.
     */
    FirebaseRemoteConfig updateRemoteConfig;
    /**
     * Coins granted by the daily bonus, parsed from the Values node. It stays 0 until
     * loadBonusReward's listener first delivers data, so a bonus claimed before then adds nothing.
     */
    int dailyBonusReward = 0;
    // Screen to open once the interstitial is dismissed: 1 = spin, 3 = wallet
    int pendingAction = 0;
    LinearLayout extraOfferLayout;
    LinearLayout nativeAdContainer;
    LinearLayout luckySpinLayout;
    LinearLayout surveyOfferLayout;
    LinearLayout taskOfferLayout;
    LinearLayout dailyBonusLayout;
    /**
     * Points to the row that showNativeBannerAd inflates into nativeAdLayout on each call.
     */
    LinearLayout nativeBannerView;
    /**
     * Mirrors the isCheckin string under "Daily Rewards" for this user. When true, the daily bonus
     * click shows the already-received dialog and writes nothing.
     */
    boolean checkedInToday = false;
    /**
     * Built when the field is initialised and holds only the API key; onCreate passes it to
     * PollFish.initWith, and onResume then builds its own params with more options.
     */
    PollFish.ParamsBuilder pollfishParams = new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY").build();
    /**
     * Fetched and activated in onCreate; its latest_app_version key drives checkForAppUpdate.
     */
    private FirebaseRemoteConfig versionRemoteConfig = FirebaseRemoteConfig.getInstance();
    private FirebaseAuth firebaseAuth;
    private FirebaseUser currentUser;
    /**
     * One interstitial instance serves every flow: the dialogs' Ok buttons, Wallet and the lucky
     * spin. It is loaded again in onInterstitialDismissed after each display.
     */
    private InterstitialAd interstitialAd; 
    private NativeBannerAd nativeBannerAd;
    private Dialog loadingDialog;
    private HashMap<String, Object> remoteDefaults;
    private NativeAdLayout nativeAdLayout;
    /**
     * Kept so onDestroy can detach them. A non-null checkinListener or bonusListener also acts as
     * a guard that stops a second live listener from being attached each time the profile listener
     * fires.
     */
    private ValueEventListener profileListener, checkinListener, bonusListener;

    /**
     * Reads "Daily Rewards/<uid>" once. If the node exists it goes straight to the live check-in
     * listener; otherwise it creates the node first. It runs on every profile change, but the
     * guard in loadCheckinState keeps it to one live listener.
     */
    private void checkCheckinStatus() {
        if(currentUser !=null)
        {
            String uId = currentUser.getUid();
            FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(uId).orderByChild("isCheckin").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    // The loading dialog is not cancelable, so each onCancelled in the startup
                    // chain dismisses it itself, or the screen would stay blocked.
                    loadingDialog.dismiss();
                    Toast.makeText(HomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                      loadCheckinState();
                    } else {
                        initDailyRewards();
                    }
                }

            });
        }
    }

    /**
     * Writes the starting record for a new user: dailySpin "0", isCheckin "false" and dailyredeem
     * "0". They are stored as strings because the readers parse strings. setValue replaces
     * whatever is already at the node.
     */
    private void initDailyRewards() {
        if (currentUser != null) {
            String uId = currentUser.getUid();
            String spincnt= String.valueOf(0);
            String redeemcnt= String.valueOf(0);
            HashMap<String, Object> dailySpinInitMap = new HashMap<>();
            dailySpinInitMap.put("dailySpin", spincnt);
            dailySpinInitMap.put("isCheckin","false");
            dailySpinInitMap.put("dailyredeem", redeemcnt);

            FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(uId).setValue(dailySpinInitMap)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                           // Runs whether the write succeeded or not, so the chain always goes on
                           // to loadBonusReward, which dismisses the loading dialog.
                           loadCheckinState();
                }
            });
        }
    }

    /**
     * Called only after versionRemoteConfig has fetched and activated. For example, installed
     * version code 12 and a published latest_app_version of 14 gives 12 < 14, so the dialog is
     * shown. A value equal to or below the installed code shows nothing.
     */
    private void checkForAppUpdate(){
        int latestVersion = (int) versionRemoteConfig.getLong("latest_app_version");
        if(getAppVersionCode() < latestVersion){
            // A cache expiration of 0 makes this fetch go to the server instead of using cached
            // values. The dialog is built in the completion callback whatever the task outcome,
            // using the currently active values or the defaults set in onCreate.
            updateRemoteConfig.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    AlertDialog.Builder updateAlertBuilder = new AlertDialog.Builder(HomeActivity.this);
                    updateAlertBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    openPlayStoreListing();
                                }

                            });
                    updateAlertBuilder.setTitle(updateRemoteConfig.getString("update_dialog_title"));
                    updateAlertBuilder.setMessage(updateRemoteConfig.getString("update_dialog_message"));
                    // The default is false, so unless the server sets it true, back presses and
                    // outside taps cannot close the dialog and Update is the only button.
                    updateAlertBuilder.setCancelable(updateRemoteConfig.getBoolean("update_dialog_cancelable"));
                    updateAlertBuilder.show();

                }
            });
        }
    }

    /**
     * Shown when the user taps the daily bonus after already checking in; its Ok shows the
     * interstitial only if one is loaded.
     */
    private void showBonusAlreadyReceivedDialog() {
        AlertDialog.Builder bonusReceivedAlertBuilder = new AlertDialog.Builder(HomeActivity.this);
        bonusReceivedAlertBuilder.setMessage("You have already received bonus.Please try tomorrow.");
        bonusReceivedAlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }

                    }

                });

        bonusReceivedAlertBuilder.show();
    }

    /**
     * Returns the installed versionCode of this package. It returns -1 only if the package manager
     * cannot find the package, and then any positive latest_app_version would trigger the update
     * dialog.
     */
    private int getAppVersionCode() {
        try {
            return this.getPackageManager().
                    getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return -1;
    }

    /**
     * Binds a loaded native banner into the layout. unregisterView drops any earlier binding
     * before the new row is inflated and registered. The ad-choices container is cleared and given
     * a fresh AdOptionsView at index 0. Only the title and the call-to-action button are
     * registered as clickable, together with the icon view, and the outer container is made
     * visible at the end.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        nativeBannerView = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.nativebanner, nativeAdLayout, false);
        nativeAdLayout.addView(nativeBannerView);

        RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(HomeActivity.this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row keeps the same layout
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(
                nativeBannerView,
                nativeAdIconView,
                clickableViews);

        nativeAdContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches at most one live listener to "Daily Rewards/<uid>". Boolean.parseBoolean is true
     * only for "true" in any letter case; "false", null or any other text gives false. Every
     * change, including the isCheckin write from the daily bonus click, updates checkedInToday and
     * then calls loadBonusReward, whose guard makes it run only once.
     */
    private void loadCheckinState() {
        if (checkinListener != null)
            return;
        if(currentUser !=null)
        {
            String uId = currentUser.getUid();
            checkinListener = FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(uId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                        UserInfo userInfo = snapshot.getValue(UserInfo.class);
                        checkedInToday = Boolean.parseBoolean(userInfo.getIsCheckin());
                        loadBonusReward();

                }

                @Override
                public void onCancelled(DatabaseError error) {
                    loadingDialog.dismiss();
                    Toast.makeText(HomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();


                }
            });


        }
    }

    /**
     * Live listener on "Users/<uid>". Each change parses coins, shows the email in the useremail
     * view and starts checkCheckinStatus again. Integer.parseInt throws NumberFormatException if
     * the stored coins string is not a whole number.
     */
    private void loadUserProfile(){

        if(currentUser !=null) {

            String uId = currentUser.getUid();
            profileListener = FirebaseDatabase.getInstance().getReference().child("Users").child(uId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    UserInfo userInfo = snapshot.getValue(UserInfo.class);
                   String coins=userInfo.getCoins();
                   String email=userInfo.getEmail();
                   userCoins=Integer.parseInt(coins);
                   TextView email_holder=findViewById(R.id.useremail);
                   email_holder.setText(email);
                    checkCheckinStatus();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    loadingDialog.dismiss();
                    Toast.makeText(HomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();


                }
            });


        }



    }

    /**
     * Last link in the startup chain. It listens to the shared Values node, which is the same for
     * every user, maps it onto UserInfo to read dailybonusreward, and dismisses the loading dialog
     * on its first and every later delivery.
     */
    private void loadBonusReward(){

        if (bonusListener != null)
            return;
        if(currentUser !=null) {

              bonusListener = FirebaseDatabase.getInstance().getReference().child("Values").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    UserInfo info = snapshot.getValue(UserInfo.class);
                    String dbonus=info.getDailybonusreward();
                    dailyBonusReward=Integer.parseInt(dbonus);
                    loadingDialog.dismiss();
                    }

                @Override
                public void onCancelled(DatabaseError error) {
                    loadingDialog.dismiss();
                    Toast.makeText(HomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();


                }
            });


        }



    }

    /**
     * Used by the survey tile when PollFish.isPollfishPresent() is false. Its Ok shows the
     * interstitial only if one is loaded.
     */
    private void showSurveyUnavailableDialog() {
        AlertDialog.Builder surveyUnavailableAlertBuilder = new AlertDialog.Builder(HomeActivity.this);
        surveyUnavailableAlertBuilder.setMessage("Survey is not Available.Please try after sometime.");
        surveyUnavailableAlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }

                    }

                });

        surveyUnavailableAlertBuilder.show();
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException and the web listing for the same package id is opened instead.
     */
    private void openPlayStoreListing(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Only Wallet goes through the interstitial. It sets pendingAction to 3 and, if an ad is
     * loaded, shows it and leaves the navigation to onInterstitialDismissed; otherwise it opens
     * WalletActivity at once. The other items start their activity or view intent directly.
     * Returning false tells NavigationView not to mark the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_Wallet) {
            Intent intent;
            pendingAction = 3;
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                intent = new Intent(HomeActivity.this, WalletActivity.class);
                startActivity(intent);
            }

        } else if (id == R.id.nav_transcations) {
            Intent intent;
            intent = new Intent(HomeActivity.this, TranscationActivity.class);
            startActivity(intent);

        }  else if(id==R.id.nav_privacy){
            Uri uri = Uri.parse("http://app-site.example/privacypolicy.html");
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(viewIntent);
        } else if(id==R.id.nav_rateus){
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(viewIntent);
        }
        else if(id==R.id.nav_invite){
                Intent intent;
            intent = new Intent(HomeActivity.this, ReferActivity.class);
            startActivity(intent);
        }
        else if(id==R.id.nav_telegram){
            Uri uri = Uri.parse("https://t.me/examplechannel");
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(viewIntent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * The first back press only closes an open drawer. Otherwise a confirmation is shown in which
     * the positive button, labelled No, only closes the dialog, and the negative button, labelled
     * Yes, finishes the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setMessage("Are you sure you want to exit ?");
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }

            });
            dialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }

            });

            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Turns on hardware acceleration for this window through the window flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,

                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The loading dialog has a transparent background and cannot be cancelled. It is shown
        // before loadUserProfile, and only the startup chain's final listener or one of its
        // onCancelled handlers dismisses it.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        firebaseAuth = FirebaseAuth.getInstance();
        // Read once. Every database path below checks it for null before using the uid, and the
        // listener fields are only assigned inside those checks.
        currentUser = firebaseAuth.getCurrentUser();
        loadingDialog.show();
        loadUserProfile();
        luckySpinLayout = (LinearLayout) findViewById(R.id.luckyspin);
        surveyOfferLayout=(LinearLayout) findViewById(R.id.SurveyOffer);
        taskOfferLayout=(LinearLayout) findViewById(R.id.TaskOffer);
        dailyBonusLayout=(LinearLayout) findViewById(R.id.DailyBonus);
        extraOfferLayout=(LinearLayout) findViewById(R.id.ExtraOffer);
        nativeAdContainer = findViewById(R.id.nativecontainer);

        // The interstitial starts loading at once. The native banner is only created here and gets
        // its loadAd call at the end of onCreate, after its listener is attached, so onAdLoaded
        // cannot be missed.
        AudienceNetworkAds.initialize(HomeActivity.this);
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();
        nativeBannerAd = new NativeBannerAd(this, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        PollFish.initWith(this,pollfishParams);

        remoteDefaults = new HashMap<>();
        // The default is the installed version code itself, so if no server value is activated the
        // comparison in checkForAppUpdate is equal and no dialog appears.
        remoteDefaults.put("latest_app_version", getAppVersionCode());
        versionRemoteConfig.setDefaults(remoteDefaults);
        versionRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build());
        // checkForAppUpdate runs only after a successful fetch followed by activate; a failed
        // fetch skips the update check for this launch.
        versionRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    versionRemoteConfig.activate();
                    checkForAppUpdate();
                }
            }
        });
        updateRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        updateRemoteConfig.setConfigSettings(configSettings);
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("update_dialog_title", "New Version Available");
        defaults.put("update_dialog_message", "Please, update app to new version to continue using");
        defaults.put("update_dialog_cancelable", false);
        // These defaults let the update dialog still have a title, a message and non-cancelable
        // behaviour when the server provides none of these keys.
        updateRemoteConfig.setDefaults(defaults);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);

        // The tile is disabled at once so a second tap cannot start a second claim while the reads
        // and writes are pending; each path that finishes re-enables it. Example: stored coins
        // "120" and dailyBonusReward 50 give "170". isCheckin is set to "true" without waiting for
        // that write, and the change makes the check-in listener set checkedInToday.
        dailyBonusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyBonusLayout.setEnabled(false);
                if (checkedInToday) {
                    dailyBonusLayout.setEnabled(true);
                    showBonusAlreadyReceivedDialog();
                } else {
                    DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference().child("Users");
                    if (currentUser != null) {
                        String uId = currentUser.getUid();
                        usersRef.child(uId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                UserInfo userInfo = snapshot.getValue(UserInfo.class);
                                String coins = userInfo.getCoins();
                                String coinsToAdd = String.valueOf(Integer.parseInt(coins) + dailyBonusReward);
                                HashMap<String, Object> usercoins = new HashMap<>();
                                HashMap<String, Object> checkForDailyRewardsMap = new HashMap<>();
                                usercoins.put("coins", coinsToAdd);
                                checkForDailyRewardsMap.put("isCheckin", "true");
                                FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(uId).updateChildren(checkForDailyRewardsMap);
                                usersRef.child(uId).updateChildren(usercoins)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                dailyBonusLayout.setEnabled(true);
                                                // On success the loading dialog is shown for 4000 ms
                                                // before the confirmation appears. The message uses
                                                // dailyBonusReward as it is when the delayed
                                                // runnable runs.
                                                if (task.isSuccessful()) {
                                                    loadingDialog.show();
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                loadingDialog.dismiss();
                                                            }
                                                            AlertDialog.Builder dailyRewardAlertBuilder = new AlertDialog.Builder(HomeActivity.this);
                                                            dailyRewardAlertBuilder.setMessage("Successfully " + dailyBonusReward + " Coins added to your account.");
                                                            dailyRewardAlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            if (interstitialAd.isAdLoaded()) {
                                                                                interstitialAd.show();
                                                                            }

                                                                        }

                                                                    });

                                                            dailyRewardAlertBuilder.show();
                                                        }
                                                    }, 4000);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                // A cancelled read only re-enables the tile; no coins or check-in
                                // flag are written.
                                dailyBonusLayout.setEnabled(true);


                            }
                        });
                    }
                }

            }
        });

        taskOfferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the offerwall for the given ad slot. Coins earned there are credited
                // through the balance callback below.
                AyetSdk.showOfferwall(getApplication(), "YOUR_AYET_ADSLOT_NAME");
            }
        });

        // Moves the whole offerwall balance into the user's coins
        if (currentUser != null) {
        // Example: an available balance of 300 and stored coins "1000" give "1300". The database
        // is updated only inside success(), after the SDK has deducted the amount, so a failed
        // deduction (failed() is empty) leaves the coins unchanged. The confirmation follows a
        // 3000 ms loading dialog.
        AyetSdk.init(getApplication(), currentUser.getUid(), new UserBalanceCallback() {
            @Override
            public void userBalanceInitialized(SdkUserBalance balance) {
                int availableBalance = balance.getAvailableBalance();
                AyetSdk.deductUserBalance(getApplicationContext(), availableBalance, new DeductUserBalanceCallback() {
                    @Override
                    public void success() {
                        DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference().child("Users");
                        if (currentUser != null) {
                            String uId = currentUser.getUid();
                            usersRef.child(uId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    UserInfo userInfo = snapshot.getValue(UserInfo.class);
                                    String coins = userInfo.getCoins();
                                    String coinsToAdd = String.valueOf(Integer.parseInt(coins) + availableBalance);
                                    HashMap<String, Object> usercoins = new HashMap<>();
                                    usercoins.put("coins", coinsToAdd);
                                    usersRef.child(uId).updateChildren(usercoins)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        loadingDialog.show();
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                    loadingDialog.dismiss();
                                                                }
                                                                AlertDialog.Builder offerWallAlertBuilder = new AlertDialog.Builder(HomeActivity.this);
                                                                offerWallAlertBuilder.setMessage("Successfully " + availableBalance + " Coins added to your account.");
                                                                offerWallAlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                if (interstitialAd.isAdLoaded()) {
                                                                                    interstitialAd.show();
                                                                                }
                                                                            }
                                                                        });

                                                                offerWallAlertBuilder.show();
                                                            }
                                                        }, 3000);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {


                                }
                            });
                        }
                    }

                    @Override
                    public void failed() {

                    }
                });
            }

            @Override
            public void userBalanceChanged(SdkUserBalance balance) {

            }

            @Override
            public void initializationFailed() {

            }
        });
        }

        surveyOfferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a survey only when Pollfish reports that one is present; otherwise the
                // unavailable dialog is shown.
                if (PollFish.isPollfishPresent()) {
                    PollFish.show();
                }
                else {
                    showSurveyUnavailableDialog();
                }
            }
        });

        // Shows the loading dialog for 3000 ms. The spin flow goes on only if the dialog is still
        // showing then, so if a startup listener dismissed it in the meantime the tap does
        // nothing. pendingAction 1 sends onInterstitialDismissed to SpinActivity, and SpinActivity
        // is opened directly when no ad is loaded.
        luckySpinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            Intent intent;
                            pendingAction = 1;

                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                            } else {
                                intent = new Intent(HomeActivity.this, SpinActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }, 3000);
            }
        });

        // Unlike the spin tile, this opens TaskActivity after 3000 ms whether or not the loading
        // dialog was still showing.
        extraOfferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Intent intent;
                        intent = new Intent(HomeActivity.this, TaskActivity.class);
                        startActivity(intent);

                    }
                }, 3000);

            }
        });

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            // The ad starts loading again first, so the next show has a chance to find one ready.
            // Navigation then follows pendingAction, and resetting it to 0 makes later ad
            // displays, such as those from the Ok buttons, open no screen.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }

                if (pendingAction == 1) {
                    Intent intent;
                    intent = new Intent(HomeActivity.this, SpinActivity.class);
                    startActivity(intent);
                } else if (pendingAction == 3) {
                    Intent intent;
                    intent = new Intent(HomeActivity.this, WalletActivity.class);
                    startActivity(intent);

                }
                pendingAction = 0;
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

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // The callback is ignored unless it belongs to the current nativeBannerAd
                // instance, so only that instance gets bound into the layout.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                showNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeBannerAd.loadAd();
    }

    /**
     * Dismissing the dialog keeps its window from staying attached to the destroyed activity. Each
     * listener is removed from the same path it was added to. currentUser.getUid() is reached only
     * when a listener field is set, and those fields are only set when currentUser was non-null.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (profileListener != null)
            FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid()).removeEventListener(profileListener);
        if (checkinListener != null)
            FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(currentUser.getUid()).removeEventListener(checkinListener);
        if (bonusListener != null)
            FirebaseDatabase.getInstance().getReference().child("Values").removeEventListener(bonusListener);
        super.onDestroy();
    }
   
	@Override
	public void onPollfishSurveyCompleted(final SurveyInfo surveyInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference().child("Users");
				if(currentUser !=null) {
					String uId = currentUser.getUid();
					usersRef.child(uId).addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot snapshot) {
							UserInfo userInfo = snapshot.getValue(UserInfo.class);
							String coins = userInfo.getCoins();
							String coinsToAdd = String.valueOf(Integer.parseInt(coins) + surveyInfo.getRewardValue());
							HashMap<String, Object> usercoins = new HashMap<>();
							usercoins.put("coins", coinsToAdd);
							usersRef.child(uId).updateChildren(usercoins)
									.addOnCompleteListener(new OnCompleteListener<Void>() {
										@Override
										public void onComplete(Task<Void> task) {
											if (task.isSuccessful()) {
												if (loadingDialog != null && loadingDialog.isShowing()) {
													loadingDialog.dismiss();
												}
												AlertDialog.Builder surveyAlertBuilder = new AlertDialog.Builder(HomeActivity.this);
												surveyAlertBuilder.setMessage("Successfully " + surveyInfo.getRewardValue() + " Coins added to your account.");
												surveyAlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																if (interstitialAd.isAdLoaded()) {
																	interstitialAd.show();
																}
															}
														});
												surveyAlertBuilder.show();
											} else {

												if (loadingDialog != null && loadingDialog.isShowing()) {
													loadingDialog.dismiss();
												}
												Toast.makeText(HomeActivity.this, "Failed: Check your internet!", Toast.LENGTH_SHORT).show();
											}
										}
									});
						}

						@Override
						public void onCancelled(DatabaseError error) {
						}
					});
				}
			}
		});
	}

	@Override
	public void onPollfishSurveyNotAvailable() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * Prompts the user when Pollfish reports a survey. The message text is fixed and does not read
	 * surveyInfo, and Start opens the survey through PollFish.show().
	 */
	@Override
	public void onPollfishSurveyReceived(final SurveyInfo surveyInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder surveyReadyAlertBuilder = new AlertDialog.Builder(HomeActivity.this);
				surveyReadyAlertBuilder.setTitle("Survey Offer");
				surveyReadyAlertBuilder.setMessage("Complete a Survey & get 5000 coin.");
				surveyReadyAlertBuilder.setPositiveButton("Start", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								PollFish.show();
							}
						});
				surveyReadyAlertBuilder.show();
			}
		});
	}

	/**
	 * Runs after onCreate and again on every return to the screen. Each time it calls
	 * PollFish.initWith again with params that enable release mode and reward mode, unlike the
	 * key-only params used in onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PollFish.initWith(this, new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
				.releaseMode(true)
				.rewardMode(true)
				.build());
	}

	/**
	 * Tells the user with a short toast that no survey can be shown.
	 */
	@Override
	public void onUserNotEligible() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(HomeActivity.this, "Survey is not Available.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onUserRejectedSurvey() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void onPollfishClosed() {

	}

	@Override
	public void onPollfishOpened() {

	}
}
