/*
 * Exercises the four redeem screens, each started directly with the coins and amount extras the
 * catalogue would send. A successful submit must lower the user's coins and add one payment
 * request holding date, details, email and price, plus one history entry. After five seconds it
 * must show a thank-you dialog whose Ok finishes the screen, and RedeemPaytmActivity also sets
 * dailyredeem to 1. Refusals must leave coins and payment requests untouched, and a double tap
 * must redeem only once. Two separate redeems must keep both records, the balance is read again at
 * submit time, and destroyed screens stop following the coins.
 */
package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedeemScreensTest {
    @Before
    public void setUp() throws Exception {
        Launcher.seed();
        // setValue replaces the whole node: dailySpin equals the seeded total of 5, with no
        // check-in and no redeem used today.
        FirebaseDatabase.getInstance().getReference().child("Daily Rewards/user1")
                .setValue(Launcher.map("dailySpin", "5", "isCheckin", "false", "dailyredeem", "0"));
    }

    /** Opens a redeem screen with the extras the catalogue sends. */
    private static Activity open(Class<? extends Activity> screen, int coins, String amountKey, int amount) {
        return openController(screen, coins, amountKey, amount).get();
    }

    /**
     * Builds the intent as the catalogue does, with the price under "coins" and the amount under
     * the screen's own key, and returns the controller so that tests can destroy the screen.
     */
    private static <T extends Activity> ActivityController<T> openController(Class<T> screen, int coins, String amountKey, int amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("coins", coins).putExtra(amountKey, amount);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        Ui.waitSeconds(0);
        return controller;
    }

    /** Each redeem screen, with the price and the extra the catalogue sends. */
    private static final Object[][] SCREENS = {
            {RedeemPaytmActivity.class, 10000, "rupee", 50},
            {RedeemFFActivity.class, 10000, "diamonds", 100},
            {RedeemGPActivity.class, 15000, "rupee", 110},
            {RedeemPubgActivity.class, 6000, "uc", 35}};

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> openController(Object[] screen) {
        // Reads a SCREENS row in its fixed order of class, price, amount key and amount; a row in
        // another order fails with ClassCastException.
        return openController((Class<Activity>) screen[0], (Integer) screen[1], (String) screen[2], (Integer) screen[3]);
    }

    @SuppressWarnings("unchecked")
    private static int count(String path) {
        Map<String, Object> entries = (Map<String, Object>) Ui.read(path);
        // A path never written reads as null and counts as zero entries, so count() also works
        // before the first redeem.
        return entries == null ? 0 : entries.size();
    }

    private static void submit(Activity activity, String details) {
        ((EditText) activity.findViewById(R.id.details)).setText(details);
        activity.findViewById(R.id.submit).performClick();
        Ui.waitSeconds(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyEntry(String path) {
        Map<String, Object> entries = (Map<String, Object>) Ui.read(path);
        // Asserts exactly one child and returns its value whatever its push key, since the test
        // cannot know generated keys.
        assertEquals(1, entries.size());
        return (Map<String, Object>) entries.values().iterator().next();
    }

    /** Coins taken, request and history written; after 5 s the user is thanked and Ok closes the screen. */
    private static void assertRedeemed(Activity activity, String coinsLeft, String spent, String request, String history) {
        assertEquals(coinsLeft, Ui.read("Users/user1/coins"));
        // The request date has no zero padding on day and month (d/M/yyyy), while the history date
        // below has two digits for each (dd/MM/yyyy); both use the test's current date, so a run
        // that crosses midnight can fail.
        assertEquals(Launcher.map("Date", new SimpleDateFormat("d/M/yyyy").format(new Date()), "Info", request,
                "email", Launcher.EMAIL, "coins", spent), onlyEntry("Payment Request/user1"));
        assertEquals(Launcher.map("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "info", history,
                "status", spent), onlyEntry("Users/user1/Redeem History"));

        Ui.waitSeconds(5);
        assertEquals("We got your request.It will take some time to transfer to your wallet.", Ui.message());
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitSeconds(0);
        // isFinishing shows that the Ok button called finish() on the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paytmRedeemTakesCoinsAndUsesUpTheDay() {
        Activity paytm = open(RedeemPaytmActivity.class, 10000, "rupee", 50);
        submit(paytm, "9876543210");
        // Only the RedeemPaytmActivity test checks this key, which goes from the seeded 0 to 1.
        assertEquals("1", Ui.read("Daily Rewards/user1/dailyredeem"));
        // 20000 seeded minus the 10000 price leaves 10000; the request text has two spaces before
        // the rupee sign and must match exactly.
        assertRedeemed(paytm, "10000", "10000", "Paytm  ₹50 to Number :- 9876543210", "Paytm Transfer - ₹ 50");
    }

    @Test
    public void freeFireRedeem() {
        Activity ff = open(RedeemFFActivity.class, 10000, "diamonds", 100);
        submit(ff, "123456789");
        assertRedeemed(ff, "10000", "10000", "FreeFire 100 Diamond to ID :- 123456789", "FreeFire - 100 Diamond ");
    }

    @Test
    public void googlePlayRedeem() {
        Activity gp = open(RedeemGPActivity.class, 15000, "rupee", 110);
        submit(gp, "me@example.com");
        // 20000 minus the 15000 price leaves 5000, while the amount sent is 110.
        assertRedeemed(gp, "5000", "15000", "Google Gifts Card  ₹110 to email :- me@example.com", "Google Gift Card - ₹ 110");
    }

    @Test
    public void pubgRedeem() {
        Activity pubg = open(RedeemPubgActivity.class, 6000, "uc", 35);
        submit(pubg, "5123456789");
        // 20000 minus 6000 leaves 14000; the trailing space in the history text is part of the
        // expected value.
        assertRedeemed(pubg, "14000", "6000", "PUBG 35 UC to ID :- 5123456789", "PUBG - 35 UC ");
    }

    @Test
    public void emptyNumberIsAskedFor() {
        submit(open(RedeemPaytmActivity.class, 10000, "rupee", 50), "");
        assertEquals("Please fill your Paytm Number.", Ui.message());
        // The empty number is refused before any write: coins keep the seeded 20000 and no Payment
        // Request node exists.
        assertEquals("20000", Ui.read("Users/user1/coins"));
        assertNull(Ui.read("Payment Request"));
    }

    @Test
    public void tooFewCoinsIsRefused() {
        // One coin below the 10000 price, set before the screen opens.
        FirebaseDatabase.getInstance().getReference().child("Users/user1/coins").setValue("9999");
        submit(open(RedeemPaytmActivity.class, 10000, "rupee", 50), "9876543210");
        assertEquals("You don't have Sufficient Coins to Redeem.", Ui.message());
        assertEquals("9999", Ui.read("Users/user1/coins"));
        assertNull(Ui.read("Payment Request"));
    }

    @Test
    public void quickSecondTapRedeemsOnceAndEachRedeemKeepsItsRequest() throws Exception {
        for (Object[] screen : SCREENS) {
            // Each row gets a fresh seed, because the previous row's redeems would otherwise
            // change its coins and counts.
            Launcher.seed();
            // 40000 covers two redeems at the highest price of 15000, so neither second redeem is
            // refused for balance.
            FirebaseDatabase.getInstance().getReference().child("Users/user1/coins").setValue("40000");
            Activity first = openController(screen).get();
            ((EditText) first.findViewById(R.id.details)).setText("123");
            // Two taps with no wait between them model a quick double tap, which must give just
            // one history entry.
            Ui.tap(first.findViewById(R.id.submit));
            Ui.tap(first.findViewById(R.id.submit));
            Ui.waitSeconds(0);
            assertEquals(1, count("Users/user1/Redeem History"));

            // The second screen's records must not replace the first's, so both counts below reach
            // two.
            submit(openController(screen).get(), "123"); // another redeem in the same minute
            int price = (Integer) screen[1];
            // Two redeems at the row's price: 40000 - 2*15000 = 10000 for the 110-rupee row, and
            // 40000 - 2*6000 = 28000 for the 35 UC row.
            assertEquals(String.valueOf(40000 - 2 * price), Ui.read("Users/user1/coins"));
            assertEquals(2, count("Payment Request/user1"));
            assertEquals(2, count("Users/user1/Redeem History"));
        }
    }

    @Test
    public void balanceIsCheckedAgainOnSubmit() throws Exception {
        for (Object[] screen : SCREENS) {
            Launcher.seed();
            // The screen opens while the seeded 20000 is in place; the drop to 5000 below is under
            // every price, so only a fresh read at submit can refuse.
            Activity activity = openController(screen).get();
            FirebaseDatabase.getInstance().getReference().child("Users/user1/coins").setValue("5000"); // spent elsewhere
            submit(activity, "123");
            assertEquals("You don't have Sufficient Coins to Redeem.", Ui.message());
            assertEquals("5000", Ui.read("Users/user1/coins"));
            assertNull(Ui.read("Payment Request"));
        }
    }

    @Test
    public void closedScreensStopListening() {
        // Each screen is destroyed right after opening; rows 1 to 3 are used, and the Paytm row is
        // not part of this test.
        ActivityController<Activity> ff = openController(SCREENS[1]).destroy();
        ActivityController<Activity> gp = openController(SCREENS[2]).destroy();
        ActivityController<Activity> pubg = openController(SCREENS[3]).destroy();
        FirebaseDatabase.getInstance().getReference().child("Users/user1/coins").setValue("1");
        Ui.waitSeconds(0);
        // Each screen must keep the 20000 it read when opened, not the 1 written after destroy.
        assertEquals(20000, ((RedeemFFActivity) ff.get()).userCoins);
        assertEquals(20000, ((RedeemGPActivity) gp.get()).userCoins);
        assertEquals(20000, ((RedeemPubgActivity) pubg.get()).userCoins);
    }
}
