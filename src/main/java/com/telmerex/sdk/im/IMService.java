/*
 * Exposes group management and one-to-one and group message sending to callers, and relays
 * incoming messages to registered listeners on the Android main thread. Every request method first
 * checks that Connection reports a registered session, then calls the matching IMRequest method,
 * and turns the returned JSON into a result object, or into a failure result when parsing throws.
 * Incoming messages take the opposite path: onMessage posts the JSONObject to a handler bound to
 * the main looper, and that handler calls handleMsg. handleMsg picks a model class from the "type"
 * and "msgType" fields and passes the built object to each listener. The listener set is the only
 * state shared between callers of addIMListener, removeIMListener and the dispatch path.
 */
package com.telmerex.sdk.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.im.model.BaseChatGroupInfo;
import com.telmerex.sdk.im.model.BaseChatInfo;
import com.telmerex.sdk.im.model.BaseChatUserInfo;
import com.telmerex.sdk.im.model.ChatImageInfo;
import com.telmerex.sdk.im.model.ChatLocationInfo;
import com.telmerex.sdk.im.model.ChatTextInfo;
import com.telmerex.sdk.im.model.ChatVideoInfo;
import com.telmerex.sdk.im.model.ChatVoiceInfo;
import com.telmerex.sdk.im.model.GroupImageInfo;
import com.telmerex.sdk.im.model.GroupInfo;
import com.telmerex.sdk.im.model.GroupLocationInfo;
import com.telmerex.sdk.im.model.GroupTextInfo;
import com.telmerex.sdk.im.model.GroupVideoInfo;
import com.telmerex.sdk.im.model.GroupVoiceInfo;
import com.telmerex.sdk.im.model.MyGroup;
import com.telmerex.sdk.utils.JSONUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IMService {
	/**
	 * Wrapped as a synchronized set so that the snapshot taken in handleMsg and the add or remove
	 * calls from other threads do not interleave; a HashSet also keeps one entry per equal
	 * listener, so adding the same listener twice registers it once.
	 */
	private Set<IMListener> listeners = Collections
			.synchronizedSet(new HashSet<IMListener>());

	/**
	 * Bound to the main looper in the constructor, so listener callbacks run on the main thread
	 * whichever thread calls onMessage.
	 */
	private MainHandler mainHandler;

	/**
	 * Created lazily by getInstance and kept for the life of the process, so every caller shares
	 * one handler and one listener set.
	 */
	private static IMService instance;

	private IMService() {
		mainHandler = new MainHandler(Looper.getMainLooper());
	}

	/**
	 * The method is synchronized, so concurrent first calls still construct exactly one instance.
	 */
	public static synchronized IMService getInstance() {
		if (null == instance) {
			instance = new IMService();
		}
		return instance;
	}

	/**
	 * Listeners added while a dispatch is running are not seen by that dispatch, because handleMsg
	 * iterates over a copy of the set.
	 */
	public synchronized void addIMListener(IMListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeIMListener(IMListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 创建群组
	 * @param name 群组名称
	 * @param members 成员号码
	 * @return 群组信息
	 */
	public GroupInfo createGroup(String name, String[] members) {
		// The failure result is returned before any validation or request, so nothing is sent when
		// the session is not registered.
		if (!Connection.getInstance().isRegistered()) {
			return new GroupInfo(false, "未登录", 0);
		}
		// Fails on the first number that IMUtils.isMobile rejects and sends nothing. An empty
		// array passes the check, and a null array throws NullPointerException from the loop.
		for (String item : members) {
			if (!IMUtils.isMobile(item)) {
				return new GroupInfo(false, "群组成员有号码不规范", 0);
			}
		}
		// Whatever string IMRequest returns goes straight to the GroupInfo constructor; any
		// exception from parsing becomes a generic parse-failure result with code 0.
		String json = IMRequest.createGroup(name, members);
		try {
			return new GroupInfo(json);
		} catch (Exception e) {
			return new GroupInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 添加成员
	 * @param groupId 群组ID
	 * @param members 要添加的号码
	 */
	public GroupInfo addMembers(String groupId, String[] members) {
		if (!Connection.getInstance().isRegistered()) {
			return new GroupInfo(false, "未登录", 0);
		}
		for (String item : members) {
			if (!IMUtils.isMobile(item)) {
				return new GroupInfo(false, "群组成员有号码不规范", 0);
			}
		}
		String json = IMRequest.addMembers(groupId, members);
		try {
			return new GroupInfo(json);
		} catch (Exception e) {
			return new GroupInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 查看本人的群组信息
	 */
	public MyGroup queryGroup() {
		if (!Connection.getInstance().isRegistered()) {
			return new MyGroup(false, "未登录", 0);
		}
		String json = IMRequest.queryGroups();
		try {
			return new MyGroup(json);
		} catch (Exception e) {
			return new MyGroup(false, "数据解析异常", 0);
		}
	}

	/**
	 * 修改群组名称
	 * @param name 群组名称
	 * @param groupId 群组ID
	 */
	public GroupInfo modifyName(String name, String groupId) {
		// Unlike the member operations, the name and group id are passed on without any local
		// validation.
		if (!Connection.getInstance().isRegistered()) {
			return new GroupInfo(false, "未登录", 0);
		}
		String json = IMRequest.modifyName(name, groupId);
		try {
			// Uses the getFromModifyName factory instead of the JSON constructor; the stack trace
			// is printed before the failure result is returned.
			return GroupInfo.getFromModifyName(json);
		} catch (Exception e) {
			e.printStackTrace();
			return new GroupInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 删除群组
	 * @param groupId 群组ID
	 */
	public BaseInfo removeGroup(String groupId) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		// The result is a plain BaseInfo, since only success or failure of the removal is reported
		// back.
		String json = IMRequest.removeGroup(groupId);
		try {
			return new BaseInfo(json);
		} catch (Exception e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 删除人员
	 * @param groupId 群组ID
	 * @param members 要删除的号码
	 */
	public GroupInfo removeMembers(String groupId, String[] members) {
		// The same number check as createGroup and addMembers applies, so one malformed number
		// blocks removal of the whole list.
		if (!Connection.getInstance().isRegistered()) {
			return new GroupInfo(false, "未登录", 0);
		}
		for (String item : members) {
			if (!IMUtils.isMobile(item)) {
				return new GroupInfo(false, "群组成员有号码不规范", 0);
			}
		}
		String json = IMRequest.removeMembers(groupId, members);
		try {
			return new GroupInfo(json);
		} catch (Exception e) {
			return new GroupInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 查看群组的所有成员
	 */
	public GroupInfo queryMembers(String groupId) {
		if (!Connection.getInstance().isRegistered()) {
			return new GroupInfo(false, "未登录", 0);
		}
		// The group id is copied onto the parsed result afterwards, so the caller can tell which
		// group the member list belongs to from the result alone.
		String json = IMRequest.queryMembers(groupId);
		try {
			GroupInfo info = new GroupInfo(json);
			info.groupId = groupId;
			return info;
		} catch (Exception e) {
			return new GroupInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送群组短消息文本信息
	 * @see GroupTextInfo
	 */
	public BaseInfo sendText(GroupTextInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		// The access code and app code are read at send time from Connection and are not cached,
		// so each send uses the current session values.
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendGroupSMSText(info.from, info.to, token,
				info.content, appCode);
		// Only JSONException is turned into a failure result here; any other exception thrown
		// while building BaseInfo reaches the caller.
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送群组短消息图片消息
	 * @see GroupImageInfo
	 */
	public BaseInfo sendImage(GroupImageInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendGroupSMSImage(info.from, info.to, token,
				info.mediaId, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送群组短消息位置信息
	 * @see GroupLocationInfo
	 */
	public BaseInfo sendLocation(GroupLocationInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendGroupSMSLocation(info.from, info.to, token,
				info.longitude, info.latitude, info.address, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}

	}

	/**
	 * 发送群组短消息视频消息
	 * @see GroupVideoInfo
	 */
	public BaseInfo sendVideo(GroupVideoInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendGroupSMSVideo(info.from, info.to, token,
				info.mediaId, info.title, info.description, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送群组短消息语音信息
	 * @see GroupVoiceInfo
	 */
	public BaseInfo sendVoice(GroupVoiceInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendGroupSMSVoice(info.from, info.to, token,
				info.mediaId, info.dura, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送点对点短消息文本信息
	 * @see ChatTextInfo
	 */
	public BaseInfo sendText(ChatTextInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendSMSText(info.from, info.to, token,
				info.content, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送点对点短消息图片消息
	 * @see ChatImageInfo
	 */
	public BaseInfo sendImage(ChatImageInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendSMSImage(info.from, info.to, token,
				info.mediaId, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送点对点短消息位置信息
	 * @see ChatLocationInfo
	 */
	public BaseInfo sendLocation(ChatLocationInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendSMSLocation(info.from, info.to, token,
				info.longitude, info.latitude, info.address, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送点对点短消息视频消息
	 * @see ChatVideoInfo
	 */
	public BaseInfo sendVideo(ChatVideoInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendSMSVideo(info.from, info.to, token,
				info.mediaId, info.title, info.description, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 发送点对点短消息语音信息
	 * @see ChatVoiceInfo
	 */
	public BaseInfo sendVoice(ChatVoiceInfo info) {
		if (!Connection.getInstance().isRegistered()) {
			return new BaseInfo(false, "未登录", 0);
		}
		String token = Connection.getInstance().getAccessCode();
		String appCode = Connection.getInstance().getAppCode();
		String json = IMRequest.sendSMSVoice(info.from, info.to, token,
				info.mediaId, info.dura, appCode);
		try {
			return new BaseInfo(json);
		} catch (JSONException e) {
			return new BaseInfo(false, "数据解析异常", 0);
		}
	}

	/**
	 * 接收到消息后，通过mainHandler将消息转发到主线程
	 * @param json
	 */
	public void onMessage(JSONObject json) {
		// A null message is dropped here, so the handler only ever receives a non-null JSONObject
		// in msg.obj.
		if (null == listeners) {
			return;
		}
		if (null == json) {
			return;
		}
		// obtainMessage reuses a pooled Message already targeted at mainHandler; sendMessage
		// queues it, and handleMsg then runs later on the main thread, not within this call.
		android.os.Message msg = mainHandler.obtainMessage();
		msg.obj = json;
		mainHandler.sendMessage(msg);
	}

	// 按会话类型和消息类型解析消息，并分发给所有监听器
	private void handleMsg(JSONObject msg) throws JSONException {
		// With no listeners the message is discarded before any parsing.
		if (0 == listeners.size()) {
			return;
		}
		// A missing "type" defaults to "user". valueOf throws IllegalArgumentException for any
		// string that is not an enum constant, and handleMessage catches it, so such messages are
		// dropped with a printed stack trace.
		String typeStr = JSONUtils.getString(msg, "type", "user");
		BaseChatInfo.Type type = BaseChatInfo.Type.valueOf(typeStr);
		JSONObject content = JSONUtils.getJSONObject(msg, "content");
		// The subtype is read from the nested "content" object, but the model constructors below
		// receive the whole message, not just "content".
		String subTypeStr = JSONUtils.getString(content, "msgType", "");
		// An absent or empty msgType ends processing silently, before the subtype enum is looked
		// up.
		if (TextUtils.isEmpty(subTypeStr)) {
			return;
		}
		// Copying to an array lets a listener add or remove listeners from inside its callback
		// without disturbing this loop.
		IMListener[] tempListeners = listeners.toArray(new IMListener[0]);
		if (type == BaseChatInfo.Type.group) {
			BaseChatGroupInfo temp = null;
			// Example: {"type":"group","content":{"msgType":"image"}} leads to a GroupImageInfo
			// built from the full message and passed to each listener's receiveGroupInfo.
			BaseChatInfo.MsgType subType = BaseChatInfo.MsgType.valueOf(subTypeStr);
			switch (subType) {
				case text:
					temp = new GroupTextInfo(msg);
					break;
				case image:
					temp = new GroupImageInfo(msg);
					break;
				case voice:
					temp = new GroupVoiceInfo(msg);
					break;
				case video:
					temp = new GroupVideoInfo(msg);
					break;
				case location:
					temp = new GroupLocationInfo(msg);
					break;
			}
			// A subtype that matches no case above leaves temp null, so no listener is called.
			if (null != temp) {
				for (IMListener listener : tempListeners) {
					listener.receiveGroupInfo(temp);
				}
			}
		} else {
			// Any type other than group, including the "user" default, is handled as a one-to-one
			// message.
			BaseChatUserInfo temp = null;
			BaseChatInfo.MsgType subType = BaseChatInfo.MsgType.valueOf(subTypeStr);
			switch (subType) {
				case text:
					temp = new ChatTextInfo(msg);
					break;
				case image:
					temp = new ChatImageInfo(msg);
					break;
				case voice:
					temp = new ChatVoiceInfo(msg);
					break;
				case video:
					temp = new ChatVideoInfo(msg);
					break;
				case location:
					temp = new ChatLocationInfo(msg);
					break;
			}
			// Each listener is called in turn; an exception from one listener ends the loop, so
			// the remaining listeners miss that message.
			if (null != temp) {
				for (IMListener listener : tempListeners) {
					listener.receiveUserInfo(temp);
				}
			}
		}
	}

	/**
	 * An inner class, so each handler holds a reference to the IMService singleton and can call
	 * its private handleMsg.
	 */
	private class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A message with no payload is ignored.
			if (null != msg.obj) {
				try {
					// The cast and handleMsg share one try block, so a wrong payload type, a JSON
					// error or an exception from a listener is printed and not rethrown onto the
					// main looper.
					JSONObject json = (JSONObject) msg.obj;
					handleMsg(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
