/*
 * Opens the wallet screen under Robolectric on seeded data. It checks that the screen shows the
 * coin count, that the redeem button starts the redeem screen, and that a database change made
 * after the screen is destroyed no longer reaches the shown count.
 */
package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    @Before
    public void setUp() throws Exception {
        Launcher.seed();
    }

    @Test
    public void showsCoinsAndRedeemOpensTheCatalogue() {
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup();
        WalletActivity wallet = controller.get();
        // Idling the main looper delivers the database values the screen asked for, because the
        // in-memory database posts its listener calls there instead of making them at once.
        Ui.waitSeconds(0);
        assertEquals("20000", ((TextView) wallet.findViewById(R.id.coins)).getText().toString());

        wallet.findViewById(R.id.redeem).performClick();
        assertEquals(RedeemActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // The value written after destroy differs from the shown one, so the unchanged text proves
        // the update never reached the view.
        controller.destroy();
        FirebaseDatabase.getInstance().getReference().child("Users/user1/coins").setValue("1");
        Ui.waitSeconds(0);
        assertEquals("20000", ((TextView) wallet.findViewById(R.id.coins)).getText().toString());
    }
}
