/*
 * Obtains device advertising identifiers (OAID, VAID, AAID) through the mdid library and hands
 * them to an IdsCallback. init loads the library once per process. requestIds then starts the
 * library with this object as its listener, after which the library reports back through
 * OnSupport. Library calls are made only on API level 26 and above, and failures are logged rather
 * than thrown.
 */
package com.mivaro.sastatistics.tools;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public final class MiitHelper implements IIdentifierListener {
    /**
     * Set only after a call that did not throw, so a failed InitEntry is retried on the next init;
     * below API 26 it is set without loading anything.
     */
    public static boolean initialized;
    public MiitHelper.IdsCallback callback;

    public MiitHelper(MiitHelper.IdsCallback callback) {
        this.callback = callback;
    }

    public static void init(Context context) {
        if (!initialized) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    JLibrary.InitEntry(context);
                }

                initialized = true;
            } catch (Throwable e) {
                Log.w("MiitHelper", "JLibrary InitEntry Error :", e);
            }

            StatisticsLogger.debug("MiitHelper", "JLibrary Init Finish!");
        }

    }

    /**
     * Library callback: reads the three ids, releases the supplier with shutDown, then passes them
     * on. When support is reported false or no supplier is given, only a warning is logged and the
     * callback is not called.
     */
    @Override
    public final void OnSupport(boolean result, IdSupplier idSupplier) {
        if (idSupplier != null && result) {
            try {
                String oaid = idSupplier.getOAID();
                String vaid = idSupplier.getVAID();
                String aaid = idSupplier.getAAID();
                idSupplier.shutDown();
                if (this.callback != null) {
                    this.callback.onIdsAvailable(oaid, vaid, aaid);
                }
            } catch (Throwable e) {
                String msg = e.getMessage();
                StatisticsLogger.errorWithThrowable("MiitHelper", msg, e);
            }

        } else {
            StatisticsLogger.warn("MiitHelper", "device don't support");
        }
    }

    /**
     * Returns the InitSdk code, or -1 when the API level is below 26 or the call threw.
     */
    public final int requestIds(Context context) {
        int nres = this.initSdk(context);
        StatisticsLogger.debug("MiitHelper", "getDeviceIds nres:" + nres);
        return nres;
    }

    public final int initSdk(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return MdidSdkHelper.InitSdk(context, StatisticsLogger.isDebugEnabled(), this);
            }
        } catch (Throwable e) {
            StatisticsLogger.errorWithThrowable("MiitHelper", e.getMessage(), e);
        }

        return -1;
    }

    /**
     * Called only from OnSupport, and only when the device reports support and the callback field
     * is set.
     */
    public interface IdsCallback {
        void onIdsAvailable(String oaid, String vaid, String aaid);
    }
}
