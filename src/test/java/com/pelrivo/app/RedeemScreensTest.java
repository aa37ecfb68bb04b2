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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedeemScreensTest {
    @Before
    public void setUp() throws Exception {
        Launcher.seed();
        FirebaseDatabase.getInstance().getReference().child("Daily Rewards/user1")
                .setValue(Launcher.map("dailySpin", "5", "isCheckin", "false", "dailyredeem", "0"));
    }

    /** Opens a redeem screen with the extras the catalogue sends. */
    private static Activity open(Class<? extends Activity> screen, int coins, String amountKey, int amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("coins", coins).putExtra(amountKey, amount);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Ui.waitSeconds(0);
        return activity;
    }

    private static void submit(Activity activity, String details) {
        ((EditText) activity.findViewById(R.id.details)).setText(details);
        activity.findViewById(R.id.submit).performClick();
        Ui.waitSeconds(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyEntry(String path) {
        Map<String, Object> entries = (Map<String, Object>) Ui.read(path);
        assertEquals(1, entries.size());
        return (Map<String, Object>) entries.values().iterator().next();
    }

    /** Coins taken, request and history written; after 5 s the user is thanked and Ok closes the screen. */
    private static void assertRedeemed(Activity activity, String coinsLeft, String spent, String request, String history) {
        assertEquals(coinsLeft, Ui.read("Users/user1/coins"));
        assertEquals(Launcher.map("Date", new SimpleDateFormat("d/M/yyyy").format(new Date()), "Info", request,
                "email", Launcher.EMAIL, "coins", spent), onlyEntry("Payment Request/user1"));
        assertEquals(Launcher.map("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "info", history,
                "status", spent), onlyEntry("Users/user1/Redeem History"));

        Ui.waitSeconds(5);
        assertEquals("We got your request.It will take some time to transfer to your wallet.", Ui.message());
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitSeconds(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paytmRedeemTakesCoinsAndUsesUpTheDay() {
        Activity paytm = open(RedeemPaytmActivity.class, 10000, "rupee", 50);
        submit(paytm, "9876543210");
        assertEquals("1", Ui.read("Daily Rewards/user1/dailyredeem"));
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
        assertRedeemed(gp, "5000", "15000", "Google Gifts Card  ₹110 to email :- me@example.com", "Google Gift Card - ₹ 110");
    }

    @Test
    public void pubgRedeem() {
        Activity pubg = open(RedeemPubgActivity.class, 6000, "uc", 35);
        submit(pubg, "5123456789");
        assertRedeemed(pubg, "14000", "6000", "PUBG 35 UC to ID :- 5123456789", "PUBG - 35 UC ");
    }

    @Test
    public void emptyNumberIsAskedFor() {
        submit(open(RedeemPaytmActivity.class, 10000, "rupee", 50), "");
        assertEquals("Please fill your Paytm Number.", Ui.message());
        assertEquals("20000", Ui.read("Users/user1/coins"));
        assertNull(Ui.read("Payment Request"));
    }

    @Test
    public void tooFewCoinsIsRefused() {
        FirebaseDatabase.getInstance().getReference().child("Users/user1/coins").setValue("9999");
        submit(open(RedeemPaytmActivity.class, 10000, "rupee", 50), "9876543210");
        assertEquals("You don't have Sufficient Coins to Redeem.", Ui.message());
        assertEquals("9999", Ui.read("Users/user1/coins"));
        assertNull(Ui.read("Payment Request"));
    }
}
