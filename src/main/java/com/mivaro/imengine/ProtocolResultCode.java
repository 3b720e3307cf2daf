/*
 * Integer result codes for protocol responses, grouped by value range: 0 for success, -1 and -2
 * for no connection and request timeout, 10 to 12 for general, RSF and service exceptions, 101 to
 * 108 for bind failures, 201 to 214 for room and room notice failures, and 301 to 303 for
 * VNC_MAX_CONN and message recall. The constants are plain ints with no lookup table or message
 * mapping. Every value is distinct, so any code maps back to exactly one constant.
 */
package com.mivaro.imengine;

/* 协议返回码 */
public class ProtocolResultCode {

	/** 成功：0 */
	public static final int SUCCEED = 0;

	/** 无连接：-1 */
	public static final int ERR_NO_CONNECTION = -1;
	/** 请求超时：-2 */
	public static final int ERR_RESPONSE_TIMEOUT = -2;

	/** 其他异常：10 */
	public static final int ERR_EXCEPTION = 10;
	/** RSF请求异常：11 */
	public static final int ERR_RSF_EXCEPTION = 11;
	/** 服务请求异常：12 */
	public static final int ERR_SERVICE_EXCEPTION = 12;

	/** 绑定的用户不存在：101 */
	public static final int BIND_INVALID_USER = 101;
	/** 绑定的票据不存在：102 */
	public static final int BIND_INVALID_TICKET = 102;
	/** 资源冲突：103 */
	public static final int BIND_INVALID_RESOURCE = 103;
	/** 平台冲突：104 */
	public static final int BIND_INVALID_PLATFORM = 104;
	/** 版本冲突：105 */
	public static final int BIND_INVALID_CLIENT_VERSION = 105;
	/** 已经绑定过：106 */
	public static final int BIND_DUPLICATED = 106;
	/** 已经存在相同虚拟账号绑定：107 */
	public static final int BIND_CONFLICT = 107;
	/** 绑定异常：108 */
	public static final int BIND_EXCEPTION = 108;

	/**
	 * The only code here without a description. The room codes 201 to 214 are declared after this
	 * one and the recall codes 302 and 303, so the order of declarations does not follow numeric
	 * order.
	 */
	public static final int VNC_MAX_CONN = 301;

	/** 无权限撤回其他人发送的信息：302 */
	public static final int MESSAGE_RECALL_REJECT = 302;
	/** 已过消息撤回时限：303 */
	public static final int MESSAGE_RECALL_EXPIRE = 303;
	/** 房间人数达到上限：无法继续加入 */
	public static final int ROOM_MAX_USER = 201;
	/** 该用户已经是房间的成员,无需重复添加 */
	public static final int ROOM_MEMBER_EXISTS = 202;
	/** 该用户没有房间的权限 */
	public static final int ROOM_AUTHORITY = 203;
	/** 查询参数错误 */
	public static final int ROOM_PARAMS = 204;
	/** 房间已存在，无需重复创建 */
	public static final int ROOM_EXISTS = 205;
	/** 房间ID不存在 */
	public static final int ROOM_NOT_FOUND = 206;
	/** 该消息类型暂不支持 */
	public static final int ROOM_NOT_SUPPORTED = 207;
	/** 自动创建房间ID失败 */
	public static final int ROOM_ID_CREATE = 208;
	/** 无权限设置公告：209 */
	public static final int ROOM_NOTICE_NOT_ADMIN = 209;
	/** 非群成员，无法设置公告：210 */
	public static final int ROOM_NOTICE_NOT_MEMBER = 210;
	/** 公告标题超过最大限制：211 */
	public static final int ROOM_NOTICE_TILE_TOOLONG = 211;
	/** 公告内容超过最大限制：212 */
	public static final int ROOM_NOTICE_CONTENT_TOOLONG = 212;
	/** 公告不存在：213 */
	public static final int ROOM_NOTICE_NOT_EXISTS = 213;
	/** 公告操作错误：214 */
	public static final int ROOM_NOTICE_ERROR = 214;
}
