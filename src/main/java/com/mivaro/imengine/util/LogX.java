/*
 * Sends the SDK's diagnostics two ways: plain logcat output for the d, i, v, w, printPacket and
 * printStackTrace helpers, which prints only while ProtocolEngine.isDebugEnable() is true, and
 * reports that are not gated by that switch. Most customData4 methods write one logcat line and
 * then pass a small key/value map to CloudytraceStatisticsProcessor.setCustomData, under a
 * category ("error" or "biz") and an event name. Exceptions go through e(), which cuts a Throwable
 * down to the first three lines of its printed trace with throwableToPrintString and sends the
 * result through reportError. Some error texts are capped at 1024 characters by
 * getConstrainedString before they are sent. setBusiExceptionData sends a separate
 * business-exception record with its message as JSON.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK日志输出类
 */
public final class LogX {

	public static final String HTTP_LOG_TAG = "HttpLog";
	/**
	 * Format patterns for callers: three %s slots for host, request and response, and two slots
	 * for the request and response of the server-access form.
	 */
	public static final String LOGIN_LOG_FORMAT = "Host: %s\n\nReq: %s\n\nRsp: %s";
	public static final int MAX_PRINTED_CHAR = 1024;
	public static final String SERVER_ACCESS_LOG_FORMAT = "Req: %s\n\nRsp: %s";
	/**
	 * Tag under which printPacket writes its chunks.
	 */
	public static final String TCP_LOG_TAG = "TcpLog";
	public static final String TYPE_CENTER = "center";
	public static final String TYPE_NODE = "node";
	public static final String TYPE_PASSPORT = "passport";

	/**
	 * 报告自定义的错误
	 * 
	 * @param error
	 */
	public static void reportError(String error) {
		// Logged at error level whatever the debug switch says, then sent in the "error" category
		// as event "Error", with the text under the key "Error"; both forms of e() end up here.
		Log.e("Error", error);
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Error", error);
		CloudytraceStatisticsProcessor.setCustomData("error", "Error", hashMap);
	}

	/**
	 * Reports a request to the server that got no (or no usable) answer, with the request and
	 * response text.
	 */
	public static void customData4ServerAccessError(String info) {
		Log.w("ServerAccessError", info);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("log", info);
		CloudytraceStatisticsProcessor.setCustomData("biz", "ServerAccessError", map);
	}

	/**
	 * Reports the traffic of the IM connection: the user, the counter's key and the bytes added.
	 */
	public static void customData4Traffic(String user, String key, long value) {
		// The parts are joined with single spaces, so a null user or key prints as "null"; value
		// is autoboxed to a Long in the map.
		Log.i("Traffic", user + " " + key + " " + value);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user", user);
		map.put("key", key);
		map.put("value", value);
		CloudytraceStatisticsProcessor.setCustomData("biz", "Traffic", map);
	}

	/**
	 * 记录声网SDK加入会话
	 * 
	 * @param info
	 */
	public static void customData4AudioSdkJoin(String info) {
		Log.i("AudioSdkJoin", info);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("log", info);
		CloudytraceStatisticsProcessor.setCustomData("biz", "AudioSdkJoin", map);
	}

	/**
	 * 记录视频会议信息
	 * 
	 * @param info
	 */
	public static void customData4AudioVideoMeeting(String info) {
		Log.i("AudioVideoMeeting", info);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("log", info);
		CloudytraceStatisticsProcessor.setCustomData("biz", "AudioVideoMeeting", hashMap);
	}

	/**
	 * 人脸检测出错
	 * 
	 * @param errorMessage
	 */
	public static void customData4FaceDetect(String errorMessage) {
		Log.e("FaceDetect", errorMessage);
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("log", errorMessage);
		CloudytraceStatisticsProcessor.setCustomData("error", "FaceDetect", hashMap);
	}

	/**
	 * 记录文件传输的调用信息
	 * 
	 * @param isUpload
	 * @param uri
	 * @param errorMessage
	 */
	public static void customData4FileTransfer(boolean isUpload, String uri, String errorMessage) {
		// Uploads and downloads are reported under separate event names, both in the "error"
		// category; unlike the HTTP form, the error text here is sent without the 1024-character
		// cap.
		String type = "FileDownload";
		if (isUpload) {
			type = "FileUpload";
		}
		String infoString = String.format("customData4FileTransfer() ---- upload=%s, uri=%s, error=%s", Boolean.valueOf(isUpload), uri, errorMessage);
		Log.e(type, infoString);
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Uri", uri);
		hashMap.put("ErrorMsg", errorMessage);
		CloudytraceStatisticsProcessor.setCustomData("error", type, hashMap);
	}

