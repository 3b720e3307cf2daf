/*
 * Issues the home-screen red packet queries: a person type config lookup, a share settings lookup
 * and a secret-code search for an order number. Each builds a JSON object holding the client
 * version from MyRedPacketsConfig and encrypts it with EpaEncrypt.pbeLocalEncrypt. It then posts
 * that as the "data" form field, next to a "service" name, to ftisUrl plus a relative path, queued
 * with addToRequestQueueWithoutCache. The share lookup writes its results into the
 * MyRedPacketsConfig singleton and pre-fetches the share picture through cacheImage, while the
 * secret-code search reports through callbackListener.
 */
package com.mivaro.mobile.epa.redpacket.net;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.imagecache.ImageLruCache;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.model.QueryShareVersionByClientVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Filename: RedPacketsHomeNetDataHelper.java 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class RedPacketsHomeNetDataHelper extends RedPacketsBaseNetHelper {
	// Gets secret-code search results, or null after a failed request.
	public NetDataListener<EPABean> callbackListener;

	// Relative paths appended to Environment_Config's ftisUrl each time a request is built, so a
	// change to these static fields affects later requests.
	public static String queryTaskOrderNoBySecretCodeUrl = "hbTaskSaloon/queryTaskOrderNoBySecretCode.do";
	public static String queryShareVersionUrl = "hbTaskSaloon/queryShareVersionByClientVersion.do";
	public static String queryPersonTypeConfigUrl = "hbTaskSaloon/queryPersonTypeConfig.do";

	public Response.Listener<EPABean> searchResponseListener = new Response.Listener<EPABean>() {
		@Override
		public void onResponse(EPABean response) {
			// 暗号搜索回调
			if (callbackListener != null) {
				callbackListener.onUpdate(response);
			}
		}
	};
	// Shows the error message as a toast, then passes null so the caller can tell a failure from a
	// response.
	public Response.ErrorListener searchErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
			if (callbackListener != null) {
				callbackListener.onUpdate(null);
			}
		}
	};

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
	}

	// Unlike the other two queries, the caller supplies both listeners here, so results bypass
	// callbackListener.
	public void queryPersonTypeConfig(Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("service", "query_person_type_config"));
		// Should building or encrypting the data fail, the "data" field is left out and the
		// request still goes out with only "service".
		try {
			Map<String, Object> datas = new HashMap<String, Object>();
			datas.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
			String tempStr = new JSONObject(datas).toString();
			String dataStr = EpaEncrypt.pbeLocalEncrypt(tempStr);
			postParams.add(new BasicNameValuePair("data", dataStr));
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		String url = Environment_Config.getInstance().ftisUrl + queryPersonTypeConfigUrl;
		EpaBeanRequest request = new EpaBeanRequest(url, postParams, listener, errorListener);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	/**
	 * 分享信息获取接口
	 */
	public void requestShareVersion() {
		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("service", "query_share_version_by_client_version"));
		try {
			Map<String, Object> datas = new HashMap<String, Object>();
			datas.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
			String tempStr = new JSONObject(datas).toString();
			String dataStr = EpaEncrypt.pbeLocalEncrypt(tempStr);
			postParams.add(new BasicNameValuePair("data", dataStr));
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		String url = Environment_Config.getInstance().ftisUrl + queryShareVersionUrl;
		EpaBeanRequest request = new EpaBeanRequest(url, postParams, shareVersionResponseListener, shareVersionErrorListener);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	public Response.Listener<EPABean> shareVersionResponseListener = new Response.Listener<EPABean>() {
		@Override
		public void onResponse(EPABean response) {
			// Acts only on a non-null response with a data object and response code "0000";
			// anything else leaves the stored share settings unchanged.
			if (response != null && response.getJSONObjectData() != null && "0000".equals(response.getResponseCode())) {
				QueryShareVersionByClientVersionBean bean = new QueryShareVersionByClientVersionBean();
				// A parse failure is only logged, and the fields below are then read from whatever
				// the bean holds.
				try {
					bean.analyzerJson(response.getJSONObjectData());
				} catch (Exception e) {
					LogUtils.logException(e);
				}
				// Only non-empty values overwrite the config, so a blank field keeps the previous
				// share version or picture URL.
				if (!TextUtils.isEmpty(bean.responseData.shareVersion)) {
					MyRedPacketsConfig.getMyRedPacketsConfig().shareVersion = bean.responseData.shareVersion;
				}
				if (!TextUtils.isEmpty(bean.responseData.picUrl)) {
					// The chained assignment stores the URL both in the config and in the local
					// variable used for caching.
					String picUrl = MyRedPacketsConfig.getMyRedPacketsConfig().sharePictureUrl = bean.responseData.picUrl;
					cacheImage(picUrl);
				}
			}
		}

	};
	// Errors are ignored, and the config keeps its earlier share values.
	public Response.ErrorListener shareVersionErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * 根据暗号查询taskOrderNo
	 */
	public void searchFromCountersign(String countersign, String taskType) {
		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("service", "query_task_order_no_by_secretcode"));
		try {
			Map<String, Object> datas = new HashMap<String, Object>();
			datas.put("secretCode", countersign);
			// taskType is added only when non-empty, while the secret code and version are always
			// put in.
			if (!TextUtils.isEmpty(taskType))
				datas.put("taskType", taskType);
			datas.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
			String tempStr = new JSONObject(datas).toString();
			String dataStr = EpaEncrypt.pbeLocalEncrypt(tempStr);
			postParams.add(new BasicNameValuePair("data", dataStr));
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		String url = Environment_Config.getInstance().ftisUrl + queryTaskOrderNoBySecretCodeUrl;
		EpaBeanRequest request = new EpaBeanRequest(url, postParams, searchResponseListener, searchErrorListener);
		// Cookies are only logged by name here and do not change the request.
		List<Cookie> cookies = VolleyRequestController.getInstance().getCookieStore().getCookies();
		for (Cookie cookie : cookies) {
			LogUtils.d("RedPacketsHomeNetDataHelper", cookie.getName());

		}
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	public void setCallbackListener(NetDataListener<EPABean> callbackListener) {
		this.callbackListener = callbackListener;
	}

	// Downloads an image into the shared cache unless the disk cache already holds it; an empty
	// URL does nothing.
	public final void cacheImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// 磁盘缓存中已有该图片时不再下载
		ImageLruCache lruCache = NetKitApplication.getInstance().getImageLruCache();
		// With no cache available, the image is always fetched and never stored.
		if (lruCache != null) {
			Bitmap bitmap = lruCache.getBitmapFromDiskCache(url);
			if (bitmap != null) {
				return;
			}
		}
		ImageLoader imageLoader = VolleyRequestController.getInstance().getImageLoader();
		imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap pic = response.getBitmap();
				// Volley's ImageLoader may call this first with no bitmap before the download
				// completes, so only a real bitmap is stored, keyed by the URL.
				if (pic != null && lruCache != null) {
					lruCache.addBitmapToCache(url, pic);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}
}
