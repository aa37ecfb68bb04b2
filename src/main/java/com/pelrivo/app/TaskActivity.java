/*
 * Screen whose only action is opening the offer page. The start button sends an ACTION_VIEW intent
 * for the page's web address, which the device hands to a browser. The back arrow and the back key
 * finish.
 */
package com.pelrivo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// The server sets bigcash once the offer is done; this screen only opens the offer.
public class TaskActivity extends AppCompatActivity {
    private TextView startButton;
    private ImageView backButton;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        getSupportActionBar().hide();

        startButton = findViewById(R.id.start);
        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://app-site.example/extraoffer.html");
                // The activity stays open under the browser and gets nothing back from it.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }
}
