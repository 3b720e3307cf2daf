/*
 * Holds the HTTP addresses the client calls as string constants, each made by joining a base host,
 * a service segment and an endpoint path. Most are built on SERVER_HTTP_ADDR with the /center/ or
 * /imserver/ segment. The public-account addresses join their paths straight to that base, and the
 * QR login ones use the passport host. The password, cloud-token sync and pan addresses pick a
 * host from BuildProperties.SERVER_TYPE. There are no methods. Callers append a value wherever an
 * address ends in '='.
 */
package com.mivaro.snmessenger;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.http.util.HttpConstants;

/**
 * 服务器相关的接口地址
 */
public class ServerInterface {
	/* 地址类型 */
	private static final String CENTER = "/center/";
	/**
	 * Joined like CENTER: SERVER_HTTP_ADDR + IMSERVER + "employee/search.do" gives base +
	 * "/imserver/employee/search.do", so endpoint paths carry no leading slash. FUZZY_SEARCH_ORG
	 * writes "/imserver/" out literally instead of using this field, so changing this value does
	 * not move that address.
	 */
	private static final String IMSERVER = "/imserver/";

	/* 地址类型（前缀）*/
	public static final String SERVER_HTTP_ADDR = HttpConstants.URL_JBOSS;

	/* 客户端版本检查 */
	public static final String IP = SERVER_HTTP_ADDR + CENTER + "clientVersion/check.do";

	/* 私聊、群聊、联系人搜索等 */
	public static final String INNER_QUERY = SERVER_HTTP_ADDR + IMSERVER + "employee/search.do";  // 内网中心联系人
	public static final String CONTACT_GROUP = SERVER_HTTP_ADDR + IMSERVER + "roster/contactgroup";

	/*朋友动态*/
	public static final String CANCEL_PRAISE = SERVER_HTTP_ADDR + CENTER + "status/cancelPraise.do"; // 取消赞
	public static final String CLEAR_NOTICE = SERVER_HTTP_ADDR + CENTER + "notice/delete.do"; // 清除评论数
	public static final String COMMENT_DYNAMIC = SERVER_HTTP_ADDR + CENTER + "status/addComment.do"; // 评论
	public static final String DELETE_COMMENT = SERVER_HTTP_ADDR + CENTER + "status/removeComment.do"; // 删除评论
	public static final String DELETE_DYNAMIC = SERVER_HTTP_ADDR + CENTER + "status/destroy.do"; // 删除动态
	public static final String GET_COMMENT_CONTENT_BY_ID = SERVER_HTTP_ADDR + CENTER + "status/getComments.do"; // 获取单条动态评论内容
	public static final String GET_STATUS_BY_ID = SERVER_HTTP_ADDR + CENTER + "status/showById.do";	// 获取单条动态
	public static final String GET_FRIEND_DYNAMIC = SERVER_HTTP_ADDR + CENTER + "status/userTimeline.do"; // 获取某位朋友动态
	public static final String GET_HOME_DYNAMIC = SERVER_HTTP_ADDR + CENTER + "status/homeTimeline.do"; // 获取首页动态
	public static final String GET_STATUS_BY_TOPIC = SERVER_HTTP_ADDR + CENTER + "status/getStatusByTopic.do"; // 根据话题获取话题内动态
	public static final String GET_DYNAMIC_PIC_INFO = SERVER_HTTP_ADDR + CENTER + "status/getLatestPictures.do"; // 获取朋友圈配图
	public static final String GET_NOTICE_CONTENT = SERVER_HTTP_ADDR + CENTER + "notice/getList.do"; // 获取通知评论
	/**
	 * Unlike the neighbouring feed addresses under /center/, the topic list is served from
	 * /imserver/ and ends in ".json".
	 */
	public static final String GET_TOPIC_LIST = SERVER_HTTP_ADDR + IMSERVER + "topic/list.json"; // 获取话题列表
	public static final String GET_NOTICE_COUNT = SERVER_HTTP_ADDR + CENTER + "notice/getCount.do"; // 获取消息通知评论条数
	public static final String UPDATE_COMMENT_COUNT = SERVER_HTTP_ADDR + CENTER + "status/latestBatch.do"; // 更新评论的评论数和赞的状态
	public static final String PRAISE_DYNAMIC = SERVER_HTTP_ADDR + CENTER + "status/addPraise.do";	// 赞
	public static final String PUBLISH_DYNAMIC = SERVER_HTTP_ADDR + CENTER + "status/update.do";	// 发表动态
	public static final String SEARCH_TOPPIC = SERVER_HTTP_ADDR + CENTER + "topic/searchTopic.do";	// 搜索话题
	public static final String GET_CLASS_LIST = SERVER_HTTP_ADDR + CENTER + "topicClassify/classifyList.do"; // 获取分类列表
	public static final String GET_TOPIC_LIST_BY_ID = SERVER_HTTP_ADDR + CENTER + "topic/listByClassify.do"; // 根据分类id获取话题列表

