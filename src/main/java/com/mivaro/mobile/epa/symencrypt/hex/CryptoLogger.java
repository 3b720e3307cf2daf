package com.mivaro.mobile.epa.symencrypt.hex;

import android.util.Log;

/**
 * Log of the encryption helpers. d() writes a debug line, logException() a caught exception;
 * nothing secret is passed to it by the callers.
 */
public class CryptoLogger {
    private static final String TAG = "SymEncrypt";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(Throwable tr) {
        if (tr != null) {
            Log.e(TAG, tr.toString(), tr);
        }
    }
}
