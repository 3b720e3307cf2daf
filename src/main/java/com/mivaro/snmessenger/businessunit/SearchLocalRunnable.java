/*
 * Searches local data for a key and posts three result lists to the handler as message 10035:
 * matching contacts, matching groups and matching sessions. The search start time goes back
 * unchanged in the Bundle under search_time. Each list wraps its items in SearchBean with a kind
 * number, 1 for contacts, 2 for groups and 3 for sessions. The three lookups run one after another
 * inside run, and each returns a list even when nothing matches.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationMembers;
import com.mivaro.snmessenger.obj.MeetingData;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.search.Entitys.DiscussGroup;
import com.mivaro.snmessenger.search.Entitys.SearchBean;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.util.HashList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SearchLocalRunnable extends BusinessRunnable {
    private String mKey;
    private long mSearchTime;

    public SearchLocalRunnable(Handler handler, String key, long searchTime) {
        super(handler);
        this.mKey = key;
        this.mSearchTime = searchTime;
    }

    public void run() {
        // List positions follow the call order below: 0 contacts, 1 groups, 2 sessions.
        ArrayList<ArrayList<SearchBean>> arrList = new ArrayList<ArrayList<SearchBean>>(3);
        arrList.add(getLocalContactListByKey(mKey));
        arrList.add(getLocalGroupListByKey(mKey));
        arrList.add(getLocalSessionListByKey(mKey));

        Message msg = mHandler.obtainMessage(10035);
        msg.obj = arrList;
        Bundle data = new Bundle();
        data.putLong("search_time", mSearchTime);
        msg.setData(data);
        msg.sendToTarget();
    }

    private static ArrayList<SearchBean> getLocalContactListByKey(String key) {
        ArrayList<SearchBean> list = new ArrayList<SearchBean>();
        // A null or empty friend list yields an empty result, not null.
        List<SmallVcard> contactParticipants = NewFriendOperation.getFriendInfos(key);
        SearchBean se;
        if (contactParticipants != null && contactParticipants.size() > 0) {
            for (SmallVcard item : contactParticipants) {
                se = new SearchBean(1, item);
                list.add(se);
            }
        }

        return list;
    }

    private static ArrayList<SearchBean> getLocalGroupListByKey(String text) {
        ArrayList<SearchBean> list = new ArrayList<SearchBean>();

        // Keys are group JIDs; values are the matching member strings shown in the result text.
        Map<String, ArrayList<String>> info = OperationMembers.searchKeyStringInGroup(text);
        SearchBean se;
        if (info != null && !info.isEmpty()) {
            HashList<String, MessageData> allSessions = MessageData.getSessionList();
            // Collects the user of every session so temporary groups can be checked; a null
            // session list leaves this empty, which hides every temporary group.
            ArrayList<String> lst = new ArrayList<String>();
            if (allSessions != null) {
                for (MessageData data : allSessions) {
                    lst.add(data.getUser());
                }
            }

            for (Iterator<Entry<String, ArrayList<String>>> iterator = info.entrySet().iterator(); iterator.hasNext(); ) {
                Entry<String, ArrayList<String>> entry = iterator.next();
                String groupJid = entry.getKey();
                MeetingData metData = MeetingData.getMeetingData(groupJid);
                // A group with no MeetingData cannot supply a name, so it is left out.
                if (metData == null) {
                    continue;
                }
                // temporary groups are only listed when they have a session
                if (isTemporaryGroup(metData.getGroupType()) && !lst.contains(groupJid)) {
                    continue;
                }
                String content = "";
                ArrayList<String> members = entry.getValue();
                if (!members.isEmpty()) {
                    // Members a and b give the fixed label followed by [a, b]; an empty member
                    // list leaves the content empty.
                    content = "包含成员：" + Arrays.toString(members.toArray());
                }
                se = new SearchBean(2, new DiscussGroup(groupJid, metData.getNameOfMeetingRoom(), content));
                list.add(se);
            }
        }

        return list;
    }

    private static ArrayList<SearchBean> getLocalSessionListByKey(String searchKey) {
        ArrayList<SearchBean> msgs = new ArrayList<SearchBean>();
        // Hidden sessions are filtered out; the loop requires searchSession to return a list, not
        // null.
        List<MessageData> msgdata = MessageData.searchSession(searchKey);
        for (MessageData data : msgdata) {
            if (!data.isMsgHidden()) {
                msgs.add(new SearchBean(3, data));
            }
        }

        return msgs;
    }

    private static boolean isTemporaryGroup(int groupType) {
        // Only the exact value -100 counts; any other type is treated as a normal group and is
        // always listed.
        return groupType == -100;
    }

    @Override
    protected void release() {
        mKey = null;
        mHandler = null;
    }
}