	/**
	 * The shake and location (lbs) addresses share only the IMSERVER segment, so moving either
	 * service means editing each path string.
	 */
	public static final String START_SHAKE = SERVER_HTTP_ADDR + IMSERVER + "shake/shakeStart.do";
	public static final String SHAKE_RESULT = SERVER_HTTP_ADDR + IMSERVER + "shake/shakeResult.do";
	public static final String SEND_USER_LOCATION = SERVER_HTTP_ADDR + IMSERVER + "lbs/sendUserLocation.do";
	public static final String GET_USER_AROUND = SERVER_HTTP_ADDR + IMSERVER + "lbs/getUsersAround.do";
	public static final String REMOVE_LOCATION = SERVER_HTTP_ADDR + IMSERVER + "lbs/removeUserLocation.do";
	public static final String SEARCH_FRIENDS = SERVER_HTTP_ADDR + IMSERVER + "search/performSearch.do";	// 根据关键字搜索好友、群、个人号

	/* 云盘 */
	public static final String SAVE_OFFLINE_FILE_TO_PAN = SERVER_HTTP_ADDR + CENTER + "cloud/dumpOfflineFile.do";
	public static final String SAVE_CLOUD_FILE_TO_PAN = SERVER_HTTP_ADDR + CENTER + "cloud/dumpPanFile.do";
	public static final String DOWNLOAD_CLOUD_FILE = SERVER_HTTP_ADDR + CENTER + "cloud/getDownloadUrl.do";
	public static final String GET_FILE_LIST = SERVER_HTTP_ADDR + CENTER + "cloud/getFileList.do";
	public static final String GET_FILE_LIST_BY_TYPE = SERVER_HTTP_ADDR + CENTER + "cloud/getFileListByType.do";
	public static final String SEARCH_CLOUD_FILE = SERVER_HTTP_ADDR + CENTER + "cloud/search.do";
	/**
	 * GET_CLOUD_DISK_INFO further down resolves to the same address but is a separate, non-final
	 * field, so editing this one does not change it.
	 */
	public static final String GET_PAN_USER = SERVER_HTTP_ADDR + CENTER + "cloud/getPanUser.do";
	public static final String DELETE_PAN_FILE = SERVER_HTTP_ADDR + CENTER + "cloud/deletePanFile.do"; // 删除云盘文件

	/****中心联系人****/
	public static final String GET_ORG_AND_EMP = SERVER_HTTP_ADDR + CENTER + "organization/getOrgAndEmp.do";

	/**
	 * Same value as INNER_QUERY; the two are independent fields, so a change must be made to both
	 * to keep them equal.
	 */
	public static final String EMP_SEARCH = SERVER_HTTP_ADDR + IMSERVER + "employee/search.do";	// 员工搜索

	/*服务端用于同步*/
	public static final String CREATE_CONTACT = SERVER_HTTP_ADDR + IMSERVER + "roster/contacts/create"; // 添加联系人
	/**
	 * These /imserver/ roster paths are different endpoints from HTTP_ADDR_ADD_CONTACT and
	 * HTTP_ADDR_DELETE_CONTACT under /center/roster/, so check which one a caller uses before
	 * changing either.
	 */
	public static final String DELETE_CONTACT = SERVER_HTTP_ADDR + IMSERVER + "roster/contacts/delete"; // 删除联系人
	public static final String UPDATE_ROSTER_ITEM = SERVER_HTTP_ADDR + CENTER + "roster/updateRosterItem.do"; // 同步联系人(标签添加,备注名修改)

