/*
 * Invitation screen. The share button sends a plain-text message containing the app's store link,
 * built from getPackageName(), through the system share chooser. Back and the back arrow just
 * finish.
 */
package com.pelrivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ReferActivity extends AppCompatActivity {
    private TextView shareButton;
    private ImageView backButton;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        getSupportActionBar().hide();

        shareButton = findViewById(R.id.share);
        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain lets any app that accepts shared text receive it.
                // createChooser shows the picker every time instead of a remembered default.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Building the link from getPackageName keeps it pointing at whatever package id
                // the app is built under.
                intent.putExtra(Intent.EXTRA_TEXT, "Earn coins and redeem them for rewards. Download the app: "
                        + "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }
}
