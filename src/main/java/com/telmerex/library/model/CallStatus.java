package com.telmerex.library.model;

/**
 * This is the outcome of one call. CALL_FAILED_TIMEOUT means nobody answered, while CALL_TIMEOUT
 * means the call attempt itself timed out.
 */
public enum CallStatus {
	NONE,
	CALL_FAILED,//呼叫失败
	CALL_FAILED_BUSY,//对方忙
	CALL_CANCELED, // 取消
	CONNECTED, // 通话中
	NOT_CONNECTED, // 未接通
    CALL_FAILED_TIMEOUT,//无人接听
	CALL_TIMEOUT //呼叫超时
}
