package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    @Before
    public void setUp() throws Exception {
        Launcher.seed();
    }

    @Test
    public void showsCoinsAndRedeemOpensTheCatalogue() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        Ui.waitSeconds(0);
        assertEquals("20000", ((TextView) wallet.findViewById(R.id.coins)).getText().toString());

        wallet.findViewById(R.id.redeem).performClick();
        assertEquals(RedeemActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
