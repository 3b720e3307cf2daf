/*
 * Declares the app's numeric codes in three families, plus helpers that start activities. The
 * MSG_CODE and MSG_ constants are distinct int values named for request outcomes and local events.
 * The REQUEST_CODE constants are meant to be passed when a screen is started for a result, and the
 * RESULT_CODE constants are results a screen can send back. Nothing in this class reads any of
 * these codes. The two safe-start methods wrap a framework launch, log and show a toast when no
 * activity matches or the launch is refused, and return whether the call went through. The
 * home-launch methods start HomeActivity in a new task and clear the existing task unless asked
 * not to.
 */
package com.mivaro.snmessenger.util;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * Activity启动工具，以及消息码、请求码、结果码常量
 */
public class ActivityUtils {

    /**
     * Log tag passed to LogX.e by both safe-start methods when a launch throws, so their failures
     * can be filtered under one name.
     */
    private static final String TAG = "ActivityUtils";

    //本地定义的消息ID
    public static final int MSG_CODE_NETWORK_ERROR = 100;
    /**
     * Every constant here is a static final int set from a literal, which makes it a compile-time
     * constant. The compiler copies the number into each class that reads it, so after changing a
     * value, every user must be recompiled. A switch that lists two constants with the same value
     * will not compile.
     */
    public static final int MSG_CODE_COMPLETE_GROUP_REFRESH = 101;
    /**
     * 102 marks a refresh started by pulling the list, one above 101 for a completed group
     * refresh. A receiver that tests only 101 will not react to pull-started refreshes.
     */
    public static final int MSG_CODE_REFRESH_GROUP_VIA_PULL = 102;
    /**
     * The dynamic fetch is split by direction into 103 and 104. Its failure code, 105, is declared
     * further down as MSG_CODE_GET_DYNAMIC_FROM_SERVER_FAIL, so all three must be handled together
     * even though they are not adjacent in the source.
     */
    public static final int MSG_CODE_GET_DYNAMIC_FROM_SERVER_PULL_DOWN = 103;
    public static final int MSG_CODE_GET_DYNAMIC_FROM_SERVER_PULL_UP = 104;
    /**
     * 110 jumps ahead. The values 105 to 109 are filled by the declarations that follow, which are
     * not written in ascending order.
     */
    public static final int MSG_CODE_SCAN_OK = 110;
    public static final int MSG_CODE_REFRESH_GROUP_LIST = 111;
    /**
     * In this short run the declaration order is 109, 108, 106, 107, 105, so a line's position
     * says nothing about its value. Check the numbers themselves before picking a new one.
     */
    public static final int MSG_CODE_REFRESH_NOTIFICATION_LIST = 109;
    public static final int MSG_CODE_GET_TOPIC_FROM_SERVER_SUCCESS = 108;
    /**
     * Topic results use three values: 108 for success, 106 for a pull-up load and 107 for failure.
     * A handler that tests only 108 and 107 drops pull-up results without any error.
     */
    public static final int MSG_CODE_GET_TOPIC_FROM_SERVER_PULL_UP = 106;
    public static final int MSG_CODE_GET_TOPIC_FROM_SERVER_FAIL = 107;
    public static final int MSG_CODE_GET_DYNAMIC_FROM_SERVER_FAIL = 105;
    /**
     * The room member request reports 112 on failure and 113 on success, and the success code is
     * declared just below.
     */
    public static final int MSG_CODE_FAIL_GET_ROOM_MEMBERS = 112;
    //获取群成员成功，刷新单聊，群聊和news的name
    public static final int MSG_CODE_SUCCESS_GET_ROOM_MEMBERS = 113;
    //成员全信息获取完成刷新一下界面
    public static final int MSG_CODE_GET_FULL_VCARD = 114;
    /**
     * 115 is a separate value from MSG_CODE_NETWORK_ERROR (100), so a receiver can react
     * differently to the two instead of folding them into one branch.
     */
    public static final int MSG_CODE_SERVER_ERROR = 115;
    /**
     * One code carries this result whatever the outcome, so the value alone does not say whether
     * the action succeeded.
     */
    public static final int MSG_CODE_DYNAMIC_STATE_PRASISE_RESULT = 116;
    /**
     * 117 and 118 split the outcome of a dynamic-state operation across two values, unlike 116
     * above.
     */
    public static final int MSG_CODE_DYNAMIC_STATE_OPERATION_SUCCESS = 117;
    public static final int MSG_CODE_DYNAMIC_STATE_OPERATION_FAIL = 118;
    //清空聊天记录返回的结果
    public static final int MSG_CODE_CLEAR_CHAT_HISTROY_RESULT = 119;
    /**
     * File list results follow the plain ascending layout: 120 for success, then 121 for failure.
     */
    public static final int MSG_CODE_GET_FILE_LIST_SUCCESS = 120;
    public static final int MSG_CODE_GET_FILE_LIST_FAILURE = 121;
    /**
     * Quick and slow global search each have their own single result code, 122 here and 123 below,
     * which keeps the two result kinds apart at the same receiver.
     */
    public static final int MSG_CODE_GLOBAL_QUICK_SEARCH_RESULT = 122;
    //全局慢速搜索返回返回
    public static final int MSG_CODE_GLOBAL_SLOW_SEARCH_RESULT = 123;
    //删除会话返回结果
    public static final int MSG_CODE_DELETE_SESSION_RESULT = 124;
    /**
     * Cloud file deletion splits its outcome over 125 and 126. The cloud search on the next line
     * reports both outcomes under one value, 127.
     */
    public static final int MSG_CODE_DELETE_SN_CLOUD_FILE_SUCCESS = 125;
    public static final int MSG_CODE_DELETE_SN_CLOUD_FILE_FAIL = 126;
    public static final int MSG_CODE_SEARCH_SN_CLOUD_FILE_RESULT = 127;
    /**
     * 128 and 129 are also single result codes, so these handlers cannot learn success or failure
     * from the code alone.
     */
    public static final int MSG_CODE_GET_CLOUD_ACCOUNT_RESULT = 128;
    public static final int MSG_CODE_GET_CLOUD_FILE_LIST_RESULT = 129;
    //获取服务号详情结果
    public static final int MSG_CODE_GET_SERVICE_NUMBER_DETAIL_RESULT = 130;
    //清空会话消息结果
    public static final int MSG_CODE_CLEAR_ALL_SESSION_HISTORY_RESULT = 131;
    /**
     * The SMS code request has three outcomes: 132 for success, 133 for an error, and 134,
     * declared below, when a picture captcha is needed. All three belong in one handler.
     */
    public static final int MSG_CODE_GET_SMS_CODE_SUCCESS = 132;
    public static final int MSG_CODE_GET_SMS_CODE_ERROR = 133;
    //返回图片验证码并获取成功
    public static final int MSG_CODE_GET_SMS_CODE_NEED_PIC_CAPTCHA = 134;
    //获取房间信息成功失败
    public static final int MSG_CODE_GET_ROOM_INFO_SUCCESS = 136;
    /**
     * This pair is reversed compared with the pairs above it: failure is 135 and success is 136.
     */
    public static final int MSG_CODE_GET_ROOM_INFO_FAIL = 135;
    //搜索框定位滚动当前列表返回结果
    public static final int MSG_CODE_LOCATE_SUCCESS = 138;
    /**
     * The org request codes run 139, 140 and 141, then drop back to 137 for the
     * children-and-gallery result before 142 for a failed request. The org outcomes therefore do
     * not form one contiguous range, and MSG_CODE_ORG_REQUEST_NO_COMPANY (380) belongs to them as
     * well.
     */
    public static final int MSG_CODE_ORG_REQUEST_RESULT_IS_NULL = 139;
    public static final int MSG_CODE_ORG_USER_IN_BLACKLIST = 140;
    //不在可访问的私有IP
    public static final int MSG_CODE_ORG_NOT_INTRANET_IP_ACCESS = 141;
    //activity加载子组织结构和画廊页面的返回结果
    public static final int MSG_CODE_ORG_LOAD_CHILDREN_AND_GALLERY_BAR_LIST = 137;
    //请求接口错误
    public static final int MSG_CODE_ORG_REQUEST_FAIL = 142;
    /**
     * 143 reports more results for a global search. It is separate from 122 and 123, so a load of
     * additional results can be routed on its own.
     */
    public static final int MSG_CODE_GLOBAL_SEARCH_MORE_RESULT = 143;
    /**
     * The service menu request has a single result code, 144, whatever its outcome.
     */
    public static final int MSG_CODE_SERVICE_MENU_REQUEST_RESULT = 144;
    //获取个人收藏列表结果
    public static final int MSG_CODE_GET_FAVORITES_SUCCESS = 145;
    /**
     * Loading favorites reports 145 or 146. Additions and removals use 147 to 151, and a duplicate
     * add has its own code, 205, far below.
     */
    public static final int MSG_CODE_GET_FAVORITES_FAIL = 146;
    //添加收藏返回结果
    public static final int MSG_CODE_ADD_FAVORITE_SUCCESS = 147;
    /**
     * An add ends in one of three values: 147, 148, or MSG_CODE_ADD_FAVORITE_REPETITION (205) for
     * a duplicate. An add handler that tests only the first two treats duplicates as unhandled.
     */
    public static final int MSG_CODE_ADD_FAVORITE_FAIL = 148;
    //删除收藏返回结果
    public static final int MSG_CODE_REMOVE_FAVORITE_SUCCESS = 149;
    /**
     * Removal has a third outcome, 151, for an item the server no longer has, so 150 alone does
     * not cover every failed removal.
     */
    public static final int MSG_CODE_REMOVE_FAVORITE_FAIL = 150;
    //删除的收藏在服务器端不存在
    public static final int MSG_CODE_REMOVE_FAVORITE_NOT_EXIST = 151;
    //本地获取收藏
    public static final int MSG_CODE_LOAD_LOCAL_FAVORITES = 152;
    //服务号和网关号服务器检索结果
    public static final int MSG_CODE_SERVICE_CODE_SERVER_SEARCH_SUCCESS = 153;
    /**
     * Server search of service and gateway numbers reports 153 or 154. The local search result
     * follows as 155.
     */
    public static final int MSG_CODE_SERVICE_CODE_SERVER_SEARCH_FAIL = 154;
    //服务号和网关号本地检索结果
    public static final int MSG_CODE_SERVICE_CODE_LOCAL_SEARCH_SUCCESS = 155;
    //查询群话题、文件是，用户取消服务请求
    public static final int MSG_CODE_REQUEST_IS_CANCELED = 156;
    //获取话题分类的返回结果
    public static final int MSG_CODE_GET_TOPIC_CLASSIFY_SUCCESS = 157;
    /**
     * Topic category loading uses the ascending pair 157 and 158. The hot-topic, square, comment
     * and partake pairs below keep the same success-then-failure order up to 166.
     */
    public static final int MSG_CODE_GET_TOPIC_CLASSIFY_FAIL = 158;
    //获取热门话题的返回结果
    public static final int MSG_CODE_GET_HOT_TOPICS_SUCCESS = 159;
    public static final int MSG_CODE_GET_HOT_TOPICS_FAIL = 160;
    //获取广场发现的返回结果
    public static final int MSG_CODE_GET_SQUARE_LIST_SUCCESS = 161;
    public static final int MSG_CODE_GET_SQUARE_LIST_FAIL = 162;
    //添加话题评论的返回结果
    public static final int MSG_CODE_ADD_COMMENT_SUCCESS = 163;
    public static final int MSG_CODE_ADD_COMMENT_FAIL = 164;
    //获取参与的话题的返回结果
    public static final int MSG_CODE_GET_PARTAKE_TOPICS_SUCCESS = 165;
    /**
     * 166 ends that ascending run. The room creation codes that follow break it, with failure at
     * 167 and success at 172.
     */
    public static final int MSG_CODE_GET_PARTAKE_TOPICS_FAIL = 166;
    //创建会话组，成功
    public static final int MSG_CODE_CREATE_ROOM_SUCCESS = 172;
    //创建会话组，失败
    public static final int MSG_CODE_CREATE_ROOM_FAIL = 167;
    //房间添加成员返回结果
    public static final int MSG_CODE_ADD_MEMEBERS_SUCCESS = 168;
    /**
     * Adding room members reports 168 on success and 169 on failure.
     */
    public static final int MSG_CODE_ADD_MEMEBERS_FAIL = 169;
    /**
     * Subject changes take 170 and 171. The values 167 to 172 therefore interleave room creation
     * with member and subject results.
     */
    public static final int MSG_CODE_MODIFY_SUBJECT_SUCCESS = 170;
    public static final int MSG_CODE_MODIFY_SUBJECT_FAIL = 171;
    //刷新onActivityResult中的圖片
    public static final int MSG_CODE_REFRESH_THE_PIC = 173;
    /**
     * Card updates report 174 or 175 as messages. The result family has a similarly named code,
     * RESULT_CODE_UPDATE_VCARD_SUCCESS, with a different number (1207) and a different role.
     */
    public static final int MSG_CODE_UPDATE_VCARD_SUCCESS = 174;
    public static final int MSG_CODE_UPDATE_VCARD_FAIL = 175;
    /**
     * Authority transfer reports 176 or 177. RESULT_CODE_CHANGE_AUTHORITY_SUCCESS (1223) is a
     * separate result-family code and must not be compared against these.
     */
    public static final int MSG_CODE_TRANSFER_AUTHORITY_SUCCESS = 176;
    public static final int MSG_CODE_TRANSFER_AUTHORITY_FAIL = 177;
    /**
     * Destroying a room reports 178 or 179, directly before the member removal pair.
     */
    public static final int MSG_CODE_DESTROY_ROOM_SUCCESS = 178;
    public static final int MSG_CODE_DESTROY_ROOM_FAIL = 179;
    //从群里移除某人
    public static final int MSG_CODE_REMOVE_ROOM_MEMBER_SUCCESS = 180;
    /**
     * Removing another member (180, 181) and leaving the room yourself (182, 183) are separate
     * pairs, so a membership screen must handle both.
     */
    public static final int MSG_CODE_REMOVE_ROOM_MEMBER_FAIL = 181;
    //自己退出会话组
    public static final int MSG_CODE_QUIT_ROOM_SUCCESS = 182;
    public static final int MSG_CODE_QUIT_ROOM_FAIL = 183;
    //获取房间公告列表
    public static final int MSG_CODE_GET_ROOM_NOTICE_LIST_SUCCESS = 184;
    /**
     * The room notice list pair, 184 and 185, is followed by the notice change pair, 186 and 187.
     * Loading and changing notices are told apart by value.
     */
    public static final int MSG_CODE_GET_ROOM_NOTICE_LIST_FAIL = 185;
    //修改房间公告列表
    public static final int MSG_CODE_CHANGE_ROOM_NOTICE_SUCCESS = 186;
    public static final int MSG_CODE_CHANGE_ROOM_NOTICE_FAIL = 187;
    //非免打扰设置返回
    public static final int MSG_CODE_MODIFY_SUB_SERVICE_SUCCESS = 188;
    /**
     * The do-not-disturb subscription change reports 188 or 189.
     */
    public static final int MSG_CODE_MODIFY_SUB_SERVICE_FAIL = 189;
    //保存文件到网盘成功/失败
    public static final int MSG_CODE_SAVE_FILE_TO_PAN_SUCCESS = 190;
    public static final int MSG_CODE_SAVE_FILE_TO_PAN_FAIL = 191;
    /**
     * The save-to-drive flow uses four values: 193 when saving begins, 190 on success, 191 on
     * failure and 192 for a rolled-back file. The start code is numerically the last of the four.
     */
    public static final int MSG_CODE_FILE_IS_ROLL_BACK = 192;
    public static final int MSG_CODE_BEGIN_SAVE_FILE_TO_PAN = 193;
    //删除评论返回结果
    public static final int MSG_CODE_DEL_COMMENT_SUCCESS = 194;
    /**
     * Comment deletion reports 194 or 195, ahead of the vote creation pair.
     */
    public static final int MSG_CODE_DEL_COMMENT_FAIL = 195;
    //创建投票成功/失败
    public static final int MSG_CODE_CREATE_VOTE_SUCCESS = 196;
    /**
     * Vote creation reports 196 or 197. 198 on the next line concerns an uploaded picture, not the
     * vote.
     */
    public static final int MSG_CODE_CREATE_VOTE_FAIL = 197;
    //上传图片的返回结果
    public static final int MSG_CODE_UPLOAD_PICTURE_FAIL = 198;
    //获取投票列表的返回结果
    public static final int MSG_CODE_GET_VOTE_LIST_SUCCESS = 199;
    /**
     * Vote list loading reports 199 or 200. The login codes start right after at 201.
     */
    public static final int MSG_CODE_GET_VOTE_LIST_FAIL = 200;
    /**
     * Login has four consecutive outcomes: 201 for cancel, 202 for success, and two distinct
     * failures, 203 and 204. A handler that treats every value other than 202 as one failure path
     * also lumps in the cancel case.
     */
    public static final int MSG_CODE_LOGIN_CANCEL = 201;
    public static final int MSG_CODE_LOGIN_SUCCESS = 202;
    public static final int MSG_CODE_LOGIN_PASSPORT_FAIL = 203;
    public static final int MSG_CODE_LOGIN_DOUYA_FAIL = 204;
    //添加收藏返回重复
    public static final int MSG_CODE_ADD_FAVORITE_REPETITION = 205;
    /**
     * The cloud token steps each have one result code: sending an SMS code (206), checking the
     * binding (207), binding (208) and unbinding (209).
     */
    public static final int MSG_CODE_CLOUD_TOKEN_SEND_SMS_CODE_RESULT = 206;
    public static final int MSG_CODE_CLOUD_TOKEN_BIND_CHECK_RESULT = 207;
    public static final int MSG_CODE_CLOUD_TOKEN_BIND_RESULT = 208;
    public static final int MSG_CODE_CLOUD_TOKEN_UNBIND_RESULT = 209;
    //获取房间话题列表的返回结果
    public static final int MSG_CODE_GET_ROOM_TOPIC_LIST_SUCCESS = 210;
    /**
     * Room topic list loading reports 210 or 211. Changing the room nickname uses the next pair,
     * 212 and 213.
     */
    public static final int MSG_CODE_GET_ROOM_TOPIC_LIST_FAIL = 211;
    public static final int MSG_CODE_MODIFY_ROOM_NICKNAME_SUCCESS = 212;
    public static final int MSG_CODE_MODIFY_ROOM_NICKNAME_FAIL = 213;
    /**
     * Fetching one room topic has four outcomes: 214 for success, 215 for a network error, 216
     * when the topic does not exist, and 219 for room authority. 219 is declared after the delete
     * pair 217 and 218.
     */
    public static final int MSG_CODE_GET_ROOM_TOPIC_SUCCESS = 214;
    public static final int MSG_CODE_GET_ROOM_TOPIC_NETWORK_ERROR = 215;
    public static final int MSG_CODE_GET_ROOM_TOPIC_NONEXISTENT = 216;
    public static final int MSG_CODE_DELETE_ROOM_TOPIC_SUCCESS = 217;
    public static final int MSG_CODE_DELETE_ROOM_TOPIC_FAIL = 218;
    public static final int MSG_CODE_GET_ROOM_TOPIC_ROOM_AUTHORITY = 219;
    /**
     * Entering a workgroup has seven outcomes, 220 to 226. 222 to 226 are the agent-related
     * refusals named by each constant, so a handler needs a branch or a default for each.
     */
    public static final int MSG_CODE_ENTER_WORKGROUP_SUCCESS = 220;
    public static final int MSG_CODE_ENTER_WORKGROUP_NETWORK_ERROR = 221;
    public static final int MSG_CODE_ENTER_WORKGROUP_AGENT_SERVICE_NOT_AVAILABLE = 222;
    public static final int MSG_CODE_ENTER_WORKGROUP_AGENT_SERVICE_WAITING_FULL = 223;
    public static final int MSG_CODE_ENTER_WORKGROUP_AGENT_SERVICE_NO_AGENT = 224;
    public static final int MSG_CODE_ENTER_WORKGROUP_AGENT_JOIN_CONFLICT = 225;
    public static final int MSG_CODE_ENTER_WORKGROUP_AGENT_IS_YOURSELF = 226;
    /**
     * Leaving a workgroup has three outcomes: 227 for success, 228 for a network error and 229 for
     * failure.
     */
    public static final int MSG_CODE_EXIT_WORKGROUP_SUCCESS = 227;
    public static final int MSG_CODE_EXIT_WORKGROUP_NETWORK_ERROR = 228;
    public static final int MSG_CODE_EXIT_WORKGROUP_FAILURE = 229;
    /**
     * The image URL pair (230, 231) and the wallet signature URL pair (232, 233) keep success
     * first.
     */
    public static final int MSG_CODE_GET_IMG_URL_SUCCESS = 230;
    public static final int MSG_CODE_GET_IMG_URL_FAIL = 231;
    public static final int MSG_CODE_GET_WALLET_SIGNATURE_URL_SUCCESS = 232;
    public static final int MSG_CODE_GET_WALLET_SIGNATURE_URL_FAIL = 233;
    /**
     * Closing an agent session (234, 235) and commenting on an agent (236, 237) are adjacent
     * pairs. The channel result that follows, 238, is a single code.
     */
    public static final int MSG_CODE_CLOSE_AGENT_SESSION_SUCCESS = 234;
    public static final int MSG_CODE_CLOSE_AGENT_SESSION_FAIL = 235;
    public static final int MSG_CODE_COMMENT_AGENT_SUCCESS = 236;
    public static final int MSG_CODE_COMMENT_AGENT_FAIL = 237;
    public static final int MSG_CODE_GET_CHANNEL_RESULT = 238;
    //获取用户登录的所有设备信息列表返回结果
    public static final int MSG_CODE_GET_DEVICE_LIST_SUCCESS = 239;
    /**
     * Device list loading reports 239 or 240. Forcing the PC client offline uses 241 and 242, and
     * device removal uses 243 and 244.
     */
    public static final int MSG_CODE_GET_DEVICE_LIST_FAIL = 240;
    //强制PC客户端下线返回结果
    public static final int MSG_CODE_FORCE_PC_DEVICE_LOGOUT_SUCCESS = 241;
    public static final int MSG_CODE_FORCE_PC_DEVICE_LOGOUT_FAIL = 242;
    public static final int MSG_CODE_REMOVE_DEVICE_SUCCESS = 243;
    public static final int MSG_CODE_REMOVE_DEVICE_FAIL = 244;
    //服务端批量添加收藏返回结果
    public static final int MSG_CODE_BATCH_ADD_FAVORITE_SUCCESS = 245;
    /**
     * Batch adding favorites on the server reports 245 or 246, separate from the single-add codes
     * 147, 148 and 205.
     */
    public static final int MSG_CODE_BATCH_ADD_FAVORITE_FAIL = 246;
    /**
     * The check and join families list similar outcomes, but join adds MEMBER_EXISTS (259), so the
     * gap between matching codes grows from 8 to 9 after it. For example, check MAX_USER 250 maps
     * to join 258, while check QR_UUID_EXPIRE 251 maps to join 260.
     */
    public static final int MSG_CODE_CHECK_ROOM_SUCCESS = 247;
    public static final int MSG_CODE_CHECK_ROOM_NETWORK_ERROR = 248;
    public static final int MSG_CODE_CHECK_ROOM_ERR_SERVICE_EXCEPTION = 249;
    public static final int MSG_CODE_CHECK_ROOM_MAX_USER = 250;
    public static final int MSG_CODE_CHECK_ROOM_ROOM_QR_UUID_EXPIRE = 251;
    public static final int MSG_CODE_CHECK_ROOM_ROOM_QR_NOT_ENABLE = 252;
    public static final int MSG_CODE_CHECK_ROOM_ROOM_SHAREUSER_NOT_EXISTS = 253;
    public static final int MSG_CODE_CHECK_ROOM_ROOM_DISMISSION = 254;
    /**
     * Joining a room runs from 255 to 264. The invite-needs-validation outcome for this join is
     * declared much later as 536.
     */
    public static final int MSG_CODE_JOIN_ROOM_SUCCESS = 255;
    public static final int MSG_CODE_JOIN_ROOM_NETWORK_ERROR = 256;
    public static final int MSG_CODE_JOIN_ROOM_ERR_SERVICE_EXCEPTION = 257;
    public static final int MSG_CODE_JOIN_ROOM_MAX_USER = 258;
    public static final int MSG_CODE_JOIN_ROOM_MEMBER_EXISTS = 259;
    public static final int MSG_CODE_JOIN_ROOM_ROOM_QR_UUID_EXPIRE = 260;
    public static final int MSG_CODE_JOIN_ROOM_ROOM_QR_NOT_ENABLE = 261;
    public static final int MSG_CODE_JOIN_ROOM_ROOM_SHAREUSER_NOT_EXISTS = 262;
    public static final int MSG_CODE_JOIN_ROOM_ROOM_DISMISSION = 263;
    /**
     * 264 refuses a join into an inner room. The matching refusal for joining by room number is
     * 671, declared much later.
     */
    public static final int MSG_CODE_JOIN_INNER_ROOM_NOT_ALLOWED = 264;
    /**
     * Turning the room QR on or off has three outcomes: 265 for success, 266 for failure and 267
     * for a network error.
     */
    public static final int MSG_CODE_ENABLE_ROOM_QR_SUCCESS = 265;
    public static final int MSG_CODE_ENABLE_ROOM_QR_FAILURE = 266;
    public static final int MSG_CODE_ENABLE_ROOM_QR_NETWORK_ERROR = 267;
    /**
     * Updating the moments cover reports 268 or 269.
     */
    public static final int MSG_CODE_UPDATE_MOMENTS_COVER_SUCCESS = 268;
    public static final int MSG_CODE_UPDATE_MOMENTS_COVER_FAIL = 269;
    /**
     * Fetching the room QR code puts failure (270) below success (271). 272 reports that the
     * room's QR is disabled, which is a third outcome to handle.
     */
    public static final int MSG_CODE_GET_ROOM_QR_CODE_FAIL = 270;
    public static final int MSG_CODE_GET_ROOM_QR_CODE_SUCCESS = 271;
    public static final int MSG_CODE_GET_ROOM_QR_DISABLED = 272;
    /**
     * The cloud download URL pair (273, 274) and the offline info pair (275, 276) keep success
     * first.
     */
    public static final int MSG_CODE_CLOUD_GET_DOWNLOAD_URL_SUCCESS = 273;
    public static final int MSG_CODE_CLOUD_GET_DOWNLOAD_URL_FAIL = 274;
    public static final int MSG_CODE_GET_OFFLINE_INFO_SUCCESS = 275;
    public static final int MSG_CODE_GET_OFFLINE_INFO_FAIL = 276;
    /**
     * Room validation, member additions that need validation, and invite confirmation each use a
     * triple of success, failure and network error, from 277 to 285.
     */
    public static final int MSG_CODE_ENABLE_ROOM_VALIDATE_SUCCESS = 277;
    public static final int MSG_CODE_ENABLE_ROOM_VALIDATE_FAILURE = 278;
    public static final int MSG_CODE_ENABLE_ROOM_VALIDATE_NETWORK_ERROR = 279;
    public static final int MSG_CODE_VALIDATE_ADD_ROOM_MEMBERS_SUCCESS = 280;
    public static final int MSG_CODE_VALIDATE_ADD_ROOM_MEMBERS_FAILURE = 281;
    public static final int MSG_CODE_VALIDATE_ADD_ROOM_MEMBERS_NETWORK_ERROR = 282;
    public static final int MSG_CODE_CONFIRM_ROOM_INVITE_SUCCESS = 283;
    public static final int MSG_CODE_CONFIRM_ROOM_INVITE_FAILURE = 284;
    public static final int MSG_CODE_CONFIRM_ROOM_INVITE_NETWORK_ERROR = 285;
    /**
     * The virtual team codes run from 286 to 305. Most are success-then-failure pairs, and member
     * detail adds 300 for a missing permission.
     */
    public static final int MSG_CODE_CREATE_VIRTUAL_TEAM_SUCCESS = 286;
    public static final int MSG_CODE_CREATE_VIRTUAL_TEAM_FAIL = 287;
    public static final int MSG_CODE_AUDIT_VIRTUAL_TEAM_SUCCESS = 288;
    public static final int MSG_CODE_AUDIT_VIRTUAL_TEAM_FAIL = 289;
    public static final int MSG_CODE_AUDIT_VIRTUAL_TEAM_DETAIL_SUCCESS = 290;
    public static final int MSG_CODE_AUDIT_VIRTUAL_TEAM_DETAIL_FAIL = 291;
    public static final int MSG_CODE_JOIN_VIRTUAL_TEAM_STATUS_SUCCESS = 292;
    public static final int MSG_CODE_JOIN_VIRTUAL_TEAM_STATUS_FAIL = 293;
    public static final int MSG_CODE_GET_ALL_VIRTUAL_TEAM_SUCCESS = 294;
    public static final int MSG_CODE_GET_ALL_VIRTUAL_TEAM_FAIL = 295;
    public static final int MSG_CODE_CONFIRM_JOIN_VIRTUAL_TEAM_SUCCESS = 296;
    public static final int MSG_CODE_CONFIRM_JOIN_VIRTUAL_TEAM_FAIL = 297;
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_MEMBER_DETAIL_SUCCESS = 298;
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_MEMBER_DETAIL_FAIL = 299;
    /**
     * 300 is a third outcome for member detail, besides 298 and 299, so a no-permission answer is
     * not reported as a plain failure.
     */
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_MEMBER_DETAIL_NO_PERMISSION = 300;
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_GROUP_SUCCESS = 301;
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_GROUP_FAIL = 302;
    public static final int MSG_CODE_FUZZY_SEARCH_VIRTUAL_TEAM_MEMBER_SUCCESS = 303;
    public static final int MSG_CODE_FUZZY_SEARCH_VIRTUAL_TEAM_MEMBER_FAIL = 304;
    /**
     * 305 reports a virtual team that does not exist. It is not tied to a particular request in
     * its name, so any virtual team handler may need to check for it.
     */
    public static final int MSG_CODE_VIRTUAL_TEAM_NOT_EXIST = 305;
    /**
     * Video room list, joined members, live room info and room deletion are ascending pairs from
     * 306 to 313.
     */
    public static final int MSG_CODE_GET_MY_VIDEO_ROOM_LIST_SUCCESS = 306;
    public static final int MSG_CODE_GET_MY_VIDEO_ROOM_LIST_FAIL = 307;
    public static final int MSG_CODE_GET_JOINED_MEMBER_LIST_SUCCESS = 308;
    public static final int MSG_CODE_GET_JOINED_MEMBER_LIST_FAIL = 309;
    public static final int MSG_CODE_GET_LIVE_ROOM_INFO_SUCCESS = 310;
    public static final int MSG_CODE_GET_LIVE_ROOM_INFO_FAIL = 311;
    public static final int MSG_CODE_DELETE_MY_VIDEO_ROOM_SUCCESS = 312;
    public static final int MSG_CODE_DELETE_MY_VIDEO_ROOM_FAIL = 313;
    public static final int MSG_CODE_JOIN_LIVE_ROOM_SUCCESS = 314;
    public static final int MSG_CODE_JOIN_LIVE_ROOM_FAIL = 315;
    /**
     * Joining a live room has three outcomes, 314 to 316. 317 to 324 then add further join
     * refusals, so a join handler covers eleven values in all.
     */
    public static final int MSG_CODE_JOIN_LIVE_ROOM_NETWORK_ERROR = 316;
    /**
     * These join refusals for a video room resemble the meeting codes 592 to 598 by name but have
     * different values, so the two sets must not be mixed in one check.
     */
    public static final int MSG_CODE_JOIN_VIDEO_VROOM_LOCKED = 317;
    public static final int MSG_CODE_JOIN_VROOM_MEMBER_EXISTS = 318;
    public static final int MSG_CODE_JOIN_VROOM_EXISTS_SAME_MEETING = 319;
    public static final int MSG_CODE_JOIN_VROOM_NUMBER_NOT_FOUND = 320;
    public static final int MSG_CODE_JOIN_VROOM_DISMISSED = 321;
    public static final int MSG_CODE_JOIN_VROOM_MAX_USER = 322;
    public static final int MSG_CODE_JOIN_VROOM_MOBILE_FORBIDDEN = 323;
    public static final int MSG_CODE_JOIN_VROOM_USER_LIMITED = 324;
    /**
     * Live room creation reports 325 for failure and 326 for success. 327, declared a few lines
     * below, is a separate error code.
     */
    public static final int MSG_CODE_CREATE_LIVE_ROOM_FAIL = 325;
    public static final int MSG_CODE_CREATE_LIVE_ROOM_SUCCESS = 326;
    /**
     * From here to 344 each live-room pair puts failure one below success: 330 and 331 for push
     * start, 333 and 334 for speaker change, and so on up to dismissal at 343 and 344.
     */
    public static final int MSG_CODE_START_PUSH_LIVE_ROOM_SUCCESS = 331;
    public static final int MSG_CODE_START_PUSH_LIVE_ROOM_FAIL = 330;
    public static final int MSG_CODE_CHANGE_LIVE_ROOM_SPEAKER_SUCCESS = 334;
    public static final int MSG_CODE_CHANGE_LIVE_ROOM_SPEAKER_FAIL = 333;
    /**
     * 332 is the network error for fetching live room info. It sits between the push and speaker
     * pairs, away from that request's other codes, 310 and 311.
     */
    public static final int MSG_CODE_GET_LIVE_ROOM_INFO_NETWORK_ERROR = 332;
    public static final int MSG_CODE_CREATE_LIVE_ROOM_ERROR = 327;
    /**
     * Owner transfer reports 328 for failure and 329 for success.
     */
    public static final int MSG_CODE_TRANSFER_LIVE_ROOM_OWNER_SUCCESS = 329;
    public static final int MSG_CODE_TRANSFER_LIVE_ROOM_OWNER_FAIL = 328;
    public static final int MSG_CODE_EXIT_LIVE_ROOM_SUCCESS = 336;
    public static final int MSG_CODE_EXIT_LIVE_ROOM_FAIL = 335;
    public static final int MSG_CODE_MUTE_LIVE_ROOM_SUCCESS = 338;
    public static final int MSG_CODE_MUTE_LIVE_ROOM_FAIL = 337;
    public static final int MSG_CODE_APPLY_SPEAK_LIVE_ROOM_SUCCESS = 340;
    public static final int MSG_CODE_APPLY_SPEAK_LIVE_ROOM_FAIL = 339;
    public static final int MSG_CODE_LOCK_SPEAK_LIVE_ROOM_SUCCESS = 342;
    public static final int MSG_CODE_LOCK_SPEAK_LIVE_ROOM_FAIL = 341;
    public static final int MSG_CODE_DISMISS_LIVE_ROOM_SUCCESS = 344;
    public static final int MSG_CODE_DISMISS_LIVE_ROOM_FAIL = 343;
    /**
     * 345 reports a live room member that was not found. It comes right after the dismissal pair
     * and before the invite pair 346 and 347.
     */
    public static final int MSG_CODE_LIVE_ROOM_MEMBER_NOT_FOUND = 345;
    public static final int MSG_CODE_INVITE_LIVE_MEMBER_SUCCESS = 346;
    public static final int MSG_CODE_INVITE_LIVE_MEMBER_FAIL = 347;
    /**
     * Room watermark toggling uses the triple 348, 349 and 350.
     */
    public static final int MSG_CODE_ENABLE_ROOM_WATERMARK_SUCCESS = 348;
    public static final int MSG_CODE_ENABLE_ROOM_WATERMARK_FAILURE = 349;
    public static final int MSG_CODE_ENABLE_ROOM_WATERMARK_NETWORK_ERROR = 350;
    /**
     * Reading personal settings (351, 352) and writing them (353, 354) are separate pairs.
     */
    public static final int MSG_CODE_GET_PERSONAL_SETTINGS_SUCCESS = 351;
    public static final int MSG_CODE_GET_PERSONAL_SETTINGS_FAIL = 352;
    public static final int MSG_CODE_SET_PERSONAL_SETTINGS_SUCCESS = 353;
    public static final int MSG_CODE_SET_PERSONAL_SETTINGS_FAIL = 354;
    /**
     * The QR login steps are mobile scan (355, 356), authorize (357, 358) and common authorize
     * (359 to 361).
     */
    public static final int MSG_CODE_QR_LOGIN_MOBILE_SCAN_SUCCEED = 355;
    public static final int MSG_CODE_QR_LOGIN_MOBILE_SCAN_FAILURE = 356;
    public static final int MSG_CODE_QR_LOGIN_MOBILE_AUTHORIZE_SUCCEED = 357;
    public static final int MSG_CODE_QR_LOGIN_MOBILE_AUTHORIZE_FAILURE = 358;
    public static final int MSG_CODE_QR_LOGIN_MOBILE_COMMON_AUTHORIZE_SUCCEED = 359;
    public static final int MSG_CODE_QR_LOGIN_MOBILE_COMMON_AUTHORIZE_FAILURE = 360;
    /**
     * 361 asks for a retry and is a third outcome of the common authorize step, besides 359 and
     * 360.
     */
    public static final int MSG_CODE_QR_LOGIN_MOBILE_COMMON_AUTHORIZE_RETRY = 361;
    /**
     * Mobile registration checks, personal account registration and company registration each use
     * a triple of success, failure and network error, from 362 to 370.
     */
    public static final int MSG_CODE_CHECK_MOBILE_REGISTER_SUCCESS = 362;
    public static final int MSG_CODE_CHECK_MOBILE_REGISTER_FAIL = 363;
    public static final int MSG_CODE_CHECK_MOBILE_REGISTER_NETWORK_ERROR = 364;
    public static final int MSG_CODE_PERSONAL_ACCOUNT_REGISTER_SUCCESS = 365;
    public static final int MSG_CODE_PERSONAL_ACCOUNT_REGISTER_FAIL = 366;
    public static final int MSG_CODE_PERSONAL_ACCOUNT_REGISTER_NETWORK_ERROR = 367;
    public static final int MSG_CODE_COMPANY_REGISTER_SUCCESS = 368;
    public static final int MSG_CODE_COMPANY_REGISTER_FAIL = 369;
    public static final int MSG_CODE_COMPANY_REGISTER_NETWORK_ERROR = 370;
    /**
     * A friend request reports 371 or 372. Its limit refusals are 389 and 390, and the external
     * communication refusals are 772 and 773, declared much later.
     */
    public static final int MSG_CODE_ADD_FRIEND_REQUEST_SUCCESS = 371;
    public static final int MSG_CODE_ADD_FRIEND_REQUEST_FAIL = 372;
    /**
     * Friend search reports 373 or 374. Searching by user id has its own pair, 381 and 382.
     */
    public static final int MSG_CODE_SEARCH_FRIEND_SUCCESS = 373;
    public static final int MSG_CODE_SEARCH_FRIEND_FAIL = 374;
    public static final int MSG_CODE_REMOVE_FRIEND_SUCCESS = 375;
    public static final int MSG_CODE_REMOVE_FRIEND_FAIL = 376;
    /**
     * Friend confirmation reports 377 or 378. Its further refusals are 391 to 394.
     */
    public static final int MSG_CODE_CONFIRM_ADD_FRIEND_SUCCESS = 377;
    public static final int MSG_CODE_CONFIRM_ADD_FRIEND_FAIL = 378;
    /**
     * 379 signals that decoding a QR code from a picture has finished, with no separate code for
     * failure.
     */
    public static final int MSG_CODE_DECODE_QR_FROM_PICTURE_FINISH = 379;

