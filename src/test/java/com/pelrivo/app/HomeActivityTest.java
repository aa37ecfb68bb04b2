/*
 * Robolectric tests that start HomeActivity and the screens it launches. They check both what
 * appears on screen and what ends up in the database. Every test begins from Launcher.seed(), and
 * the expected balances assume the user starts with 20000 coins. Tests click views or call
 * HomeActivity callbacks directly, then run the main looper so queued callbacks and posted tasks
 * finish before asserting.
 */
package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ayetstudios.publishersdk.AyetSdk;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pollfish.classes.SurveyInfo;
import com.pollfish.main.PollFish;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Path of the test user's coin balance, checked by most tests.
     */
    private static final String COINS = "Users/user1/coins";

    @Before
    public void setUp() throws Exception {
        Launcher.seed();
    }

    @Test
    public void homeShowsTheUserAndCreatesTodaysRewards() {
        HomeActivity home = startHome();

        assertEquals(Launcher.EMAIL, ((TextView) home.findViewById(R.id.useremail)).getText().toString());
        // Opening home must create today's reward counters, with spins, check-in and redeem count
        // all at their starting values.
        assertEquals(Launcher.map("dailySpin", "0", "isCheckin", "false", "dailyredeem", "0"), Ui.read("Daily Rewards/user1"));
        assertFalse(Ui.dialog().isShowing()); // the only dialog shown so far: the loading one
    }

    /**
     * The second tap is posted so it runs after the first tap's work. Only one bonus may land,
     * 20000 + 100 = 20100. A later tap shows the already-received message and leaves the balance
     * unchanged.
     */
    @Test
    public void dailyBonusIsGivenOncePerDay() {
        HomeActivity home = startHome();

        final View bonus = home.findViewById(R.id.DailyBonus);
        Ui.tap(bonus);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Ui.tap(bonus); // a quick second tap, once the coins are read and the bonus written
            }
        });
        idle();
        assertEquals("20100", Ui.read(COINS));
        assertEquals("true", Ui.read("Daily Rewards/user1/isCheckin"));
        Ui.waitSeconds(4);
        assertEquals("Successfully 100 Coins added to your account.", Ui.message());
        press(DialogInterface.BUTTON_POSITIVE);

        home.findViewById(R.id.DailyBonus).performClick();
        idle();
        assertEquals("You have already received bonus.Please try tomorrow.", Ui.message());
        assertEquals("20100", Ui.read(COINS));
    }

    /**
     * Changing coins while the tap is pending must still start SpinActivity. After destroy, a new
     * bonus value of 500 must not reach the activity, which keeps 100.
     */
    @Test
    public void coinChangesAddNoListenersAndClosedHomeStopsListening() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        HomeActivity home = controller.get();
        home.findViewById(R.id.luckyspin).performClick();
        FirebaseDatabase.getInstance().getReference().child(COINS).setValue("20001"); // while the tap waits
        Ui.waitSeconds(3);
        assertEquals(SpinActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        controller.destroy();
        FirebaseDatabase.getInstance().getReference().child("Values/dailybonusreward").setValue("500");
        idle();
        assertEquals(100, home.dailyBonusReward);
    }

    /**
     * A denied read of the user node must still dismiss the loading dialog and toast the error
     * text.
     */
    @Test
    public void deniedProfileReadEndsTheLoading() {
        FirebaseDatabase.denyReads("Users/user1");
        startHome();
        assertFalse(Ui.dialog().isShowing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no user signed in, home must open without finishing itself.
     */
    @Test
    public void homeOpensWithNoUserSignedIn() {
        FirebaseAuth.getInstance().signIn(null);
        assertFalse(startHome().isFinishing());
    }

    @Test
    public void newerVersionOnServerAsksForUpdate() {
        startHome();
        assertNull(Ui.message());

        // The start above, with no newer version, showed no message. Setting the server's latest
        // version to 2 must bring up a non-cancelable update dialog whose positive button opens
        // the store page for this package.
        FirebaseRemoteConfig.setServerValue("latest_app_version", 2);
        HomeActivity home = startHome();

        Dialog update = Ui.dialog();
        assertEquals("New Version Available", ((TextView) update.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Please, update app to new version to continue using", Ui.message());
        assertFalse(shadowOf(update).isCancelable());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.pelrivo.app", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Each drawer item must start its matching screen or address. Back with the drawer open closes
     * it without the exit prompt. Back again asks to exit, and the negative button finishes home.
     */
    @Test
    public void drawerOpensEachScreenAndBackClosesOrExits() {
        HomeActivity home = startHome();
        assertEquals(WalletActivity.class.getName(), openFromDrawer(home, R.id.nav_Wallet));
        assertEquals(TranscationActivity.class.getName(), openFromDrawer(home, R.id.nav_transcations));
        assertEquals("http://app-site.example/privacypolicy.html", openFromDrawer(home, R.id.nav_privacy));
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrivo.app", openFromDrawer(home, R.id.nav_rateus));
        assertEquals(ReferActivity.class.getName(), openFromDrawer(home, R.id.nav_invite));
        assertEquals("https://t.me/examplechannel", openFromDrawer(home, R.id.nav_telegram));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        Ui.waitSeconds(1);
        drawer.computeScroll(); // no frames are drawn here: this ends the close animation
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(Ui.message());

        home.onBackPressed();
        assertEquals("Are you sure you want to exit ?", Ui.message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void luckySpinAddsAPrizeUntilTheDailySpinsAreUsed() {
        HomeActivity home = startHome();
        home.findViewById(R.id.luckyspin).performClick();
        Ui.waitSeconds(3);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SpinActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SpinActivity> spinScreen = Robolectric.buildActivity(SpinActivity.class, started).setup();
        SpinActivity spin = spinScreen.get();
        idle();
        spin.findViewById(R.id.spin).performClick();
        idle();
        // The prize is the gain over the 20000 start and must be one of SpinActivity.PRIZES.
        int prize = Integer.parseInt((String) Ui.read(COINS)) - 20000;
        assertTrue(Arrays.asList(10, 20, 50, 100).contains(prize));
        assertEquals("1", Ui.read("Daily Rewards/user1/dailySpin"));
        assertEquals("You won " + prize + " Coins.", Ui.message());
        press(DialogInterface.BUTTON_POSITIVE);

        Object allSpins = Ui.read("Values/totaldailySpin");
        // Setting the used count equal to the limit makes the next tap show the limit message and
        // leaves coins and count unchanged.
        FirebaseDatabase.getInstance().getReference().child("Daily Rewards/user1/dailySpin").setValue(allSpins);
        idle();
        spin.findViewById(R.id.spin).performClick();
        idle();
        assertEquals("You have used today's spins. Please try tomorrow.", Ui.message());
        assertEquals(String.valueOf(20000 + prize), Ui.read(COINS));
        assertEquals(allSpins, Ui.read("Daily Rewards/user1/dailySpin"));

        // After destroy both listeners must be gone, so writing 0 and 9 leaves both fields at 5,
        // the limit reached above.
        spinScreen.destroy();
        FirebaseDatabase.getInstance().getReference().child("Daily Rewards/user1/dailySpin").setValue("0");
        FirebaseDatabase.getInstance().getReference().child("Values/totaldailySpin").setValue("9");
        idle();
        assertEquals(5, spin.dailySpin);
        assertEquals(5, spin.totalDailySpin);
    }

    @Test
    public void extraOfferOpensTheOfferPage() {
        HomeActivity home = startHome();
        home.findViewById(R.id.ExtraOffer).performClick();
        Ui.waitSeconds(3);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), started.getComponent().getClassName());

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, started).setup().get();
        // The start button must open the offer page with ACTION_VIEW.
        task.findViewById(R.id.start).performClick();
        Intent page = shadowOf(task).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://app-site.example/extraoffer.html", page.getDataString());
    }

    @Test
    public void offerwallBalanceMovesIntoCoinsOnce() {
        // A 250-coin offerwall credit must move into coins once: 20000 becomes 20250. A second
        // start of home adds nothing and shows no message.
        AyetSdk.creditUser(Launcher.UID, 250);
        startHome();
        assertEquals("20250", Ui.read(COINS));
        Ui.waitSeconds(3);
        assertEquals("Successfully 250 Coins added to your account.", Ui.message());
        press(DialogInterface.BUTTON_POSITIVE);

        HomeActivity again = startHome();
        Ui.waitSeconds(3);
        assertEquals("20250", Ui.read(COINS));
        assertNull(Ui.message());

        again.findViewById(R.id.TaskOffer).performClick();
        assertEquals("YOUR_AYET_ADSLOT_NAME", AyetSdk.getShownOfferwall());
    }

    @Test
    public void surveyIsOfferedAndPaysItsReward() {
        HomeActivity home = startHome();
        // Before any survey is received, tapping the survey card shows the not-available message.
        home.findViewById(R.id.SurveyOffer).performClick();
        assertEquals("Survey is not Available.Please try after sometime.", Ui.message());
        press(DialogInterface.BUTTON_POSITIVE);

        // A received survey worth 500 brings up the offer dialog; completing it adds 500, giving
        // 20500.
        PollFish.receiveSurvey(new SurveyInfo(500));
        idle();
        assertEquals("Survey Offer", ((TextView) Ui.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);

        PollFish.completeSurvey();
        idle();
        assertEquals("20500", Ui.read(COINS));
        assertEquals("Successfully 500 Coins added to your account.", Ui.message());

        // Calling onUserNotEligible directly must show a toast.
        home.onUserNotEligible();
        idle();
        assertEquals("Survey is not Available.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * setup() runs create, start and resume. Idling afterwards lets the first database callbacks
     * run before the test looks at the screen.
     */
    private static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * Returns the class name for intents aimed at an activity and the data string for intents that
     * open an address, so one helper covers both kinds of drawer item.
     */
    private static String openFromDrawer(HomeActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    /**
     * Clicks a button of the current dialog, then idles so whatever the click posted has run.
     */
    private static void press(int button) {
        ((AlertDialog) Ui.dialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper, where database callbacks and Handler posts arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
