/*
 * Defines shared integer result codes that protocol replies are compared against. Fields of an
 * interface are implicitly public static final, so callers can read them as
 * ProtocolResultCode.NAME or through any implementing class. Zero marks success, the negative
 * values mark failures of the local call itself (no connection, response timeout, bad call
 * parameters), and the positive values are grouped by feature into hundreds-style ranges: 100s for
 * binding, 200s for rooms, 300s for offline and recall cases, 500s for agent sessions, 600s for
 * video rooms and 1000s upward for meetings, filters and reminders. Checked across the whole
 * interface, no two names share a value.
 */
package com.mivaro.imengine.tcp;

/**
 * 协议结果编码
 * 
 */
public interface ProtocolResultCode {
	/**
	 * SUCCEED is the only zero here, so a non-zero code can be tested for without listing every
	 * failure; the sign alone separates the local call failures below from the positive service
	 * codes.
	 */
	int SUCCEED = 0;
	/**
	 * 连接异常
	 */
	int ERR_NO_CONNECTION = -1;
	/**
	 * 超时异常
	 */
	int ERR_RESPONSE_TIMEOUT = -2;
	/**
	 * 非法参数
	 */
	int ERR_INVALID_CALL_PARAMS = -3;
	
	/**
	 * 程序内部异常
	 */
	int ERR_EXCEPTION = 10;
	/**
	 * ERR_RSF_EXCEPTION and ERR_SERVICE_EXCEPTION continue the small 10s group begun by
	 * ERR_EXCEPTION, kept well apart from the feature ranges that start at 101.
	 */
	int ERR_RSF_EXCEPTION = 11;
	int ERR_SERVICE_EXCEPTION = 12;
	
	// 绑定类异常
	int BIND_INVALID_USER = 101;
	// 令牌失效，去请求登录再获取一次
	int BIND_INVALID_TICKET = 102;
	/**
	 * The binding codes run without gaps from 101 to 110, so the next binding failure would take
	 * 111.
	 */
	int BIND_INVALID_RESOURCE = 103;
	int BIND_INVALID_PLATFORM = 104;
	int BIND_INVALID_CLIENT_VERSION = 105;
	int BIND_DUPLICATED = 106;
	int BIND_CONFLICT = 107;
	int BIND_EXCEPTION = 108;
	int BIND_ACCOUNT_LOCKED = 109;
	int BIND_LICENSE_EXPIRE = 110;


	// 聊天类异常
	//会话服务不可用

	int MESSAGE_AGENT_SERVICE_NOT_AVAILABLE= 501;
	//会话服务排队超过上限
	int MESSAGE_AGENT_SERVICE_WAITING_FULL= 502;
	//会话服务无坐席服务
	int MESSAGE_AGENT_SERVICE_NO_AGENT= 503;
	//无坐席服务权限
	int MESSAGE_AGENT_AUTHORITY= 504;
	//客服排队错误
	int MESSAGE_AGENT_JOIN_CONFLICT= 505;
	//会话不存在,该用户不处于聊天状态
	int AGENT_SESSION_TRANSFER_NOT_ONLINE= 506;
	//不是当前用户的会话
	int AGENT_SESSION_TRANSFER_NOT_AUTHORITY= 507;
	//坐席未接入会话
	int MESSAGE_AGENT_JOIN_DUPLICATED= 508;
	//转接已关闭
	int AGENT_SESSION_TRANSFER_CLOSED= 509;
	//已下线,不能进行沟通.
	int MESSAGE_AGENT_REOPEN_OFFLINE= 510;
	//沟通中.
	int MESSAGE_AGENT_REOPEN_INUSE = 511;
	//排队中.
	int MESSAGE_AGENT_REOPEN_INQUEUE= 512;

	// 设置离线类异常
	int VNC_MAX_CONN = 301;

	/**
	 * 302 to 308 continue the 300s run begun by VNC_MAX_CONN, even though the comments above split
	 * them into separate sections.
	 */
	int MESSAGE_RECALL_REJECT = 302;
	int MESSAGE_RECALL_EXPIRE = 303;

