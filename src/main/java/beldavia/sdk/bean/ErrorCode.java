/*
 * Defines the SDK's numeric result codes as plain int constants. 0 means success, and every
 * failure code is a distinct six-digit value beginning with 701. The codes are grouped in blocks
 * by their next digits. 7010xx covers socket.io signalling and sending offers or candidates.
 * 7011xx covers engine, login, room, stream and live-state checks, plus server and HTTP failures.
 * 7012xx covers room server requests, and 7014xx covers PeerConnection and SDP failures, followed
 * by network measurement, room exit and websocket reconnect. No method maps a code back to a name
 * or message, so callers compare the raw int against these fields.
 */
package beldavia.sdk.bean;

/**
 * Has no state and no methods. Each member is a public static final int initialised with a
 * literal, which makes it a compile-time constant that javac copies into every class that reads
 * it. Renumbering a code therefore reaches those classes only after they are recompiled. A new
 * code should take an unused number inside the matching block, because two equal values could not
 * be told apart by a caller.
 */
public class ErrorCode {

    //成功
    public static final int ERROR_CODE_OK = 0;

    /* 引擎接口错误 701101- */
    //未初始化引擎接口 701101
    public static final int ERROR_ENGINE_NOT_INIT = 701101;
    //已经初始化了，再次操作 701102
    public static final int ERROR_ENGINE_INITED = 701102;

    /* 信令服务操作错误 701103- */
    //正在处理同一操作 701103
    public static final int ERROR_SAME_CMD_CONTINUING = 701103;
    //操作前未登录 701104
    public static final int ERROR_NOT_LOGINED = 701104;
    //重复登录 701105
    public static final int ERROR_LOGINED = 701105;
    //操作前没有创建房间 701106
    public static final int ERROR_ROOM_NOT_CREATED = 701106;
    //已被创建房间 701107
    public static final int ERROR_ROOM_CREATED = 701107;
    //操作前没有进入房间 701108
    public static final int ERROR_NOT_IN_ROOM = 701108;
    //已进入房间 701109
    public static final int ERROR_ROOM_JOINED = 701109;
    //发布流数量已到达上限 701110
    public static final int ERROR_STREAM_PUB_MORE_THAN_MAX = 701110;

    /* 媒体流服务接口操作错误 701111- */
    //本地流已发布 701111
    public static final int ERROR_STREAM_PUBED = 701111;
    //本地流没有发布 701112
    public static final int ERROR_STREAM_NOT_PUB = 701112;
    //流已订阅 701113
    public static final int ERROR_STREAM_SUBED = 701113;
    //订阅的流在房间已不存在 701114
    public static final int ERROR_STREAM_NO_SUB = 701114;
    //订阅的user已离开不存在 701115
    public static final int ERROR_STREAM_SUB_NO_USER = 701115;
    //user正在离开 701116
    public static final int ERROR_USER_LEAVING = 701116;
    //MediaServer连接不通
    public static final int ERROR_MEDIASERVER_CON_FAIL = 701117;

    /* 服务框架或服务器内部错误 701118- */
    //服务框架或服务器内部错误 701118
    public static final int ERROR_SERVER_INNER_ERROR = 701118;
    //MediaServer服务中断
    public static final int ERROR_MEDIASERVER_DIS = 701119;
    //返回结果错误
    public static final int ERROR_RESULT_ERR = 701120;

    //http请求超时
    public static final int ERROR_HTTP_TIMEOUT = 701121;
    //摄像头异常使用
    public static final int ERROR_NO_CAM_ERR = 701122;
    //已经开始直播
    public static final int ERROR_LIVE_STARTED = 701123;
    //还未开始直播
    public static final int ERROR_LIVE_NOT_STARTED = 701124;



    /*RTC 错误码701001-701012*/
    //socket.io 连接服务器失败 701001
    public static final int RTC_SOCKET_IO_CONNECTION_ERROR = 701001;
    //加入房间失败 701002
    public static final int RTC_JOIN_ROOM_ERROR = 701002;
    //发布流失败 701003
    public static final int RTC_PUBLISH_ERROR = 701003;
    //订阅流失败 701004
    public static final int RTC_SUBSCRIBE_ERROR = 701004;
    //重发布失败 701005
    public static final int RTC_REPUBLISH_ERROR = 701005;
    //重订阅失败 701006
    public static final int RTC_RESUBSCRIBE_ERROR = 701006;
    //取消发布失败 701007
    public static final int RTC_UNPUBLISH_ERROR = 701007;
    //取消订阅失败 701008
    public static final int RTC_UNSUBSCRIBE_ERROR = 701008;
    //更新流信息失败 701009
    public static final int RTC_UPDATE_STREAM_ERROR = 701009;
    //发送cadidate失败 701010
    public static final int RTC_SEND_CANDIDATE_ERROR = 701010;
    //发送offer失败 701011
    public static final int RTC_SEND_OFFER_ERROR = 701011;

    //socket 服务没有返回数据 701012
    public static final int RTC_SOCKET_IO_NO_RESPONSEDATA = 701012;

    /*创建房间，获取直播通道，销毁房间，更新媒体流状态*/
    //创建房间错误 701201
    public static final int ROOMSERVER_CREATE_ROOM_ERROR = 701201;
    //查询Master信息错误 701202
    public static final int ROOMSERVER_FIND_MASTER_ERROR = 701202;
    //销毁房间错误 701203
    public static final int ROOMSERVER_DISMISS_ROOM_ERROR = 701203;
    //获取直播通道、流ID错误 701204
    public static final int ROOMSERVER_GET_ROOM_CHANNEL_WEB_ID_ERROR = 701204;
    //媒体流状态变更错误 701205
    public static final int ROOMSERVER_UPDATE_STREAM_STATUS_ERROR = 701205;


    /* PeerConnection 错误 701401- */
    //创建PeerConnection错误 701401
    public static final int PEER_CREATE_ERROR = 701401;
    //PeerConnection获取远端媒体流错误 701402
    public static final int PEER_REMOTE_MEDIA_STREAM_ERROR = 701402;
    //出现多个本地SDP错误 701403
    public static final int PEER_MULTIPLE_LOCAL_SDP_ERROR = 701403;
    //创建SDP错误 701404
    public static final int PEER_CREATE_SDP_ERROR = 701404;
    //设置SDP错误 701405
    public static final int PEER_SET_SDP_ERROR = 701405;

    //网络测量配置错误 701406
    public static final int NET_MEASURE_CONF_ERROR = 701406;
    //退出房间错误 701407
    public static final int RTC_EXIT_ROOM_ERROR = 701407;


    //rtc websocket 重连出错 701408
    public static final int RTC_WEBSOCKET_RECONNECT_ERROR  = 701408;
}
