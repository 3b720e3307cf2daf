/*
 * Searches users by key over HTTP, one page of 20 at a time, and hands a SearchContactsResult to
 * the handler with code 881. Each user becomes a ContactsEntity marked online from its first
 * presence. The page is sorted so that "@" keys come first and "#" keys come after lettered ones.
 * The result is sent even when the call fails, then with a total of 0 and null contacts.
 * getNextPage on the result tells the caller which page to ask for next.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.Presence;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchContactRunnable extends BusinessRunnable {

    private static final String TAG = SearchContactRunnable.class.getSimpleName();
	private Handler mHandler;
	private String mSearchKey;
	private int mPageNo;
	private int mPageSize;

	/**
	 * Every instance uses this size, because the constructor takes no page size.
	 */
	private static final int PAGE_SIZE = 20;

	public SearchContactRunnable(Handler handler, String searchKey, int pageNo) {
		mHandler = handler;
		mSearchKey = searchKey;
		mPageNo = pageNo;
		mPageSize = PAGE_SIZE;
	}

	/**
	 * Orders contacts by the staff's group key. Traced: "@" vs "B" gives -1, "#" vs "B" gives 1,
	 * "B" vs "@" gives 1, "B" vs "#" gives -1, and "A" vs "B" falls through to String order.
	 */
	public class ComparatorUser implements Comparator<ContactsEntity> {
		@Override
		public int compare(ContactsEntity c1, ContactsEntity c2) {
			// The same object on both sides returns 0 before any key is read.
			if (c1 == c2) {
				return 0;
			}
			String s1 = c1.getStaff().getCompareGroupKey();
            String s2 = c2.getStaff().getCompareGroupKey();

			if (!s1.equals("@") && !s2.equals("#")) {
				if (!s1.equals("#") && !s2.equals("@")) {
                    return s1.compareTo(s2);
				}
				return 1;
			} else {
				return -1;
			}

		}
	}

	/**
	 * Converts the users of a search result to contacts, sorted by group key.
	 * 
	 * @param searchUserEntity
	 *            search result, may be null
	 * @return List<ContactsEntity>, or null if there is no user list
	 */
	private List<ContactsEntity> getContactsList(SearchUserEntity searchUserEntity) {
		List<ContactsEntity> _list = null;
		if (null == searchUserEntity || searchUserEntity.getUserList() == null) {
			return _list;
		}
		_list = new ArrayList<ContactsEntity>();
		for (UserEmployeeEntity employeeEntity : searchUserEntity.getUserList()) {
			List<Presence> presences = employeeEntity.getPresenceList();
			boolean isOnline = false;
			if (null != presences && !presences.isEmpty()) {
				// Only the first presence counts; with no presences the contact stays offline,
				// which becomes 8 below.
				isOnline = presences.get(0).isAvailable();
			}
			ContactsEntity _contactsEntity = new ContactsEntity();
			_contactsEntity.setStaff(employeeEntity.getStaffBean());
			_contactsEntity.setOnline(isOnline ? 7 : 8);
			_list.add(_contactsEntity);
		}
		Collections.sort(_list, new ComparatorUser());
		return _list;
	}

	@Override
	public void run() {
        // No login check is made before the search, unlike the room runnables.
        SearchUserEntity _userEntity = HttpExecutorManager.searchUser(mSearchKey, mPageNo,  mPageSize,false);

        int _totalCount = 0;
        List<ContactsEntity> _list = null;
        // On a null reply the total stays 0 and the list stays null, so the handler still gets
        // 881, and getNextPage then gives -1.
        if(_userEntity != null) {
            _totalCount = _userEntity.getTotalCount();
            _list = getContactsList(_userEntity);
        }

		SearchContactsResult _result = new SearchContactsResult();
		_result.setCurrentPageNo(mPageNo);
		_result.setPageSize(mPageSize);
		_result.setSearchKey(mSearchKey);
		_result.setTotalCount(_totalCount);
		_result.setContacts(_list);


		Message _msg = mHandler.obtainMessage();
		_msg.what = 881;
		_msg.obj = _result;
		mHandler.sendMessage(_msg);
	}

	/**
	 * Carries the request's key and paging values back with the contacts, so a handler can match
	 * the reply to its search and work out the next page.
	 */
	public class SearchContactsResult {
		private String mSearchKey;

		private List<ContactsEntity> mContacts;

        private int mCurrentPageNo;
        private int mPageSize;
        private int mTotalCount;

		public List<ContactsEntity> getContacts() {
			return mContacts;
		}

		public int getCurrentPageNo() {
			return mCurrentPageNo;
		}

		/**
		 * Returns the next page number, or -1 on the last page or beyond it. With 45 results and a
		 * page size of 20, count is ceil(2.25) = 3, so page 2 gives 3 and page 3 gives -1. A total
		 * of 0 gives a count of 0 and -1 for any page of 0 or more.
		 */
		public int getNextPage() {
			int count = (int) Math.ceil((float) mTotalCount / (float) mPageSize);
			if (mCurrentPageNo < count) {
				return mCurrentPageNo + 1;
			}
			return -1;
		}

		public String getSearchKey() {
			return mSearchKey;
		}

		public void setContacts(List<ContactsEntity> contacts) {
			mContacts = contacts;
		}

		public void setCurrentPageNo(int currentPageNo) {
			mCurrentPageNo = currentPageNo;
		}

		public void setPageSize(int pageSize) {
			mPageSize = pageSize;
		}

		public void setSearchKey(String searchKey) {
			mSearchKey = searchKey;
		}

		public void setTotalCount(int totalCount) {
			mTotalCount = totalCount;
		}
	}
}
