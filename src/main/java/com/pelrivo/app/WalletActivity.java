/*
 * Shows the signed-in user's coin balance and leads to the redeem screen. A live listener on
 * Users/<uid> copies the coins string into the text view on every change. Its first callback,
 * success or error, closes the non-cancelable loading dialog. The redeem button starts
 * RedeemActivity on top of this screen, and the listener stays attached until onDestroy, so the
 * balance here keeps updating while the user is away.
 */
package com.pelrivo.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelrivo.app.Model.UserInfo;

public class WalletActivity extends AppCompatActivity {
    FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;
    private TextView coinsText;
    private TextView redeemButton;
    private ImageView backButton;
    private Dialog loadingDialog;
    private ValueEventListener coinsListener;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getSupportActionBar().hide();

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        coinsText = findViewById(R.id.coins);
        redeemButton = findViewById(R.id.redeem);
        backButton = findViewById(R.id.back);

        loadingDialog.show();
        loadUserCoins();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so back from RedeemActivity returns here.
                startActivity(new Intent(WalletActivity.this, RedeemActivity.class));
            }
        });
    }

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
                            // The stored string is shown as it is, e.g. "20000", with no parsing
                            // or formatting.
                            coinsText.setText(userInfo.getCoins());

                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // On an error the balance text keeps whatever the layout showed.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // coinsListener is non-null only if a user was signed in during loadUserCoins, so
        // currentUser.getUid() runs only in that case.
        if (coinsListener != null)
            FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid()).removeEventListener(coinsListener);
        super.onDestroy();
    }
}
