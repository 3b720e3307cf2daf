/*
 * Turns a Volley error into a status-code string or a user-facing Chinese message, with the
 * message chosen by the error's subclass.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
	/**
	 * Expects a VolleyError or null; returns the empty string when there is no error or no HTTP
	 * response.
	 */
	public static String getStatusCode(Object error) {
		VolleyError volleyError = (VolleyError) error;
		if (volleyError == null) {
			return "";
		}

		NetworkResponse response = volleyError.networkResponse;
		if (response == null) {
			return "";
		}
		return String.valueOf(response.statusCode);
	}

	public static String getServerBusyMessage(Object error, Context context) {
		VolleyError volleyError = (VolleyError) error;
		NetworkResponse response = volleyError.networkResponse;
		if (response != null) {
			// Appends the HTTP status after N; for example, status 503 ends the message with
			// (N503).
			return String.format("系统繁忙，请稍后再试(N%1$d)", response.statusCode);
		} else {
			return "当前网络不佳，请稍后再试";
		}
	}

	public static boolean isServerOrAuthError(Object error) {
		return error instanceof ServerError
				|| error instanceof AuthFailureError;
	}

	public static String getMessage(Object error) {
		// Order matters here. NoConnectionError is a subclass of NetworkError, so it is tested
		// first to get its own message. An AuthFailureError whose status is not 90009 falls
		// through to the server-busy branch.
		if (error instanceof AuthFailureError && "90009".equals(getStatusCode(error))) {
			return "请前往应用市场更新版本";
		} else if (error instanceof TimeoutError) {
			return "联网超时，请稍后再试";
		} else if (error instanceof NoConnectionError) {
			return "网络未连接";
		} else if (error instanceof NetworkError) {
			return "当前网络不佳，请稍后再试";
		} else if (error instanceof ParseError) {
			return "系统繁忙，请稍后再试(N601)";
		} else if (isServerOrAuthError(error)) {
			return VolleyErrorHelper.getServerBusyMessage(error,
					NetKitApplication.getContext());
		} else {
			return "网速不给力";
		}

	}
}
