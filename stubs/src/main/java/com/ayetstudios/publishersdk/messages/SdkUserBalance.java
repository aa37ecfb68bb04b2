// Stand-in for the ayeT offerwall SDK: a user's balance.
package com.ayetstudios.publishersdk.messages;

public class SdkUserBalance {
    private final int availableBalance;

    public SdkUserBalance(int availableBalance) {
        this.availableBalance = availableBalance;
    }

    public int getAvailableBalance() {
        return availableBalance;
    }
}
