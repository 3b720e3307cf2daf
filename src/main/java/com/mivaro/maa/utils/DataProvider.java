package com.mivaro.maa.utils;

import com.mivaro.maa.MaaContext;
import com.mivaro.maa.ProxyState;
import com.mivaro.statistics.tools.CustomDataRecorder;
import com.mivaro.statistics.tools.DnsTimestamp;

/**
 * 描述：数据提供类
 */
public class DataProvider {
	private static final String LOG_TAG = DataProvider.class.getSimpleName();

	/**
	 * 由C代码调用，获取监控结果
	 * @param flag 监控结果标识
	 */
	public static void deliverListenResult(int flag) {
		com.mivaro.maa.b.NativeLog.debug(LOG_TAG, "Call From C Java Static Method flag=" + flag);

		// Only flag 0 does anything, and only while ProxyState.started is true. Flag 1 and all other
		// values are ignored.
		switch (flag) {
		case 0:
			if(ProxyState.started){
				com.mivaro.maa.a.ProxyRestarter.restart();
			}
			break;
		case 1:
			break;
		}
	}
	
	/**
	 * 由C代码调用，获取DNS数据
	 * @param host 域名
	 * @param requesturl 请求地址
	 * @param dnsServer DNS地址
	 */
	public void deliverDnsData(String host, String requesturl, String dnsServer) {
		// The record fields, in order, are DnsTimestamp.now(), DNS server, host and request URL,
		// separated by "|".
		String s = new StringBuilder().append(DnsTimestamp.now()).append("|").append(dnsServer).append("|").append(host).append("|").append(requesturl).toString();
		com.mivaro.maa.b.NativeLog.debug(LOG_TAG, "Call From C Java Not Static Method DNS_DATA:" + s);
		CustomDataRecorder.getInstance(MaaContext.get()).addItem("dns_data", s);
	}
}
