/*
 * Runs one global search for a key in two phases on a worker thread and reports each phase to the
 * Handler. The mode chooses a bitmask from sSearchFlagMap, and that mask decides which sources
 * run. Phase one reads local data (common contacts, rooms, service codes, channels) and sends 122.
 * Phase two asks the server for contacts when the key is long enough, adds matching local
 * messages, and sends 123. A failed server call also sends 882. isCanceled is checked between
 * steps, and once it is true no later message is sent.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.SearchBean;
import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.session.SessionTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局搜索业务 <br>
 *     Handler 消息: 122 本地结果, 123 服务端及会话结果, 882 服务端搜索失败
 */
public class GlobalSearchRunnable extends BusinessRunnable {

    /**
     * Maps each search mode to a bitmask of FLAG_SEARCH_* bits. Mode 0 sets all five bits (0x1F).
     * Mode 1 is contacts and rooms, modes 2 and 3 are contacts only, mode 4 is rooms, mode 5 is
     * the message search, mode 6 is service codes and mode 7 is channels. Any other mode makes get
     * return null, and unboxing that null in run throws NullPointerException.
     */
    private static final HashMap<Integer,Integer> sSearchFlagMap;
    static {
        sSearchFlagMap = new HashMap<>();
        sSearchFlagMap.put(0,(0x01 | 0x02 | 0x04 | 0x08 | 0x10));
        sSearchFlagMap.put(1,(0x01 | 0x02));
        sSearchFlagMap.put(2,0x01);
        sSearchFlagMap.put(3,0x01);
        sSearchFlagMap.put(4,0x02);
        sSearchFlagMap.put(5,0x10);
        sSearchFlagMap.put(6,0x04);
        sSearchFlagMap.put(7,0x08);
    }


    /**
     * Each flag is a distinct bit, so flags are combined with | in the map and tested with & in
     * run.
     */
    private static final int FLAG_SEARCH_CONTACTS = 0x01;

    private static final int FLAG_SEARCH_ROOM = 0x02;

    private static final int FLAG_SEARCH_SRV_CODE = 0x04;

    private static final int FLAG_SEARCH_CHANNEL = 0x08;

    private static final int FLAG_SEARCH_SESSION_LIST = 0x10;

    private Handler mHandler;

    /**
     * Overwritten by the constructor and used as the key into sSearchFlagMap, so it must be one of
     * 0 to 7.
     */
    private int mMode = 0;

    private long mSearchTime;

    private String mKey;

    /**
     * Total count sent in both result bundles. It starts at 0, becomes the number of local contact
     * hits in phase one, and is replaced by the server's total when the server contact search
     * returns a response.
     */
    private int mTotalCount ;


    /**
     * The handler is used without a null check, so it must not be null. searchTime is not read
     * here and is only copied into every result bundle.
     */
    public GlobalSearchRunnable(Handler handler, int mode, String key, long searchTime) {
        mHandler = handler;
        mMode = mode;
        mKey = key;
        mSearchTime = searchTime;
    }


    /**
     * Wraps each channel matched by ServiceStorage.searchChannels as a SearchBean of type 7. A
     * null or empty storage result gives an empty list, never null, so run can addAll it directly.
     */
    private ArrayList<SearchBean> getLocalChannelByKey(String key) {
        final ArrayList<SearchBean> channelList = new ArrayList<>();
        final List<ChannelBean> serverBeanList = ServiceStorage.searchChannels(key);
        if (serverBeanList != null && !serverBeanList.isEmpty()) {
            for (ChannelBean serviceBean : serverBeanList) {
                channelList.add(new SearchBean(7, serviceBean));
            }
        }
        return channelList;
    }

    /**
     * Wraps each stored message matched by MessageStorage.searchMessages as a SearchBean of type
     * 3. It returns an empty list, not null, when nothing matches.
     */
    private ArrayList<SearchBean> getLocalSessionListByKey(String key) {
        final ArrayList<SearchBean> sessionList = new ArrayList<>();
        final ArrayList<MessageBx> messageBxList = MessageStorage.searchMessages(key);
        if (messageBxList != null && !messageBxList.isEmpty()) {
            for (MessageBx msgBx:messageBxList) {
                final int type = ProtocolUtils.getSessionTypeBySessionId(msgBx.getSessionId());
                if (1 == mMode &&
                        (0 != type && 1 != type)) {
                    continue;
                }
                sessionList.add(new SearchBean(3, msgBx));
            }
        }
        return sessionList;
    }

