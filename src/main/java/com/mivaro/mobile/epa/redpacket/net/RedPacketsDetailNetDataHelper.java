/*
 * Fetches red packet detail for an order number by two routes and hands the results to one shared
 * listener. queryRedPacketsDetailNEW posts a plain JSON body through a queued Volley
 * RedPacketsBeanRequest. queryRedPacketsDetailWithOutAuthroize adds a SHA signKey, posts through
 * RedpacketsHttpUrlConnection and turns the string it gets back into an EPABean. Both routes
 * deliver data to detailCallbackListener and failures to the caller's error listener, so
 * setDetailCallbackListener must be called before a result arrives.
 */
package com.mivaro.mobile.epa.redpacket.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Filename: RedPacketsDetailNetDataHelper.java<br>
 */
@SuppressWarnings("rawtypes")
public class RedPacketsDetailNetDataHelper extends RedPacketsBaseNetHelper {

	/**
	 * Shared by both query methods; it gets the parsed EPABean, or null when the connection route
	 * returns "FALIURE_GOTO_PASSPORT".
	 */
	public NetDataListener<EPABean> detailCallbackListener;

	/**
	 * 查询获得红包信息
	 *
	 * @param taskOrderNo 红包订单号
	 * @param startIndex 分页其实位置（从0开始）
	 */
	public void queryRedPacketsDetailNEW(String taskOrderNo, int startIndex,
                                         final Response.ErrorListener errorListener) {
		try {
			Map<String, Object> datas = new HashMap<String, Object>();
			LogUtils.e("taskOrderNo  =====       ", taskOrderNo);
			// An empty order number leaves the map empty and the body "{}". startIndex is sent
			// only with an order number and only when non-negative, so ("A1", -1) sends
			// {"taskOrderNo":"A1"}.
			if (!TextUtils.isEmpty(taskOrderNo)) {
				datas.put("taskOrderNo", taskOrderNo);
				if (startIndex >= 0) {
					datas.put("startIndex", startIndex);
				}
			}
			String dataStr = new JSONObject(datas).toString();
			RedPacketsBeanRequest request = new RedPacketsBeanRequest(
                    RedPacketsNetConfig.NEW_DETAIL_REDPACKETS,
					new Response.Listener<EPABean>() {
						@Override
						public void onResponse(EPABean response) {
							if (detailCallbackListener != null) {
								detailCallbackListener.onUpdate(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The base helper's error handling runs first, then the caller's
							// listener if one was given.
							RedPacketsDetailNetDataHelper.this.onErrorResponse(error);
							if (errorListener != null) {
								errorListener.onErrorResponse(error);
							}
						}
					}, dataStr);
			VolleyRequestController.getInstance().addToRequestQueue(request);
		} catch (Exception e) {
			// Any failure while building or queuing is only logged, so neither listener is called.
			LogUtils.logException(e);
		}
	}

	public void queryRedPacketsDetailWithOutAuthroize(String taskOrderNo,
                                                      final Response.ErrorListener errorListener) {
		Map<String, Object> datas = new HashMap<String, Object>();
		// Starts empty so that a failure while building the JSON still sends an empty body instead
		// of skipping the request.
		String dataStr = "";
		try {
			LogUtils.e("taskOrderNo  =====       ", taskOrderNo);
			if (!TextUtils.isEmpty(taskOrderNo)) {
				datas.put("taskOrderNo", taskOrderNo);
				// The signed text is only the order number, e.g. "taskOrderNo=A1", and its SHA
				// digest travels beside it as signKey.
				String sign = "taskOrderNo=" + (String) datas.get("taskOrderNo");
				datas.put("signKey", EncryptUtil.getSHAByString(sign));
			}
			dataStr = new JSONObject(datas).toString();
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		RedpacketsHttpUrlConnection connection = new RedpacketsHttpUrlConnection(
                RedPacketsNetConfig.DETAIL_REDPACKETS,
				false, new RedpacketsHttpUrlConnection.LoginCallback() {

					@Override
					public void callback(String result) {
						// Empty text and "FALIURE_MESSAGE" go to the error listener with a null
						// error, and "FALIURE_GOTO_PASSPORT" gives the detail listener null.
						// Anything else is parsed as JSON, and a parse failure again reaches the
						// error listener.
						if (TextUtils.isEmpty(result)) {
							errorListener.onErrorResponse(null);
							Log.e("result", result);
						} else if ("FALIURE_MESSAGE"
                                .equals(result)) {
							errorListener.onErrorResponse(null);
						} else if ("FALIURE_GOTO_PASSPORT"
                                .equals(result)) {
							detailCallbackListener.onUpdate(null);
						} else {
							try {
								Log.e("json", result);
								JSONObject jsonBody = new JSONObject(result);
								EPABean bean = new EPABean(jsonBody);
								detailCallbackListener.onUpdate(bean);
							} catch (Exception e) {
								errorListener.onErrorResponse(null);
							}
						}
					}
				});
		connection.execute(dataStr);
	}

	public void setDetailCallbackListener(
			NetDataListener<EPABean> detailCallbackListener) {
		this.detailCallbackListener = detailCallbackListener;
	}

}