    /**
     * 380 belongs with the org request codes 139 to 142 by name but sits in a distant range, so a
     * search by value will not find it near them.
     */
    public static final int MSG_CODE_ORG_REQUEST_NO_COMPANY = 380;
    public static final int MSG_CODE_SEARCH_FRIEND_BY_USER_ID_SUCCESS = 381;
    public static final int MSG_CODE_SEARCH_FRIEND_BY_USER_ID_FAIL = 382;
    /**
     * Changing the phone number has six outcomes, 383 to 388. A seventh, 1031 for a number already
     * in the company, is declared much later.
     */
    public static final int MSG_CODE_CHANGE_PHONE_NUMBER_SUCCESS = 383;
    public static final int MSG_CODE_CHANGE_PHONE_NUMBER_PASSWORD_ERROR = 384;
    public static final int MSG_CODE_CHANGE_PHONE_NUMBER_REGISTERED = 385;
    public static final int MSG_CODE_CHANGE_PHONE_NUMBER_PERSONAL_CHANGE_NOT_ALLOWED = 386;
    public static final int MSG_CODE_CHANGE_PHONE_NUMBER_SMS_CODE_ERROR = 387;
    public static final int MSG_CODE_CHANGE_PHONE_NUMBER_FAIL = 388;
    /**
     * 389 and 390 separate a limit reached on this side from one reached on the other side.
     * Confirmation has its own pair for this, 391 and 392.
     */
    public static final int MSG_CODE_ADD_FRIEND_REQUEST_MY_NUMBER_REACH_LIMIT = 389;
    public static final int MSG_CODE_ADD_FRIEND_REQUEST_OTHER_NUMBER_REACH_LIMIT = 390;
    public static final int MSG_CODE_CONFIRM_ADD_FRIEND_MY_NUMBER_REACH_LIMIT = 391;
    public static final int MSG_CODE_CONFIRM_ADD_FRIEND_OTHER_NUMBER_REACH_LIMIT = 392;
    /**
     * Confirmation can also end with 393, already confirmed, or 394, the user is on the blacklist.
     */
    public static final int MSG_CODE_CONFIRM_ADD_FRIEND_HAS_BEEN_CONFIRMED = 393;
    public static final int MSG_CODE_CONFIRM_ADD_FRIEND_ALREADY_IN_BLACK_LIST = 394;

    /**
     * The ding message codes are 395 for send success, 396 for send failure and 397 for a reply
     * sync.
     */
    public static final int MSG_CODE_SEND_DING_MESSAGE_SUCCESS = 395;
    public static final int MSG_CODE_SEND_DING_MESSAGE_FAIL = 396;
    public static final int MSG_CODE_SYNC_DING_REPLY = 397;

