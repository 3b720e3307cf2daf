package com.mivaro.mobile.epa.accountmodule.accountdagger;

/** Outcome of an automatic logon to the payment account; a listener overrides what it needs. */
public interface AccountAutoLoginListener {
    default void success() {
    }

    default void fail() {
    }

    default void cancel() {
    }
}
