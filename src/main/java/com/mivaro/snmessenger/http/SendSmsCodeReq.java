/*
 * Requests an SMS verification code for a username, adding an image verification code and uuid
 * only when both are present. sendSmsCode parses the raw JSON response itself, reads errCode, and
 * returns true only for the success code, also storing restNum. For each recognized failure code
 * it loads a matching localized string into mErrorMsg. Callers read the outcome afterwards through
 * getErrorCode, getErrorMsg and getRestNum.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class SendSmsCodeReq extends HttpTemplate {
    //需要用户输入验证码
    public static final String NEED_VERIFY_CODE = "-4";
    /**
     * The image verification code; it is sent only together with a non-empty mUuid.
     */
    protected String mCode = "";
    protected String mUuid = "";
    private String mUserName;
    /**
     * Stays 0 unless the request succeeds.
     */
    private int mRestNum = 0;
    private String mErrorCode;
    private String mErrorMsg;

    public SendSmsCodeReq(String username, String uuid, String imgCode) {
        mUserName = username;
        mCode = imgCode;
        mUuid = uuid;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEND_SMS_VERIFY_CODE;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> paras = new ArrayList<>();
        paras.add(new BasicNameValuePair("username", mUserName));
        // 有图片验证码和uuid时才传入
        if (!TextUtils.isEmpty(mCode) && !TextUtils.isEmpty(mUuid)) {
            paras.add(new BasicNameValuePair("verifyCode", mCode));
            paras.add(new BasicNameValuePair("uuid", mUuid));
        }
        return paras;
    }


    public boolean sendSmsCode() {
        boolean res = false;
        try {
            // 发送验证码
            String response = executeHttpPost(getServerUrl(), false);
            // A null response returns false and leaves mErrorCode and mErrorMsg unchanged.
            if (response == null) {
                return res;
            }
            JSONObject json = new JSONObject(response);
            // getString throws if errCode is missing. The JSONException is caught below, and the
            // method returns false with mErrorCode unchanged.
            mErrorCode = json.getString("errCode");
            //1001代表成功
            if("1001".equals(mErrorCode)){
                res = true;
                // res is already true before this call. If restNum is missing, the exception is
                // caught and the method still returns true with mRestNum at 0.
                mRestNum = json.getInt("restNum");
            }else if ("1106".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_1106);
            }else if ("01001".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_01001);
            }else if ("01002".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_01002);
            }else if ("9999".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_9999);
            }else if ("-1".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_E1);
            }else if ("-2".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_E2);
            }else if ("-3".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_E3);
            }else if (NEED_VERIFY_CODE.equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_E4);
            }else if ("-5".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_E5);
            }else if ("-9".equals(mErrorCode)) {
                mErrorMsg = SnApp.getAppContext().getString(R.string.sms_code_error_E9);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取错误码
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * 获取错误信息
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * 获取服务端返回的restNum
     */
    public int getRestNum() {
        return mRestNum;
    }
}