    /**
     * The admin query reports 398 or 399. The status update codes start at 400.
     */
    public static final int MSG_CODE_QUERY_ADMIN_SUCCESS = 398;
    public static final int MSG_CODE_QUERY_ADMIN_FAIL = 399;

    ////更新状态反馈成功
    public static final int MSG_CODE_UPDATE_STATUS_SUCCESS = 400;
    ////更新状态反馈失败
    public static final int MSG_CODE_UPDATE_STATUS_FAIL = 401;
    ////敏感词
    public static final int MSG_CODE_UPDATE_STATUS_HAS_SENSITIVE_WORDS = 402;
    ////状态不存在
    public static final int MSG_CODE_UPDATE_STATUS_BOARD_NOT_EXISTED = 403;
    //无权限
    public static final int MSG_CODE_UPDATE_STATUS_NO_PERMISSION = 404;

    /**
     * The count request reports 405 or 406.
     */
    public static final int MSG_CODE_GET_COUNT_SUCCESS = 405;
    public static final int MSG_CODE_GET_COUNT_FAIL = 406;

    ////获取新的（离线）黑名单列表成功
    public static final int MSG_CODE_GET_BLACK_LIST_SUCCESS = 407;
    ////黑名单用户不存在
    public static final int MSG_CODE_GET_BLACK_LIST_USER_NOT_EXIST = 408;
    ////获取新的（离线）黑名单列表失败
    public static final int MSG_CODE_GET_BLACK_LIST_FAIL = 409;

    //添加到黑名单成功
    public static final int MSG_CODE_ADD_BLACK_LIST_SUCCESS = 410;
    //添加到黑名单失败
    public static final int MSG_CODE_ADD_BLACK_LIST_FAIL = 411;
    //删除黑名单成功
    public static final int MSG_CODE_REMOVE_BLACK_LIST_ITEM_SUCCESS = 412;
    //删除的黑名单用户不存在
    public static final int MSG_CODE_REMOVE_BLACK_LIST_USER_NOT_EXIST = 413;
    //删除黑名单请求失败
    public static final int MSG_CODE_REMOVE_BLACK_LIST_ITEM_FAIL = 414;

    //开启/关闭群名片成功
    public static final int MSG_CODE_ENABLE_ROOM_GROUP_CARD_SUCCESS = 416;
    //开启/关闭群名片失败
    public static final int MSG_CODE_ENABLE_ROOM_GROUP_CARD_FAIL = 415;

    /**
     * Fetching virtual team members uses 417 and 418. They come directly after the group-card
     * pair, whose failure 415 is below its success 416.
     */
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_MEMBERS_SUCCESS = 417;
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_MEMBERS_FAIL = 418;

    //移除虚拟组织管理员成功
    public static final int MSG_CODE_DELETE_VIRTUAL_TEAM_ADMIN_SUCCESS = 419;
    //移除虚拟组织管理员失败
    public static final int MSG_CODE_DELETE_VIRTUAL_TEAM_ADMIN_FAIL = 420;
    //权限不足
    public static final int MSG_CODE_DELETE_VIRTUAL_TEAM_ADMIN_NO_PERMISSION = 421;
    //非法操作
    public static final int MSG_CODE_DELETE_VIRTUAL_TEAM_ADMIN_ILLEGAL_USER = 422;
    //被操作人已不在虚拟组
    public static final int MSG_CODE_DELETE_VIRTUAL_TEAM_ADMIN_USER_NOT_IN_VIRTUAL_TEAM = 423;
    //虚拟组已经注销
    public static final int MSG_CODE_DELETE_VIRTUAL_TEAM_ADMIN_VIRTUAL_TEAM_NOT_EXIST = 424;

    /**
     * The values jump from 424 to 426 here for the reminder pair.
     */
    public static final int MSG_CODE_GET_REMINDER_SUCCESS = 426;
    public static final int MSG_CODE_GET_REMINDER_FAIL = 427;
    /**
     * 428 and 429 are local events, finishing an activity and finishing a cache load, with no
     * success or failure split.
     */
    public static final int MSG_CODE_FINISH_ACTIVITY = 428;
    public static final int MSG_CODE_LOAD_CACHE_COMPLETE = 429;

    //任务分派成功,失败
    public static final int MSG_CODE_CREATE_TASK_SUCCESS = 430;
    /**
     * Task creation reports 430 or 431. Status change or deletion uses 432 and 433.
     */
    public static final int MSG_CODE_CREATE_TASK_FAIL = 431;
    //任务状态修改,删除成功
    public static final int MSG_CODE_DEL_OR_MODI_SUCCESS = 432;
    /**
     * Status change and deletion share one failure value, 433, so the code alone does not say
     * which of the two failed.
     */
    public static final int MSG_CODE_DEL_OR_MODI_FAILURE = 433;
    //联系人状态改变
    public static final int MSG_CODE_FRIENDS_STATUS_CHANGED = 434;
    //同步历史会话记录
    public static final int MSG_CODE_SYNC_HISTORY = 435;
    //同步丢失消息
    public static final int MSG_CODE_SYNC_MISSING_MESSAGE = 436;

    //同步话题流水
    public static final int MSG_CODE_SYNC_TOPIC_HISTORY = 437;

    //需要验证码
    public static final int MSG_CODE_NEED_VERIFY_CODE = 439;
    //下载验证码成功
    public static final int MSG_CODE_DOWNLOAD_CODE_COMPLTED = 438;
    //获取组织内虚拟组成功，失败
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_BY_ID_SUCCESS = 440;
    /**
     * Loading the virtual teams of an org reports 440 or 441. Member search follows with five
     * outcomes, 442 to 446.
     */
    public static final int MSG_CODE_GET_VIRTUAL_TEAM_BY_ID_FAIL = 441;
    public static final int MSG_CODE_VT_SEARCH_MEMBERS_SUCCESS = 442;
    public static final int MSG_CODE_VT_SEARCH_MEMBERS_FAIL = 443;
    /**
     * Member search can also end with 444 for a times limit, 445 for a member who does not exist,
     * or 446, named ONLY_ONE_PERSONAL_USER, so 443 is not its only failure.
     */
    public static final int MSG_CODE_VT_SEARCH_MEMBERS_TIMES_LIMIT = 444;
    public static final int MSG_CODE_VT_SEARCH_MEMBERS_NOT_EXIST = 445;
    public static final int MSG_CODE_VT_SEARCH_MEMBERS_ONLY_ONE_PERSONAL_USER = 446;
    //实时同步设置 免打扰成功
    public static final int MSG_CODE_SET_SETTING_NOTHINT_SUCCESS = 447;
    //失败
    public static final int MSG_CODE_SET_SETTING_NOTHINT_FAIL = 448;
    //设置置顶
    public static final int MSG_CODE_SET_SETTING_SETTOP_SUCCESS = 449;
    //失败
    public static final int MSG_CODE_SET_SETTING_SETTOP_FAIL = 450;

    //创建会话组
    public static final int MSG_CODE_CREATE_SESSION_GROUP_NETWORK_ERROR = 451;
    /**
     * Each session group operation uses the same triple: network error, failure, result. The
     * triples ascend from 451 to 471, so operation k starts at 451 + 3k, counting create as 0. For
     * example, transfer is operation 6 and starts at 451 + 18 = 469.
     */
    public static final int MSG_CODE_CREATE_SESSION_GROUP_FAIL = 452;
    public static final int MSG_CODE_CREATE_SESSION_GROUP_RESULT = 453;
    //删除会话组
    public static final int MSG_CODE_DELETE_SESSION_GROUP_NETWORK_ERROR = 454;
    public static final int MSG_CODE_DELETE_SESSION_GROUP_FAIL = 455;
    public static final int MSG_CODE_DELETE_SESSION_GROUP_RESULT = 456;
    //更新会话组名称
    public static final int MSG_CODE_UPDATE_SESSION_GROUP_NAME_NETWORK_ERROR = 457;
    public static final int MSG_CODE_UPDATE_SESSION_GROUP_NAME_FAIL = 458;
    public static final int MSG_CODE_UPDATE_SESSION_GROUP_NAME_RESULT = 459;
    //更新会话组是否置顶
    public static final int MSG_CODE_UPDATE_SESSION_GROUP_TOP_NETWORK_ERROR = 460;
    public static final int MSG_CODE_UPDATE_SESSION_GROUP_TOP_FAIL = 461;
    public static final int MSG_CODE_UPDATE_SESSION_GROUP_TOP_RESULT = 462;
    //会话加入到会话组
    public static final int MSG_CODE_ADD_SESSION_TO_SESSION_GROUP_NETWORK_ERROR = 463;
    public static final int MSG_CODE_ADD_SESSION_TO_SESSION_GROUP_FAIL = 464;
    public static final int MSG_CODE_ADD_SESSION_TO_SESSION_GROUP_RESULT = 465;
    //会话从会话组移除
    public static final int MSG_CODE_DELETE_SESSION_FROM_SESSION_GROUP_NETWORK_ERROR = 466;
    public static final int MSG_CODE_DELETE_SESSION_FROM_SESSION_GROUP_FAIL = 467;
    public static final int MSG_CODE_DELETE_SESSION_FROM_SESSION_GROUP_RESULT = 468;
    //会话移动到另一个会话组
    public static final int MSG_CODE_TRANSFER_SESSION_TO_SESSION_GROUP_NETWORK_ERROR = 469;
    public static final int MSG_CODE_TRANSFER_SESSION_TO_SESSION_GROUP_FAIL = 470;
    public static final int MSG_CODE_TRANSFER_SESSION_TO_SESSION_GROUP_RESULT = 471;
    /**
     * Quitting records has four outcomes, 472 to 475. It occupies the values right after the
     * session group triples.
     */
    public static final int MSG_CODE_QUIT_RECORDS_SUCCESS = 472;
    public static final int MSG_CODE_QUIT_RECORDS_FAIL = 473;
    public static final int MSG_CODE_QUIT_RECORDS_ROOM_NOT_EXIST = 474;
    public static final int MSG_CODE_QUIT_RECORDS_USER_NOT_IN_ROOM = 475;
    //批量加入会话组
    public static final int MSG_CODE_BATCH_UPDATE_SESSION_TO_SESSION_GROUP_NETWORK_ERROR = 476;
    public static final int MSG_CODE_BATCH_UPDATE_SESSION_TO_SESSION_GROUP_FAIL = 477;
    public static final int MSG_CODE_BATCH_UPDATE_SESSION_TO_SESSION_GROUP_RESULT = 478;
    //获取直播间状态
    public static final int MSG_CODE_GET_LIVE_ROOM_STATUS_NETWORK_ERROR = 479;
    /**
     * Live room status keeps the triple order of network error, failure, success: 479, 480, 481.
     */
    public static final int MSG_CODE_GET_LIVE_ROOM_STATUS_FAIL = 480;
    public static final int MSG_CODE_GET_LIVE_ROOM_STATUS_SUCCESS = 481;
    //重命名单位成功/失败
    public static final int MSG_CODE_RENAME_COMPANY_SUCCESS = 482;
    /**
     * The company management pairs from 482 to 503 all put success first.
     */
    public static final int MSG_CODE_RENAME_COMPANY_FAIL = 483;
    //转让管理员成功/失败
    public static final int MSG_CODE_TRANSFER_ADMIN_SUCCESS = 484;
    public static final int MSG_CODE_TRANSFER_ADMIN_FAIL = 485;
    //获取单位管理员成功/失败
    public static final int MSG_CODE_QUERY_COMPANY_ADMINS_SUCCESS = 486;
    public static final int MSG_CODE_QUERY_COMPANY_ADMINS_FAIL = 487;

    //删除单位成功/失败
    public static final int MSG_CODE_REMOVE_ORG_SUCCESS = 488;
    public static final int MSG_CODE_REMOVE_ORG_FAIL = 489;
    //删除组织成功/失败
    public static final int MSG_CODE_REMOVE_ORG_MEMBER_SUCCESS = 490;
    public static final int MSG_CODE_REMOVE_ORG_MEMBER_FAIL = 491;
    //添加/移除管理员成功/失败
    public static final int MSG_CODE_REMOVE_ADMIN_SUCCESS = 492;
    public static final int MSG_CODE_REMOVE_ADMIN_FAIL = 493;
    public static final int MSG_CODE_ADD_ADMINS_SUCCESS = 494;
    public static final int MSG_CODE_ADD_ADMINS_FAIL = 495;

    //添加/更新组织成功/失败
    public static final int MSG_CODE_ADD_ORG_SUCCESS = 496;
    public static final int MSG_CODE_ADD_ORG_FAIL = 497;
    //添加/更新组织成功/失败
    public static final int MSG_CODE_UPDATE_ORG_SUCCESS = 498;
    public static final int MSG_CODE_UPDATE_ORG_FAIL = 499;
    /**
     * Updating an org member (500, 501) and adding one (502, 503) follow the org add and update
     * pairs.
     */
    public static final int MSG_CODE_UPDATE_ORG_MEMBER_SUCCESS = 500;
    public static final int MSG_CODE_UPDATE_ORG_MEMBER_FAIL = 501;
    public static final int MSG_CODE_ADD_ORG_MEMBER_SUCCESS = 502;
    public static final int MSG_CODE_ADD_ORG_MEMBER_FAIL = 503;

    //获取指定手机号对应的地理位置以及运营商
    public static final int MSG_CODE_VT_GET_MOBILE_LOCATION_SUCCESS = 504;
    /**
     * Looking up the location and carrier of a mobile number reports 504 or 505.
     */
    public static final int MSG_CODE_VT_GET_MOBILE_LOCATION_FAIL = 505;
    //获取虚拟组二维码
    public static final int MSG_CODE_GET_VT_QR_CODE_SUCCESS = 506;
    /**
     * Fetching the virtual team QR code reports 506 or 507. The apply confirmation outcomes follow
     * at 508 to 510.
     */
    public static final int MSG_CODE_GET_VT_QR_CODE_FAIL = 507;
    //操作成功
    public static final int MSG_CODE_CONFIRM_APPLY_SUCCESS = 508;
    //失败
    public static final int MSG_CODE_CONFIRM_APPLY_FAIL = 509;
    //过期
    public static final int MSG_CODE_CONFIRM_APPLY_PAST_DUE = 510;
    //开启/关闭二维码结果
    public static final int MSG_CODE_ENABLE_VT_QR_SUCCESS = 511;
    /**
     * Toggling the virtual team QR has three outcomes, 511 to 513.
     */
    public static final int MSG_CODE_ENABLE_VT_QR_FAIL = 512;
    public static final int MSG_CODE_ENABLE_VT_QR_NETWORK_ERROR = 513;

    //虚拟组无需认证加入
    public static final int MSG_CODE_VT_CHECK_REQ_SUCCESS = 514;
    /**
     * The check request has three outcomes here, 514 to 516. Its more specific failures, 531 to
     * 533, are declared later.
     */
    public static final int MSG_CODE_VT_CHECK_REQ_FAIL = 515;
    public static final int MSG_CODE_VT_CHECK_REQ_NETWORK_ERROR = 516;

    //开启/关闭虚拟组加入是否需要身份认证
    public static final int MSG_CODE_VT_VALIDATE_ENABLE_SUCCESS = 517;
    /**
     * Toggling identity validation for joining has three outcomes, 517 to 519.
     */
    public static final int MSG_CODE_VT_VALIDATE_ENABLE_FAIL = 518;
    public static final int MSG_CODE_VT_VALIDATE_ENABLE_NETWORK_ERROR = 519;

    //邀请进虚拟组成功/失败/网络异常
    public static final int MSG_CODE_VT_INVITE_REQ_SUCCESS = 520;
    /**
     * Inviting into a virtual team has three outcomes, 520 to 522.
     */
    public static final int MSG_CODE_VT_INVITE_REQ_FAIL = 521;
    public static final int MSG_CODE_VT_INVITE_REQ_NETWORK_ERROR = 522;

    //转发文件结果返回
    public static final int MSG_CODE_FILE_FORWARD_SUCCESS = 523;
    /**
     * Forwarding a file has four outcomes: 523, 524, 525 for a recalled file and 526 for a missing
     * file.
     */
    public static final int MSG_CODE_FILE_FORWARD_FAIL = 524;
    //文件已撤回，不允许转发
    public static final int MSG_CODE_FILE_FORWARD_FILE_IS_RECALLED = 525;
    //文件不存在，或已删除
    public static final int MSG_CODE_FILE_FORWARD_FILE_NOT_EXIST = 526;

    //审核虚拟组成员成功/失败
    public static final int MSG_CODE_AUDIT_VIRTUAL_TEAM_MEMBER_SUCCESS = 527;
    /**
     * Auditing virtual team members reports 527 or 528. The audit log pair follows at 529 and 530.
     */
    public static final int MSG_CODE_AUDIT_VIRTUAL_TEAM_MEMBER_FAIL = 528;

    //拉取虚拟组审核日志成功/失败
    public static final int MSG_CODE_QUERY_VIRTUAL_TEAM_AUDIT_LOG_SUCCESS = 529;
    public static final int MSG_CODE_QUERY_VIRTUAL_TEAM_AUDIT_LOG_FAIL = 530;
    //虚拟组不存在
    public static final int MSG_CODE_VT_CHECK_REQ_FAIL_NOT_FOUND = 531;
    //二维码失效
    public static final int MSG_CODE_VT_CHECK_REQ_FAIL_QR_IS_EXPIRE = 532;
    //二维码关闭
    public static final int MSG_CODE_VT_CHECK_REQ_FAIL_QR_IS_CLOSE= 533;

    /**
     * Specific list search reports 534 or 535.
     */
    public static final int MSG_CODE_SPECIFIC_LIST_SEARCH_SUCCESS = 534;
    public static final int MSG_CODE_SPECIFIC_LIST_SEARCH_FAIL = 535;

    /**
     * 536 asks for validation when joining by QR. The same case when joining by room number is
     * 672.
     */
    public static final int MSG_CODE_JOIN_ROOM_ROOM_INVITE_NEED_VALIDATE = 536;
    //上传群文件完成
    public static final int MSG_CODE_UPLOAD_GROUP_FILES_COMPLETE = 537;
    //删除公共文件列表成功
    public static final int MSG_CODE_DELETE_GROUP_FILES_SUCCESS = 538;
    /**
     * Deleting group files reports 538 or 539. Fetching group files from the file manager uses
     * 540.
     */
    public static final int MSG_CODE_DELETE_GROUP_FILES_FAIL = 539;
    //从文件管理获取公共文件列表
    public static final int MSG_CODE_GET_GROUP_FILES_FROM_FILE_MANAGER = 540;

    /**
     * The values jump from 540 to 547 here for the company info pair.
     */
    public static final int MSG_CODE_SOP_GET_COMPANY_INFO_SUCCESS = 547;
    public static final int MSG_CODE_SOP_GET_COMPANY_INFO_FAIL = 548;

    //创建会议成功/失败,返回结果
    public static final int MSG_CODE_CREATE_MEETING_SUCCESS = 550;
    /**
     * Meeting creation puts success in the middle: failure is 549, success 550 and error 551.
     */
    public static final int MSG_CODE_CREATE_MEETING_FAIL = 549;
    public static final int MSG_CODE_CREATE_MEETING_ERROR = 551;

    /**
     * The meeting request pairs below keep failure one below success, with an optional error code
     * one above: P2P call 552 to 554, join 555 to 557, exit 558 and 559, lock 560 to 562, dismiss
     * 563 to 565.
     */
    public static final int MSG_CODE_MEETING_P2P_CALL_REQ_SUCCESS = 553;
    public static final int MSG_CODE_MEETING_P2P_CALL_REQ_FAIL = 552;
    public static final int MSG_CODE_MEETING_P2P_CALL_REQ_ERROR = 554;

    public static final int MSG_CODE_MEETING_JOIN_REQ_SUCCESS = 556;
    public static final int MSG_CODE_MEETING_JOIN_REQ_FAIL = 555;
    public static final int MSG_CODE_MEETING_JOIN_ERROR = 557;

    public static final int MSG_CODE_MEETING_EXIT_REQ_SUCCESS = 559;
    public static final int MSG_CODE_MEETING_EXIT_REQ_FAIL = 558;

    public static final int MSG_CODE_MEETING_LOCK_REQ_SUCCESS = 561;
    public static final int MSG_CODE_MEETING_LOCK_REQ_FAIL = 560;
    public static final int MSG_CODE_MEETING_LOCK_REQ_ERROR = 562;

    public static final int MSG_CODE_MEETING_DISMISS_REQ_SUCCESS = 564;
    public static final int MSG_CODE_MEETING_DISMISS_REQ_FAIL = 563;
    public static final int MSG_CODE_MEETING_DISMISS_REQ_ERROR = 565;

    /**
     * Meeting info reports 566 for failure and 567 for success, with no error code.
     */
    public static final int MSG_CODE_MEETING_INFO_REQ_SUCCESS = 567;
    public static final int MSG_CODE_MEETING_INFO_REQ_FAIL = 566;


    /**
     * Kick (568 to 570) and transfer (571 to 573) follow the same failure, success, error layout.
     * Invite (574, 575) has no error code.
     */
    public static final int MSG_CODE_MEETING_KICK_REQ_SUCCESS = 569;
    public static final int MSG_CODE_MEETING_KICK_REQ_FAIL = 568;
    public static final int MSG_CODE_MEETING_KICK_REQ_ERROR = 570;

