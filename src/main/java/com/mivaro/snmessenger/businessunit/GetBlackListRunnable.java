/*
 * Fetches the blacklist over HTTP, fills in sort and grouping keys for each entry, and sorts the
 * list before handing it to the caller's Handler. On code 0, each SmallStaffBean gets a compare
 * key built from its name, a group key built from that compare key, and first characters from
 * ChineseToPinyinTool. The list is then sorted with BlackListComparator and sent as 407. Code 3
 * sends an empty 408, and being logged out, a null response or any other code sends an empty 409.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetBlackListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 获取黑名单列表
 */
public class GetBlackListRunnable extends BusinessRunnable {
    private static final String TAG = GetBlackListRunnable.class.getSimpleName();

    /**
     * First returns 0 when both arguments are the same reference, then defers to SmallStaffBean's
     * own compareTo. It adds no ordering of its own, so the sort order is whatever that compareTo
     * defines.
     */
    public class BlackListComparator implements Comparator<SmallStaffBean> {
        private BlackListComparator() {
        }

        @Override
        public int compare(SmallStaffBean lhs, SmallStaffBean rhs) {
            if (lhs == rhs) {
                return 0;
            }
            return lhs.compareTo(rhs);
        }
    }

    private Handler mHandler;

    public GetBlackListRunnable(final Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(409);
            return;
        }
        GetBlackListEntity getBlackListEntity = HttpExecutorManager.getBlackList();
        if (getBlackListEntity == null) {
            mHandler.sendEmptyMessage(409);
            return;
        }

        int code = getBlackListEntity.getCode();
        if (code == 0) {
            Message msgMyCommonGroup = mHandler.obtainMessage();
            ArrayList<SmallStaffBean> blackListStaff = getBlackListEntity.getBackListStaff();
            // When the list is null, the key filling and sorting are skipped but 407 is still
            // sent, so a 407 can arrive with a null obj.
            if (null != blackListStaff) {
                for (SmallStaffBean smallStaffBean : blackListStaff) {
                    String compareKey = SortKey.getSortKeyByName(smallStaffBean.getName());
                    smallStaffBean.setCompareKey(compareKey);
                    // The group key is computed from the compare key set just above, not from the
                    // raw name.
                    String groupKey = SortKey.getCompareGroupKey(compareKey);
                    smallStaffBean.setCompareGroupKey(groupKey);
                    String chars = ChineseToPinyinTool.getFirstCharsFromChinese(smallStaffBean.getName());
                    smallStaffBean.setFirstChars(chars);
                }
                //排序
                GetBlackListRunnable.BlackListComparator blackListComparator = new GetBlackListRunnable.BlackListComparator();
                Collections.sort(blackListStaff, blackListComparator);
                msgMyCommonGroup.obj = blackListStaff;
            }
            msgMyCommonGroup.what = 407;
            mHandler.sendMessage(msgMyCommonGroup);
        } else if (code == 3) {  //服务器异常
            mHandler.sendEmptyMessage(408);
        } else {
            mHandler.sendEmptyMessage(409);
        }
    }
}
