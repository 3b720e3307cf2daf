/*
 * Reports connection outcomes to the rest of the app as broadcasts with action
 * ACTION_LINKUS_VOIP_CONNECT. loginResult and disconnect both funnel into voipResult, which always
 * sets type ACTION_TYPE_CONNECTION and puts account, code and state into extras under the PARAM_
 * keys; only the state tells outcomes apart: 1114129 for login success, 1114130 for login failure,
 * 1114131 for going offline.
 */
package com.telmerex.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.telmerex.sdk.aouth.Connection;

public class LinkUsUtil {
	// 连接类型
	public final static int ACTION_TYPE_CONNECTION = 1;

	// 连接状态
	// 登录成功
	public final static int CONNECTION_STATE_SUCCESS = 1114129;
	// 登录失败
	public final static int CONNECTION_STATE_FAILED = 1114130;
	// 主动离线
	public final static int CONNECTION_STATE_DISCONNECTION = 1114131;

	// 连接广播
	public static final String ACTION_LINKUS_VOIP_CONNECT = "com.linkus.action.VOIP_CONNECT";
	// 属性 连接类型
	public static final String PARAM_TYPE = "type";
	// 属性 账号
	public static final String PARAM_ACCOUNT = "account";
	// 属性 CODE
	public static final String PARAM_CODE = "code";
	// 属性 连接状态
	public static final String PARAM_STATE = "state";

	/**
	 * 发送登录结果的状态
	 */
	public static void loginResult(Context context, String username, boolean success, int code) {
		// The caller's code is passed through unchanged in both cases.
		if (success) {
			voipResult(context, ACTION_TYPE_CONNECTION, username, CONNECTION_STATE_SUCCESS, code);
		} else {
			voipResult(context, ACTION_TYPE_CONNECTION, username, CONNECTION_STATE_FAILED, code);
		}
	}

	/**
	 * 发送登出的状态
	 */
	public static void disconnect(Context context, String username, int code) {
		voipResult(context, ACTION_TYPE_CONNECTION, username, CONNECTION_STATE_DISCONNECTION, code);
	}

	/**
	 * 广播
	 */
	private static void voipResult(Context context, int action_type, String username, int state, int code) {
		// No component or package is set, so delivery goes to whichever receivers are registered
		// for the action.
		Intent intent = new Intent();
		intent.setAction(ACTION_LINKUS_VOIP_CONNECT);
		intent.putExtra(PARAM_TYPE, action_type);
		intent.putExtra(PARAM_ACCOUNT, username);
		intent.putExtra(PARAM_CODE, code);
		intent.putExtra(PARAM_STATE, state);
		context.sendBroadcast(intent);
	}

	private static void print(String msg) {
		Connection.getInstance().print("LinkUsUtil", msg);
	}
}