	/**
	 * 记录HTTP访问错误
	 * 
	 * @param uri
	 * @param statusCode
	 * @param errorMessage
	 */
	public static void customData4HttpAccessError(String uri, int statusCode, String errorMessage) {
		// Only the error text is capped at 1024 characters; uri goes into the map in full, and
		// statusCode is autoboxed to an Integer.
		String infoString = String.format("customData4HttpAccessError() ---- uri=%s, statusCode=%s, error=%s", uri, Integer.valueOf(statusCode), errorMessage);
		Log.e("HttpAccessError", infoString);
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Uri", uri);
		hashMap.put("StatusCode", statusCode);
		hashMap.put("ErrorMsg", getConstrainedString(errorMessage));
		CloudytraceStatisticsProcessor.setCustomData("error", "HttpAccessError", hashMap);
	}

	/**
	 * The form the messenger's HTTP callers use: the login user first. The user is logged with the
	 * error.
	 */
	public static void customData4HttpAccessError(String user, String uri, int statusCode, String errorMessage) {
		// The "user=…, " prefix is added before the 1024-character cap applies, so it counts
		// against that limit.
		customData4HttpAccessError(uri, statusCode, "user=" + user + ", " + errorMessage);
	}

	/**
	 * A file transfer of the login user, with its start and end times, URI, HTTP status and error.
	 */
	public static void customData4FileTransfer(String user, boolean isUpload, long timeBegin, long timeEnd, String uri,
			int statusCode, String errorMessage) {
		// The duration is timeEnd minus timeBegin: begin 1000 and end 1500 report durationMs=500.
		// User, status, duration and the given error all end up in the single ErrorMsg value of
		// the three-argument form.
		customData4FileTransfer(isUpload, uri, String.format("user=%s, status=%s, durationMs=%s, error=%s", user,
				Integer.valueOf(statusCode), Long.valueOf(timeEnd - timeBegin), errorMessage));
	}

	/**
	 * A call to the storage access layer (SAL), reported like a file transfer.
	 */
	public static void customData4SAL(String user, boolean isUpload, long timeBegin, long timeEnd, String uri,
			int statusCode, String errorMessage) {
		// Produces the same record as a file transfer; nothing in the report marks it as SAL.
		customData4FileTransfer(user, isUpload, timeBegin, timeEnd, uri, statusCode, errorMessage);
	}

	/**
	 * 记录遇到的ISSUE信息
	 * 
	 * @param info
	 */
	public static void customData4Issues(String info) {
		Log.i("Issues", info);
		Map<String, Object> issuesMap = new HashMap<String, Object>();
		issuesMap.put("INFO", info);
		CloudytraceStatisticsProcessor.setCustomData("biz", "Issues", issuesMap);
	}

	/**
	 * 记录html名称，JS接口名称
	 * 
	 * @param host
	 * @param interfaceName
	 */
	public static void customData4JSInterface(String host, String interfaceName) {
		String infoString = String.format("customData4JSInterface() ---- host=%s, name=%s", host, interfaceName);
		Log.v("IMJsInterface", infoString);
		Map<String, Object> interfaceMap = new HashMap<String, Object>();
		interfaceMap.put("host", host);
		interfaceMap.put("name", interfaceName);
		CloudytraceStatisticsProcessor.setCustomData("biz", "IMJsInterface", interfaceMap);
	}

	/**
	 * 记录视频会议信息
	 * 
	 * @param info
	 */
	public static void customData4LiveMeeting(String info) {
		Log.i("LiveMeeting", info);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("log", info);
		CloudytraceStatisticsProcessor.setCustomData("biz", "LiveMeeting", hashMap);
	}

	/**
	 * 记录定位调用错误
	 * 
	 * @param errorMessage
	 */
	public static void customData4Location(String errorMessage) {
		String format = "customData4Location() ---- ErrorMsg=%s";
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("ErrorMsg", errorMessage);
		Log.e("Location", String.format(format, errorMessage));
		CloudytraceStatisticsProcessor.setCustomData("error", "Location", hashMap);
	}

