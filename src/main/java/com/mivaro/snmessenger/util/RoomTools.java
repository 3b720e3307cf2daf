/*
 * Holds member-list selection modes and helpers for group rooms: moving VIP members to the front
 * of a HashList, ordering members for sorting, and toasting a change of the user's room level.
 * compare ranks the current user first, then selected members, then the owner, then ascending seq.
 * addVipUsersByOrder sorts the VIPs with a caller-supplied comparator and then places them ahead
 * of everyone else.
 */
package com.mivaro.snmessenger.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class RoomTools {

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_MULTI_SELECTED = 1;//多选

    public static final int MODE_SINGLE_SELECTED = 2;    //单选

    public static final int MODE_MULTI_SELECTED_WITHOUT_SELECT_ALL = 3;//多选且无全选

    /** 大群一次可选择最大人数 **/
    public static final int LARGE_ROOM_MAX_SELECT_NUMBER_ONE_TIME = 2000;

    /**
     * 重新设置VIP用户排在前面并按指定的comparator排序
     *
     * @param userMap    包含所有群成员的HashList
     * @param vipUsers   有VIP标识的所有用户
     * @param comparator 指定排序算法
     * @param adapter    用于排序改变后重新绘制成员列表
     */
    public static void addVipUsersByOrder(HashList<String, LargeRoomMemberEntity> userMap,
            ArrayList<LargeRoomMemberEntity> vipUsers, Comparator comparator, BaseAdapter adapter) {
        // A null map or a null or empty VIP list returns at once, and the adapter is then not
        // notified.
        if (userMap == null || vipUsers == null || vipUsers.isEmpty()) {
            return;
        }
        Collections.sort(vipUsers, comparator);
        for (int i = vipUsers.size() - 1; i >= 0; i--) {//倒序将用户添加在最前面
            // Removing by jid first keeps each member once; inserting from the last sorted VIP to
            // the first at index 0 keeps the sorted order, e.g. sorted A, B, C is inserted as C,
            // then B, then A, leaving A, B, C at the front.
            String jid = vipUsers.get(i).getRoomMemberBx().getStaffBean().getJid();
            userMap.remove(jid);
            userMap.add(0, jid, vipUsers.get(i));
        }
        //重新绘制群成员
        adapter.notifyDataSetChanged();
    }

    /**
     * 群成员排序的方法：
     * 1、自己排第一
     * 2、选中状态的成员排第二
     * 3、群主排第三
     * 4、其他群成员按照seq顺序排列
     *
     * @param thisUser   群成员实体
     * @param otherUser  群成员实体
     * @param currentJid 当前用户的jid
     * @param selectedId 选中用户的Id集合
     * @param ownerId    群主id
     * @return 正数表示otherUser排在thisUser前面，负数表示thisUser排在前面
     */
    public static int compare(LargeRoomMemberEntity thisUser, LargeRoomMemberEntity otherUser,
            String currentJid, HashSet<String> selectedId, String ownerId) {
        // The same reference compares equal before any field is read.
        if (thisUser == otherUser) {
            return 0;
        }
        LargeRoomMemberBx thisMember = thisUser.getRoomMemberBx();
        SmallStaffBean staffBack1 = thisMember.getStaffBean();

        LargeRoomMemberBx otherMember = otherUser.getRoomMemberBx();
        SmallStaffBean staffBack2 = otherMember.getStaffBean();

        // The current user wins before every other rule, so even a selected owner sorts after
        // them.
        if (TextUtils.equals(currentJid, staffBack1.getJid())) {
            return -1;
        }

        if (TextUtils.equals(currentJid, staffBack2.getJid())) {
            return 1;
        }

        boolean isThisSelect = selectedId != null && selectedId.contains(staffBack1.getJid());
        boolean isOtherSelect = selectedId != null && selectedId.contains(staffBack2.getJid());

        if (isThisSelect && !isOtherSelect) {
            return -1;
        }
        if (!isThisSelect && isOtherSelect) {
            return 1;
        }
        int thisSeq;
        int otherSeq;
        // Two selected members are ordered by seq alone, so the owner gets no priority among
        // selected members.
        if (isThisSelect && isOtherSelect) {
            thisSeq = thisMember.getSeq();
            otherSeq = otherMember.getSeq();
        } else {
            // The owner rule applies only when neither member is selected.
            if (TextUtils.equals(staffBack1.getJid(), ownerId)) {
                return -1;
            }
            if (TextUtils.equals(staffBack2.getJid(), ownerId)) {
                return 1;
            }
            thisSeq = thisMember.getSeq();
            otherSeq = otherMember.getSeq();
        }
        // Subtraction gives ascending seq, e.g. seq 3 against 7 returns -4, so thisUser comes
        // first.
        return thisSeq - otherSeq;
    }

    /**
     * 显示自己的房间状态变更的toast
     */
    public static void showUpdateRoomLevelToast(Context context, int roomLevel) {
        // Levels 0, 1 and 2 choose the normal, large or super room label for the shared format
        // string; any other level leaves message null and shows no toast.
        String message = null;
        if (roomLevel == 0) {
            String type = context.getResources().getString(R.string.normal_room);
            message = String.format(context.getResources()
                    .getString(R.string.room_change_notify_format), type);
        } else if (roomLevel == 1) {
            String type = context.getResources().getString(R.string.large_room);
            message = String.format(context.getResources()
                    .getString(R.string.room_change_notify_format), type);
        } else if (roomLevel == 2) {
            String type = context.getResources().getString(R.string.super_room);
            message = String.format(context.getResources()
                    .getString(R.string.room_change_notify_format), type);
        }

        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
