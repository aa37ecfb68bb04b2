package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Before
    public void setUp() throws Exception {
        Launcher.seed();
        set("Daily Rewards/user1", "dailySpin", "5", "isCheckin", "false", "dailyredeem", "0");
    }

    private void set(String path, String... keysAndValues) {
        db.child(path).updateChildren(Launcher.map(keysAndValues));
    }

    /** Opens the catalogue as the wallet does and waits out its loading. */
    private RedeemActivity open() {
        RedeemActivity activity = Robolectric.buildActivity(RedeemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemActivity.class)).setup().get();
        Ui.waitSeconds(3);
        return activity;
    }

    private Intent tap(RedeemActivity activity, int item) {
        activity.findViewById(item).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, int coins, String amountKey, int amount) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(coins, intent.getIntExtra("coins", -1));
        assertEquals(amount, intent.getIntExtra(amountKey, -1));
    }

    @Test
    public void itemsOpenTheirScreenWithPriceAndAmount() {
        RedeemActivity activity = open();
        assertOpens(tap(activity, R.id.PAYTM50), RedeemPaytmActivity.class, 10000, "rupee", 50);
        assertOpens(tap(activity, R.id.PUBG35), RedeemPubgActivity.class, 6000, "uc", 35);
        assertOpens(tap(activity, R.id.FF100), RedeemFFActivity.class, 10000, "diamonds", 100);
        assertOpens(tap(activity, R.id.GP50), RedeemGPActivity.class, 15000, "rupee", 110);
    }

    @Test
    public void tooFewCoinsIsRefused() {
        set("Users/user1", "coins", "9999");
        assertEquals(null, tap(open(), R.id.PAYTM50));
        assertEquals("You don't have Sufficient Coins to Redeem.", Ui.message());
    }

    @Test
    public void secondPaytmRedeemInADayIsRefused() {
        set("Daily Rewards/user1", "dailyredeem", "1");
        assertEquals(null, tap(open(), R.id.PAYTM50));
        assertEquals("You can redeem only once a time in a day.", Ui.message());
    }

    @Test
    public void unfinishedDailySpinsBlockGameRedeems() {
        set("Daily Rewards/user1", "dailySpin", "4");
        assertEquals(null, tap(open(), R.id.PUBG35));
        assertEquals("Please, Complete your daily spin.", Ui.message());
    }

    @Test
    public void unfinishedExtraOfferIsRefused() {
        set("Redeem Task", "redeemtask", "1");
        assertEquals(null, tap(open(), R.id.FF100));
        assertEquals("Please, Complete the extra offer.", Ui.message());
    }

    @Test
    public void tenRupeePaytmHiddenWhenSwitchedOff() {
        set("Redeem Task", "tenrupeeredeem", "1");
        assertEquals(View.GONE, open().findViewById(R.id.PAYTM10).getVisibility());
    }
}
