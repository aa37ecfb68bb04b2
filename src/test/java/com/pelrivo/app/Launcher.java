/*
 * Seeds a signed-in user, a matching Google account and a small database data set, then builds
 * HomeActivity under Robolectric with native graphics. It runs the main looper for two seconds,
 * prints the shown e-mail and any open dialog, and saves the window as a PNG. seed() first calls
 * reset() on the database, remote config, PollFish and AyetSdk, so it can run again between tests.
 * The other tests in this package use seed() and map() as their shared starting state.
 */
package com.pelrivo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ayetstudios.publishersdk.AyetSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pollfish.main.PollFish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric as a user meets it: does what the sign-in screen (not in this code)
 * would have done, seeds the database stand-in, opens HomeActivity, prints what it shows and writes
 * target/screenshot.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * The tests write paths such as "Users/user1" literally, so changing this value also means
     * changing those paths.
     */
    static final String UID = "user1";
    static final String EMAIL = "user@example.com";

    /** A signed-in user, the same Google account and a small data set; every stand-in starts empty. */
    static void seed() throws Exception {
        FirebaseDatabase.reset();
        FirebaseRemoteConfig.reset();
        PollFish.reset();
        AyetSdk.reset();
        FirebaseAuth.getInstance().signIn(UID);
        Context context = RuntimeEnvironment.getApplication();
        // expirationTime is the current time in seconds plus 3600, one hour ahead; a clock of
        // 1,700,000,000,000 ms gives 1700003600.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"email\":\"" + EMAIL + "\",\"obfuscatedIdentifier\":\"" + UID
                + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"grantedScopes\":[]}");
        zzp.zzd(context).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);

        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Every value is stored as a string, not a number, so coins reads back as "20000"; the
        // redeem tests compare the remaining coins as strings too.
        root.child("Users").child(UID).setValue(map("coins", "20000", "email", EMAIL, "name", "Test User", "bigcash", "0"));
        root.child("Values").setValue(map("dailybonusreward", "100", "totaldailySpin", "5"));
        root.child("Redeem Task").setValue(map("redeemtask", "0", "onerupeeredeem", "0", "tenrupeeredeem", "0"));
    }

    /**
     * Pairs consecutive arguments as key then value: map("a","1","b","2") gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its
     * last value.
     */
    static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void start() throws Exception {
        seed();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Advances the main looper's clock by two seconds and runs whatever was posted in that
        // time, so the screen is read after listeners and delayed work have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("Signed in as: " + ((TextView) activity.findViewById(R.id.useremail)).getText());
        // getLatestDialog returns null when no dialog was ever shown; a shown dialog without a
        // message view is printed as loading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (message != null ? message.getText() : "(loading)"));
        }

        View decor = activity.getWindow().getDecorView();
        // The decor view has its laid-out size only after setup(); a zero width or height would
        // make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist or the stream constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
