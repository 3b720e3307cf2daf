/*
 * Handles a click on a shared-file message by opening ViewShareFileActivity. The file is opened
 * directly when it is already recorded locally, and downloaded otherwise. Two checks come first,
 * each ending the click with a toast: the user must be logged in, and external storage must be
 * mounted with at least as much free space as the attachment size. The file id and room JID are
 * parsed from the message body and used both as intent extras and as keys for the local file
 * lookup. The activity is held through a weak reference, and a cleared reference skips opening.
 */
package com.mivaro.snmessenger.session.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.OperationMembers;
import com.mivaro.snmessenger.meeting.ViewShareFileActivity;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.FileUtil;

import java.lang.ref.WeakReference;

/**
 * 
 * 点击文件分享后进入文件分享界面,然后进行文件下载或打开
 */
public class FileViewClickLinstener implements View.OnClickListener
{
    private final MessageData myMessageData;
    
    private final WeakReference<SessionActivity> mContext;
    
    public FileViewClickLinstener(MessageData msg, SessionActivity activity)
    {
        myMessageData = msg;
        mContext = new WeakReference<SessionActivity>(activity);
    }
    
    @Override
    public void onClick(View v)
    {
        
        //判断是否为登陆状态  
        //登陆后才能下载
        if (!SnApp.getApplication()
            .isLoginOK())
        {
            //提示登陆后才能下载  
            Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT)
                .show();
        }
        else
        {
            
            // 判断sd卡是否存在并且有足够的容量可供使用  
            if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < myMessageData.getAttachmentSize())
            {
                Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT)
                    .show();
            }
            else
            {
                SessionActivity activity = mContext.get();
                if (activity != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(activity, ViewShareFileActivity.class);
                    // The download id and room JID both come from the message body through
                    // SessionTools, not from separate message fields.
                    String fdownloadID = SessionTools.parseFileID(myMessageData.getMessageBody());
                    String rjid = SessionTools.parseRoomJID(myMessageData.getMessageBody());
                    String senderJid = myMessageData.getRoomSenderJid();
                    String fname = myMessageData.getAttachmentFileName();
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.ROOM_JID", rjid);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.SENDER_JID", senderJid);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_ID", fdownloadID);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.SELECTED_FILE_NAME", fname);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.SELECTED_FILE_SIZE",
                        myMessageData.getAttachmentSize());
                    // 会话id
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", myMessageData.getSessionId());
                    // 消息id
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.MESSAGE_ID", myMessageData.getId());
                    
                    // 获取db的连接对象
                    OperationMembers instance = null;
                    String path = null;
                    // The database is queried only when at least one of the file id or room JID is
                    // non-empty. Otherwise path stays null and the download mode is chosen.
                    if (!TextUtils.isEmpty(fdownloadID) || !TextUtils.isEmpty(rjid))
                    {
                        instance = OperationMembers.getOperationMembersInstance(SnApp.getAppContext());
                        path = instance.queryFile(rjid, fdownloadID);
                    }
                    // 本地已有文件则直接打开，否则下载
                    if (!TextUtils.isEmpty(path))
                    {
                        // Only the mode tells the target screen which case applies, since the
                        // local path found here is not put into the intent.
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_FILE_MODE", 3);
                    }
                    else
                    {
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_FILE_MODE", 6);
                    }
                    activity.startActivity(intent);
                    
                }
            }
            
        }
        
    }
    
}