    public static final int MSG_CODE_MEETING_TRANSFER_REQ_SUCCESS= 572;
    public static final int MSG_CODE_MEETING_TRANSFER_REQ_FAIL = 571;
    public static final int MSG_CODE_MEETING_TRANSFER_REQ_ERROR = 573;

    public static final int MSG_CODE_MEETING_INVITE_REQ_SUCCESS= 575;
    public static final int MSG_CODE_MEETING_INVITE_REQ_FAIL = 574;

    //房间禁言成功/失败
    public static final int MSG_CODE_ROOM_CHAT_DISABLE_SUCCESS = 577;
    /**
     * Disabling room chat reports 576 for failure and 577 for success.
     */
    public static final int MSG_CODE_ROOM_CHAT_DISABLE_FAIL = 576;

    /**
     * The owner add and delete pairs put success first again: 578 and 579, then 580 and 581.
     */
    public static final int MSG_CODE_MODIFY_OWNER_ADD_SUCCESS = 578;
    public static final int MSG_CODE_MODIFY_OWNER_ADD_FAIL = 579;

    public static final int MSG_CODE_MODIFY_OWNER_DELETE_SUCCESS =580;
    public static final int MSG_CODE_MODIFY_OWNER_DELETE_FAIL = 581;

    //服务端客服工单审核,认领  成功 失败 已过期
    public static final int MSG_CODE_SERVICE_CONFIRM_APPLY_SUCCESS = 582;
    /**
     * The service confirm-apply codes add 584 for an expired item besides 582 and 583.
     */
    public static final int MSG_CODE_SERVICE_CONFIRM_APPLY_FAIL = 583;
    public static final int MSG_CODE_SERVICE_CONFIRM_APPLY_PAST_DUE = 584;

    //转发专属  无共享内容
    public static final int MSG_CODE_FORWARD_NO_SHARED_CONTENT = 585;
    //转发专属  共享内容超出上限
    public static final int MSG_CODE_FORWARD_OVER_COUNT_LIMIT = 587;
    //转发专属  本地文件超出上限
    public static final int MSG_CODE_FORWARD_OVER_LOCAL_SIZE_LIMIT = 588;
    //转发专属  获取图片失败
    public static final int MSG_CODE_FORWARD_GET_FILE_FAIL = 589;
    //转发专属  转发消息
    public static final int MSG_CODE_FORWARD_MESSAGE = 590;

    /**
     * The forward codes above skip 586, and this group starts at 592 after 590.
     */
    public static final int MSG_CODE_MEETING_LOCKED = 592;
    public static final int MSG_CODE_MEETING_MEMBER_EXISTS = 593;

    //音频视频内容，指定会议存在相同的会议(相同资源id),已经存在资源会议

    public static final int MSG_CODE_MEETING_EXISTS_SAME_MEETING = 594;
    /**
     * The meeting join refusals 592 to 602 are separate from the video room refusals 317 to 324,
     * even where the names match.
     */
    public static final int MSG_CODE_MEETING_NUMBER_NOT_FOUND = 595;
    //音频视频内容，指定会议存在相同的会议(相同资源id),会议ID不存在

    public static final int MSG_CODE_MEETING_ID_NOT_FOUND = 596;
    //音频视频内容，指定会议存在相同的会议(相同资源id),会议已结束

    public static final int MSG_CODE_MEETING_DISMISSED = 597;
    //音频视频内容，指定会议存在相同的会议(相同资源id),会议资源达到上限

    public static final int MSG_CODE_MEETING_MAX_USER = 598;
    //音频视频内容，指定会议存在相同的会议(相同资源id),被邀请人已不在会议中

    public static final int MSG_CODE_MEETING_MEMBER_NOT_FOUND = 599;

    //音频视频内容，指定会议存在其他直播会议
    public static final int MSG_CODE_MEETING_EXISTS_OTHER_LIVE_MEETING = 600;

    //音频视频内容，指定会议存在其他音频视频内容//指定人存在P2P会议
    public static final int MSG_CODE_MEETING_EXISTS_OTHER_MEETING = 601;

    //TEXT  指定人存在其他p2p文本会话//指定人存在P2P会议
    public static final int MSG_CODE_MEETING_EXISTS_OTHER_P2P= 602;


    //获取评论列表信息
    public static final int MSG_CODE_STATUS_GET_COMMENTS_SUCCESS = 603;
    /**
     * Loading status comments reports 603 or 604.
     */
    public static final int MSG_CODE_STATUS_GET_COMMENTS_FAIL = 604;

    //更新使用人脸的状态
    public static final int MSG_CODE_UPDATE_FACE_STATUS_SUCCESS = 605;
    /**
     * Updating the face status reports 605 or 606.
     */
    public static final int MSG_CODE_UPDATE_FACE_STATUS_FAIL = 606;

    //更新人脸的状态
    public static final int MSG_CODE_UPDATE_RECOGNITION_SUCCESS = 607;
    /**
     * Updating recognition has five outcomes, 607 to 611, so 611 is not the only failure value.
     */
    public static final int MSG_CODE_UPDATE_RECOGNITION_EXPIRE = 608;
    public static final int MSG_CODE_UPDATE_RECOGNITION_PASSWORD_ERROR = 609;
    public static final int MSG_CODE_UPDATE_RECOGNITION_NO_REGISTER = 610;
    public static final int MSG_CODE_UPDATE_RECOGNITION_FAIL = 611;

    /**
     * The chat-disable member codes run from 612 to 621 but are split by the SOP search pair at
     * 614 and 615.
     */
    public static final int MSG_CODE_ADD_ROOM_MEMBER_CHAT_DISABLE_SUCCESS = 612;
    public static final int MSG_CODE_ADD_ROOM_MEMBER_CHAT_DISABLE_FAIL = 613;

    //SOP搜索结果返回
    public static final int MSG_CODE_SOP_SEARCH_COMPANY_SUCCESS = 614;
    /**
     * The SOP search pair takes 614 and 615 in the middle of the chat-disable member codes, which
     * continue at 616.
     */
    public static final int MSG_CODE_SOP_SEARCH_COMPANY_FAIL = 615;

    public static final int MSG_CODE_REMOVE_ROOM_MEMBER_CHAT_DISABLE_SUCCESS = 616;
    public static final int MSG_CODE_REMOVE_ROOM_MEMBER_CHAT_DISABLE_FAIL = 617;

    public static final int MSG_CODE_ADD_ROOM_MEMBER_CHAT_ENABLE_SUCCESS = 618;
    public static final int MSG_CODE_ADD_ROOM_MEMBER_CHAT_ENABLE_FAIL = 619;

    public static final int MSG_CODE_REMOVE_ROOM_MEMBER_CHAT_ENABLE_SUCCESS= 620;
    public static final int MSG_CODE_REMOVE_ROOM_MEMBER_CHAT_ENABLE_FAIL = 621;

    /**
     * Listing member chat status reports 622 or 623.
     */
    public static final int MSG_CODE_GET_ROOM_MEMBER_CHAT_STATUS_LIST_SUCCESS = 622;
    public static final int MSG_CODE_GET_ROOM_MEMBER_CHAT_STATUS_LIST_FAIL = 623;

    /**
     * 624 reports a locked account. The QR handling pair follows at 625 and 626.
     */
    public static final int MSG_CODE_ACCOUNT_LOCKED = 624;
    public static final int MSG_CODE_HANDLE_QR_CODE_SUCCESS = 625;
    public static final int MSG_CODE_HANDLE_QR_CODE_FAIL = 626;
    /**
     * The role workbench pairs from 627 to 646 all put success first, apart from the image
     * creation pair, 637 and 638, placed between them.
     */
    public static final int MSG_CODE_ROLE_WORKBENCH_LIST_APPS_IN_CENTER_SUCCESS = 627;
    public static final int MSG_CODE_ROLE_WORKBENCH_LIST_APPS_IN_CENTER_FAIL = 628;
    public static final int MSG_CODE_ROLE_WORKBENCH_EXPAND_GROUP_SUCCESS = 629;
    public static final int MSG_CODE_ROLE_WORKBENCH_EXPAND_GROUP_FAIL = 630;
    public static final int MSG_CODE_ROLE_WORKBENCH_GET_APP_INFO_SUCCESS = 631;
    public static final int MSG_CODE_ROLE_WORKBENCH_GET_APP_INFO_FAIL = 632;
    public static final int MSG_CODE_ROLE_WORKBENCH_ADD_APP_SUCCESS = 633;
    public static final int MSG_CODE_ROLE_WORKBENCH_ADD_APP_FAIL = 634;
    public static final int MSG_CODE_ROLE_WORKBENCH_REMOVE_APP_SUCCESS = 635;
    public static final int MSG_CODE_ROLE_WORKBENCH_REMOVE_APP_FAIL = 636;

    public static final int MSG_CODE_CREATE_IMAGE_SUCCESS = 637;
    public static final int MSG_CODE_CREATE_IMAGE_FAIL = 638;

    public static final int MSG_CODE_ROLE_WORKBENCH_GET_ROLE_LIST_SUCCESS =639;
    public static final int MSG_CODE_ROLE_WORKBENCH_GET_ROLE_LIST_FAIL = 640;

    public static final int MSG_CODE_GET_TASK_APP_LIST_SUCCESS = 641;
    public static final int MSG_CODE_GET_TASK_APP_LIST_FAIL = 642;

    public static final int MSG_CODE_ROLE_WORKBENCH_LOCAL_SEARCH_APPS_BY_NAME_SUCCESS = 643;
    public static final int MSG_CODE_ROLE_WORKBENCH_LOCAL_SEARCH_APPS_BY_NAME_FAIL = 644;
    public static final int MSG_CODE_ROLE_WORKBENCH_SERVER_SEARCH_APPS_BY_NAME_SUCCESS = 645;
    public static final int MSG_CODE_ROLE_WORKBENCH_SERVER_SEARCH_APPS_BY_NAME_FAIL = 646;

    /**
     * 647 is a single result for reading local groups, while saving popular apps splits into 648
     * and 649.
     */
    public static final int MSG_CODE_WORKBENCH_GET_LOCAL_GROUP_RESULT = 647;
    public static final int MSG_CODE_WORKBENCH_SAVE_POPULAR_APP_LIST_SUCCESS = 648;
    public static final int MSG_CODE_WORKBENCH_SAVE_POPULAR_APP_LIST_FAIL= 649;
    //添加地址
    public static final int MSG_CODE_ADD_OFFICE_LOCATION_SUCCESS = 650;
    /**
     * The office location operations use ascending pairs from 650 to 657.
     */
    public static final int MSG_CODE_ADD_OFFICE_LOCATION_FAIL = 651;
    //查询位置列表
    public static final int MSG_CODE_QUERY_OFFICE_LOCATIONS_SUCCESS = 652;
    public static final int MSG_CODE_QUERY_OFFICE_LOCATIONS_FAIL= 653;
    //修改位置
    public static final int MSG_CODE_UPDATE_OFFICE_LOCATION_SUCCESS = 654;
    public static final int MSG_CODE_UPDATE_OFFICE_LOCATION_FAIL = 655;
    //删除位置
    public static final int MSG_CODE_DELETE_OFFICE_LOCATION_SUCCESS = 656;
    public static final int MSG_CODE_DELETE_OFFICE_LOCATION_FAIL = 657;

    /**
     * Values 658 and 659 are skipped, and location posting starts at 660. Posting with and without
     * wifi data have different codes.
     */
    public static final int MSG_CODE_POST_LOCATION_AND_WIFI = 660;
    public static final int MSG_CODE_POST_LOCATION = 661;
    /**
     * 662 is a single result for reading local popular apps.
     */
    public static final int MSG_CODE_WORKBENCH_GET_LOCAL_POPULAR_RESULT = 662;

    //开启/关闭群号搜索返回结果
    public static final int MSG_CODE_ROOM_NUMBER_ENABLE_SEARCH_SUCCESS = 663;
    /**
     * Toggling room number search reports 663 or 664.
     */
    public static final int MSG_CODE_ROOM_NUMBER_ENABLE_SEARCH_FAIL = 664;

    //通过群号加入房间
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_SUCCESS = 665;
    /**
     * Joining by room number uses 665 to 673 in total.
     */
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_NETWORK_ERROR = 666;
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_ERR_SERVICE_EXCEPTION = 667;
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_MAX_USER = 668;
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_MEMBER_EXISTS = 669;
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_ROOM_DISMISSION = 670;
    /**
     * This line skips from 670 to 672 because 671 is declared separately below as the inner-room
     * refusal.
     */
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_ROOM_INVITE_NEED_VALIDATE = 672;
    public static final int MSG_CODE_JOIN_ROOM_BY_ROOM_NUMBER_NOT_ENABLE = 673;

    /**
     * 671 mirrors the QR join refusal 264 for room number joins.
     */
    public static final int MSG_CODE_JOIN_INNER_ROOM_BY_ROOM_NUMBER_NOT_ALLOWED = 671;

    //降级服务
    public static final int MSG_CODE_DEGRADE_SERVICE = 674;

    /**
     * Meeting audio mute (675, 676) and room key (677, 678) put success first.
     */
    public static final int MSG_CODE_MEETING_MUTE_AUDIO_SUCCESS = 675;
    public static final int MSG_CODE_MEETING_MUTE_AUDIO_FAIL = 676;
    public static final int MSG_CODE_MEETING_ROOM_KEY_SUCCESS = 677;
    public static final int MSG_CODE_MEETING_ROOM_KEY_FAIL = 678;

    /**
     * The screen meeting list reports 679 or 680.
     */
    public static final int MSG_CODE_GET_SCREEN_MEETING_LIST_SUCCESS = 679;
    public static final int MSG_CODE_GET_SCREEN_MEETING_LIST_FAIL = 680;

    /**
     * The screen cast events are numbered by stage from 681 to 688. Stage three has five separate
     * outcomes, and 688 is the stop event.
     */
    public static final int MSG_CODE_SCREEN_CAST_STAGE1_MAP_SERVER_EVENT = 681;
    public static final int MSG_CODE_SCREEN_CAST_STAGE2_PROTOCOL_EVENT = 682;
    public static final int MSG_CODE_SCREEN_CAST_STAGE3_CODEC_PREPARE_EXCEPTION = 683;
    public static final int MSG_CODE_SCREEN_CAST_STAGE3_SOCKET_IO_EXCEPTION = 684;
    public static final int MSG_CODE_SCREEN_CAST_STAGE3_PREPARED_FINISHED = 685;
    public static final int MSG_CODE_SCREEN_CAST_STAGE3_OCCUPIED_BY_OTHERS = 686;
    public static final int MSG_CODE_SCREEN_CAST_STAGE3_MIRROR_EVENT = 687;
    public static final int MSG_CODE_SCREEN_CAST_STOP = 688;
    /**
     * Reporting a message has six outcomes, 689 to 694, so a handler needs more than a success and
     * failure branch.
     */
    public static final int MSG_CODE_REPORT_MSG_SUCCESS = 689;
    public static final int MSG_CODE_REPORT_MSG_FAIL = 690;
    public static final int MSG_CODE_REPORT_MSG_PARAMETERS_ERROR = 691;
    public static final int MSG_CODE_REPORT_MSG_PERMISSION_DENIED = 692;
    public static final int MSG_CODE_REPORT_MSG_RECALL_NOT_SUPPORT= 693;
    public static final int MSG_CODE_REPORT_MSG_ENTRANCE_SHUT_DOWN= 694;
    //刷新最近使用的应用列表
    public static final int MSG_CODE_REFRESH_RECENT_APPS = 695;
    /**
     * The screen code pair (696, 697) comes right after the recent apps refresh, 695.
     */
    public static final int MSG_CODE_GET_SCREEN_CODE_SUCCESS = 696;
    public static final int MSG_CODE_GET_SCREEN_CODE_FAIL = 697;
    public static final int MSG_CODE_GET_AT_ME_MESSAGES_RESULT = 698;
    public static final int MSG_CODE_GET_USER_LABEL_SUCCESS = 699;
    public static final int MSG_CODE_GET_USER_LABEL_FAIL = 700;
    /**
     * The room type change puts failure at 701, below success at 702.
     */
    public static final int MSG_CODE_CHANGE_ROOM_TYPE_FAIL = 701;
    public static final int MSG_CODE_CHANGE_ROOM_TYPE_SUCCESS = 702;
    /**
     * 703 asks for recent pictures to be shown. The attachment upload pair follows at 704 and 705.
     */
    public static final int MSG_CODE_SHOW_RECENT_PICS = 703;
    public static final int MSG_CODE_ATTACHMENT_UPLOAD_SUCCESS = 704;
    public static final int MSG_CODE_ATTACHMENT_UPLOAD_FAIL = 705;
    //全局搜索
    public static final int MSG_CODE_GLOBAL_SEARCH = 706;
    //通知服务器显示已读的人员名单 成功/失败
    public static final int MSG_CODE_GET_AT_READ_MEMBERS_SUCCESS = 707;
    /**
     * The read-members pair, 707 and 708, and the card pair, 709 and 710, put success first.
     */
    public static final int MSG_CODE_GET_AT_READ_MEMBERS_FAIL = 708;
    //获取个人名片 成功/失败
    public static final int MSG_CODE_GET_VCARD_SUCCESS = 709;
    public static final int MSG_CODE_GET_VCARD_FAIL = 710;
    //通讯录搜索 成功/失败
    public static final int MSG_CODE_SEARCH_VCARD_SUCCESS = 712;
    /**
     * Contact search is reversed: failure is 711 and success 712. 713 (no match) and 714 (no
     * permission) are further outcomes.
     */
    public static final int MSG_CODE_SEARCH_VCARD_FAIL = 711;
    public static final int MSG_CODE_SEARCH_VCARD_NO_MATCHED = 713;
    public static final int MSG_CODE_SEARCH_VCARD_NO_PERMISSION = 714;

    /**
     * Password verification (715, 716) and login log loading (717, 718) are plain pairs.
     */
    public static final int MSG_CODE_VERIFY_PASSWORD_SUCCESS = 715;
    public static final int MSG_CODE_VERIFY_PASSWORD_FAIL = 716;

    public static final int MSG_CODE_GET_USER_LOGIN_LOG_SUCCESS = 717;
    public static final int MSG_CODE_GET_USER_LOGIN_LOG_FAIL = 718;

    /**
     * Email loading reports 719 or 720.
     */
    public static final int MSG_CODE_GET_EMAILS_SUCCESS = 719;
    public static final int MSG_CODE_GET_EMAILS_FAIL = 720;

    /**
     * The workbench popular app add and remove pairs use 721 to 724. The local to-do result, 725,
     * is a single code.
     */
    public static final int MSG_CODE_WORKBENCH_ADD_POPULAR_APP_SUCCESS = 721;
    public static final int MSG_CODE_WORKBENCH_ADD_POPULAR_APP_FAIL = 722;
    public static final int MSG_CODE_WORKBENCH_REMOVE_POPULAR_APP_SUCCESS = 723;
    public static final int MSG_CODE_WORKBENCH_REMOVE_POPULAR_APP_FAIL = 724;
    public static final int MSG_CODE_WORKBENCH_GET_LOCAL_TO_DO_LIST_RESULT = 725;
    /**
     * 726 hides the remind layout. The time list pair follows at 727 and 728.
     */
    public static final int MSG_CODE_GONE_REMIND_LAYOUT = 726;
    public static final int MSG_CODE_LOAD_TIME_LIST_SUCCESS = 727;
    public static final int MSG_CODE_LOAD_TIME_LIST_FAIL = 728;

    //获取消息重要程度未读消息 成功/失败
    public static final int MSG_CODE_GET_FIRST_MESSAGE_SUCCESS = 729;
    /**
     * First message loading (729, 730), blocking at-all (731, 732) and form checks (733, 734) are
     * plain pairs.
     */
    public static final int MSG_CODE_GET_FIRST_MESSAGE_FAIL = 730;
    //群成员禁@所有人 成功/失败
    public static final int MSG_CODE_ROOM_MEMBER_AT_ALL_DISABLE_SUCCESS = 731;
    public static final int MSG_CODE_ROOM_MEMBER_AT_ALL_DISABLE_FAIL = 732;
    //邮箱验证 成功/失败
    public static final int MSG_CODE_CHECK_USER_FORM_SUCCESS= 733;
    public static final int MSG_CODE_CHECK_USER_FORM_FAIL = 734;
    //添加，删除 emoji,返回
    public static final int MSG_CODE_ADD_EMOJI_SUCCESS = 735;
    /**
     * Adding emoji, deleting emoji and reordering emoji use 735 to 740, success first.
     */
    public static final int MSG_CODE_ADD_EMOJI_FAIL = 736;
    public static final int MSG_CODE_DELETE_EMOJI_SUCCESS = 737;
    public static final int MSG_CODE_DELETE_EMOJI_FAIL = 738;
    public static final int MSG_CODE_CHANGE_EMOJI_ORDER_SUCCESS = 739;
    public static final int MSG_CODE_CHANGE_EMOJI_ORDER_FAIL = 740;
    //查询绑定im结果 返回
    public static final int MSG_CODE_QUERY_IM_BIND_RELATION_SUCCESS = 741;
    /**
     * The IM binding query has a third outcome, 752 for not bound, declared after the EPP codes.
     */
    public static final int MSG_CODE_QUERY_IM_BIND_RELATION_FAIL = 742;
    //文件撤回成功/失败
    public static final int MSG_CODE_FILE_RECALL_SUCCESS = 743;
    public static final int MSG_CODE_FILE_RECALL_FAIL = 744;
    /**
     * File recall can end with 743, 744, 745 for a denied permission, or 753 for already recalled,
     * declared further down.
     */
    public static final int MSG_CODE_FILE_RECALL_PERMISSION_DENIED = 745;

