// Stand-in for the ayeT offerwall SDK: balances kept in this process; there are no offers.
package com.ayetstudios.publishersdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ayetstudios.publishersdk.interfaces.DeductUserBalanceCallback;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

import java.util.HashMap;
import java.util.Map;

public class AyetSdk {
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static String currentUser;
    private static boolean initialized;
    private static String shownOfferwall;

    private AyetSdk() {
    }

    public static synchronized void init(Application app, String userId, final UserBalanceCallback callback) {
        currentUser = userId;
        initialized = true;
        final SdkUserBalance balance = new SdkUserBalance(balanceOf(userId));
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.userBalanceInitialized(balance);
                }
            });
        }
    }

    public static synchronized void deductUserBalance(Context context, int amount,
            final DeductUserBalanceCallback callback) {
        int available = balanceOf(currentUser);
        final boolean ok = initialized && amount > 0 && amount <= available;
        if (ok) {
            balances.put(currentUser, available - amount);
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        callback.success();
                    } else {
                        callback.failed();
                    }
                }
            });
        }
    }

    public static synchronized void showOfferwall(Application app, String adSlot) {
        // Only records the slot; unlike the SDK, no offerwall screen opens, so no offer can ever
        // be completed.
        shownOfferwall = adSlot;
    }

    // Stand-in hook: credits that user's available balance.
    public static synchronized void creditUser(String userId, int amount) {
        balances.put(userId, balanceOf(userId) + amount);
    }

    // Stand-in hook: the slot last asked for, else null.
    public static synchronized String getShownOfferwall() {
        return shownOfferwall;
    }

    // Stand-in hook: no users, no balances, nothing shown.
    public static synchronized void reset() {
        balances.clear();
        currentUser = null;
        initialized = false;
        shownOfferwall = null;
    }

    private static int balanceOf(String userId) {
        Integer balance = balances.get(userId);
        return balance == null ? 0 : balance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
