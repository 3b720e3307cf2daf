/*
 * Navigation helpers that build Intents and start the app's screens. Targets are chat sessions for
 * people, rooms, service accounts and agent channels, user and employee info pages, organization
 * views, service account details, and external viewers for downloaded files. Session targets are
 * resolved from jids or session ids through ProtocolUtils, and display names come from the room,
 * service and staff caches. Several session jumps copy the forward-message bundle from the calling
 * activity's intent, so a forward in progress carries into the opened chat. Methods that cast the
 * context to Activity need an Activity caller.
 */
package com.mivaro.snmessenger.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.MimeTypeUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SubmitOpenFileExternallyLogRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.memberinfor.ContactInfoActivity;
import com.mivaro.snmessenger.memberinfor.SaasStaffInfoActivity;
import com.mivaro.snmessenger.memberinfor.SearchFrdInforActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.organize.OrganizationActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.session.AgentSessionActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.UiUtils;

import java.io.File;

public final class Jumper {
	private static final String TAG = "Jumper";

	/**
	 * Opens the chat with the person, as jump2SessionActivity does.
	 */
	public static void skipToSessionActivity(Activity activity, SmallStaffBean friend) {
		jump2SessionActivity(activity, friend);
	}

	public static void jump2SessionActivity(Activity activity, SmallStaffBean friend) {
		// Passes -1 as the request code, which the next overload treats as a plain start with no
		// result expected.
		jump2SessionActivity(activity, friend, -1);
	}

