/*
 * Maps a Volley error to the localized text shown to the user. getMessage tests the error types in
 * a fixed order and falls back to a slow-network message for anything unmatched, including null.
 * Server and auth errors go through getServerErrorMessage, which adds the HTTP status code, and a
 * NeedLogonError yields an empty string.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;

/**
 * Returns appropriate message which is to be displayed to the user
 * against the specified error object.
 */
public class VolleyErrorHelper {

	public static final String TAG = VolleyErrorHelper.class.getSimpleName();
	/**
	 * Builds the message for a server or auth error, including the HTTP status code when present
	 */
	public static String getServerErrorMessage(Object error,Context context) {
		// The cast needs a VolleyError; getMessage calls this only after isServerOrAuthError has
		// matched.
		NetworkResponse response = ((VolleyError) error).networkResponse;
		if (response != null) {
			// For example, a 503 response puts 503 into the generic server error template; with no
			// response, the plain network error text is used.
			return String.format(ResUtil.getString(R.string.paysdk_generic_server_error), response.statusCode);
		}
		return ResUtil.getString(R.string.paysdk_networkerror);
	}

	public static boolean isNeedLogonError(Object error) {
		return error instanceof NeedLogonError;
	}

	public static boolean isServerOrAuthError(Object error) {
		return (error instanceof ServerError || error instanceof AuthFailureError);
	}

	/**
	 * 对返回错误的分类和处理
	 */
	public static String getMessage(Object error) {
		String msg = "";
		// In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested before
		// NetworkError to get its own message.
		if (error instanceof TimeoutError) {
			msg = ResUtil.getString(R.string.paysdk_netWorkTimeOut);
		} else if (error instanceof NoConnectionError) {
			msg = ResUtil.getString(R.string.paysdk_no_internet);
		}
		else if (error instanceof NetworkError) {
			msg = ResUtil.getString(R.string.paysdk_networkerror);
		}
		else if (error instanceof ParseError) {
			msg = ResUtil.getString(R.string.paysdk_network_response_parse_error);
		}
		else if (isServerOrAuthError(error)) {
			msg = getServerErrorMessage(error, PayKernelApplication.getInstance());
		} else if (isNeedLogonError(error)) {
			// An empty message here tells callers there is nothing to show the user.
			LogUtils.d(TAG, "sdk cookie or session lose");
			msg = "";
		} else {
			// Reached for any other VolleyError subtype, for non-Volley objects and for null.
			msg = ResUtil.getString(R.string.paysdk_slow_network_speed);
		}
		return msg;
	}
}
