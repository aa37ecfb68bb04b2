/*
 * Daily spin screen: each spin adds a random prize to the user's coins while the number of spins
 * used today is below the daily limit. loadSpins keeps two live listeners: one on Daily
 * Rewards/<uid> for the count used, one on Values for the limit. showSpinsLeft updates the counter
 * and drops the loading dialog only after both have reported. spin reads Users/<uid> once, writes
 * the new count and the new balance, and re-enables the button when the balance write completes.
 */
package com.pelrivo.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelrivo.app.Model.UserInfo;

import java.util.HashMap;
import java.util.Random;

public class SpinActivity extends AppCompatActivity {
    /**
     * Each spin picks one of these four values with equal chance.
     */
    static final int[] PRIZES = {10, 20, 50, 100};
    /**
     * Spins used today come from the dailySpin child; totalDailySpin is the limit read from
     * Values.
     */
    int dailySpin = 0;
    int totalDailySpin = 0;
    /**
     * These flags let showSpinsLeft wait until both listeners have delivered at least once, in
     * either order.
     */
    boolean dailySpinLoaded = false;
    boolean totalDailySpinLoaded = false;
    FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;
    private TextView spinsLeftText;
    private TextView spinButton;
    private ImageView backButton;
    private Dialog loadingDialog;
    private ValueEventListener dailySpinListener, totalDailySpinListener;
    private final Random random = new Random();

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);
        getSupportActionBar().hide();

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        spinsLeftText = findViewById(R.id.spinsleft);
        spinButton = findViewById(R.id.spin);
        backButton = findViewById(R.id.back);

        loadingDialog.show();
        loadSpins();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the values from the latest snapshots. Before loading both are 0, so 0 <
                // 0 fails and the limit message would show.
                if (dailySpin < totalDailySpin) {
                    spin();
                } else {
                    showMessage("You have used today's spins. Please try tomorrow.");
                }
            }
        });
    }

    private void loadSpins() {
        if (currentUser != null) {
            String uid = currentUser.getUid();
            // A live listener, so a count changed on the server shows up here immediately.
            dailySpinListener = FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(uid)
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            UserInfo userInfo = snapshot.getValue(UserInfo.class);
                            dailySpin = Integer.parseInt(userInfo.getDailySpin());
                            dailySpinLoaded = true;
                            showSpinsLeft();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // Only the dialog is dismissed; the counter text stays as it was.
                            loadingDialog.dismiss();
                        }
                    });

            totalDailySpinListener = FirebaseDatabase.getInstance().getReference().child("Values")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            UserInfo userInfo = snapshot.getValue(UserInfo.class);
                            totalDailySpin = Integer.parseInt(userInfo.getTotaldailySpin());
                            totalDailySpinLoaded = true;
                            showSpinsLeft();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Writes the counter only when both values are present. Example: a limit of 5 and a count of 2
     * show "Spins left: 3"; a count of 7 against a limit of 5 is clamped by Math.max to 0.
     */
    private void showSpinsLeft() {
        if (dailySpinLoaded && totalDailySpinLoaded) {
            spinsLeftText.setText("Spins left: " + Math.max(0, totalDailySpin - dailySpin));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void spin() {
        if (currentUser == null) {
            return;
        }
        // No second spin until this one is written
        spinButton.setEnabled(false);
        final String uid = currentUser.getUid();
        // random.nextInt(4) returns 0 to 3, an index into PRIZES.
        final int prize = PRIZES[random.nextInt(PRIZES.length)];
        final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
        // A single read, so the prize is added to the balance as stored now rather than to a
        // cached value.
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                UserInfo userInfo = snapshot.getValue(UserInfo.class);
                HashMap<String, Object> userCoins = new HashMap<>();
                // Example: stored coins "20000" and a prize of 50 give "20050".
                userCoins.put("coins", String.valueOf(Integer.parseInt(userInfo.getCoins()) + prize));
                HashMap<String, Object> spinCount = new HashMap<>();
                // Built from the count this screen last received, e.g. 0 becomes "1". The Daily
                // Rewards listener then reports the new count and refreshes the counter.
                spinCount.put("dailySpin", String.valueOf(dailySpin + 1));

                // This write is started without waiting for it and does not decide when the button
                // comes back; only the coin write below does.
                FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(uid).updateChildren(spinCount);
                userRef.updateChildren(userCoins).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Enabled again whether the write succeeded or failed; the win message
                        // appears only on success.
                        spinButton.setEnabled(true);
                        if (task.isSuccessful()) {
                            showMessage("You won " + prize + " Coins.");
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read re-enables the button without writing anything.
                spinButton.setEnabled(true);
            }
        });
    }

    /**
     * Used for both the win message and the limit message; Ok just closes the dialog.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SpinActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * loadSpins sets both listeners only when a user is signed in, so currentUser is non-null
     * whenever either listener is.
     */
    @Override
    protected void onDestroy() {
        if (dailySpinListener != null)
            FirebaseDatabase.getInstance().getReference().child("Daily Rewards").child(currentUser.getUid()).removeEventListener(dailySpinListener);
        if (totalDailySpinListener != null)
            FirebaseDatabase.getInstance().getReference().child("Values").removeEventListener(totalDailySpinListener);
        super.onDestroy();
    }
}
