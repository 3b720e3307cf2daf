/*
 * Maps a request URL to a module label and, together with a response status, to an error-code
 * string. Two lookup tables hold the data, and two static initializer blocks fill them once, when
 * the class is first initialized. getModule reads moduleByUrl and falls back to MODULE_DEFAULT.
 * getUomErrorCode first tries the bare URL as a key, then the composite key that buildLookupKey
 * forms as status, a dollar sign and the URL, and otherwise returns a fixed default code. Both
 * tables are public, mutable and shared by every caller, and all matching is exact string
 * equality.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;

import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;

/**
 * Holds the module label constants, the two lookup tables and the methods that read them, with no
 * instance state, so every member is used statically. Each MODULE_ constant is a display label
 * stored as a value in moduleByUrl. MODULE_DEFAULT is also what getModule hands back for any URL
 * that has no entry, including a null URL.
 */
public class BusiExceptionUtil {
	/**
	 * 默认
	 */
	public static final String MODULE_DEFAULT = "默认";
	
	/**
	 * 登录
	 */
	public static final String MODULE_LOGIN = "登录";
	
	/**
	 * 注册
	 */
	public static final String MODULE_REGISTER = "注册";
	
	/**
	 * 企业注册
	 */
	public static final String MODULE_COMPANY_REGISTER = "企业注册";
	
	/**
	 * 企业管理
	 */
	public static final String MODULE_COMPANY_MANAGER = "企业管理";

	/**
	 * 用户资料(VCard)
	 */
	public static final String MODULE_USER = "用户资料(vcard)";

	/**
	 * 文件存储
	 */
	public static final String MODULE_STORAGE = "文件存储";
	
	/**
	 * 云盘
	 */
	public static final String MODULE_CLOUD_PAN = "云盘";
	
	/**
	 * 群组文件
	 */
	public static final String MODULE_GROUP_SHARE = "群组文件";

	/**
	 * 组织架构
	 */
	public static final String MODULE_ORGANIZATION = "组织架构";
	
	/**
	 * 客服
	 */
	public static final String MODULE_AGENT = "客服";
	
	/**
	 * 收藏
	 */
	public static final String MODULE_FAVORITE = "收藏";
	
	/**
	 * 投票
	 */
	public static final String MODULE_VOTE = "投票";
	
	/**
	 * 消息
	 */
	public static final String MODULE_MESSAGE = "消息";
	
	/**
	 * 消息举报
	 */
	public static final String MODULE_REPORT_MSG = "消息举报";
	
	/**
	 * 服务号
	 */
	public static final String MODULE_SERVER = "服务号";
	
	/**
	 * 服务号申请类消息
	 */
	public static final String MODULE_SERVER_APPLY_MSG = "服务号申请类消息";
	
	/**
	 * 论坛
	 */
	public static final String MODULE_STATUS = "论坛";
	
	/**
	 * 钱包
	 */
	public static final String MODULE_WALLET = "钱包";
	
	/**
	 * 表情
	 */
	public static final String MODULE_EMOJI = "表情";

	/**
	 * 表情平台
	 */
	public static final String MOUDLE_EXPRESSION_PLATFORM = "表情平台";

	/**
	 * 设备管理
	 */
	public static final String MODULE_DEVICE = "设备管理";
	
	/**
	 * 个人好友
	 */
	public static final String MODULE_FRIEND = "个人好友";
	
	/**
	 * 个人信息
	 */
	public static final String MODULE_USER_MOBILE = "个人信息";
	
	/**
	 * 好友及分组信息
	 */
	public static final String MODULE_ROSTER = "好友及分组信息";
	
	/**
	 * 会话分组
	 */
	public static final String MODULE_SESSION_GROUP = "会话分组";
	
	/**
	 * 统一搜索
	 */
	public static final String MODULE_SEARCH = "统一搜索";
	
	/**
	 * 提醒页
	 */
	public static final String MODULE_REMINDER = "提醒页";
	
	/**
	 * 移动工作台
	 */
	public static final String MODULE_ROLE_WORKBENCH = "移动工作台";
	
	/**
	 * 文件下载
	 */
	public static final String MODULE_FILE_DOWNLOAD = "文件下载";
	
	/**
	 * 任务集成
	 */
	public static final String MODULE_TASK = "任务集成";
	
	/**
	 * 系统消息
	 */
	public static final String MODULE_SYSMSG = "系统消息";
	
	/**
	 * 版本控制
	 */
	public static final String MODULE_CLIENT_VERSION = "版本控制";
	
	/**
	 * 云令
	 */
	public static final String MODULE_CLOUD_TOKEN = "云令";
	
	/**
	 * 功能控制
	 */
	public static final String MODULE_FUNCTION_CONTROL = "功能控制";
	
	/**
	 * 虚拟团队
	 */
	public static final String MODULE_VIRTUAL_TEAM = "虚拟团队";
	
	/**
	 * 群
	 */
	public static final String MODULE_GROUP = "群";
	
	/**
	 * 办公区域
	 */
	public static final String MODULE_OFFICE_LOCATION = "办公区域";
	
	/**
	 * 视频会议
	 */
	public static final String MODULE_VIDEO_CONFERENCE = "视频会议";
	
	/**
	 * 用户标签
	 */
	public static final String MODULE_USER_LABEL = "用户标签";
	
	/**
	 * 投屏
	 */
	public static final String MODULE_SCREEN = "投屏";
	
	/**
	 * 稍后处理
	 */
	public static final String MODULE_LATER = "稍后处理";
	
	/**
	 * 直播
	 */
	public static final String MODULE_LIVE_BROADCAST = "直播";

	/**
	 * url和模块的map
	 */
	public static HashMap<String, String> moduleByUrl = new HashMap<String, String>();
	
	/**
	 * url和错误码的map
	 */
	public static HashMap<String, String> errorCodeByUrlAndStatus = new HashMap<String, String>();

