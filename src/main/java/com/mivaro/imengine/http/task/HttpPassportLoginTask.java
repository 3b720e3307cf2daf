/*
 * Performs SSO login either with a password, optionally with an image verify code and its uuid, or
 * with an SMS code, choosing the mode by whether smsCode is empty. generateParameters builds the
 * form, adding the device IMEI and whether the device is a pad. parse never returns null: it
 * always sets a code and, on failure, a localized message chosen from the reply's errorCode. Both
 * constructors clear the need-login flag, and every failure passes username and content to
 * reportExceptionDetail.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * Description:SSO密码登录接口<br>
 * 
 */
public class HttpPassportLoginTask extends BaseHttpTask<PassportLoginEntity> {

    public static final String TAG = "HttpPassportLoginTask";
    public String username;
    public String password;
    public String verifyCode;
    public String uuid;
    public String smsCode;

    /**
     * Password mode; when verifyCode or uuid is empty, neither of the two is sent.
     */
    public HttpPassportLoginTask(String username, String password, String verifyCode, String uuid) {
        this.username = username;
        this.password = password;
        this.verifyCode = verifyCode;
        this.uuid = uuid;
        setNeedLogin(false);
    }

    /**
     * SMS mode: password stays null, and a non-empty smsCode steers generateParameters to the SMS
     * branch.
     */
    public HttpPassportLoginTask(String username, String smsCode) {
        this.username = username;
        this.smsCode = smsCode;
        this.setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // viewType and rememberMe are fixed for every request; deviceNo is omitted when the IMEI
        // is null or empty.
        map.put("viewType", "json");
        map.put("username", username);
        map.put("rememberMe", "true");
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String imei = deviceInfo.getImei();
        if (!TextUtils.isEmpty(imei)) {
            map.put("deviceNo", imei);
        }
        // The mode depends only on smsCode: a non-empty value sends smsCode and no password,
        // otherwise the encrypted password is sent.
        if (TextUtils.isEmpty(smsCode)) {
            String encryptedPassword = CommonUtils.encryptLoginPassword(password);
            if (!TextUtils.isEmpty(encryptedPassword)) {
                map.put("encryptPassword", encryptedPassword);
            }
            // verifyCode and uuid travel together: if either is empty, neither is sent.
            if(!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(uuid)) {
                map.put("verifyCode", verifyCode);
                map.put("uuid", uuid);
            }
        } else {
            map.put("smsCode", smsCode);
        }
        // This flag ignores uuid and the mode, so verifyCode "ab" with an empty uuid sends
        // verifyCodeTypeNew=true without verifyCode.
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put("verifyCodeTypeNew", String.valueOf(true));
        }
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_PASSPORT;
    }

    @Override
    public PassportLoginEntity parse(HttpResponse response) {
        // Fetched first because both early failures below already need localized strings.
        Context context = ProtocolEngine.getContext();
        PassportLoginEntity entity = new PassportLoginEntity();
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            // Callers thus always receive an entity, here with a check-connection message instead
            // of null.
            entity.setCode(1073741823);// 网络异常
            entity.setMessage(context.getString(R.string.check_network_connection));
            reportExceptionDetail(username, "getResultString() failure!");
            return entity;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            // Unlike the other tasks, text that is not a JSON object still yields an entity, and
            // it is reported together with the username.
            entity.setCode(1);// 解析结果异常
            entity.setMessage(context.getString(R.string.login_passport_exception));
            reportExceptionDetail(username, content);
            return entity;
        }
        // This endpoint uses "res_code" instead of "code"; a missing value becomes
        // Integer.MIN_VALUE and takes the failure branch with whatever errorCode is present.
        int code = json.optInt("res_code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // Only the id is read on success; message, errorCode and needVerifyCode stay unset.
            String id = json.optString("id");
            entity.setId(id);
        } else {
            String message;
            // optString gives "" when errorCode is absent, which matches none of the branches
            // below and yields the unknown-error message.
            String errorCode = json.optString("errorCode");
            entity.setErrorCode(errorCode);
            LogX.w(TAG, "login error, error code:" + errorCode);
            if ("unknownCompany".equals(errorCode)) {
                message = context.getString(R.string.company_does_not_exist_try_again);
            } else if ("unknownUsername".equals(errorCode)) {
                message = context.getString(R.string.passport_error_unknown_user_name);
            } else if ("badPassword.msg1".equals(errorCode)) {
                // optInt defaults to 0 when remainTimes is missing; msg1 only stores it, while
                // msg2 also formats it into the message.
                int remainTimes = json.optInt("remainTimes");
                entity.setRemainTimes(remainTimes);
                message = context.getString(R.string.account_or_password_is_wrong_try_again);
            } else if ("badPassword.msg2".equals(errorCode)) {
                int remainTimes = json.optInt("remainTimes");
                entity.setRemainTimes(remainTimes);
                message = context.getString(R.string.passport_error_badPassword_msg2, remainTimes);
            } else if ("unreliableDeviceNo".equals(errorCode)) {
                // Trimmed only when non-empty; the stored mobile is "" when absent.
                String mobile = json.optString("mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    mobile = mobile.trim();
                }
                entity.setMobile(mobile);

                String smsErrCode = json.optString("smsErrCode");
                entity.setSmsErrCode(smsErrCode);
                // smsErrCode picks the message: four listed codes each have their own string, and
                // any other value, including "", falls to the generic SMS error.
                if ("01001".equals(smsErrCode)) {
                    message = context.getString(R.string.verification_code_has_reached_upper_limit);
                } else if ("01002".equals(smsErrCode)) {
                    message = context.getString(R.string.sms_code_error_01002);
                } else if ("1106".equals(smsErrCode)) {
                    message = context.getString(R.string.sms_code_error_1106);
                } else if ("1001".equals(smsErrCode)) {
                    message = context.getString(R.string.http_error_unknow);
                } else {
                    message = context.getString(R.string.sms_code_error_9999);
                }
            } else if ("invalidCompany".equals(errorCode)) {
                message = context.getString(R.string.current_company_frozen_or_expired);
            } else if ("badSmsCode".equals(errorCode)) {
                message = context.getString(R.string.sms_verification_code_incorrect);
            } else if ("missingMobile".equals(errorCode)) {
                message = context.getString(R.string.unbound_phone_number_pls_go_to_oa);
            } else if ("conflictMobile".equals(errorCode)) {
                String conflictMobile = json.optString("conflictMobile");
                String holderCompanyName = json.optString("holderCompanyName");
                String holderCompanyCode = json.optString("holderCompanyCode");
                String holderEmployeeCode = json.optString("holderEmployeeCode");
                entity.setConflictMobile(conflictMobile);
                entity.setHolderCompanyName(holderCompanyName);
                // holderCompanyCode is only compared below, never stored in the entity.
                entity.setHolderEmployeeCode(holderEmployeeCode);
                String companyCode = null;
                // companyCode is everything after the first '@', and only when '@' is not the
                // first character; for "user@corp" indexOf gives 4 and companyCode is "corp".
                int index = username.indexOf("@");
                if (index > 0) {
                    companyCode = username.substring(index + 1);
                }
                // An empty holder company name selects the personal format, a holder company code
                // equal to the user's own selects the inner format, and anything else the outer
                // one. Without '@' companyCode stays null, and since optString never returns null,
                // the outer-company message is used.
                if (TextUtils.isEmpty(holderCompanyName)) {
                    message = context.getString(R.string.format_passport_error_conflict_mobile_by_personal,
                            conflictMobile);
                } else if (TextUtils.equals(companyCode, holderCompanyCode)) {
                    message = context.getString(R.string.format_passport_error_conflict_mobile_by_inner_people,
                            conflictMobile, holderEmployeeCode);
                } else {
                    message = context.getString(R.string.format_passport_error_conflict_mobile_by_outer_people,
                            conflictMobile, holderCompanyName, holderEmployeeCode);
                }
            } else if ("weakPassword".equals(errorCode)) {
                message = context.getString(R.string.passport_error_weak_password);
            } else if ("commonPassword".equals(errorCode)) {
                message = context.getString(R.string.passport_error_common_password);
            } else if ("needVerifyCode".equals(errorCode)) {
                message = context.getString(R.string.passport_error_need_verify_code);
            } else if ("badVerifyCode".equals(errorCode)) {
                message = context.getString(R.string.verification_code_is_wrong_try_again);
            } else if ("needDeviceNo".equals(errorCode)) {
                message = context.getString(R.string.passport_error_need_device_number);
            } else if ("needToResetPassword".equals(errorCode)) {
                // For this code the message is the reply's companyName verbatim, not a localized
                // string, and it is "" when absent.
                message = json.optString("companyName");
            } else if ("accountIsLocked".equals(errorCode)) {
                message = context.getString(R.string.passport_error_account_is_locked);
            } else if ("lockedBySystem".equals(errorCode)) {
                message = context.getString(R.string.too_many_logins_in_short_time);
            } else if ("passwordExpired".equals(errorCode)) {
                message = context.getString(R.string.password_expired_please_go_to_soa_to_modify);
            } else if ("invalidAccount".equals(errorCode)) {
                message = context.getString(R.string.account_frozen_please_go_to_soa_change_password);
            } else if ("initialPassword".equals(errorCode)) {
                message = context.getString(R.string.please_go_to_soa_to_modify_password);
            } else if ("stopAccount".equals(errorCode)) {
                message = context.getString(R.string.account_no_longer_in_use);
            } else {
                message = context.getString(R.string.http_error_unknow);
            }
            entity.setMessage(message);
            // Read for every failure and false when absent.
            boolean needVerifyCode = json.optBoolean("needVerifyCode");
            entity.setNeedVerifyCode(needVerifyCode);
            // Every non-zero res_code is reported, with the username for context.
            reportExceptionDetail(username, content);
        }
        return entity;
    }
}