	public static final String FRIEND_RECOMMEND = SERVER_HTTP_ADDR + IMSERVER + "friendsInfo/friendsRecommend"; // 获取推荐好友
	public static final String DELETE_HISTORY_SESSION = SERVER_HTTP_ADDR + IMSERVER + "chatmessage/deleteSession.do"; // 删除所有会话列表
	public static final String DELETE_HISTORY_SESSION_BY_ID = SERVER_HTTP_ADDR + IMSERVER + "chatmessage/deleteSessionById.do"; // 删除单条会话(单聊和群聊)
	public static final String DELETE_LATEST_CONTACT_BY_JID = SERVER_HTTP_ADDR + IMSERVER + "chatmessage/deleteRecentRoster.do"; // 删除最近联系人
	public static final String FIND_RECENT_ROSTER = SERVER_HTTP_ADDR + IMSERVER + "chatmessage/findRecentRoster.do"; // 获取最近联系人
	public static final String REGULAR_UPLOAD = SERVER_HTTP_ADDR + IMSERVER + "imlog/setloginfo"; // 闪退日志

	/**
	 * Ends with the query key, so callers concatenate the room id: for room id 42 the address
	 * becomes base + "/imserver/muc/getMUCOnlineStatus?roomId=42".
	 */
	public static final String URL_GET_MEMBER_ONLINE_STATUS = SERVER_HTTP_ADDR + IMSERVER + "muc/getMUCOnlineStatus?roomId=";

	/* 绑定、解除绑定、判断是否绑定 */
	public static final String URL_BIND_ACCOUNT = SERVER_HTTP_ADDR + IMSERVER + "pan/bind";
	public static final String URL_CHECK_ACCOUNT = SERVER_HTTP_ADDR + IMSERVER + "pan/getpanaccount";
	public static final String URL_UNBIND_ACCOUNT = SERVER_HTTP_ADDR + IMSERVER + "pan/relievebind";

	public static final String HTTP_ADDR_UPDATE1 = SERVER_HTTP_ADDR + IMSERVER + "vcard/update"; // 更新个人资料

	/* share file */
	public static final String DELETE_GROUP_SHARE_FILE = SERVER_HTTP_ADDR + IMSERVER + "groupshare/deletefile";
	/**
	 * The /imserver/groupshare addresses sit beside HTTP_GET_GROUP_SHARE_FILE, HTTP_SHARE_FILE and
	 * HTTP_DELETE_GROUP_SHARE_FILE under /center/groupshare/; each set is edited on its own.
	 */
	public static final String GET_GROUP_SHARE_FILE = SERVER_HTTP_ADDR + IMSERVER + "groupshare/getfile";
	public static final String SHARE_FILE = SERVER_HTTP_ADDR + IMSERVER + "groupshare/share";

	/* PBS */
	public static final String DELETE_PBS = SERVER_HTTP_ADDR + IMSERVER + "mucNotice/delete.do";
	/**
	 * The group-notice (mucNotice) addresses differ only in their last path part: delete, send,
	 * edit and findByTime.
	 */
	public static final String SEND_PBS = SERVER_HTTP_ADDR + IMSERVER + "mucNotice/send.do";
	public static final String EDIT_PBS = SERVER_HTTP_ADDR + IMSERVER + "mucNotice/edit.do";
	public static final String FIND_PBS = SERVER_HTTP_ADDR + IMSERVER + "mucNotice/findByTime.do";
	/**
	 * 获取手机号的归属地
	 */
	public static final String GET_MOBILE_LOCATION = SERVER_HTTP_ADDR + CENTER + "organization/getMobileLocation.do";

	// 获取订阅公众号列表
	public static final String GET_SUBSCRIBED_LIST = SERVER_HTTP_ADDR + "/subscribed/";

	// 获取公众号历史消息列表
	public static final String GET_HIS_PUB_MSG = SERVER_HTTP_ADDR + "/pamp/pampClient/getHisPubMsg.do";

	// 查找公众号
	public static final String FIND_PAACCOUNT = SERVER_HTTP_ADDR + "/pamp/pampClient/findPaAccount.do";

	// 查找公众号信息
	public static final String FIND_PAACCOUNT_INFO = SERVER_HTTP_ADDR + "/pamp/pampClient/findPaAccountInfo.do";

	// 获取所有公众号
	public static final String GET_PAACCOUNT_LIST = SERVER_HTTP_ADDR + "/pamp/pampClient/getPaccountList.do";

	// 公众号获取订阅信息
	public static final String GET_PUB_MSG_INFO = SERVER_HTTP_ADDR + "/pamp/pampClient/getPubMsgInfo.do";

	// 公众号获取订阅信息摘要
	public static final String GET_PUB_SUNNARY = SERVER_HTTP_ADDR + "/pamp/pampClient/getPubSummary.do";


