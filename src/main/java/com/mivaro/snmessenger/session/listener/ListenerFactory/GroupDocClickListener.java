/*
 * Resolves an access URL for a shared document when its message row is tapped. Only message type
 * 91 is acted on. Its extension payload supplies the file id and the name. The lookup runs on the
 * thread pool as a GetAccessUrlRunnable, which reports to a GetAccessUrlHandler built from the
 * context and the document name.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.entity.tcp.ext.GroupDocMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.GetAccessUrlRunnable;
import com.mivaro.snmessenger.command.GetAccessUrlHandler;
import com.mivaro.snmessenger.entity.SessionItemEntity;

public class GroupDocClickListener implements OnClickListener {

    private SessionItemEntity mEntity;

    private Context mContext;

    public GroupDocClickListener(Context context, SessionItemEntity entity) {
        super();
        this.mContext = context;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        // Any other message type falls through the switch, so the tap does nothing.
        final MessageBean messageBean = mEntity.getMessage();
        final int msgType = messageBean.getMsgType();
        switch (msgType) {
            case 91: {
                // The cast assumes every type 91 message carries a GroupDocMessageJex.
                GroupDocMessageJex jex = (GroupDocMessageJex) mEntity.getMessageJex();
                String fileId = jex.getFileId();
                // With no file id there is nothing to request, so no task is queued.
                if (TextUtils.isEmpty(fileId)) {
                    return;
                }
                // The request runs off the UI thread, and the handler receives its outcome.
                ThreadPoolManager.execute(new GetAccessUrlRunnable(new GetAccessUrlHandler(mContext, jex.getName()),
                        fileId));
                break;
            }
        }
    }

}
