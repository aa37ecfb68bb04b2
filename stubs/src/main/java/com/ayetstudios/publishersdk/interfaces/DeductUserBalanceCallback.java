// Stand-in for the ayeT offerwall SDK: told whether a deduction worked.
package com.ayetstudios.publishersdk.interfaces;

public interface DeductUserBalanceCallback {
    void success();

    void failed();
}