    /**
     * Builds service entries in a fixed order: the special contact, then the meeting notice
     * session, then the live announcement session, then stored sub-services matched by
     * ServiceStorage.searchSubServices. Each one is a SearchBean of type 6.
     */
    private ArrayList<SearchBean> getLocalSrvCodeByKey(String key) {
        final ArrayList<SearchBean> serviceList = new ArrayList<>();

        //斗鸭
        final String douya = SnApp.getAppContext().getString(R.string.douya_team);
        // String.contains("") is true, so without the isEmpty check an empty key would match every
        // fixed entry.
        if(!TextUtils.isEmpty(key) && douya.contains(key)){
            final ServiceBx serviceBx = new ServiceBx();
            final ServiceBean serviceBean = new ServiceBean();
            serviceBean.setServiceCode(SpecialContacts.BEAN_JID_NODE);
            final SmallStaffBean smallStaffBean = SmallStaffCache.get(SpecialContacts.BEAN_JID_NODE);
            if(smallStaffBean != null){
                serviceBean.setIcon(smallStaffBean.getPortraitId());
            }
            serviceBean.setName(douya);
            final String sortKey = SortKey.getSortKeyByName(douya);
            serviceBean.setCompareKey(sortKey);
            serviceBean.setCompareGroupKey(SortKey.getCompareGroupKey(sortKey));
            serviceBx.setServiceBean(serviceBean);
            serviceList.add(new SearchBean(6, serviceBx));
        }

        //通知搜索
        //会议通知
        final String meetingNotice = SnApp.getAppContext().getString(R.string.meeting_notice);
        if(!TextUtils.isEmpty(key) && meetingNotice.contains(key)){
            final ServiceBx serviceBx = new ServiceBx();
            final ServiceBean serviceBean = new ServiceBean();
            // The meeting notice entry is added only when that notify session exists, because its
            // service code is the session id.
            final SessionBean sessionBean = SessionStorage.getCNotifySession();
            if(sessionBean != null){
                serviceBean.setServiceCode(sessionBean.getSessionId());
                serviceBean.setName(meetingNotice);
                final String sortKey = SortKey.getSortKeyByName(meetingNotice);
                serviceBean.setCompareKey(sortKey);
                serviceBean.setCompareGroupKey(SortKey.getCompareGroupKey(sortKey));
                serviceBx.setServiceBean(serviceBean);
                serviceList.add(new SearchBean(6, serviceBx));
            }
        }
        //直播公告
        final String liveAnnouncement = SnApp.getAppContext().getString(R.string.live_announcement);
        if(!TextUtils.isEmpty(key) && liveAnnouncement.contains(key)){
            final ServiceBx serviceBx = new ServiceBx();
            final ServiceBean serviceBean = new ServiceBean();
            final SessionBean sessionBean = SessionStorage.getLNotifySession();
            if(sessionBean != null){
                serviceBean.setServiceCode(sessionBean.getSessionId());
                serviceBean.setName(liveAnnouncement);
                final String sortKey = SortKey.getSortKeyByName(liveAnnouncement);
                serviceBean.setCompareKey(sortKey);
                serviceBean.setCompareGroupKey(SortKey.getCompareGroupKey(sortKey));
                serviceBx.setServiceBean(serviceBean);
                serviceList.add(new SearchBean(6, serviceBx));
            }
        }

        // Stored matches always come after the fixed entries. A null or empty result adds nothing.
        final List<ServiceBx> serverBeanList = ServiceStorage.searchSubServices(key);
        if (serverBeanList != null && !serverBeanList.isEmpty()) {
            for (ServiceBx serviceBean : serverBeanList) {
                serviceList.add(new SearchBean(6, serviceBean));
            }
        }

        return serviceList;
    }

    /**
     * Runs the server user search and sorts each returned user by relation. On a null response it
     * sends 882 and returns an empty list, leaving mTotalCount as it was.
     */
    private List<SearchBean> searchContact(String key, int limit) {
        final List<SearchBean> serverUserList = new ArrayList<>();
        final SearchUserEntity retEntity = HttpExecutorManager.searchUser(key, limit, 20, false);
        if (null == retEntity) {
            // Run does not stop after this. It still goes on to the message search and sends 123,
            // so a failure can arrive together with a phase-two result.
            mHandler.sendEmptyMessage(882);
            return serverUserList;
        }
        if (retEntity.getUserList() != null) {
            for (UserEmployeeEntity userEmployeeEntity : retEntity.getUserList()) {
                // The user itself and existing contacts become type 1, the same type as local
                // contact hits. Every other user becomes type 4 and carries the whole employee
                // entity.
                if (ProtocolUtils.isMyJid(userEmployeeEntity.getStaffBean().getJid())
                        || StaffUtils.isContact(userEmployeeEntity.getStaffBean())) {
                    serverUserList.add(new SearchBean(1,
                            userEmployeeEntity.getStaffBean()));
                } else {
                    serverUserList.add(new SearchBean(4,
                            userEmployeeEntity, null));
                }
            }
        }
        // This replaces the local count from phase one with the server's total, even when the user
        // list is null.
        mTotalCount = retEntity.getTotalCount();
        return serverUserList;
    }


