/*
 * Applies a server business-status notice to stored messages. On the notify broadcast it reads the
 * SrvMsgNotify parcel. On a pool thread it looks up the messages named by each item's session id
 * and sequence, and groups them by session. It then sets every message to the notice's single
 * status and writes each session's group back with one batchUpdate call.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.entity.SrvMsgNotify;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**处理服务消息变更通知*/
public class SrvMsgNotifyReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(TextUtils.equals("com.mivaro.IM.intent.ON_SERVICE_MESSAGE_NOTIFY", action)){
            //收到服务业务消息变更通知
            
            final SrvMsgNotify smn = intent.getParcelableExtra("server_message_notify");
            
            // The database lookups and writes run on the pool so onReceive returns quickly. smn is
            // final so the anonymous runnable can capture it.
            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    // One status value from the notice applies to every item it lists.
                    int status = smn.getStatus();
                    HashMap<String, List<MessageData>> msgMap = new HashMap<String, List<MessageData>>();
                    
                    ArrayList<SrvMsgNotify.SrvMsgNotifyItem> items = smn.getItems();
                    if(null==items || items.size()==0){
                        return;
                    }
                    
                    //对消息按sessionid分类
                    for (SrvMsgNotify.SrvMsgNotifyItem item : items) {
                        String sessionId = item.getSessionId();
                        String seq = item.getSeq();
                        
                        // seq is parsed with Long.valueOf, so a non-numeric seq throws and stops
                        // processing of later items. Items sharing a session are merged by
                        // appending to the first lookup's list. For example, items (s1, 5) and
                        // (s1, 7) leave one s1 entry holding both results.
                        List<MessageData> messageDatas = MessageData.getMessages(sessionId, Long.valueOf(seq));
                        if (msgMap.containsKey(sessionId)) {
                            msgMap.get(sessionId).addAll(messageDatas);
                        } else {
                            msgMap.put(sessionId, messageDatas);
                        }
                    }

                    Set<String> set = msgMap.keySet();
                    if(null==set || set.size()==0){
                        return;
                    }
                    
                    //按session批量修改status值
                    for (String key : set) {
                        List<MessageData> list = msgMap.get(key);
                        // A session whose lookups found no messages is skipped instead of being
                        // sent to batchUpdate.
                        if (null==list || list.size()==0) {
                            continue;
                        }

                        for (MessageData data : list) {
                            data.setBusinessStatus(status);
                        }
                        // Each session gets one batchUpdate call with its whole list, not one
                        // write per message.
                        MessageData.batchUpdate(key, list);
                    }
                }

                @Override
                protected void release() {                    
                }
            });
        }
    }

}