    /**
     * Adding a crash log reports 746 or 747.
     */
    public static final int MSG_CODE_ADD_CRASH_LOG_SUCCESS = 746;
    public static final int MSG_CODE_ADD_CRASH_LOG_FAIL = 747;
    //EPP发送验证码 接收 成功 /失败
    public static final int MSG_CODE_EPP_SEND_VERIFY_CODE_SUCCESS = 748;
    /**
     * The EPP verification code pair (748, 749) and the account binding pair (750, 751) put
     * success first.
     */
    public static final int MSG_CODE_EPP_SEND_VERIFY_CODE_FAIL = 749;
    public static final int MSG_CODE_EPP_ACCOUNT_BIND_SUCCESS = 750;
    public static final int MSG_CODE_EPP_ACCOUNT_BIND_FAIL = 751;
    /**
     * 752 is the third outcome of the IM binding query, besides 741 and 742.
     */
    public static final int MSG_CODE_QUERY_IM_BIND_RELATION_NOT_BOUND = 752;
    /**
     * 753 is the fourth file recall outcome, added to 743, 744 and 745.
     */
    public static final int MSG_CODE_FILE_RECALL_HAS_BEEN_RECALLED = 753;

    /**
     * Saving an image reports 754 or 755.
     */
    public static final int MSG_CODE_SAVE_IMAGE_SUCCESS = 754;
    public static final int MSG_CODE_SAVE_IMAGE_FAIL = 755;

    /**
     * The vote status query has four outcomes: 756, 757, 758 for a deleted vote and 759 for a
     * passed deadline.
     */
    public static final int MSG_CODE_VOTE_STATUS_QUERY_SUCCESS = 756;
    public static final int MSG_CODE_VOTE_STATUS_QUERY_FAIL = 757;
    public static final int MSG_CODE_VOTE_STATUS_DELETED = 758;
    public static final int MSG_CODE_VOTE_STATUS_DEADLINE = 759;
    //创建稍后处理状态  成功 / 失败
    public static final int MSG_CODE_LATER_CREATE_SUCCESS = 760;
    /**
     * The later-processing codes use ascending pairs from 760 to 771.
     */
    public static final int MSG_CODE_LATER_CREATE_FAIL = 761;
    //删除稍后处理状态  成功 / 失败
    public static final int MSG_CODE_REMOVE_LATER_SUCCESS = 762;
    public static final int MSG_CODE_REMOVE_LATER_FAIL = 763;
    //修改稍后处理状态  成功 / 失败
    public static final int MSG_CODE_LATER_UPDATE_SUCCESS = 764;
    public static final int MSG_CODE_LATER_UPDATE_FAIL = 765;
    //查询稍后处理状态  成功 / 失败
    public static final int MSG_CODE_LATER_QUERY_SUCCESS = 766;
    public static final int MSG_CODE_LATER_QUERY_FAIL = 767;
    //根据联系内容和已读状态查询  成功 / 失败
    public static final int MSG_CODE_LATER_QUERY_BY_CONTENT_SUCCESS = 768;
    /**
     * The query by contact content and read state reports 768 or 769.
     */
    public static final int MSG_CODE_LATER_QUERY_BY_CONTENT_FAIL = 769;
    //获取用户的稍后处理信息  成功 / 失败
    public static final int MSG_CODE_LATER_GET_USER_LATER_INFO_SUCCESS = 770;
    public static final int MSG_CODE_LATER_GET_USER_LATER_INFO_FAIL = 771;
    //加好友：禁止自己与外界联系
    public static final int MSG_CODE_ADD_FRIEND_SELF_NO_EXTERNAL_COMMUNICATION_RIGHTS = 772;
    //加好友：禁止对方与外界联系
    public static final int MSG_CODE_ADD_FRIEND_OTHER_NO_EXTERNAL_COMMUNICATION_RIGHTS = 773;

    //创建推流地址  成功 / 失败
    public static final int MSG_CODE_GET_PUSH_URL_SUCCESS = 774;
    /**
     * Push URL creation, rewards, permission info and live room message sending are plain pairs
     * from 774 to 781.
     */
    public static final int MSG_CODE_GET_PUSH_URL_FAIL = 775;
    //  打赏成功；打赏失败
    public static final int MSG_CODE_GIVE_REWARD_SUCCESS = 776;
    public static final int MSG_CODE_GIVE_REWARD_FAIL = 777;
    //直播间操作权限 查询成功 查询失败
    public static final int MSG_CODE_GET_PERMISSION_INFO_SUCCESS = 778;
    public static final int MSG_CODE_GET_PERMISSION_INFO_FAIL = 779;
    //直播间发送消息 成功 失败
    public static final int MSG_CODE_SEND_MESSAGE_SUCCESS = 780;
    public static final int MSG_CODE_SEND_MESSAGE_FAIL = 781;
    //直播间获取直播间状态  成功 失败
    public static final int MSG_CODE_GET_LIVE_STATUS_SUCCESS = 783;
    /**
     * Live status is reversed: failure is 782 and success 783.
     */
    public static final int MSG_CODE_GET_LIVE_STATUS_FAIL = 782;
    //点赞成功 点赞失败
    public static final int MSG_CODE_GIVE_LIKE_SUCCESS = 784;
    /**
     * The like pair (784, 785) is followed by the rewatch event 786 and the gift item events 787
     * and 788.
     */
    public static final int MSG_CODE_GIVE_LIKE_FAIL = 785;
    //重新观看
    public static final int MSG_CODE_RETRY_WATCH = 786;
    //知识付费
    public static final int MSG_CODE_SET_GIFT_ITEM_GONE = 787;

    /**
     * 788 triggers a gift animation, as a local event without an outcome split.
     */
    public static final int MSG_CODE_PLAY_GIFT_ANIMATION= 788;
    //拉取收益概览成功,失败
    public static final int MSG_CODE_GET_REWARD_SUMMARY_SUCCESS = 789;
    /**
     * The reward summary (789, 790) and member reward info (791, 792) pairs put success first.
     */
    public static final int MSG_CODE_GET_REWARD_SUMMARY_FAIL = 790;
    //拉取收益明细成功,失败
    public static final int MSG_CODE_GET_MEMBER_REWARD_INFO_SUCCESS = 791;
    public static final int MSG_CODE_GET_MEMBER_REWARD_INFO_FAIL = 792;
    //拉取直播间历史消息成功，失败
    public static final int MSG_CODE_GET_HISTORY_MESSAGE_SUCCESS = 793;
    /**
     * Live room history messages report 793 or 794.
     */
    public static final int MSG_CODE_GET_HISTORY_MESSAGE_FAIL = 794;
    //建议反馈
    public static final int MSG_CODE_ADD_SUGGEST_NETWORK_ERROR = 795;
    /**
     * The suggestion codes begin with the network error, 795, then success 796 and failure 797.
     */
    public static final int MSG_CODE_ADD_SUGGEST_SUCCESS = 796;
    public static final int MSG_CODE_ADD_SUGGEST_FAIL = 797;
    //上传push信息成功,失败
    public static final int MSG_CODE_UPLOAD_PUSH_STATUS_SUCCESS = 798;
    /**
     * Uploading push status reports 798 or 799. Updating receipts reports 800 or 801.
     */
    public static final int MSG_CODE_UPLOAD_PUSH_STATUS_FAIL = 799;
    //更新已读状态
    public static final int MSG_CODE_UPDATE_USER_RECEIPT_SUCCESS = 800;
    public static final int MSG_CODE_UPDATE_USER_RECEIPT_FAIL = 801;
    //推流成功，失败
    public static final int MSG_CODE_PULL_STREAM_SUCCESS = 803;
    /**
     * The success code is named for pulling a stream (803) and the failure code for pushing one
     * (802). Use them by these names.
     */
    public static final int MSG_CODE_PUSH_STREAM_FAIL = 802;
    //创建会议房间成功,失败
    public static final int MSG_CODE_CREATE_MEETING_ROOM_SUCCESS = 804;
    /**
     * Meeting room creation reports 804 or 805. The meeting token pair is reversed: failure is 806
     * and success 807.
     */
    public static final int MSG_CODE_CREATE_MEETING_ROOM_FAIL = 805;
    //获取会议token成功，失败
    public static final int MSG_CODE_MEETING_TOKEN_SUCCESS = 807;
    public static final int MSG_CODE_MEETING_TOKEN_FAIL = 806;
    //网络状况不太好，网络差时弹dialog
    public static final int MSG_CODE_LIVE_ROOM_NETWORK_POOR_PLEASE_REPLACE = 808;
    /**
     * 808 to 810 are live room streaming events. 811 cancels the suggestion dialog.
     */
    public static final int MSG_CODE_LIVE_ROOM_NETWORK_FAILURE_UNABLE_TO_STREAM = 809;
    public static final int MSG_CODE_LIVE_ROOM_ON_STREAMING_DATA_UPDATE = 810;
    public static final int MSG_CODE_SUGGEST_DIALOG_CANCEL = 811;
    public static final int MSG_CODE_ADD_GIFT_ITEM = 813;
    /**
     * ADD_GIFT_ITEM is 813 and the interval reset is 812, declared in reverse order.
     */
    public static final int MSG_CODE_RESET_GIFT_ITEM_REFRESH_INTERVAL = 812;
    //获取用户中间件token成功，失败
    public static final int MSG_CODE_URL_GET_USER_IDENTITY_TOKEN_SUCCESS = 814;
    /**
     * The identity token pair is 814 and 815.
     */
    public static final int MSG_CODE_URL_GET_USER_IDENTITY_TOKEN_FAIL = 815;
    //直播间成员搜索
    public static final int MSG_CODE_SEARCH_LIVE_ROOM_MEMBER_SUCCESS = 816;
    /**
     * Live room member search (816, 817) and live room member loading (818, 819) are adjacent
     * pairs.
     */
    public static final int MSG_CODE_SEARCH_LIVE_ROOM_MEMBER_FAIL = 817;
    public static final int MSG_CODE_GET_LIVE_ROOM_MEMBERS_SUCCESS = 818;
    public static final int MSG_CODE_GET_LIVE_ROOM_MEMBERS_FAIL = 819;
    //申请借车
    public static final int MSG_CODE_LEND_CAR_REQUEST = 820;
    /**
     * The car lending events are 820 and 821. The meeting and live limits follow at 822, 825 and
     * 826, with recording at 823 and 824.
     */
    public static final int MSG_CODE_LEND_CAR_UPLOAD  = 821;
    //会议人数达到上限
    public static final int MSG_CODE_MEETING_EXCEED_MAX_LIMIT = 822;
    //开始录制
    public static final int MSG_CODE_START_RECORD = 823;
    //结束录制
    public static final int MSG_CODE_STOP_RECORD = 824;
    //直播间人数达到上限
    public static final int MSG_CODE_LIVE_ROOM_MEMBER_REACHED_UPPER = 825;
    //申请上麦人数达到上限
    public static final int MSG_CODE_APPLY_SPEAK_REACHED_UPPER = 826;
    /**
     * The values jump from 826 to 829 here, so 827 and 828 are not used by these emoji packet
     * codes.
     */
    public static final int MSG_CODE_SORT_EMOJI_PACKET_LIST_SUCCESS = 829;
    public static final int MSG_CODE_SORT_EMOJI_PACKET_LIST_FAIL = 830;

    public static final int MSG_CODE_GET_EMOJI_PACKET_LIST_SUCCESS = 831;
    public static final int MSG_CODE_GET_EMOJI_PACKET_LIST_FAIL = 832;

    public static final int MSG_CODE_ADD_EMOJI_PACKET_SUCCESS = 833;
    public static final int MSG_CODE_ADD_EMOJI_PACKET_FAIL = 834;

    /**
     * 835 is a single result for loading local emoji packets. Packet removal follows at 836 and
     * 837.
     */
    public static final int MSG_CODE_LOAD_LOCAL_EMOJI_PACKETS_RESULT = 835;

    public static final int MSG_CODE_REMOVE_EMOJI_PACKET_SUCCESS = 836;
    public static final int MSG_CODE_REMOVE_EMOJI_PACKET_FAIL = 837;

    /**
     * Session blacklist loading has three outcomes. 840 reports the same version, which is not a
     * failure and not new data.
     */
    public static final int MSG_CODE_GET_SESSION_BLACKLIST_SUCCESS = 839;
    public static final int MSG_CODE_GET_SESSION_BLACKLIST_SAME_VERSION = 840;
    public static final int MSG_CODE_GET_SESSION_BLACKLIST_FAIL = 841;

    /**
     * Adding to the session blacklist has four outcomes, 842 to 845, including a repeat and a
     * limit.
     */
    public static final int MSG_CODE_ADD_SESSION_BLACKLIST_SUCCESS = 842;
    public static final int MSG_CODE_ADD_SESSION_BLACKLIST_REPEAT = 843;
    public static final int MSG_CODE_ADD_SESSION_BLACKLIST_LIMIT = 844;
    public static final int MSG_CODE_ADD_SESSION_BLACKLIST_FAIL = 845;

    /**
     * Removing from the session blacklist can end with 846, 847 for an entry that does not exist,
     * or 848.
     */
    public static final int MSG_CODE_DEL_SESSION_BLACKLIST_SUCCESS = 846;
    public static final int MSG_CODE_DEL_SESSION_BLACKLIST_NOT_EXIST = 847;
    public static final int MSG_CODE_DEL_SESSION_BLACKLIST_FAIL = 848;

    public static final int MSG_CODE_GET_LOCAL_SESSION_BLACKLIST_SUCCESS = 849;

    /**
     * Emoji packet info is reversed: success is 851 and failure 850. 852 (off shelf) and 853
     * (deleted) add two more outcomes.
     */
    public static final int MSG_CODE_GET_EMOJI_PACKET_INFO_SUCCESS = 851;
    public static final int MSG_CODE_GET_EMOJI_PACKET_INFO_FAIL = 850;
    public static final int MSG_CODE_GET_EMOJI_PACKET_INFO_OFF_SHELF = 852;
    public static final int MSG_CODE_GET_EMOJI_PACKET_INFO_DELETED = 853;

    /**
     * 838 is the search success code. It sits before the session blacklist codes in value although
     * it is declared after them.
     */
    public static final int MSG_CODE_SEARCH_BLACKLIST_SUCCESS = 838;

    /**
     * The large room codes span 854 to 863, but 854 and 855, the member search pair, are declared
     * after 862 and 863.
     */
    public static final int MSG_CODE_GET_LARGE_ROOM_MEMBERS_SUCCESS = 856;
    public static final int MSG_CODE_GET_LARGE_ROOM_MEMBERS_FAIL = 857;
    public static final int MSG_CODE_GET_LARGE_ROOM_AT_READERS_SUCCESS = 858;
    public static final int MSG_CODE_GET_LARGE_ROOM_AT_READERS_FAIL = 859;

    public static final int MSG_CODE_GET_LARGE_ROOM_USERS_SUCCESS = 860;
    public static final int MSG_CODE_GET_LARGE_ROOM_USERS_FAIL = 861;

    public static final int MSG_CODE_MODIFY_GROUP_VCARD_NAME_SUCCESS = 862;
    public static final int MSG_CODE_MODIFY_GROUP_VCARD_NAME_FAIL = 863;

    /**
     * The large room member search pair takes 854 and 855, the lowest values of the large room
     * group.
     */
    public static final int MSG_CODE_LARGE_ROOM_SEARCH_MEMBER_SUCCESS = 854;
    public static final int MSG_CODE_LARGE_ROOM_SEARCH_MEMBER_FAIL = 855;
    /**
     * Inviting live room members has three outcomes. 866 reports invites sent too often.
     */
    public static final int MSG_CODE_LIVE_INVITE_ROOM_MEMBERS_SUCCESS = 864;
    public static final int MSG_CODE_LIVE_INVITE_ROOM_MEMBERS_FAIL = 865;
    public static final int MSG_CODE_LIVE_INVITE_ROOM_MEMBERS_TOO_OFTEN = 866;
    /**
     * The SOP and ecommerce binding queries each have a triple: success, failure and an unbound
     * state, from 867 to 872.
     */
    public static final int MSG_CODE_QUERY_SOP_BIND_RELATION_SUCCESS = 867;
    public static final int MSG_CODE_QUERY_SOP_BIND_RELATION_FAIL = 868;
    public static final int MSG_CODE_QUERY_SOP_BIND_RELATION_UNBIND = 869;

    public static final int MSG_CODE_QUERY_ECOMMERCE_BIND_RELATION_SUCCESS = 870;
    public static final int MSG_CODE_QUERY_ECOMMERCE_BIND_RELATION_FAIL = 871;
    public static final int MSG_CODE_QUERY_ECOMMERCE_BIND_RELATION_UNBIND = 872;

    /**
     * Unbinding has five outcomes from 873 to 877. A sixth, 936, asks for a password reset and is
     * declared much later.
     */
    public static final int MSG_CODE_UNBIND_RELATION_SUCCESS = 873;
    public static final int MSG_CODE_UNBIND_RELATION_FAIL = 874;//其他原因
    public static final int MSG_CODE_UNBIND_RELATION_PASSWORD_ERROR = 875;//密码错误
    public static final int MSG_CODE_UNBIND_RELATION_UNBIND = 876;//已解绑
    public static final int MSG_CODE_UNBIND_RELATION_SYSTEM_ERROR = 877;//系统错误

    /**
     * Meeting joined records report 878 or 879. The room member search result, 880, is a single
     * code.
     */
    public static final int MSG_CODE_GET_MEETING_JOINED_RECORD_SUCCESS = 878;
    public static final int MSG_CODE_GET_MEETING_JOINED_RECORD_FAIL = 879;

    public static final int MSG_CODE_SEARCH_ROOM_MEMBER_RESULT = 880;

    /**
     * Contact search reports 881 or 882.
     */
    public static final int MSG_CODE_SEARCH_CONTACTS_SUCCESS = 881;
    public static final int MSG_CODE_SEARCH_CONTACTS_FAIL = 882;

    /**
     * Account registration and password setting each have a triple, with a third unusual outcome:
     * 883 to 885 and 886 to 888.
     */
    public static final int MSG_CODE_REGISTER_ACCOUNT_SUCCESS = 883;
    public static final int MSG_CODE_REGISTER_ACCOUNT_FAIL = 884;
    public static final int MSG_CODE_REGISTER_ACCOUNT_UNUSUAL = 885;

    public static final int MSG_CODE_SET_PASSWORD_SUCCESS = 886;
    public static final int MSG_CODE_SET_PASSWORD_FAIL = 887;
    public static final int MSG_CODE_SET_PASSWORD_UNUSUAL = 888;

    /**
     * The registration check has four outcomes, 889 to 892. Not registered comes first, so success
     * here is not the lowest-value-first rule.
     */
    public static final int MSG_CODE_CHECK_REGISTER_NOT_REGISTERED= 889;
    public static final int MSG_CODE_CHECK_REGISTER_REGISTERED = 890;
    public static final int MSG_CODE_CHECK_REGISTER_WRONG_PARAM = 891;
    public static final int MSG_CODE_CHECK_REGISTER_FAIL = 892;

    /**
     * Adding an employee has a failure (894) and an error (895) as separate outcomes.
     */
    public static final int MSG_CODE_ADD_EMPLOYEE_SUCCESS= 893;
    public static final int MSG_CODE_ADD_EMPLOYEE_FAIL = 894;
    public static final int MSG_CODE_ADD_EMPLOYEE_ERROR = 895;

    /**
     * SMS verification and account unregistration each use a triple of success, failure and
     * network error, from 896 to 901.
     */
    public static final int MSG_CODE_CHECK_SMS_VERIFY_CODE_SUCCESS = 896;
    public static final int MSG_CODE_CHECK_SMS_VERIFY_CODE_FAIL = 897;
    public static final int MSG_CODE_CHECK_SMS_VERIFY_CODE_NETWORK_ERROR = 898;

    public static final int MSG_CODE_PERSONAL_ACCOUNT_UNREGISTER_SUCCESS = 899;
    public static final int MSG_CODE_PERSONAL_ACCOUNT_UNREGISTER_FAIL = 900;
    public static final int MSG_CODE_PERSONAL_ACCOUNT_UNREGISTER_NETWORK_ERROR = 901;

    /**
     * Anonymous company joining starts with 902 to 904. Four more outcomes, 915 to 918, are
     * declared further down, so a handler must cover seven values.
     */
    public static final int MSG_CODE_JOIN_COMPANY_ANONYMOUS_SUCCESS=902;
    public static final int MSG_CODE_JOIN_COMPANY_ANONYMOUS_FAIL=903;
    public static final int MSG_CODE_JOIN_COMPANY_ANONYMOUS_TO_BE_AUDITED=904;


