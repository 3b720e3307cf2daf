/*
 * Sends a partial profile update for the current user. Callers fill any of the setters, then
 * getResult posts to HTTP_ADDR_DEIT_VCARD. The request carries a single vCardJson parameter that
 * setParameters builds by hand from the non-empty fields, with an address split at its first space
 * into province and city. parseResult treats code 0 as success and logs other codes.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class UpdateVCard extends HttpTemplate {

	private static final String TAG = UpdateVCard.class.getSimpleName();

	/**
	 * All fields start null. A null or empty value is left out of the JSON, so setting a field to
	 * an empty string sends nothing for it.
	 */
	private String mSign, mOtherPhone, mPhotoName, mLocation, mAddress, mNickName, mSex;

	public UpdateVCard() {

	}

	public void setSign(String sign) {
		mSign = sign;
	}

	public void setOtherPhone(String otherPhone) {
		mOtherPhone = otherPhone;
	}

	public void setPhotoName(String photoName) {
		mPhotoName = photoName;
	}

	public void setLocation(String location) {
		mLocation = location;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public void setSex(String sex) {
		mSex = sex;
	}

	/**
	 * Splits at the first space only, so "A B C" gives ["A", "B C"]. Text without a space, or a
	 * null or empty string, gives an empty array, which the caller then skips.
	 */
	private static String[] splitAddress(String address) {
		String[] ss;
		if (TextUtils.isEmpty(address) || address.indexOf(' ') < 0) {
			ss = new String[0];
		} else {
			try {
				int idx = address.indexOf(' ');
				ss = new String[] { address.substring(0, idx),
						address.substring(idx + 1) };
			} catch (Exception e) {
				ss = new String[0];
			}
		}
		return ss;
	}

	private static StringBuilder jsonMakeKV(String head, String tail) {
		final StringBuilder sb = new StringBuilder();
		// Backslashes are escaped before quotes so that the backslashes added for quotes are not
		// doubled again; for example, the value a"b becomes "a\"b". Newlines are escaped in the
		// value but not in the key.
		sb.append('"').append(head.replace("\\", "\\\\").replace("\"", "\\\""))
				.append("\":\"")
				.append(tail.replace("\\", "\\\\").replace("\n", "\\n")
						.replace("\"", "\\\"")).append('"');
		return sb;
	}

	/**
	 * Returns the part after the sn prefix only for a 10-character string starting with sn, so
	 * sn12345678 gives 12345678. Any other input, including null, gives null.
	 */
	public static String parseCardID(String jid) {
		String s = null;
		if (jid != null) {
			final String node = jid;
			if (node.length() == 10 && node.startsWith("sn")) {
				s = node.substring(2, 10);
			}
		}
		return s;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.HTTP_ADDR_DEIT_VCARD;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		final StringBuilder sb1 = new StringBuilder();
		// Each pair below is written with a leading comma, and the first of those commas is
		// removed afterwards.
		sb1.append("{");
		if (!TextUtils.isEmpty(mAddress)) {
			final String[] address = splitAddress(mAddress);
			// An address that did not split into exactly two parts sends neither province nor
			// city.
			if (2 == address.length) {
				sb1.append(',').append(jsonMakeKV("province", address[0]));
				sb1.append(',').append(jsonMakeKV("city", address[1]));
			}
		}
		if (!TextUtils.isEmpty(mSign)) {
			sb1.append(',').append(jsonMakeKV("sign", mSign));
		}
		if (!TextUtils.isEmpty(mPhotoName)) {
			sb1.append(',').append(jsonMakeKV("photoName", mPhotoName));
		}
		if (!TextUtils.isEmpty(mOtherPhone)) {
			sb1.append(',').append(jsonMakeKV("otherPhone", mOtherPhone));
		}
		if (!TextUtils.isEmpty(mLocation)) {
			sb1.append(',').append(jsonMakeKV("location", mLocation));
		}
		if (!TextUtils.isEmpty(mNickName)) {
			sb1.append(',').append(jsonMakeKV("nickName", mNickName));
		}
		if (!TextUtils.isEmpty(mSex)) {
			sb1.append(',').append(jsonMakeKV("sex", mSex));
		}
		// Index 1 holds the comma right after the opening brace, which exists only if at least one
		// pair was added. For example, with only sex=m set, {,"sex":"m" becomes {"sex":"m"} once
		// the brace is closed; with nothing set, the result is {}.
		if (sb1.length() > 1) { sb1.deleteCharAt(1); }
		sb1.append("}");

		postParameters.add(new BasicNameValuePair("vCardJson", sb1.toString()));

		return postParameters;
	}

	public boolean getResult() {
		boolean success = false;
		try {
			String responseData = executeHttpPost(getServerUrl());
			// Any exception from posting or parsing is caught below and yields false.
			success = parseResult(responseData);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return success;
	}

	private boolean parseResult(String response) throws JSONException {
		int code = getCode(response);
		if (code != 0) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());
		}
		return (code == 0);
	}
}
