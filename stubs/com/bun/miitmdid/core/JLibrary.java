package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA OAID SDK (not served): its native part's loader, a no-op here. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
