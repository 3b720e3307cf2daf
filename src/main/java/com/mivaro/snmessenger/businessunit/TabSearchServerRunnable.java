/*
 * Runs a paged server search on a worker thread. It fetches one page of friend results over HTTP,
 * adds service results on page 1 only, and posts the merged list with paging data to the handler.
 * searchFriend must run before the bundle is built, because it stores the total count in
 * mTotalCount, which the bundle reports so the receiver can tell whether more pages remain.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.HttpServiceList;
import com.mivaro.snmessenger.http.SearchByHttpTemplate;
import com.mivaro.snmessenger.search.Entitys;
import com.mivaro.snmessenger.search.SearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 【Server search】 *
 */
public class TabSearchServerRunnable extends BusinessRunnable {

    private String mKey;
    private int mCurrentPageNo;
    /**
     * Zero until searchFriend has run.
     */
    private int mTotalCount;

    public TabSearchServerRunnable(Handler h, String key, int currentPageNo) {
        super(h);
        mKey = key;
        mCurrentPageNo = currentPageNo;
    }

    @Override
    public void run() {
        // Taken when the search starts and sent back under search_time.
        long searchTime = System.currentTimeMillis();

        List<Entitys.SearchBean> resultList = new ArrayList<>();// 搜索返回结果

        List<Entitys.SearchBean> friends = searchFriend(mKey, mCurrentPageNo);
        if (friends != null && !friends.isEmpty()) {
            // 获取联系人时需异步下载头像
            SearchUtils.downLoadPhoto2(friends);
            resultList.addAll(friends);
        }

        // only includes App search when currentPageNo = 1
        if (mCurrentPageNo == 1) {
            List<Entitys.SearchBean> svrCodes = searchSvrCode(mKey);
            if (svrCodes != null && !svrCodes.isEmpty()) {
                resultList.addAll(svrCodes);
            }
        }

        //生成Message消息对象，回调到UI层
        Message msg = mHandler.obtainMessage(10059);
        msg.obj = resultList;
        Bundle data = new Bundle();
        data.putInt("current_page_no", mCurrentPageNo);
        // The page size of 20 here must match the page size passed to SearchByHttpTemplate in
        // searchFriend.
        data.putInt("page_size", 20);
        data.putInt("total_count", mTotalCount);
        data.putLong("search_time", searchTime);
        msg.setData(data);
        msg.sendToTarget();

    }

    /**
     * Each service in the HTTP service list becomes a bean of type 6, and a null or empty list
     * gives an empty result.
     */
    private List<Entitys.SearchBean> searchSvrCode(final String searchKey) {
        List<Entitys.SearchBean> resultList = new ArrayList<Entitys.SearchBean>();
        HttpServiceList http = new HttpServiceList(searchKey);
        List<ServiceBean> srvCodeList = http.getMyService();
        if (srvCodeList != null && !srvCodeList.isEmpty()) {
            for (ServiceBean bean : srvCodeList) {
                resultList.add(new Entitys.SearchBean(6, bean));
            }
        }
        return resultList;
    }

    private List<Entitys.SearchBean> searchFriend(final String searchKey, final int pageId) {
        SearchByHttpTemplate searchByHttpTemplate = new SearchByHttpTemplate(searchKey, pageId,
                20);
        List<Entitys.SearchBean> resultList = searchByHttpTemplate.getResponseData2();
        // 获取总条数，用于判断分页加载是否加载完所有的数据
        mTotalCount = searchByHttpTemplate.getTotalCount();
        // An empty page is turned into null, so run skips the photo download and adds nothing.
        if (resultList == null || resultList.isEmpty()) {
            resultList = null;
        }
        return resultList;
    }

    @Override
    public void release() {
        mHandler = null;
        mKey = null;
    }
}
