/*
 * Builds and sends the loan module's verification requests: authentication status, filling in
 * personal info, ID-card photo verification and face verification. Each payload is assembled as
 * JSON, encrypted with EPAEncryptProxy, form-encoded by paramsToString and handed to
 * HSLoanVolleyUtil, which adds the shared headers and queues it. The two photo methods wrap the
 * server result in a BasicBean and drop successful responses once the calling activity is
 * destroyed. A failed face upload goes to a LivenessErrorListener, whose retry button calls
 * sendAuthSTRequest again with the same arguments, so the upload can be resent repeatedly.
 */
package com.mivaro.mobile.epa.heshenloan.presenter;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanModuleInfoUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanUrlUtils;
import com.mivaro.mobile.epa.heshenloan.bean.BasicBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HSLoanPresenter {

    public HSLoanPresenter() {
    }

    /**
     * 获取认证状态
     *
     * @param listener
     */
    public void sendAuthStatusRequest(Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        // A POST with a null body, so only the common headers from HSLoanVolleyUtil identify the
        // caller.
        HSLoanVolleyUtil.addRequest(new NetworkBeanRequest(Request.Method.POST, HSLoanUrlUtils.getAuthStatusUrlNew(), null, listener, errorListener));
    }

    /**
     * 填写信息
     *
     * @param name
     * @param id
     * @param listener
     */
    public void sendFillInfoRequest(String name, String id, UomBean uomBean, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener, UomBean uomBeanUpdate) {

        // Holds the single form field "data", which carries the whole encrypted JSON.
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject();
            data.put("aesLoginPassword", "");
            data.put("aesSimplePaymentPassword", "");
            data.put("bindMobile", "");
            data.put("ignoreIdExceedCheck", "");
            data.put("remainIdCardFlag", "");
            data.put("tunnelData", "");
            // Only name, ID number, authentication source and host IP vary per call; every other
            // field is a fixed value.
            data.put("activeSource", HSLoanModuleInfoUtil.getAuthSourceNo());
            data.put("existSimplePsw", "0");
            data.put("userName", name);
            data.put("idType", "131000000010");
            data.put("idNo", id);
            data.put("province", "江苏");
            data.put("city", "南京");
            data.put("district", "玄武");
            data.put("address", "和平路");
            data.put("occupation", "职员");
            data.put("ip", DeviceInfoUtil.getHostIp());
            // If building or encrypting the JSON throws, the empty catch below swallows it and
            // params stays empty, so paramsToString sends a null body.
            params.put("data", EPAEncryptProxy.pbeLocalEncrypt(data.toString()));
        } catch (Exception e) {
        }

        NetworkBeanRequest request = new NetworkBeanRequest(Request.Method.POST, HSLoanUrlUtils.getFillInfoUrl(), paramsToString(params), listener, errorListener);
        // The request carries uomBeanUpdate; the uomBean parameter is not attached.
        request.setUomObject(uomBeanUpdate);
        HSLoanVolleyUtil.addRequest(request);
    }

    /**
     * 上传点击照片姓名身份证认证
     *
     * @param activity
     * @param authSourceNo
     * @param bodyProps
     * @param photoSource
     * @param callback
     * @param uomBeanUpdate
     */

    public void sendAuthIdSTRequest(final Activity activity, String authSourceNo, Map<String, String> bodyProps, String photoSource, final IAdvancedReqResult callback, UomBean uomBeanUpdate) {
        // The endpoint is built per call from the trade server's base URL plus a fixed path.
        String URL_ID_AZ_VERIFY = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade)
                + "idCardFaceVerify/idCardVerifyAndApply";

        Map<String, String> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject();
            // The front and back image ids come from bodyProps, so a null map throws inside the
            // try and leaves params empty.
            data.put("frontObjectId", bodyProps.get("frontObjectId"));
            data.put("backObjectId", bodyProps.get("backObjectId"));
            data.put("frontFile", "");
            data.put("backFile", "");
            data.put("authSourceNo", authSourceNo);
            data.put("terminalNo", "45");
            data.put("photoSource", photoSource);
            data.put("egoAppToken", RiskInfoProxy.getDfpToken());
            params.put("data", EPAEncryptProxy.pbeLocalEncrypt(data.toString()));
        } catch (Exception e) {
        }

        // The success path checks whether the activity is alive; the error path below does not, so
        // failures reach the callback even after the activity is gone.
        NetworkBeanRequest request = new NetworkBeanRequest(URL_ID_AZ_VERIFY, paramsToString(params), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean response) {
                if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                    return;
                }
                BasicBean bean = new BasicBean(response.result);
                // Only response.result is passed to BasicBean; any other fields of the NetworkBean
                // are not forwarded.
                callback.success(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError becomes a display message through VolleyErrorHelper before it
                // reaches the callback.
                callback.fail(VolleyErrorHelper.getMessage(error));
            }
        });
        request.setUomObject(uomBeanUpdate);
        HSLoanVolleyUtil.addRequest(request);
    }

    /**
     * 上传人脸图片
     *
     * @param activity          当前activity
     * @param authSourceNo      授权来源
     * @param faceObjectId      人脸id
     * @param listener
     * @param uomBeanLivenesfai 失败uom
     */
    public void sendAuthSTRequest(final Activity activity, String authSourceNo, String faceObjectId, final Response.Listener<BasicBean> listener, UomBean uomBeanLivenesfai) {
        // Uses the same base URL as sendAuthIdSTRequest, with the face-verification path.
        String URL_INIT_AZ_Verify = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade)
                + "idCardFaceVerify/faceVerifyAndApply";

        Map<String, String> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject();
            data.put("faceFile", "");
            data.put("faceObjectId", faceObjectId);
            data.put("authSourceNo", authSourceNo);
            data.put("terminalNo", "45");
            // The payload sends only the uploaded face's object id; faceFile is always empty.
            params.put("data", EPAEncryptProxy.pbeLocalEncrypt(data.toString()));
        } catch (Exception e) {
        }

        // Errors go to a LivenessErrorListener that keeps all the arguments, so its retry button
        // can rebuild this same request.
        NetworkBeanRequest request = new NetworkBeanRequest(URL_INIT_AZ_Verify, paramsToString(params), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean response) {
                if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                    return;
                }
                BasicBean bean = new BasicBean(response.result);
                listener.onResponse(bean);
            }
        }, new LivenessErrorListener(this, activity, authSourceNo, faceObjectId, listener, uomBeanLivenesfai));
        request.setUomObject(uomBeanLivenesfai);
        HSLoanVolleyUtil.addRequest(request);
    }

    /**
     * Turns a map into an application/x-www-form-urlencoded body, encoding each key and value as
     * UTF-8.
     */
    public static String paramsToString(Map<String, String> params) {
        // A null or empty map gives null, meaning no body at all.
        if (params == null || params.size() <= 0) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped, so a map holding only such entries
                // yields an empty string rather than null.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // For {"data": "a b"} this appends "data=a+b&"; the trailing '&' is kept on the
                // last pair.
                body.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=').append(URLEncoder.encode(entry.getValue(), "utf-8")).append('&');
            }
            return body.toString();
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is always supported by the JVM, so this branch only satisfies the checked
            // exception.
            throw new RuntimeException("Encoding not supported: " + "utf-8", uee);
        }
    }

    /**
     * Callback for sendAuthIdSTRequest: success gets the wrapped result, fail gets a readable
     * error message.
     */
    public interface IAdvancedReqResult {
        void success(BasicBean result);

        void fail(String s);
    }

}
