/*
 * Holds the process-wide Volley queues used by the payment SDK. Each named queue (default,
 * unfreeze, auth, password keypad and IFAA) is fetched lazily from the NetworkKits controller's
 * getRequestQueue on first use and cached in a field. Every add method sets the tag and cache flag
 * on the request before enqueueing it. Tags let cancelPendingRequests drop requests later, but
 * that method acts only on the default queue field.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 构建网络请求队列
 *
 */
public class VolleyRequestController {

	public static final String TAG = "VolleyRequestController";

	public RequestQueue requestQueue;

	public RequestQueue unfreezeRequestQueue;

	public RequestQueue authRequestQueue;

	public RequestQueue pwdRequestQueue;

	public RequestQueue ifaaRequestQueue;

	public static VolleyRequestController instance;

	/**
	 * Synchronized so that concurrent first calls create a single instance. Volley debug logging
	 * is set from KernelConfig.isDebug once, when the instance is created.
	 */
	public static synchronized VolleyRequestController getInstance() {
		if (instance == null) {
			instance = new VolleyRequestController();
			VolleyLog.DEBUG = KernelConfig.isDebug();
		}
		return instance;
	}

	/**
	 * 获取默认请求队列
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// All five getters fetch from the same NetworkKits call, so they share one queue
			// whenever that call returns the same object.
			requestQueue = com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getRequestQueue();
		}
		return requestQueue;
	}

	/**
	 * 增加到默认任务队列
	 */
	public <T> void addToRequestQueue(Request<T> req, Object tag, boolean shouldCache) {
		// The cache flag must be set before add, because Volley's add uses it to decide whether
		// the request goes through the cache or straight to the network.
		req.setTag(tag);
		req.setShouldCache(shouldCache);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Uses the class TAG with caching off, so these requests are cancelled only by passing TAG
		// to cancelPendingRequests.
		addToRequestQueue(req, TAG, false);
	}

	/**
	 * 不带缓存的队列
	 */
	public <T> void addToRequestQueueWithoutCache(Request<T> req, Object tag) {
		addToRequestQueue(req, tag, false);
	}

	/**
	 * 解挂任务队列
	 */
	public RequestQueue getUnfreezeRequestQueue() {
		if (unfreezeRequestQueue == null) {
			unfreezeRequestQueue = com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getRequestQueue();
		}
		return unfreezeRequestQueue;
	}

	/**
	 * 增加到解挂任务队列
	 */
	public <T> void addToUnfreezeRequestQueue(Request<T> req, Object tag, boolean shouldCache) {
		// Follows the same tag-then-cache-then-add order as the default queue, for the same
		// reason.
		req.setTag(tag);
		req.setShouldCache(shouldCache);
		getUnfreezeRequestQueue().add(req);
	}

	/**
	 * 不带缓存的解挂任务队列
	 */
	public <T> void addToUnFreezeRequestQueueWithoutCache(Request<T> req, Object tag) {
		addToUnfreezeRequestQueue(req, tag, false);
	}


	/**
	 * This method cancels the pending requests Cancel all the requests matching
	 * with the given tag on the default RequestQueue
	 */
	public void cancelPendingRequests(Object tag) {
		// Does nothing if the default queue has not been fetched yet. Requests added through the
		// other getters are reached only when those getters share the default queue object.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * 获取鉴权请求任务队列
	 */
	public RequestQueue getAuthRequestQueue() {
		if (authRequestQueue == null) {
			authRequestQueue = com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getRequestQueue();
		}
		return authRequestQueue;
	}

	/**
	 * 增加到鉴权请求任务队列
	 */
	public <T> void addToAuthRequestQueue(Request<T> req, Object tag, boolean shouldCache) {
		// Auth requests take the same tag and cache handling before being enqueued.
		req.setTag(tag);
		req.setShouldCache(shouldCache);
		getAuthRequestQueue().add(req);
	}

	/**
	 * 不带缓存的鉴权请求队列
	 */
	public <T> void addToAuthRequestQueueWithoutCache(Request<T> req, Object tag) {
		addToAuthRequestQueue(req, tag, false);
	}


	/**
	 * 获取密码键盘请求队列
	 */
	public RequestQueue getPwdRequestQueue() {
		if (pwdRequestQueue == null) {
			pwdRequestQueue = com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getRequestQueue();
		}
		return pwdRequestQueue;
	}

	/**
	 * 增加到任务队列
	 */
	public <T> void addToPwdRequestQueue(Request<T> req, Object tag, boolean shouldCache) {
		// Password keypad requests take the same tag and cache handling before being enqueued.
		req.setTag(tag);
		req.setShouldCache(shouldCache);
		getPwdRequestQueue().add(req);
	}

	/**
	 * 不带缓存的队列
	 */
	public <T> void addToPwdRequestQueueWithoutCache(Request<T> req, Object tag) {
		addToPwdRequestQueue(req, tag, false);
	}

	/**
	 * IFAA请求队列
	 */
	public RequestQueue getIfaaRequestQueue() {
		if (ifaaRequestQueue == null) {
			ifaaRequestQueue = com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getRequestQueue();
		}
		return ifaaRequestQueue;
	}

	/**
	 * 增加到IFAA任务队列
	 */
	public <T> void addToIfaaRequestQueue(Request<T> req, Object tag, boolean shouldCache) {
		// IFAA requests take the same tag and cache handling before being enqueued.
		req.setTag(tag);
		req.setShouldCache(shouldCache);
		getIfaaRequestQueue().add(req);
	}

	/**
	 * 不带缓存的IFAA队列
	 */
	public <T> void addToIfaaRequestQueueWithoutCache(Request<T> req, Object tag) {
		addToIfaaRequestQueue(req, tag, false);
	}
}
