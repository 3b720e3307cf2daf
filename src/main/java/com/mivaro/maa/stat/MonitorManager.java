/*
 * Holds metric records accumulated in a shared static list and posts them as one gzip-compressed
 * text body to MAAGlobal.dacServer. startTimer must run first: it registers a connectivity
 * receiver and schedules PeriodicUploadTask on a Timer, which calls uploadRecords once per
 * interval. uploadRecords takes and empties the pending list under its lock, then sends that batch
 * on a TaskExecutor2 worker. On each connectivity broadcast the receiver refreshes the local IP
 * and DNS fields, and requestClientIp fills the public IP, city, country, region and ISP fields in
 * the background.
 */
package com.mivaro.maa.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.Logger;
import com.mivaro.maa.util.NetworkUtil2;
import com.mivaro.maa.thread.TaskExecutor2;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPOutputStream;

/**
 * 周期性上传数据管理器，包含周期性上传task
 */
public class MonitorManager {

	private static final String TAG = "MonitorManager";
	/**
	 * Volatile so that the unlocked first check in getInstance sees a fully constructed instance.
	 */
	private static volatile MonitorManager instance = null;

	//累计的记录集合，上传后清除
	public final static List<MetricRecord> pendingRecords = new ArrayList<>();
	/**
	 * uploadRecords skips sending while this is 0, whatever the list holds; it is reset to 0
	 * together with clearing the list.
	 */
	public static int pendingCount = 0;

	public String sessionId;
	public String ipAddress;
	public String clientIp;
	public String deviceId;
	public String appVersion;
	public String[] dnsServers;
	public String cityName;
	public String countryName;
	public String regionName;
	public String ispDomain;
	public String carrier = "";

	/**
	 * 是否已经启动
	 */
	public boolean started = false;

	/**
	 * 定时器
	 */
	public Timer timer = null;

	public PeriodicUploadTask uploadTask = null;
	/**
	 * Default 60000 ms (60 s), replaced by startTimer only when its interval is positive.
	 */
	private long uploadIntervalMillis = 60000;

	public final String manufacturer = Build.MANUFACTURER;
	public final int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Manufacturer and model joined by one space character.
	 */
	public final String deviceModel = manufacturer + ' ' + Build.MODEL;

	public NetworkChangeReceiver receiver;

	/**
	 * These fields start as empty strings, not null, so readers get "" until requestClientIp fills
	 * them; ipAddress, deviceId, appVersion and dnsServers stay null here.
	 */
	private MonitorManager() {
		clientIp = "";
		cityName = "";
		countryName = "";
		regionName = "";
		ispDomain = "";
		carrier = "";
	}

