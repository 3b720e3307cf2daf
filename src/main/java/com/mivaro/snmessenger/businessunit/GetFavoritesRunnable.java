/*
 * Requests one page of the user's favorites, optionally filtered by a search key, and posts the
 * result to the Handler. On success, message 145 carries a FavoritesResult holding the page
 * number, server total, search key and list, which the receiver can use to work out the next page.
 * Status code 999 yields 674, while a missing login, a null response or a null list yields 146.
 * The page size of 20 is shared between the request and FavoritesResult's paging arithmetic.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.GetFavoriteListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 
 * 获取我的收藏
 * 
 */
public class GetFavoritesRunnable extends BusinessRunnable {

    /**
     * Used both in the request and in getNextPageNo, so changing it changes both the page fetched
     * and the page count.
     */
    private static final int PAGE_SIZE = 20;

    private Handler mHandler;

    private int mPageNo;

    private String mSearchKey;

    public GetFavoritesRunnable() {
    }

    public GetFavoritesRunnable(Handler handler, int pageNo, String searchKey) {
        mHandler = handler;
        mPageNo = pageNo;
        mSearchKey = searchKey;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(146);
            return;
        }
        // The search key is passed as given, and the same value is echoed back in the result so
        // the receiver can match replies to queries.
        GetFavoriteListEntity entity = HttpExecutorManager.getFavoriteList(mPageNo, PAGE_SIZE, mSearchKey);
        // 999：token失效
        if (entity != null && entity.getStatusCode() == 999) {
            // Token expiry is checked before the list and reported as 674, and the list is not
            // looked at.
            mHandler.sendEmptyMessage(674);
            return;
        }
        if (entity != null) {
            List<FavoriteEntity> entityList = entity.getFavoriteList();
            if (entityList != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 145;
                // The result is sent only when the list is non-null; an empty list still counts as
                // success.
                msg.obj = new FavoritesResult(mPageNo, entity.getTotalCount(), mSearchKey, entityList);
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(146);
            }
        } else {
            mHandler.sendEmptyMessage(146);
        }

    }

    /**
     * An inner class rather than a static one, so each instance holds a reference to the runnable
     * that built it. Its setters let the receiver change page, total and list after delivery.
     */
    public class FavoritesResult {

        // 当前拉取的页数
        private int mPageNo;

        // 收藏列表总数
        private int mTotalCount;

        // 搜索的关键字
        private String mSearchKey;

        // 收藏数据集
        private List<FavoriteEntity> mList;

        public FavoritesResult(int pageNo, int totalCount, String searchKey, List<FavoriteEntity> list) {
            mPageNo = pageNo;
            mTotalCount = totalCount;
            mSearchKey = searchKey;
            mList = list;
        }

        public List<FavoriteEntity> getDataList() {
            return mList;
        }

        /**
         * 获取下一页的页数，如果没有，返回-1
         */
        public int getNextPageNo() {
            // Page count is the total divided by PAGE_SIZE, rounded up. A total of 45 gives
            // ceil(2.25) = 3, a total of 40 gives exactly 2 and a total of 0 gives 0.
            int nextPageNo = (int) Math.ceil((float) mTotalCount / (float) PAGE_SIZE);
            // With 3 pages, page 2 yields 3 and page 3 yields -1. A total of 0 yields -1 for any
            // page number of 0 or more.
            return mPageNo < nextPageNo ? (mPageNo + 1) : -1;
        }

        public int getPageNo() {
            return mPageNo;
        }

        public String getSearchKey() {
            return mSearchKey;
        }

        public int getTotalCount() {
            return mTotalCount;
        }

        /**
         * Page numbers start at 1, which the next-page arithmetic above also assumes.
         */
        public boolean isFirstPage() {
            return mPageNo == 1;
        }

        public void setDataList(List<FavoriteEntity> DataList) {
            mList = DataList;
        }

        public void setPageNo(int pageNo) {
            mPageNo = pageNo;
        }

        public void setTotalCount(int totalCount) {
            mTotalCount = totalCount;
        }
    }

}
