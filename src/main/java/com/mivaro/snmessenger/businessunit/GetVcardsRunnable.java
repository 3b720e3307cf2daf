/*
 * Syncs staff vCards for a map of uids over the authenticated connection, in batches of at most
 * 500. The results are stored either as contacts or, for large rooms, as large-room staff records.
 * run() checks authentication, collects every returned SmallStaffBean into one list and writes the
 * list to storage. For syncs that are not large-room, it marks all requested uids as synced only
 * if storage succeeded and no batch failed. If a Handler was given, it receives 709 with the list
 * on success and 710 on any failure; without one, the work runs without any report.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetVcardEntity;
import com.mivaro.imengine.model.LargeRoomSmallStaffBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步vCard <p>
 * 
 */
public class GetVcardsRunnable extends BusinessRunnable {

    private final static String TAG = GetVcardsRunnable.class.getSimpleName(); // 日志标签
    
    /**
     * Example: 1,201 uids are sent as 500, then 500, then a final 201.
     */
    private final static int PER_TIME_SYNC_VCARD_MAX_NUM = 500; // 每次同步的vcard最大个数，超过这个值需要分多次同步

    /**
     * Only the keys are read when the synced flags are set; the map itself, values included, is
     * what goes to getVcards.
     */
    private Map<String, Long> mUids; // 员工UID列表，key：uid
    
    private Handler mHandler; // 同步结束后的回调

    /**
     * Chooses where results are stored, and is passed inverted as the second getVcards argument.
     */
    private boolean mIsLargeRoom = false; // 是否来自大群的同步

    /**
     * Without a handler, vCards are still stored, but no completion message is sent.
     */
    public GetVcardsRunnable(Map<String, Long> uids) {
        this(uids, false);
    }

    public GetVcardsRunnable(Handler handler, Map<String, Long> uids) {
        this(handler, uids, false);
    }

    /**
     * Chains to the (uids, isLargeRoom) constructor first, then sets the handler.
     */
    public GetVcardsRunnable(Handler handler, Map<String, Long> uids, boolean isLargeRoom) {
        this(uids, isLargeRoom);
        mHandler = handler;
    }

    public GetVcardsRunnable(Map<String, Long> uids, boolean isLargeRoom) {
        mUids = uids;
        mIsLargeRoom = isLargeRoom;
    }

    @Override
    public void run() {
        ConnectionWrapper iConn = ProtocolEngine.getInstance().getConnection();
        // Without an authenticated connection, nothing is requested and the handler, if any, gets
        // 710.
        if (!iConn.isAuthenticated()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(710);
            }
            return;
        }

        LogX.i(TAG, "GetVcardsRunnable run() start, mUids.size = " + mUids.size());
        
        // 分批次同步
        List<SmallStaffBean> responseVcard = null;
        boolean batchFailed = false; // 是否有批次同步失败
        int uidsNum = mUids.size();
        // Exactly 500 uids still takes the single-request path; batching starts at 501.
        if (uidsNum > PER_TIME_SYNC_VCARD_MAX_NUM) {
            Map<String, Long> partUids = new HashMap<String, Long>();
            for (Map.Entry<String, Long> uid : mUids.entrySet()) {
                partUids.put(uid.getKey(), uid.getValue());
                // Each batch is sent as soon as it holds 500 entries, then cleared so the same map
                // can fill the next batch.
                if (partUids.size() >= PER_TIME_SYNC_VCARD_MAX_NUM) {
                    GetVcardEntity response = iConn.getVcards(partUids, !mIsLargeRoom);
                    // A failed batch is recorded and skipped, but later batches still run, so
                    // partial results can still be stored.
                    if (response == null) {
                        batchFailed = true;
                        partUids.clear();
                        continue;
                    }
                    
                    // The list is created on the first successful batch, so it stays null only if
                    // every batch failed.
                    if (responseVcard == null) {
                        responseVcard = new ArrayList<SmallStaffBean>();
                    }
                    if (!(response.getVcards() == null || response.getVcards().isEmpty())) {
                        responseVcard.addAll(response.getVcards());
                    }
                    
                    partUids.clear();
                }
            }
            
            if (!partUids.isEmpty()) { // 同步最后不够PER_TIME_SYNC_VCARD_MAX_NUM的数
                GetVcardEntity response = iConn.getVcards(partUids, !mIsLargeRoom);
                // Folds the outcome of the final short batch into the overall failure flag.
                batchFailed |= response == null;
                if (response != null && responseVcard == null) {
                    responseVcard = new ArrayList<SmallStaffBean>();
                }
                
                // These checks keep addAll from running when this last request failed and no
                // earlier batch created the list.
                if (!(response == null || response.getVcards() == null || response.getVcards().isEmpty())) {
                    responseVcard.addAll(response.getVcards());
                }
                
                partUids.clear();
            }
        } else { // 符合单次同步
            // On the single-request path, a null response fails at once instead of being recorded
            // and carried on.
            GetVcardEntity response = iConn.getVcards(mUids, !mIsLargeRoom);
            if (response == null) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(710);
                }
                
                return;
            }
            
            // A successful call always produces a non-null list, which is empty when the server
            // returns no vCards.
            responseVcard = new ArrayList<SmallStaffBean>();
            if (!(response.getVcards() == null || response.getVcards().isEmpty())) {
                responseVcard.addAll(response.getVcards());
            }
        }

        // Reached only on the batched path when every batch failed.
        if (responseVcard == null) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(710);
            }
            
            return;
        }
        
        // Starts as true, so an empty result counts as a successful store.
        boolean flag = true;
        if (!responseVcard.isEmpty()) {
            if (!mIsLargeRoom) {
                flag = ContactStorage.addOrUpdateSmallStaffs(responseVcard);
            } else {
                // Large-room results are copied into LargeRoomSmallStaffBean objects with clone()
                // and saved through SessionTool instead of ContactStorage.
                List<LargeRoomSmallStaffBean> largeRoomSmallStaffBeans = new ArrayList<LargeRoomSmallStaffBean>();
                for (SmallStaffBean smallStaffBean : responseVcard) {
                    LargeRoomSmallStaffBean largeRoomSmallStaffBean = new LargeRoomSmallStaffBean();
                    largeRoomSmallStaffBean.clone(smallStaffBean);
                    largeRoomSmallStaffBeans.add(largeRoomSmallStaffBean);
                }
                flag = SessionTool.addOrUpdateLargeRoomSmallStaffs(largeRoomSmallStaffBeans);
            }
        }
        
        // Any failed batch makes the whole run a failure, even though the vCards that did arrive
        // were already written.
        flag &= !batchFailed;
        if (!mIsLargeRoom) {
            // 更新vcard同步标记，说明vcard已同步
            if (flag) {
                // Every requested uid is marked as synced, including uids the server returned no
                // vCard for.
                ArrayList<String> updatedUids = new ArrayList<String>();
                for (Map.Entry<String, Long> uid : mUids.entrySet()) {
                    updatedUids.add(uid.getKey());
                }
                
                UserDataSyncFlags.getInstance().addSyncedSmallVcards(updatedUids);
            }
        }

        if (mHandler != null) {
            if (flag) {
                Message msg = new Message();
                msg.what = 709;
                // The success message carries the combined list from all batches.
                msg.obj = responseVcard;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(710);
            }
        }
    }

}
