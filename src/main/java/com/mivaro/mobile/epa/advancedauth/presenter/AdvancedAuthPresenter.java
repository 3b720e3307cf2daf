/*
 * Builds and enqueues three authentication calls to the FTIS2 "basic" server: a status query, a
 * face-verification apply and an ID-card OCR check. Each one creates a NetworkBeanRequest and
 * gives it the shared headers from AdvancedVolleyUtil before it is added to the
 * VolleyRequestController queue. On success the NetworkBean result is wrapped in a BasicBean. The
 * face request's errors go to a RetryErrorListener, which can call sendAuthSTRequest again with
 * the same arguments.
 */
package com.mivaro.mobile.epa.advancedauth.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthEncryptUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdvancedAuthPresenter {


    /**
     * Only sendAuthIdSTRequest uses this: success receives the parsed bean, and fail receives a
     * readable message built from the VolleyError.
     */
    public interface IAdvancedReqResult {

        void success(BasicBean bean);

        void fail(String errorMessage);

    }

    /**
     * The body is "data=" plus the URL-encoded JSON {"authSourceNo": ...}, sent unencrypted.
     * Neither response path checks whether any activity is still alive.
     */
    public void sendAuthStatusRequest(Response.Listener<BasicBean> listener, Response.ErrorListener errorListener) {
        Map<String, String> formMap = new HashMap<>();
        formMap.put("authSourceNo", ModuleInfoUtil.getAuthSourceNo());
        JSONObject jsonObject = new JSONObject(formMap);
        String realURL = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "advancedAuth/queryUserIdentityVerifyStatus.do";

        final NetworkBeanRequest request = new NetworkBeanRequest(realURL,
                "data=" + URLEncoder.encode(jsonObject.toString()),
                new com.android.volley.Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        BasicBean bean = new BasicBean(response.getResult());
                        listener.onResponse(bean);
                    }
                }, errorListener);
        // Headers must be attached before enqueueing, because the queue may dispatch the request
        // as soon as it is added.
        AdvancedVolleyUtil.addRequestHeader(request);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * The JSON of image id, auth source and terminal "45" is encrypted into the POST body.
     */
    public void sendAuthSTRequest(final UomBean uomBean, final Activity activity, final String authSourceNo,
                                  final String imageObjectId, final Response.Listener<BasicBean> listener) {
        String realURL = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "advancedRealAuth/applyByFaceVerifyST.do";

        JSONObject paramObject = new JSONObject();
        // An exception thrown by put is swallowed, so the request is still sent with whichever
        // fields were added before it.
        try {
            paramObject.put("imageObjectId", imageObjectId);
            paramObject.put("authSourceNo", authSourceNo);  //认证渠道
            paramObject.put("terminalNo", "45");            //移动端
        } catch (Exception e) {
        }
        final NetworkBeanRequest request = new NetworkBeanRequest(realURL,
                AdvancedAuthEncryptUtil.getPbeLocalEncryptPostBody(paramObject.toString()),
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        // Drops the reply when the calling activity is destroyed, so the listener
                        // never runs against a dead screen.
                        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                            return;
                        }
                        BasicBean bean = new BasicBean(response.result);
                        listener.onResponse(bean);
                    }
                }, new RetryErrorListener(this, uomBean, activity, authSourceNo, imageObjectId, listener));

        request.setUomObject(uomBean);
        AdvancedVolleyUtil.addRequestHeader(request);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * The front, back and front-crop object ids are read from objectIds; missing keys give null
     * values. The body is encrypted the same way as in the face request.
     */
    public void sendAuthIdSTRequest(final Activity activity, final String authSourceNo, Map<String, String> objectIds, String photoSource,
                                    final IAdvancedReqResult callback, final UomBean uomBean) {
        String realURL = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic)
                + "advancedRealAuth/idCardOcrAndVerifyForMobile.do";

        JSONObject params = new JSONObject();
        try {
            params.put("frontObjectId", objectIds.get("frontObjectId"));  // 正面照片图片ID
            params.put("backObjectId", objectIds.get("backObjectId"));  //反面照片图片ID
            params.put("frontCutObjectId", objectIds.get("frontCutObjectId"));  //正面照片裁切区域图片ID
            params.put("backCutObjectId", "");
            params.put("sceneSource", "04");
            params.put("authSourceNo", authSourceNo);  //认证渠道
            params.put("terminalNo", "45");            //移动端
            params.put("photoSource", photoSource);  //照片来源
            params.put("egoAppToken", RiskInfoProxy.getDfpToken());
        } catch (Exception e) {
        }

        final NetworkBeanRequest request = new NetworkBeanRequest(realURL,
                AdvancedAuthEncryptUtil.getPbeLocalEncryptPostBody(params.toString()),
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                            return;
                        }
                        BasicBean bean = new BasicBean(response.result);
                        // On "A544" the ID-card scanner is closed, the progress dialog dismissed
                        // and the server message shown with a single "确定" button. Neither success
                        // nor fail is called on the callback in this case.
                        if ("A544".equals(bean.getResponseCode())) {
                            STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
                            ProgressViewDialog.getInstance().dismissProgressDialog();
                            CustomAlertDialog.showNoTitleRightBtn(activity.getFragmentManager(), bean.getResponseMsg(), "确定", null, false);
                        } else {
                            callback.success(bean);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the face request, an error here is not retried; it goes straight to the
                // callback as text.
                callback.fail(VolleyErrorHelper.getMessage(error));
            }
        });

        request.setUomObject(uomBean);
        AdvancedVolleyUtil.addRequestHeader(request);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}
