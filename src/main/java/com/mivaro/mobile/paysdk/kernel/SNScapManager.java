/*
 * Opens the generic WapActivity on a given URL through a lazily created singleton that holds no
 * other state.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.wap.WapActivity;

/*
 * 类名: SNScapManager
 * 描述： Scap侧相关管理类
 *
 */
public class SNScapManager {

    public static SNScapManager scapManagerInstance;

    public synchronized static SNScapManager getInstance() {
        if (scapManagerInstance == null) {
            scapManagerInstance = new SNScapManager();
        }
        return scapManagerInstance;
    }

    /**
     * Scap统一调用口，可以跳转相关的Wap页面
     *
     * @param context
     * @param loadUrl
     */
    public void jumpToScapPage(Context context, String loadUrl) {
        LogUtils.d(SNScapManager.class.getSimpleName(), "jumpToScapPage: " + loadUrl);
        // Unlike SNPayH5Manager, this appends no source or backUrl and sets no flag or listener;
        // the url is passed as given under "url".
        Intent intent = new Intent(context, WapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", loadUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
