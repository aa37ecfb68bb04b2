/*
 * Checks that the share button on ReferActivity starts a chooser that wraps an ACTION_SEND intent
 * whose text contains the app's store listing link.
 */
package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferActivityTest {
    @Test
    public void shareOffersTheStoreLink() {
        ReferActivity activity = Robolectric.buildActivity(ReferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReferActivity.class)).setup().get();
        activity.findViewById(R.id.share).performClick();

        // The first started intent is the chooser; the send intent travels inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // This two-argument getParcelableExtra is the typed form added in API level 33.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.pelrivo.app"));
    }
}
