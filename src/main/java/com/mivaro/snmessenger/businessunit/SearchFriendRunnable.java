/*
 * Searches friends through the HTTP search template and hands the results straight to a result
 * view rather than the handler. run fetches one page of 20 for the key and page number, downloads
 * photos only for non-empty results, then calls refreshSearchResultList with the beans, page, page
 * size, total count and the time the search began. searchFriend sets mTotalCount as a side effect,
 * so it must run before the refresh reads that field.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.snmessenger.http.SearchByHttpTemplate;
import com.mivaro.snmessenger.search.Entitys.SearchBean;
import com.mivaro.snmessenger.search.SearchUtils;
import com.mivaro.snmessenger.search.TabSearchResultView;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

import java.util.List;

public class SearchFriendRunnable extends BusinessRunnable {
    private String mKey;
    private int mCurrentPageNo;
    private int mTotalCount;
    private TabSearchResultView mResultView;

    public SearchFriendRunnable(Handler handler, String key, int currentPageNo, TabSearchResultView resultlist) {
        super(handler);
        this.mKey = key;
        this.mCurrentPageNo = currentPageNo;
        this.mResultView = resultlist;
    }

    public void run() {
        long searchTime = System.currentTimeMillis();
        List<SearchBean> beans = null;
        beans = searchFriend(mKey, mCurrentPageNo);
        if (beans != null && !beans.isEmpty()) {
            SearchUtils.downLoadPhoto2(beans);
        }
        // The page size 20 passed here must match the one in searchFriend for the view's paging to
        // line up.
        mResultView.refreshSearchResultList(beans, mCurrentPageNo, 20, mTotalCount, searchTime);
    }

    private List<SearchBean> searchFriend(String searchKey, int pageId) {
        SearchByHttpTemplate searchByHttpTemplate = new SearchByHttpTemplate(searchKey, pageId, 20);
        List<SearchBean> searchBeans = searchByHttpTemplate.getResponseData2();
        mTotalCount = searchByHttpTemplate.getTotalCount();
        // Empty results become null, so the view receives null for no results and never an empty
        // list.
        if (searchBeans == null || searchBeans.isEmpty()) {
            searchBeans = null;
        }
        return searchBeans;
    }

    @Override
    public void release() {
        mHandler = null;
        mKey = null;
        mResultView = null;
    }
}