	/**
	 * 模糊搜索
	 * 查找群组 朋友 企业联系人 公众号
	 */
	public static final String FUZZY_SEARCH_ORG = SERVER_HTTP_ADDR + "/imserver/searchOptimize/unifiedSearch.do";

	/**
	 * Like the other segment-based addresses, this gets its host from SERVER_HTTP_ADDR. The
	 * public-account addresses above join their paths straight to that base with no service
	 * segment, for example base + "/pamp/pampClient/getHisPubMsg.do".
	 */
	public static final String GET_SHIELD_MEMBERS = SERVER_HTTP_ADDR + IMSERVER + "im/getShieldedMembers.do"; // 查询屏蔽成员列表
	public static final String SET_PUSH_CONFIG = SERVER_HTTP_ADDR + CENTER + "session/setSetting.do"; // 屏蔽此人、屏蔽聊天内容全体成员可见/单聊

	public static final String URL_GET_DOWNLOAD_POINT = SERVER_HTTP_ADDR + CENTER + "im/downloadObject.do"; // 获取下载点
	public static final String URL_QUERY_OBJ_POINT = SERVER_HTTP_ADDR + CENTER + "im/getObjectId.do"; // 根据sha值查询离线文件是否存在
	/**
	 * Not final, unlike its neighbours: any code may reassign it at run time, and every later
	 * reader then sees the new address.
	 */
	public static String URL_QUERY_OBJ_DETAIL_POINT = SERVER_HTTP_ADDR + CENTER + "im/getOfflineInfo.do"; // 根据sha m查询离线文件详细信息
	public static final String URL_GET_UPLOAD_POINT = SERVER_HTTP_ADDR + CENTER + "im/uploadFile.do"; // 获取上传点
	/* 存储访问层（SAL）：上传点、下载点、对象查询与转发 */
	public static final String URL_SAL_GET_UPLOAD_POINT = SERVER_HTTP_ADDR + CENTER + "sal/getUploadPoint.do";
	/**
	 * Each SAL address matches a /center/im/ one above (upload point, download point, object
	 * query, object detail, forward). Both sets exist side by side, so changing one set leaves the
	 * other untouched.
	 */
	public static final String URL_SAL_GET_DOWNLOAD_POINT = SERVER_HTTP_ADDR + CENTER + "sal/getDownloadPoint.do";
	public static final String URL_SAL_QUERY_OBJ_POINT = SERVER_HTTP_ADDR + CENTER + "sal/queryObjPoint.do";
	public static final String URL_SAL_QUERY_OBJ_DETAIL_POINT = SERVER_HTTP_ADDR + CENTER + "sal/queryObjDetailPoint.do";
	public static final String URL_SAL_FORWARD_OBJ = SERVER_HTTP_ADDR + CENTER + "sal/forwardObj.do";
	/* 横幅（banner）：编号列表与详情 */
	public static final String QUERY_BANNER_IDS = SERVER_HTTP_ADDR + CENTER + "banner/queryBannerIds.do";
	public static final String GET_BANNER_DETAIL = SERVER_HTTP_ADDR + CENTER + "banner/getBannerDetail.do";
	/**
	 * This field, TRANS_TO_EMAIL, GET_CLIENT_SEETING, GET_FILE_UPLOAD_SIZE_LIMITED and
	 * GET_CLOUD_DISK_INFO are also non-final and can be reassigned at run time.
	 */
	public static String URL_SDOSS_UPLOAD_CALLBACK = SERVER_HTTP_ADDR + CENTER + "im/sdossCallback.do"; // SDOSS RPC第三方上传 用于告诉服务器，该文件上传完毕。
	public static final String URL_FORWARD_OBJ = SERVER_HTTP_ADDR + CENTER + "im/fileForward.do"; // 把sdoss上的文件转发给其它用户
	public static String TRANS_TO_EMAIL = SERVER_HTTP_ADDR + CENTER + "im/transAttachByEmail.do";    // 通过邮件转发文件

	public static String GET_CLIENT_SEETING = SERVER_HTTP_ADDR + IMSERVER + "clientsettings/getClientSettings.do"; // 获取客户端配置
	public static String GET_FILE_UPLOAD_SIZE_LIMITED = SERVER_HTTP_ADDR + IMSERVER + "im/getFileMaxSize.do"; // 获取文件上传大小限制

	public static String GET_CLOUD_DISK_INFO = SERVER_HTTP_ADDR + CENTER + "cloud/getPanUser.do"; // 判断用户是否有云盘

