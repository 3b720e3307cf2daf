/*
 * Menu item that forwards a message. It first takes the body to forward. Then, off the main
 * thread, it checks whether the message's remote attachment is reported as rolled back (status
 * 454). If so, the message is marked, a broadcast is sent and the user sees a toast. Otherwise it
 * opens ForwardMessageActivity with the session id, message id and body packed in a bundle, then
 * dismisses the popup.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.http.GetOfflineFileInfo;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgUtils;
import com.mivaro.snmessenger.util.ImageSendRecv;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class ForwardMenu extends ClickableMenuItem {
    /**
     * Only used when the message is a service-number message, to build the forwarded body.
     */
    private SrvMsgBean mBean;

    public ForwardMenu(Context context, MessageData data, LongClickPopUpMenu popupdMenu, SrvMsgBean srvMsgBean) {
        super(context, data, popupdMenu);
        mBean = srvMsgBean;
        mTextId = R.string.forward_text;
        mIconId = R.string.ttf_transmit;
    }

    @Override
    public void onClick(final View v) {
        // Read before the task starts and captured as final by the callback.
        final String body = getForwardBody();
        // isCallBack runs the offline-file query, so it runs off the main thread, and its result is
        // handled back on it; it returns 0 when there is no remote URI. On 454 a toast is shown and
        // the popup stays open, since super.onClick is not called.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return isCallBack(mData);
            }

            @Override
            protected void onPostExecute(Integer statusCode) {
                if (statusCode == 454) {
                    Toast.makeText(SnApp.getAppContext(), R.string.offline_file_rollbacked, Toast.LENGTH_SHORT).show();
                } else {
                    // 跳转到转发页面
                    if (null != mData) {
                        Intent contactIntent = new Intent(SnApp.getAppContext(), ForwardMessageActivity.class);
                        Bundle bundle = new Bundle();
                        // All three values travel in one nested bundle under the FWD_MSG extra
                        // key, not as top-level extras.
                        bundle.putString("com.mivaro.snmessenger.intent.extra.SESSION_ID", mData.getSessionId());
                        bundle.putInt("com.mivaro.snmessenger.intent.extra.MSG_ID", mData.getId());
                        bundle.putString("com.mivaro.snmessenger.intent.extra.SESSION_SERVICE_MSG_CONTENT", body);
                        contactIntent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle);
                        mContext.startActivity(contactIntent);
                    }
                    ForwardMenu.super.onClick(v);
                }
            }
        }.execute();
    }

    /**
     * Uses the raw message body, except for service-number messages with a bean, where SrvMsgUtils
     * rebuilds the body from the bean.
     */
    private String getForwardBody() {
        String body = mData.getMessageBody();
        if (mData.getContentTypeClass() == MessageData.ContentTypeClass.SERVICE_NUMBER && null != mBean) {
            body = SrvMsgUtils.getInstance().getBodyFromServiceBean(mBean);
        }
        return body;
    }

    /**
     * On 454 it sets the message's call-back flag, saves it with update() and broadcasts a
     * rollback notice for its session and id. Any other code leaves the message unchanged and lets
     * forwarding go on.
     */
    private int isCallBack(MessageData msg) {
        Uri requestId = msg.getAttachmentRemoteUri();
        int errorCode = 0;
        if (null != requestId) {
            errorCode = new GetOfflineFileInfo(requestId.toString()).getOfflineFileInfo();
            if (errorCode == 454) {
                msg.setIsCallBack(true);
                msg.update();
                ImageSendRecv.broadcastRollbackFileNotification(msg.getSessionId(), msg.getId());
            }
        }
        return errorCode;
    }
}
