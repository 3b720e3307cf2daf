/*
 * Runs one page of a company search and hands the page to a Handler wrapped in
 * SearchCompanyResult. The wrapper keeps the page number and search key next to the rows, so the
 * receiver can match a reply to its query and ask for the next page. Success sends 614. A
 * logged-out user, a null reply or a non-zero code sends the empty message 615.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.imengine.entity.http.SopSearchCompanyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class SopSearchCompanyRunnable extends BusinessRunnable {
    /** 分页大小 */
    private static final int PAGE_SIZE = 20;
    private int mPageNo;
    /**
     * Set only to PAGE_SIZE; the constructor offers no way to choose another size.
     */
    private int mPageSize;
    private String mSearchKey;
    private Handler mHandler;

    public SopSearchCompanyRunnable(Handler handler, String searchKey, int pageNo) {
        mHandler = handler;
        mSearchKey = searchKey;
        mPageNo = pageNo;
        mPageSize = PAGE_SIZE;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(615);
            return;
        }

        SopSearchCompanyEntity entity = HttpExecutorManager.sopSearchCompany(mSearchKey, mPageNo, mPageSize);
        if (entity == null) {
            mHandler.sendEmptyMessage(615);
            return;
        }

        if (entity.getCode() == 0) {
            Message msg = new Message();
            msg.what = 614;
            // The result copies the page number and key that were sent, so the receiver can
            // compare them with its current query before merging the rows.
            msg.obj = new SearchCompanyResult(mPageNo, mSearchKey, entity.getData(), entity.isIfLastPage());
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(615);
        }
    }

    /**
     * A non-static inner class, so each instance also holds a reference to the runnable that built
     * it.
     */
    public class SearchCompanyResult {
        private int mPageNo;
        private boolean mIfLastPage;
        private String mSearchKey;
        private List<SopCompanyInfo> mList;

        public SearchCompanyResult(int pageNo, String searchKey, List<SopCompanyInfo> data, boolean ifLastPage) {
            mPageNo = pageNo;
            mSearchKey = searchKey;
            mList = data;
            mIfLastPage = ifLastPage;
        }

        /**
         * Pages count from 1 here, so page 1 is the first page.
         */
        public boolean isFirstPage() {
            return mPageNo == 1;
        }

        /**
         * Pre-increments the stored page, so calling it changes state. With mPageNo at 1 it
         * returns 2, and afterwards getPageNo gives 2 and isFirstPage gives false. A second call
         * returns 3.
         */
        public int getNextPageNo() {
            return ++mPageNo;
        }

        public List<SopCompanyInfo> getDataList() {
            return mList;
        }

        public boolean isIfLastPage() {
            return mIfLastPage;
        }

        public void setDataList(List<SopCompanyInfo> list) {
            mList = list;
        }

        public String getSearchKey() {
            return mSearchKey;
        }

        public int getPageNo() {
            return mPageNo;
        }

        public void setPageNo(int pageNo) {
            mPageNo = pageNo;
        }

        public void setIfLastPage(boolean ifLastPage) {
            mIfLastPage = ifLastPage;
        }
    }

}
