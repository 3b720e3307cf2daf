package com.mivaro.epa_plugin.assets.withdraw;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.mivaro.epa_plugin.account.paymanage.PayOrderRequest;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;

import org.json.JSONObject;

/**
 * Checks the payment password for the password screen and reports to its handler: what 0 with the
 * user's simple-password status ("1" simple), what 1 with the sign of a passed check, what 2 with
 * the message of a failed one.
 */
public class PwdCheckPresenter {
    public static final int MSG_PWD_TYPE = 0;
    public static final int MSG_CHECK_OK = 1;
    public static final int MSG_CHECK_FAIL = 2;

    private final Handler resultHandler;
    private final PayOrderRequest request = new PayOrderRequest();

    public PwdCheckPresenter(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Reports whether the user pays with the six-digit simple password. */
    public void queryPwdType() {
        send(MSG_PWD_TYPE, UserInfoUtils.getSimplepwdStatus2());
    }

    /**
     * @param entry     "1" from the simple (six-digit) entry, "2" from the full password entry
     * @param password  the password as typed; only its digest is sent
     * @param dataExtra the caller's data, returned with the sign when none comes back
     */
    public void checkPassword(String entry, String password, final String dataExtra) {
        if (TextUtils.isEmpty(password)) {
            send(MSG_CHECK_FAIL, null);
            return;
        }
        String pwdType = "1".equals(entry) ? "1" : "0";
        request.validatePassword(FunctionUtil.getMD5Str(password), pwdType, new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 result) {
                if (result == null) {
                    send(MSG_CHECK_FAIL, null);
                    return;
                }
                if ("0000".equals(result.getResponseCode())) {
                    JSONObject json = result.getJson();
                    String sign = json == null ? null : json.optString("sign", json.optString("spwdSessionId", null));
                    send(MSG_CHECK_OK, sign != null ? sign : dataExtra);
                } else {
                    send(MSG_CHECK_FAIL, result.getResponseMsg());
                }
            }
        });
    }

    private void send(int what, Object obj) {
        Message message = resultHandler.obtainMessage(what, obj);
        resultHandler.sendMessage(message);
    }
}