	/**
	 * 通讯录联系人刷新
	 * 	接口作用：刷新联系人信息。传入版本号，全量更新该好友相关资料。
	 */
	public static final String CONTACT_URL = SERVER_HTTP_ADDR + CENTER + "roster/getRoster.do";

	// 批量查询用户小名片
	public static final String HTTP_ADDR_LOAD_SAMLL = SERVER_HTTP_ADDR + CENTER + "user/smallVCards.do";
	// 查询用户详细信息
	public static final String HTTP_ADDR_LOAD_FULL = SERVER_HTTP_ADDR + CENTER + "user/getVCard.do";
	// 添加朋友
	public static final String HTTP_ADDR_ADD_CONTACT = SERVER_HTTP_ADDR + CENTER + "roster/createRosterItem.do";
	// 远程搜素用户,条件是邮箱或手机号
	public static final String HTTP_ADDR_SEARCH_CONTACT = SERVER_HTTP_ADDR + CENTER + "user/search.do";
	// 通知服务器移除roster项
	public static final String HTTP_ADDR_DELETE_CONTACT = SERVER_HTTP_ADDR + CENTER + "roster/removeRosterItem.do";
	// 编辑用户名片
	public static final String HTTP_ADDR_DEIT_VCARD = SERVER_HTTP_ADDR + CENTER + "user/editVCard.do";
	//	获取群共享文件列表
	public static final String HTTP_GET_GROUP_SHARE_FILE = SERVER_HTTP_ADDR + CENTER + "groupshare/getFileList.do";
	//	发送群共享文件
	public static final String HTTP_SHARE_FILE = SERVER_HTTP_ADDR + CENTER + "groupshare/share.do";
	//	删除群共享文件
	public static final String HTTP_DELETE_GROUP_SHARE_FILE = SERVER_HTTP_ADDR + CENTER + "groupshare/deleteFile.do";

	/*获取服务器端的消息--根据消息ID查消息**/
	public static final String HTTP_ADDR_MESSAGE_SEARCH_BYID = SERVER_HTTP_ADDR + CENTER + "message/searchById.do";
	/*删除服务器中的消息  根据单ID来删除消息**/
	public static final String HTTP_ADDR_MESSAGE_DELETE = SERVER_HTTP_ADDR + CENTER + "message/delete.do";
	/*删除离线数据  根据用户后还有的会话管理表里的gap来删除离线服务器端离线数据**/
	public static final String HTTP_ADDR_MESSAGE_DELETE_BY_SEQ_LIST = SERVER_HTTP_ADDR + CENTER + "message/deleteBySeqList.do";
	/*删除后服务器端的消息  根据传过去的时间参数来删除时间戳之前的消息**/
	public static final String HTTP_ADDR_MESSAGE_DELETE_BYTIME = SERVER_HTTP_ADDR + CENTER + "message/deleteByTime.do";

		/* 关注/ 取消关注 公众号*/
	public static final String SUB_APP = SERVER_HTTP_ADDR + CENTER + "iapp/subApp.do";
	public static final String UNSUB_APP = SERVER_HTTP_ADDR + CENTER + "iapp/unsubApp.do";


	/*获取我的服务*/
	public static final String HTTP_MY_SERVICE = SERVER_HTTP_ADDR + CENTER + "isrv/myIsrv.do";
	/*获取服务号信息*/
	public static final String HTTP_SERVICE_CODE_INFO = SERVER_HTTP_ADDR + CENTER + "isrv/getIsrvInfo.do";
	/*根据多个服务号信息**/
	public static final String HTTP_SERVICE_CODE_INFOS = SERVER_HTTP_ADDR + CENTER + "isrv/getIsrvByCodes.do";
	/*根据服务分类,获取服务号列表**/
	public static final String HTTP_SERVICE_CODE_LIST = SERVER_HTTP_ADDR + CENTER + "isrv/listIsrv.do";

	/*获取我的公众号*/
	public static final String HTTP_MY_APPS = SERVER_HTTP_ADDR + CENTER + "iapp/myApps.do";
	/*获取我的公众号根据关键字*/
	public static final String HTTP_APPS_LIST = SERVER_HTTP_ADDR + CENTER + "iapp/listApps.do";
	/*获取我的公众号根据分组*/
	public static final String HTTP_MY_APPS_BYGROUP = SERVER_HTTP_ADDR + CENTER + "iapp/myAppsByGroup.do";

	/*获取授权列表*/
	public static final String HTTP_CAUTH_LIST = SERVER_HTTP_ADDR + CENTER + "cauth/listCAuth.do";

