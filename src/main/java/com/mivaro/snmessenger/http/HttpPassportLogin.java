/*
 * Performs a password login against the passport URL and turns the JSON reply into a LoginResult
 * that can travel through a Parcel. setParameters posts the username, password and remember-me
 * flag. It adds the verify code and uuid only when both are non-empty, and adds the device IMEI
 * when one is available. doPassportLogin sends the form, branches on res_code and errorCode, and
 * fills in the result code, message, verify-code flag and mobile number. getErrorMessage maps the
 * remaining error codes to string resources.
 */
package com.mivaro.snmessenger.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class HttpPassportLogin extends HttpTemplate {
	private static final String TAG = "HttpPassportLogin";

	/**
	 * These are error codes the server sends in errorCode. For several of them doPassportLogin
	 * returns the code string itself as the message rather than a localized text, so callers can
	 * compare the message against these constants.
	 */
	public static final String UNKNOWN_COMPANY = "unknownCompany";
	public static final String UNKNOWN_USER_NAME = "unknownUsername";
	public static final String UNRELIABLE_DEVICE_NO = "unreliableDeviceNo";
	public static final String INVALID_COMPANY = "invalidCompany";
	public static final String BAD_SMS_CODE = "badSmsCode";
	public static final String MISSING_MOBILE = "missingMobile";
	public static final String CONFLICT_MOBILE = "conflictMobile";
	/**
	 * Same string as CONFLICT_MOBILE, used here as the JSON key that carries the conflicting
	 * mobile number.
	 */
	public static final String KEY_CONFLICT_MOBILE = "conflictMobile";
	private static final String JSON_KEY_MOBILE = "mobile";
	private static final String JSON_KEY_ERROR_CODE = "errorCode";
	private static final String JSON_KEY_RES_CODE = "res_code";
	private static final String JSON_KEY_SMS_ERR_CODE = "smsErrCode";

	/**
	 * Keys read for a conflictMobile error. The company name is optional, and a literal "null"
	 * becomes empty. A missing employee code throws JSONException.
	 */
	public static final String KEY_HOLDER_COMPANY_NAME = "holderCompanyName";
	public static final String KEY_HOLDER_EMPLOYEE_CODE = "holderEmployeeCode";

	/**
	 * Login inputs; all of them stay empty strings when the no-argument constructor is used.
	 */
	protected String mUserName = "";
	private String mPassword = "";
	protected String mCode = "";
	protected String mUuid = "";

	public HttpPassportLogin() {

	}

	public HttpPassportLogin(String name, String password, String code, String uuid) {
		mUserName = name;
		mPassword = password;
		mCode = code;
		mUuid = uuid;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_PASSPORT;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("viewType", "json"));
		parameters.add(new BasicNameValuePair("username", mUserName));
		parameters.add(new BasicNameValuePair("password", mPassword));
		// The verify code and uuid are sent together or not at all; if either is empty, both are
		// left out.
		if (!(TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mUuid))) {
			parameters.add(new BasicNameValuePair("verifyCode", mCode));
			parameters.add(new BasicNameValuePair("uuid", mUuid));
		}
		parameters.add(new BasicNameValuePair("rememberMe", "true"));
		// deviceNo is omitted when no IMEI is available.
		String deviceId = DeviceInfo.getInstance().getImei();
		if (!TextUtils.isEmpty(deviceId)) {
			parameters.add(new BasicNameValuePair("deviceNo", deviceId));
		}
		return parameters;
	}

	/**
	 * http登录返回结果
	 */
	public static class LoginResult implements Parcelable {
		/**
		 * Fields are written to and read from the Parcel in the same order, with the boolean
		 * stored as the int 1 or 0. Any new field must be added at the same position in both
		 * writeToParcel and the private constructor.
		 */
		private int mResultCode;
		private boolean mNeedVerifyCode;
		private String mMessage;
		private String mMobile;

		public LoginResult() {

		}

		private LoginResult(Parcel source) {
			mResultCode = source.readInt();
			mNeedVerifyCode = (source.readInt() == 1);
			mMessage = source.readString();
			mMobile = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mResultCode);
			dest.writeInt(mNeedVerifyCode ? 1 : 0);
			dest.writeString(mMessage);
			dest.writeString(mMobile);
		}

		/**
		 * Android uses this creator to rebuild LoginResult instances and arrays from a Parcel.
		 */
		public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {

			@Override
			public LoginResult[] newArray(int size) {
				return new LoginResult[size];
			}

			@Override
			public LoginResult createFromParcel(Parcel source) {
				return new LoginResult(source);
			}
		};

		public int getResultCode() {
			return mResultCode;
		}

		public void setResultCode(int resultCode) {
			mResultCode = resultCode;
		}

		public boolean isNeedVerifyCode() {
			return mNeedVerifyCode;
		}

		public void setNeedVerifyCode(boolean needVerifyCode) {
			mNeedVerifyCode = needVerifyCode;
		}

		public String getMessage() {
			return mMessage;
		}

		public void setMessage(String message) {
			mMessage = message;
		}

		public String getMobile() {
			return mMobile;
		}

		public void setMobile(String mobile) {
			mMobile = mobile;
		}
	}

	/**
	 * 执行登录
	 * @return 一个登录结果
	 */
	public LoginResult doPassportLogin() {
		// Default result code, kept on every failure path; only a res_code of "0" changes it to
		// 10112.
		int resultCode = 10113;
		String errorMessage = null;
		String mobileNumber = null;
		boolean needVerifyCode = false;
		LoginResult loginResult = new LoginResult();
		try {
			String result = executeHttpPost(getServerUrl(), false);
			// An empty or null reply is reported with the network_error string and the default
			// result code.
			if (TextUtils.isEmpty(result)) {
				errorMessage = SnApp.getAppContext().getString(R.string.network_error);
			} else {
				JSONObject json = new JSONObject(result);
				// getString throws JSONException when res_code is missing; that is caught below
				// and reported as login_passport_exception. A res_code other than "0" or "1"
				// leaves the message null.
				String loginResultCode = json.getString(JSON_KEY_RES_CODE);
				if ("0".equals(loginResultCode)) {
					resultCode = 10112;
				} else if ("1".equals(loginResultCode)) {
					String errorCode = json.getString(JSON_KEY_ERROR_CODE);
                    LogX.w(TAG, "login error, error code:" + errorCode);
					if (UNKNOWN_COMPANY.equals(errorCode)) {
						errorMessage = UNKNOWN_COMPANY;
					} else if (UNKNOWN_USER_NAME.equals(errorCode)) {
						errorMessage = UNKNOWN_USER_NAME;
					} else if (UNRELIABLE_DEVICE_NO.equals(errorCode)) {
						// For an unreliable device, both the mobile number and smsErrCode are
						// required. The mobile number is returned to the caller, and an smsErrCode
						// outside the listed values leaves the message null.
						mobileNumber = json.getString(JSON_KEY_MOBILE);
						String smsErrorCode = json.getString(JSON_KEY_SMS_ERR_CODE);
						// "1001" returns the raw unreliableDeviceNo constant, while the other
						// listed codes map to localized SMS error strings.
						if ("1001".equals(smsErrorCode)) {
							errorMessage = UNRELIABLE_DEVICE_NO;
						} else if ("01001".equals(smsErrorCode)) {
							errorMessage = SnApp.getAppContext().getString(R.string.sms_code_error_01001);
						} else if ("01002".equals(smsErrorCode)) {
							errorMessage = SnApp.getAppContext().getString(R.string.sms_code_error_01002);
						} else if ("1106".equals(smsErrorCode)) {
							errorMessage = SnApp.getAppContext().getString(R.string.sms_code_error_1106);
						} else if ("9999".equals(smsErrorCode)) {
							errorMessage = SnApp.getAppContext().getString(R.string.sms_code_error_9999);
						}
					} else if (INVALID_COMPANY.equals(errorCode)) {
						errorMessage = INVALID_COMPANY;
					} else if (BAD_SMS_CODE.equals(errorCode)) {
						errorMessage = BAD_SMS_CODE;
					} else if (MISSING_MOBILE.equals(errorCode)) {
						errorMessage = MISSING_MOBILE;
					} else if (CONFLICT_MOBILE.equals(errorCode)) {
						String mobile = json.getString(KEY_CONFLICT_MOBILE);
						String companyName = "";
						if (json.has(KEY_HOLDER_COMPANY_NAME)) {
							companyName = json.getString(KEY_HOLDER_COMPANY_NAME);
							if (TextUtils.equals("null", companyName)) {
								companyName = "";
							}
						}
						String employeeCode = json.getString(KEY_HOLDER_EMPLOYEE_CODE);
						// The mobile number, company name and employee code are passed in that
						// order as the three format arguments.
						errorMessage = SnApp.getAppContext().getString(R.string.passport_error_conflict_mobile_formatter, mobile, companyName, employeeCode);
					} else if ("badVerifyCode".equals(errorCode)) {
						// Both verify-code errors set needVerifyCode; only the message text
						// differs.
						needVerifyCode = true;
						errorMessage = SnApp.getAppContext().getString(R.string.passport_error_badVerifyCode);
					} else if ("needVerifyCode".equals(errorCode)) {
						needVerifyCode = true;
						errorMessage = SnApp.getAppContext().getString(R.string.passport_error_needVerifyCode);
					} else {
						// Any other errorCode falls through to the resource lookup in
						// getErrorMessage.
						errorMessage = getErrorMessage(loginResult, errorCode);
					}
				}
			}
		} catch (JSONException e) {
			errorMessage = SnApp.getAppContext().getString(R.string.login_passport_exception);
			LogX.w(TAG, e.toString());
		} catch (NullPointerException e) {
			errorMessage = SnApp.getAppContext().getString(R.string.login_passport_failed);
			LogX.w(TAG, e.toString());
		}
		// Results are copied in at the end, so every path that reaches this point sets all four
		// fields, using null or false wherever a branch did not assign them.
		loginResult.setResultCode(resultCode);
		loginResult.setMessage(errorMessage);
		loginResult.setNeedVerifyCode(needVerifyCode);
		loginResult.setMobile(mobileNumber);
		return loginResult;
	}

	/**
	 * Maps a known errorCode to its string resource by exact, case-sensitive match, and any
	 * unlisted code falls back to internal_server_error. For example, "lockedBySystem" yields
	 * passport_error_lockedBySystem, while "LockedBySystem" yields internal_server_error.
	 */
	private String getErrorMessage(LoginResult loginResult, String errorCode) {

		int strId = R.string.internal_server_error;
		if (errorCode.equals("E4700A40")) {
			strId = R.string.passport_error_E4700A40;
		} else if (errorCode.equals("E4700440")) {
			strId = R.string.passport_error_E4700440;
		} else if (errorCode.equals("E4700451")) {
			strId = R.string.passport_error_E4700451;
		} else if (errorCode.equals("E4700A37")) {
			strId = R.string.passport_error_E4700A37;
		} else if (errorCode.equals("E4700464")) {
			strId = R.string.passport_error_E4700464;
		} else if (errorCode.equals("E4700480")) {
			strId = R.string.passport_error_E4700480;
		} else if (errorCode.equals("E4700000")) {
			strId = R.string.passport_error_E4700000;
		} else if (errorCode.equals("E4700013")) {
			strId = R.string.passport_error_E4700013;
		} else if (errorCode.equals("E4700450")) {
			strId = R.string.passport_error_E4700450;
		} else if (errorCode.equals("E4700456")) {
			strId = R.string.passport_error_E4700456;
		} else if (errorCode.equals("E4700443")) {
			strId = R.string.passport_error_E4700443;
		} else if (errorCode.equals("E4700B02")) {
			strId = R.string.passport_error_E4700B02;
		} else if (errorCode.equals("serviceNotAvailable")) {
			strId = R.string.passport_error_serviceNotAvailable;
		} else if (errorCode.equals("badPassword.msg1")) {
			strId = R.string.passport_error_badPassword_msg1;
		} else if (errorCode.equals("badPassword.msg2")) {
			strId = R.string.passport_error_badPassword_msg2;
		} else if (errorCode.equals("lockedByManual")) {
			strId = R.string.passport_error_lockedByManual;
		} else if (errorCode.equals("lockedBySystem")) {
			strId = R.string.passport_error_lockedBySystem;
		} else if (errorCode.equals("unsupportedCredentials")) {
			strId = R.string.passport_error_unsupportedCredentials;
		} else if (errorCode.equals("uncategorized")) {
			strId = R.string.passport_error_uncategorized;
		} else if (errorCode.equals("badPwdOfNotBindingMemberCard.msg1")) {
			strId = R.string.passport_error_badPwdOfNotBindingMemberCard_msg1;
		} else if (errorCode.equals("badPwdOfNotBindingMemberCard.msg2")) {
			strId = R.string.passport_error_badPwdOfNotBindingMemberCard_msg2;
		} else if (errorCode.equals("maliciousRegister")) {
			strId = R.string.passport_error_maliciousRegister;
		} else if (errorCode.equals("highRiskAccount")) {
			strId = R.string.passport_error_highRiskAccount;
		} else if (errorCode.equals("notOnlineMember")) {
			strId = R.string.passport_error_notOnlineMember;
		} else if (errorCode.equals("weakPassword")) {
			strId = R.string.err_weak_password;
		} else if (errorCode.equals("unknownUserid")) {
			strId = R.string.err_unknown_user;
		}
		return SnApp.getAppContext().getString(strId);
	}
}
