/*
 * Posts one FeedbackDetail to the feedback URL and reads the feedback id from the redirect.
 * Parameters are copied from the detail when the handler is built. When
 * CommonEncryptionUtil.isEncrypt is set, only two fields are posted: the query string encrypted
 * with a random key and iv, and that key and iv wrapped with a fixed key string. The id comes from
 * a 302 response's Location header; every other outcome returns -1.
 */
package com.mivaro.oneplayer.feedback;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.encryptutils.CommonEncryptionUtil;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeedbackHandler {

    public Context context;
    public Bundle params;
    public FeedbackDetail detail;

    public FeedbackHandler(Context mcontext, FeedbackDetail _detail) {
        this.context = mcontext;
        this.detail = _detail;
        this.params = detail.createMap();
    }

    /**
     * Blocking call, run from FeedbackSendTask's background thread.
     */
    public int sendRequest(String feedbackUrl) {
        // The detail's backUrl is the prefix stripped from the Location value below.
        String backUrl = detail.getBackUrl();
        BaseLocalModel httpResponseData;
        if (CommonEncryptionUtil.isEncrypt) {
            // 原始参数转url格式
            String params_str = HttpUtils.generateQuery(this.params, false);
            // 生成iv、key及加密后的body
            String iv = CommonEncryptionUtil.randomHexString(16);
            String key = CommonEncryptionUtil.randomHexString(48);
            String encryptedParams = CommonEncryptionUtil.generateEncryptedParam(params_str, key, iv, false);
            // The key and iv are joined with a comma and wrapped together with the embedded
            // constant; the result is sent as "cipher" beside "encryptParams".
            String cipher = CommonEncryptionUtil.generateEncryptedKey(key + "," + iv,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCu4Pxk3ddz+jmapZCL9zTC6rQG\n"
                            + "dk0djB2+RhyLTrdxpaAIutPURWsBo0YrRdc5dhoXUTXa3aLRq+fWzi6LA0QOrMtB\n"
                            + "BDnbb1Nnk7P4OqiThTNziwcABA6Irx+o8dIG0IrTcEvuSmjsLXY/IgDkzr5Fq3Oj\n"
                            + "0CN+vVy4WNCsILbeGQIDAQAB", false);
            // 生成请求body
            Bundle body = new Bundle();
            body.putString("encryptParams", encryptedParams);
            body.putString("cipher", cipher);
            // Redirects are not followed, so the 302 status and its headers reach the code below.
            httpResponseData = HttpUtils.httpPostNotSupportRedirect(feedbackUrl, body);
        } else {
            httpResponseData = HttpUtils.httpPostNotSupportRedirect(feedbackUrl, this.params);
        }
        if (null != httpResponseData) {
            // 获取HTTP 302的返回
            if (httpResponseData.getErrorCode() == 302) {
                Map<String, List<String>> map = httpResponseData.getHeaders();
                if (null != map) {
                    // Header names are compared case-insensitively; the first matching header wins
                    // and its first value is used.
                    Iterator iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        String header = (String) iterator.next();
                        if ("Location".equalsIgnoreCase(header)) {
                            String location = map.get(header).get(0);
                            LogUtils.error("Location : " + location);
                            // With backUrl "android" and Location "android?stat=12345", replace
                            // leaves "12345", which parses to 12345. replace removes every
                            // occurrence, not only a leading one.
                            int feedbackNumber = ParseUtil.parseInt(location.replace(backUrl + "?stat=", ""));
                            LogUtils.error("feedback number : " + feedbackNumber);
                            return feedbackNumber;
                        }

                    }
                }
            }
        }
        // Reached when there is no response, the status is not 302, or no Location header is
        // present.
        return -1;
    }
}
