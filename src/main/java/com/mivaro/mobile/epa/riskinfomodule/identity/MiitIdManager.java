/*
 * Fetches the OAID, VAID and AAID device identifiers from an optional identifier SDK and caches
 * them. The constructor checks whether JLibrary is present, and initLibrary must then succeed
 * before requestIds does anything. requestIds starts the SDK; its listener fills the volatile
 * fields and forwards the values to a RiskInfoProxy.MiitListener. The getters return the cached
 * values, or empty strings until a result has arrived.
 */
package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

public class MiitIdManager {

    public static MiitIdManager instance;
    public boolean libLoaded = false;
    public boolean initialized = false;
    /**
     * These fields are volatile so values written from the SDK listener are visible to threads
     * that call the getters.
     */
    public volatile boolean supported = false;
    public volatile String oaid;
    public volatile String vaid;
    public volatile String aaid;

    public MiitIdManager() {
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
            libLoaded = true;
        } catch (ClassNotFoundException e) {
            LogUtils.logException(e);
            libLoaded = false;
        }
    }

    public static MiitIdManager getInstance() {
        if (instance == null) {
            synchronized (MiitIdManager.class) {
                if (instance == null) {
                    instance = new MiitIdManager();
                }
            }
        }
        return instance;
    }

    public synchronized void initLibrary() {
        // initialized stays false after InitEntry throws, so a later call tries again.
        if (!libLoaded || initialized) {
            return;
        }
        try {
            JLibrary.InitEntry(EpaKitsApplication.getInstance());
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            LogUtils.logException(e);
        }
    }

    public synchronized void requestIds(RiskInfoProxy.MiitListener miitListener) {
        if (!libLoaded || !initialized) {
            return;
        }
        long cur = System.currentTimeMillis();
        try {
            // Identifiers come back through OnSupport, and the returned status code is checked
            // separately below.
            int ret = MdidSdkHelper.InitSdk(EpaKitsApplication.getInstance(), true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A null supplier is reported as unsupported with empty ids, and the cached
                    // fields keep their previous values.
                    if (idSupplier == null) {
                        LogUtils.i("miit", "idSupplier is null");
                        if (miitListener != null) {
                            miitListener.OnIdsAvalid(false, "", "", "");
                        }
                        return;
                    }
                    supported = isSupport;
                    final String oaid = idSupplier.getOAID();
                    final String vaid = idSupplier.getVAID();
                    final String aaid = idSupplier.getAAID();
                    MiitIdManager.this.oaid = oaid;
                    MiitIdManager.this.vaid = vaid;
                    MiitIdManager.this.aaid = aaid;
                    // All three ids are read into locals and the fields before shutDown is called
                    // on the supplier.
                    idSupplier.shutDown();
                    LogUtils.i("miit", "isSupport:" + supported + " oaid:" + oaid + " vaid:" + vaid + " aaid:" + aaid);
                    if (miitListener != null) {
                        miitListener.OnIdsAvalid(supported, oaid, vaid, aaid);
                    }
                }
            });
            // This measures only how long InitSdk took to return, not how long the ids took to
            // arrive.
            LogUtils.i("miit", "api time:" + (System.currentTimeMillis() - cur));
            String errorMsg = "";
            // 1008614 does not notify the listener here, so the listener hears only from
            // OnSupport. The other four listed codes report failure with empty ids at once. Any
            // unlisted code is only logged, with an empty message.
            if (ret == 1008614) {
                errorMsg = "信息将会延迟返回";
            } else if (ret == 1008612) {
                errorMsg = "不支持的设备";
                if (miitListener != null) {
                    miitListener.OnIdsAvalid(false, "", "", "");
                }
            } else if (ret == 1008613) {
                errorMsg = "加载配置文件出错";
                if (miitListener != null) {
                    miitListener.OnIdsAvalid(false, "", "", "");
                }
            } else if (ret == 1008611) {
                errorMsg = "不支持的设备厂商";
                if (miitListener != null) {
                    miitListener.OnIdsAvalid(false, "", "", "");
                }
            } else if (ret == 1008615) {
                errorMsg = "反射调用出错";
                if (miitListener != null) {
                    miitListener.OnIdsAvalid(false, "", "", "");
                }
            }
            LogUtils.i("miit", "ErrorCode:" + ret + " errorMsg:" + errorMsg);
        } catch (Exception e) {
            // An exception from the SDK calls also reports failure with empty ids, so the caller
            // still gets an answer.
            LogUtils.logException(e);
            if (miitListener != null) {
                miitListener.OnIdsAvalid(false, "", "", "");
            }
        }
    }

    /**
     * A null or empty cached id comes back as an empty string.
     */
    public String getOaid() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    public String getVaid() {
        return TextUtils.isEmpty(vaid) ? "" : vaid;
    }

    public String getAaid() {
        return TextUtils.isEmpty(aaid) ? "" : aaid;
    }
}
