/*
 * Static helpers for search: length rules that gate server and large-room searches, a loose
 * any-character match, a lookup of common contacts, and a merge that folds server results into
 * local contacts. acceptLargeRoomSearchLength falls back to acceptServerSearchByStringLength when
 * the keyword has no character in the range U+4E00–U+9FA5. The class cannot be instantiated.
 */
package com.mivaro.snmessenger.search;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.SearchBean;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.session.SessionTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索常用的辅助方法和常量
 */
public final class SearchTools {

	public static final int SEARCH_PAGE_SIZE = 20;

	// 正常模式
	public static final int MODE_NORMAL = 0;
	// 转发模式
	public static final int MODE_TRANSMIT = MODE_NORMAL + 1;
	// 选择员工模式
	public static final int MODE_SELECT_CONTACT = MODE_NORMAL + 2;
	// 通讯录模式
	public static final int MODE_SEARCH_CONTACT = MODE_NORMAL + 3;
	// 搜索聊天室
	public static final int MODE_SEARCH_ROOM = MODE_NORMAL + 4;
	// 搜索最近会话
	public static final int MODE_SEARCH_SESSION_LIST = MODE_NORMAL + 5;

	/**
	 * MODE_SEARCH_SERVER_CODE and MODE_SEARCH_CUSTOMER_SERVICE continue the sequence as 6 and 7,
	 * so all eight MODE_ values are distinct.
	 */
	public static final int MODE_SEARCH_SERVER_CODE = MODE_NORMAL + 6;

	public static final int MODE_SEARCH_CUSTOMER_SERVICE = MODE_NORMAL + 7;


	private static final int MINIMUM_LENGTH_FOR_NOT_NUMBER_SERVER_SEARCH = 2;
	private static final int MINIMUM_LENGTH_FOR_NUMBER_SERVER_SEARCH     = 4;

	public static final String PATTERN_STRING_PURE_NUMBER = "^\\d+$";
	public static final String PATTERN_STRING_CONTAINS_CHINESE = ".*[\\u4e00-\\u9fa5].*";
	public static final Pattern PATTERN_PURE_NUMBER = Pattern.compile(PATTERN_STRING_PURE_NUMBER);
	public static final Pattern PATTERN_CONTAINS_CHINESE = Pattern.compile(PATTERN_STRING_CONTAINS_CHINESE);

	private static final String TAG = "SearchTools";

	private SearchTools(){ }

	public static boolean acceptLargeRoomSearchLength(final String keyword) {
		if (TextUtils.isEmpty(keyword)) return false;
		// matches() needs the whole string to fit .*X.*, which holds when any one character is in
		// the range; for example, a single such character is accepted even though it is shorter
		// than 2.
		final Matcher chineseMatcher = PATTERN_CONTAINS_CHINESE.matcher(keyword);
		// 包含汉字时直接搜索
		if (chineseMatcher.matches()){
			return true;
		} else { // 否则按长度判断是否搜索
			return acceptServerSearchByStringLength(keyword);
		}
	}

	/**
	 * 纯数字至少4位、其他内容至少2位时，才进行服务器搜索
	 * @param stringToFilter 搜索内容
	 */
	public static boolean acceptServerSearchByStringLength(final String stringToFilter){
		if (TextUtils.isEmpty(stringToFilter)) return false;
		final int length = stringToFilter.length();
		final Matcher caseNumber = PATTERN_PURE_NUMBER.matcher(stringToFilter);
		final boolean accept;
		// Example: "123" is all digits with length 3 < 4, so it is rejected; "a1" is not all
		// digits and has length 2 >= 2, so it is accepted.
		if (caseNumber.matches()) {
			accept = (length >= MINIMUM_LENGTH_FOR_NUMBER_SERVER_SEARCH);
		} else {
			accept = (length >= MINIMUM_LENGTH_FOR_NOT_NUMBER_SERVER_SEARCH);
		}
		return accept;
	}

	public static boolean contains(final String origin, final String keyword) {
		// keyword must not be null; an empty keyword skips the loop and yields false.
		final int length = keyword.length();
		for (int i = 0; i < length; i++) {
			// Returns true as soon as any single character of keyword occurs in origin, in any
			// order: origin "abc" with keyword "xb" gives true.
			if (origin.contains(String.valueOf(keyword.charAt(i)))) {
				return true;
			}
		}
		return false;
	}

	public static ArrayList<StaffBean> searchCommonContacts(final String key) {
		ArrayList<String> latestContactJids = SessionTools.getLatestContactJids();
		return ContactStorage.searchCommonContacts(key, latestContactJids);
	}

	/**
	 * 合并服务器搜索结果与本地联系人：移除类型为1的结果，以及类型为4且本地已存在的结果；
	 * 本地记录既非联系人也非好友时，以搜索结果中的员工数据调用clone
	 * @param mergedResults SearchBeans
	 * @param searchResults 本地联系人
	 */
	public static void mergeContacts(final List<SearchBean> mergedResults, final ArrayList<StaffBean> searchResults) {
		// Nothing is removed if either list is null or empty, so server results of type 1 survive
		// when there are no local contacts.
		if (mergedResults == null || mergedResults.isEmpty() || searchResults == null || searchResults.isEmpty()) return;
		final HashMap<String, StaffBean> staffBeanMap = new HashMap<>();
		for (SmallStaffBean dbBean : searchResults) {
			// Keyed by jid; with duplicate jids the later local bean wins.
			staffBeanMap.put(dbBean.getJid(), (StaffBean) dbBean);
		}
		final Iterator<SearchBean> resultsIterator = mergedResults.iterator();
		while (resultsIterator.hasNext()){
			final SearchBean searchResult = resultsIterator.next();
			String resultKey = null;
			StaffBean itemBean  = null;
			if (searchResult.type == 4 && searchResult.emp != null){
				final UserEmployeeEntity entity = searchResult.emp;
				itemBean = entity.getStaffBean();
				resultKey = itemBean.getJid();
			} else if (searchResult.type == 1) {
				itemBean = searchResult.mStaff;
				if (itemBean != null) {
					resultKey = itemBean.getJid();
				}
			}
			// Example: a type 4 result whose jid is in the map is dropped and one whose jid is not
			// stays; every type 1 result is dropped; results of any other type are kept.
			if (searchResult.type == 1
					|| (searchResult.type == 4 && staffBeanMap.containsKey(resultKey))) {
				final StaffBean dbBean = staffBeanMap.get(resultKey);
				if (dbBean != null && !StaffUtils.isContact(dbBean) && !StaffUtils.isFriend(dbBean)) {
					// Runs before the removal while itemBean is still held; removing through the
					// iterator keeps the loop valid while mergedResults shrinks.
					dbBean.clone(itemBean);
				}
				resultsIterator.remove();
			}
		}
	}
}
