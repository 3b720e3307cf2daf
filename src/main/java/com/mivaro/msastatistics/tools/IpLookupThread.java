/*
 * Fetches the device's country, province and city from an IP lookup service on a background thread
 * and reports the outcome to the locator's Handler as a Message. Success sends what 1 with
 * "country&province&city". A failure sends what 2 with an error code string. The finally block
 * shuts the client down and sends the failure message whenever result was not set.
 */
package com.mivaro.msastatistics.tools;

import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取国ip和地区信息功能类
 * 
 */
public final class IpLookupThread extends Thread {

	public final IpLocator locator;

	public IpLookupThread(IpLocator locator) {
		this.locator = locator;
	}

	@Override
	public final void run() {
		boolean result = false;
		String errorCode = null;
		HttpClient httpClient = null;

		try {

			httpClient = new DefaultHttpClient();

			// Both the connection and the read time out after 20 seconds.
			httpClient.getParams().setParameter("http.connection.timeout",
					20000);

			httpClient.getParams().setParameter("http.socket.timeout",
					20000);

			HttpGet get = new HttpGet(locator.url);
			HttpResponse response = httpClient.execute(get);

			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status leaves the status code itself, such as "404", as the reported error
			// code.
			errorCode = statusCode + "";

			if (statusCode == 200) {
				String locatePosition = EntityUtils.toString(response
						.getEntity());

				StatisticsLog.debug("locatePosition=" + locatePosition);

				JSONObject jsonObj = new JSONObject(locatePosition);
				int ret = jsonObj.getInt("ret");
				// Any ret value other than 1 from the service is reported as "197".
				if (ret == 1) {
					String coutry = jsonObj.getString("country");
					String province = jsonObj.getString("province");
					String city = jsonObj.getString("city");

					Message message = new Message();
					message.obj = new StringBuilder(coutry).append("&")
							.append(province).append("&").append(city)
							.toString();
					message.what = 1;
					IpLocator.getHandler(locator).sendMessage(message);
					result = true;
				} else {
					errorCode = "197";
				}
			}
		} catch (ClientProtocolException e) {
			errorCode = "104";
		} catch (IOException e) {
			// Maps transport failures to codes: unknown host gives "101", connect timeout "102",
			// socket timeout "103" and other I/O "199"; protocol errors above give "104".
			if (e instanceof UnknownHostException) {
				errorCode = "101";
			} else if (e instanceof SocketTimeoutException) {
				errorCode = "103";
			} else if (e instanceof ConnectTimeoutException) {
				errorCode = "102";
			} else {
				errorCode = "199";
			}

		} catch (JSONException e) {
			// Malformed JSON or a missing field reports "198", as does any other exception.
			errorCode = "198";
		} catch (Exception e) {
			errorCode = "198";
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			// result is set only after the success message is sent, so every other path ends here
			// with a what 2 message.
			if (!result) {
				Message message = new Message();
				message.obj = errorCode;
				message.what = 2;
				IpLocator.getHandler(locator).sendMessage(message);
			}
		}
	}
}
