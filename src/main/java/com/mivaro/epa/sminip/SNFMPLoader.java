package com.mivaro.epa.sminip;

import android.content.Context;

import com.mivaro.mobile.mp.sloader.SMPLoader;

/**
 * Opens a mini-program for the finance app (source SNJR): the mini-program SDK, which SNFMPProxy
 * initialised with the host's SNF package, loads and shows it.
 */
public class SNFMPLoader {

    public static void load(Context context, String url, String path, String extraData) {
        SMPLoader.load(context, url, path, extraData);
    }
}
