/*
 * Holds the integer status codes the SDK uses for errors and call failures. They cover request
 * timeout, an invalid init code, a connection reset, login from another device, an unregistered
 * state, an unverified user and an invalid access code. They also cover call outcomes such as no
 * answer, a declined call, a busy callee, a callee that logged out, a local registration failure,
 * and a temporary rejection that asks for a retry after about a minute.
 */
package com.telmerex.sdk;

public class Code {
		
	// 请求超时
	public final static int ERROR_CODE_TIME_OUT = 408;
	// 无效code
	public final static int ERROR_CODE_INIT = 421;
	// reset by peer
	public final static int ERROR_CODE_RESET_BY_PEER = 610;
	// 多设备登录
	public final static int ERROR_CODE_ANOTHER_LOGIN = 611;
	// 未注册状态
	public final static int ERROR_CODE_UNREGISTER = 612;

	// 未认证用户
	public final static int NOT_VOIP_USER = 431;
	// 无效带宽（本地没帽子、非wifi和4/3g环境）
	public final static int ACCESS_CODE_INVALID_CODE = 430;
	// 外呼失败，企业在运维系统中注销me终端
	public final static int CALL_FAILED_LOGOUT = 432;
	// 呼叫失败，对方到了了半电话范围，但是
	// 长时间没注册到服务器上，比如飞行模式、断电、断网等，暂时为不可呼叫，而不是关机等
	public final static int CALL_FAILED_OFFLINE = 433;

	// 通话挂断，未接通
	public final static int NOBODY_RESPONSE = 10099;
	// 通话挂断，已接拒绝
	public final static int CALL_DECLINE = 10098;

	//呼叫失败默认错误码
	public final static int CALL_FAILED_DEFAULT = 12000;

	//呼叫失败的错误code 对应之前的 NOBODY_RESPONSE 无人接听
	public final static int CALL_FAILED_TIMEOUT = 12001;

	// 呼叫失败，对方注销
	public static final int CALL_FAILED_STATUS_FAILURE = 12002;

	//呼叫失败，对方忙、对方在通话状态
	public static final int CALL_FAILED_STATUS_BUSY = 12003;

	//呼叫失败，本地网络注册失败
	public static final int CALL_FAILED_LOCAL_REGISTER_NOK = 12004;

	//服务器暂时无法处理相同码号的呼叫，等1分钟左右后再呼叫
	public static final int CALL_FAILED_NOT_ACCEPTABLE = 12005;
}
