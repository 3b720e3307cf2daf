package com.mivaro.mobile.paysdk.kernel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A cashier reply that carries a signature is checked against the HMAC of its sorted fields: a
 * reply whose signature does not match is turned into the "server busy" error N112.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplySignatureTest {

    private static JSONObject reply(String signature) throws Exception {
        JSONObject json = new JSONObject();
        json.put("responseCode", "0000");
        json.put("responseMsg", "ok");
        json.put("responseData", JSONObject.NULL);
        json.put("signature", signature);
        return json;
    }

    @Test
    public void tamperedReplyBecomesServerBusy() throws Exception {
        CashierBean bean = new CashierBean(reply("0123456789abcdef"));

        assertEquals("N112", bean.getResponseCode());
    }

    @Test
    public void correctlySignedReplyKeepsItsCode() throws Exception {
        String signed = new FunctionUtils().sortResponseParam(reply("x"));
        String signature = CashierBeanRequest.computeSignature(signed);

        CashierBean bean = new CashierBean(reply(signature));

        assertEquals("0000", bean.getResponseCode());
    }
}