	int MESSAGE_TOPIC_NOTEXISTS = 304;

	// 获取离线信息异常
	int TURN_SERVER_NOT_EXISTS = 305;
	int TURN_SEVER_CLOSE = 306;
	int TURN_SEVER_MAX_CONN = 307;
	int MESSAGE_QUERY_NOTMEMBER = 308;

	/**
	 * 安全异常
	 */
	int SECURITY_SAAS_COMPANY_NOT_ALLOWED = 401;
	
	/**
	 * 会议、直播异常
	 */
	int PRE_MEETING_UN_START = 1016; //会议还未开始，禁止入会
	int PRE_MEETING_CANCEL = 1017;  //会议视频已取消，禁止入会
	int MEETING_PASSWORD_ERROR = 1018;  // 会议密码错误
	/**
	 * Meeting codes are declared out of numeric order: 1002, 1009, 1010 and 1014 sit here while
	 * 1001 to 1013 otherwise live under the old meeting block further down, so search both blocks
	 * before choosing a new 10xx value.
	 */
	int MEETING_LOCKED = 1002;       // 会议已锁定
    int MEETING_MAX_USER  = 1010;    // 会议已达到最大人数
    int MEETING_MAX_SPEAKER = 1014;  // 会议已达到音视频上限
    int MEETING_DISMISSED  = 1009;   // 会议已结束

    int PRE_MEETING_MAX_APPLY_LIVE_ALL  = 1031; //访员结束上个直播，进入预直播间，直播的直播间已达上限
    int PRE_MEETING_MAX_APPLY_LIVE_USER = 1030; //访员结束上个直播，进入预直播间，您的关联直播视频已达上限

    /**
     * The pre-live codes mirror the pre-meeting ones by their last two digits: 630 and 1030, 631
     * and 1031, 616 and 1016, 617 and 1017.
     */
    int PRE_LIVE_TIME_EXCEED_LIMIT    = 632; 	//预直播间时间超过限制
	int PRE_LIVE_MAX_APPLY_LIVE_ALL   = 631;   	//访员结束上个直播，进入预直播间，直播的直播间已达上限
	int PRE_LIVE_MAX_APPLY_LIVE_USER  = 630;	//访员结束上个直播，进入预直播间，您的关联直播视频已达上限
	int PRE_LIVE_ROOM_UN_START  = 616;	// 预直播间未启动
	int PRE_LIVE_ROOM_CANCEL    = 617; 	// 预直播间已取消
	
	/**
	 * 视频会议异常
	 */
	int VROOM_NO_AUTHORITY = 601; 			 //vRoom功能无权限
	int VROOM_LOCKED = 602; 				 //房间已经被锁定
	int VROOM_MEMBER_EXISTS = 603; 			 //用户已在房间中
	int VROOM_EXISTS_SAME_MEETING = 604;     // 已有在开会议且为同房间号
	int VROOM_EXISTS_OTHER_MEETING = 605;    // 已有其他在开会议
	int VROOM_OWNER_EXISTS = 606;            // 已有在开的会议且为当前用户自己
	int VROOM_NUMBER_NOT_FOUND = 607;   	// 会议室号不存在
	int VROOM_ID_NOT_FOUND = 608;           // 有id的会议不存在
	int VROOM_DISMISSED = 609;              // 会议已解散
	int VROOM_MAX_USER = 610;               // 会议达到最大人数或加入会议成员数量超过限制
	int VROOM_MEMBER_NOT_FOUND = 611; 		//会议成员不存在
	int VROOM_MOBILE_FORBIDDEN = 612; 		//不允许手机加入该会议
	int VROOM_USER_LIMITED = 613; 			//表示被限制用户加入会议
	int VROOM_INVITE_MAX_USER = 614; 		//人数超过上限,无法邀请
	int VROOM_EXCEED_MAX_RESOURCE_LIMIT = 615;	//创建会议并发限制
	/**
	 * The pre-live block above uses 616, 617 and 630 to 632 inside the 600s, so this video room
	 * value jumps to 633; a new 6xx code must avoid both blocks.
	 */
	int VROOM_NUMBER_JOIN_EXCEED_LIMIT = 633;	//加入最大数量限制

    
    /**
     * 旧会议错误码
     */
    int MEETING_NO_AUTHORITY = 1001;     // 会议无权限
    int MEETING_MEMBER_EXISTS = 1003;    // 用户已在会议中
    int MEETING_EXISTS_SAME_MEETING = 1004; // 已有在开会议且为同会议号
    int MEETING_EXISTS_OTHER_MEETING = 1005; // 已有其他在开会议
    int MEETING_OWNER_EXISTS = 1006;     // 已有在开的会议且为当前用户自己
    int MEETING_NUMBER_NOT_FOUND = 1007; // 会议号不存在
    int MEETING_ID_NOT_FOUND = 1008;  // 有id的会议不存在
    
