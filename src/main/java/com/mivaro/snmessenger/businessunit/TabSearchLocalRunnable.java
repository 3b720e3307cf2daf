/*
 * Searches local data for a keyword on a worker thread and posts one combined list to the handler.
 * Contacts, rooms, messages and subscribed services are each queried through their utility
 * classes. Each hit is wrapped as a search bean with a type tag, and the groups are appended in
 * that order. The caller's search time travels back unchanged in the message bundle, so the
 * receiver can match the reply to its request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.db.manager.utils.MessageUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.db.manager.utils.ServiceUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.search.Entitys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 【本地搜索】
 *
 */
public class TabSearchLocalRunnable extends BusinessRunnable {
    private String mKey;
    /**
     * Caller-supplied timestamp, echoed back under search_time; this class never reads the clock
     * itself.
     */
    private long mSearchTime;
    public TabSearchLocalRunnable(Handler h, String key,long searchTime) {
        super(h);
        mKey = key;
        mSearchTime = searchTime;
    }

    @Override
    public void run() {

        ArrayList<Entitys.SearchBean> members = new ArrayList<>();
        ArrayList<Entitys.SearchBean> staffs = searchStaff(mKey);
        // searchStaff and searchRoom return null rather than an empty list when nothing matches,
        // hence the null checks here.
        if (staffs != null && !staffs.isEmpty()) {
            members.addAll(staffs);
        }
        ArrayList<Entitys.SearchBean> rooms = searchRoom(mKey);
        if (rooms != null && !rooms.isEmpty()) {
            members.addAll(rooms);
        }
        // The message and service helpers always return a list, so their results are added
        // directly.
        members.addAll(getLocalSessionListByKey(mKey));
        members.addAll(getLocalSrvCodeByKey(mKey));
        // Message code 10035 carries the merged list in obj and the search time in the bundle.
        Message msg = mHandler.obtainMessage(10035);
        msg.obj = members;
        Bundle data = new Bundle();
        data.putLong("search_time", mSearchTime);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Wraps each matching contact as a bean of type 1, and returns null when the contact search
     * yields null or nothing.
     */
    private ArrayList<Entitys.SearchBean> searchStaff(String key) {
        ArrayList<StaffBean> staffs = ContactUtils.searchContacts(key);
        ArrayList<Entitys.SearchBean> list = null;
        if (staffs != null && !staffs.isEmpty()) {
            list = new ArrayList<>();
            for (StaffBean st : staffs) {
                Entitys.SearchBean bean = new Entitys.SearchBean(1, st);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Same pattern for rooms, with type 2, again returning null when nothing matches.
     */
    private ArrayList<Entitys.SearchBean> searchRoom(String key) {
        ArrayList<RoomBean> rooms = RoomUtils.searchRooms(key);
        ArrayList<Entitys.SearchBean> list = null;
        if (rooms != null && !rooms.isEmpty()) {
            list = new ArrayList<>();
            for (RoomBean rmb : rooms) {
                Entitys.SearchBean bean = new Entitys.SearchBean(2, rmb);
                list.add(bean);
            }
        }
        return list;
    }

    private ArrayList<Entitys.SearchBean> getLocalSessionListByKey(final String searchKey) {
        ArrayList<Entitys.SearchBean> result = new ArrayList<Entitys.SearchBean>();
        // Each matched message becomes a bean of type 3, and an empty result yields an empty list.
        ArrayList<MessageBx> msgdata = MessageUtils.searchMessages(searchKey);// 在本地客户端搜索
        Iterator<MessageBx> iterator = msgdata.iterator();
        MessageBx bx;
        while (iterator.hasNext()) {
            bx = iterator.next();
            result.add(new Entitys.SearchBean(3, bx));
        }
        return result;
    }

    private ArrayList<Entitys.SearchBean> getLocalSrvCodeByKey(final String searchKey) {
        ArrayList<Entitys.SearchBean> result = new ArrayList<Entitys.SearchBean>();
        List<ServiceBean> appListResult = ServiceUtils.searchSubServices(searchKey);
        // A null or empty service result returns the empty list. Otherwise each service becomes a
        // bean of type 6.
        if (appListResult == null || appListResult.isEmpty()) {
            return result;
        } else {
            Iterator<ServiceBean> iterator = appListResult.iterator();
            ServiceBean data;
            while (iterator.hasNext()) {
                data = iterator.next();
                result.add(new Entitys.SearchBean(6, data));
            }
        }
        return result;
    }

    @Override
    protected void release() {
        mKey = null;
        mHandler = null;
    }
}
