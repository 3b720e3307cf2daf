/*
 * Moves cookies between the network layer's CookieStore, taken from VolleyRequestController, and
 * the WebView CookieManager, checks that store for a cookie named "TGC", and blanks the WebView
 * cookies of a URL. Every method except resolveCookieDomain is static synchronized on the class,
 * so those calls do not overlap. The two store-to-WebView methods snapshot the store, skip
 * filtered cookies, write each remaining one as name=value under its own domain (or the fallback
 * from resolveCookieDomain) and then sync. syncCookieToNative goes the other way, rebuilding
 * EpaHttpUrlConnection's store from the WebView and handing it to CashierApplication.
 */
package com.mivaro.mobile.epa.redpacket.webview.h5.cookiesync;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetUtils;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.CashierApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 功能点： 1.同步cookie 2.清除cookie
 * 
 */
public class WebViewCookieUtils {

	/**
	 * 同步cookie到WebView，使用默认的同步地址
	 *
	 * @param context
	 */
	public synchronized static void syncCookie(Context context) {
		// A null url makes resolveCookieDomain fall back to ConfigNetwork's lotteryCookieSyncUrl,
		// so cookies without a domain are written under that URL's domain.
		syncCookie(context, null);
	}

	/**
	 * 同步cookie到WebView，跳过JSESSIONID
	 * 
	 * @param context
	 * @param url
	 */
	public synchronized static void syncCookie(Context context, String url) {
		// urlDomain is the key for cookies whose own domain is empty; url_host only feeds the
		// final log line.
		String urlDomain = resolveCookieDomain(url);
		String url_host = urlDomain;
		if (!TextUtils.isEmpty(url)) {
			url_host = NetUtils.obtainHost(url);
		}

		CookieStore mCookieStore = VolleyRequestController.getInstance()
				.getCookieStore();

		if (mCookieStore == null) {
			return;
		}

		List<Cookie> cookies = mCookieStore.getCookies();
		// Iterating a separate ArrayList means changes to the list returned by getCookies during
		// the loop do not affect it.
		List<Cookie> cookies_copy = new ArrayList<Cookie>(cookies);

		// createInstance must run before CookieSyncManager.getInstance() at the end, which throws
		// IllegalStateException otherwise.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// A cookie with a null name or value throws NullPointerException; the catch ends the loop
		// at that cookie, so later cookies are not copied, but the sync below still runs.
		try {
			for (Cookie cookieItem : cookies_copy) {
				String domain = cookieItem.getDomain();
				if (TextUtils.isEmpty(domain)) {
					domain = urlDomain;
				}
				LogUtils.d("WebViewUtils", cookieItem.getName()
						+ "_domain=" + domain);
				if ("JSESSIONID"
						.equalsIgnoreCase(cookieItem.getName().trim())) {
					continue;
				}

				if (cookieItem.getName().contains("-1002")) {
					continue;
				}

				if (cookieItem.getValue().contains("DEL")) {
					continue;
				}
				// On API level 11 or lower a leading dot is dropped, e.g. ".example.com" becomes
				// "example.com"; the length check leaves "." or ".x" unchanged.
				if (Build.VERSION.SDK_INT <= 11 && domain.startsWith(".")
						&& domain.length() > 2) {
					domain = domain.substring(1);
				}

				// Only name=value is written, keyed by the bare domain, so path, expiry and secure
				// attributes of the stored cookie are not carried into the WebView.
				cookieManager.setCookie(domain, cookieItem.getName() + "="
						+ cookieItem.getValue());
			}
		} catch (NullPointerException ne) {
			LogUtils.e(ne.toString());
		}

		LogUtils.d("WebViewUtils", "cookie synced for " + url_host);

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 同步cookie，包括JSESSIONID
	 *
	 * @param context
	 * @param url
	 */
	public synchronized static void syncCookieKeepJSession(Context context,
			String url) {
		String urlDomain = resolveCookieDomain(url);
		String url_host = urlDomain;
		if (!TextUtils.isEmpty(url)) {
			url_host = NetUtils.obtainHost(url);
		}

		CookieStore mCookieStore = VolleyRequestController.getInstance()
				.getCookieStore();

		if (mCookieStore == null) {
			return;
		}

		List<Cookie> cookies = mCookieStore.getCookies();
		List<Cookie> cookies_copy = new ArrayList<Cookie>(cookies);

		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// Same filters as syncCookie minus the JSESSIONID skip, but with no NullPointerException
		// catch, so a cookie with a null name or value makes this method throw before sync.
		for (Cookie cookieItem : cookies_copy) {
			String domain = cookieItem.getDomain();

			if (TextUtils.isEmpty(domain)) {
				domain = urlDomain;
			}

			LogUtils.d("WebViewUtils", cookieItem.getName()
					+ "_domain=" + domain);

			if (cookieItem.getName().contains("-1002")) {
				continue;
			}

			if (cookieItem.getValue().contains("DEL")) {
				continue;
			}

			if (Build.VERSION.SDK_INT <= 11 && domain.startsWith(".")
					&& domain.length() > 2) {
				domain = domain.substring(1);
			}

			cookieManager.setCookie(domain, cookieItem.getName() + "="
					+ cookieItem.getValue());

		}

		LogUtils.d("WebViewUtils", "cookie synced for " + url_host);

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 判断CookieStore中是否有登录cookie（TGC）
	 * 
	 * @param context
	 * @param url
	 */
	public synchronized static boolean isEbuyPassportLogin(Context context,
			String url) {
		String urlDomain = resolveCookieDomain(url);
		String url_host = urlDomain;
		if (!TextUtils.isEmpty(url)) {
			url_host = NetUtils.obtainHost(url);
		}

		CookieStore mCookieStore = VolleyRequestController.getInstance()
				.getCookieStore();

		if (mCookieStore == null) {
			return false;
		}

		List<Cookie> cookies = mCookieStore.getCookies();
		List<Cookie> cookies_copy = new ArrayList<Cookie>(cookies);

		// True as soon as any cookie is named exactly "TGC" (case-sensitive), whatever its domain;
		// a null store or no match gives false.
		for (Cookie cookieItem : cookies_copy) {
			String domain = cookieItem.getDomain();
			if (TextUtils.isEmpty(domain)) {
				domain = urlDomain;
			}
			if (!TextUtils.isEmpty(cookieItem.getName())
					&& "TGC".equals(cookieItem.getName())) {
				return true;
			}
			LogUtils.d("WebViewUtils", cookieItem.getName()
					+ "_domain=" + domain);
		}

		return false;
	}

	/**
	 * 同步cookie参数到本地
	 */
	public synchronized static void syncCookieToNative(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(url);
		if (!TextUtils.isEmpty(cookieString)) {
			String[] cookieArray = cookieString.split(";");
			List<String> cookieList = new ArrayList<String>();
			for (String cookie : cookieArray) {
				LogUtils.e("domain", resolveCookieDomain(url));
				cookieList.add(cookie+";domain="+resolveCookieDomain(url));
			}
			LogUtils.e("cookieList",String.valueOf(cookieList.size()));
			EpaHttpUrlConnection.createOrUpdateCookieStore(cookieList);
		}
		// Reached even when the WebView had no cookies for url, so CashierApplication then
		// receives the store unchanged.
		LogUtils.e("paysdkCookieList",String.valueOf(EpaHttpUrlConnection.getCookieStore().getCookies().size()));
		CashierApplication.setCookies(EpaHttpUrlConnection.getCookieStore());
	}

	/***
	 * 清除cookie
	 * 
	 * @param context
	 * @param url
	 */
	public synchronized static void clearCookie(Context context, String url) {
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Every "name=value" piece is overwritten with an empty value, e.g. " sid=abc" becomes "
		// sid= " set on url; pieces without "=" are left alone.
		String cookieString = cookieManager.getCookie(url);
		cookieManager.setAcceptCookie(true);
		if (!TextUtils.isEmpty(cookieString)) {
			String[] cookieArray = cookieString.split(";");
			for (String cookie : cookieArray) {
				if (cookie.contains("=")) {
					String cookieName = cookie.split("=")[0];
					cookieName += "= ";
					LogUtils.e("clearCookie setcookie  ",cookieName);
					cookieManager.setCookie(url, cookieName);
				}
			}
		}
		// API 21 and up persist with CookieManager.flush(); older versions use the
		// CookieSyncManager created above.
		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.flush();
		} else {
			cookieSyncManager.sync();
		}
	}

	/**
	 * 取cookie所属的域：IP地址原样返回，否则取主域名；url为空时使用配置的同步地址
	 */
	public static String resolveCookieDomain(String url) {
		// IP hosts are returned as they are; other hosts go through NetUtils.getDomain.
		if (TextUtils.isEmpty(url)) {
			url = ConfigNetwork.getConfigNetwork().lotteryCookieSyncUrl;
		}
		String host = NetUtils.obtainHost(url);
		if (!NetUtils.isIpAddress(host)) {
			host = NetUtils.getDomain(host);
		}
		return host;
	}
}