    int MEETING_MEMBER_NOT_FOUND = 1011; // 会议成员不存在
    
    int MEETING_MAX_APPLY_SPEAK = 1013;  // 最多申请发言人数错误

    /**
     * 1033 pairs with VROOM_NUMBER_JOIN_EXCEED_LIMIT at 633, the same last-two-digit pattern as
     * the pre-live and pre-meeting codes.
     */
    int MEETING_NUMBER_JOIN_EXCEED_LIMIT = 1033;	//加入最大数量限制
	int MEETING_IS_LIVING_BY_CURRENT_USER = 1025; // 您有会议正在直播中，请退出直播，或作为主持人身份加入会议
	int OWNER_JOIN_TRANSFERED_MEETING_BY_MOBILE_NOT_SUPPORT = 1026; // 您有会议临时切换为了尊享会议，请至PC客户端加入此会议
    
    int MEETING_P2P_OTHER_IS_EMPTY = 1101; // 对方离线，开启一场音视频一对一会议，请稍候邀请对方加入会议
	int MEETING_P2P_OTHER_IS_BUSY = 1102;	// 对方忙，组建音视频一对一的会议，请稍候邀请对方加入会议
	/**
	 * 1012 fills the gap between MEETING_MEMBER_NOT_FOUND at 1011 and MEETING_MAX_APPLY_SPEAK at
	 * 1013, though it is declared here rather than beside them.
	 */
	int MEETING_EXCEED_MAX_LIMIT = 1012;  // 音视频会议超出最大参与人数限制
	
	int ROOMKEY_NOT_EXIST = 1034;  // 音视频会议房间密钥值不存在
	
	
	/**
	 * 视讯房间异常
	 */
	int ROOM_MAX_USER  = 201;    //群组达到最大人数
	int ROOM_MEMBER_EXISTS  = 202; //群组成员已经存在
	int ROOM_AUTHORITY = 203;    //群组无权限
	int ROOM_PARAMS = 204;       //群组参数错误
	int ROOM_EXISTS = 205;       //群组已经存在
	int ROOM_NOT_FOUND = 206;    //群组不存在
	int ROOM_NOT_SUPPORTED = 207;//群组不能支持创建多群聊
	int ROOM_ID_CREATE = 208;    //群组唯一性ID已存在
	int ROOM_NOTICE_NOT_ADMIN = 209;   //设置群组公告不是群管理成员
	int ROOM_NOTICE_NOT_MEMBER = 210;  //群组公告非群组成员
	int ROOM_NOTICE_TILE_TOOLONG = 211;//群组公告标题过长
	int ROOM_NOTICE_CONTENT_TOOLONG = 212; //群组公告内容过长
	int ROOM_NOTICE_NOT_EXISTS = 213;      //群组公告记录不存在
	int ROOM_NOTICE_ERROR = 214;           //群组公告错误类型
	int ROOM_QR_UUID_EXPIRE = 215;         //群组二维码已过期
	int ROOM_QR_NOT_ENABLE = 216;          //群组二维码未启用