	/**
	 * 获取实例
	 */
	public static MonitorManager getInstance() {
		if (null == instance) {
			synchronized (MonitorManager.class) {
				if (null == instance) {
					instance = new MonitorManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 启动定时上传
	 *
	 * @param interval 上传间隔 ，默认为60s
	 */
	public final void startTimer(int interval) {
		try {
			// The started flag makes later calls do nothing, so the receiver is registered and the
			// task scheduled at most once; nothing happens while monitorUpOpen is false.
			if (!started && MAAGlobal.monitorUpOpen) {
				if (GlobalContext.getContext() == null) {
					return;
				}
				Logger.log(TAG, "startTimer");
				// 注册广播
				Context context = GlobalContext.getContext();
				IntentFilter filter = new IntentFilter();
				receiver = new NetworkChangeReceiver();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.registerReceiver(receiver, filter);
				started = true;
				if (interval > 0) {
					// Seconds to milliseconds in long arithmetic, e.g. 30 gives 30000; zero or
					// negative keeps the previous value.
					uploadIntervalMillis = interval * 1000l;
				}
				if (null == timer) {
					timer = new Timer();
				}
				if (null == uploadTask) {
					uploadTask = new PeriodicUploadTask();
				}
				if (timer != null && uploadTask != null) {
					// The first run comes after one full interval, not at once; a TimerTask may be
					// scheduled only once, which the started guard respects.
					timer.schedule(uploadTask, uploadIntervalMillis, uploadIntervalMillis);
				}
			}
		} catch (Exception ex) {
			Logger.log(TAG, "StatTimerTask--startTimer failure", ex);
		}
	}


	/**
	 * 上传timer
	 */
	public final class PeriodicUploadTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread; uploadRecords checks the global context itself.
			uploadRecords(GlobalContext.getContext());
		}
	}

	/**
	 * 计算两个日期的间隔
	 *
	 * @param stop  终止时间
	 * @param start 起始时间
	 * @return 毫秒
	 */
	public static long elapsedMillis(Date stop, Date start) {
		// Returns 0 if either date is null, otherwise stop minus start, negative when stop is
		// earlier; e.g. 1500 ms apart gives 1500.
		if (stop == null || start == null) {
			return 0;
		} else {
			return toMillis(stop) - toMillis(start);
		}
	}

	private static long toMillis(Date col) {
		if (col == null) {
			return 0;
		}
		return col.getTime();
	}

	public final void uploadRecords(Context context) {
		Logger.log(TAG, "try to post maaservice");
		// Returning early leaves the list untouched, so the records wait for the next tick.
		if (GlobalContext.getContext() == null ||
			pendingCount == 0 ||
			!NetworkUtil2.isNetworkAvailable(context)) {
			return;
		}

		final List<MetricRecord> batch;
		// Copy, clear and count reset happen in one synchronized block, so no other block locked
		// on pendingRecords can run between them.
		synchronized (pendingRecords) {
			batch = new ArrayList<>(pendingRecords);
			pendingRecords.clear();
			pendingCount = 0;
		}

		TaskExecutor2.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					StringBuilder monitorData = new StringBuilder();
					// i is raised before the end check so a newline goes between records but not
					// after the last; three records give "r1\nr2\nr3" from each record's toString.
					for (int i = 0; i < batch.size(); ) {
						MetricRecord record = batch.get(i);
						++i;
						if (i == batch.size()) {
							monitorData.append(record);
						} else {
							monitorData.append(record);
							monitorData.append("\n");
						}
					}
					String thisUpmonitordata = monitorData.toString();
					Logger.log(TAG, "monitordata:%s", thisUpmonitordata);
					URL url = new URL(MAAGlobal.dacServer);
					Logger.log(TAG, "url:%s", url);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.addRequestProperty("Content-Type", "text/plain;charset=UTF-8");
					conn.addRequestProperty("Content-Encoding", "gzip");

					// Compressed to match the Content-Encoding header; close writes the gzip
					// trailer and must come before getResponseCode, which completes the request.
					GZIPOutputStream compress = new GZIPOutputStream(conn.getOutputStream());
					compress.write(thisUpmonitordata.getBytes("UTF-8"));
					compress.flush();
					compress.close();

					// Only 200 counts as success; the batch was already removed from
					// pendingRecords, so any other outcome is only logged.
					int code = conn.getResponseCode();
					if (code == 200) {
						Logger.log(TAG, "monitordata upload success");
					} else {
						Logger.log(TAG, "monitordata upload failure, statusCode = " + code);
					}
				} catch (Throwable throwable) {
					Logger.log(TAG, "monitordata upload throw failure", throwable);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 广播通知
	 */
	public final class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log(TAG, "monitor action" + intent.getAction());
			// Refreshes the local address and DNS servers on each connectivity change before the
			// public IP lookup is queued.
			ipAddress = NetworkUtil2.getIpAddress(context);
			dnsServers = NetworkUtil2.getDnsServers(context);
			MonitorManager.requestClientIp(MonitorManager.this);
		}
	}

	// 查询客户端公网IP及所在地区、运营商信息
	public static void requestClientIp(final MonitorManager monitorManager) {
		TaskExecutor2.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL("https://httpdns.example/v1/ACCOUNT_ID/resolve?query=4,6&host=fastcfg.shop.example");
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setConnectTimeout(10000);
					urlConnection.setReadTimeout(10000);

					// 获取响应结果
					if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
						InputStream is = urlConnection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						String resultData = sb.toString();
						is.close();
						// Expects a "cip" string and an "area" object with four string keys; a
						// missing key or wrong type throws, and fields assigned before that point
						// keep their new values.
						JSONObject root = new JSONObject(resultData);
						monitorManager.clientIp = (String) root.get("cip");
						JSONObject area = (JSONObject) root.get("area");
						monitorManager.cityName =(String) area.get("city_name");
						monitorManager.countryName = (String) area.get("country_name");
						monitorManager.regionName = (String) area.get("region_name");
						monitorManager.ispDomain = (String) area.get("isp_domain");
					}
				} catch (Throwable throwable) {
					// Catching Throwable keeps any failure on the worker thread to a log entry.
					Logger.log(TAG, "NetworkStateReceiver throw failure", throwable);
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		});
	}


}
