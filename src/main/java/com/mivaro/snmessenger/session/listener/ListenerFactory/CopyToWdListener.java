/*
 * Starts a background CopyWdFileRunnable for a document message on click and reports failures with
 * toasts. onClick requires a logged-in app and ignores clicks while the previous runnable reports
 * isExisting(). For message type 84 it starts a new runnable on the thread pool with the doc id
 * and session id. The runnable reports back through mHandler, which shows a toast for two result
 * codes and ignores all others.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.SuningDocMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.CopyWdFileRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;

public class CopyToWdListener implements View.OnClickListener
{

    private Context mContext = SnApp.getAppContext();

    private SessionItemEntity mEntity;

    /**
     * The last runnable started, kept so a later click can ask isExisting() and return early while
     * that is true.
     */
    private CopyWdFileRunnable mCopyToWdRunnable;

    public CopyToWdListener(SessionItemEntity entity)
    {
        mEntity = entity;
    }

    @Override
    public void onClick(View v)
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            Toast.makeText(mContext, R.string.network_exception_check_network_connection,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // 正在复制
        if (mCopyToWdRunnable != null && mCopyToWdRunnable.isExisting())
        {
            return;
        }

        final MessageBean entity = mEntity.getMessage();
        switch (entity.getMsgType())
        {
            case 84:
                SuningDocMessageJex documessageJex = (SuningDocMessageJex) mEntity.getMessageJex();
                mCopyToWdRunnable = new CopyWdFileRunnable(mHandler, documessageJex.getDocId(), mEntity.getSessionId());
                ThreadPoolManager.execute(mCopyToWdRunnable);
                break;
        }
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds this
     * listener, and handleMessage runs on that thread; that thread must have a Looper.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Code 1307 shows the try-later toast and code 100 shows the network error toast;
                // any other code shows nothing.
                case 1307:
                    Toast.makeText(mContext, R.string.operation_failed_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 100:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
