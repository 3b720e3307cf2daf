/*
 * Builds and sends the small-payment requests through the shared Volley queue and hands each reply
 * to the matching callback field. queryJotPay and setJotPay put an encrypted JSON body in a data
 * parameter on a GET to the payment service, and requestSmallAccountSetting sends its body to the
 * account service. Replies reach queryListener, setListener or settingListener, which turn them
 * into a SmallFreeInfo, a raw ResponseBean2 or a SmallFreeResponse. A callback must be set before
 * its reply arrives, and a null callback drops the reply.
 */
package com.mivaro.epa_plugin.account.smallfree;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.EpaPluginConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallFreeManager extends BaseVolleyListener {
	public ResponseCallback<SmallFreeInfo> queryCallback;
	public ResponseCallback<ResponseBean2> setCallback;
	public ResponseCallback<SmallFreeResponse> settingCallback;
	/**
	 * Assigned directly as a field, it receives an empty SmallFreeInfo whenever the query request
	 * fails.
	 */
	public ResponseCallback<SmallFreeInfo> queryErrorCallback;

	public void setQueryCallback(ResponseCallback<SmallFreeInfo> queryCallback) {
		this.queryCallback = queryCallback;
	}

	public void setSetCallback(ResponseCallback<ResponseBean2> response) {
		this.setCallback = response;
	}

	public void setSettingCallback(ResponseCallback<SmallFreeResponse> response) {
		this.settingCallback = response;
	}

	public void queryJotPay() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("service", "queryJotPay"));
		JSONObject body = new JSONObject();
		// The query sends an empty JSON object, so the data parameter is the encryption of "{}".
		String dataJsonStr = body.toString();
		String dataStr = CryptoUtils.encrypt(dataJsonStr);
		params.add(new BasicNameValuePair("data", dataStr));
		// The URL joins the base address, the action and the form-encoded pairs, e.g. base +
		// "queryJotPay.do?service=queryJotPay&data=..." with the encrypted text percent-encoded.
		StringBuffer result = new StringBuffer(AppConfig.getInstance().paymentServiceUrl).append("queryJotPay.do?")
				.append(URLEncodedUtils.format(params, "UTF-8"));
		PluginRequest request = new PluginRequest(Request.Method.GET, result.toString(), null, queryListener,
				queryErrorListener);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	public void setJotPay(String password, int freeLine, String type, String passwordType, String fp, String password2,
						  String tradeNo, String channelId, boolean needUpdateAuth) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("service", "setJotPay"));
			JSONObject body = new JSONObject();
			body.put("status", type);
			body.put("passwordType", passwordType);
			// The password is URL-encoded inside the JSON before encryption, and the whole data
			// value is form-encoded again when the URL is built.
			body.put("password", URLEncoder.encode(password, "utf-8"));
			// freeLine is sent as text, e.g. 300 becomes "300".
			body.put("amount", String.valueOf(freeLine));
			body.put("iffaDeviceId", fp);
			body.put("outBizNo", password2);
			body.put("message", tradeNo);
			body.put("iffaVersion", channelId);
			body.put("deviceId", AppInfoHelper.getDeviceId());
			body.put("fpTerminalType", "EPP_ANDROID");
			body.put("appId", EpaPluginConfig.getContext().getPackageName());
			// needUpdateAuth is sent as "1" for true and "0" for false.
			if (needUpdateAuth) {
				body.put("needUpdateAuthdata", "1");
			} else {
				body.put("needUpdateAuthdata", "0");
			}
			String dataJsonStr = body.toString();
			String dataStr = CryptoUtils.encrypt(dataJsonStr);
			params.add(new BasicNameValuePair("data", dataStr));
			StringBuffer result = new StringBuffer(AppConfig.getInstance().paymentServiceUrl).append("setJotPay.do?")
					.append(URLEncodedUtils.format(params, "UTF-8"));
			// Failures go to this object's own error handling, not to a callback.
			PluginRequest request = new PluginRequest(Request.Method.GET, result.toString(), null, setListener, this);
			VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
		} catch (Exception e) {
			// Any failure while building the body, such as an encoding or JSON error, is rethrown
			// unchanged as an unchecked throw.
			throw SmallFreeManager.<RuntimeException>sneakyThrow(e);
		}
	}

	public Response.Listener<ResponseBean2> queryListener = new Response.Listener<ResponseBean2>() {
		@Override
		public void onResponse(ResponseBean2 response) {
			if (response == null)
				return;
			if (queryCallback != null) {
				SmallFreeInfo smallFreeInfo = new SmallFreeInfo();
				try {
					smallFreeInfo.parseJson(response.getJson());
				} catch (JSONException e) {
					// the partly filled info is still passed on
				}
				queryCallback.onResult(smallFreeInfo);
			}
		}
	};

	/**
	 * The error detail is dropped, so the caller only sees a SmallFreeInfo whose text fields are
	 * null and whose lists are empty.
	 */
	public Response.ErrorListener queryErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (queryErrorCallback != null) {
				SmallFreeInfo smallFreeInfo = new SmallFreeInfo();

				queryErrorCallback.onResult(smallFreeInfo);

			}
		}
	};
	public Response.Listener<ResponseBean2> setListener = new Response.Listener<ResponseBean2>() {
		@Override
		public void onResponse(ResponseBean2 response) {
			if (response == null)
				return;
			if (setCallback != null) {
				// Set replies are passed on unparsed, so the caller reads the response code
				// itself.
				setCallback.onResult(response);
			}
		}
	};

	public Response.Listener<ResponseBean2> settingListener = new Response.Listener<ResponseBean2>() {
		@Override
		public void onResponse(ResponseBean2 response) {
			if (response == null)
				return;
			if (settingCallback != null) {
				SmallFreeResponse settingResponse = new SmallFreeResponse(response.getJson());
				settingCallback.onResult(settingResponse);
			}
		}
	};

	/**
	 * action must end with "?", as the callers' values do, because the encoded pairs are appended
	 * directly after it.
	 */
	public final String buildAccountUrl(String action, List<NameValuePair> params) {
		return new StringBuffer(AppConfig.getInstance().accountServiceUrl).append(action)
				.append(URLEncodedUtils.format(params, "UTF-8")).toString();
	}

	public void requestSmallAccountSetting() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("service", "small_account_setting"));
		try {
			Map<String, String> body = new HashMap<String, String>();
			body.put("flag", "ego");
			body.put("accountNo", UserInfoUtils.getAccountNo2());
			// The setting request sends fixed values: an empty password, amount "0" and status
			// "0".
			body.put("password", "");
			body.put("amount", "0");
			body.put("status", "0");
			params.add(new BasicNameValuePair("data", encodeParams(body)));

		} catch (Exception e) {
			// If building the data value throws, the trace is printed and the request still goes
			// out with only the service parameter.
			e.printStackTrace();
		}
		String url = buildAccountUrl("smallAccountSetting.do?", params);
		PluginRequest request = new PluginRequest(Request.Method.GET, url, null, settingListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the checked exception need not be
		// declared; the method never returns, and its return type only lets callers write throw.
		throw (T) thrown;
	}
}
