package com.mivaro.mobile.mp.snmodule.customapi;

import android.os.Bundle;

/**
 * Answer of a host-defined API: a result code (1 success, 2 fail, 3 cancel) and its data.
 */
public interface SCustomApiCallback {
    void invoke(int code, Bundle data);
}
