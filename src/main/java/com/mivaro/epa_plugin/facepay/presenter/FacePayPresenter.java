/*
 * Connects a FacePayView to a FacePayService. Each public action forwards to the service together
 * with one of the listener fields, and each listener turns the response code into a view callback
 * or a toast. queryStatus leads to statusListener, validateSpwd to spwdListener, openBySms to
 * smsListener and openFacePay to openListener; on code 3616 that listener chains into submitAudit,
 * whose reply reaches auditListener. All five calls share errorListener. The success listeners
 * ignore a null response and any reply that arrives once the view's activity is no longer valid.
 */
package com.mivaro.epa_plugin.facepay.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacePayPresenter {
    public final FacePayService service;
    public final FacePayView view;

    public FacePayPresenter(FacePayView view, FacePayService service) {
        this.view = view;
        this.service = service;
    }

    public void openBySms(JSONObject jsonObject) {
        service.openBySms(jsonObject, smsListener, errorListener);
    }

    public void queryStatus() {
        service.queryStatus(statusListener, errorListener);
    }

    public void validateSpwd(String password, String pwdType) {
        service.validateSpwd(password, pwdType, spwdListener, errorListener);
    }

    public void openFacePay(JSONObject json) {
        service.openFacePay(json, openListener, errorListener);
    }

    /**
     * Adds the token to the caller's map, so the map must accept put, then copies every entry into
     * a JSON object. For example, {imageAction=a, name=b} with token t becomes
     * {"imageAction":["a"],"name":"b","token":"t"}.
     */
    public void submitAudit(Map<String, String> params, String token) {
        params.put("token", token);
        JSONObject jsonParams = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // imageAction is wrapped in a one-element JSON array, while every other value is
                // sent as a plain string.
                if ("imageAction".equals(entry.getKey())) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(entry.getValue());
                    jsonParams.put(entry.getKey(), jsonArray);
                } else {
                    jsonParams.put(entry.getKey(), entry.getValue());
                }

            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the partly filled object is still sent for audit.
            e.printStackTrace();
        }
        service.audit(jsonParams, auditListener, errorListener);
    }

    public Response.Listener<ResponseBean2> statusListener = new Response.Listener<ResponseBean2>() {
        // For 0000, a non-empty userAliass array takes priority over auditUserAliass, and only the
        // first element is passed on. If neither array is present, checkLoginAndProceed runs while
        // the progress dialog is still showing.
        @Override
        public void onResponse(ResponseBean2 response) {

            if (response == null || ActivityUtils.isInvalid(view.getActivity2())) {
                return;
            }
            if ("0000".equals(response.getResponseCode())) {
                if (response.getJson() != null && !response.getJson().isNull("userAliass")) {
                    JSONArray userAliasArray = response.getJson().optJSONArray("userAliass");
                    if (userAliasArray != null && userAliasArray.length() > 0) {
                        //KEY值不为空
                        ProgressViewDialogHelper.getInstance().dismiss();
                        view.onUserAlias(userAliasArray.optString(0));
                        return;
                    }
                }
                if (response.getJson() != null && !response.getJson().isNull("auditUserAliass")) {
                    JSONArray auditUserAliasArray = response.getJson().optJSONArray("auditUserAliass");
                    if (auditUserAliasArray != null && auditUserAliasArray.length() > 0) {
                        //KEY值不为空
                        ProgressViewDialogHelper.getInstance().dismiss();
                        view.onAuditAlias(auditUserAliasArray.optString(0));
                        return;
                    }
                }
                view.checkLoginAndProceed();
            } else if ("U002".equals(response.getResponseCode())) {
                ProgressViewDialogHelper.getInstance().dismiss();
                view.onErrorMessage(response.getResponseMsg());
            } else if ("U003".equals(response.getResponseCode())) {
                ProgressViewDialogHelper.getInstance().dismiss();
                view.onAuditPassed();
            } else {
                ProgressViewDialogHelper.getInstance().dismiss();
                ToastUtils.show(response.getResponseMsg());
            }

        }
    };
    public Response.Listener<ResponseBean2> spwdListener = new Response.Listener<ResponseBean2>() {
        // Does not dismiss the progress dialog itself. Success requires both code 0000 and a
        // non-null spwdSessionId, and the whole bean is handed on to registerLoginListener. A
        // failure code with an empty message does nothing at all.
        @Override
        public void onResponse(ResponseBean2 response) {

            if (response == null || ActivityUtils.isInvalid(view.getActivity2())) {
                return;
            }

            if ("0000".equals(response.getResponseCode())) {
                JSONObject json = response.getJson();
                if (json != null && !json.isNull("spwdSessionId")) {
                    view.registerLoginListener(response);
                } else {
                    view.onDataError();
                    ToastUtils.show("数据解析出了一点错误");
                }
            } else if (!TextUtils.isEmpty(response.getResponseMsg())) {
                view.onDataError();
                ToastUtils.show(response.getResponseMsg());
            }

        }
    };
    public Response.Listener<ResponseBean2> openListener = new Response.Listener<ResponseBean2>() {
        // Dismisses the dialog before the validity guard, so it closes even when the activity is
        // gone. needSms "1" is checked before the response code and wins even over 0000. A reply
        // without JSON only shows a toast, whatever its code.
        @Override
        public void onResponse(ResponseBean2 response) {
            ProgressViewDialogHelper.getInstance().dismiss();


            if (response == null || ActivityUtils.isInvalid(view.getActivity2())) {
                return;
            }
            JSONObject json = response.getJson();
            if (json == null) {
                ToastUtils.show("数据解析出了一点错误");
                return;
            }
            if ("1".equals(json.optString("needSms"))) {
                view.onNeedSms();
            } else if ("0000".equals(response.getResponseCode())) {
                view.onSuccess();
            } else if ("3601".equals(response.getResponseCode())) {
                view.onNeedVerify();
            } else if ("3602".equals(response.getResponseCode())) {
                view.onNeedSms();
            } else if ("3616".equals(response.getResponseCode())) {
                // Code 3616 sends an audit using the view's request params and the token from the
                // reply, or an empty string when the reply has no token.
                String token = "";
                try {
                    if (json.has("token")) {
                        token = response.getJson().getString("token");
                    }
                } catch (Exception e) {
                }
                submitAudit(view.getRequestParams(), token);
            } else if (!TextUtils.isEmpty(response.getResponseMsg())) {
                ToastUtils.show(response.getResponseMsg());
            }


        }
    };
    public Response.Listener<ResponseBean2> smsListener = new Response.Listener<ResponseBean2>() {
        // Dismisses the dialog first, then reports success only for 0000; any other code just
        // shows its message, if there is one.
        @Override
        public void onResponse(ResponseBean2 response) {
            ProgressViewDialogHelper.getInstance().dismiss();

            if (response == null || ActivityUtils.isInvalid(view.getActivity2())) {
                return;
            }

            if ("0000".equals(response.getResponseCode())) {
                view.onSuccess();
            } else if (!TextUtils.isEmpty(response.getResponseMsg())) {
                ToastUtils.show(response.getResponseMsg());
            }
        }
    };
    public Response.Listener<ResponseBean2> auditListener = new Response.Listener<ResponseBean2>() {
        // Unlike openListener and smsListener, this listener does not dismiss the progress dialog.
        @Override
        public void onResponse(ResponseBean2 response) {

            if (response == null || ActivityUtils.isInvalid(view.getActivity2())) {
                return;
            }
            Logger.logDebug("auditFacePay", "response:" + response);
            if ("0000".equals(response.getResponseCode())) {
                view.onAuditPassed();
            } else if (!TextUtils.isEmpty(response.getResponseMsg())) {
                ToastUtils.show(response.getResponseMsg());
            }

        }
    };

    public static FacePayView getView(FacePayPresenter presenter) {
        return presenter.view;
    }

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        // Only hides the dialog and writes a debug log. The view gets no callback, so a failed
        // network call shows the user no message.
        @Override
        public void onErrorResponse(VolleyError error) {
            // 隐藏加载框
            ProgressViewDialogHelper.getInstance().dismiss();

            String errorMessage = "FacePayPresenter error";
            if (error != null) {
                errorMessage = new StringBuilder().append("FacePayPresenter ").append(error.getMessage()).toString();
            }
            Logger.logDebug("dbg", errorMessage);
        }
    };

    /**
     * Implemented by FacePayRemote. Each method hands its result to the listener pair it receives
     * rather than returning a value.
     */
    public interface FacePayService {
        void validateSpwd(String password, String pwdType, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener);

        void openBySms(JSONObject jsonObject, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener);

        void openFacePay(JSONObject jsonObject, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener);

        void audit(JSONObject jsonObject, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener);

        void queryStatus(Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener);

    }

    /**
     * getActivity2 is what the listeners check for validity before they touch the view, and
     * getRequestParams supplies the map that submitAudit sends after a 3616 reply.
     */
    public interface FacePayView {

        void checkLoginAndProceed();

        void onErrorMessage(String message);

        Activity getActivity2();

        void registerLoginListener(ResponseBean2 bean);

        void onNeedVerify();

        void onNeedSms();

        void onUserAlias(String userAlias);

        void onAuditAlias(String userAlias);

        void onSuccess();

        void onDataError();

        void onAuditPassed();

        Map<String, String> getRequestParams();
    }
}