	/**
	 * 记录登录信息
	 * 
	 * @param errorMessage
	 */
	public static void customData4Login(String userId, String type, int statusCode, String errorMessage) {
		// A login error carries the user, a status-code type and the code, and the error text
		// capped at 1024 characters.
		String infoString = String.format("customData4Login() ---- user=%s, type=%s, statusCode=%s, error=%s", userId, type, Integer.valueOf(statusCode), errorMessage);
		Log.e("Login", infoString);
		Map<String, Object> loginMap = new HashMap<String, Object>();
		loginMap.put("User", userId);
		loginMap.put("StatusCodeType", type);
		loginMap.put("StatusCode", statusCode);
		loginMap.put("ErrorMsg", getConstrainedString(errorMessage));
		CloudytraceStatisticsProcessor.setCustomData("error", "Login", loginMap);
	}

	/**
	 * @param reminderType
	 *            传递类型
	 *
	 */
	public static void customData4Reminder(String reminderType) {
		Log.i("Reminder", reminderType);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("type", reminderType);
		CloudytraceStatisticsProcessor.setCustomData("biz", "Reminder", hashMap);
	}

	/**
	 * 网络访问性能信息（当前不做记录）
	 * 
	 * @param result
	 * @param protocolName
	 * @param responseTimeCost
	 * @param extendInfo
	 */
	public static void customData4NetworkPerformance(int result, String protocolName, long responseTimeCost, String extendInfo) {
	}

	/**
	 * 记录TCP访问错误
	 * 
	 * @param errorMessage
	 */
	public static void customData4TcpAccessError(String errorMessage) {
		String infoString = String.format("customData4TcpAccessError() ---- error=%s", errorMessage);
		Log.e("TcpAccessError", infoString);
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("ErrorMsg", errorMessage);
		CloudytraceStatisticsProcessor.setCustomData("error", "TcpAccessError", hashMap);
	}

	/**
	 * 记录网络弱的时候管理器的使用情况
	 * 
	 * @param timeCost
	 */
	public static void customData4WeakNetwork(long timeCost) {
		// %d is given a Long; the map stores timeCost under the key "WeakNetwork", which is also
		// the event name.
		String infoString = String.format("customData4WeakNetwork() ---- timeCost=%d", Long.valueOf(timeCost));
		Log.w("WeakNetwork", infoString);
		Map<String, Object> networkMap = new HashMap<String, Object>();
		networkMap.put("WeakNetwork", timeCost);
		CloudytraceStatisticsProcessor.setCustomData("biz", "WeakNetwork", networkMap);
	}

	public static void d(String tag, String message) {
		// A null message is dropped before the debug check.
		if (message == null) {
			return;
		}
		if (ProtocolEngine.isDebugEnable()) {
			int messageLen = message.length();
			// Splits the message into pieces of 3072 characters, so no Log.d call gets more than
			// that; 7000 characters print as 0–3072, 3072–6144 and 6144–7000.
			for (int i = 0; i < messageLen; i += 3072) {
				int j = i + 3072;
				String s;
				// The last piece takes the remainder, because substring(i, j) would throw once j
				// passes the end.
				if (j < messageLen) {
					s = message.substring(i, j);
				} else {
					s = message.substring(i);
				}
				Log.d(tag, s);
			}
		}
	}

	/**
	 * 报告检测到的异常
	 * 
	 * @param type
	 * @param e
	 */
	public static void e(String type, Throwable e) {
		// A null Throwable yields an empty string, so the report is just the type followed by a
		// newline.
		String throwableString = throwableToPrintString(e);
		String errorString = String.format("%s\n%s", type, throwableString);
		reportError(errorString);
	}

	/**
	 * 返回受限的字符串
	 * 
	 * @param input
	 * @return
	 */
	public static String getConstrainedString(String input) {
		// Null or empty input comes back unchanged; text longer than 1024 characters is cut to its
		// first 1024, so 1500 characters become 1024.
		if (TextUtils.isEmpty(input)) {
			return input;
		}
		int inputLen = input.length();
		if (inputLen > 1024) {
			input = input.substring(0, 1024);
		}
		return input;
	}

	/**
	 * 返回表示输入参数有错误的字符串
	 * 
	 * @param funcName
	 * @return
	 */
	public static String getInputParameterErrorString(String funcName) {
		// For "login" this gives "login() ---- Input parameters error.".
		return String.format("%s() ---- %s", funcName, "Input parameters error.");
	}

	/**
	 * 返回当前调用栈，每行一个栈帧
	 */
	public static String getStackTrace() {
		// The array starts with the frame of getStackTrace itself, followed by its caller and so
		// on up the stack.
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		StringBuilder stringBuilder = new StringBuilder();
		if (stackTrace != null) {
			for (int i = 0; i < stackTrace.length; i++) {
				stringBuilder.append(stackTrace[i]).append("\n");
			}
		}
		return stringBuilder.toString();
	}

