package com.pelrivo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the tests share: running the main looper, reading the shown dialog and the database. */
final class Ui {
    private Ui() {
    }

    /** Runs what is posted now, and what the code waits for up to that many seconds. */
    static void waitSeconds(int seconds) {
        // idleFor also moves the looper's clock forward, so delayed posts due within that time run
        // too; with 0 only what is due now runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A user's tap: a disabled view takes none. */
    static void tap(View view) {
        if (view.isEnabled()) {
            view.performClick();
        }
    }

    /**
     * The newest dialog created, whether or not it still shows; null if there is none.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog, if it is showing. */
    static String message() {
        Dialog dialog = dialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The value at a database path, as it is now. */
    static Object read(String path) {
        // An array, because the anonymous listener can only capture a final local yet must hand
        // the value back.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Deliveries are posted to the main looper, so without this idle the value is still null;
        // a cancelled read also leaves null.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