	public static void jump2SessionActivity(Activity activity, SmallStaffBean friend, int requestCode) {
		// friend must be non-null. The session id is derived from its jid, and the shown name is
		// its display name.
		String jid = friend.getJid();
		String sid = ProtocolUtils.getSessionIdByJid(jid);
        Intent chatActivity = new Intent();
		chatActivity.setClass(activity, SessionActivity.class);
		chatActivity.putExtra(EventUtils.EXTRA_SESSION_NAME, friend.getDisplayName());
		chatActivity.putExtra("sid", sid);
		chatActivity.putExtra(EventUtils.EXTRA_JID, jid);
		// 转发消息的bundle
		Bundle bundle = activity.getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG);
		// Copies any forward-message bundle from the calling activity's intent into the chat
		// intent.
		if (bundle != null) {
			chatActivity.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
		}
		// -1 means no result is wanted. Any other code starts the chat for a result delivered back
		// to activity.
		if (requestCode == -1) {
			activity.startActivity(chatActivity);
		} else {
			activity.startActivityForResult(chatActivity, requestCode);
		}
	}

	/**
	 * Opens the chat with the person of this jid, named as the cached vcard names them.
	 */
	public static void jump2SessionActivity(Activity activity, String jid) {
		SmallStaffBean friend = SmallStaffCache.get(jid);
		// A jid missing from the staff cache still opens the chat, with an empty name.
		jump2SessionActivity(activity, friend == null ? "" : friend.getDisplayName(), jid);
	}

	/**
	 * Opens the chat with the person of this jid under the given name, as the SmallStaffBean
	 * form does.
	 */
	public static void jump2SessionActivity(Activity activity, String displayName, String jid) {
		Intent chatActivity = new Intent();
		chatActivity.setClass(activity, SessionActivity.class);
		chatActivity.putExtra(EventUtils.EXTRA_SESSION_NAME, displayName);
		// Unlike the bean form, this one always uses startActivity, so no result comes back.
		chatActivity.putExtra("sid", ProtocolUtils.getSessionIdByJid(jid));
		chatActivity.putExtra(EventUtils.EXTRA_JID, jid);
		// 转发消息的bundle
		Bundle bundle = activity.getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG);
		if (bundle != null) {
			chatActivity.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
		}
		activity.startActivity(chatActivity);
	}

	/**
	 * 根据sessionId跳转至不同类型的聊天界面
	 * @param activity
	 * @param sessionId
	 */
	public static void jump2SessionActivity(Activity activity, String sessionId, long createTime) {
		jump2SessionActivity(activity, sessionId, createTime, false);
	}

	/**
	 * 根据sessionId跳转至不同类型的聊天界面
	 * @param activity
	 * @param sessionId    会话id
	 * @param createTime   会话时间戳
	 * @param backToHome   返回时是否回到首页
	 */
	public static void jump2SessionActivity(Activity activity, String sessionId, long createTime, boolean backToHome) {
		String jid = ProtocolUtils.getJidBySessionId(sessionId);
		// The session type picks the name source. Type 1 reads the room cache and falls back to
		// the default group name. Type 2 reads the service cache. Types 302 and 305 use fixed
		// string resources. Any other type reads the staff cache and leaves the name empty when
		// nothing is cached.
		int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
		String sessionName = "";
		if (1 == sessionType) {
			RoomBean roomBean = RoomCache.get(jid);
			if (roomBean != null) {
				sessionName = roomBean.getDisplayName();
			}
            if (TextUtils.isEmpty(sessionName)) {
                sessionName = UiUtils.DEFAULT_GROUP_NAME;
            }
		} else if (2 == sessionType) {
			ServiceBx serviceBxBean = ServiceCache.get(jid);
			if (serviceBxBean != null) {
				sessionName = serviceBxBean.getServiceBean().getName();
			}
		} else if (302 == sessionType) {
			sessionName = activity.getString(R.string.meeting_notice);
		} else if (305 == sessionType) {
			sessionName = activity.getString(R.string.live_announcement);
		} else {
			SmallStaffBean friendBean = SmallStaffCache.get(jid);
			if (friendBean != null) {
				sessionName = friendBean.getName();
			}
		}
		Intent intent = new Intent();
		intent.setClass(activity, SessionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EventUtils.EXTRA_SESSION_NAME, sessionName);
		intent.putExtra("sid", sessionId);
		intent.putExtra(EventUtils.EXTRA_SESSION_TIMESTAMP, createTime);
        intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, backToHome);
        // The jid goes under a key that depends on the type: the room id extra for type 1, the
        // service code extra for type 2, and the plain jid extra otherwise. A room session
        // therefore never sets EXTRA_JID.
        if (1 == sessionType) {
			intent.putExtra(EventUtils.EXTRA_ROOM_ID, jid);
		} else if (2 == sessionType) {
			intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, jid);
		} else {
			intent.putExtra(EventUtils.EXTRA_JID, jid);
		}
		// 转发消息的bundle
		Bundle bundle = activity.getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG);
		if (bundle != null) {
			intent.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 单聊，私聊，跳转至用户详情页
	 * @param jid 用户id
	 */
	public static void jump2UserInfoActivity(Context context, String jid) {
		// -1 means the info page starts without requesting a result.
		jump2UserInfoActivity(context, jid, -1);
	}

    /**
     * 单聊，私聊，跳转至用户详情页
     * @param jid 用户id
     */
    public static void jump2UserInfoActivity(Context context, String jid, int requestCode) {
		if (context == null) {
			return;
		}
        // Nothing starts for an empty jid, the literal string "null", the BEAN account node, a
        // room to-do id or a room notice id.
        if (!TextUtils.isEmpty(jid) && !TextUtils.equals("null", jid)
        		&& !TextUtils.equals(jid, SpecialContacts.BEAN_JID_NODE) 
				&& !ProtocolUtils.isRoomToDoId(jid) && !ProtocolUtils.isRoomNoticeId(jid)) {
            Intent intent = new Intent();
			// The user's own jid opens the self page with no friend jid extra. Other jids go to
			// ContactInfoActivity for a colleague who is a contact, StrangerInfoActivity for a
			// colleague who is not, and SaasStaffInfoActivity otherwise, each receiving the jid.
			if (ProtocolUtils.isMyJid(jid)) {
                intent.setClass(context, SelfInfoActivity.class);
            } else {
            	if (StaffUtils.isMyColleague(jid)) {
            		if (StaffUtils.isContact(jid)) {
                        intent.setClass(context, ContactInfoActivity.class);
                    } else {
                        intent.setClass(context, StrangerInfoActivity.class);
                    }
            	} else {
            		intent.setClass(context, SaasStaffInfoActivity.class);
            	}
            	intent.putExtra(EventUtils.EXTRA_FRIEND_JID, jid);
            }
			// A request code other than -1 casts the context to Activity, so callers passing a
			// code must pass an Activity.
			if (requestCode == -1) {
				context.startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}
        }
    }

    /**
     * 根据用户信息跳转到用户详情页
     * @param bean
     */
    public static void jump2UserInfoActivity(Context context, SmallStaffBean bean) {
        if (context == null || bean == null) {
            return;
        }

        String jid = bean.getJid();
        // Uses the same jid filters as the jid form except the room to-do and notice checks. It
        // classifies by the bean itself rather than by jid, and it never asks for a result.
        if (!TextUtils.isEmpty(jid) && !TextUtils.equals("null", jid)
        		&& !TextUtils.equals(jid, SpecialContacts.BEAN_JID_NODE)) {
            Intent intent = new Intent();
            if (ProtocolUtils.isMyJid(jid)) {
                intent.setClass(context, SelfInfoActivity.class);
                context.startActivity(intent);
            } else {
            	if (StaffUtils.isMyColleague(bean)) {
            		if (StaffUtils.isContact(bean)) {
            			intent.setClass(context, ContactInfoActivity.class);
				    } else {
				        intent.setClass(context, StrangerInfoActivity.class);
				    }
            	} else {
            		intent.setClass(context, SaasStaffInfoActivity.class);
            	}
                intent.putExtra(EventUtils.EXTRA_FRIEND_JID, jid);
                context.startActivity(intent);
            }
        }
    }

	/**
	 * Opens the employee info page for a contact that has no jid, so the page is filled from the
	 * entity itself: name and employee code (as the card id), the way the search result list
	 * opens it. A null context or entity starts nothing.
	 */
	public static void jump2EmployeeInfoActivity(Context context, ContactsEntity entity) {
		if (context == null || entity == null || entity.getStaff() == null) {
			return;
		}
		SmallStaffBean staff = entity.getStaff();
		Intent intent = new Intent(context, SearchFrdInforActivity.class);
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME", staff.getDisplayName());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_CARD_ID", staff.getEmployeeCode());
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
		// Android throws. An Activity context keeps the page in its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 根据群聊房间id,跳转至群聊会话界面
	 * @param context
	 * @param roomId
	 */
    public static void jump2GroupSessionActivity(Context context, String roomId){
		jump2GroupSessionActivity(context, roomId, false);
	}

	/**
	 * 根据群聊房间id,跳转至群聊会话界面
	 * @param context
	 * @param roomId
	 */
	public static void jump2GroupSessionActivity(Context context, String roomId, boolean backToHome){
		// An uncached room leaves the name null, so the session screen receives a null name extra.
		// Unlike jump2SessionActivity, no forward bundle is copied.
		RoomBean roomBean = RoomCache.get(roomId);
		String roomName = null;
        if (roomBean != null) {
        	roomName = roomBean.getDisplayName();
		}
		Intent intent = new Intent();
		intent.setClass(context, SessionActivity.class);       
		String sid = ProtocolUtils.getSessionIdByJid(roomId);
		intent.putExtra(EventUtils.EXTRA_SESSION_NAME, roomName);
        intent.putExtra(EventUtils.EXTRA_ROOM_ID, roomId);
        intent.putExtra("sid", sid);
        intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, backToHome);
        context.startActivity(intent);
	}

	/**
	 * 根据服务号编码,跳转至服务号详情界面
	 * @param context
	 * @param svrCode
	 */
	public static void jump2SvrCodeDetailActivity(Context context, String svrCode){
		Intent intent = new Intent();
		intent.setClass(context, ServiceNumberDetailActivity.class);       
		// The code is the only extra, under the same EXTRA_SERVICE_CODE key that service sessions
		// use in jump2SessionActivity.
		intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, svrCode);
		context.startActivity(intent);
	}

	/**
	 * 跳转至BEAN账号会话
	 * @param context
	 */
	public static void jump2BeanTeamSessionActivity(Context context){
		Intent intent = new Intent(context, SessionActivity.class);
		// The BEAN account node is handled like a service account. It goes under the service code
		// extra with a fixed display name, and its session id is derived from that node.
		String sessionId = ProtocolUtils.getSessionIdByJid(SpecialContacts.BEAN_JID_NODE);
		intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, SpecialContacts.BEAN_JID_NODE);
		intent.putExtra(EventUtils.EXTRA_SESSION_NAME, SpecialContacts.BEAN_ACCOUNT_NAME);
		intent.putExtra("sid", sessionId);

		// 转发消息的bundle
		Bundle bundle = ((Activity) context).getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG);
		// The context is cast to Activity to read the forward bundle, so this must be called with
		// an Activity.
		if (bundle != null) {
			intent.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
		}

		context.startActivity(intent);
	}
	
	/**
	 * 跳转至员工部门
	 * @param context
	 * @param locateType
	 * @param locateId
	 */
	public static void jump2OrganizationActivity(Context context, String locateType, String locateId) {
		Intent intent = new Intent();
		intent.setClass(context, OrganizationActivity.class);
		intent.putExtra(EventUtils.EXTRA_LOCATE_TYPE, locateType);
		intent.putExtra(EventUtils.EXTRA_LOCATE_ID, locateId);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至坐席客服会话界面
	 * @param context
	 */
	public static void jump2AgentSessionActivity(Context context, String channelId, boolean backToHome){
        // An empty channel id returns silently, while the work group variant below shows a toast
        // instead.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
		Intent intent = new Intent();
		intent.setClass(context, AgentSessionActivity.class);
		intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, backToHome);
		intent.putExtra(EventUtils.EXTRA_CHANNEL_ID, channelId);
		context.startActivity(intent);
	}

	/**
	 * 跳转至坐席客服会话界面
	 * @param context  上下文 
	 * @param channelId 通道id
	 * @param workGroupId 技能组id
	 */
	public static void jump2AgentWorkGroupSessionActivity(Context context, String channelId, String workGroupId){
        if (TextUtils.isEmpty(channelId)) {
            // Shows a toast and starts nothing when the channel id is empty. The work group id is
            // passed through even if empty, and no backToHome extra is set.
            Toast.makeText(context, R.string.customer_service_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
		Intent intent = new Intent();
		intent.setClass(context, AgentSessionActivity.class);
		intent.putExtra(EventUtils.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(EventUtils.EXTRA_WORKGROUP_ID, workGroupId);
		context.startActivity(intent);
	}
	
	/**
	 * 打开已存在文件
	 * @param filePath
	 */
	/**
	 * The path to pass on: "" for none.
	 */
	public static String nullPath(String path) {
		// Maps null to the empty string. Any other value, including an empty one, is returned
		// unchanged.
		return path == null ? "" : path;
	}

	public static void openDownloadFile(Context context, String filePath) {
		// Passes a null session type, so this form never submits the open log.
		openDownloadFile(context, filePath, null, null, 0, null);
	}

	/**
	 * 打开已存在文件
	 * @param context
	 * @param filePath
	 * @param sessionType 会话的类型
	 * @param fileTypeDesc 文件的类型
	 * @param fileSize 文件大小
	 * @param remoteLogFileKey 文件标志
	 */
	public static void openDownloadFile(Context context, String filePath, String sessionType,
										String fileTypeDesc, long fileSize, String remoteLogFileKey) {
		// Only a null path is rejected here. A path is not checked for an existing file.
		if (filePath == null) {
			Toast.makeText(context, R.string.file_path_invalid, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		File file = new File(filePath);
		// The variable holds the mime type derived from the file name. It is passed with the file
		// to FileUtil.setDataAndTypeForIntent.
		String extension = MimeTypeUtils.fileName2MimeType(filePath);
		FileUtil.setDataAndTypeForIntent(intent, context, file, extension);
		// The intent is started from the application context, which requires
		// FLAG_ACTIVITY_NEW_TASK. EXCLUDE_FROM_RECENTS keeps the external viewer's task out of the
		// recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		try {
			SnApp.getAppContext().startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as no installed app handling the type, is logged and shown as a
			// toast, and no open log is submitted.
			LogX.e(TAG, e);
			Toast.makeText(context, R.string.system_open_file_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// 提交日志
		if (TextUtils.isEmpty(sessionType)) {
			return;
		}
		// Reached only when a session type was given. The log submission runs on the thread pool,
		// so the caller is not blocked by it.
		ThreadPoolManager.execute(new SubmitOpenFileExternallyLogRunnable(sessionType,
				fileTypeDesc, fileSize, remoteLogFileKey));
	}
	
	
}
