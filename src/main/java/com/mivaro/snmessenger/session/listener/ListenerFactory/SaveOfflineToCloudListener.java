/*
 * Starts a SaveAsPanRunnable on the thread pool for the bound message entity and turns the codes
 * it sends to mHandler into toasts. When not logged in, a click is refused with a network toast,
 * and it is dropped while an earlier runnable still reports isExisting. The file name in the
 * toasts comes from each message's obj, not from a field.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SaveAsPanRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * 保存离线到云
 */
public class SaveOfflineToCloudListener implements OnClickListener {

    private Context mContext;
    private SessionItemEntity mEntity;
    private SaveAsPanRunnable mSaveAsPanRunnable;

    public SaveOfflineToCloudListener(SessionItemEntity entity) {
        mContext = SnApp.getAppContext();
        mEntity = entity;
    }

    /**
     * Code 190 is success and 191 failure, each shown as obj, a colon and the text. Code 193 is
     * start, shown as obj followed directly by the text with no separator. Code 192 is file
     * recalled and 674 is service busy; any other code is ignored. The handler is bound to the
     * looper of the thread that constructs the listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 190:
                    Toast.makeText(
                            mContext,
                            msg.obj + ": "
                                    + mContext.getResources().getString(R.string.save_pan_success),
                            Toast.LENGTH_LONG).show();
                    break;
                case 193:
                    Toast.makeText(
                            mContext,
                            msg.obj
                                    + mContext.getString(R.string.save_pan_start),
                            Toast.LENGTH_LONG).show();
                    break;
                case 191:
                    Toast.makeText(
                            mContext,
                            msg.obj + ": "
                                    + mContext.getResources().getString(R.string.save_pan_failure),
                            Toast.LENGTH_LONG).show();
                    break;
                case 192:
                    Toast.makeText(mContext, R.string.file_has_been_recalled,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.network_exception_check_network_connection,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The runnable field is replaced only after this check, so it always refers to the latest
        // started run.
        if (mSaveAsPanRunnable != null && mSaveAsPanRunnable.isExisting()) {
            return;
        }
        // The whole entity is handed over, and the runnable reads the file details from it.
        mSaveAsPanRunnable = new SaveAsPanRunnable(mHandler, mEntity);
        ThreadPoolManager.execute(mSaveAsPanRunnable);
    }

}
