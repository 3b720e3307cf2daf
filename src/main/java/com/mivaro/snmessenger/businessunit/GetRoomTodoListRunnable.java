/*
 * Queries a room's task list over HTTP with a filter type, a sort field and paging, then reports
 * to a Handler. run() sends 100 when not logged in, and 1558 when the entity is null or its code
 * is nonzero. When the code is 0 it sends 1559 with the entity in obj. The public constants are
 * the values for type and sort.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryRoomTodoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 查询任务列表
 */
public class GetRoomTodoListRunnable extends BusinessRunnable {
    public static final int SORT_BY_UPDATE_TIME = 0; // 根据更新时间排序
    public static final int SORT_BY_END_TIME = 1; // 根据截止时间排序

    public static final int QUERY_TYPE_ALL = 0; // 查询全部
    public static final int QUERY_TYPE_INCOMPLETE = 1; // 查询未完成任务
    public static final int QUERY_TYPE_COMPLETE = 2; // 查询已完成任务
    public static final int QUERY_TYPE_ASSIGNED = 3; // 查询已指派任务
    public static final int QUERY_TYPE_RESPONSIBLE = 4; // 查询负责任务

    private Handler mHandler;
    private String mSessionId;
    private String mTId;
    // 查询类型
    private int mType;
    // 排序字段
    private int mSort;
    // 页码
    private int mPageNum;
    // 页行数
    private int mPageSize;

    /**
     * Leaves type, sort, page number and page size at the int default 0, which for type and sort
     * equals QUERY_TYPE_ALL and SORT_BY_UPDATE_TIME.
     */
    public GetRoomTodoListRunnable(Handler handler, String sessionId, String tId) {
        mHandler = handler;
        mSessionId = sessionId;
        mTId = tId;
    }

    /**
     * Delegates the handler, session and tId to the three-argument constructor, then sets the
     * query options.
     */
    public GetRoomTodoListRunnable(Handler handler, String sessionId, String tId, int type, int sort, int pageNum, int pageSize) {
        this(handler, sessionId, tId);
        mType = type;
        mSort = sort;
        mPageNum = pageNum;
        mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // Being logged out reports 100, a different code from the 1558 used when the request
            // fails.
            mHandler.sendEmptyMessage(100);
            return;
        }
        QueryRoomTodoEntity entity = HttpExecutorManager.queryRoomTodo(mSessionId, mTId, mType, mSort, mPageNum, mPageSize);
        if (null == entity) {
            mHandler.sendEmptyMessage(1558);
            return;
        }
        // One message serves both outcomes; only code 0 attaches the entity.
        Message msg = mHandler.obtainMessage();
        if (0 == entity.getCode()) {
            msg.what = 1559;
            msg.obj = entity;
        } else {
            msg.what = 1558;
        }
        mHandler.sendMessage(msg);
    }
}