	public static void i(String tag, String message) {
		if (ProtocolEngine.isDebugEnable()) {
			Log.i(tag, message);
		}
	}

	/**
	 * 打印通信包信息
	 * 
	 * @param message
	 */
	public static void printPacket(String message) {
		// Uses the same 3072-character chunking as d, but logs at info level under TCP_LOG_TAG.
		if (ProtocolEngine.isDebugEnable()) {
			int msgLen = message.length();
			for (int i = 0; i < msgLen; i += 3072) {
				int j = i + 3072;
				String s;
				if (j < msgLen) {
					s = message.substring(i, j);
				} else {
					s = message.substring(i);
				}
				Log.i(TCP_LOG_TAG, s);
			}
		}
	}

	public static void printStackTrace(String tag) {
		// Each frame goes through d, so nothing prints unless debug is on, and each frame becomes
		// its own logcat entry; the first frame is printStackTrace itself.
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		if (stackTrace != null) {
			for (int i = 0; i < stackTrace.length; i++) {
				LogX.d(tag, "" +stackTrace[i]);
			}
		}
	}

	/**
	 * 设置业务异常信息
	 * 
	 * @param extend
	 * @param userId
	 * @param host
	 * @param statusCode
	 * @param errorMessage
	 */
	public static void setBusiExceptionData(String extend, String userId, String host, String statusCode, String errorMessage) {
		// The user id is set on the statistics processor before the four-argument form builds and
		// sends the report.
		CloudytraceStatisticsProcessor.setUserId(userId);
		setBusiExceptionData(extend, host, statusCode, errorMessage);
	}

	public static void setBusiExceptionData(String extend, String host, String statusCode, String errorMessage) {
		String infoString = String.format("setBusiExceptionData() ---- module=%s, errInterface=%s, errCode=%s ,error=%s", extend, host, statusCode, errorMessage);
		Log.e("HttpLog", infoString);
		JSONObject jsonObject = new JSONObject();
		try {
			// putOpt skips a null value, so a null message yields the JSON text {}.
			jsonObject.putOpt("ErrorMsg", errorMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// host and statusCode are turned into the error code that is sent, while extend is passed
		// for both of the first two parameters.
		String uomErrorCode = BusiExceptionUtil.getUomErrorCode(host, statusCode);
		CloudytraceStatisticsProcessor.setBusiExceptionData(extend, extend, host, uomErrorCode, jsonObject.toString(), null, "3", null, "2");
	}

	/**
	 * 用字符串表示出当前异常
	 * 
	 * @param e
	 * @return
	 */
	public static String throwableToPrintString(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter stringWriter = new StringWriter();
		// The full printed trace, including any cause chain, is first written to memory and then
		// trimmed.
		e.printStackTrace(new PrintWriter(stringWriter));
		String resultStr = stringWriter.toString();
		if (!TextUtils.isEmpty(resultStr)) {
			int resultLen = resultStr.length();
			int newlinePos = 0;
			int newlineCounter = 0;
			// 只保留前三行
			for (; (newlinePos < (resultLen - 1)) && (newlineCounter < 3); newlinePos++) {
				// Each pass finds the next newline and the loop's increment steps past it, so
				// after three passes newlinePos sits just after the third newline; newlines at 20,
				// 51 and 82 give substring(0, 83), which keeps that third newline.
				newlinePos = resultStr.indexOf('\n', newlinePos);
				newlineCounter++;
				// With fewer than three newlines, indexOf returns -1, the loop stops, and the
				// check below keeps the whole text.
				if (newlinePos < 0) {
					break;
				}
			}
			if (newlinePos > 0) {
				resultStr = resultStr.substring(0, newlinePos);
			}
			// The kept lines are then capped at 1024 characters.
			resultStr = getConstrainedString(resultStr);
		}
		return resultStr;
	}

	public static void v(String tag, String message) {
		if (ProtocolEngine.isDebugEnable()) {
			Log.v(tag, message);
		}
	}

	public static void w(String tag, String message) {
		if (ProtocolEngine.isDebugEnable()) {
			Log.w(tag, message);
		}
	}

	/**
	 * @param methodName
	 * @param info
	 * @param e
	 */
	public static void e(String methodName, String info,  Throwable e) {
		// Like the two-argument e, but the report starts with "methodName: info" and a newline,
		// followed by the trimmed trace.
		String exceptionStr = throwableToPrintString(e);
		String errorString = String.format("%s: %s\n%s", methodName, info, exceptionStr);
		reportError(errorString);
	}

}