    /**
     * The user join apply query has four outcomes, 905 to 908.
     */
    public static final int MSG_CODE_QUERY_USER_JOIN_APPLY_SUCCESS = 905;
    public static final int MSG_CODE_QUERY_USER_JOIN_APPLY_FAIL = 906;
    public static final int MSG_CODE_QUERY_USER_JOIN_NO_COMPANY_IN_AUDIT=907;
    public static final int MSG_CODE_QUERY_USER_JOIN_HAS_JOINED_COMPANY = 908;

    /**
     * Company info by invite code has 909 to 911 here. 919, for an expired code, is declared
     * further down.
     */
    public static final int MSG_CODE_GET_COMPANY_INFO_BY_INVITED_CODE_SUCCESS= 909;
    public static final int MSG_CODE_GET_COMPANY_INFO_BY_INVITED_CODE_FAIL = 910;
    public static final int MSG_CODE_GET_COMPANY_INFO_BY_INVITED_CODE_INVALID = 911;

    /**
     * New company joining has 912 to 914 here. 920 to 922 extend it further down.
     */
    public static final int MSG_CODE_NEW_JOIN_COMPANY_SUCCESS = 912;
    public static final int MSG_CODE_NEW_JOIN_COMPANY_FAIL = 913;
    public static final int MSG_CODE_NEW_JOIN_COMPANY_TO_BE_AUDITED= 914;


    /**
     * These four anonymous join outcomes continue the 902 to 904 group.
     */
    public static final int MSG_CODE_JOIN_COMPANY_ANONYMOUS_WRONG_INVITED_CODE=915;
    public static final int MSG_CODE_JOIN_COMPANY_ANONYMOUS_INVITED_CODE_EXPIRED=916;
    public static final int MSG_CODE_JOIN_COMPANY_ANONYMOUS_USER_ALREADY_IN_COMPANY=917;
    public static final int MSG_CODE_JOIN_COMPANY_ANONYMOUS_WRONG_OPERATION_CODE = 918 ;
    /**
     * 919 adds the expired-code outcome to the invite code lookup, 909 to 911.
     */
    public static final int MSG_CODE_GET_COMPANY_INFO_BY_INVITED_CODE_EXPIRED = 919;

    /**
     * 920 to 922 extend new company joining, 912 to 914.
     */
    public static final int MSG_CODE_NEW_JOIN_COMPANY_WRONG_INVITED_CODE=920;
    public static final int MSG_CODE_NEW_JOIN_COMPANY_INVITED_CODE_EXPIRED=921;
    public static final int MSG_CODE_NEW_JOIN_COMPANY_USER_ALREADY_IN_COMPANY=922;

    /**
     * The test push URL pair is 923 and 924.
     */
    public static final int MSG_CODE_GET_TEST_PUSH_URL_SUCCESS = 923;
    public static final int MSG_CODE_GET_TEST_PUSH_URL_FAIL = 924;

    /**
     * Live room network detection uses 925 and 926 here. 927 (start detection) and 929 are
     * declared near the end of the message block, and 928 is on the next line.
     */
    public static final int MSG_CODE_CREATE_LIVE_ROOM_DETECTION_NETWORK_OK = 925;
    public static final int MSG_CODE_CREATE_LIVE_ROOM_DETECTION_NETWORK_ERROR = 926;
    /**
     * 928 sits between the detection codes 927 and 929, which are declared elsewhere.
     */
    public static final int MSG_CODE_START_UPLOAD_PHOTO = 928;

    /**
     * 视频会议新增消息
     */
    public static final int MSG_CODE_VIDEO_MEETING_APPLY_SPEAK_SUCCESS = 930;
    public static final int MSG_CODE_VIDEO_MEETING_APPLY_SPEAK_FAIL = 931;
    /**
     * Applying to speak and changing the speaker each have a limit outcome, 932 and 935, besides
     * success and failure.
     */
    public static final int MSG_CODE_VIDEO_MEETING_APPLY_SPEAK_LIMIT = 932;
    public static final int MSG_CODE_VIDEO_MEETING_CHANGE_SPEAKER_SUCCESS = 933;
    public static final int MSG_CODE_VIDEO_MEETING_CHANGE_SPEAKER_FAIL = 934;
    public static final int MSG_CODE_VIDEO_MEETING_CHANGE_SPEAKER_LIMIT = 935;
    /**
     * 936 belongs with the unbinding outcomes 873 to 877 even though it is declared here.
     */
    public static final int MSG_CODE_UNBIND_RELATION_NEED_RESET_PASSWORD = 936;
    //默认图片返回结果
    public static final int MSG_CODE_CREATE_DEFAULT_HEAD_IMAGE_SUCCESS = 937;
    /**
     * Default head image creation reports 937 or 938. 939 is not used by the next codes, which
     * continue at 940 and 941.
     */
    public static final int MSG_CODE_CREATE_DEFAULT_HEAD_IMAGE_FAIL = 938;

    public static final int MSG_CODE_GONE_MEETING_TITLE_LAYOUT = 940;

    public static final int MSG_CODE_GONE_MEETING_SHARE_VIEW_OPERATE_BTN = 941;

    /**
     * The values jump from 941 to 962 for the IM push bind and unbind pairs.
     */
    public static final int MSG_CODE_IM_PUSH_BIND_SUCCESS = 962;
    public static final int MSG_CODE_IM_PUSH_BIND_FAIL = 963;
    public static final int MSG_CODE_IM_PUSH_UNBIND_SUCCESS = 964;
    public static final int MSG_CODE_IM_PUSH_UNBIND_FAIL = 965;

    /**
     * Meeting message sending has three outcomes, with 967 reporting that sending is not enabled.
     */
    public static final int MSG_CODE_MEETING_MESSAGE_SEND_REQ_SUCCESS = 966;
    public static final int MSG_CODE_MEETING_MESSAGE_SEND_REQ_NOT_ENABLE = 967;
    public static final int MSG_CODE_MEETING_MESSAGE_SEND_REQ_FAIL = 968;
    public static final int MSG_CODE_MEETING_GET_HISTORY_MESSAGE_SUCCESS = 969;
    /**
     * Refer to this constant exactly as spelled, with its double underscore.
     */
    public static final int MSG_CODE_MEETING_GET_HISTORY_MESSAGE__FAIL = 970;

    /**
     * The live setting change pair (971, 972) puts success first. The meeting host change (973,
     * 974) and screen share (975, 976) pairs are reversed.
     */
    public static final int MSG_CODE_CHANGE_LIVE_SETTING_SUCCESS = 971;
    public static final int MSG_CODE_CHANGE_LIVE_SETTING_FAIL = 972;
    public static final int MSG_CODE_MEETING_CHANGE_HOST_FAIL = 973;
    public static final int MSG_CODE_MEETING_CHANGE_HOST_SUCCESS = 974;
    public static final int MSG_CODE_MEETING_SCREEN_SHARE_FAIL = 975;
    public static final int MSG_CODE_MEETING_SCREEN_SHARE_SUCCESS = 976;
    public static final int MSG_CODE_MEETING_MEMBER_SEARCH_SUCCESS = 977;

    //预约直播
    public static final int MSG_CODE_CREATE_PRE_LIVE_FAIL = 978;
    /**
     * The pre-live codes from 978 to 1004 put failure one below success in each pair.
     */
    public static final int MSG_CODE_CREATE_PRE_LIVE_SUCCESS = 979;
    public static final int MSG_CODE_UPDATE_PRE_LIVE_FAIL = 980;
    public static final int MSG_CODE_UPDATE_PRE_LIVE_SUCCESS = 981;
    public static final int MSG_CODE_GET_PRE_LIVE_INFO_FAIL = 982;
    public static final int MSG_CODE_GET_PRE_LIVE_INFO_SUCCESS = 983;
    public static final int MSG_CODE_CANCEL_PRE_LIVE_FAIL = 984;
    public static final int MSG_CODE_CANCEL_PRE_LIVE_SUCCESS = 985;
    public static final int MSG_CODE_GET_SHARE_LINK_FAIL = 986;
    public static final int MSG_CODE_GET_SHARE_LINK_SUCCESS = 987;
    public static final int MSG_CODE_GET_SHARE_QRCODE_FAIL = 988;
    public static final int MSG_CODE_GET_SHARE_QRCODE_SUCCESS = 989;
    public static final int MSG_CODE_START_PRE_LIVE_ROOM_FAIL = 990;
    public static final int MSG_CODE_START_PRE_LIVE_ROOM_SUCCESS = 991;
    public static final int MSG_CODE_MEETING_WATERMARK_SETTING_REQ_FAIL = 992;
    public static final int MSG_CODE_MEETING_WATERMARK_SETTING_REQ_SUCCESS = 993;
    public static final int MSG_CODE_MEETING_FREE_TALK_SETTING_REQ_FAIL = 994;
    public static final int MSG_CODE_MEETING_FREE_TALK_SETTING_REQ_SUCCESS = 995;
    /**
     * 996 and 997 refuse joining a pre-arranged video room that has not started or has finished.
     */
    public static final int MSG_CODE_JOIN_VROOM_PRE_UN_START = 996;
    public static final int MSG_CODE_JOIN_VROOM_PRE_ROOM_FINISH = 997;
    public static final int MSG_CODE_LIVE_GET_LINK_INFO_FAIL = 998;
    public static final int MSG_CODE_LIVE_GET_LINK_INFO_SUCCESS = 999;
    /**
     * This value, 1000, equals REQUEST_CODE_DEFAULT, and the message codes from 1001 to 1116 share
     * values with many request codes. Compare a message code only against message codes.
     */
    public static final int MSG_CODE_LIVE_GET_LINK_INFO_NETWORK_ERR = 1000;
    /**
     * 1001 and 1002 are pre-live apply limits, per user and overall.
     */
    public static final int MSG_CODE_CREATE_PRE_LIVE_MAX_APPLY_USER = 1001;
    public static final int MSG_CODE_CREATE_PRE_LIVE_MAX_APPLY_ALL = 1002;
    public static final int MSG_CODE_GET_LIVE_INVITE_MEMBER_FAIL = 1003;
    public static final int MSG_CODE_GET_LIVE_INVITE_MEMBER_SUCCESS = 1004;

    //特别关注
    public static final int MSG_CODE_ATTENTION_PEOPLE_FAIL = 1010;
    /**
     * The attention codes from 1010 to 1032 put failure below success, with gaps at 1014, 1015,
     * 1022 and 1023.
     */
    public static final int MSG_CODE_ATTENTION_PEOPLE_SUCCESS = 1011;
    public static final int MSG_CODE_QUERY_ATTENTION_PEOPLE_FAIL = 1012;
    public static final int MSG_CODE_QUERY_ATTENTION_PEOPLE_SUCCESS = 1013;
    public static final int MSG_CODE_ATTENTION_SESSION_RECEIPT_FAIL = 1016;
    public static final int MSG_CODE_ATTENTION_SESSION_RECEIPT_SUCCESS = 1017;
    public static final int MSG_CODE_DELETE_ATTENTION_MESSAGE_FAIL = 1018;
    public static final int MSG_CODE_DELETE_ATTENTION_MESSAGE_SUCCESS = 1019;
    public static final int MSG_CODE_TOP_SESSIONS_FAIL = 1020;
    public static final int MSG_CODE_TOP_SESSIONS_SUCCESS = 1021;
    public static final int MSG_CODE_AT_SESSION_RECEIPT_FAIL = 1024;
    public static final int MSG_CODE_AT_SESSION_RECEIPT_SUCCESS = 1025;
    public static final int MSG_CODE_REMOVE_AT_MESSAGE_FAIL = 1026;
    public static final int MSG_CODE_REMOVE_AT_MESSAGE_SUCCESS = 1027;
    /**
     * Fetching cards by mobile has three outcomes. 1029 is for no such person.
     */
    public static final int MSG_CODE_GET_VCARDS_BY_MOBILE_FAIL = 1028;
    public static final int MSG_CODE_GET_VCARDS_BY_MOBILE_NO_THIS_PERSON = 1029;
    public static final int MSG_CODE_GET_VCARDS_BY_MOBILE_SUCCESS = 1030;
    /**
     * 1031 extends the phone number change outcomes, 383 to 388.
     */
    public static final int MSG_CODE_CHANGE_PHONE_NUMBER_EXISTS_IN_COMPANY = 1031;
    /**
     * 1032 is a single result code for fetching a card.
     */
    public static final int MSG_CODE_GET_VCARD_RESULT = 1032;

    //单位互信
    public static final int MSG_CODE_APPLY_COMPANY_TRUST_FAIL = 1033;
    /**
     * Applying for company trust has seven outcomes, 1033 to 1039, with success last.
     */
    public static final int MSG_CODE_APPLY_COMPANY_PARAMS_ERROR = 1034;
    public static final int MSG_CODE_APPLY_COMPANY_NO_AUTHORITY = 1035;
    public static final int MSG_CODE_APPLY_COMPANY_APPLY_ALREADY = 1036;
    public static final int MSG_CODE_APPLY_COMPANY_MUTUAL_TRUST_ALREADY = 1037;
    public static final int MSG_CODE_APPLY_COMPANY_TRUST_INTERFACE_ERROR = 1038;
    public static final int MSG_CODE_APPLY_COMPANY_TRUST_SUCCESS = 1039;
    /**
     * Ending company trust has four outcomes, 1040 to 1043, again with success last.
     */
    public static final int MSG_CODE_RELIEVE_COMPANY_TRUST_FAIL = 1040;
    public static final int MSG_CODE_RELIEVE_COMPANY_TRUST_NO_AUTHORITY = 1041;
    public static final int MSG_CODE_RELIEVE_COMPANY_TRUST_INTERFACE_ERROR = 1042;
    public static final int MSG_CODE_RELIEVE_COMPANY_TRUST_SUCCESS = 1043;

    /**
     * The attention and at-message queries each use network error, failure, success, from 1044 to
     * 1049.
     */
    public static final int MSG_CODE_QUERY_ATTENTION_MESSAGE_NETWORK_ERROR = 1044;
    public static final int MSG_CODE_QUERY_ATTENTION_MESSAGE_FAIL = 1045;
    public static final int MSG_CODE_QUERY_ATTENTION_MESSAGE_SUCCESS = 1046;
    public static final int MSG_CODE_QUERY_AT_MESSAGE_NETWORK_ERROR = 1047;
    public static final int MSG_CODE_QUERY_AT_MESSAGE_FAIL = 1048;
    public static final int MSG_CODE_QUERY_AT_MESSAGE_SUCCESS = 1049;

    /**
     * The workbench agency info and approval submission codes run from 1050 to 1054. 1052 is a
     * network error.
     */
    public static final int MSG_CODE_WORKBENCH_GET_WORKBENCH_AGENCY_INFO_SUCCESS = 1050;
    public static final int MSG_CODE_WORKBENCH_GET_WORKBENCH_AGENCY_INFO_FAIL = 1051;
    public static final int MSG_CODE_WORKBENCH_GET_WORKBENCH_NETWORK_ERROR = 1052;
    public static final int MSG_CODE_WORKBENCH_SUBMIT_APPROVE_PROCESS_SUCCESS = 1053;
    public static final int MSG_CODE_WORKBENCH_SUBMIT_APPROVE_PROCESS_FAIL = 1054;

    //预约会议
    public static final int MSG_CODE_CREATE_PRE_MEETING_FAIL = 1055;
    /**
     * The pre-meeting codes from 1055 to 1075 put failure one below success.
     */
    public static final int MSG_CODE_CREATE_PRE_MEETING_SUCCESS = 1056;
    public static final int MSG_CODE_UPDATE_PRE_MEETING_FAIL = 1057;
    public static final int MSG_CODE_UPDATE_PRE_MEETING_SUCCESS = 1058;
    public static final int MSG_CODE_GET_PRE_MEETING_INFO_FAIL = 1059;
    public static final int MSG_CODE_GET_PRE_MEETING_INFO_SUCCESS = 1060;
    public static final int MSG_CODE_CANCEL_PRE_MEETING_FAIL = 1061;
    public static final int MSG_CODE_CANCEL_PRE_MEETING_SUCCESS = 1062;
    public static final int MSG_CODE_CREATE_PRE_MEETING_MAX_APPLY_USER = 1063;
    public static final int MSG_CODE_CREATE_PRE_MEETING_MAX_APPLY_ALL = 1064;
    public static final int MSG_CODE_GET_PRE_MEETING_INVITE_MEMBER_FAIL = 1065;
    public static final int MSG_CODE_GET_PRE_MEETING_INVITE_MEMBER_SUCCESS = 1066;
    public static final int MSG_CODE_MEETING_GET_LINK_INFO_FAIL = 1067;
    public static final int MSG_CODE_MEETING_GET_LINK_INFO_SUCCESS = 1068;
    public static final int MSG_CODE_MEETING_GET_LINK_INFO_NETWORK_ERR = 1069;
    public static final int MSG_CODE_START_PRE_MEETING_ROOM_FAIL = 1070;
    public static final int MSG_CODE_START_PRE_MEETING_ROOM_SUCCESS = 1071;
    public static final int MSG_CODE_GET_MEETING_SHARE_LINK_FAIL = 1072;
    public static final int MSG_CODE_GET_MEETING_SHARE_LINK_SUCCESS = 1073;
    public static final int MSG_CODE_GET_MEETING_SHARE_QRCODE_FAIL = 1074;
    public static final int MSG_CODE_GET_MEETING_SHARE_QRCODE_SUCCESS = 1075;
    /**
     * 1077 is the meeting password error. 1076, between it and 1075, is
     * MSG_CODE_GET_LAST_ROOM_NOTICE, declared much later.
     */
    public static final int MSG_CODE_MEETING_PASSWORD_ERROR = 1077;
    public static final int MSG_CODE_WORKBENCH_GET_LOCAL_APP_CENTER_GROUP_RESULT = 1078;
    /**
     * The values jump from 1078 to 1081 here.
     */
    public static final int MSG_CODE_MEETING_NUMBER_JOIN_EXCEED_LIMIT = 1081;
    public static final int MSG_CODE_MEETING_PASSWORD_SETTING_REQ_FAIL = 1082;
    public static final int MSG_CODE_MEETING_PASSWORD_SETTING_REQ_SUCCESS = 1083;
    /**
     * 1084 and 1085 report a pre-arranged meeting that has not started or was cancelled.
     */
    public static final int MSG_CODE_PRE_MEETING_UN_START = 1084;
    public static final int MSG_CODE_PRE_MEETING_CANCEL = 1085;
    /**
     * 1086 is a single result code for forward messages.
     */
    public static final int MSG_CODE_GET_FORWARD_MESSAGES_RESULT = 1086;
    public static final int MSG_CODE_WORKBENCH_GET_POPULAR_FAIL = 1087;
    public static final int MSG_CODE_WORKBENCH_GET_POPULAR_SUCCESS = 1088;
    /**
     * 1089 reports a dismissed live room. It sits between the workbench pairs 1087 and 1088 and
     * 1090 and 1091.
     */
    public static final int MSG_CODE_LIVE_ROOM_DISMISSED = 1089;
    public static final int MSG_CODE_WORKBENCH_GET_APP_CENTER_TREE_FAIL = 1090;
    public static final int MSG_CODE_WORKBENCH_GET_APP_CENTER_TREE_SUCCESS = 1091;

    //直播回放
    public static final int MSG_CODE_CHANGE_LIVE_REPLAY_DATE_SUCCESS = 1093;
    /**
     * The live replay codes from 1093 to 1099 put success first. 1099 is a network error for
     * enabling replay.
     */
    public static final int MSG_CODE_CHANGE_LIVE_REPLAY_DATE_FAIL = 1094;
    public static final int MSG_CODE_GET_LIVE_REPLAY_LIST_SUCCESS = 1095;
    public static final int MSG_CODE_GET_LIVE_REPLAY_LIST_FAIL = 1096;
    public static final int MSG_CODE_CHANGE_LIVE_REPLAY_ENABLE_SUCCESS = 1097;
    public static final int MSG_CODE_CHANGE_LIVE_REPLAY_ENABLE_FAIL = 1098;
    public static final int MSG_CODE_CHANGE_LIVE_REPLAY_ENABLE_NETWORK_ERROR = 1099;
    /**
     * 1100 and 1101 are meeting refusals placed after the replay codes.
     */
    public static final int MSG_CODE_MEETING_IS_LIVING_BY_CURRENT_USER = 1100;
    public static final int MSG_CODE_OWNER_JOIN_TRANSFERED_MEETING_BY_MOBILE_NOT_SUPPORT = 1101;

