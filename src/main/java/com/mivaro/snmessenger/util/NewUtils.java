/*
 * Static helpers for the messenger's chat identifiers. They classify session ids and jids by their
 * prefixes, and convert between uids, jids and session ids using the current user's jid from
 * UserUtils and the node domain from XMPPAccountProvider. They also parse integers, index vcards
 * by uid, queue stranger-info fetches on one shared pool and check this app's permissions. A
 * one-to-one session id joins two jids with '_', while a group id is used as the session id
 * directly.
 */
package com.mivaro.snmessenger.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.imengine.XMPPAccountProvider;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetStrangerInfoRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPool;

import java.util.HashMap;
import java.util.List;

public class NewUtils {

	/**
	 * Gender codes sent to the server; UserUtils.modifySex sends SERVER_X_FEMALE or SERVER_X_MALE
	 * as a decimal string.
	 */
	public static final int SERVER_X_ANY = -1;
	public static final int SERVER_X_MALE = 1;
	public static final int SERVER_X_FEMALE = 2;

	private static final String TAG = NewUtils.class.getSimpleName();
	/**
	 * One pool, created when the class loads, runs every getStrangerInfo request.
	 */
	private static final ThreadPool sGetStrangerThreadPool = new ThreadPool("StrangerInfo");

	/**
	 * For example "42" gives 42, while "4x" logs the NumberFormatException and gives
	 * default_return.
	 */
	public static int transformStringtoInteger(final String value, final int default_return){
		/*当字符串不空时转换为Integer并返回，否则或转换失败时返回default_return*/
		if(TextUtils.isEmpty(value)){
			LogX.w(TAG, LogX.getInputParameterErrorString("transformStringtoInteger"));
			return default_return;
		}else{
			int result = default_return;
			try{
				result = Integer.parseInt(value);
			}catch(NumberFormatException e){
				LogX.e(TAG, e);
			}
			return result;
		}

	}

	/** 是否是群聊消息 **/
	public static boolean isGroupChatSession(final String chatWithJid) {
		if (TextUtils.isEmpty(chatWithJid)) {
			return false;
		}else{
			return chatWithJid.startsWith("of") || chatWithJid.startsWith("room");
		}
	}

	/** 是否是群聊的jid **/
	public static boolean isGroupChatJid(final String chatJid) {
		if (TextUtils.isEmpty(chatJid)) {
			return false;
		}else{
			return chatJid.startsWith("of") || chatJid.startsWith("room");
		}
	}

	/** sessionid按_拆分后，前两段中任一段为服务编码，则为服务消息 **/
	public static boolean isServiceChatSession(final String sessionId){
		if(TextUtils.isEmpty(sessionId)){
			return false;
		}else{
			// For "isrv01_alice" the first part starts with "isrv", so the result is true; a
			// session id with no '_' splits into one part and gives false.
			String[] jids = sessionId.split("_");
			if(jids.length >= 2){
				return isServiceChatCode(jids[0]) || isServiceChatCode(jids[1]);
			}else
				return false;
		}
	}

	/** 是否是服务消息或服务app，服务isrv 服务app iapp **/
	public static boolean isServiceChatCode(final String chatCode) {
		if(TextUtils.isEmpty(chatCode)){
			return false;
		}else
			return chatCode.startsWith("isrv") || chatCode.startsWith("iapp");
	}

	/** 获取一个账号的JID **/
	public static String getJidByUid(final String uid) {
		if(uid == null)
			return null;

		// This is a substring test rather than a prefix test: any uid containing "of" or "room"
		// gets the "@c." subdomain, so "room12" becomes "room12@c." followed by the node domain.
		if(uid.contains("of") || uid.contains("room")){
			return uid + "@c." + XMPPAccountProvider.getInstance(SnApp.getAppContext()).getAccountInfo().getNodeDomain();
		}else{
			return uid + "@" + XMPPAccountProvider.getInstance(SnApp.getAppContext()).getAccountInfo().getNodeDomain();
		}
	}


	/** 由JID获取一个登录帐号 **/
	public static String getUidByJid(final String jid) {
		if(jid == null)
			return null;

		int end = jid.indexOf('@');
		return jid.substring(0, end);
	}


	/** 获取sessionid对应的jid **/
	public static String getUidBySessionId(final String sessionId) {
		if (TextUtils.isEmpty(sessionId)){
			return null;
		}else{
			String targetJid = null;
			String myselfJid = UserUtils.currentUserJID();
			if(NewUtils.isGroupChatSession(sessionId)){
				
				targetJid = sessionId;/*group id is jid node*/
			}else{
				// Keeps the last part that differs from the current user's jid. For "alice_bob"
				// with current user "alice" the result is "bob"; for "alice_alice" no part
				// differs, so the fallback below returns the current user.
				String[] jids = sessionId.split("_");
				for (String jid : jids) {
					if(!jid.equals(myselfJid))
						targetJid = jid;
				}

				if(targetJid == null) targetJid = myselfJid;	/*自己与自己说话*/
			}
			return targetJid;
		}
	}


	/** 由uid获取对应的sessionid **/
	public static String getSessionIdByUid(final String uid) {
		if (TextUtils.isEmpty(uid)){
			return null;
		}else{
			String toJid = StringUtils.parseName(uid);
			String sessionId = null;
			String fromJid = UserUtils.currentUserJID();
			// The group test is made on the raw uid, but the group session id is the parsed name.
			if(NewUtils.isGroupChatJid(uid)){
				sessionId = toJid;
			}else{
				// Orders the two names so that both participants build the same id: toJid "bob"
				// with fromJid "alice" takes the else branch and gives "alice_bob", which is what
				// "alice" with "bob" gives too.
				if (toJid.compareTo(fromJid) < 0) {
					sessionId = toJid + "_" + fromJid;
				} else {
					sessionId = fromJid + "_" + toJid;
				}
			}
			return sessionId;
		}
	}


	public static HashMap<String, SmallVcard> makeMap(List<SmallVcard> list){
		HashMap<String, SmallVcard> map = new HashMap<String, SmallVcard>();
		if(list != null && !list.isEmpty()){
			// A later vcard with the same UID replaces an earlier one; a null or empty list gives
			// an empty map.
			for(SmallVcard v : list){
				map.put(v.getUID(), v);

			}
		}

		return map;
	}




	/** getStrangerInfo from net **/
	public static void getStrangerInfo(String fridJid){
		// An empty jid is only logged; otherwise the fetch is queued and this method returns at
		// once.
		if(TextUtils.isEmpty(fridJid))
			LogX.w(TAG, LogX.getInputParameterErrorString("getStrangerInfo"));
		else{
			GetStrangerInfoRunnable runnable = new GetStrangerInfoRunnable(null, fridJid);
			sGetStrangerThreadPool.execute(runnable);
		}
	}




	/**
	 * 检查权限 is the permission has been granted
	 * @see android.content.pm.PackageManager#checkPermission(java.lang.String, String)
	 */
	public static boolean checkPermission(String permissionString){
		// The permission is checked for this app's own package name.
		PackageManager pm = SnApp.getAppContext().getPackageManager();
		return (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permissionString,
				SnApp.getAppContext().getPackageName()));
	}

}
