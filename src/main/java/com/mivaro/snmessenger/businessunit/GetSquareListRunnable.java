/*
 * Loads one page of the square feed in one of three sort modes and hands the result to the
 * caller's handler. run checks login first, then picks the HTTP call from the sort type.
 * SquareSort pages by last id and also returns sticky statuses; Essense and every other type page
 * by offset. Success posts what 161 with a DynamicStateInfo and then syncs vcards for the
 * statuses' authors. Every failure posts 162.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DynamicStateInfo;
import com.mivaro.imengine.entity.http.GetEssenseStatusEntity;
import com.mivaro.imengine.entity.http.GetHotStatusEntity;
import com.mivaro.imengine.entity.http.GetSquareStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity.PageSortType;

/**
 * Description 广场列表Runnable
 */
public class GetSquareListRunnable extends BusinessRunnable {
    private Handler mHandler;
    private boolean mIsPullDown;
    /**
     * Read only by the Essense and hot branches; it stays 0 when the last-id constructor is used.
     */
    private int mOffset;
    private int mPageSize;
    private PageSortType mSortType;
    private boolean mIsForum;
    /**
     * Read only by the SquareSort branch; it stays 0 when the offset constructor is used.
     */
    private long mLastId;

    public GetSquareListRunnable(Handler handler, boolean isPullDown, int offset, int pageSize,
                                 PageSortType sortType, boolean isForum) {
        mHandler = handler;
        mIsPullDown = isPullDown;
        mOffset = offset;
        mPageSize = pageSize;
        mSortType = sortType;
        mIsForum = isForum;
    }

    public GetSquareListRunnable(Handler handler, boolean isPullDown, long lastId, int pageSize,
                                 PageSortType sortType, boolean isForum) {
        mHandler = handler;
        mIsPullDown = isPullDown;
        mLastId = lastId;
        mPageSize = pageSize;
        mSortType = sortType;
        mIsForum = isForum;
    }

    @Override
    public void run() {
        Message message = mHandler.obtainMessage();
        // Without a login no request is made, and a failure message carrying a network error
        // string is sent instead.
        if (!SnApp.getApplication().isLoginOK()) {
            message.obj = SnApp.getAppContext().getString(R.string.network_error);
            message.what = 162;
            mHandler.sendMessage(message);
            return;
        }

        // code holds the server result, and info is built only when code is 0. So a null info
        // below means either a non-zero code or a 0 code that built nothing.
        int code = 0;
        DynamicStateInfo info = null;
        if (mSortType == DynamicStateListActivity.PageSortType.SquareSort) {
            GetSquareStatusEntity entity = HttpExecutorManager.getSquareStatus(mPageSize, mLastId, mIsForum);
            if (null == entity) {
                // A null response sends a bare 162 with no text in obj and arg1 left at 0, unlike
                // the login failure, which carries a string.
                mHandler.sendEmptyMessage(162);
                return;
            }
            code = entity.getCode();
            if (code == 0) {
                info = new DynamicStateInfo();
                info.setDynamicStateList(entity.getStatuses());
                info.setStickyStatuses(entity.getStickyStatuses());
            }

        } else if (mSortType == DynamicStateListActivity.PageSortType.Essense) {
            GetEssenseStatusEntity entity = HttpExecutorManager.getEssenseStatus(mOffset, mPageSize);
            if (null == entity) {
                mHandler.sendEmptyMessage(162);
                return;
            }
            code = entity.getCode();
            if (code == 0) {
                info = new DynamicStateInfo();
                info.setDynamicStateList(entity.getStatuses());
            }
        } else {
            // Any sort type other than SquareSort and Essense falls to the hot list, including a
            // null sort type.
            GetHotStatusEntity entity = HttpExecutorManager.getHotStatus(mOffset, mPageSize, mIsForum);
            if (null == entity) {
                mHandler.sendEmptyMessage(162);
                return;
            }
            code = entity.getCode();
            if (code == 0) {
                info = new DynamicStateInfo();
                info.setDynamicStateList(entity.getStatuses());

            }
        }
        if (null == info) {
            //事件信息获取失败
            message.what = 162;
            // The server's non-zero code travels in arg1, so the handler can react to the specific
            // failure.
            message.arg1 = code;
            mHandler.sendMessage(message);

        } else {
            //事件信息获取成功
            message.what = 161;
            message.obj = info;
            // arg1 is 1 when this page came from a pull-down and 0 otherwise. For example, loading
            // more with isPullDown false gives 0.
            message.arg1 = mIsPullDown ? 1 : 0;
            // The message is posted before the vcard sync runs. Only the SquareSort branch sets
            // sticky statuses on info; the other branches leave them unset.
            mHandler.sendMessage(message);
            //味增量同步未申请vcard
            FriendCircleUtils.syncVcardsByDynamicStates(info.getStickyStatuses());
            FriendCircleUtils.syncVcardsByDynamicStates(info.getDynamicStateList());
        }
    }
}
