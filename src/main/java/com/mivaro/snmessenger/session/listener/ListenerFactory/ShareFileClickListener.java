/*
 * Opens ViewShareFileActivity for a shared-file message after checking, in order, three
 * conditions: the user is logged in, the message is type 10, and external storage is mounted with
 * at least the file's size free. The intent carries the session, sender, file identity, size and
 * message id. It also carries a mode chosen by whether the item already has a local file path.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meeting.ViewShareFileActivity;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 共享文件条目的点击监听器
 */
public class ShareFileClickListener implements View.OnClickListener {

    private SessionItemEntity mEntity;

    private final Context mContext;

    public ShareFileClickListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(),
                    R.string.please_login_first_then_download, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        MessageBean msg = mEntity.getMessage();
        if (msg.getMsgType() != 10) {
            return;
        }
        ShareFileMessageJex jex = (ShareFileMessageJex) mEntity.getMessageJex();
        // Both failures share one toast; e.g. a 10 MB file with 8 MB available is rejected the
        // same way as an unmounted card.
        if (!FileUtil.isSDCARDMounted()
                || FileUtil.getAvailaleSize() < jex.getFileSize()) {
            Toast.makeText(SnApp.getAppContext(),
                    R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ViewShareFileActivity.class);

        intent.putExtra(EventUtils.EXTRA_ROOM_JID, mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_ROOM_SENDER_JID, msg.getSenderJid());
        // The file's url is sent twice, once as the request id and once as the share file id
        // below.
        intent.putExtra(EventUtils.EXTRA_FILE_REQUEST_ID, jex.getUrl());
        intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_NAME,
                jex.getFileName());
        intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_SIZE,
                jex.getFileSize());

        intent.putExtra(EventUtils.EXTRA_SHARE_FILE_ID, jex.getUrl());
        intent.putExtra("sid", mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_MESSAGE_ID, msg.getId());
        // Mode 3 when the entity already has a file path, otherwise 6.
        intent.putExtra(
                EventUtils.EXTRA_SHARE_FILE_MODE,
                mEntity.getFilePath() != null ? 3
                        : 6);
        mContext.startActivity(intent);
    }

}
