/*
 * Starts the set or reset pay-password flow with the IDs passed in the launch extras, then
 * finishes. It returns RESULT_OK on success, and 10002 on failure or cancel. The EPA channel goes
 * through PayPwdManagerUtils and other channels ask the host through EbuyRedPacketEntryHelp. The
 * activity closes only when one of these callbacks fires.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketEntryHelp;
import com.mivaro.mobile.epa.ebuyredpacket.utils.PayPwdManagerUtils;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;

public class PayPwdTransferActivity extends Activity{

    /**
     * Reset is used only when no extras arrive at all. With a bundle that lacks the key,
     * getBoolean gives false, so the flow sets a new password instead.
     */
    public boolean resetPayPwd = true;
    /**
     * A bundle without these keys yields null rather than "". startSetPayPwd treats null and empty
     * alike and falls back to its default IDs.
     */
    public String sourceId = "";
    public String emsSourceId = "";

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller receives the activity default, RESULT_CANCELED.
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            resetPayPwd = bundle.getBoolean("isResetPayPwd");
            sourceId = bundle.getString("setSourceId");
            emsSourceId = bundle.getString("setEmsSourceId");
        }
        // The branch depends on the channel code last stored in the shared EbuyRedPacketEntryHelp
        // instance.
        if (EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
            PayPwdManager.SetPayPwdListener payPwdListener = new PayPwdManager.SetPayPwdListener() {
                @Override
                public void response(boolean isSetSuccess) {
                    if (isSetSuccess) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The same code 10002 stands for both failure and cancel, so the caller
                        // cannot tell them apart.
                        setResult(10002);
                        finish();
                    }
                }

                @Override
                public void cancel() {
                    setResult(10002);
                    finish();
                }
            };
            if (resetPayPwd) {
                PayPwdManagerUtils.reSetPayPwd(this, sourceId, emsSourceId, payPwdListener);
            } else {
                PayPwdManagerUtils.setPayPwd(this, sourceId, emsSourceId, payPwdListener);
            }
        } else {
            // The host reports only a success flag, so there is no separate cancel path on this
            // channel. If no host callback is registered, the forwarding call does nothing.
            EbuyRedPacketEntryHelp.getInstance().onNeedSetPayPassword(PayPwdTransferActivity.this, new EbuyRedPacketProxy.OnExternalCallBackResult() {
                @Override
                public void onCallBackResult(boolean isSuccess) {
                    if (isSuccess) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(10002);
                        finish();
                    }
                }
            });

        }
    }
}