	/** 文档分享服务
	 */
	int ROOM_SHAREUSER_NOT_EXISTS = 217;   //文档分享中的用户未找到（找不到被分享者的指定设备，可能用户在此房间不存在，或者离线无设备等其他原因
	int ROOM_DISMISSION = 218;         //群聊解散

	/** 群聊是否需要好友同意拉人
	 */
	int ROOM_INVITE_NEED_VALIDATE = 219; // 有邀请其他人入群的操作，被邀请的群成员需要确认才能加入该会议室

	/**
	 * 群聊云空间强制打开水印水印配置
	 */
	int ROOM_WATERMARK_FORCED_OPEN = 220; // 云空间强制打开水印见此错误码->需要刷新群详细信息配置的参数propertyMap中注意key=bdy_fileWatermarkForcedOpen
	int ROOM_WATERMARK_FORCED_CLOSE = 221; // 云空间强制关闭水印见此错误码->需要刷新群详细信息配置的参数propertyMap中注意key=bdy_fileWatermarkForcedOpen

	/***
	 * 该会议室的会议号功能已关闭（编辑、创建、加入、扫码等功能都会导致该错误码） 需要刷新群详细信息中修改会议号功能开关的参数propertyMap中注意key=bdy_numberNumber
	 */
	int ROOM_NUMBER_NOT_ENABLE = 222;

	/***
	 * 消息流量管控中，消息服务无法发送正常业务消息，请耐心等待。
	 */
	int ROOM_MESSAGE_TRAFFIC_BUSY = 223;

	/***
	 * 所有的邀请者均已入群，无法再邀请
	 */
	int ROOM_ALL_INVITER_ALREADY_IN = 224;

	/**
	 * 群成员功能被禁用，无法操作，具体功能参照响应的propertyMap中key=bdy_roomMemberFunctionDisable，其中禁用功能的值为2的n次方,0为开启
	 * 注意：这里可能有多个功能同时禁用，可以使用位运算判断某个功能码对应的位是否为0,即可得知该功能是否被禁用
	 * */
	int ROOM_MEMBER_FUNCTION_DISABLE = 225;

	/** 默认提示文字
	 */
	int ROOM_FUNCTION_OTHER_ERROR = 226; //业务需要做一些拓展录入提示文字

	/**access-svr错误码**/
	int MESSAGE_CONTAINS_INVALID_WORD = 1201; //包含屏蔽词


	/**催办(DUU)错误码**/
	int MESSAGE_DUU_FILE_NOT_EXIST  = 1301; //要催办的文件不存在
	/**
	 * The reminder codes run in sequence from 1301 to 1308, and the message-filter code 1201 sits
	 * alone in its own hundred.
	 */
	int MESSAGE_DUU_DUPLICATED_ID  = 1302; //消息的DUU.xxx.stamp重复了
	int MESSAGE_DUU_DUPLICATED_MEMBER  = 1303; //该成员已被提醒
	int MESSAGE_DUU_INVALID_RECIPIENT  = 1304; //接收人不合法
	/**
	 * 1305 and 1306 both concern the same five-minute window but are distinct values, so callers
	 * must check each one separately.
	 */
	int MESSAGE_DUU_CAN_NOT_URGED_IN_5_MIN  = 1305; //5分钟内不能催办
	int MESSAGE_DUU_HAS_URGED_IN_5_MIN  = 1306; //5分钟内已催办
	int MESSAGE_PHONE_EXCEPTION  = 1307; //手机消息推送异常
	int MESSAGE_DUU_EXPIRED  = 1308; //超过了催办时效，失效了

	// 用户异常
	int USER_NOT_FOUND = 801;
	/**
	 * 801 and 802 start the user range, just as 901 to 903 below start the virtual team range.
	 */
	int USER_NO_AUTH = 802;

	// 虚拟团队异常
	int VIRTUAL_TEAM_NOT_FOUND = 901;
	int VIRTUAL_TEAM_QR_IS_EXPIRE = 902;
	int VIRTUAL_TEAM_QR_IS_CLOSE = 903;
}
