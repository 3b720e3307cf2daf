/*
 * Menu item that opens a second dialog offering two deletions: hiding the message locally, or
 * deleting it from the server too. Both run their work on the thread pool. For incoming messages
 * flagged by isMsgOfBAR, both also mark the message as server-burned for its session. The server
 * path also removes the local attachment file found through getUriParams. The long-click popup is
 * dismissed right after the dialog is shown, so the choice is made in the new dialog alone.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteMessageRunnable;
import com.mivaro.snmessenger.businessunit.HideMessageRunnable;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.io.File;
import java.util.ArrayList;

public class DeleteMenu extends ClickableMenuItem {
    private static final String TAG = DeleteMenu.class.getSimpleName();

    public DeleteMenu(Context context, MessageData data, LongClickPopUpMenu popupdMenu) {
        super(context, data, popupdMenu);
        mTextId = R.string.delete_from_text;
        mIconId = R.string.ttf_trash;
    }

    @Override
    public void onClick(View v) {
        IMMenu menu = new IMMenu(mContext);
        menu.addChild(IMMenu.ChildStyle.UP, R.string.delete_chat_history_only_local, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideMessageRunnable runnable = new HideMessageRunnable(mData.getSessionId(), mData);
                ThreadPoolManager.execute(runnable);
                // setServerBurned takes a list, so the single message is wrapped; this runs only
                // for received messages flagged by isMsgOfBAR.
                if (mData.isMsgOfBAR() && !mData.isOutgoingMessage()) {
                    ArrayList<MessageData> data = new ArrayList<MessageData>();
                    data.add(mData);
                    MessageData.setServerBurned(mData.getSessionId(), data);
                }
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.delete_chat_history_with_server, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Server deletion needs a logged-in session; otherwise only a toast is shown and
                // nothing is deleted.
                if (!SnApp.getApplication().isLoginOK()) {
                    Toast.makeText(v.getContext(), R.string.you_need_login, Toast.LENGTH_LONG).show();
                } else {
                    DeleteMessageRunnable runnable = new DeleteMessageRunnable(mData.getSessionId(), mData, true);
                    ThreadPoolManager.execute(runnable);
                    // 删除一些附属的东西
                    deleteSomeOthers();
                    if (mData.isMsgOfBAR() && !mData.isOutgoingMessage()) {
                        ArrayList<MessageData> data = new ArrayList<MessageData>();
                        data.add(mData);
                        MessageData.setServerBurned(mData.getSessionId(), data);
                    }
                }
            }
        });
        // The cancel child gets a null listener, so it performs no action of its own.
        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
        super.onClick(v);
    }

    /**
     * Removes the local file behind the message. Messages with id -1 are skipped, and so are sent
     * non-attachments. For received non-attachments getUriParams returns null, so nothing happens.
     * Any exception from parsing or deleting is logged, not thrown.
     */
    private void deleteSomeOthers() {
        if (-1 != mData.getId()) {
            if (!mData.isOutgoingMessage() || mData.isAttachment()) { // 不是自己发的，或者自己发的并且是附件，均需要删除
                String url = getUriParams();
                if (null != url) {
                    try {
                        Uri uri = Uri.parse(url);
                        String path = uri.getPath();
                        LogX.d("copyText====", path + "00000000");
                        File f = new File(path);
                        if (f.exists()) {// 附件存在则删除
                            f.delete();
                        }
                    } catch (Exception e) {
                        LogX.e(TAG, e);
                    }
                }
            }
        }
    }
}
