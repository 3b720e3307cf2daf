/*
 * Sends five home-screen requests (app icons, permission check, verification status, closing
 * channel verification, my-page configuration) through the shared Volley queue and reports their
 * results to the one HomeView set through setView. Each method builds a small JSON payload from
 * the channel source, encrypts it in every case except the my-page request, and URL-encodes the
 * result into a "data=" value. Responses whose code is "0000" go to the success callback. Other
 * codes and network errors go to the matching failure callback, with text taken from the response
 * or from NetErrorMessages. The view is read when each response arrives, not when the request is
 * sent.
 */
package com.mivaro.epa_plugin.home.presenter;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.home.b.VerifyChannelData;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.RsaHelper;
import com.mivaro.epa_plugin.utils.storage.PreferenceStore;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter {
    public final String tag = "HomePresenter";
    /**
     * Single listener for all five requests; responses that arrive while it is null are dropped
     * without any callback.
     */
    public HomeView view;

    /**
     * Each request pairs a success callback with a failure callback, except the permission check.
     * That check uses onPermissionDenied only for an explicit refusal, and onPermissionCheckDone
     * for every other non-null response and for network errors.
     */
    public interface HomeView{
        void onIconLoaded(JSONObject json);
        void onIconFailed(String message);

        void onPermissionCheckDone();//无论成功失败都走的完成逻辑
        void onPermissionDenied(String message);

        void onVerifyStatusLoaded(JSONObject json);
        void onVerifyFailed(String message);

        void onCloseChannelLoaded(JSONObject json);
        void onCloseChannelFailed(String message);

        void onMyPageLoaded(JSONObject json);
        void onMyPageFailed(String message);

    }

    /**
     * May be set to null to stop callbacks; requests already queued still run, but their results
     * are ignored.
     */
    public void setView(HomeView view) {
        this.view = view;
    }

    /**
     * 获取首页图标
     * @param iconType 图标类型
     */
    public void loadAppIcon(String iconType){

        // Endpoint is the mgmt server base URL from Environment_Config plus a fixed path.
        String urlPre = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.mgmt)
                + "icon/getAppIconByType.do";
        JSONObject json = new JSONObject();
        try {
            // Payload carries the requested iconType and the channel name; getChannelSource() is
            // dereferenced here, so it must not be null.
            json.put("iconType", iconType);
            json.put("channelName", EpaPluginConfig.getChannelSource().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts as a bare "data=" so that, if encryption or encoding throws, the request still
        // goes out with an empty data value.
        String enc = "data=";
        try {
            // The JSON text is encrypted with RsaHelper's public-key routine and then URL-encoded
            // as UTF-8 so it can sit in a data= form value.
            enc = "data="
                    + URLEncoder.encode(RsaHelper.encryptWithPublicKey(json.toString()),
                    "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Sent as POST with enc given as the body argument; the listener receives a ResponseBean2.
        PluginRequest request = new PluginRequest(Request.Method.POST,
                urlPre,
                new Response.Listener<ResponseBean2>() {
                    @Override
                    public void onResponse(ResponseBean2 res) {
                        if(view==null){
                            return;
                        }
                        // A null response produces no callback at all, so the view gets neither a
                        // loaded nor a failed signal.
                        if (res == null) {
                            return;
                        }
                        // Only the response code "0000" counts as success; any other code,
                        // including a null one, routes to onIconFailed.
                        if ("0000".equals(res.getResponseCode())) {
                            // 获取数据成功
                            view.onIconLoaded(res.getJson());

                        } else {
                            // Concatenating with "" turns a null message into the text "null"
                            // rather than passing null.
                            view.onIconFailed("" + res.getResponseMsg());
                            return;
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(view==null){
                            return;
                        }
                        // Network and HTTP failures are turned into display text by
                        // NetErrorMessages.
                        view.onIconFailed(NetErrorMessages.getErrorMessage(error));

                    }
                }, enc);
        // The request completes asynchronously on the shared queue, so this method returns before
        // any view callback runs.
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }

    /**
     * 权限检查
     */
    public void loadPermissions() {

        // The permission check uses the mgmt server, and its path ends in "?" because the payload
        // is appended as a query string.
        String urlPre = Environment_Config.getInstance().getFTIS2Url(true,
                Environment_Config.FTIS2ServerName.mgmt)
                + "applicationPermissions/applicationPermissions?";
        JSONObject json = new JSONObject();
        try {
            // channelName is sent only when the channel source is non-empty, and packageName only
            // when a context is configured, so the payload may be an empty object.
            if (!TextUtils.isEmpty(EpaPluginConfig.getChannelSource())) {
                json.put("channelName", EpaPluginConfig.getChannelSource());
            }
            // 上送包名
            if (EpaPluginConfig.getContext() != null) {
                json.put("packageName", EpaPluginConfig.getContext().getPackageName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String enc = "data=";
        try {
            enc = "data="
                    + URLEncoder.encode(RsaHelper.encryptWithPublicKey(json.toString()),
                    "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the other calls, the URL itself carries the data, for example base path + "?" +
        // "data=" + encoded ciphertext, and the constructor used takes no method or body.
        PluginRequest request = new PluginRequest(urlPre + enc,
                new Response.Listener<ResponseBean2>() {
                    @Override
                    public void onResponse(ResponseBean2 res) {
                        if(view==null){
                            return;
                        }
                        if (res == null) {
                            return;
                        }
                        // 不管是否成功, 都保存起来
                        PreferenceStore.getInstance().put("verify_channel_data",
                                res.getJson().toString());

                        // A denial needs both a "0000" code and allowed equal to the string
                        // "false". A non-success code, a missing allowed value or any other text
                        // falls through to onPermissionCheckDone.
                        if ("0000".equals(res.getResponseCode())) {
                            VerifyChannelData verifyChannel = new VerifyChannelData(res.getJson());
                            if("false".equals(verifyChannel.allowed)){
                                // Returns right away so a denied check does not also report
                                // completion.
                                view.onPermissionDenied(verifyChannel.message);
                                return;
                            }
                        }
                        view.onPermissionCheckDone();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(view==null){
                            return;
                        }
                        // A network error is handled like a passed check: the flow continues
                        // through onPermissionCheckDone with no denial message.
                        view.onPermissionCheckDone();
                    }
                });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Queries verification status from the basic server; the payload holds only channelCode and is
     * encrypted with CryptoUtils rather than RsaHelper.
     */
    public void loadVerifyStatus() {
        String urlPre = Environment_Config.getInstance().getFTIS2Url(true,
                Environment_Config.FTIS2ServerName.basic)
                + "fmcap/queryVerifyStatusFacadeImpl.do";
        JSONObject json = new JSONObject();
        try {
            json.put("channelCode", EpaPluginConfig.getChannelSource());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String enc = "data=";
        try {
            enc = "data="
                    + URLEncoder.encode(CryptoUtils.encrypt(json.toString()),
                    "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PluginRequest request = new PluginRequest(Request.Method.POST,
                urlPre,
                new Response.Listener<ResponseBean2>() {
                    @Override
                    public void onResponse(ResponseBean2 res) {
                        if(view==null){
                            return;
                        }
                        // A null response is skipped and no callback fires.
                        if (res != null) {
                            // The full response JSON is logged before the code is checked, for
                            // both success and failure.
                            LogUtils.json(res.getJson().toString());

                            if ("0000".equals(res.getResponseCode())) {
                                view.onVerifyStatusLoaded(res.getJson());

                            } else {
                                // The server message is passed as is and may be null, unlike
                                // loadAppIcon, which prefixes it with an empty string.
                                view.onVerifyFailed(res.getResponseMsg());
                                return;
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(view==null){
                            return;
                        }
                        view.onVerifyFailed(NetErrorMessages.getErrorMessage(error));

                    }
                }, enc);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same request shape as loadVerifyStatus, sent to the close-verify path on the basic server,
     * with results going to the onCloseChannel callbacks.
     */
    public void closeChannelVerify() {
        String urlPre = Environment_Config.getInstance().getFTIS2Url(true,
                Environment_Config.FTIS2ServerName.basic)
                + "fmcap/closeChannelVerifyFacadeImpl.do";
        JSONObject json = new JSONObject();
        try {
            json.put("channelCode", EpaPluginConfig.getChannelSource());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String enc = "data=";
        try {
            enc = "data="
                    + URLEncoder.encode(CryptoUtils.encrypt(json.toString()),
                    "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PluginRequest request = new PluginRequest(Request.Method.POST,
                urlPre,
                new Response.Listener<ResponseBean2>() {
                    @Override
                    public void onResponse(ResponseBean2 res) {
                        if(view==null){
                            return;
                        }
                        if (res != null) {
                            LogUtils.json(res.getJson().toString());

                            if ("0000".equals(res.getResponseCode())) {
                                view.onCloseChannelLoaded(res.getJson());

                            } else {
                                view.onCloseChannelFailed(res.getResponseMsg());
                                return;
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(view==null){
                            return;
                        }
                        view.onCloseChannelFailed(NetErrorMessages.getErrorMessage(error));

                    }
                }, enc);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the channel's my-page configuration from the basic server; getChannelSource() must
     * be non-null because toString() is called on it.
     */
    public void loadMyPage() {

        String urlPre = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic)
                + "myPage/getChannelMyPageConfNew.do";
        JSONObject json = new JSONObject();
        try {
            json.put("channelName", EpaPluginConfig.getChannelSource().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String enc = "data=";
        try {
            // This payload is only URL-encoded, not encrypted, so the server receives the plain
            // JSON text in data; if encoding throws, enc stays a bare "data=".
            enc = "data="
                    + URLEncoder.encode(json.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Response handling matches loadVerifyStatus: log, then "0000" to onMyPageLoaded and any
        // other code to onMyPageFailed.
        PluginRequest request = new PluginRequest(Request.Method.POST,
                urlPre,
                new Response.Listener<ResponseBean2>() {
                    @Override
                    public void onResponse(ResponseBean2 res) {
                        if(view==null){
                            return;
                        }
                        if (res != null) {
                            LogUtils.json(res.getJson().toString());

                            if ("0000".equals(res.getResponseCode())) {
                                view.onMyPageLoaded(res.getJson());

                            } else {
                                view.onMyPageFailed(res.getResponseMsg());
                                return;
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(view==null){
                            return;
                        }
                        view.onMyPageFailed(NetErrorMessages.getErrorMessage(error));

                    }
                }, enc);
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }

    /**
     * Static and not final, so one value is shared by every instance and can be reassigned from
     * anywhere.
     */
    public static String trueFlag = "true";
}