	/* <!--url--模块对应关系 --> */
	static {
		/* <!--登录部分 --> */
		moduleByUrl.put(HttpConstants.URL_JBOSS_LOGIN, MODULE_LOGIN);
		// This block can call put only because both map fields are declared above it; Java rejects
		// reading a static field by simple name in an initializer placed before its declaration.
		// Keys are the complete URL strings compared with equals, so a URL carrying extra query
		// text or a different prefix is not found. For such a URL, getModule answers
		// MODULE_DEFAULT rather than "登录".
		moduleByUrl.put(HttpConstants.URL_PASSPORT, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_SEND_SMS_VERIFY_CODE, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_UPDATE_RECOGNITION, MODULE_LOGIN);
		// Many keys may share one label value; only the keys must differ. If two constants ever
		// held the same string, the later put would replace the earlier value, and the module
		// registered last in these blocks would be the one getModule reports.
		moduleByUrl.put(HttpConstants.URL_QR_LOGIN_MOBILE_CANCEL, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_IMAGE_CODE, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_QR_LOGIN_MOBILE_AUTHORIZE, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_QR_LOGIN_MOBILE_COMMON_AUTHORIZE, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_QR_LOGIN_MOBILE_SCAN, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_QR_LOGIN_FACE_RECOGNITION, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_RESET_PASSWORD, MODULE_LOGIN);
		// Worked lookup: getModule(HttpConstants.URL_CHANGE_PASSWORD) finds this entry and returns
		// MODULE_LOGIN, the string "登录", with no fallback involved.
		moduleByUrl.put(HttpConstants.URL_CHANGE_PASSWORD, MODULE_LOGIN);

		/* <!--注册部分 --> */
		moduleByUrl.put(HttpConstants.URL_CHECK_MOBILE_REGISTER, MODULE_REGISTER);
		// Both register URLs resolve to MODULE_REGISTER. The same two URLs also have status-keyed
		// entries in the error table below, so a caller usually gets the module label and the
		// error code for one failed request from the same URL string.
		moduleByUrl.put(HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER, MODULE_REGISTER);

		/* <!--企业注册部分 --> */
		moduleByUrl.put(HttpConstants.URL_COMPANY_REGISTER, MODULE_COMPANY_REGISTER);

		/* <!--企业管理部分 --> */
		moduleByUrl.put(HttpConstants.URL_EXIT_COMPANY, MODULE_COMPANY_MANAGER);
		// The company-management label is spread over two separate groups in this block. Because
		// the keys are distinct, splitting the group has no effect on lookups; what counts is only
		// which URL maps to which label once the block finishes.
		moduleByUrl.put(HttpConstants.URL_JOIN_COMPANY, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_DISMISS_COMPANY, MODULE_COMPANY_MANAGER);

		/* <!--用户资料部分 --> */
		moduleByUrl.put(HttpConstants.URL_EDIT_VCARD, MODULE_USER);
		// Entries for profile, e-mail and personal-settings URLs all share MODULE_USER, whose
		// label text is "用户资料(vcard)", with the lowercase spelling stored in the constant. That
		// text is what getModule returns for these URLs.
		moduleByUrl.put(HttpConstants.URL_GET_EMAILS, MODULE_USER);
		moduleByUrl.put(HttpConstants.URL_GET_PERSONAL_SETTINGS, MODULE_USER);
		moduleByUrl.put(HttpConstants.URL_SET_PERSONAL_SETTINGS, MODULE_USER);
		moduleByUrl.put(HttpConstants.URL_UPDATE_FACE_STATUS, MODULE_USER);
		/* <!--好友及分组部分 --> */
		moduleByUrl.put(HttpConstants.URL_GET_ROSTER, MODULE_ROSTER);
		// Add, remove and update of roster items share one label, so a module-level report cannot
		// tell these calls apart; only the URL itself or the error code from getUomErrorCode
		// distinguishes them.
		moduleByUrl.put(HttpConstants.URL_CREATE_ROSTER_ITEM, MODULE_ROSTER);
		moduleByUrl.put(HttpConstants.URL_REMOVE_ROSTER_ITEM, MODULE_ROSTER);
		moduleByUrl.put(HttpConstants.URL_UPDATE_ROSTER_ITEM, MODULE_ROSTER);

		/* <!--统一搜索部分 --> */
		moduleByUrl.put(HttpConstants.URL_SEARCH_USER, MODULE_SEARCH);

		/* <!--文件存储部分 --> */
		moduleByUrl.put(HttpConstants.URL_DOWNLOAD_OBJECT, MODULE_STORAGE);
		// Upload, download, forward and recall style URLs all fall under MODULE_STORAGE. Download
		// of an object also has a bare-URL entry in the error table, so it gets one error code
		// whatever status is reported.
		moduleByUrl.put(HttpConstants.URL_FILE_FORWARD, MODULE_STORAGE);
		moduleByUrl.put(HttpConstants.URL_GET_OFFLINE_INFO, MODULE_STORAGE);
		moduleByUrl.put(HttpConstants.URL_TRANS_ATTACH_BY_EMAIL, MODULE_STORAGE);
		moduleByUrl.put(HttpConstants.URL_UPLOAD_FILE, MODULE_STORAGE);
		moduleByUrl.put(HttpConstants.URL_SDOSS_CALLBACK, MODULE_STORAGE);
		moduleByUrl.put(HttpConstants.URL_FILE_RECALL, MODULE_STORAGE);
		
		/* <!--云盘部分 --> */
		moduleByUrl.put(HttpConstants.URL_GET_PAN_USER, MODULE_CLOUD_PAN);
		// The cloud-disk URLs mix two kinds of error mapping further down: some are keyed by
		// status and others are bare. getModule treats them all the same and returns "云盘" for
		// each.
		moduleByUrl.put(HttpConstants.URL_DUMP_PAN_FILE, MODULE_CLOUD_PAN);
		moduleByUrl.put(HttpConstants.URL_DUMP_OFFLINE_FILE, MODULE_CLOUD_PAN);
		moduleByUrl.put(HttpConstants.URL_CLOUD_GET_DOWNLOAD_URL, MODULE_CLOUD_PAN);
		moduleByUrl.put(HttpConstants.URL_CLOUD_GET_FILE_LIST, MODULE_CLOUD_PAN);
		moduleByUrl.put(HttpConstants.URL_CLOUD_GET_FILE_LIST_BY_TYPE, MODULE_CLOUD_PAN);
		moduleByUrl.put(HttpConstants.URL_CLOUD_SEARCH, MODULE_CLOUD_PAN);
		moduleByUrl.put(HttpConstants.URL_DELETE_PAN_FILE, MODULE_CLOUD_PAN);
		
		/* <!--群组文件部分 --> */
		moduleByUrl.put(HttpConstants.URL_GROUP_SHARE, MODULE_GROUP_SHARE);
		// Group-share URLs get their own label, separate from MODULE_STORAGE and MODULE_CLOUD_PAN,
		// even though they also deal with files. A changed URL constant has to be re-registered in
		// the right group here, or getModule drops back to the default label.
		moduleByUrl.put(HttpConstants.URL_GET_FILE_LIST, MODULE_GROUP_SHARE);
		moduleByUrl.put(HttpConstants.URL_GROUP_SHARE_DELETE_FILE, MODULE_GROUP_SHARE);
		
		/* <!--消息部分 --> */
		moduleByUrl.put(HttpConstants.URL_MESSAGE_DELETE, MODULE_MESSAGE);
		// The message group also carries the session-setting URL. Its error entries further down
		// are keyed by status, so an unmapped status on it yields the default error code while its
		// module stays "消息".
		moduleByUrl.put(HttpConstants.URL_MESSAGE_DELETE_BY_SEQ_LIST, MODULE_MESSAGE);
		moduleByUrl.put(HttpConstants.URL_SET_SESSION_SETTING, MODULE_MESSAGE);
		
		/* <!--版本控制部分 --> */
		moduleByUrl.put(HttpConstants.URL_CLIENT_VERSION_CHECK, MODULE_CLIENT_VERSION);
		
		/* <!--服务号部分 --> */
		moduleByUrl.put(HttpConstants.URL_WORKEBNCH_SUBMIT_IAPP_STATISTICS_LOGGER, MODULE_SERVER);
		// Every URL in this service group also has a bare entry in the error table, so getModule
		// gives "服务号" and getUomErrorCode gives one fixed code for them regardless of the status
		// text.
		moduleByUrl.put(HttpConstants.URL_SUB_APP, MODULE_SERVER);
		moduleByUrl.put(HttpConstants.URL_UNSUB_APP, MODULE_SERVER);
		moduleByUrl.put(HttpConstants.URL_MY_ISRV, MODULE_SERVER);
		moduleByUrl.put(HttpConstants.URL_LIST_ISRV, MODULE_SERVER);
		moduleByUrl.put(HttpConstants.URL_GET_ISRV_INFO, MODULE_SERVER);
		moduleByUrl.put(HttpConstants.URL_GET_ISRV_BY_CODES, MODULE_SERVER);
		moduleByUrl.put(HttpConstants.URL_REPORT_LOCATION, MODULE_SERVER);
		
		/* <!--云令部分 --> */
		moduleByUrl.put(HttpConstants.URL_CLOUD_TOKEN_BIND, MODULE_CLOUD_TOKEN);
		// The four cloud-token URLs map to MODULE_CLOUD_TOKEN. As in the error table below, bind,
		// unbind, bind check and the SMS code call are not told apart by either lookup except
		// through the URL itself.
		moduleByUrl.put(HttpConstants.URL_CLOUD_TOKEN_UNBIND, MODULE_CLOUD_TOKEN);
		moduleByUrl.put(HttpConstants.URL_CLOUD_TOKEN_BIND_CHECK, MODULE_CLOUD_TOKEN);
		moduleByUrl.put(HttpConstants.URL_CLOUD_TOKEN_SEND_SMS_CODE, MODULE_CLOUD_TOKEN);
		
		/* <!--功能控制部分 --> */
		moduleByUrl.put(HttpConstants.URL_LIST_CAUTH, MODULE_FUNCTION_CONTROL);
		
		/* <!--组织架构部分 --> */
		moduleByUrl.put(HttpConstants.URL_GET_MOBILE_LOCATION, MODULE_ORGANIZATION);
		// Two organization URLs; each has several status-keyed error entries further down, so the
		// same status string such as "403" resolves to a different code for each URL.
		moduleByUrl.put(HttpConstants.URL_GET_ORG_AND_EMP, MODULE_ORGANIZATION);
		
		/* <!--企业管理部分 --> */
		moduleByUrl.put(HttpConstants.URL_QUERY_COMPANY_ADMINS, MODULE_COMPANY_MANAGER);
		// This second company-management group adds the admin and org editing URLs. They pair with
		// a status-keyed table below in which "403" and "500" each map to one shared code for this
		// whole set.
		moduleByUrl.put(HttpConstants.URL_REMOVE_ADMIN, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_ADD_ADMINS, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_TRANSFER_ADMIN, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_ADD_ORG_MEMBER, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_UPDATE_ORG_MEMBER, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_REMOVE_ORG_MEMBER, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_ADD_ORG, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_UPDATE_ORG, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_REMOVE_ORG, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_RENAME_COMPANY, MODULE_COMPANY_MANAGER);
		moduleByUrl.put(HttpConstants.URL_GET_ADMIN_AUTH_INFO, MODULE_COMPANY_MANAGER);
		
		/* <!--收藏部分 --> */
		moduleByUrl.put(HttpConstants.URL_ADD_FAVORITE, MODULE_FAVORITE);
		// Add, remove, list and batch add share the favorite label. List has no error entry in
		// this document, so a failed list call gets the default error code while its module stays
		// "收藏".
		moduleByUrl.put(HttpConstants.URL_REMOVE_FAVORITE, MODULE_FAVORITE);
		moduleByUrl.put(HttpConstants.URL_GET_FAVORITE_LIST, MODULE_FAVORITE);
		moduleByUrl.put(HttpConstants.URL_BATCH_ADD_FAVORITE, MODULE_FAVORITE);
		
		/* <!--投票部分 --> */
		moduleByUrl.put(HttpConstants.URL_CREATE_VOTE, MODULE_VOTE);
		// Each vote URL maps here to one label, yet the error table gives each of them its own
		// code for the same status, because the URL forms part of the composite key.
		moduleByUrl.put(HttpConstants.URL_REMOVE_VOTE, MODULE_VOTE);
		moduleByUrl.put(HttpConstants.URL_GET_VOTE_LIST, MODULE_VOTE);
		moduleByUrl.put(HttpConstants.URL_GET_VOTE_INFO, MODULE_VOTE);
		moduleByUrl.put(HttpConstants.URL_SEND_VOTE_RESULT, MODULE_VOTE);
		moduleByUrl.put(HttpConstants.URL_QUERY_VOTE_STATUS, MODULE_VOTE);
		moduleByUrl.put(HttpConstants.URL_QUERY_VOTE_USER, MODULE_VOTE);

		/* <!--提醒页部分 --> */
		moduleByUrl.put(HttpConstants.URL_GET_REMINDER, MODULE_REMINDER);
		
		/* <!--客服部分 --> */
		moduleByUrl.put(HttpConstants.URL_COMMENT_AGENT_SESSION, MODULE_AGENT);
		// Both customer-agent URLs are also bare keys in the error table, so a failure on either
		// one always reports the same error code.
		moduleByUrl.put(HttpConstants.URL_GET_AGENT_FORM, MODULE_AGENT);
		
		/* <!--钱包部分 --> */
		moduleByUrl.put(HttpConstants.URL_GET_IMG_URL, MODULE_WALLET);
		// Wallet URLs share MODULE_WALLET here, and they also share one bare-keyed error code
		// further down, so the status reported for them never changes the error code
		// getUomErrorCode returns.
		moduleByUrl.put(HttpConstants.URL_GET_WALLET_SIGH, MODULE_WALLET);
		moduleByUrl.put(HttpConstants.URL_QUERY_IM_BIND_RELATION, MODULE_WALLET);
		moduleByUrl.put(HttpConstants.URL_EPP_SEND_VERIFY_CODE, MODULE_WALLET);
		moduleByUrl.put(HttpConstants.URL_EPP_ACCOUNT_BIND, MODULE_WALLET);
		
		/* <!--设备管理部分 --> */
		moduleByUrl.put(HttpConstants.URL_GET_DEVICE_LIST, MODULE_DEVICE);
		// Device URLs: list, remove, forced logout and login log. Each one has a single
		// status-keyed error entry below, and any other status on them falls back to the default
		// error code.
		moduleByUrl.put(HttpConstants.URL_REMOVE_DEVICE, MODULE_DEVICE);
		moduleByUrl.put(HttpConstants.URL_FORCE_PC_DEVICE_LOGOUT, MODULE_DEVICE);
		moduleByUrl.put(HttpConstants.URL_GET_USER_LOGIN_LOG, MODULE_DEVICE);
		
		/* <!-- 群部分--> */
		moduleByUrl.put(HttpConstants.URL_GET_ROOM_QR_CODE, MODULE_GROUP);

		/* <!--个人好友部分 --> */
		moduleByUrl.put(HttpConstants.URL_FRIEND_SEARCH_USER, MODULE_FRIEND);
		// Friend search, request, removal, list, confirmation and blacklist calls share "个人好友".
		// Only the request, removal, list and confirmation URLs have error entries further down.
		moduleByUrl.put(HttpConstants.URL_FRIEND_ADD_FRIEND_REQUEST, MODULE_FRIEND);
		moduleByUrl.put(HttpConstants.URL_FRIEND_REMOVE_FRIEND, MODULE_FRIEND);
		moduleByUrl.put(HttpConstants.URL_FRIEND_GET_FRIEND_LIST, MODULE_FRIEND);
		moduleByUrl.put(HttpConstants.URL_FRIEND_CONFIRM_ADD_FRIEND, MODULE_FRIEND);
		moduleByUrl.put(HttpConstants.URL_FRIEND_SEARCH_BY_USER_ID, MODULE_FRIEND);
		moduleByUrl.put(HttpConstants.URL_FRIEND_GET_BLACK_LIST, MODULE_FRIEND);
		moduleByUrl.put(HttpConstants.URL_FRIEND_REMOVE_BLACK_LIST_ITEM, MODULE_FRIEND);
		moduleByUrl.put(HttpConstants.URL_GET_REQUEST_STATUS, MODULE_FRIEND);
		
		/* <!--个人信息 --> */
		moduleByUrl.put(HttpConstants.URL_VERIFY_PASSWORD, MODULE_USER_MOBILE);
		// Verifying the password and changing the phone number both belong to the
		// personal-information module, which is a different label from MODULE_USER even though
		// both concern the current user.
		moduleByUrl.put(HttpConstants.URL_CHANGE_PHONE_NUMBER, MODULE_USER_MOBILE);
		
		/*群部分*/
		moduleByUrl.put(HttpConstants.URL_QUIT_RECORDS, MODULE_GROUP);
		
		/*服务号申请类消息*/
		moduleByUrl.put(HttpConstants.URL_ISRV_QUERY_APPLY_STATUS, MODULE_SERVER_APPLY_MSG);
		
		/*论坛-List部分*/
		moduleByUrl.put(HttpConstants.URL_GET_CLASSIFY_LIST, MODULE_STATUS);
		// The forum list URLs and the timeline and notice URLs below all resolve to MODULE_STATUS,
		// whose label is "论坛" despite the constant's name. Every one of them also has a bare entry
		// in the error table.
		moduleByUrl.put(HttpConstants.URL_LIST_BY_CLASSIFY, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_PARTAKE_TOPIC_LIST, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_SEARCH_TOPIC, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_GET_HOT_TOPICS, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_QUERY_ADMIN, MODULE_STATUS);
		
		/*论坛-timeline部分*/
		moduleByUrl.put(HttpConstants.URL_GET_STATUS_BY_TOPIC, MODULE_STATUS);
		// Timeline, comment, praise and status-edit URLs. A repeated put of the same key with the
		// same value leaves the map unchanged, so the order of entries within this group never
		// affects lookups.
		moduleByUrl.put(HttpConstants.URL_STATUS_SHOW_BY_ID, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_STATUS_GET_COMMENTS, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_STATUS_USER_TIMELINE, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_STATUS_HOME_TIMELINE, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_STATUS_GET_LATEST_PICTURES, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_UPDATE_STATUS, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_STATUS_DESTROY, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_ADD_PRAISE, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_CANCEL_PRAISE, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_ADD_COMMENT, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_REMOVE_COMMENT, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_STATUS_GET_LATEST_PICTURES, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_GET_SQUARE_STATUS, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_GET_HOT_STATUS, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_GET_ESSENSE_STATUS, MODULE_STATUS);
		
		/*论坛-通知部分*/
		moduleByUrl.put(HttpConstants.URL_GET_NOTICE_LIST, MODULE_STATUS);
		// Notice and cover-image URLs close out the forum groups. getModule returns "论坛" for them,
		// exactly as for the list and timeline URLs above.
		moduleByUrl.put(HttpConstants.URL_GET_NOTICE_COUNT, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_NOTICE_DELETE, MODULE_STATUS);
		moduleByUrl.put(HttpConstants.URL_UPDATE_MOMENTS_COVER, MODULE_STATUS);
		
		/*视频会议部分*/
		moduleByUrl.put(HttpConstants.URL_GET_MY_VIDEO_ROOM_LIST, MODULE_VIDEO_CONFERENCE);
		// The three video-conference URLs share MODULE_VIDEO_CONFERENCE. Their error mappings
		// below are bare keys, so a status never selects among several codes for them.
		moduleByUrl.put(HttpConstants.URL_GET_VIDEO_ROOM_JOINED_LIST, MODULE_VIDEO_CONFERENCE);
		moduleByUrl.put(HttpConstants.URL_DELETE_MY_VIDEO_ROOM, MODULE_VIDEO_CONFERENCE);
		
		/*虚拟团队部分*/
		moduleByUrl.put(HttpConstants.URL_SEARCH_MEMBERS, MODULE_VIRTUAL_TEAM);
		// The virtual-team group is the largest single group here. Apart from the first few URLs,
		// each also appears as a bare key in the error table, so failures on them report one
		// shared code.
		moduleByUrl.put(HttpConstants.URL_CREATE_VIRTUAL_TEAM, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_AUDIT_VIRTUAL_TEAM, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_AUDIT_VIRTUAL_TEAM_DETAIL, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_JOIN_VIRTUAL_TEAM_STATUS, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_FUZZY_SEARCH_VIRTUAL_TEAM_MEMBER, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_GET_ALL_VIRTUAL_TEAM, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_GET_VIRTUAL_TEAM_GROUP, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_BATCH_ADD_VIRTUAL_TEAM_MEMBER, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_CONFIRM_JOIN_VIRTUAL_TEAM, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_DELETE_VIRTUAL_TEAM_MEMBER, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_QUIT_VIRTUAL_TEAM, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_MODIFY_VIRTUAL_TEAM_MEMBER_INFO, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_MODIFY_VIRTUAL_TEAM_INFO, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_GET_VIRTUAL_TEAM_MEMBER_DETAIL, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_INVITE_VIRTUAL_TEAM, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_ADD_VIRTUAL_TEAM_GROUP, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_MODIFY_VIRTUAL_TEAM_GROUP, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_DELETE_VIRTUAL_TEAM_GROUP, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_GET_VIRTUAL_TEAM_MEMBERS, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_GET_VIRTUAL_TEAM_BY_ID, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_AUDIT_VIRTUAL_TEAM_MEMBER, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_QUERY_VIRTUAL_TEAM_AUDIT_LOG, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_GRANT_VIRTUAL_TEAM_AUTHORITY, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_DISSOLVE_VIRTUAL_TEAM, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_ADD_VIRTUAL_TEAM_ADMIN, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_DELETE_VIRTUALT_TEAM_ADMIN, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_VIRTUAL_TEAM_GET_MOBILE_LOCATION, MODULE_VIRTUAL_TEAM);
		moduleByUrl.put(HttpConstants.URL_GET_VIRTUAL_TEAM_QR_CODE, MODULE_VIRTUAL_TEAM);
		
		/*任务集成部分*/
		moduleByUrl.put(HttpConstants.URL_CREATE_TASK, MODULE_TASK);
		
		/*会话分组部分*/
		moduleByUrl.put(HttpConstants.URL_CREATE_SESSION_GROUP, MODULE_SESSION_GROUP);
		// The session-group URLs form a fixed set that the error table reuses: each of the seven
		// URLs is registered there under the same statuses "10001", "500", "400" and "999".
		moduleByUrl.put(HttpConstants.URL_DELETE_SESSION_GROUP, MODULE_SESSION_GROUP);
		moduleByUrl.put(HttpConstants.URL_UPDATE_SESSION_GROUP, MODULE_SESSION_GROUP);
		moduleByUrl.put(HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP, MODULE_SESSION_GROUP);
		moduleByUrl.put(HttpConstants.URL_DELETE_SESSION_FROM_SESSION_GROUP, MODULE_SESSION_GROUP);
		moduleByUrl.put(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, MODULE_SESSION_GROUP);
		moduleByUrl.put(HttpConstants.URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP, MODULE_SESSION_GROUP);
		
		/*系统消息部分*/
		moduleByUrl.put(HttpConstants.URL_CONFIRM_APPLY, MODULE_SYSMSG);
		// Both system-message URLs share a label here and one bare-keyed code in the error table,
		// so getUomErrorCode ignores the status text for them once it is non-empty.
		moduleByUrl.put(HttpConstants.URL_QUERY_SYSMSG_STATUS, MODULE_SYSMSG);
		
		/*移动工作台部分*/
		moduleByUrl.put(HttpConstants.URL_ROLE_WORKBENCH_SEARCH_APP_BY_NAME, MODULE_ROLE_WORKBENCH);
		// Workbench URLs, including event, task-app and to-do list calls, all resolve to "移动工作台".
		// Adding a new workbench URL needs a line here and, for an error code, a matching line in
		// the error block.
		moduleByUrl.put(HttpConstants.URL_ROLE_WORKBENCH_GET_APP_INFO, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_ROLE_WORKBENCH_GET_ROLE_LIST, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_ROLE_WORKBENCH_MY_APPS_BY_GROUP, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_ROLE_WORKBENCH_GET_RECOMMENDED_APP_LIST, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_ROLE_WORKBENCH_LIST_APP_CENTER_TREE, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_GET_EVENT_INFO, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_GET_TASK_APP_LIST, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_GET_TO_DO_LIST, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_WORKBENCH_ADD_POPULAR_APP, MODULE_ROLE_WORKBENCH);
		moduleByUrl.put(HttpConstants.URL_WORKBENCH_REMOVE_POPULAR_APP, MODULE_ROLE_WORKBENCH);
		
		/* <!--登录部分 --> */
		moduleByUrl.put(HttpConstants.URL_QUERY_BIND_RELATION, MODULE_LOGIN);
		// These binding and company-lookup URLs also resolve to MODULE_LOGIN, although they sit
		// far from the first login group. Their error codes below are keyed by status, several of
		// them with "99999".
		moduleByUrl.put(HttpConstants.URL_UNBIND_RELATION, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_SOP_GET_COMPANY_INFO, MODULE_LOGIN);
		moduleByUrl.put(HttpConstants.URL_SOP_SEARCH_COMPANY, MODULE_LOGIN);
		
		/* <!-- 办公区域部分--> */
		moduleByUrl.put(HttpConstants.URL_ADD_OFFICE_LOCATION, MODULE_OFFICE_LOCATION);
		// Add, query, update and delete of office locations share one label and, below, one
		// bare-keyed error code.
		moduleByUrl.put(HttpConstants.URL_QUERY_OFFICE_LOCATIONS, MODULE_OFFICE_LOCATION);
		moduleByUrl.put(HttpConstants.URL_UPDATE_OFFICE_LOCATION, MODULE_OFFICE_LOCATION);
		moduleByUrl.put(HttpConstants.URL_DELETE_OFFICE_LOCATION, MODULE_OFFICE_LOCATION);
		
		/* <!-- 消息举报--> */
		moduleByUrl.put(HttpConstants.URL_REPORT_MSG, MODULE_REPORT_MSG);
				
		/* <!-- 用户标签 --> */
		moduleByUrl.put(HttpConstants.URL_GET_USER_LABEL, MODULE_USER_LABEL);
		
		/*投屏部分*/
		moduleByUrl.put(HttpConstants.URL_GET_SCREEN_MEETING_LIST, MODULE_SCREEN);
		// The screen-casting URLs use status-keyed error entries, and one URL maps two statuses to
		// the same code, so a caller cannot tell those two statuses apart from the code alone.
		moduleByUrl.put(HttpConstants.URL_GET_SCREEN_CODE, MODULE_SCREEN);
		
		/*表情部分*/
		moduleByUrl.put(HttpConstants.URL_ADD_EMOJI, MODULE_EMOJI);
		// Emoji URLs mix both error styles: some are keyed by status, others by the bare URL.
		// getModule makes no such difference and returns "表情" for all of them.
		moduleByUrl.put(HttpConstants.URL_DELETE_EMOJI, MODULE_EMOJI);
		moduleByUrl.put(HttpConstants.URL_DOWNLOAD_ALL_EMOJIS, MODULE_EMOJI);
		moduleByUrl.put(HttpConstants.URL_UPLOAD_EMOJI_FILE, MODULE_EMOJI);
		moduleByUrl.put(HttpConstants.URL_CHANGE_EMOJI_ORDER, MODULE_EMOJI);
		moduleByUrl.put(HttpConstants.URL_DOWNLOAD_ALL_PROMOTION_EMOJI, MODULE_EMOJI);
		moduleByUrl.put(HttpConstants.URL_OBTAIN_PROMOTION_ENABLE, MODULE_EMOJI);
		
		/*稍后处理部分*/
		moduleByUrl.put(HttpConstants.URL_LATER_CREATE, MODULE_LATER);
		// Each later-processing URL also carries its own distinct bare-keyed error code below, so
		// the code alone identifies which of these calls failed.
		moduleByUrl.put(HttpConstants.URL_REMOVE_LATER, MODULE_LATER);
		moduleByUrl.put(HttpConstants.URL_LATER_UPDATE, MODULE_LATER);
		moduleByUrl.put(HttpConstants.URL_LATER_QUERY, MODULE_LATER);
		moduleByUrl.put(HttpConstants.URL_LATER_GET_USER_LATER_INFO, MODULE_LATER);
		moduleByUrl.put(HttpConstants.URL_LATER_QUERY_BY_CONTENT, MODULE_LATER);
		moduleByUrl.put(HttpConstants.URL_LATER_UPDATE_USER_RECEIPT, MODULE_LATER);
		moduleByUrl.put(HttpConstants.URL_LATER_GET_USER_LATER_LIST, MODULE_LATER);
		
		/*直播部分*/
		moduleByUrl.put(HttpConstants.URL_CREATE_LIVE_ROOM, MODULE_LIVE_BROADCAST);
		// The live-broadcast group is resolved by getModule to "直播". Its error entries below mix
		// bare-keyed and status-keyed forms, and for a URL with a bare entry the status is not
		// consulted at all.
		moduleByUrl.put(HttpConstants.URL_INVITE_LIVE_MEMBER, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_JOIN_LIVE_ROOM, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_EXIT_LIVE_ROOM, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_DISMISS_LIVE_ROOM, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_LOCK_LIVE_ROOM, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_TRANSFER_LIVE_ROOM_OWNER, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_CHANGE_LIVE_ROOM_SPEAKER, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_CHANGE_LIVE_ROOM_MUTE, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_APPLY_LIVE_ROOM_SPEAKER, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_START_PUSH_LIVE_ROOM, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_LIVE_ROOM_INFO, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_PUSH_URL, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_PERMISSION_INFO, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_LIVE_STATUS, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GIVE_REWARD, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_REWARD_SUMMARY, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_MEMBER_REWARD_INFO, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_HISTORY_MESSAGE, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_SEND_MESSAGE, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_UPLOAD_PUSH_STATUS, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_LIVE_ROOM_STATUS, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_SEARCH_LIVE_ROOM_MEMBER, MODULE_LIVE_BROADCAST);
		moduleByUrl.put(HttpConstants.URL_GET_LIVE_ROOM_MEMBERS, MODULE_LIVE_BROADCAST);
		
		/*表情平台部分*/
		moduleByUrl.put(HttpConstants.URL_GET_EMOJI_PACKET_INFO, MOUDLE_EXPRESSION_PLATFORM);
		// The label constant used for this group is spelled MOUDLE_EXPRESSION_PLATFORM; it must be
		// referred to by that exact name. The label text itself is "表情平台", which is different from
		// "表情" for MODULE_EMOJI.
		moduleByUrl.put(HttpConstants.URL_GET_EMOJI_PACKET_LIST, MOUDLE_EXPRESSION_PLATFORM);
		moduleByUrl.put(HttpConstants.URL_ADD_EMOJI_PACKET, MOUDLE_EXPRESSION_PLATFORM);
		moduleByUrl.put(HttpConstants.URL_REMOVE_EMOJI_PACKET, MOUDLE_EXPRESSION_PLATFORM);
		moduleByUrl.put(HttpConstants.URL_SORT_EMOJI_PACKET_LIST, MOUDLE_EXPRESSION_PLATFORM);

		/* 直播邀请群成员部分 */
		moduleByUrl.put(HttpConstants.URL_LIVE_INVITE_ROOM_MEMBERS, MODULE_LIVE_BROADCAST);
	}

