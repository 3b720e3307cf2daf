package com.mivaro.epa_plugin.account;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.assets.withdraw.WithdrawApi;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Asks the account service whether the user's balance account is open
 * (queryUserAuthAndLevelByUserNo) and hands its "status" ("0" not yet authorized, "1" open) and
 * "authFlag" to the listener. A failed query shows its message and calls nothing.
 */
public class AccountStatusHelper {

    public interface AccountStatusListener {
        void IUserAccountStatus(String status, String authFlag);
    }

    public static AccountStatusHelper instance;

    public static synchronized AccountStatusHelper getInstance() {
        if (instance == null) {
            instance = new AccountStatusHelper();
        }
        return instance;
    }

    public void checkStatus(final Activity activity, final AccountStatusListener listener) {
        ProgressViewDialogHelper.getInstance().show(activity);
        new WithdrawApi().queryUserAuthAndLevel(new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                ProgressViewDialogHelper.getInstance().dismiss();
                if (response == null) {
                    return;
                }
                if (!"0000".equals(response.getResponseCode())) {
                    if (!TextUtils.isEmpty(response.getResponseMsg())) {
                        ToastUtil.showMessage(response.getResponseMsg());
                    }
                    return;
                }
                JSONObject json = response.getJson();
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = json;
                }
                if (listener != null) {
                    listener.IUserAccountStatus(data.optString("status"), data.optString("authFlag"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressViewDialogHelper.getInstance().dismiss();
                ToastUtil.showMessage(NetErrorMessages.getErrorMessage(error));
            }
        });
    }
}
