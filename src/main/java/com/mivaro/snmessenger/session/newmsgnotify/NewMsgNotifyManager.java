/*
 * Static helpers that read and change the per-service new-message notification flag kept in
 * SessionPropertyData, and that send a change to the server before recording it locally.
 */
package com.mivaro.snmessenger.session.newmsgnotify;

import com.mivaro.snmessenger.http.SetMsgNotifyHttp;
import com.mivaro.snmessenger.obj.SessionPropertyData;

import java.util.List;

public final class NewMsgNotifyManager {
    private static final String TAG = NewMsgNotifyManager.class.getSimpleName();

    /**
     * 查询通知
     */
    public static boolean isNotify(String strSrvCode) {
        SessionPropertyData sessionPropertyData = SessionPropertyData.getSessionPropertyData(strSrvCode);
        // A service with no stored properties counts as notifying, so notification is on by
        // default.
        if(sessionPropertyData == null) {
            return true;
        }
        return sessionPropertyData.isNotify();
    }

    /**
     * 更新通知状态
     */
    public static void updateNotify(String strSrvCode, boolean notify) {
        SessionPropertyData.updateNotify(strSrvCode, notify);
    }

    /**
     * 批量更新通知状态
     */
    public static void batchUpdateNotify(List<String> jidList, boolean notify) {
        SessionPropertyData.batchUpdateNotify(jidList, notify);
    }

    /**
     * 设置新消息提醒
     * @param remindMsg true 提醒
     */
    public static boolean setNewMsgNotify(String srvCode, boolean remindMsg) {
       // The request carries the inverse flag, so remindMsg true sends false. The local flag
       // changes only when the request reports success, which keeps local and server state
       // matching when the request fails.
       SetMsgNotifyHttp setMsgNotifyHttp = new SetMsgNotifyHttp(srvCode, !remindMsg);
       boolean state = setMsgNotifyHttp.setMsgNotify();
       if (state) {
           if (remindMsg) {
               updateNotify(srvCode, true);
           } else {
               updateNotify(srvCode, false);
           }
       }
       return state;
    }

}
