/*
 * Checks that TranscationActivity lists the user's redeem history newest first, with one text row
 * per entry built from date, info and the status shown as spent coins. It also checks that once
 * the activity is destroyed, a new history entry no longer reaches its list adapter. The history
 * is written with push() before the activity opens, so the list is built from existing data.
 */
package com.pelrivo.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TranscationActivityTest {
    @Before
    public void setUp() throws Exception {
        Launcher.seed();
    }

    @Test
    public void listsRedeemHistoryNewestFirst() {
        DatabaseReference history = FirebaseDatabase.getInstance().getReference().child("Users/user1/Redeem History");
        // The entries are pushed in date order, so the later push must be listed first.
        history.push().setValue(Launcher.map("date", "01/03/2025", "info", "Paytm Transfer - ₹ 50", "status", "10000"));
        history.push().setValue(Launcher.map("date", "02/03/2025", "info", "PUBG - 35 UC", "status", "6000"));

        ActivityController<TranscationActivity> controller = Robolectric.buildActivity(TranscationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TranscationActivity.class)).setup();
        TranscationActivity activity = controller.get();
        Ui.waitSeconds(0);

        ListView list = activity.findViewById(R.id.transactions);
        assertEquals(2, list.getChildCount());
        // Each row joins date, info and the status prefixed with a minus sign, using two spaces
        // between them, then adds " coins".
        assertEquals("02/03/2025  PUBG - 35 UC  -6000 coins", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("01/03/2025  Paytm Transfer - ₹ 50  -10000 coins", ((TextView) list.getChildAt(1)).getText().toString());

        controller.destroy();
        history.push().setValue(Launcher.map("date", "03/03/2025", "info", "PUBG - 70 UC", "status", "10000"));
        Ui.waitSeconds(0);
        // The third push came after destroy, so the adapter must still hold only the two earlier
        // entries.
        assertEquals(2, list.getAdapter().getCount());
    }
}
