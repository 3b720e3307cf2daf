// Stand-in for the app-security scanning SDK (com.ijm.security; not served by any registry): the types pay-epa implements.
package com.ijm.security.api;

import com.ijm.security.bean.BaseInfoAPP;

import java.util.List;

/** Progress and results of a scan of the installed apps. */
public interface ScanningListener {
    void scanningProcess(int current, int total, BaseInfoAPP app);

    void scanningSuccess(List<BaseInfoAPP> apps);

    void scanningFoundDangerApp(List<BaseInfoAPP> dangerApps);
}