	/* <!--url和错误映射 --> */
	static {
		/* <!--登录错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "unknownCompany"), "douya-login-20001");
		// Every entry in this block except the bare ones goes through buildLookupKey, so the
		// stored key is the status text, a "$", then the URL. Worked case: status
		// "unknownUsername" with URL_PASSPORT is stored under "unknownUsername$" followed by that
		// URL and yields "douya-login-20002".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "unknownUsername"), "douya-login-20002");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "badPassword.msg1"), "douya-login-20003");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "badPassword.msg2"), "douya-login-20004");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "unreliableDeviceNo"), "douya-login-20005");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "invalidCompany"), "douya-login-20006");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "badSmsCode"), "douya-login-20007");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "missingMobile"), "douya-login-20008");
		// Login statuses here are words rather than numbers. Matching is case-sensitive and exact,
		// so a response status of "conflictmobile" or one with trailing spaces finds nothing and
		// falls back to the default code.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "conflictMobile"), "douya-login-20009");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "weakPassword"), "douya-login-20010");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "commonPassword"), "douya-login-20011");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "needToResetPassword"), "douya-login-20012");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "accountIsLocked"), "douya-login-20013");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "lockedBySystem"), "douya-login-20014");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "passwordExpired"), "douya-login-20015");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "invalidAccount"), "douya-login-20016");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "initialPassword"), "douya-login-20017");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PASSPORT, "stopAccount"), "douya-login-20018");

		// 获取验证码错误
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "-1"), "douya-login-20015");
		// SMS and mobile code URLs share most statuses and codes. For statuses "-2" and "-3" only
		// the SMS URL is registered, so the same status on the mobile URL reaches no entry and
		// gets "douya-default-20001".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "-1"), "douya-login-20015");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "-2"), "douya-login-20016");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "-3"), "douya-login-20017");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "-4"), "douya-login-20018");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "-4"), "douya-login-20018");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "-5"), "douya-login-20019");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "-5"), "douya-login-20019");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "-9"), "douya-login-20020");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "-9"), "douya-login-20020");
		// A status "1106" on either code-sending URL resolves to "douya-login-20021"; the pairing
		// is repeated for each URL because the URL is part of the key and one entry cannot cover
		// both.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "1106"), "douya-login-20021");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "1106"), "douya-login-20021");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "1001"), "douya-login-20022");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "1001"), "douya-login-20022");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "1002"), "douya-login-20023");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "1002"), "douya-login-20023");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_SMS_VERIFY_CODE, "9999"), "douya-login-20024");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_MOBILE_VERIFY_CODE, "9999"), "douya-login-20024");

		/* <!--注册错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHECK_MOBILE_REGISTER, "-1"), "douya-register-20001");
		// The check and personal-register URLs share codes for "-1", "-8", "-9" and "-11".
		// Statuses "-3" and "-12" are registered only for the personal-register URL.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER, "-1"), "douya-register-20001");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHECK_MOBILE_REGISTER, "-8"), "douya-register-20002");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER, "-8"), "douya-register-20002");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHECK_MOBILE_REGISTER, "-9"), "douya-register-20003");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER, "-9"), "douya-register-20003");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHECK_MOBILE_REGISTER, "-11"), "douya-register-20004");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER, "-11"), "douya-register-20004");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER, "-3"), "douya-register-20005");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_PERSONAL_ACCOUNT_REGISTER, "-12"), "douya-register-20006");

		/* <!--企业注册 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_COMPANY_REGISTER, "-1"), "douya-cRegister-20001");
		// Company-register statuses run from "-1" to "-4", each to its own code. Any other status
		// on this URL, "0" included, returns the default code.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_COMPANY_REGISTER, "-2"), "douya-cRegister-20002");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_COMPANY_REGISTER, "-3"), "douya-cRegister-20003");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_COMPANY_REGISTER, "-4"), "douya-cRegister-20004");

		// 绑定关系
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_BIND_RELATION, "10003"), "douya-login-20039");
		// "99999" maps to one code across the query, unbind and both company lookup URLs, while
		// "10001", "10002" and "10003" are each registered for just one URL.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_BIND_RELATION, "99999"), "douya-login-20040");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UNBIND_RELATION, "99999"), "douya-login-20040");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SOP_GET_COMPANY_INFO, "99999"), "douya-login-20040");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SOP_SEARCH_COMPANY, "99999"), "douya-login-20040");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UNBIND_RELATION, "10002"), "douya-login-20041");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SOP_GET_COMPANY_INFO, "10001"), "douya-login-20042");

		/* <!--用户资料错误信息 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_EDIT_VCARD, "-1220"), "douya-vCard-20004");// -1220
		// Status strings here keep their leading minus sign; the key is built from the text as
		// given, so "-1220" and "1220" are different keys.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_EDIT_VCARD, "-1221"), "douya-vCard-20005");// -1221
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_EMAILS, "-1230"), "douya-vCard-20009");// -1230
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_EMAILS, "-1231"), "douya-vCard-20010");// -1231
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_FACE_STATUS, "99999"), "douya-vCard-20013");// 99999

		/* <!--统一搜索错误信息 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEARCH_USER, "-1215"), "douya-search-20001");// -1215
		// Three user-search statuses, each mapped to its own code. The trailing comments merely
		// restate the status that is already part of the key.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEARCH_USER, "-1216"), "douya-search-20002");// -1216
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEARCH_USER, "-1217"), "douya-search-20003");// -1217

		/* <!--文件存储错误信息 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_OFFLINE_INFO, "400"), "douya-fileStorage-20001");// 400
		// Status "1" appears here for two storage URLs with different codes; the URL inside the
		// composite key keeps the two apart.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_OFFLINE_INFO, "454"), "douya-fileStorage-20002");// 454
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_OFFLINE_INFO, "1"), "douya-fileStorage-20003");// 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANS_ATTACH_BY_EMAIL, "1"), "douya-fileStorage-20004");// 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPLOAD_FILE, "22004"), "douya-fileStorage-20005");// 22004
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPLOAD_FILE, "22002"), "douya-fileStorage-20006");// 22002
		// A bare-URL entry: getUomErrorCode checks this key before any composite one, so every
		// non-empty status on the download URL resolves to "douya-fileStorage-20010".
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DOWNLOAD_OBJECT, "douya-fileStorage-20010");// httpcode

		/* <!--版本控制错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CLIENT_VERSION_CHECK, "9999"), "douya-version-20001");// 9999

		/* <!--组织架构错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_ORG_AND_EMP, "10006"), "douya-org-20001");// 10006
		// The status "403" looks like an HTTP code but is treated as plain text; under this URL it
		// maps to "douya-org-20002", and under the mobile-location URL to "douya-org-20009".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_ORG_AND_EMP, "403"), "douya-org-20002");// 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MOBILE_LOCATION, "10001"), "douya-org-20003");// 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MOBILE_LOCATION, "10002"), "douya-org-20004");// 10002
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MOBILE_LOCATION, "10006"), "douya-org-20005");// 10006
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MOBILE_LOCATION, "10007"), "douya-org-20006");// 10007
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MOBILE_LOCATION, "20001"), "douya-org-20007");// 20001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MOBILE_LOCATION, "20002"), "douya-org-20008");// 20002
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MOBILE_LOCATION, "403"), "douya-org-20009");// 403

		/* <!--企业管理错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_EXIT_COMPANY, "-1"), "douya-companyManage-20001"); // -1
		// Company-management failures with "-1" give a separate code for exit, join and dismiss,
		// and dismiss alone also maps "-2".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_JOIN_COMPANY, "-1"), "douya-companyManage-20002"); // -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DISMISS_COMPANY, "-1"), "douya-companyManage-20003"); // -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DISMISS_COMPANY, "-2"), "douya-companyManage-20004"); // -2
		// For the admin and org editing URLs, "403" maps to one shared code. Worked case: status
		// "403" on URL_ADD_ORG builds the key "403$" plus the URL and yields
		// "douya-companyManage-20006".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_COMPANY_ADMINS, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_ADMIN, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_ADMINS, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_ADMIN, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_ORG, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_ORG_MEMBER, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_ORG_MEMBER, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_ORG_MEMBER, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_ORG, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_ORG, "403"), "douya-companyManage-20006"); // 403
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_RENAME_COMPANY, "403"), "douya-companyManage-20006"); // 403
		// The same URL set maps "500" to "douya-companyManage-20007". A new URL added to the
		// company-management group needs its own pair of lines here to get these codes.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_COMPANY_ADMINS, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_ADMIN, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_ADMINS, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_ADMIN, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_ORG, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_ORG_MEMBER, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_ORG_MEMBER, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_ORG_MEMBER, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_ORG, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_ORG, "500"), "douya-companyManage-20007"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_RENAME_COMPANY, "500"), "douya-companyManage-20007"); // 500
		// The admin-auth URL is registered for status "1" only; any other status on it falls
		// through to the default code.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_ADMIN_AUTH_INFO, "1"), "douya-companyManage-20008"); // 1

		/* <!--个人好友错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_ADD_FRIEND_REQUEST, "3"), "douya-friend-20001"); // 3
		// Statuses "6" and "11" on the friend-request URL share a code, so that code does not
		// reveal which of the two the server sent.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_ADD_FRIEND_REQUEST, "1"), "douya-friend-20002"); // 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_ADD_FRIEND_REQUEST, "6"), "douya-friend-20003"); // 6
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_ADD_FRIEND_REQUEST, "11"), "douya-friend-20003"); // 11
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_REMOVE_FRIEND, "1"), "douya-friend-20004"); // 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_GET_FRIEND_LIST, "10001"), "douya-friend-20005"); // 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_GET_FRIEND_LIST, "99999"), "douya-friend-20006"); // 99999
		// The confirmation URL has its own set of codes, distinct from the request URL even for
		// equal statuses such as "3" and "6".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_CONFIRM_ADD_FRIEND, "3"), "douya-friend-20007"); // 3
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_CONFIRM_ADD_FRIEND, "6"), "douya-friend-20008");// 6
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_CONFIRM_ADD_FRIEND, "11"), "douya-friend-20008");// 11
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_CONFIRM_ADD_FRIEND, "12"), "douya-friend-20009");// 12
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FRIEND_CONFIRM_ADD_FRIEND, "14"), "douya-friend-20010");// 14

		/* <!--个人信息错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_VERIFY_PASSWORD, "10001"), "douya-selfInfo-20001"); // 10001
		// For verify-password and phone-number change, statuses from "10001" upward map to
		// separate codes per URL.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_VERIFY_PASSWORD, "10002"), "douya-selfInfo-20002"); // 10002
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHANGE_PHONE_NUMBER, "10001"), "douya-selfInfo-20003"); // 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHANGE_PHONE_NUMBER, "10002"), "douya-selfInfo-20004"); // 10002
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHANGE_PHONE_NUMBER, "10003"), "douya-selfInfo-20005"); // 10003
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CHANGE_PHONE_NUMBER, "10004"), "douya-selfInfo-20006"); // 10004

		/* <!--会话分组错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_SESSION_GROUP, "10001"), "douya-sessionGroup-20001"); // 10001
		// Status "10001" maps to the same code for each session-group URL, so one shared code
		// covers the whole group at this status.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_GROUP, "10001"), "douya-sessionGroup-20001"); // 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_SESSION_GROUP, "10001"), "douya-sessionGroup-20001"); // 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP, "10001"), "douya-sessionGroup-20001"); // 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_FROM_SESSION_GROUP, "10001"), "douya-sessionGroup-20001"); // 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, "10001"), "douya-sessionGroup-20001"); // 10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP, "10001"), "douya-sessionGroup-20001"); // 10001

		// Status "500" likewise maps to one code across the group. Adding a session-group URL
		// means adding a line to each of these repeated runs.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_SESSION_GROUP, "500"), "douya-sessionGroup-20002"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_GROUP, "500"), "douya-sessionGroup-20002"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_SESSION_GROUP, "500"), "douya-sessionGroup-20002"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP, "500"), "douya-sessionGroup-20002"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_FROM_SESSION_GROUP, "500"), "douya-sessionGroup-20002"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, "500"), "douya-sessionGroup-20002"); // 500
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP, "500"), "douya-sessionGroup-20002"); // 500

		// Status "400" across the session-group URLs.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_SESSION_GROUP, "400"), "douya-sessionGroup-20003"); // 400
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_GROUP, "400"), "douya-sessionGroup-20003"); // 400
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_SESSION_GROUP, "400"), "douya-sessionGroup-20003"); // 400
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP, "400"), "douya-sessionGroup-20003"); // 400
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_FROM_SESSION_GROUP, "400"), "douya-sessionGroup-20003"); // 400
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, "400"), "douya-sessionGroup-20003"); // 400
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP, "400"), "douya-sessionGroup-20003"); // 400

		// Status "999" across the session-group URLs, again to one shared code.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_SESSION_GROUP, "999"), "douya-sessionGroup-20004"); // 999
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_GROUP, "999"), "douya-sessionGroup-20004"); // 999
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_SESSION_GROUP, "999"), "douya-sessionGroup-20004"); // 999
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP, "999"), "douya-sessionGroup-20004"); // 999
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_FROM_SESSION_GROUP, "999"), "douya-sessionGroup-20004"); // 999
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, "999"), "douya-sessionGroup-20004"); // 999
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP, "999"), "douya-sessionGroup-20004"); // 999

		// Negative statuses are registered per URL rather than for the whole group: "-10002" only
		// for create, "-10001" for five of the URLs, and "-10003" only for transfer.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_SESSION_GROUP, "-10002"), "douya-sessionGroup-20005"); // -10002
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_GROUP, "-10001"), "douya-sessionGroup-20006"); // -10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP, "-10001"), "douya-sessionGroup-20006"); // -10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DELETE_SESSION_FROM_SESSION_GROUP, "-10001"), "douya-sessionGroup-20006"); // -10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, "-10001"), "douya-sessionGroup-20006"); // -10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_BATCH_UPDATE_SESSION_TO_SESSION_GROUP, "-10001"), "douya-sessionGroup-20006"); // -10001
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_SESSION_GROUP, "10003"), "douya-sessionGroup-20007"); // 10003
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_SESSION_TO_SESSION_GROUP, "10006"), "douya-sessionGroup-20008"); // 10006
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, "10006"), "douya-sessionGroup-20008"); // 10006
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_TRANSFER_SESSION_TO_SESSION_GROUP, "-10003"), "douya-sessionGroup-20009"); // -10003

		/* <!--虚拟团队错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_ALL_VIRTUAL_TEAM, "douya-virtualTeam-20001");// httpcode
		// The virtual-team URLs are bare keys, so getUomErrorCode returns
		// "douya-virtualTeam-20001" for any non-empty status on them. The search, create and audit
		// URLs at the head of the module group have no entry here, and they get the default code.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_VIRTUAL_TEAM_GROUP, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_BATCH_ADD_VIRTUAL_TEAM_MEMBER, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CONFIRM_JOIN_VIRTUAL_TEAM, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DELETE_VIRTUAL_TEAM_MEMBER, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_QUIT_VIRTUAL_TEAM, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_MODIFY_VIRTUAL_TEAM_MEMBER_INFO, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_MODIFY_VIRTUAL_TEAM_INFO, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_VIRTUAL_TEAM_MEMBER_DETAIL, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_INVITE_VIRTUAL_TEAM, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ADD_VIRTUAL_TEAM_GROUP, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_MODIFY_VIRTUAL_TEAM_GROUP, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DELETE_VIRTUAL_TEAM_GROUP, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_VIRTUAL_TEAM_MEMBERS, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_VIRTUAL_TEAM_BY_ID, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_AUDIT_VIRTUAL_TEAM_MEMBER, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_QUERY_VIRTUAL_TEAM_AUDIT_LOG, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GRANT_VIRTUAL_TEAM_AUTHORITY, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DISSOLVE_VIRTUAL_TEAM, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ADD_VIRTUAL_TEAM_ADMIN, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DELETE_VIRTUALT_TEAM_ADMIN, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_VIRTUAL_TEAM_GET_MOBILE_LOCATION, "douya-virtualTeam-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_VIRTUAL_TEAM_QR_CODE, "douya-virtualTeam-20001");// httpcode

		/* <!--客服错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_COMMENT_AGENT_SESSION, "douya-channel-20001");// httpcode
		// Both agent URLs share one bare code; because the bare key is matched first, a
		// status-keyed entry for either URL would never be reached.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_AGENT_FORM, "douya-channel-20001");// httpcode

		/* <!--服务号错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_WORKEBNCH_SUBMIT_IAPP_STATISTICS_LOGGER, "douya-isrv-20001");// httpcode
		// Service URLs, all bare keys with one shared code, so every failure on them reports
		// "douya-isrv-20001" regardless of status.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_SUB_APP, "douya-isrv-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_UNSUB_APP, "douya-isrv-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_MY_ISRV, "douya-isrv-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LIST_ISRV, "douya-isrv-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_ISRV_INFO, "douya-isrv-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_ISRV_BY_CODES, "douya-isrv-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_REPORT_LOCATION, "douya-isrv-20001");// httpcode

		/* <!--论坛错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_CLASSIFY_LIST, "douya-forum-20001");// httpcode
		// Forum URLs, all bare keys mapped to "douya-forum-20001". A repeated put of the same key
		// with the same code leaves the map unchanged.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LIST_BY_CLASSIFY, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_PARTAKE_TOPIC_LIST, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_SEARCH_TOPIC, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_HOT_TOPICS, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_QUERY_ADMIN, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_STATUS_BY_TOPIC, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_STATUS_SHOW_BY_ID, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_STATUS_GET_COMMENTS, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_STATUS_USER_TIMELINE, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_STATUS_HOME_TIMELINE, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_STATUS_GET_LATEST_PICTURES, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_UPDATE_STATUS, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_STATUS_DESTROY, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ADD_PRAISE, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CANCEL_PRAISE, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ADD_COMMENT, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_REMOVE_COMMENT, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_STATUS_GET_LATEST_PICTURES, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_SQUARE_STATUS, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_HOT_STATUS, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_ESSENSE_STATUS, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_NOTICE_LIST, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_NOTICE_COUNT, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_NOTICE_DELETE, "douya-forum-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_UPDATE_MOMENTS_COVER, "douya-forum-20001");// httpcode

		/* <!--视频会议错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_UPDATE_MOMENTS_COVER, "douya-forum-20001");// httpcode
		// The video-room URLs are bare keys; the forum entry just above this group rewrites an
		// existing key with the same value and so leaves the map unchanged.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_MY_VIDEO_ROOM_LIST, "douya-videoRoom-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_VIDEO_ROOM_JOINED_LIST, "douya-videoRoom-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DELETE_MY_VIDEO_ROOM, "douya-videoRoom-20001");// httpcode

		// A bare key: any non-empty status on this URL returns "douya-live-20001", whatever
		// section its module belongs to.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GIVE_LIKE, "douya-live-20001");// httpcode

		/* <!--任务集成错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CREATE_TASK, "douya-task-20001");// httpcode

		/* <!--提醒页错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_REMINDER, "douya-reminder-20001");// httpcode

		/* <!--系统消息错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CONFIRM_APPLY, "douya-sysMsg-20001");// httpcode
		// Both system-message URLs share one bare code, as their module entries share one label.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_QUERY_SYSMSG_STATUS, "douya-sysMsg-20001");// httpcode

		/* <!--移动工作台错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ROLE_WORKBENCH_SEARCH_APP_BY_NAME, "douya-workBench-20001");// httpcode
		// Workbench URLs all map to a single bare code, so the code does not distinguish which
		// workbench call failed.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ROLE_WORKBENCH_GET_APP_INFO, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ROLE_WORKBENCH_GET_ROLE_LIST, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ROLE_WORKBENCH_MY_APPS_BY_GROUP, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ROLE_WORKBENCH_GET_RECOMMENDED_APP_LIST, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ROLE_WORKBENCH_LIST_APP_CENTER_TREE, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_EVENT_INFO, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_TASK_APP_LIST, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_TO_DO_LIST, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_WORKBENCH_ADD_POPULAR_APP, "douya-workBench-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_WORKBENCH_REMOVE_POPULAR_APP, "douya-workBench-20001");// httpcode

		/* <!--办公区域错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_ADD_OFFICE_LOCATION, "douya-officeLocation-20001");// httpcode
		// Office-location URLs, bare keys with one shared code.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_QUERY_OFFICE_LOCATIONS, "douya-officeLocation-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_UPDATE_OFFICE_LOCATION, "douya-officeLocation-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DELETE_OFFICE_LOCATION, "douya-officeLocation-20001");// httpcode

		/* <!--云令错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CLOUD_TOKEN_BIND, "douya-cloudtoken-20001");// httpcode
		// Cloud-token URLs, bare keys with one shared code.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CLOUD_TOKEN_UNBIND, "douya-cloudtoken-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CLOUD_TOKEN_BIND_CHECK, "douya-cloudtoken-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CLOUD_TOKEN_SEND_SMS_CODE, "douya-cloudtoken-20001");// httpcode

		/* <!--功能控制错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LIST_CAUTH, "douya-listCAuth-20001");// httpcode

		/* <!--钱包错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_IMG_URL, "douya-redPacket-20001");// httpcode
		// Wallet URLs map to "douya-redPacket-20001"; the code's middle segment differs from the
		// module label, and the two tables are not linked, so each must be updated separately.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_WALLET_SIGH, "douya-redPacket-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_QUERY_IM_BIND_RELATION, "douya-redPacket-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_EPP_SEND_VERIFY_CODE, "douya-redPacket-20001");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_EPP_ACCOUNT_BIND, "douya-redPacket-20001");// httpcode

		/* <!--群错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_ROOM_QR_CODE, "douya-room-20001");// httpcode

		// The quit-records URL is status-keyed, unlike the bare room QR entry just above, so only
		// "-10001" and "-10002" map here and any other status gets the default code.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUIT_RECORDS, "-10001"), "douya-room-20002");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUIT_RECORDS, "-10002"), "douya-room-20003");
		
		/* <!--收藏错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_FAVORITE, "1"), "douya-favorite-20001");// 1
		// Status "1" gives the same favorite code for add, remove and batch add.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_FAVORITE, "1"), "douya-favorite-20001");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_BATCH_ADD_FAVORITE, "1"), "douya-favorite-20001");// 1

		// Status "99999" likewise gives one code for all three favorite URLs.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_FAVORITE, "99999"), "douya-favorite-20002");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_FAVORITE, "99999"), "douya-favorite-20002");// 99999
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_BATCH_ADD_FAVORITE, "99999"), "douya-favorite-20002");// 99999

		/* <!--投票错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_VOTE, "-1"), "douya-vote-20001");// -1
		// The same "-1" status maps to a different code per vote URL: "-1$" plus URL_CREATE_VOTE
		// gives "douya-vote-20001", while "-1$" plus URL_REMOVE_VOTE gives "douya-vote-20002".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_VOTE, "-1"), "douya-vote-20002");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_VOTE_LIST, "-1"), "douya-vote-20003");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_VOTE_INFO, "-1"), "douya-vote-20004");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_VOTE_INFO, "1"), "douya-vote-20005");// 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_VOTE_RESULT, "-1"), "douya-vote-20006");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_VOTE_RESULT, "1"), "douya-vote-20007");// 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_VOTE_RESULT, "2"), "douya-vote-20008");// 2
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SEND_VOTE_RESULT, "3"), "douya-vote-20009");// 3
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_VOTE_STATUS, "-1"), "douya-vote-20011");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_VOTE_STATUS, "1"), "douya-vote-20012");// 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_VOTE_STATUS, "2"), "douya-vote-20013");// 2
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_VOTE_USER, "-1"), "douya-vote-20014");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_QUERY_VOTE_USER, "1"), "douya-vote-20015");// 1

		/* <!--设备管理错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_DEVICE_LIST, "-1"), "douya-device-20001");// -1
		// Each device URL is registered for one status only; the forced-logout URL uses "1" and
		// the login-log URL "99999".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_DEVICE, "-1"), "douya-device-20002");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_FORCE_PC_DEVICE_LOGOUT, "1"), "douya-device-20003");// 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_USER_LOGIN_LOG, "99999"), "douya-device-20004");

		/* <!--云盘错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_PAN_USER, "1"), "douya-pan-20001");// 1
		// The cloud-disk table mixes styles: get-user and download-URL are keyed by "1", while
		// dump, list, search and delete are bare keys that ignore the status.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DUMP_PAN_FILE, "douya-pan-20002");
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DUMP_OFFLINE_FILE, "douya-pan-20003");
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CLOUD_GET_DOWNLOAD_URL, "1"), "douya-pan-20004");// 1
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CLOUD_GET_FILE_LIST, "douya-pan-20005");
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CLOUD_GET_FILE_LIST_BY_TYPE, "douya-pan-20006");
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CLOUD_SEARCH, "douya-pan-20007");
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DELETE_PAN_FILE, "douya-pan-20008");
		
		/* <!--消息错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SET_SESSION_SETTING, "10001"), "douya-message-20001");// 10001
		// Session-setting statuses "10001" and "10002" map to two message codes; other statuses on
		// this URL give the default.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SET_SESSION_SETTING, "10002"), "douya-message-20002");// 10002
		
		// 人脸识别接口返回错误码映射
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10002"), "douya-login-20045");// 10002
		// Face-recognition statuses are compound strings such as "10003-1". The key concatenates
		// them as given, so a caller must pass the exact compound text; "10003" alone matches
		// nothing here.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-1"), "douya-login-20046");// 10003-1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-2"), "douya-login-20047");// 10003-2
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-3"), "douya-login-20048");// 10003-3
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-8"), "douya-login-20049");// 10003-8
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-9"), "douya-login-20050");// 10003-9
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-10"), "douya-login-20051");// 10003-10
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-11"), "douya-login-20052");// 10003-11
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-12"), "douya-login-20053");// 10003-12
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-13"), "douya-login-20054");// 10003-13
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-14"), "douya-login-20055");// 10003-14
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-15"), "douya-login-20056");// 10003-15
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-17"), "douya-login-20057");// 10003-17
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-18"), "douya-login-20058");// 10003-18
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-19"), "douya-login-20059");// 10003-19
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-20"), "douya-login-20060");// 10003-20
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-22"), "douya-login-20061");// 10003-22
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-23"), "douya-login-20062");// 10003-23
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-24"), "douya-login-20063");// 10003-24
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPDATE_RECOGNITION, "10003-37"), "douya-login-20064");// 10003-37
		
		//投屏
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_SCREEN_MEETING_LIST, "99999"), "douya-throwScreen-20001");// 99999
		// Screen-code statuses "10002" and "99999" both map to "douya-throwScreen-20002", so the
		// two are not told apart by the code.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_SCREEN_CODE, "10002"), "douya-throwScreen-20002");// 10002
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_SCREEN_CODE, "99999"), "douya-throwScreen-20002");// 99999
		
		/* <!--表情错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_EMOJI, "10012"), "douya-emoji-20001");// 10012
		// The add-emoji URL is keyed by status, while delete and reorder are bare keys that return
		// their code for any status.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_EMOJI, "20020"), "douya-emoji-20002");// 20020
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DELETE_EMOJI, "douya-emoji-20003");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CHANGE_EMOJI_ORDER, "douya-emoji-20004");// httpcode
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_DOWNLOAD_ALL_EMOJIS, "4"), "douya-emoji-20005");// 4
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DOWNLOAD_ALL_PROMOTION_EMOJI, "douya-emoji-20006");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_OBTAIN_PROMOTION_ENABLE, "douya-emoji-20007");// http
		// The upload statuses "22004" and "22002" repeat those of the storage upload URL above but
		// map to emoji codes, because the URL inside the key differs.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPLOAD_EMOJI_FILE, "22004"), "douya-emoji-20008");// 22004
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_UPLOAD_EMOJI_FILE, "22002"), "douya-emoji-20009");// 22002
		
		/* <!--稍后处理错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LATER_CREATE, "douya-backlog-20001");// httpcode
		// Each later-processing URL has its own bare code, so the code alone identifies the
		// failing call.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LATER_UPDATE, "douya-backlog-20002");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_REMOVE_LATER, "douya-backlog-20003");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LATER_QUERY, "douya-backlog-20004");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LATER_GET_USER_LATER_INFO, "douya-backlog-20005");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LATER_QUERY_BY_CONTENT, "douya-backlog-20006");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LATER_UPDATE_USER_RECEIPT, "douya-backlog-20007");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LATER_GET_USER_LATER_LIST, "douya-backlog-20008");// httpcode
		
		/* <!--直播错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_LIVE_ROOM, "605"), "douya-livebroadcast-20001");// 605
		// Create-room statuses "605" and "1005" map to separate codes; other statuses on this URL
		// get the default code.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_CREATE_LIVE_ROOM, "1005"), "douya-livebroadcast-20002");// 1005
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_INVITE_LIVE_MEMBER, "608"), "douya-livebroadcast-20003");// 608
		// From here the live URLs alternate between bare keys, which match any status, and
		// status-keyed entries, which match only the listed status.
		errorCodeByUrlAndStatus.put(HttpConstants.URL_JOIN_LIVE_ROOM, "douya-livebroadcast-20004");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_EXIT_LIVE_ROOM, "douya-livebroadcast-20005");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_DISMISS_LIVE_ROOM, "douya-livebroadcast-20006");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LOCK_LIVE_ROOM, "douya-livebroadcast-20007");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_TRANSFER_LIVE_ROOM_OWNER, "douya-livebroadcast-20008");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CHANGE_LIVE_ROOM_SPEAKER, "douya-livebroadcast-20009");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_CHANGE_LIVE_ROOM_MUTE, "douya-livebroadcast-20010");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_APPLY_LIVE_ROOM_SPEAKER, "douya-livebroadcast-20011");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_START_PUSH_LIVE_ROOM, "douya-livebroadcast-20012");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_LIVE_ROOM_INFO, "douya-livebroadcast-20013");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_SEARCH_LIVE_ROOM_MEMBER, "douya-livebroadcast-20014");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_LIVE_ROOM_MEMBERS, "douya-livebroadcast-20015");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_PUSH_URL, "douya-livebroadcast-20016");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_GET_LIVE_STATUS, "douya-livebroadcast-20017");// httpcode
		// Status "10000" gives a different code for each of these four reward and permission URLs,
		// since each composite key includes its URL.
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_PERMISSION_INFO, "10000"), "douya-livebroadcast-20018");// 10000
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GIVE_REWARD, "10000"), "douya-livebroadcast-20019");// 10000
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_REWARD_SUMMARY, "10000"), "douya-livebroadcast-20020");// 10000
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_MEMBER_REWARD_INFO, "10000"), "douya-livebroadcast-20021");// 10000
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_HISTORY_MESSAGE, "1"), "douya-livebroadcast-20022");// 1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_HISTORY_MESSAGE, "10000"), "douya-livebroadcast-20023");// 10000
		errorCodeByUrlAndStatus.put(HttpConstants.URL_SEND_MESSAGE, "douya-livebroadcast-20024");// httpcode
		errorCodeByUrlAndStatus.put(HttpConstants.URL_UPLOAD_PUSH_STATUS, "douya-livebroadcast-20025");// httpcode
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_LIVE_ROOM_STATUS, "1"), "douya-livebroadcast-20026");// 1
		
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_LIVE_ROOM_MEMBERS, "601"), "douya-livebroadcast-20030");// 601
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_LIVE_ROOM_MEMBERS, "608"), "douya-livebroadcast-20031");// 608

		/* <!--表情平台错误 --> */
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_EMOJI_PACKET_LIST, "-1"), "douya-Expressionplatform-20001");// -1
		// Expression-platform entries are all status-keyed; the list and info URLs register both
		// "-1" and "4", the rest only "-1".
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_EMOJI_PACKET_LIST, "4"), "douya-Expressionplatform-20002");// 4

		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_EMOJI_PACKET_INFO, "-1"), "douya-Expressionplatform-20003");// -1
		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_GET_EMOJI_PACKET_INFO, "4"), "douya-Expressionplatform-20004");// 4

		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_ADD_EMOJI_PACKET, "-1"), "douya-Expressionplatform-20005");// -1

		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_REMOVE_EMOJI_PACKET, "-1"), "douya-Expressionplatform-20006");// -1

		errorCodeByUrlAndStatus.put(buildLookupKey(HttpConstants.URL_SORT_EMOJI_PACKET_LIST, "-1"), "douya-Expressionplatform-20007");// -1

		/* <!--直播邀请群成员错误 --> */
		errorCodeByUrlAndStatus.put(HttpConstants.URL_LIVE_INVITE_ROOM_MEMBERS, "douya-livebroadcast-20032");// httpcode
	}

	/**
	 * 获取url对应的模块，未映射时返回默认模块
	 */
	public static String getModule(String url) {
		// HashMap.get accepts a null key and returns null when no entry exists, so both a null URL
		// and an unregistered URL reach the fallback below.
		String module = moduleByUrl.get(url);
		// A null result, whether from a missing key or from a null value another caller stored in
		// this public map, becomes MODULE_DEFAULT, so this method never returns null.
		return module == null ? MODULE_DEFAULT : module;
	}

	/**
	 * 获取url对应的uom错误码，url或status为空、或未映射时返回默认错误码
	 */
	public static String getUomErrorCode(String url, String status) {
		// TextUtils.isEmpty is true for null and for zero-length text; either argument being empty
		// short-circuits both lookups, even for a URL that has a bare entry.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(status)) {
			return "douya-default-20001";
		}

		// The bare-URL key is tried first, so a bare entry takes precedence over any status-keyed
		// entry for the same URL. Example: URL_CREATE_TASK with status "500" returns
		// "douya-task-20001" without building a composite key.
		String errorCode = errorCodeByUrlAndStatus.get(url); // 首先匹配本地映射的httpcode
		// An empty stored value counts as missing here, so it falls through to the composite
		// lookup instead of being returned.
		if (TextUtils.isEmpty(errorCode)) {
			// The composite key follows buildLookupKey's format. Example: URL_ADD_ORG with status
			// "403" looks up "403$" plus the URL and finds "douya-companyManage-20006".
			errorCode = errorCodeByUrlAndStatus.get(buildLookupKey(url, status)); // 再匹配本地映射的URL&&status
		} else {
			return errorCode;
		}
		// Neither lookup found a non-empty code, so the default code is returned; with the earlier
		// guard, this method never returns null or empty text.
		return TextUtils.isEmpty(errorCode) ? "douya-default-20001" : errorCode;
	}

	/**
	 * Forms the composite key used both when the tables are filled and when getUomErrorCode looks
	 * them up; changing the format here changes both at once, but any key built elsewhere by hand
	 * would stop matching.
	 */
	public static String buildLookupKey(String url, String status) {
		// Status comes first and the URL last, joined by "$". Example: status "-1" and URL U give
		// "-1$U". String concatenation turns a null argument into the text "null" rather than
		// throwing.
		return status + "$" + url;
	}

}
