/*
 * Gathers the participants of one timetable page by page. For each page, the uids from the server
 * are looked up in local contact storage first, and the uids not found there are requested as
 * vCards over the authenticated connection. All beans are collected in one list, sorted, and sent
 * as message 162. An empty result sends 161, and a failed login or an unauthenticated connection
 * sends 100. A page whose response is null, has a non-zero code or has no list is skipped, and the
 * loop carries on.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.CalendarComparator;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.LoadParticipantEntity;
import com.mivaro.imengine.entity.tcp.GetVcardEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 * Class Description:loadParticipant
 */
public class LoadParticipantRunnable extends BusinessRunnable {
    
    /**
     * Used both for the page count in the constructor and as the per-request count sent to the
     * server.
     */
    private static final int PER_TIME_SYNC_VCARD_MAX_NUM = 500;

    private Handler mHandler;
    
    private int mTimeTableId;
    
    /**
     * Number of 1-based pages that run requests in turn.
     */
    private int mTotalPages;

    public LoadParticipantRunnable(Handler handler , int timeTableId , int totalLount){
        this.mHandler = handler;
        mTimeTableId = timeTableId;
        // This is ceiling division by the page size. 1000 gives 2 pages and 1001 gives 2 + 1 = 3.
        // A total of 0 gives 0 pages, so run requests nothing and reports 161.
        if (totalLount % PER_TIME_SYNC_VCARD_MAX_NUM == 0) {
            mTotalPages = totalLount / PER_TIME_SYNC_VCARD_MAX_NUM;
        }else{
            mTotalPages = totalLount / PER_TIME_SYNC_VCARD_MAX_NUM + 1;
        } 
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        // 查询到本地中的参与人之后，还要到服务器上面取一遍
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        // The vCard lookup below goes through this connection, so it must be authenticated as well
        // as logged in.
        if (!connection.isAuthenticated()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        List<SmallStaffBean> participants = new ArrayList<SmallStaffBean>();
        LoadParticipantEntity  loadParticipantEntity = null;
        for (int index=1;index<=mTotalPages;index++) {
            loadParticipantEntity = HttpExecutorManager.loadParticipant(mTimeTableId,PER_TIME_SYNC_VCARD_MAX_NUM,index);
            if (loadParticipantEntity != null ) {
                ArrayList<CalendarParticipantEntity> calendarParticipantEntities =loadParticipantEntity.getCalendarParticipantEntities(); 
                if (loadParticipantEntity.getResultCode() == 0 && calendarParticipantEntities != null) {
                    ArrayList<String> uids = new ArrayList<String>();
                    // Every uid starts at version -1, so the map also serves as the set of uids
                    // still to ask the server for.
                    Map<String, Long> versions = new HashMap<String, Long>();
                    for (CalendarParticipantEntity calendarParticipantEntity : calendarParticipantEntities) {
                        uids.add(calendarParticipantEntity.getUid());
                        versions.put(calendarParticipantEntity.getUid(), -1l);
                    }
                    
                    //查本地
                    ArrayList<SmallStaffBean> smallStaffBeans = ContactStorage.getSmallStaffBeans(uids);
                    if (smallStaffBeans != null && !smallStaffBeans.isEmpty()) {
                        participants.addAll(smallStaffBeans);
                        //本地的，服务器端就不用查了。
                        for (SmallStaffBean smallStaffBean : smallStaffBeans) {
                            // Entries are removed by each local bean's jid. Only uids whose key
                            // matches a local jid are dropped from the server request.
                            versions.remove(smallStaffBean.getJid());
                        }
                    }
                    
                    //查服务器
                    GetVcardEntity vcardEntity = connection.getVcards(versions, false);
                    if (vcardEntity != null) {
                        ArrayList<SmallStaffBean> vcards = vcardEntity.getVcards();
                        if (vcards != null ) {
                            participants.addAll(vcards);
                        }
                    }       
                }           
            }
        }
        if (participants.isEmpty()) {
            mHandler.sendEmptyMessage(161);
        } else{
            // The comparator is built from the logged-in account's uid, so the order can depend on
            // who is signed in.
            Message message = mHandler.obtainMessage();
            message.what = 162;
            // 对参会人员进行排序
            Collections.sort(participants,
                    new CalendarComparator(LoginAccountManager.getAccount().getUid()));
            message.obj = participants;
            mHandler.sendMessage(message);
        }
    }

}