    /**
     * Unlike the other helpers, this returns null when no room matches. Otherwise the list follows
     * the order given by SessionTools.getSortRoomsBySessionTime, with each room as type 2.
     */
    private ArrayList<SearchBean> searchRoom(String key) {
    	
        final ArrayList<RoomBean> roomBeanList = RoomStorage.searchRooms(key);
        final ArrayList<RoomBean> roomBeans = SessionTools.getSortRoomsBySessionTime(roomBeanList);
		if (roomBeans == null || roomBeans.isEmpty()) {
            return null;
        } else {
        	final ArrayList<SearchBean> filters = new ArrayList<>();
            for (RoomBean roomBean : roomBeans) {
                filters.add(new SearchBean(2, roomBean));
            }
            return filters;
        }
    }

    @Override
    public void run() {

        // Unboxing happens here, so an unmapped mode fails before anything is sent.
        final int lFlags = sSearchFlagMap.get(mMode);
        List<SearchBean> phase1Result = new ArrayList<>();

        // Each check only stops work that has not started yet. A message that was already sent
        // stays sent.
        if (isCanceled()) {
            return;
        }

        ArrayList<StaffBean> localResultList = null;
        if((lFlags & FLAG_SEARCH_CONTACTS) != 0) {
            //find in friend list
            localResultList = SearchTools.searchCommonContacts(mKey);
            if (localResultList != null && !localResultList.isEmpty()) {
                final List<SearchBean> filters = new ArrayList<>();
                for (StaffBean staffBean : localResultList) {
                    filters.add(new SearchBean(1, staffBean));
                }
                phase1Result.addAll(filters);
                // Only set when there are local hits. With no hits the count stays at its earlier
                // value, which is 0 on a fresh runnable.
                mTotalCount = filters.size();
            }
        }

        if (isCanceled()) {
            return;
        }

        if((lFlags & FLAG_SEARCH_ROOM) != 0) {
            //find in room list
            final List<SearchBean> searchBeanList = searchRoom(mKey);
            if (searchBeanList != null && !searchBeanList.isEmpty()) {
                phase1Result.addAll(searchBeanList);
            }
        }

        if (isCanceled()) {
            return;
        }

        if((lFlags & FLAG_SEARCH_SRV_CODE) != 0) {
            final List<SearchBean> servBeanList = getLocalSrvCodeByKey(mKey);
            phase1Result.addAll(servBeanList);
        }

        if (isCanceled()) {
            return;
        }

        if ((lFlags & FLAG_SEARCH_CHANNEL) != 0) {
            final List<SearchBean> channelBeanList = getLocalChannelByKey(mKey);
            phase1Result.addAll(channelBeanList);
        }

        // Phase one is sent even when the list is empty. The bundle carries the search time and
        // key so the receiver can tell which query produced the result.
        final Message msg = mHandler.obtainMessage(122);
        msg.obj = phase1Result;
        Bundle bundle = new Bundle();
        bundle.putLong("BUNDLE_KEY_SEARCH_TIME", mSearchTime);
        bundle.putString("BUNDLE_KEY_SEARCH_TEXT", mKey);
        bundle.putInt("BUNDLE_KEY_TOTAL_COUNT_FIELD", mTotalCount);
        msg.setData(bundle);
        msg.sendToTarget();

        if (isCanceled()) {
            return;
        }

        List<SearchBean> phase2Result = new ArrayList<>();
        if((lFlags & FLAG_SEARCH_CONTACTS) != 0) {
            //search on the server
            if (SearchTools.acceptServerSearchByStringLength(mKey)) {
                final List<SearchBean> serverBeanList = searchContact(mKey, 1);
                //merge with the local results
                SearchTools.mergeContacts(serverBeanList, localResultList);
                if (serverBeanList != null && !serverBeanList.isEmpty()) {
                    phase2Result.addAll(serverBeanList);
                }
            }
        }

        if (isCanceled()) {
            return;
        }

        if ((lFlags & FLAG_SEARCH_SESSION_LIST) != 0) {
            //find from session list
            final List<SearchBean> sessionBeanList = getLocalSessionListByKey(mKey);
            phase2Result.addAll(sessionBeanList);
        }

        if (isCanceled()) {
            return;
        }

        //notify result
        final Message paramMsg = mHandler.obtainMessage(123);
        // Sent only when the task was not cancelled at any step. The bundle keys match phase one,
        // and mTotalCount may by now hold the server total.
        paramMsg.obj = phase2Result;
        Bundle paramBundle = new Bundle();
        paramBundle.putLong("BUNDLE_KEY_SEARCH_TIME", mSearchTime);
        paramBundle.putString("BUNDLE_KEY_SEARCH_TEXT", mKey);
        paramBundle.putInt("BUNDLE_KEY_TOTAL_COUNT_FIELD", mTotalCount);
        paramMsg.setData(paramBundle);
        paramMsg.sendToTarget();
    }
}