    //督办消息
    public static final int MSG_CODE_SEND_DUU_MESSAGE_SUCCESS = 1102;
    /**
     * The duu message codes from 1102 to 1117 are not in strict pairs. Confirm-all failure is 1104
     * and its success 1106, with the reply sync at 1105 between them.
     */
    public static final int MSG_CODE_SEND_DUU_MESSAGE_FAIL = 1103;
    public static final int MSG_CODE_SESSION_SET_ALL_CONFIRM_FAIL = 1104;
    public static final int MSG_CODE_SYNC_DUU_REPLY = 1105;
    public static final int MSG_CODE_SESSION_SET_ALL_CONFIRM_SUCCESS = 1106;
    public static final int MSG_CODE_DUU_URGED_SUCCESS = 1107;
    public static final int MSG_CODE_DUU_URGED_FAILED = 1108;
    /**
     * The urge outcomes are 1107, 1108, 1109 and 1110, so a failed urge can come back as one of
     * three values.
     */
    public static final int MSG_CODE_DUU_CANNOT_URGED_IN_5_MIN = 1109;
    public static final int MSG_CODE_DUU_HAS_URGED = 1110;
    public static final int MSG_CODE_QUERY_DUU_CONFIRM_APPLY_SUCCESS = 1111;
    public static final int MSG_CODE_QUERY_DUU_CONFIRM_APPLY_FAIL = 1112;
    public static final int MSG_CODE_DUU_PHONE_EXCEPTION = 1113;
    /**
     * These four names lack the MSG_CODE_ prefix, so searching for that prefix misses them. The
     * add-receiver outcomes are 1114 and 1117, with the receiver info pair at 1115 and 1116
     * between them.
     */
    public static final int MSG_ADD_RECEIVER_FAIL = 1114;
    public static final int MSG_RECEIVER_INFO_GET_FAIL = 1115;
    public static final int MSG_RECEIVER_INFO_GET_SUCCESS = 1116;
    public static final int MSG_ADD_RECEIVER_SUCCESS = 1117;

    /**
     * Values 1200 to 1212 here equal the RESULT_CODE values declared below, for example 1200 and
     * RESULT_CODE_DEFAULT. Keep message and result codes in separate checks.
     */
    public static final int MSG_CODE_ASK_QUESTION_SUCCESS = 1200;
    public static final int MSG_CODE_ASK_QUESTION_FAIL = 1201;
    public static final int MSG_CODE_ANSWER_QUESTION_SUCCESS = 1202;
    public static final int MSG_CODE_ANSWER_QUESTION_FAIL = 1203;
    public static final int MSG_CODE_QUERY_QA_SUCCESS = 1204;
    public static final int MSG_CODE_QUERY_QA_FAIL = 1205;
    public static final int MSG_CODE_DUU_SESSION_REPLY_DELETE_NOTIFY_REQ_SUCCESS = 1206;
    public static final int MSG_CODE_DUU_SESSION_REPLY_DELETE_NOTIFY_REQ_FAIL = 1207;
    /**
     * These two codes also lack the MSG_CODE_ prefix. They report expiry for adding receivers
     * (1208) and for urged messages (1209).
     */
    public static final int MSG_ADD_RECEIVER_DUU_EXPIRED = 1208;
    public static final int MSG_DUU_URGED_MESSAGE_EXPIRED = 1209;
    public static final int MSG_CODE_SYNC_DUU_REPLY_MESSAGE_EXPIRED = 1210;
    /**
     * User experience submission reports 1211 or 1212.
     */
    public static final int MSG_CODE_USEREXPERIENCE_SUBMIT_SUCCESS = 1211;
    public static final int MSG_CODE_USEREXPERIENCE_SUBMIT_FAIL = 1212;

    //网盘
    public static final int MSG_CODE_GET_ACCESS_URL_SUCCESS = 1300;
    /**
     * The drive codes from 1300 to 1310 put success first. 1310, for a missing file, is a third
     * outcome of the access URL request.
     */
    public static final int MSG_CODE_GET_ACCESS_URL_FAIL = 1301;
    public static final int MSG_CODE_GET_WD_FILE_LIST_SUCCESS = 1302;
    public static final int MSG_CODE_GET_WD_FILE_LIST_FAIL = 1303;
    public static final int MSG_CODE_DELETE_WD_FILE_SUCCESS = 1304;
    public static final int MSG_CODE_DELETE_WD_FILE_FAIL = 1305;
    public static final int MSG_CODE_COPY_WD_FILE_SUCCESS = 1306;
    public static final int MSG_CODE_COPY_WD_FILE_FAIL = 1307;
    public static final int MSG_CODE_CHECK_WD_VALIDATE_SUCCESS = 1308;
    public static final int MSG_CODE_CHECK_WD_VALIDATE_FAIL = 1309;
    public static final int MSG_CODE_GET_ACCESS_URL_FILE_NOT_EXIST = 1310;

    /**
     * The message notice pairs and the room notes pair put failure first, then success, except for
     * the sync-last-session pairs, 1315 to 1318.
     */
    public static final int MSG_CODE_UPDATE_MESSAGE_NOTICE_FAIL = 1311;
    public static final int MSG_CODE_UPDATE_MESSAGE_NOTICE_SUCCESS = 1312;
    public static final int MSG_CODE_QUERY_MESSAGE_NOTICE_FAIL = 1313;
    public static final int MSG_CODE_QUERY_MESSAGE_NOTICE_SUCCESS = 1314;
    public static final int MSG_CODE_QUERY_SYNC_LAST_SESSION_SUCCESS = 1315;
    public static final int MSG_CODE_QUERY_SYNC_LAST_SESSION_FAIL = 1316;
    public static final int MSG_CODE_UPDATE_SYNC_LAST_SESSION_SUCCESS = 1317;
    public static final int MSG_CODE_UPDATE_SYNC_LAST_SESSION_FAIL = 1318;
    public static final int MSG_CODE_CHANGE_ROOM_NOTES_SUCCESS = 1319;
    public static final int MSG_CODE_CHANGE_ROOM_NOTES_FAIL = 1320;
    /**
     * 1321 reports that the maximum number of users has been reached.
     */
    public static final int MSG_CODE_ALREADY_REACHED_MAX_USER = 1321;

    //无可用直播间提示
    public static final int MSG_CODE_GET_AVAILABLE_ROOMS = 929;
    /**
     * 获取房间公告已读人列表
     */
    public static final int MSG_CODE_GET_ROOM_NOTICE_READERS_REQ_SUCCESS = 1560;
    /**
     * Notice readers and notices by id are pairs at 1560 and 1561 and at 1562 and 1563, both
     * success first.
     */
    public static final int MSG_CODE_GET_ROOM_NOTICE_READERS_REQ_FAIL = 1561;

    /**
     * 根据id集合获取公告详情
     */
    public static final int MSG_CODE_GET_ROOM_NOTICES_BY_IDS_SUCCESS = 1562;
    public static final int MSG_CODE_GET_ROOM_NOTICES_BY_IDS_FAIL = 1563;

    /**
     * 1076 fills the gap between the pre-meeting codes 1075 and 1077 even though it is declared
     * here.
     */
    public static final int MSG_CODE_GET_LAST_ROOM_NOTICE= 1076;
    //群待办
    public static final int MSG_CODE_CREATE_ROOM_TO_DO_FAIL = 1550;
    /**
     * Room to-do create, update, remove and complete each put failure one below success, from 1550
     * to 1557.
     */
    public static final int MSG_CODE_CREATE_ROOM_TO_DO_SUCCESS = 1551;
    public static final int MSG_CODE_UPDATE_ROOM_TO_DO_FAIL = 1552;
    public static final int MSG_CODE_UPDATE_ROOM_TO_DO_SUCCESS = 1553;
    public static final int MSG_CODE_REMOVE_ROOM_TO_DO_FAIL = 1554;
    public static final int MSG_CODE_REMOVE_ROOM_TO_DO_SUCCESS = 1555;
    public static final int MSG_CODE_COMPLETE_ROOM_TO_DO_FAIL = 1556;
    public static final int MSG_CODE_COMPLETE_ROOM_TO_DO_SUCCESS = 1557;

    /**
     * To-do list loading reverses the parity of the pairs above: failure is 1558 and success 1559.
     */
    public static final int MSG_CODE_GET_ROOM_TO_DO_LIST_SUCCESS = 1559;
    public static final int MSG_CODE_GET_ROOM_TO_DO_LIST_FAIL = 1558;

    /**
     * 1417 and the short video codes from 1414 to 1418 are declared out of order among themselves.
     */
    public static final int MSG_CODE_NOT_LATEST_VERSION_ERROR= 1417;

    public static final int MSG_CODE_SHORT_VIDEO_PLAY_STATE_PREPARED = 1414;
    public static final int MSG_CODE_SHORT_VIDEO_PLAY_ERROR = 1415;
    public static final int MSG_CODE_SHORT_VIDEO_UPDATE_PROGRESS = 1416;
    public static final int MSG_CODE_SOURCE_MISMATCH= 1418;

    /**
     * 1420 and 1419 are declared in reverse order.
     */
    public static final int MSG_CODE_MEETING_ROOMKEY_NOT_EXIST = 1420;
    public static final int MSG_CODE_CURRENT_MEETING_IN_PROGRESS = 1419;

    public static final int MSG_CODE_GET_CONFIG_SHOW_MEDALS_SUCCESS = 1421;
    public static final int MSG_CODE_GET_CONFIG_SHOW_MEDALS_FAIL = 1422;
    /**
     * All-medals loading is reversed against the show-medals pair above: success is 1424 and
     * failure 1423.
     */
    public static final int MSG_CODE_GET_ALL_MEDALS_BY_PAGE_SUCCESS = 1424;
    public static final int MSG_CODE_GET_ALL_MEDALS_BY_PAGE_FAIL = 1423;
    /**
     * 1425, 1426 and 1429 are single result codes for local workbench reads.
     */
    public static final int MSG_CODE_WORKBENCH_GET_LOCAL_APPS_RESULT = 1425;
    public static final int MSG_CODE_WORKBENCH_GET_TAB_APPS_RESULT = 1426;
    /**
     * Time table loading, meeting info by number, living room lists and open API lists are pairs
     * from 1427 to 1435.
     */
    public static final int MSG_CODE_GET_TIME_TABLE_BY_MEETING_FAIL = 1427;
    public static final int MSG_CODE_GET_TIME_TABLE_BY_MEETING_SUCCESS = 1428;
    public static final int MSG_CODE_WORKBENCH_GET_LOCAL_AI_RECOMMEND_RESULT = 1429;
    public static final int MSG_CODE_GET_MEETING_INFO_BY_NUMBER_FAIL = 1430;
    public static final int MSG_CODE_GET_MEETING_INFO_BY_NUMBER_SUCCESS = 1431;
    public static final int MSG_CODE_GET_LIST_LIVING_ROOM_FAIL = 1432;
    public static final int MSG_CODE_GET_LIST_LIVING_ROOM_SUCCESS = 1433;
    public static final int MSG_CODE_GET_CLIENT_OPEN_API_LIST_SUCCESS = 1434;
    public static final int MSG_CODE_GET_CLIENT_OPEN_API_LIST_FAIL = 1435;
    /**
     * The share screen invite, kick and reject codes start at 1450, so 1436 to 1449 are not used
     * here.
     */
    public static final int MSG_CODE_MEETING_INVITE_SHARE_SCREEN_REQ_SUCCESS = 1450;
    public static final int MSG_CODE_MEETING_INVITE_SHARE_SCREEN_REQ_FAIL = 1451;
    public static final int MSG_CODE_MEETING_KICK_SHARE_SCREEN_REQ_SUCCESS = 1452;
    public static final int MSG_CODE_MEETING_KICK_SHARE_SCREEN_REQ_FAIL = 1453;
    public static final int MSG_CODE_MEETING_REJECT_SHARE_SCREEN_REQ_SUCCESS = 1454;
    public static final int MSG_CODE_MEETING_REJECT_SHARE_SCREEN_REQ_FAIL = 1455;
    /**
     * Room member signatures report 1456 or 1457.
     */
    public static final int MSG_CODE_GET_ROOM_MEMBER_SIGNATURE_SUCCESS = 1456;
    public static final int MSG_CODE_GET_ROOM_MEMBER_SIGNATURE_FAIL = 1457;
    /**
     * 1413 belongs to the video run from 1400 to 1418, although it is declared after 1457.
     */
    public static final int MSG_CODE_VIDEO_BUFFERING_START = 1413;
    /**
     * The praise, view and video list codes take 1400 to 1412. The praise query pair, 1409 and
     * 1410, is declared after the view report pair, 1411 and 1412.
     */
    public static final int MSG_CODE_PRAISE_DO_SUCCESS = 1400;
    public static final int MSG_CODE_PRAISE_DO_FAIL = 1401;
    public static final int MSG_CODE_PRAISE_CANCEL_SUCCESS = 1402;
    public static final int MSG_CODE_PRAISE_CANCEL_FAIL = 1403;
    public static final int MSG_CODE_VIEW_QUERY_SUCCESS = 1404;
    public static final int MSG_CODE_VIEW_QUERY_FAIL = 1405;
    public static final int MSG_CODE_GET_VIDEO_LIST_SUCCESS = 1406;
    public static final int MSG_CODE_GET_VIDEO_LIST_FAIL = 1407;
    /**
     * 1408 is a third outcome, a network error, for loading the video list.
     */
    public static final int MSG_CODE_GET_VIDEO_LIST_NETWORK_ERROR = 1408;
    public static final int MSG_CODE_VIEW_REPORT_SUCCESS = 1411;
    public static final int MSG_CODE_VIEW_REPORT_FAIL = 1412;
    public static final int MSG_CODE_PRAISE_QUERY_SUCCESS = 1409;
    public static final int MSG_CODE_PRAISE_QUERY_FAIL = 1410;

    /**
     * 获取用户手机号
     */
    public static final int MSG_CODE_GET_USER_MOBILE_SUCCESS = 1581;
    /**
     * The codes from here to 1597 mostly put failure one below success, in reversed declaration
     * order. Read the value, not the position, before adding a neighbour.
     */
    public static final int MSG_CODE_GET_USER_MOBILE_FAIL = 1580;
    public static final int MSG_CODE_GET_ROOM_OFFLINE_MEMBERS_SUCCESS = 1575;
    /**
     * Offline member loading reports 1575 for success and 1574 for failure.
     */
    public static final int MSG_CODE_GET_ROOM_OFFLINE_MEMBERS_FAIL = 1574;

    //修改群类型
    public static final int MSG_CODE_CHANGE_ROOM_GROUP_TYPE_SUCCESS = 1573;
    /**
     * Room group type change pairs success 1573 with a network error at 1572.
     */
    public static final int MSG_CODE_CHANGE_ROOM_GROUP_TYPE_NETWORK_ERROR = 1572;

    /**
     * 短视频
     */
    public static final int MSG_CODE_SHORT_VIDEO_VERSION_LATEST_SUCCESS = 1570;
    /**
     * The short video version pair differs from its neighbours: success is 1570 and failure 1571.
     */
    public static final int MSG_CODE_SHORT_VIDEO_VERSION_LATEST_FAIL = 1571;

    public static final int MSG_CODE_GET_FILE_RECEIVED_USERS_SUCCESS = 1577;
    /**
     * File received users and large room file received users are reversed pairs: 1576 and 1577,
     * then 1578 and 1579.
     */
    public static final int MSG_CODE_GET_FILE_RECEIVED_USERS_FAIL = 1576;
    public static final int MSG_CODE_GET_LARGE_ROOM_FILE_RECEIVED_USERS_SUCCESS = 1579;
    public static final int MSG_CODE_GET_LARGE_ROOM_FILE_RECEIVED_USERS_FAIL = 1578;

    /**
     * 逆地理编码
     */
    public static final int MSG_CODE_GET_REVE_GEO_CODING_SUCCESS = 1583;
    /**
     * Reverse geocoding reports 1583 for success and 1582 for failure.
     */
    public static final int MSG_CODE_GET_REVE_GEO_CODING_FAIL = 1582;

    /**
     * 卡片内容，成功
     */
    public static final int MSG_CODE_GET_CARD_CONTENT_SUCCESS = 1585;
    /**
     * Card content, card info list, business type list and max sequence list follow the same
     * layout from 1584 to 1591, failure first.
     */
    public static final int MSG_CODE_GET_CARD_CONTENT_FAIL = 1584;

    /**
     * 卡片信息列表
     */
    public static final int MSG_CODE_GET_CARD_INFO_LIST_SUCCESS = 1587;
    public static final int MSG_CODE_GET_CARD_INFO_LIST_FAIL = 1586;

    /**
     * 获取业务类型列表
     */
    public static final int MSG_CODE_GET_BUSINESS_TYPE_LIST_SUCCESS = 1589;
    public static final int MSG_CODE_GET_BUSINESS_TYPE_LIST_FAIL = 1588;

    /**
     * 获取最大序号列表
     */
    public static final int MSG_CODE_GET_MAX_SEQUENCE_LIST_SUCCESS = 1591;
    public static final int MSG_CODE_GET_MAX_SEQUENCE_LIST_FAIL = 1590;

    /**
     * 获取未读消息
     */
    public static final int MSG_CODE_GET_UNREAD_MESSAGE_SUCCESS = 1593;
    /**
     * Unread message loading reports 1593 for success and 1592 for failure.
     */
    public static final int MSG_CODE_GET_UNREAD_MESSAGE_FAIL = 1592;

    /**
     * 创建群报告
     */
    public static final int MSG_CODE_GROUP_REPORT_CREATE_SUCCESS = 1595;
    /**
     * Group report creation and group report length use 1594 to 1597, failure first.
     */
    public static final int MSG_CODE_GROUP_REPORT_CREATE_FAIL = 1594;

    /**
     * 获取群报告长度
     */
    public static final int MSG_CODE_GROUP_REPORT_GET_LENGTH_SUCCESS = 1597;
    public static final int MSG_CODE_GROUP_REPORT_GET_LENGTH_FAIL = 1596;

    /**
     * Toggling room copy and forward uses the triple 1598, 1599 and 1600, success first.
     */
    public static final int MSG_CODE_ENABLE_ROOM_COPY_FORWARD_SUCCESS = 1598;
    public static final int MSG_CODE_ENABLE_ROOM_COPY_FORWARD_FAILURE = 1599;
    public static final int MSG_CODE_ENABLE_ROOM_COPY_FORWARD_NETWORK_ERROR= 1600;

    /**
     * 1601 is a single result code for blog praise.
     */
    public static final int MSG_CODE_BLOG_PRAISE_THUMBS_RESULT = 1601;

    /**
     * The blog pairs from 1602 to 1615 put failure one below success.
     */
    public static final int MSG_CODE_GET_BLOG_MY_INFO_SUCCESS = 1603;
    public static final int MSG_CODE_GET_BLOG_MY_INFO_FAIL = 1602;

    public static final int MSG_CODE_BLOG_FOLLOW_SUCCESS = 1605;
    public static final int MSG_CODE_BLOG_FOLLOW_FAIL = 1604;

    public static final int MSG_CODE_BLOG_GET_MY_COMMENT_LIST_SUCCESS = 1607;
    public static final int MSG_CODE_BLOG_GET_MY_COMMENT_LIST_FAIL = 1606;

    public static final int MSG_CODE_BLOG_GET_MY_PRAISE_LIST_SUCCESS = 1609;
    public static final int MSG_CODE_BLOG_GET_MY_PRAISE_LIST_FAIL = 1608;

    public static final int MSG_CODE_BLOG_GET_MY_STATUS_LIST_SUCCESS = 1611;
    public static final int MSG_CODE_BLOG_GET_MY_STATUS_LIST_FAIL = 1610;

    public static final int MSG_CODE_BLOG_GET_TOPIC_INFO_SUCCESS = 1613;
    public static final int MSG_CODE_BLOG_GET_TOPIC_INFO_FAIL = 1612;

    public static final int MSG_CODE_BLOG_GET_FOLLOWER_LIST_SUCCESS = 1615;
    public static final int MSG_CODE_BLOG_GET_FOLLOWER_LIST_FAIL = 1614;

    /**
     * Pairs with MSG_AI_CREATE_NEW_SESSION_FAIL (1616), one below it.
     */
    public static final int MSG_AI_CREATE_NEW_SESSION_FAIL_SUCCESS = 1617;
    public static final int MSG_AI_CREATE_NEW_SESSION_FAIL = 1616;

    /**
     * The work card comment pairs from 1618 to 1625 and the tab unread count pair, 1626 and 1627,
     * lack the MSG_CODE_ prefix.
     */
    public static final int MSG_GET_WORK_CARD_COMMENT_LIST_SUCCESS = 1619;
    public static final int MSG_GET_WORK_CARD_COMMENT_LIST_FAIL = 1618;

    public static final int MSG_GET_MORE_WORK_CARD_COMMENT_LIST_SUCCESS = 1621;
    public static final int MSG_GET_MORE_WORK_CARD_COMMENT_LIST_FAIL = 1620;

    public static final int MSG_ADD_WORK_CARD_COMMENT_SUCCESS = 1623;
    public static final int MSG_ADD_WORK_CARD_COMMENT_FAIL = 1622;

    public static final int MSG_DELETE_WORK_CARD_COMMENT_SUCCESS = 1625;
    public static final int MSG_DELETE_WORK_CARD_COMMENT_FAIL = 1624;

    public static final int MSG_GET_YQ_TAB_UNREAD_COUNT_SUCCESS = 1627;
    public static final int MSG_GET_YQ_TAB_UNREAD_COUNT_FAIL = 1626;

