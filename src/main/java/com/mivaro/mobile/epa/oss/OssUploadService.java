/*
 * Talks to the backend and to storage through Volley. Three request methods fetch upload tickets
 * for a list of file extensions, and uploadToOss sends one file's bytes using one ticket. Each
 * ticket request creates a fresh random pass and sends it RSA-encrypted under the server public
 * key, with the JSON body encrypted by that pass. The reply data is then wrapped in OssBean
 * together with the same pass. Tickets are parsed into UploadUrlBean and passed to onSuccess only
 * when their count equals the number requested. Uploads carry requestTag, so a single failure can
 * cancel every upload still queued.
 */
package com.mivaro.mobile.epa.oss;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.config.ConfigNetwork;
import com.mivaro.mobile.epa.oss.model.BasicBean;
import com.mivaro.mobile.epa.oss.model.OssBean;
import com.mivaro.mobile.epa.oss.model.UploadUrlBean;
import com.mivaro.mobile.epa.oss.net.BasicBeanRequest;
import com.mivaro.mobile.epa.oss.net.OSSUploadRequest;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传OSS的服务类
 */

public class OssUploadService extends NetDataHelper {

    /**
     * Tag shared by every upload request. Cancelling it after one failure drops all uploads still
     * pending under it, including those started by other batches.
     */
    public final String requestTag = "upload";

    /**
     * 获取OSS上传的参数
     *
     * @param type     上传OSS业务类型
     * @param fileExts 参数
     */
    public void requestUploadUrl(final String type, final List<String> fileExts, final OSSUtils.ISuccess onSuccess, final OSSUtils.IFail onFail) {
        final String url = ConfigNetwork.getConfigNetwork().ftisUrl + "loginc/uploadFile.do";

        // Created once per call and captured by the response listener, because OssBean is built
        // from the reply with this same pass.
        final String randomPass = EpaEncrypt.createRandomPass();

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("service", "uploadFile"));

            JSONObject jsonObject = new JSONObject();
            // The RSA key field is computed while the JSON holds only the pass. fileExts and
            // businessType are added afterwards, so they travel only inside the data field.
            jsonObject.put("key", randomPass);
            // The second argument is true only when the network type is PRD.
            String key = RSAEncrypt.encryptByFTISPublicKey(jsonObject.toString(),
                    Environment_Config.mNetType.equals(Environment_Config.NetType.PRD));
            params.add(new BasicNameValuePair("key", URLEncoder.encode(key, "UTF-8")));

            jsonObject.put("fileExts", new JSONArray(fileExts));
            jsonObject.put("businessType", type);

            // The JSON encrypted here holds the pass as well as fileExts and businessType, because
            // all three were put into the same object.
            String data = EpaEncrypt.encrypt(randomPass, jsonObject.toString());
            params.add(new BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")));

            BasicBeanRequest basicBeanRequest = new BasicBeanRequest(
                    url, params,
                    new Response.Listener<BasicBean>() {

                        @Override
                        public void onResponse(BasicBean bean) {
                            // Only response code "0000" counts as success. Here the code is read
                            // from the raw bean before it is wrapped in OssBean, whereas the other
                            // two requests read it after wrapping.
                            if ("0000".equals(bean.getResponseCode())) {
                                BasicBean ossBean = new OssBean(randomPass, bean.getJSONObjectData());
                                JSONObject jsonObjectData = ossBean.getJSONObjectData();
                                if (jsonObjectData.has("ossImages")) {
                                    try {
                                        JSONArray jsonArray = jsonObjectData.getJSONArray("ossImages");
                                        List<UploadUrlBean> imgInfo = new ArrayList<UploadUrlBean>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            imgInfo.add(new UploadUrlBean(jsonArray.getJSONObject(i)));
                                        }
                                        // A count mismatch fails the whole batch instead of
                                        // uploading part of it, because OSSUtils pairs tickets
                                        // with files by index.
                                        if (imgInfo.size() == fileExts.size()) {
                                            onSuccess.success(imgInfo);
                                        } else {
                                            onFail.fail("图片个数 不符");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A malformed array element and a missing "ossImages" key
                                        // report the same message.
                                        onFail.fail("sendUploadUrlReq data is wrong");
                                    }
                                } else {
                                    onFail.fail("sendUploadUrlReq data is wrong");
                                }


                            } else {
                                onFail.fail(bean.getResponseMsg());
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors report the message and also close the shared progress
                            // dialog; the response listener never touches the dialog.
                            onFail.fail(VolleyErrorHelper.getMessage(error));

                            ProgressViewDialog.getInstance().dismissProgressDialog();
                        }
                    });
            // The request is queued asynchronously, so this method returns before either listener
            // runs.
            VolleyRequestController.getInstance().addToRequestQueue(basicBeanRequest);
        } catch (Exception e) {
        }


    }