	/**
	 *   PC 二维码登录（通行证）
	 */
	public static final String QR_LOGIN_SCAN = HttpConstants.HOST_PASSPORT + "/qrLoginMobileScan";
	/**
	 * Both QR login addresses are built on HttpConstants.HOST_PASSPORT, not SERVER_HTTP_ADDR, so
	 * they follow the passport host only.
	 */
	public static final String QR_LOGIN_AUTH = HttpConstants.HOST_PASSPORT + "/qrLoginMobileAuthorize";

	/*通过sycn接口返回的值判断是否是云key*/
	public static final String CLOUD_KEY_CHECK_URL = SERVER_HTTP_ADDR + CENTER + "cloudtoken/bindCheck.do";
	/*云Key发送短信验证码接口*/
	public static final String CLOUD_KEY_FETCH_VERIFYCODE_URL = SERVER_HTTP_ADDR + CENTER + "cloudtoken/sendSmsCode.do";
	/*云Key绑定*/
	public static final String CLOUD_KEY_BIND_URL = SERVER_HTTP_ADDR + CENTER + "cloudtoken/bind.do";
	/*云Key解除绑定接口*/
	public static final String CLOUD_KEY_UNBIND_URL = SERVER_HTTP_ADDR + CENTER + "cloudtoken/unbind.do";
	/*检查用户是否需要同步*/
	public static final String CLOUD_KEY_SYN_CHECK_URL = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ? "http://token.corp.example" : "http://10.27.94.74") + "/cloud-token-server/BusinessUse/SynCheck?param=";


	/**
	 * Picked once from BuildProperties.SERVER_TYPE: PRD gets the production passport host and
	 * every other server type gets the pre-release host. CLOUD_KEY_SYN_CHECK_URL above switches
	 * the same way, and because it ends in "param=" the caller appends the parameter value.
	 */
	public static final String RESET_PASSWORD = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ?
			"https://passport.corp.example/ids/toReset1" : "https://passport-pre.corp.example/ids/toReset1";
	/**
	 * Same two-way rule as RESET_PASSWORD, so any server type other than PRD, including one added
	 * later, gets the pre-release address.
	 */
	public static final String CHANGE_PASSWORD = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ?
			"https://passport.corp.example/ids/toChangePassword"
			: "https://passport-pre.corp.example/ids/toChangePassword";
	/*******************云盘地址*********************/
	public static final String PAN_SERVER_HTTP_ADDR =
			BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ? "http://cloud.corp.example"
					: BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT ? "http://cloud-sit.corp.example" : "http://10.22.8.188";
	/**
	 * Built on PAN_SERVER_HTTP_ADDR, which has three branches: PRD, SIT, and a literal numeric
	 * host for every other server type. This address therefore never follows SERVER_HTTP_ADDR.
	 */
	private static final String URL_DUMP_FILE = (PAN_SERVER_HTTP_ADDR + "/cloud-api/app/OfflineDumpFile");

	/**
	 * The three favorites addresses differ only in their last path part under /center/favorites/.
	 */
	public static final String GET_FAVORITES = SERVER_HTTP_ADDR + CENTER + "favorites/getFavoriteList.do";//获取收藏
	public static final String ADD_FAVORITE = SERVER_HTTP_ADDR + CENTER + "favorites/addFavorite.do";//添加收藏
	public static final String REMOVE_FAVORITE = SERVER_HTTP_ADDR + CENTER + "favorites/removeFavorite.do";//移除收藏

	/*新闻接口**/

	//1.热门标签
	public static final String GET_HOT_TOPICS = SERVER_HTTP_ADDR + CENTER + "topic/getHotTopics.do";

	//2. 新鲜事方广场 - 下拉滚动 - 按值拉取
	public static final String GET_SQUARE_LIST = SERVER_HTTP_ADDR + CENTER + "status/getSquareList.do";

	//3.查询我参与的话题
	public static final String GET_PARTAKE_TOPIC_LIST = SERVER_HTTP_ADDR + CENTER + "topic/partakeTopicList.do";
	//4.上传朋友圈封面
	public static final String UPLOAD_HOMEPAGE_COVER = SERVER_HTTP_ADDR + CENTER + "moments/cover.do";
	//5. 查询热门状态列表 -- 下拉滚动 - 按值拉取
	public static final String GET_HOT_STATUS = SERVER_HTTP_ADDR + CENTER + "status/getHotStatus.do";

}
