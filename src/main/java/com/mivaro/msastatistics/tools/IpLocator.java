/*
 * Holds the lookup URL and the Handler that IpLookupThread posts its result to; getHandler gives
 * the thread access to that handler.
 */
package com.mivaro.msastatistics.tools;

import android.os.Handler;

public final class IpLocator {

	public String url = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";

	public Handler handler;

	public IpLocator(Handler handler) {
		this.handler = handler;
	}

	public static Handler getHandler(IpLocator locator) {
		return locator.handler;
	}
}