    /**
     * FTPGS获取OSS上传的参数的接口
     *
     * @param fileExts 参数
     */
    public void requestOssAuth(final String type, final List<String> fileExts, final OSSUtils.ISuccess onSuccess, final OSSUtils.IFail onFail) {
        // Uses a different server base and path from requestUploadUrl, chosen through
        // Environment_Config.
        final String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "ossAuth/grantOssAuth.do";

        final String randomPass = EpaEncrypt.createRandomPass();

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            JSONObject jsonObject = new JSONObject();
            // Unlike requestUploadUrl, the pass is RSA-encrypted as a bare string rather than
            // wrapped in JSON, and it is sent as "rpd" without URL encoding.
            String key = RSAEncrypt.encryptByFTISPublicKey(randomPass,
                    Environment_Config.mNetType.equals(Environment_Config.NetType.PRD));
            params.add(new BasicNameValuePair("rpd", key));

            jsonObject.put("fileExts", new JSONArray(fileExts));
            jsonObject.put("businessType", type);

            // Only fileExts and businessType are encrypted here, because the pass is never put
            // into this JSON.
            String data = EpaEncrypt.encrypt(randomPass, jsonObject.toString());
            params.add(new BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")));

            BasicBeanRequest basicBeanRequest = new BasicBeanRequest(
                    url, params,
                    new Response.Listener<BasicBean>() {

                        @Override
                        public void onResponse(BasicBean bean) {
                            // The reply is wrapped first, and the response code and message are
                            // both read from the OssBean.
                            BasicBean ossBean = new OssBean(randomPass, bean.getJSONObjectData());
                            if ("0000".equals(ossBean.getResponseCode())) {
                                JSONObject jsonObjectData = ossBean.getJSONObjectData();
                                if (jsonObjectData.has("ossImages")) {
                                    try {
                                        JSONArray jsonArray = jsonObjectData.getJSONArray("ossImages");
                                        List<UploadUrlBean> imgInfo = new ArrayList<UploadUrlBean>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            imgInfo.add(new UploadUrlBean(jsonArray.getJSONObject(i)));
                                        }
                                        if (imgInfo.size() == fileExts.size()) {
                                            onSuccess.success(imgInfo);
                                        } else {
                                            onFail.fail("图片个数 不符");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onFail.fail("sendUploadUrlReq data is wrong");
                                    }
                                } else {
                                    onFail.fail("sendUploadUrlReq data is wrong");
                                }

                            } else {
                                onFail.fail(ossBean.getResponseMsg());
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onFail.fail(VolleyErrorHelper.getMessage(error));

                            ProgressViewDialog.getInstance().dismissProgressDialog();
                        }
                    });
            VolleyRequestController.getInstance().addToRequestQueue(basicBeanRequest);
        } catch (Exception e) {
        }


    }

    /**
     * Variant for the fviss endpoint. It sends the extensions as "imageList" with no business type
     * and expects the tickets under "authList" instead of "ossImages".
     */
    public void requestUploadAuthority(final List<String> imageList, final OSSUtils.ISuccess onSuccess, final OSSUtils.IFail onFail) {
        final String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "fviss/grantOssUploadAuthority";

        final String randomPass = EpaEncrypt.createRandomPass();

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            JSONObject jsonObject = new JSONObject();
            String key = RSAEncrypt.encryptByFTISPublicKey(randomPass,
                    Environment_Config.mNetType.equals(Environment_Config.NetType.PRD));
            params.add(new BasicNameValuePair("rpd", key));

            jsonObject.put("imageList", new JSONArray(imageList));
            String data = EpaEncrypt.encrypt(randomPass, jsonObject.toString());
            params.add(new BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")));

            BasicBeanRequest basicBeanRequest = new BasicBeanRequest(
                    url, params,
                    new Response.Listener<BasicBean>() {

                        @Override
                        public void onResponse(BasicBean bean) {
                            BasicBean ossBean = new OssBean(randomPass, bean.getJSONObjectData());
                            if ("0000".equals(ossBean.getResponseCode())) {
                                JSONObject jsonObjectData = ossBean.getJSONObjectData();
                                if (jsonObjectData.has("authList")) {
                                    try {
                                        JSONArray jsonArray = jsonObjectData.getJSONArray("authList");
                                        List<UploadUrlBean> imgInfo = new ArrayList<UploadUrlBean>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            imgInfo.add(new UploadUrlBean(jsonArray.getJSONObject(i)));
                                        }
                                        // The tickets must match the number of extensions sent, so
                                        // that OSSUtils can pair them with files by position.
                                        if (imgInfo.size() == imageList.size()) {
                                            onSuccess.success(imgInfo);
                                        } else {
                                            onFail.fail("图片个数 不符");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onFail.fail("sendUploadUrlReq data is wrong");
                                    }
                                } else {
                                    onFail.fail("sendUploadUrlReq data is wrong");
                                }

                            } else {
                                onFail.fail(ossBean.getResponseMsg());
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onFail.fail(VolleyErrorHelper.getMessage(error));

                            ProgressViewDialog.getInstance().dismissProgressDialog();
                        }
                    });
            VolleyRequestController.getInstance().addToRequestQueue(basicBeanRequest);
        } catch (Exception e) {
        }


    }


    /**
     * 图片上传到OSS
     *
     * @param url        图片地址
     * @param imgData    图片数据
     * @param fileName   图片文件名
     * @param outTime    授权使用到期时间
     * @param ossToken   授权令牌
     * @param currentTme 本地时间
     * @param isuccess   成功的回调
     */
    public void uploadToOss(String url, byte[] imgData, String fileName, String outTime, String ossToken,
                            String currentTme, final OSSUtils.IUploadSuccess isuccess, final OSSUtils.IFail fail) {
        // Null or empty data fails at once, without sending a request.
        if (imgData == null || imgData.length == 0) {
            fail.fail("file data is null");
            return;
        }
        // A one-entry map from the ticket's file name to the bytes, which is the form
        // OSSUploadRequest accepts.
        Map<String, byte[]> datas = new HashMap<String, byte[]>(); // 上传的数据
        datas.put(fileName, imgData);
        OSSUploadRequest request = new OSSUploadRequest(url, datas, outTime, ossToken, currentTme,
                new Response.Listener<BasicBean>() {

                    @Override
                    public void onResponse(BasicBean response) {
                        JSONObject jsonObjectData = response.getJSONObjectData();
                        try {
                            // The storage reply must carry a non-empty "Key"; that value is what
                            // OSSUtils collects for each file.
                            if (jsonObjectData.has("Key")) {
                                if (TextUtils.isEmpty(jsonObjectData.getString("Key"))) {
                                    // Any failed upload cancels every pending request under
                                    // requestTag, so the other uploads in the same batch stop as
                                    // well.
                                    VolleyRequestController.getInstance().cancelPendingRequests(requestTag);
                                    fail.fail("Key value is empty");
                                } else {
                                    // An exception thrown by isuccess itself lands in the catch
                                    // below and is also reported as a failure.
                                    isuccess.success(jsonObjectData.getString("Key"));
                                }
                            } else {
                                VolleyRequestController.getInstance().cancelPendingRequests(requestTag);
                                fail.fail("Key is null");
                            }
                        } catch (Exception e) {
                            // The catch covers JSON read errors and any exception thrown from the
                            // callbacks.
                            if (null != fail) {
                                VolleyRequestController.getInstance().cancelPendingRequests(requestTag);
                                fail.fail("上传失败");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors cancel the remaining tagged uploads, report the error text and
                // close the progress dialog.
                VolleyRequestController.getInstance().cancelPendingRequests(requestTag);
                fail.fail(VolleyErrorHelper.getMessage(error));

                ProgressViewDialog.getInstance().dismissProgressDialog();
            }
        });
        // 调用Volley发送请求,默认不需缓存
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, requestTag);
    }

    /**
     * Fallback error handler inherited from NetDataHelper: it shows the error as a toast and
     * closes the progress dialog. The requests above pass their own error listeners instead.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }
}
