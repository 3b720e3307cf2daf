/*
 * Singleton that sends a bank delegate request built from three Bundle strings and reports the
 * reply through BusinessDelegateListener. A non-null response is logged and then passed on as
 * SUCCESS with its text. A null response becomes FAILURE with null data.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.businessdelegate.net.BusinessDelegateNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;

public class SNBusinessSignManager {
    public static SNBusinessSignManager instance;

    public static synchronized SNBusinessSignManager getInstance() {
        if (instance == null) {
            instance = new SNBusinessSignManager();
        }
        return instance;
    }

    /**
     * The bundle must be non-null. Missing "url", "secFieldName" or "secFieldValue" keys are sent
     * as empty strings. A null delegateListener means the response is dropped unlogged.
     */
    public void executeBusinessDelagate(final Bundle bundle, final BusinessDelegateListener delegateListener) {
        BusinessDelegateNetDataHelper<String> helper = new BusinessDelegateNetDataHelper<>();
        helper.sendBankDelegateRequest(bundle.getString("url", ""), bundle.getString("secFieldName", ""), bundle.getString("secFieldValue", ""), new NetDataListener<String>() {
            @Override
            public void onUpdate(String s) {
                if (delegateListener != null) {
                    if (s != null) {
                        SnStatisticUtils.log("商业委托回调", bundle.getString("url", ""), bundle.getString("secFieldValue", ""), s);
                        delegateListener.onDelegateCallBack(KernelConfig.SDKResult.SUCCESS, s);
                    } else {
                        delegateListener.onDelegateCallBack(KernelConfig.SDKResult.FAILURE, s);
                    }

                }
            }
        });
    }

    public interface BusinessDelegateListener {
        void onDelegateCallBack(KernelConfig.SDKResult result, String data);
    }

}
