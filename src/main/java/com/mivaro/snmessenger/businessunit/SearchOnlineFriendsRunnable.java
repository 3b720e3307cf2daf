/*
 * Fetches one page of up to 10 friend-search results for a type and sex filter and posts them to
 * the handler as message 10028, with the page count in arg1 and the request's status code in arg2.
 * On page 1 the results are copied as they are. On later pages they are deduplicated by JID and
 * items whose friend status is 0 or 3 are dropped. searchFriend sets mMaxIndex (on page 1 only)
 * and mResponseStatusCode as side effects before run reads them. Nothing is sent once the task is
 * canceled.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.http.SearchFriend;
import com.mivaro.snmessenger.http.SearchFriend.GetSearchFriendResult;
import com.mivaro.snmessenger.http.SearchFriend.SearchResultItem;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchOnlineFriendsRunnable extends BusinessRunnable {
	private static final String TAG = SearchOnlineFriendsRunnable.class.getSimpleName();
    private int mSearchSex;
    private int mMaxIndex;
    private int mResponseStatusCode;
    private int mType;
    private int mIndex;

    public SearchOnlineFriendsRunnable(Handler handler, int type, int sex, int index) {
        super(handler);
        this.mType = type;
        this.mSearchSex = sex;
        this.mIndex = index;
    }

    public void run() {
        CopyOnWriteArrayList<SearchResultItem> searchResultList = new CopyOnWriteArrayList<SearchResultItem>();
        // Page 1 skips both deduplication and the friend-status filter.
        if (1 == mIndex) {
            List<SearchResultItem> list = searchFriend(mType, mSearchSex);
            if (list != null) {
                for (SearchResultItem item : list) {
                    searchResultList.add(item);
                }
            }
        } else {
            List<SearchResultItem> list = searchFriend(mType, mSearchSex);
            // The list is created fresh in this call, so deduplication only compares items within
            // this one page: if the page returns two items with JID x, only the first is kept.
            synchronized (searchResultList) {
	            if (list != null) {
	                for (SearchResultItem item : list) {
	                    boolean isExisted = false;
	                    for (SearchResultItem searchResultItem : searchResultList) {
	                        if (TextUtils.equals(item.getJid(), searchResultItem.getJid())) {
	                            isExisted = true;
	                            break;
	                        }
	                    }
	                    if (!isExisted) {
	                        searchResultList.add(item);
	                    }
	                }
	            }
	            // The filtered copy replaces the contents; clearing and refilling keeps the same
	            // list object that is posted.
	            CopyOnWriteArrayList<SearchResultItem> listResult = removeBlacklistFrd(searchResultList);
	            searchResultList.clear();
	            if (listResult != null && !listResult.isEmpty()) {
	                for (SearchResultItem item : listResult) {
	                    searchResultList.add(item);
	                }
	            }
        	}
        }
        // When canceled, no message is sent, so the handler gets no reply for this page.
        if (!isCanceled()) {
	        Message msg = mHandler.obtainMessage(10028);
	        msg.obj = searchResultList;
	        msg.arg1 = mMaxIndex;
	        msg.arg2 = mResponseStatusCode;
	        msg.sendToTarget();
        }
    }

    private List<SearchResultItem> searchFriend(int type, int searchSex) {
        // 10 is the page size; it must match the divisor in the page-count formula below.
        SearchFriend searchFriend = new SearchFriend(mIndex, 10, type, searchSex);
        GetSearchFriendResult result = null;
        List<SearchResultItem> resultList = null;
        try {
			result = searchFriend.getSearchFriend();
			resultList = result.getSearchResultItems();
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
        // result is non-null whenever resultList is. Rounding up gives 25 -> 3 and 30 -> 3.
        // A negative total keeps the previous value.
        if (1 == mIndex && null != resultList) {
            int total = result.getCount();
            if(total >= 0) {
        		mMaxIndex = ((total + 9) / 10);
        	} else {
        		LogX.w(TAG, "---error search friend mMaxIndex---");
        	}
        }
        // The status code is read even after a failure, so arg2 still carries it.
        mResponseStatusCode = searchFriend.getStatusCode();
        
        return resultList;
    }

    private CopyOnWriteArrayList<SearchResultItem> removeBlacklistFrd(CopyOnWriteArrayList<SearchResultItem> resultList) {
        // Builds a new list rather than removing items in place; null or empty input gives an
        // empty list.
        CopyOnWriteArrayList<SearchResultItem> list2 = new CopyOnWriteArrayList<SearchResultItem>();
        if (resultList != null && !resultList.isEmpty()) {
            int areBeUnfriend;
            for (SearchResultItem item : resultList) {
            	areBeUnfriend = item.getFriendStatus();
                // drop items with friend status 3 or 0
                if (3 != areBeUnfriend && areBeUnfriend != 0) {
                    list2.add(item);
                }
            }
        }
        
        return list2;
    }

    @Override
    public void release() {
        // Only the handler is cleared; the other fields are ints and hold no references.
        mHandler = null;
    }
}
