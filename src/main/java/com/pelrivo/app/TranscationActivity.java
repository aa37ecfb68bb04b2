/*
 * Lists the signed-in user's redeem history, newest first. loadHistory keeps a live listener on
 * Users/<uid>/Redeem History. Each change rebuilds the whole list in the ArrayAdapter from the
 * current children, and the first result or error closes the loading dialog. An empty node leaves
 * the adapter empty, so the view registered with setEmptyView appears instead.
 */
package com.pelrivo.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.TreeMap;

public class TranscationActivity extends AppCompatActivity {
    FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;
    private ListView transactionList;
    private ArrayAdapter<String> adapter;
    private ImageView backButton;
    private Dialog loadingDialog;
    private ValueEventListener historyListener;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcation);
        getSupportActionBar().hide();

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        transactionList = findViewById(R.id.transactions);
        // ListView shows this view by itself whenever the adapter has no items.
        transactionList.setEmptyView(findViewById(R.id.empty));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        transactionList.setAdapter(adapter);
        backButton = findViewById(R.id.back);

        loadingDialog.show();
        loadHistory();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadHistory() {
        if (currentUser != null) {
            String uid = currentUser.getUid();
            historyListener = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("Users")
                    .child(uid)
                    .child("Redeem History")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // push() keys sort by time: reverse key order puts the newest first
                            TreeMap<String, String> lines = new TreeMap<String, String>(Collections.<String>reverseOrder());
                            // Each line joins the entry's date, info and status. For an entry with
                            // info "PUBG - 60 UC " and status "10000", the line ends in "PUBG - 60
                            // UC   -10000 coins". Child keys are unique, so no entry overwrites
                            // another in the map.
                            for (DataSnapshot entry : snapshot.getChildren()) {
                                String date = entry.child("date").getValue(String.class);
                                String info = entry.child("info").getValue(String.class);
                                String status = entry.child("status").getValue(String.class);
                                lines.put(entry.getKey(), date + "  " + info + "  -" + status + " coins");
                            }
                            // Clearing first makes each update replace the list instead of
                            // appending to it.
                            adapter.clear();
                            adapter.addAll(lines.values());

                            // Dismissed on the first snapshot; later snapshots find the dialog
                            // already closed.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // On an error the list stays as it was, empty on the first load.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // historyListener is set only when a user was signed in, so getUid() runs here only in
        // that case. The path matches the one used in loadHistory.
        if (historyListener != null)
            FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid()).child("Redeem History").removeEventListener(historyListener);
        super.onDestroy();
    }
}
