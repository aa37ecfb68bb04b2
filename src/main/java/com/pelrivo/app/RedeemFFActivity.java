/*
 * Lets a signed-in user spend app coins on a diamond reward sent to a typed game ID. onCreate
 * takes the coin price and diamond count from the launching Intent, shows a blocking loading
 * dialog and calls loadUserCoins. That method's live listener on the user's "Users" record keeps
 * userCoins current and dismisses the dialog. A submit click checks the cached balance and a
 * non-empty ID, disables the button and calls submitRedeem. submitRedeem re-reads the record and
 * writes the reduced balance; only after that write succeeds does it add a "Payment Request" entry
 * and a "Redeem History" entry, then show a delayed confirmation. onDestroy detaches the live
 * listener.
 */
package com.pelrivo.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelrivo.app.Model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RedeemFFActivity extends AppCompatActivity {
    /**
     * Balance as last delivered by the listener in loadUserCoins. It stays 0 until the first
     * reply, so a click before then with a positive price is refused as insufficient.
     */
    int userCoins = 0;
    /**
     * Price in coins from the "coins" Intent extra, 0 when the extra is absent. It is the amount
     * checked at click time and also the amount deducted and recorded.
     */
    int requiredCoins  =0;
    /**
     * Diamond count from the "diamonds" extra; it only appears in the text of the request and
     * history entries.
     */
    int rewardAmount = 0;
    TextView submitButton;
    FirebaseAuth firebaseAuth;
    EditText detailsInput;

    FirebaseUser currentUser;
    private ImageView backButton;
    private Calendar calendar;
    private String dateText;
    private Dialog loadingDialog;
    /**
     * Kept so onDestroy can detach it. It stays null when no user was signed in at creation,
     * because loadUserCoins then registers nothing.
     */
    private ValueEventListener coinsListener;

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeemff);
        getSupportActionBar().hide();
        requiredCoins = getIntent().getIntExtra("coins",0);
        rewardAmount= getIntent().getIntExtra("diamonds",0);

        // The user cannot cancel this dialog; only the callbacks in loadUserCoins dismiss it, so
        // it covers the screen until the first balance reply or error.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        loadingDialog.show();
        loadUserCoins();
        backButton = findViewById(R.id.back);

        submitButton = findViewById(R.id.submit);
        detailsInput = findViewById(R.id.details);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check uses the cached balance for a quick refusal; submitRedeem repeats it
                // against a fresh read before anything is written.
                if(userCoins<requiredCoins)
                {
                    showInsufficientCoinsDialog();
                }
                else {
                    // Only an empty field is refused. The text is not trimmed, so a field of
                    // spaces passes and is sent as typed.
                    if (detailsInput.getText().toString().isEmpty()) {
                        showMissingIdDialog();
                    } else {
                        String id = detailsInput.getText().toString();
                        // Disabled so repeated taps cannot start several deductions while the
                        // asynchronous read and write run. The failure branches in submitRedeem
                        // turn it back on; success ends with the activity finishing.
                        submitButton.setEnabled(false);
                        submitRedeem(id,requiredCoins,rewardAmount);

                    }
                }
            }
        });

    }

    /**
     * Shows an uncancellable wait dialog for a fixed 5000 ms, then an uncancellable alert whose Ok
     * finishes the activity. The delay is only a timer and does not wait on any database write.
     */
    private void showSuccessDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The no-argument Handler posts to the calling thread's looper. This method is reached
        // from a Firebase completion callback, which runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(RedeemFFActivity.this);
                builder.setCancelable(false);
                builder.setMessage("We got your request.It will take some time to transfer to your wallet.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();

            }
        },5000);

    }

    private void showInsufficientCoinsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RedeemFFActivity.this);
        builder.setMessage("You don't have Sufficient Coins to Redeem.");
        // The listener is empty; the button press itself closes the alert, and the user stays on
        // this screen.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showMissingIdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RedeemFFActivity.this);
        builder.setMessage("Please fill your FreeFire ID.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * addValueEventListener delivers the current record once and then again on every change, so
     * userCoins also picks up the deduction that submitRedeem writes.
     */
    private void loadUserCoins() {
        if (currentUser != null) {
            String uid = currentUser.getUid();
            coinsListener = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("Users")
                    .child(uid)
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            UserInfo userInfo = snapshot.getValue(UserInfo.class);
                            // The coins value is turned into text and parsed as an int, so it is
                            // read the same way whether stored as a number or as the string that
                            // submitRedeem writes, such as "200". Text that is not a whole number
                            // makes parseInt throw NumberFormatException.
                            String amount = userInfo.getCoins().toString();

                            userCoins = Integer.parseInt(amount);

                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(RedeemFFActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });
        }
    }

    /**
     * Runs the redemption as a chain of asynchronous steps: one read of the user record, a balance
     * update, then two request records. The fresh read replaces the cached balance. With 500
     * stored and a price of 300, remainingCoins is 200 and "200" is written. With 200 stored it is
     * -100, so the insufficient dialog shows and nothing is written.
     */
    private void submitRedeem(final String id, final int requiredCoins, final int diamonds) {
        // The email in the written records comes from this Google sign-in account, not from the
        // typed ID.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        if (currentUser != null) {
            String uid = currentUser.getUid();
            DatabaseReference userReference = FirebaseDatabase.getInstance().getReference().child("Users");
            userReference.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    submitButton.setEnabled(true);
                }
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    UserInfo userInfo = snapshot.getValue(UserInfo.class);
                    String userCoin = userInfo.getCoins().toString();
                    String email = account.getEmail();
                    String name = userInfo.getName().toString();
                    int totalCoins = Integer.parseInt(userCoin);
                    int remainingCoins = totalCoins-requiredCoins;
                    if (remainingCoins < 0) {
                        submitButton.setEnabled(true);
                        showInsufficientCoinsDialog();
                        return;
                    }

                    // updateChildren sets only these four keys and leaves the record's other
                    // children untouched.
                    HashMap<String, Object> newCoins = new HashMap<>();

                    // Stored as text, matching the toString and parseInt reading in loadUserCoins.
                    newCoins.put("coins", String.valueOf(remainingCoins));
                    newCoins.put("email", email);
                    newCoins.put("name", name);
                    newCoins.put("uid", uid);

                    userReference.child(uid).updateChildren(newCoins).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The request records are written only after the deduction succeeds,
                            // so a failed update leaves no request behind.
                            if (task.isSuccessful()) {
                                // With diamonds 100 and ID 12345, this text ends in "100 Diamond
                                // to ID :- 12345".
                                String debitedFor = "FreeFire "+ diamonds + " Diamond to ID :- "+id;
                                calendar = Calendar.getInstance();
                                int currentyear = calendar.get(Calendar.YEAR);
                                int datemonth = calendar.get(Calendar.MONTH);
                                int datetoday = calendar.get(Calendar.DAY_OF_MONTH);
                                // Calendar.MONTH counts from 0, hence the +1. The parts are not
                                // zero-padded, so the fifth day of March gives "5/3/" followed by
                                // the year, unlike the padded dd/MM/yyyy form built below for the
                                // history entry.
                                dateText = datetoday+"/"+(datemonth+1)+"/"+currentyear;
                                // Request key from year, month, day and the current time
                                String requestKey = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date());
                                // Requests are grouped per user under "Payment Request" and keyed
                                // by the timestamp text, so one user's keys sort in time order as
                                // plain strings.
                                DatabaseReference redeemRef = FirebaseDatabase.getInstance()
                                        .getReference()
                                        .child("Payment Request")
                                        .child(uid)
                                        .child(requestKey);


                                HashMap<String, Object> editorUpdates = new HashMap<>();
                                editorUpdates.put("Date", dateText);
                                editorUpdates.put("Info", debitedFor);
                                editorUpdates.put("email", email);

                                editorUpdates.put("coins", String.valueOf(requiredCoins));


                                // setValue replaces anything already at this key, and its outcome
                                // is not observed.
                                redeemRef.setValue(editorUpdates);

                                String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
                                String redeemInfo = "FreeFire - "+diamonds+" Diamond ";

                                HashMap<String, Object> select_redeem = new HashMap<>();
                                select_redeem.put("date", currentDate);
                                select_redeem.put("info", redeemInfo);
                                // The "status" field holds the coin price as text.
                                select_redeem.put("status", String.valueOf(requiredCoins));

                                // push() makes a fresh time-ordered key, so each history entry is
                                // added beside earlier ones rather than replacing them.
                                FirebaseDatabase.getInstance()
                                        .getReference()
                                        .child("Users")
                                        .child(currentUser.getUid())
                                        .child("Redeem History")
                                        .push()
                                        .setValue(select_redeem);

                                // Called as soon as both writes are started, without waiting for
                                // either to finish.
                                showSuccessDialog();

                            } else {
                                submitButton.setEnabled(true);
                                Toast.makeText(RedeemFFActivity.this, "Failed: Check your internet!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the live listener through a reference to the same user path it was added on. A
        // non-null coinsListener means a user was signed in when it was registered.
        if (coinsListener != null)
            FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid()).removeEventListener(coinsListener);
        super.onDestroy();
    }
}
