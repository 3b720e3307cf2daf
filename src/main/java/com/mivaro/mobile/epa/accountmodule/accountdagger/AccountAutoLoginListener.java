package com.mivaro.mobile.epa.accountmodule.accountdagger;

/** Outcome of an automatic logon to the payment account. */
public interface AccountAutoLoginListener {
    void success();

    void fail();

    void cancel();
}
