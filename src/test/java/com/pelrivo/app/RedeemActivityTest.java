/*
 * Drives the redeem catalogue RedeemActivity against the seeded data. Each tile must open its own
 * redeem screen with price and amount extras. A tap is refused with a dialog message when coins
 * are short, the day's redeem is used, daily spins are unfinished or the extra offer is pending.
 * setUp seeds the user and a Daily Rewards node with all spins done, and each test changes one
 * value with set() before opening the screen. Further tests check that a denied read ends the
 * loading, that a destroyed activity stops following changes, and that a switch hides the
 * ten-rupee tile.
 */
package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Before
    public void setUp() throws Exception {
        Launcher.seed();
        set("Daily Rewards/user1", "dailySpin", "5", "isCheckin", "false", "dailyredeem", "0");
    }

    /**
     * updateChildren merges only the given keys, so the other fields at the path, such as the
     * seeded email and name, stay; the path may contain slashes to reach a nested child.
     */
    private void set(String path, String... keysAndValues) {
        db.child(path).updateChildren(Launcher.map(keysAndValues));
    }

    /** Opens the catalogue as the wallet does and waits out its loading. */
    private RedeemActivity open() {
        return openController().get();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in turn; the controller is
     * returned so that a test can destroy the activity later.
     */
    private ActivityController<RedeemActivity> openController() {
        ActivityController<RedeemActivity> controller = Robolectric.buildActivity(RedeemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemActivity.class)).setup();
        Ui.waitSeconds(3);
        return controller;
    }

    /** Ok on the refusal: the tapped item can be tapped again. */
    private static void assertOkEnables(RedeemActivity activity, int item) {
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitSeconds(0);
        assertTrue(activity.findViewById(item).isEnabled());
    }

    private Intent tap(RedeemActivity activity, int item) {
        activity.findViewById(item).performClick();
        // getNextStartedActivity removes and returns the oldest started intent, or null when the
        // tap started nothing, which the refusal tests assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A missing extra reads as -1, which matches no real price or amount, so an absent extra fails
     * the test.
     */
    private static void assertOpens(Intent intent, Class<?> screen, int coins, String amountKey, int amount) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(coins, intent.getIntExtra("coins", -1));
        assertEquals(amount, intent.getIntExtra(amountKey, -1));
    }

    @Test
    public void itemsOpenTheirScreenWithPriceAndAmount() {
        RedeemActivity activity = open();
        // Each tile's intent carries its price under "coins" and its amount under the key its
        // screen reads; together the four taps cover the rupee, uc and diamonds keys.
        assertOpens(tap(activity, R.id.PAYTM50), RedeemPaytmActivity.class, 10000, "rupee", 50);
        assertOpens(tap(activity, R.id.PUBG35), RedeemPubgActivity.class, 6000, "uc", 35);
        assertOpens(tap(activity, R.id.FF100), RedeemFFActivity.class, 10000, "diamonds", 100);
        assertOpens(tap(activity, R.id.GP50), RedeemGPActivity.class, 15000, "rupee", 110);
    }

    @Test
    public void tooFewCoinsIsRefused() {
        set("Users/user1", "coins", "9999");
        // Coins are set to 9999, one below this tile's 10000 price, so the tap is refused at the
        // boundary.
        assertEquals(null, tap(open(), R.id.PAYTM50));
        assertEquals("You don't have Sufficient Coins to Redeem.", Ui.message());
    }

    @Test
    public void secondPaytmRedeemInADayIsRefused() {
        set("Daily Rewards/user1", "dailyredeem", "1");
        // A dailyredeem of 1 marks the day's redeem as used, where the seeded value is 0.
        assertEquals(null, tap(open(), R.id.PAYTM50));
        assertEquals("You can redeem only once a time in a day.", Ui.message());
    }

    @Test
    public void unfinishedDailySpinsBlockGameRedeems() {
        set("Daily Rewards/user1", "dailySpin", "4");
        // Four spins is one fewer than the seeded totaldailySpin of 5, so the spins count as
        // unfinished and a game tile is refused.
        RedeemActivity activity = open();
        assertEquals(null, tap(activity, R.id.PUBG35));
        assertEquals("Please, Complete your daily spin.", Ui.message());
        assertOkEnables(activity, R.id.PUBG35);
    }

    @Test
    public void unfinishedExtraOfferIsRefused() {
        set("Redeem Task", "redeemtask", "1");
        // A redeemtask of 1 marks the extra offer as pending, where the seeded value is 0.
        RedeemActivity activity = open();
        assertEquals(null, tap(activity, R.id.FF100));
        assertEquals("Please, Complete the extra offer.", Ui.message());
        assertOkEnables(activity, R.id.FF100);
    }

    @Test
    public void deniedReadEndsTheLoading() {
        // Reads of this user's node fail, so the catalogue must close its loading dialog and show
        // the error text in a toast.
        FirebaseDatabase.denyReads("Users/user1");
        open();
        assertFalse(Ui.dialog().isShowing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedCatalogueStopsListening() {
        ActivityController<RedeemActivity> controller = openController();
        set("Users/user1", "coins", "100");
        Ui.waitSeconds(0);
        // Coins were set to 100 while the activity was alive; after destroy, coins set to 1 and
        // totaldailySpin set to 9 must not reach the fields, which keep 100 and the seeded 5.
        controller.destroy();
        set("Users/user1", "coins", "1");
        set("Values", "totaldailySpin", "9");
        Ui.waitSeconds(0);
        assertEquals(100, controller.get().coins);
        assertEquals(5, controller.get().totalDailySpin);
    }

    @Test
    public void tenRupeePaytmHiddenWhenSwitchedOff() {
        set("Redeem Task", "tenrupeeredeem", "1");
        // A tenrupeeredeem of 1 switches the tile off, and GONE means it also takes no layout
        // space.
        assertEquals(View.GONE, open().findViewById(R.id.PAYTM10).getVisibility());
    }
}