    /**
     * The work report and work task pairs from 1628 to 1645 put failure one below success.
     */
    public static final int MSG_CODE_GET_WORK_REPORT_MESSAGE_SUCCESS = 1629;
    public static final int MSG_CODE_GET_WORK_REPORT_MESSAGE_FAIL = 1628;

    public static final int MSG_CODE_GET_WORK_REPORT_SUCCESS = 1631;
    public static final int MSG_CODE_GET_WORK_REPORT_FAIL = 1630;

    public static final int MSG_CODE_CREATE_WORK_TASK_SUCCESS = 1633;
    public static final int MSG_CODE_CREATE_WORK_TASK_FAIL = 1632;

    public static final int MSG_CODE_GET_WORK_TASK_SUCCESS = 1635;
    public static final int MSG_CODE_GET_WORK_TASK_FAIL = 1634;

    public static final int MSG_CODE_DELETE_WORK_TASK_SUCCESS = 1637;
    public static final int MSG_CODE_DELETE_WORK_TASK_FAIL = 1636;

    public static final int MSG_CODE_COMPLETE_WORK_TASK_SUCCESS = 1639;
    public static final int MSG_CODE_COMPLETE_WORK_TASK_FAIL = 1638;

    public static final int MSG_CODE_ADD_WORK_TASK_COMMENT_SUCCESS = 1641;
    public static final int MSG_CODE_ADD_WORK_TASK_COMMENT_FAIL = 1640;

    public static final int MSG_CODE_FOLLOW_WORK_TASK_SUCCESS = 1643;
    public static final int MSG_CODE_FOLLOW_WORK_TASK_FAIL = 1642;

    public static final int MSG_CODE_CLAIM_WORK_TASK_SUCCESS = 1645;
    public static final int MSG_CODE_CLAIM_WORK_TASK_FAIL = 1644;

    /**
     * This last pair puts success at 1646, below failure at 1647, the opposite of the pairs just
     * above.
     */
    public static final int MSG_CODE_GET_DEEP_SEEK_URL_SUCCESS = 1646;
    public static final int MSG_CODE_GET_DEEP_SEEK_URL_FAIL = 1647;

    //直播间开始检测网络
    public static final int MSG_CODE_LIVE_ROOM_START_DETECTION_NETWORK = 927;

    /**
     * 所需要的request code
     */
    public static final int REQUEST_CODE_DEFAULT = 1000;
    /* 	获取头像图片 */
    public static final int REQUEST_CODE_GET_IMAGE = 1001;
    /**
     * 地理位置
     */
    // 请求定位
    public static final int REQUEST_CODE_LOCATE = 1002;
    /**
     * 文件
     */
    // 发送 、选择文件
    public static final int REQUEST_CODE_FILE = 1003;
    // 查看文件
    public static final int REQUEST_CODE_FILE_CHOOSER = 1045;

    /**
     * The request code is returned with the result in onActivityResult, so each screen that starts
     * several activities needs distinct codes to route results. 1005 is declared here before 1004.
     */
    public static final int REQUEST_CODE_ROOM_TOPIC = 1005;
    /**
     * Vote-related screens use four request codes: 1004 here, 1026 to insert a vote, 1069 to
     * create one and 1070 for vote detail. A handler that checks only one misses results from the
     * others.
     */
    public static final int REQUEST_CODE_VOTE = 1004;

    //语音识别结果编辑
    public static final int REQUEST_CODE_ASR_EDIT = 1048;
    /**
     * Dial test service and privacy screens use 1103 and 1104, values that are also message codes
     * in the duu group. Keep the two families in separate checks.
     */
    public static final int REQUEST_CODE_DIAL_TEST_SERVICE = 1103;
    public static final int REQUEST_CODE_DIAL_TEST_PRIVACY = 1104;

    /**
     * Member selection from a room returns under 1060, editing one's own name under 1061.
     */
    public static final int REQUEST_CODE_ROOM_MEMBERS_SELECT = 1060;
    public static final int REQUEST_CODE_EDIT_MY_NAME = 1061;

    /**
     * REQUEST_CODE_CLOSE (1077) and RESULT_CODE_CLOSE (1208) share a name pattern but belong to
     * different families and values.
     */
    public static final int REQUEST_CODE_CLOSE = 1077;
    public static final int REQUEST_CODE_WORKBENCH_APP_SEARCH = 1090;
    public static final int REQUEST_CODE_ORG_SELECT_CONTACT = 1037;

    /**
     * Location has two request codes, 1002 for REQUEST_CODE_LOCATE and 1028 here, so a result
     * handler must check the one its screen actually passed.
     */
    public static final int REQUEST_CODE_LOCATE_CODE = 1028;
    /**
     * Inserting a vote (1026) and a topic (1025) are declared in descending order.
     */
    public static final int REQUEST_CODE_INSERT_VOTE = 1026;
    public static final int REQUEST_CODE_INSERT_TOPIC = 1025;
    /**
     * Adding an office location uses 1054. Getting and updating locations use 1053 and 1055
     * further down.
     */
    public static final int REQUEST_CODE_ADD_OFFICE_LOCATION = 1054;

    /*会话组*/
    public static final int REQUEST_CODE_ADD_SESSION = 1072;
    /**
     * 打开界面
     */
    /*虚拟组界面请求码*/
    public static final int REQUEST_CODE_VIRTUAL_TEAM_SETTING = 1043;
    /**
     * Vote detail uses 1070 and single-choice contact selection 1068.
     */
    public static final int REQUEST_CODE_VOTE_DETAIL = 1070;
    public static final int REQUEST_CODE_SINGLE_CHOICE_CONTACT = 1068;
    /*会话组管理*/
    public static final int REQUEST_CODE_SESSION_GROUP_MANAGER = 1031;
    /**
     * 1109 opens a session. Its neighbour in value, 1110, views a QR code.
     */
    public static final int REQUEST_CODE_JUMP_TO_SESSION = 1109;
    /**
     * 查看图片及多媒体
     */
    public static final int REQUEST_CODE_IMAGE_VIEW = 1017;
    //选择图片
    public static final int REQUEST_CODE_PICTURE_PICK = 1082;

    /**
     * Friend selection returns under 1058.
     */
    public static final int REQUEST_CODE_FRIENDS_SELECT = 1058;
    /**
     * 拉起调用系统界面
     */
    //打开选择系统图库的请求码
    public static final int REQUEST_CODE_GALLERY = 1014;

    /**
     * 通讯录
     */
    // 查询联系人 、联系人选择
    public static final int REQUEST_CODE_SELECT_CONTACTS = 1013;

    //系统相机或者图库
    public static final int REQUEST_CODE_GET_IMAGE_VIDEO = 1116;

    /**
     * This run fills the values between the grouped request codes above, from 1006 to 1115. Before
     * adding a code, check both parts of the list for the value.
     */
    public static final int REQUEST_CODE_AGENT_COMMENT_EDIT = 1006;
    public static final int REQUEST_CODE_SIGN_EDIT = 1007;
    public static final int REQUEST_CODE_WORKPLACE_EDIT = 1008;
    /**
     * The camera-related codes are 1009 for an image, 1010 for its preview, 1015 for the camera
     * and 1066 for the camera picker. Gallery picking likewise splits into 1014 and 1065.
     */
    public static final int REQUEST_CODE_CAMERA_IMAGE = 1009;
    public static final int REQUEST_CODE_CAMERA_IMAGE_PREVIEW = 1010;
    public static final int REQUEST_CODE_BURN_AFTER_READ = 1011;
    public static final int REQUEST_CODE_SEND_VCARD = 1012;
    public static final int REQUEST_CODE_CAMERA = 1015;
    public static final int REQUEST_CODE_CROP = 1016;
    public static final int REQUEST_CODE_ORG = 1018;
    public static final int REQUEST_CODE_SELECT_MEMBER_JOIN_ROOM = 1019;
    /**
     * The permission and settings screens use 1020 to 1023.
     */
    public static final int REQUEST_CODE_PERMISSION = 1020;
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 1021;
    public static final int REQUEST_CODE_WRITE_SETTINGS_PERMISSION = 1022;
    public static final int REQUEST_CODE_APPLICATION_DETAILS = 1023;
    public static final int REQUEST_CODE_NOTIFY_SOMEONE = 1024;
    public static final int REQUEST_CODE_CANCEL_SEND_DYNAMIC_STATE = 1027;
    /**
     * Room creation returns under 1030, while REQUEST_CODE_SELECT_MEMBER_JOIN_ROOM uses 1019.
     */
    public static final int REQUEST_CODE_CREATE_ROOM = 1030;
    public static final int REQUEST_CODE_PARENT_ORG_NAME = 1032;
    public static final int REQUEST_CODE_ORG_ADMINS = 1033;
    public static final int REQUEST_CODE_MODIFY_COMPANY_NAME = 1034;
    public static final int REQUEST_CODE_TRANSFER_AUTHORITY = 1035;
    public static final int REQUEST_CODE_GENDER = 1036;
    public static final int REQUEST_CODE_ORG_SELECT_LEADER = 1038;
    public static final int REQUEST_CODE_SELECT_ORG = 1039;
    public static final int REQUEST_CODE_ORG_EDIT_EMP = 1040;
    public static final int REQUEST_CODE_SELECT_ORGANIZATION_CONTACTS = 1041;
    public static final int REQUEST_CODE_SELECT_SEARCH_RESULT = 1042;
    /**
     * File selection uses 1044, besides REQUEST_CODE_FILE (1003), REQUEST_CODE_FILE_CHOOSER (1045)
     * and 1062 for downloaded files.
     */
    public static final int REQUEST_CODE_SELECT_FILE = 1044;
    public static final int REQUEST_CODE_UNBIND_SOP = 1046;
    public static final int REQUEST_CODE_SELECT_MEMBER_FOR_NETWORK_MEETING = 1047;
    public static final int REQUEST_CODE_SELECT_MEMBER_FOR_ADD_ADMIN = 1049;
    public static final int REQUEST_CODE_VERIFY_PHONE = 1050;
    public static final int REQUEST_CODE_ADD_CHAT_DISABLE_MEMBERS = 1051;
    public static final int REQUEST_CODE_ADD_CHAT_ENABLE_MEMBERS = 1052;
    public static final int REQUEST_CODE_GET_OFFICE_LOCATION = 1053;
    public static final int REQUEST_CODE_UPDATE_OFFICE_LOCATION = 1055;
    public static final int REQUEST_CODE_GET_FAVORITE = 1056;
    public static final int REQUEST_CODE_ORG_SELECT = 1057;
    public static final int REQUEST_CODE_SELECT_DOWNLOADED_FILE = 1062;
    public static final int REQUEST_CODE_EDIT_REMARK = 1064;
    /**
     * The gallery and camera pickers use 1065 and 1066, distinct from REQUEST_CODE_GALLERY (1014)
     * and REQUEST_CODE_CAMERA (1015).
     */
    public static final int REQUEST_CODE_GALLERY_PICKER = 1065;
    public static final int REQUEST_CODE_CAMERA_PICKER = 1066;
    public static final int REQUEST_CODE_SCAN = 1067;
    public static final int REQUEST_CODE_CREATE_VOTE = 1069;
    public static final int REQUEST_CODE_SELECT_MEMBER = 1071;
    public static final int REQUEST_CODE_NOTICE_UPDATE = 1073;
    /**
     * Staff, room, and staff-and-room selection are three codes, 1074 to 1076, so a combined
     * picker must report under the code it was started with.
     */
    public static final int REQUEST_CODE_SELECT_STAFF = 1074;
    public static final int REQUEST_CODE_SELECT_ROOM = 1075;
    public static final int REQUEST_CODE_SELECT_STAFF_AND_ROOM = 1076;
    public static final int REQUEST_CODE_ROOM_TOPIC_SESSION = 1078;
    public static final int REQUEST_CODE_COMPANY_SCALE = 1079;
    public static final int REQUEST_CODE_COMPANY_LOCATION = 1080;
    public static final int REQUEST_CODE_COMPANY_INDUSTRY = 1081;
    public static final int REQUEST_CODE_EDIT_INFO = 1083;
    public static final int REQUEST_CODE_SN_CLOUD_FILE_VIEW = 1084;
    public static final int REQUEST_CODE_FAVORITE_LIST_DETAILS = 1085;
    public static final int REQUEST_CODE_SELECT_SEARCH_TOPIC = 1086;
    public static final int REQUEST_CODE_FORUM_LIST_DETAILS = 1087;
    public static final int REQUEST_CODE_EDIT_PICTURE = 1088;
    public static final int REQUEST_CODE_DYNAMIC_STATE_LIST_DETAILS = 1089;
    public static final int REQUEST_CODE_LARGE_ROOM_SEARCH_MEMBER = 1091;
    public static final int REQUEST_CODE_UNBIND_E_COMMERCE = 1092;
    public static final int REQUEST_CODE_DELETE_MEMBER = 1093;
    public static final int REQUEST_CODE_CHOOSE_PHONE_CONTACTS = 1094;
    public static final int REQUEST_CODE_AGREE_PRIVACY = 1095;
    public static final int REQUEST_CODE_SELECT_MEMBER_FOR_JS = 1096;
    public static final int REQUEST_CODE_START_SHARE_SCREEN = 1097;
    public static final int REQUEST_CODE_REQ_REMOTE_HELP = 1098;
    public static final int REQUEST_CODE_MEETING_SETTING = 1099;
    /**
     * Forwarding a message returns under 1100. The message family also has its own codes near this
     * value, which are unrelated.
     */
    public static final int REQUEST_CODE_FORWARD_MSG = 1100;
    public static final int REQUEST_CODE_WORKBENCH_POPULAR_APPS = 1101;
    public static final int REQUEST_CODE_ROOM_INFO_MANAGER = 1102;
    public static final int REQUEST_CODE_UPLOAD_GROUP_DOCUMENT = 1105;
    public static final int REQUEST_CODE_SELECT_MEMBER_FROM_GROUP_CHAT = 1106;
    public static final int REQUEST_CODE_SHOW_MEDAL_WALL = 1107;
    public static final int REQUEST_CODE_JUMP_TO_USER_INFO = 1108;
    public static final int REQUEST_CODE_VIEW_QR_CODE = 1110;
    public static final int REQUEST_CODE_SHARE_TO_CHAT = 1111;
    public static final int REQUEST_CODE_FEEDBACK_LOG = 1112;
    public static final int REQUEST_CODE_TO_TODO_RECEIVER = 1113;
    public static final int REQUEST_CODE_TO_TODO_DETAIL = 1114;
    /**
     * 1115 is the highest of this run. 1116 is taken by REQUEST_CODE_GET_IMAGE_VIDEO, declared
     * above.
     */
    public static final int REQUEST_CODE_ADD_FRIENDS = 1115;

    /**
     * 结果码标识
     */
    public final static int RESULT_CODE_DEFAULT = 1200;
    /**
     * All result codes are positive and above 1, so they never equal Activity.RESULT_OK (-1) or
     * RESULT_CANCELED (0). A caller that checks only RESULT_OK ignores every one of them.
     */
    public static final int RESULT_CODE_VERIFY_PHONE_SUCCESS = 1201;

    /**
     * The result codes are not declared in value order. 1212, 1215 and 1208 appear here, and 1202,
     * 1203, 1211 and 1214 are not taken by any result code in this class.
     */
    public static final int RESULT_CODE_CLOSE_SUCCESS = 1212;
    public static final int RESULT_CODE_CHANGE_SUCCESS = 1215;
    public static final int RESULT_CODE_CLOSE = 1208;
    /**
     * 打开新界面，跳转过去后返回的数据
     */
    public static final int RESULT_CODE_GET_SELECTION = 1209;
    /**
     * 1209 and 1210 both return a selection. The cloud variant has its own value, so a handler
     * must name which one it expects.
     */
    public static final int RESULT_CODE_SNCLOUD_GET_SELECTION = 1210;

    /**
     * 传递返回结果信息
     */
    public static final int RESULT_CODE_SMS_CODE_ERROR = 1217;
    /**
     * 1217 and 1216 are declared in reverse order, and 1218 further down extends the same
     * phone-change results.
     */
    public static final int RESULT_CODE_NUMBER_REGISTERED = 1216;

    /**
     * The company setting results for address, scale and industry are 1204 to 1206. Their request
     * codes are 1080, 1079 and 1081, declared in a different order.
     */
    public static final int RESULT_CODE_COMPANY_SET_ADDRESS = 1204;
    public static final int RESULT_CODE_COMPANY_SET_SCALE = 1205;
    public static final int RESULT_CODE_COMPANY_SET_INDUSTRY = 1206;
    public static final int RESULT_CODE_UPDATE_VCARD_SUCCESS = 1207;
    public static final int RESULT_CODE_CONFIRM_DELETE = 1213;
    public static final int RESULT_CODE_PERSONAL_CHANGE_NOT_ALLOWED = 1218;
    /**
     * RESULT_CODE_REQUEST_OK is 1219, not Activity.RESULT_OK. A check against one does not match
     * the other.
     */
    public static final int RESULT_CODE_REQUEST_OK = 1219;
    public static final int RESULT_CODE_SN_CLOUD_FILE_FORWARD = 1220;
    public static final int RESULT_CODE_SN_CLOUD_FILE_DELETE = 1221;
    public static final int RESULT_CODE_DATA_NOT_CONFIRM = 1222;
    public static final int RESULT_CODE_CHANGE_AUTHORITY_SUCCESS = 1223;
    /**
     * 1224 is the highest result code here.
     */
    public static final int RESULT_CODE_WORK_REPORT_SELECT_MEMBER = 1224;

    /**
     * 漂亮的执行startActivityForResult，启动别的包的Activity
     *
     * @param fragment
     * @param intent
     * @param requestCode
     * @return
     */
    public static boolean startActivityForResultSafely(
            Fragment fragment, Intent intent, int requestCode) {
        // Delegates to the fragment, so any result comes back to that fragment's onActivityResult
        // with the same requestCode. Only the two launch exceptions below are caught. A null
        // fragment throws NullPointerException here, and other runtime exceptions reach the
        // caller.
        try {
            fragment.startActivityForResult(intent, requestCode);
            // A return of true means only that the framework accepted the launch. Whether a result
            // arrives, and with which result code, depends on the started activity.
            return true;
        } catch (ActivityNotFoundException e) {
            // This exception is thrown when no installed activity can handle the intent, for
            // example an implicit intent whose action no app declares.
            LogX.e(TAG, e);
            // The toast is built from the application context obtained from SnApp, so it does not
            // depend on the fragment still being attached.
            Toast.makeText(SnApp.getAppContext(), R.string.activity_not_found, Toast.LENGTH_SHORT)
                    .show();
            // A return of false means no activity was started, so no onActivityResult will follow
            // for this requestCode.
            return false;
        } catch (SecurityException e) {
            // Permission Denial: starting Intent ...
            // not exported from uid ...
            LogX.e(TAG, e);
            // A refused launch, such as a target that is not exported or is guarded by a
            // permission, is handled the same way but with its own message string.
            Toast.makeText(SnApp.getAppContext(), R.string.no_launching_security,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 漂亮的执行startActivity，启动别的包的Activity
     *
     * @param context 上下文
     * @param intent  解析意图
     * @return
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // 活动未在某个 Activity 的上下文中启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The addFlags call above changes the caller's Intent object itself, so the flag stays set
        // if the caller reuses it. With NEW_TASK set, a non-Activity context such as an
        // application context can start the activity.
        try {
            // There is no request code and no result; use startActivityForResultSafely when a
            // result is needed.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogX.e(TAG, e);
            // The toast uses the caller's context and is shown from inside the catch block. If the
            // calling thread has no Looper, Toast.makeText throws, and that exception is not
            // caught here.
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        } catch (SecurityException e) {
            // Permission Denial: starting Intent ...
            // not exported from uid ...
            LogX.e(TAG, e);
            // Same handling for a refused launch, with the no-launching-security message.
            Toast.makeText(context, R.string.no_launching_security, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 启动SNMessenger的HomeActivity
     *
     * @param context
     */
    public static void startHomeActivityNewTask(final Context context) {
        // The single-argument form always clears the existing task, so every activity already in
        // it is finished and HomeActivity becomes its only entry.
        startHomeActivityNewTask(context, true);
    }

    /**
     * Passing false keeps the target task's existing activities. If a task for HomeActivity
     * already exists, the framework may bring it forward as it was instead of starting a fresh
     * HomeActivity.
     */
    public static void startHomeActivityNewTask(final Context context,
            final boolean clearTask) {
        // The intent names HomeActivity explicitly, so it does not depend on resolving an implicit
        // action.
        Intent intent = new Intent(context, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK
        //   If set in conjunction with FLAG_ACTIVITY_NEW_TASK, any existing task
        //   that would be associated with the activity is cleared before the
        //   activity is started.  That is, the activity becomes the new root
        //   of an otherwise empty task, and any old activities are finished.
        //   This can only be used in conjunction with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For example, with clearTask true and a chat screen open above HomeActivity in the same
        // task, the whole task is finished, chat screen included, and a new HomeActivity starts as
        // its root.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Unlike the safe helpers, this call has no try/catch, so an ActivityNotFoundException or
        // SecurityException here reaches the caller.
        context.startActivity(intent);
    }
}
