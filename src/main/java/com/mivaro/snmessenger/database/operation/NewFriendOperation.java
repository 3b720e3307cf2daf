/*
 * Reads and writes the user's rows in the friends content provider table, converting between
 * SmallVcard/FullVCard objects and ContentValues, and announces changes through EventUtils
 * broadcasts. Most methods scope each query and write by the current user id from UserUtils plus
 * the jid; the remark update and the delete take the uid as a parameter instead. A status of 0
 * marks a row as an active friend. Write paths build ContentValues in prepareFriends or inline,
 * then insert, update or apply a batch. Read paths query with a fixed projection and turn each row
 * into a FullVCard in the cursor-based getAllContactInfos. A static jid-to-portrait map is cached
 * per user id under a lock.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SortKey;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.database.open.SNIMDatabaseHelper;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.Friends;
import com.mivaro.snmessenger.tools.HanziToPinyinTool;
import com.mivaro.snmessenger.tools.IOTool;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewFriendOperation {
	private static final String TAG = NewFriendOperation.class.getSimpleName();

	/**
	 * Column order here is load-bearing. checkUserFriend and getAllContactInfos(Cursor) read
	 * columns by numeric position, for example 24 for status and 21 for user_mobile, so inserting
	 * or reordering an entry shifts every index after it.
	 */
	private static final String[] QUERY_FRIENDS_LIST_INFO_PROJECTION = {
		"_id",
		"jid", 
		"account_name",
		"display_name",
		"remark",
		"friend_sort_key",
		"signature",
		"local_photo_path",
		"sub_status",
		"remote_photo_path",
		"area",
		"sex",
		"suning_id",
		"company_number", 
		"company_department", 
		"company_email",
		"company_extension",
		"company_mobile", 
		"company_position", 
		"employee_status",
		"company_workplace",
		"user_mobile",
		"version",
		"fullversion",
		"status",
		"user_leader_name",
		"user_leader_id"
	};

	private static final String[] QUERY_CONTACTS_PORTRAIT_PROJECTION = {
		"jid", 
		"remote_photo_path"
	};
	
	/**
	 * Guards both sFriendPortraitCache and sLastUid, which are read and replaced together in
	 * getFriendsPortraitList.
	 */
	private static Object sFriendPortraitCacheLock = new Object();
	private static HashMap<String/*jid*/, String/*remote_photo_path*/> sFriendPortraitCache = new HashMap<String, String>();
	
	/**
	 * Records which user id the portrait cache was loaded for. A value of -1 means no user, so the
	 * next getFriendsPortraitList call reloads the cache from the database.
	 */
	private static int sLastUid = -1;
	
	/**
	 * Stricter than checkExisting: returns true only when a row for this uid and jid exists and
	 * its status column (position 24) is 0. A row with any other status, a missing row, an empty
	 * jid or a query SQLException all give false.
	 */
	public static boolean checkUserFriend(String jid){
		if(TextUtils.isEmpty(jid)){
			LogX.d(TAG, LogX.getInputParameterErrorString("checkUserFriend"));
			return false;
		}
		boolean exist = false;
		int uid = UserUtils.currentUserID();
		Cursor cursor = null;
		try {
			cursor = SnApp
				.getAppContext()
				.getContentResolver()
				.query(Friends.CONTENT_URI,
						QUERY_FRIENDS_LIST_INFO_PROJECTION,
						"uid = ? and jid = ? ", new String[] { String.valueOf(uid), jid }, null);
			if (cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()){
					int status = cursor.getInt(24);
					if(status == 0){
						exist = true;
					} 
				}
			}
		} catch (SQLException e) {
			LogX.e(TAG, e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		LogX.d(TAG, "checkUserFriend--jid--->" + jid + "---exist-->" + exist);
		
		return exist;
	}
	
	/**
	 * Reports whether any row exists for the current uid and jid, whatever its status. Passing a
	 * null projection means all columns are fetched, but only the row count is used.
	 */
	public static boolean checkExisting(String jid) {
		if(TextUtils.isEmpty(jid)){
			LogX.d(TAG, LogX.getInputParameterErrorString("checkExisting"));
			return false;
		}
		
		boolean exist = false;
		int uid = UserUtils.currentUserID();
		Cursor cursor = null;
		try {
			cursor = SnApp
				.getAppContext()
				.getContentResolver()
				.query(Friends.CONTENT_URI,
					null,
					"uid = ? and jid = ? ",
					new String[] { String.valueOf(uid), jid }, null);
			if(cursor != null && cursor.getCount()>0){
				exist = true;
			}
		} catch (SQLException e) {
			LogX.e(TAG, e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		LogX.d(TAG, "checkExisting() ---- jid=" + jid + ", exist=" + exist);
		return exist;
	}

	/**
	 * Builds one ContentValues per contact, in input order, so callers can pair valuesList.get(i)
	 * with contacts.get(i). The name-derived keys and the remark fields are written only when the
	 * name is non-null. A key left out of ContentValues leaves that column untouched on update. So
	 * a contact with a null remark keeps any stored remark.
	 */
	private static List<ContentValues> prepareFriends(List<SmallVcard> contacts) {
		int uid = UserUtils.currentUserID();
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		for (SmallVcard contact : contacts) {
			ContentValues values = new ContentValues();
			values.put("jid", contact.getUID());
			values.put("display_name", contact.getName());
			if(contact.getName()!=null){
				String displayNameKey = HanziToPinyinTool.getPinyinFromHanzi(contact.getName());;
				values.put("displayname_sort_key",displayNameKey);
				
				// friend_sort_key prefers the remark over the display name. A contact with both a
				// name and a remark is sorted by the remark's key.
				String sortKey = null;
				String remark = contact.getRemark();
				if(remark != null){
					LogX.d(TAG, "prepareFriends() ---- Friends.REMARK="+remark);
					values.put("remark", remark);
					String remarkSortKey = HanziToPinyinTool.getPinyinFromHanzi(remark);
					values.put("remark_sort_key", remarkSortKey);
					sortKey = SortKey.getSortKeyByName(remark);
				}else{
					sortKey = SortKey.getSortKeyByName(contact.getName());
				}
				values.put("friend_sort_key", sortKey);
			}
			
			values.put("version", contact.getVersion());
			values.put("uid", uid);
			
			// Encodes the employee flag as 0 for an employee and -1 otherwise.
			// getAllContactInfos(Cursor) maps only 0 back to true.
			values.put("employee_status", contact.isEmployee() ? 0 : -1);
			values.put("remote_photo_path", contact.getRemotePhotoPath());
			values.put("signature", contact.getSignature());
			
			values.put("status", contact.getStatus());
			values.put("account_name", contact.getEmployeeCode());
			// Extra company and personal columns are written only for FullVCard inputs. For a
			// plain SmallVcard those columns are left out and keep whatever is already stored.
			if(contact instanceof FullVCard){
				FullVCard fullInfo = (FullVCard)contact;
				values.put("sex", fullInfo.getSex());
				values.put("company_department", fullInfo.getDepartment());
				values.put("company_email", fullInfo.getEmail());
				values.put("company_mobile", fullInfo.getMobile());
				values.put("company_extension", fullInfo.getExtension());
				values.put("user_mobile", fullInfo.getOtherPhone());
				values.put("category", fullInfo.getCategory());
				values.put("company_position", fullInfo.getDuty());
				values.put("fullversion", fullInfo.getFullVersion());
				values.put("company_workplace", fullInfo.getWorkplace());
				values.put("area", fullInfo.getArea());
				values.put("user_leader_name", fullInfo.getLeaderName());
				values.put("user_leader_id",fullInfo.getLeaderCardId());
			}
			valuesList.add(values);
		}
		return valuesList;
	}
	
	/**
	 * UserInfo中的VCard信息写入数据库中
	 * 
	 * @param contacts
	 */
	private static void operateVcardInfos(List<SmallVcard> contacts) {
		// Issues one checkExisting query per contact to decide between insert and update, then
		// applies every operation in a single batch. Any failure in the batch is logged and
		// swallowed, so the caller still broadcasts.
		if (contacts == null || contacts.isEmpty()) {
			return;
		}
		int uid = UserUtils.currentUserID();
		ArrayList<ContentProviderOperation> opcs = new ArrayList<ContentProviderOperation>();
		for (SmallVcard contact : contacts) {
			String jid = contact.getUID();
			ContentValues values = new ContentValues();
			boolean existing = checkExisting(jid);
			if (!existing) {
				values.put("jid", contact.getUID());

				String name = contact.getName();
				if (name != null) {
					values.put("display_name", name);
					name = HanziToPinyinTool.getPinyinFromHanzi(name);
					values.put("displayname_sort_key", name);

					name = SortKey.getSortKeyByName(contact.getName());
					values.put("friend_sort_key", name);
				}

				values.put("version", contact.getVersion());
				values.put("uid", uid);
				values.put("employee_status", contact.isEmployee() ? 0 : -1);
				values.put("remote_photo_path", contact.getRemotePhotoPath());
				values.put("signature", contact.getSignature());
				values.put("account_name", contact.getEmployeeCode());
				// New rows start with status 1, so they are excluded from the status = 0 friend
				// queries until something sets their status to 0.
				values.put("status", 1); // 默认是不可用的
				opcs.add(ContentProviderOperation.newInsert(Friends.CONTENT_URI).withValues(values).build());
			} else {
				// The update branch touches only version, employee flag, photo path, account name
				// and signature. Display name, sort keys, remark and status of an existing row are
				// kept as they are.
				values.put("version", contact.getVersion());
				values.put("employee_status", contact.isEmployee() ? 0 : -1);
				values.put("remote_photo_path", contact.getRemotePhotoPath());
				values.put("account_name", contact.getEmployeeCode());
				values.put("signature", contact.getSignature());
				opcs.add(ContentProviderOperation.newUpdate(Friends.CONTENT_URI).withValues(values)
						.withSelection("uid = ? and jid = ? ", new String[] { String.valueOf(uid), jid }).build());
			}
		}
		try {
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", opcs);
		} catch (RemoteException e) {
			LogX.e(TAG,e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG,e);
		} catch (Exception e) {
			LogX.e(TAG,e);
		}
	}
	
	/**
	 * 插入Roster中的新的被申请用户为或更新为好友
	 * 
	 * @param members
	 */
	public static void batchUpdateVcardsToFriend(List<SmallVcard> members) {
		if (members == null || members.isEmpty()) {
			return;
		}
		// The batch result is not reported back, so the broadcast below lists every input jid even
		// if the batch failed.
		operateVcardInfos(members);
		
		EventUtils.broadcastFriendsBatchUpdate(getJidsFromContacts(members));
	}
	
	/**
	 * 添加更新好友信息
	 * 
	 * @param friend
	 */
	public static void updateFriend(FullVCard friend) {
		if (friend == null) {
			LogX.w(TAG, LogX.getInputParameterErrorString("updateFriend"));
			return;
		}
		// Uses prepareFriends with a one-element list, then updates when a row exists and inserts
		// otherwise. Exceptions from the resolver are not caught here.
		LogX.i(TAG, "friend-->" + friend.toString());
		String jid = friend.getUID();
		List<SmallVcard> friends = new ArrayList<SmallVcard>();
		friends.add(friend);
		List<ContentValues> valuesList = prepareFriends(friends);
		ContentValues values = valuesList.get(0);
		
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		boolean existing = checkExisting(jid);
		if(existing){
			int uid = UserUtils.currentUserID();
			resolver.update(Friends.CONTENT_URI,values,"uid = ? and jid = ? ", new String[] { String.valueOf(uid), jid });
		}else{
			resolver.insert(Friends.CONTENT_URI, values);
		}
		
		EventUtils.broadcastFriendsUpdate(jid);
	}
	
	/**
	 * 更新用户信息数据至联系人表
	 * 
	 * @param contacts
	 */
	public static void batchUpdateContacts(List<SmallVcard> contacts) {
		// Only updates existing rows. A contact with no matching uid/jid row changes nothing, yet
		// its jid is still included in the broadcast.
		batchUpdateContactsImp(contacts);
		ArrayList<String> jids = getJidsFromContacts(contacts);
		EventUtils.broadcastFriendsBatchUpdate(jids);
	}
	
	private static void batchUpdateContactsImp(List<SmallVcard> contacts) {
		if (contacts == null || contacts.isEmpty()) {
			LogX.w(TAG, LogX.getInputParameterErrorString("batchUpdateContacts"));
			return;
		}
		List<ContentValues> valuesList = prepareFriends(contacts);
		ArrayList<ContentProviderOperation> opcs = new ArrayList<ContentProviderOperation>();

		int uid = UserUtils.currentUserID();
		// Relies on prepareFriends returning values in the same order and count as contacts, so
		// index i refers to the same person in both lists.
		for (int i = 0, len = valuesList.size(); i < len; i++) {
			String jid = contacts.get(i).getUID();
			LogX.d(TAG, "batchUpdateContacts() ---- jid=" + jid);
			opcs.add(ContentProviderOperation.newUpdate(Friends.CONTENT_URI).withValues(valuesList.get(i))
					.withSelection("uid = ? and jid = ? ", new String[] { String.valueOf(uid), jid }).build());
		}

		try {
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", opcs);
		} catch (RemoteException e) {
			LogX.e(TAG,e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG,e);
		} catch (Exception e) {
			LogX.e(TAG,e);
		}
	}
	
	/**
	 * 批量插数据至联系人
	 * 
	 * @param contacts
	 */
	public static void bulkInsertContacts(List<SmallVcard> contacts) {
		if (contacts == null || contacts.isEmpty()) {
			LogX.w(TAG, LogX.getInputParameterErrorString("bulkInsertContacts"));
			return;
		}
		// Rows are inserted as given, with no existence check, unlike operateVcardInfos and
		// updateFriend.
		List<ContentValues> valuesList = prepareFriends(contacts);
		SnApp.getAppContext().getContentResolver()
				.bulkInsert(Friends.CONTENT_URI, valuesList.toArray(new ContentValues[0]));
		
		EventUtils.broadcastFriendsBatchInsert(getJidsFromContacts(contacts));
	}
	
	/**
	 * 通过jid获取用户联系人信息
	 * 
	 * @param jid
	 *            用户账号
	 * @return
	 */
	public static SmallVcard loadPersonInfo(String jid) {
		// Returns the first matching row as a FullVCard (built by getAllContactInfos(Cursor)) or
		// null when nothing matches or the query throws. That is why updateFriendStatus can cast
		// the result.
		List<SmallVcard> localFullPeople = null;
		int userId = UserUtils.currentUserID();
		Cursor cursor = null;
		try {
			cursor = SnApp.getAppContext().getContentResolver().query(Friends.CONTENT_URI, QUERY_FRIENDS_LIST_INFO_PROJECTION,
					"jid = ?  and uid = ?", new String[] { jid, String.valueOf(userId) },
					"friend_sort_key asc");

			localFullPeople = getAllContactInfos(cursor);
		} catch (Exception e) {
			LogX.e(TAG,e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return (localFullPeople != null && !localFullPeople.isEmpty()) ? localFullPeople.get(0) : null;
	}

	/**
	 * 通过当然登录用户获取用户所有联系人信息
	 * 
	 * @return
	 */
	public static List<SmallVcard> getAllFriendInfos() {
		// Lists only active friends (status 0) of the current user, ordered by friend_sort_key. On
		// an exception the empty list created here, or whatever was assigned before the failure,
		// is returned.
		int userId = UserUtils.currentUserID();
		Cursor cursor = null;
		List<SmallVcard> friendInfos = new ArrayList<SmallVcard>();
		try {
			cursor = SnApp.getAppContext().getContentResolver().query(Friends.CONTENT_URI, QUERY_FRIENDS_LIST_INFO_PROJECTION,
					"status = 0 and uid = ?",
					new String[] { String.valueOf(userId) }, "friend_sort_key asc");
			friendInfos = getAllContactInfos(cursor);
		} catch (Exception e) {
			LogX.e(TAG,e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return friendInfos;
	}
	
	/**
	 * Gets all contact portrait path.
	 *
	 * @return the all contact portrait path
	 */
	private static HashMap<String,String> getAllContactPortraitMap(){
		// Builds jid to remote photo path for the current user's rows whose path is not null. If
		// two rows share a jid, the later row in sort order overwrites the earlier one.
		int userId = UserUtils.currentUserID();
		Cursor cursor = null;
		HashMap<String,String> result = new HashMap<String,String>();
		try {
			cursor = SnApp
				.getAppContext()
				.getContentResolver()
				.query(Friends.CONTENT_URI,
						QUERY_CONTACTS_PORTRAIT_PROJECTION,
						"remote_photo_path IS NOT NULL  and " 
						+ "uid = ?",
						new String[] { String.valueOf(userId) }, "friend_sort_key asc");
			if (cursor!=null && cursor.moveToFirst()) {
				do {
					String jid = cursor.getString(0);
					String portraitPath = cursor.getString(1);
					result.put(jid, portraitPath);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG,e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * 获取当前用户所有联系人信息
	 * 
	 * @return
	 */
	public static List<SmallVcard> getAllContactInfos() {
		// Unlike getAllFriendInfos, applies no status filter, so rows with any status are
		// returned.
		int userId = UserUtils.currentUserID();
		Cursor cursor = null;
		List<SmallVcard> result = new ArrayList<SmallVcard>();
		try {
			cursor = SnApp.getAppContext().getContentResolver().query(Friends.CONTENT_URI, QUERY_FRIENDS_LIST_INFO_PROJECTION,
					"uid = ?",
					new String[] { String.valueOf(userId) }, "friend_sort_key asc");
			result = getAllContactInfos(cursor);
		} catch (Exception e) {
			LogX.e(TAG,e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	/**
	 * Turns every cursor row into a FullVCard using the positions of
	 * QUERY_FRIENDS_LIST_INFO_PROJECTION. A null or empty cursor yields an empty list. The caller
	 * owns and closes the cursor.
	 */
	private static List<SmallVcard> getAllContactInfos(Cursor cursor) {
		List<SmallVcard> infoList = new ArrayList<SmallVcard>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String jid = cursor.getString(1);
					String ACCOUNT_NAME = cursor.getString(2);
					String DISPLAY_NAME = cursor.getString(3);
					String REMARK = cursor.getString(4);
					String FRIEND_SORT_KEY = cursor.getString(5);
					String SIGNATURE = cursor.getString(6);
					String LOCAL_PHOTO_PATH = cursor.getString(7);
					String REMOTE_PHOTO_PATH = cursor.getString(9);
					String AREA = cursor.getString(10);
					int SEX = cursor.getInt(11);

					String COMPANY_DEPARTMENT = cursor.getString(14);
					String COMPANY_EMAIL = cursor.getString(15);
					String COMPANY_EXTENSION = cursor.getString(16);
					String COMPANY_MOBILE = cursor.getString(17);

					String INQUIRY_PHONE = cursor.getString(21);
					String COMPANY_POSITION = cursor.getString(18);
					// Stored 0 means employee. Any other value, including -1, gives false.
					boolean EMPLOYEE_STATUS = cursor.getInt(19)==0?true:false;
					String COMPANY_WORKPLACE = cursor.getString(20);

					long version = cursor.getLong(22);
					long fullversion = cursor.getLong(23);
					int status = cursor.getInt(24);
					String user_leader_name = cursor.getString(25);
					String user_leader_id = cursor.getString(26);

					FullVCard fullFriend = new FullVCard(jid, DISPLAY_NAME, version);
					fullFriend.setEmployeeCode(ACCOUNT_NAME);
					fullFriend.setRemark(REMARK);// 不管是好友还是企业联系人都有备注
					fullFriend.setFriendSortKey(FRIEND_SORT_KEY);// 好友排序键值
					fullFriend.setSignature(SIGNATURE);
					fullFriend.setRemotePhotoPath(REMOTE_PHOTO_PATH);
					fullFriend.setSex(SEX);
					fullFriend.setDepartment(COMPANY_DEPARTMENT);
					fullFriend.setDuty(COMPANY_POSITION);
					fullFriend.setEmail(COMPANY_EMAIL);
					fullFriend.setExtension(COMPANY_EXTENSION);
					fullFriend.setMobile(COMPANY_MOBILE);
					fullFriend.setOtherPhone(INQUIRY_PHONE);
					fullFriend.setEmployee(EMPLOYEE_STATUS);
					fullFriend.setFullVersion(fullversion);
					fullFriend.setStatus(status);
					fullFriend.setWorkplace(COMPANY_WORKPLACE);
					fullFriend.setArea(AREA);
					fullFriend.setLeaderCardId(user_leader_id);
					fullFriend.setLeaderName(user_leader_name);

					// Each row passes through patchFriendItemForBean before being added, so the
					// special contact's name is replaced on every read path.
					infoList.add(patchFriendItemForBean(fullFriend));
				} while (cursor.moveToNext());
			}
		}
		return infoList;
	}
	
	/**
	 * patch friend item if it's bean.
	 * Displayname is not provided in server, use jid node.
	 * override it with client generated test account name.
	 * @param friendItem
	 * @return
	 */
	private static SmallVcard patchFriendItemForBean(SmallVcard friendItem) {
		// When the part of the jid returned by StringUtils.parseName equals
		// SpecialContacts.BEAN_JID_NODE, the name is overwritten with
		// SpecialContacts.BEAN_ACCOUNT_NAME. Other items, and null, are returned unchanged.
		if (null != friendItem
				&& TextUtils.equals(StringUtils.parseName(friendItem.getUID()), SpecialContacts.BEAN_JID_NODE)) {
			friendItem.setName(SpecialContacts.BEAN_ACCOUNT_NAME);
		}
		return friendItem;
	}

	/**
	 * An empty or null search returns every active friend. Otherwise the raw text is matched with
	 * LIKE against account name, display name, company mobile, extension and remark. A second
	 * pattern is matched against the display-name and remark sort keys.
	 */
	public static List<SmallVcard> getFriendInfos(String searchKeys) {
		String charSearchKeys = searchKeys;
		int userId = UserUtils.currentUserID();
		Cursor cursor = null;
		List<SmallVcard> friendInfos = new ArrayList<SmallVcard>();
		try {
			if (!TextUtils.isEmpty(charSearchKeys)) {
				boolean hasChinese = false;
				boolean frontChinese = true;
				boolean first = true;
				StringBuffer buffers = new StringBuffer();
				char[] everyKey = charSearchKeys.toCharArray();
				// Leading non-Chinese characters are skipped, and the loop stops at the first
				// non-Chinese character after a Chinese one. So hasChinese ends up true exactly
				// when the input contains any Chinese character, for example true for "ab中" and
				// false for "ab".
				for (char key : everyKey) {
					boolean chinese = IOTool.charIsChinese(key);
					if (chinese) {
						hasChinese = true;
						if (first || frontChinese) {
							buffers.append(key);
						}
						frontChinese = true;
						first = false;
					} else {
						frontChinese = false;
						if (buffers.toString().isEmpty()) { // 如果开始是字符我们就把它舍去
							continue;
						}
						break;
					}
				}
				
				// Chinese input is also matched against the pinyin sort keys
				String pinYinSearchKeys;
				if(hasChinese){
					pinYinSearchKeys = HanziToPinyinTool.getPinyinFromHanzi(charSearchKeys);
					pinYinSearchKeys = "%" + pinYinSearchKeys + "%";
				} else {
					// Without Chinese input the sort-key pattern is the uppercased text. For
					// example, "ab" gives "%AB%" for the sort keys and "%ab%" for the other
					// columns.
					pinYinSearchKeys = charSearchKeys.toUpperCase();
					pinYinSearchKeys = "%" + pinYinSearchKeys + "%";
				}
				charSearchKeys = "%" + charSearchKeys + "%";
				cursor = SnApp.getAppContext().getContentResolver().query(Friends.CONTENT_URI,QUERY_FRIENDS_LIST_INFO_PROJECTION,
						"status = 0 and uid = ? and (account_name like ? or display_name like ? or company_mobile like ? or company_extension like ? or remark like ? or displayname_sort_key like ? or remark_sort_key like ? )",
						new String[] {userId+"", charSearchKeys, charSearchKeys, charSearchKeys, charSearchKeys,
								charSearchKeys, pinYinSearchKeys, pinYinSearchKeys},
						"friend_sort_key asc");
			} else {
				cursor = SnApp.getAppContext().getContentResolver().query(Friends.CONTENT_URI,QUERY_FRIENDS_LIST_INFO_PROJECTION,
						"status = 0 and uid = ?", 
						new String[] {userId+""},
						"friend_sort_key asc");
			}
			friendInfos = getAllContactInfos(cursor);
		} catch (Exception e) {
			LogX.e(TAG,e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return friendInfos;

	}
	
	/**
	 * 根据JID批量更新朋友状态
	 * 
	 * @param jids
	 * @param status
	 */
	public static void batchUpdateFriendStatusByJids(List<String> jids, int status) {
		// The writable database is held in a transaction while the per-jid updates run.
		// endTransaction in finally runs even if an update throws. A single status broadcast is
		// sent only after the whole loop completes. jids must be non-null.
		SQLiteDatabase mDb = SNIMDatabaseHelper.getInstance(SnApp.getAppContext()).getWritableDatabase();
		mDb.beginTransaction();
		try {
			for (String jid : jids) {
				updateFriendStatusImp(jid, status);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
		
		EventUtils.broadcastFriendsStatusUpdate();
	}
	
	/**
	 * Same single-row update as the batch variant, followed by one broadcast per call.
	 */
	public static void updateFriendStatus(String jid,int status){
		updateFriendStatusImp(jid, status);
		EventUtils.broadcastFriendsStatusUpdate();
	}
	
	/**
	 * 更新用户状态
	 * 
	 * @param jid
	 * @param status
	 */
	private static void updateFriendStatusImp(String jid, int status) {
		// Only the status column is written. A jid with no matching row changes nothing and raises
		// no error.
		ContentValues values = new ContentValues();
		values.put("status", status);
		int uid = UserUtils.currentUserID();
		SnApp.getAppContext().getContentResolver().update(Friends.CONTENT_URI, values,
					"uid = ? and jid = ? ", new String[] { String.valueOf(uid), jid });
	}	
	
	/**
	 * 更新所有好友状态(公司、个人)
	 * 
	 * @param status
	 */
	public static void updateAllFriendStatus(int status){
		// Changes only rows currently at status 0, and never the current user's own jid. For
		// example, status 1 turns every active friend of this user into status 1 while leaving
		// rows already at other statuses alone.
		ContentValues values = new ContentValues();
		values.put("status", status);
		int uid = UserUtils.currentUserID();
		SnApp
			.getAppContext()
			.getContentResolver()
			.update(Friends.CONTENT_URI,
			     	values,
			     	"uid = ? and status = ? and jid <> ? ",
					new String[] { String.valueOf(uid), String.valueOf(0), UserUtils.currentUserJID() });
		EventUtils.broadcastFriendsStatusUpdate();
		
	}
	
	/**
	 * 通过JID更新用户信息
	 * 
	 * @param update
	 */
	public static void updateFriendStatus(FullVCard update) {
		// update.getUID() is read before any other check, so update must be non-null.
		String jid = update.getUID();
		int status = update.getStatus();
		if (TextUtils.isEmpty(jid)) {
			LogX.w(TAG, LogX.getInputParameterErrorString("updateFriendStatus"));
			return;
		} 
		
		FullVCard localdata = (FullVCard) loadPersonInfo(jid);
		
		ContentValues values = new ContentValues();
		// Skips both the write and the broadcast when the stored status already equals the
		// incoming one. When no local row exists, the update still runs, matching nothing, and the
		// broadcast is still sent.
		if (localdata != null && status == localdata.getStatus()) {
			LogX.i(TAG, "--updateFriendByJid--needUpdatedStatus=" + status
					+ "---localStatus=" + localdata.getStatus());
			return;
		}
		values.put("status", status);
		
		int uid = UserUtils.currentUserID();
		SnApp.getAppContext().getContentResolver()
				.update(Friends.CONTENT_URI, values,
						"uid = ? and jid = ? ",
						new String[] { String.valueOf(uid), jid });
		
		EventUtils.broadcastFriendsStatusUpdate();
		return;
	}
	
	public static boolean updateFriendRemarkByJID(Context context,
			final int uid, final String jid, String remark) {
		// An empty or null remark writes nothing and returns false. A non-empty remark sets
		// remark_sort_key and friend_sort_key to the same value: pinyin passed through
		// SortKey.sortKeyAddSpecialChar. This differs from prepareFriends, which stores raw pinyin
		// as the remark key and SortKey.getSortKeyByName as the friend key.
		boolean result = false;
		ContentValues values = new ContentValues();
		try {
			if (!TextUtils.isEmpty(remark)) {
				values.put("remark", remark);
				//修改备注时,把备注的排序键保存起来
				String remarkSortKey = HanziToPinyinTool
						.getPinyinFromHanzi(remark);
				remarkSortKey = SortKey.sortKeyAddSpecialChar(remarkSortKey);
				values.put("remark_sort_key", remarkSortKey);
				values.put("friend_sort_key", remarkSortKey);
				int i = context.getContentResolver().update(Friends.CONTENT_URI, values,
				        "uid = ? and jid = ? ", new String[] { String.valueOf(uid), jid });
				// update returns the number of rows changed, so this branch is taken only when a
				// row matched the jid.
				if(i>0){
					result = true;
					EventUtils.broadcastFriendsRemarkUpdate();
				}
			}
		} catch (Exception e) {
			LogX.e(TAG,e);
		}
		return result;
	}
	
	/**
	 * 根据JID删除未添加为好友的用户信息
	 * 
	 * @param jid
	 */
	public static void deleteUnAddedFriendInfoByJID(Context context, final int uid, String jid) {
		// Deletes the row whatever its status. The delete broadcast is sent only if the delete
		// call does not throw.
		String whereClauseUnAdded = "uid = ? and jid = ? ";
		try {
			context.getContentResolver().delete(Friends.CONTENT_URI, whereClauseUnAdded, new String[] { String.valueOf(uid), jid });
			EventUtils.broadcastFriendsDelete(jid);
		} catch (Exception e) {
			LogX.e(TAG,e);
		}
	}
	
	/**
	 * Reloads the cache from the database only when the current uid differs from sLastUid.
	 * Otherwise the cached map is reused. Callers always receive a fresh copy, so changes to the
	 * returned map never reach the cache.
	 */
	public static HashMap<String, String> getFriendsPortraitList(){
		int uid = UserUtils.currentUserID();
		HashMap<String, String> map = new HashMap<String, String>();
		synchronized (sFriendPortraitCacheLock) {
			if (uid != sLastUid) {
				sFriendPortraitCache = getAllContactPortraitMap();
				sLastUid = uid;
			}
			map.putAll(sFriendPortraitCache);
		}
		return map;
	}
	
	/**
	 * Re-reads each jid from the database and stores its current photo path. A jid whose row no
	 * longer exists is skipped, so an old cache entry for it stays. Returns false only for null or
	 * empty input, true otherwise.
	 */
	public static boolean updateFriendsPortraitListCache(ArrayList<String> jids){
		if(jids==null || jids.isEmpty()){
			return false;
		}
		boolean isSucess = true;
		synchronized (sFriendPortraitCacheLock) {
			for(String jid : jids){
				SmallVcard sv = NewFriendOperation.loadPersonInfo(jid);
				if(sv!=null){
					sFriendPortraitCache.put(sv.getUID(), sv.getRemotePhotoPath());
				}
			}
			
		}
		return isSucess;
	}
	
	/**
	 * Removes the given jids from the cache only; the database is not touched. Returns false for
	 * null or empty input, true otherwise.
	 */
	public static boolean updateFriendsPortraitListByDelete(ArrayList<String> jids) {
		if(jids==null || jids.isEmpty()){
			return false;
		}
		boolean isSucess = false;
		synchronized (sFriendPortraitCacheLock) {
			for(String jid : jids){
				sFriendPortraitCache.remove(jid);
			}
			isSucess = true;
		}
		return isSucess;
	}
	
	/**
	 * Keeps input order and duplicates; the list must be non-null.
	 */
	private static ArrayList<String> getJidsFromContacts(List<SmallVcard> contacts){
		ArrayList<String> jids = new ArrayList<String>();
		for(SmallVcard s : contacts){
			jids.add(s.getUID());
		}
		return jids;
	}
	
	/**
	 * Forces the next getFriendsPortraitList call to reload from the database, even if the same
	 * uid logs in again.
	 */
	public static void clearLastUserId() {
		synchronized (sFriendPortraitCacheLock) {
			sLastUid = -1;
		}
	}
}
