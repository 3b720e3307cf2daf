/*
 * Drives recalling a sent message from a click on its item. onClick logs a click event, requires
 * login, and shows a one-time explanation dialog per account before calling recall. recall and
 * recallFile add confirm dialogs depending on the message direction. recallImpl then routes by
 * message type, either straight to MessageCallBack.recallMessage or to a background
 * FileRecallRunnable. That runnable reports back through mHandler, whose codes show a toast,
 * delete a shared file's local copy, or finish the recall through the callback.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteShareFileRunnable;
import com.mivaro.snmessenger.businessunit.FileRecallRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

/**
 * 撤回监听
 *
 */
public class RecallListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;
    /**
     * The last file-recall task started. It is kept so that a second click while it still reports
     * isExisting() does not start another.
     */
    private FileRecallRunnable mFileRecallRunnable;
    private MessageCallBack mMessageCallBack;

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that constructs the listener. Both background runnables are given this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 743: {
                    Toast.makeText(mContext, R.string.file_has_been_recalled_other_will_not_receive,
                            Toast.LENGTH_SHORT).show();
                    // 共享文件删掉本地
                    if (mEntity.getMessage().getMsgType() == 10) {
                        // For type 10, the message object of code 743 is read as the object id
                        // string that DeleteShareFileRunnable removes. The same handler is passed
                        // on so that task can report back too.
                        String oldObjectId = (String) msg.obj;
                        DeleteShareFileRunnable runnable = new DeleteShareFileRunnable(mHandler, oldObjectId);
                        ThreadPoolManager.execute(runnable);
                    }
                }
                break;

                // Codes 745 and 753 both complete the recall through the callback, the same step
                // used directly for non-file messages.
                case 745:
                case 753: {
                    mMessageCallBack.recallMessage(mEntity);
                }
                break;

                case 744: {
                    Toast.makeText(mContext, R.string.file_recall_failed, Toast.LENGTH_SHORT).show();
                }
                break;

                default:
                    break;
            }
        }
    };

    public RecallListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack) {
        mContext = context;
        mEntity = entity;
        mMessageCallBack = messageCallBack;
    }

    private void recall() {
        // Direction 1 skips the confirm dialog for an ordinary recall. recallFile does the
        // reverse: direction 1 gets its confirmation, and other directions recall at once.
        if (mEntity.getMessage().getDirection() == 1) {
            recallImpl();
        } else {
            CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(mContext)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.sure_to_revoke_room_member_message)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {// 确定
                        @Override
                        public void onClick(View v) {
                            recallImpl();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null) // 取消
                    .create();
            dialog.setCancelable(false);
            dialog.show(((Activity) mContext).getFragmentManager(), null);
        }
    }

    private void recallFile(final String fileIdentify) {
        if (mEntity.getMessage().getDirection() == 1) {
            CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(mContext)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.after_recall_other_will_not_be_able_to_accept_confirm_recall)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {// 确定
                        @Override
                        public void onClick(View v) {
                            recallFileImpl(fileIdentify);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null) // 取消
                    .create();
            dialog.setCancelable(false);
            dialog.show(((Activity) mContext).getFragmentManager(), null);
        } else {
            recallFileImpl(fileIdentify);
        }
    }

    private void recallFileImpl(String fileIdentify) {
        // Guards against duplicate requests. The field is replaced only when a new task is built,
        // so the check always sees the most recent one.
        if (mFileRecallRunnable != null && mFileRecallRunnable.isExisting()) {
            return;
        }
        mFileRecallRunnable = new FileRecallRunnable(mHandler, fileIdentify);
        ThreadPoolManager.execute(mFileRecallRunnable);
    }

    private void recallImpl() {
        MessageBean msg = mEntity.getMessage();
        MessageJex msgJex = mEntity.getMessageJex();
        switch (msg.getMsgType()) {
            case 10:
                // Type 10 assumes a ShareFileMessageJex and recalls by its object id.
                recallFile(((ShareFileMessageJex) msgJex).getObjectId());
                break;
            case 5: {
                // 判断是否是会话文件
                OfflineFileMessageJex offlineFileMessageJex = (OfflineFileMessageJex) msgJex;
                // Source 1 is recalled like a normal message; any other source goes through the
                // file recall task with its object id.
                if (offlineFileMessageJex.getFileSrc() == 1) { // 会话文件
                    mMessageCallBack.recallMessage(mEntity);
                } else { // 微盘文件
                    recallFile(offlineFileMessageJex.getObjectId());
                }
            }
            break;
            default:
                mMessageCallBack.recallMessage(mEntity);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
            LogReportingManager.getInstance().setCustomClickEvent("6_9_8");
        } else {
            LogReportingManager.getInstance().setCustomClickEvent("5_3_10");
        }

        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(mContext, R.string.recall_fail_net, Toast.LENGTH_LONG).show();
            return;
        }
        // 如果是第一次撤回，进行提示
        SharedPreferences ssp = SharedPreferencesManager.getAccountSharedPreferences(mContext);
        // The flag defaults to true, so the dialog appears on the first click for the account. It
        // is cleared before the dialog is shown, so cancelling still suppresses it next time.
        boolean isFirstRecall = ssp.getBoolean("session_first_recall_flag", true);
        if (isFirstRecall) {
            // 需要一个标识表示已经撤回过了
            SharedPreferences.Editor editor = ssp.edit();
            editor.putBoolean("session_first_recall_flag", false);
            editor.apply();

            CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(mContext)
                    .setTitle(R.string.tips) // 提示
                    .setMessage(R.string.recall_alert)
                    .setNegativeButton(R.string.cancel, null) // 取消
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 确定
                            recall();
                        }
                    })
                    .create();
            // Unlike the later confirm dialogs, this one is left cancelable. Dismissing it skips
            // the recall, and the only change left behind is the cleared flag.
            dialog.show(((Activity) mContext).getFragmentManager(), null); // 显示撤回消息的提示
        } else {
            recall();
        }

    }
}
