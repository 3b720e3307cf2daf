/*
 * Confirmation screen for deleting a friend, built on BaseConfirmActivity, which provides
 * mFriendJid, mIntent, the title and tip fields and the OK/Cancel callbacks. Confirming runs
 * DeleteFriendRunnable on the thread pool with ResultHandler. A 4001 reply routes the user
 * according to the intent's FROM extra. A 4002 reply shows a failure toast, sets RESULT_CANCELED
 * and closes the screen. Cancel simply closes it.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteFriendRunnable;
import com.mivaro.snmessenger.setting.privacysetting.BaseConfirmActivity;

import java.lang.ref.WeakReference;

public class DeleteFridActivity extends BaseConfirmActivity {
    private static final String TAG = DeleteFridActivity.class.getSimpleName();
    
    /** 自定义意图参数，来自哪个界面 **/
    private String mFromWhichActivity;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * the delete result is handled there.
     */
    private final ResultHandler handler = new ResultHandler(this);
    private String mSessionId;
    private boolean mIsSession = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getString(R.string.delete_frid);
        mTip = getString(R.string.delete_text);
        setText(mTitle, mTip);
        
        mSessionId = ProtocolUtils.getSessionIdByJid(mFriendJid);
        mIsSession = true;
    }

    @Override
    protected void onOkBtnClicked() {
        // RESULT_OK is set as soon as the user confirms; a 4002 reply from the background delete
        // replaces it with RESULT_CANCELED.
        setResult(RESULT_OK);
        DeleteFriendRunnable runnable = new DeleteFriendRunnable(handler, mFriendJid);
        ThreadPoolManager.execute(runnable);
    }

    @Override
    protected void onCancelBtnClicked() {
        finish();
    }
    
    @Override
    protected void getIntentData(){
        super.getIntentData();
        // The extra decides where a successful delete leads in ResultHandler.
        mFromWhichActivity = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.FROM");
    }

    private class ResultHandler extends Handler {
        protected final WeakReference<DeleteFridActivity> mActivity;

        private ResultHandler(DeleteFridActivity activity) {
            super();
            mActivity = new WeakReference<DeleteFridActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Replies that arrive after the activity has been collected are ignored.
            DeleteFridActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                case 4001:
                    // From the session screen, success opens HomeActivity without finishing this
                    // screen. From any other screen, success finishes it and sets the app-wide
                    // remark-modified flag; the last two branches act the same.
                    if ("sessionActivity".equals(activity.mFromWhichActivity)) {
                        Intent intent = new Intent();
                        intent.setClass(activity, HomeActivity.class);
                        activity.startActivity(intent);
                    } else if ("SNContactStateQueryActivity".equals(activity.mFromWhichActivity)){
                        activity.finish();
                        SnApp.setHasRemarkModified(true);
                    } else {
                        activity.finish();
                        SnApp.setHasRemarkModified(true);

                    }
                    break;
                case 4002:
                    // Uses the application context so the toast still shows after the finish that
                    // follows.
                    Toast.makeText(SnApp.getAppContext(), R.string.deletefai, Toast.LENGTH_SHORT).show();
                    activity.setResult(RESULT_CANCELED);
                    activity.finish();
                    break;
                default:
                    break;
                }
            }
        }
    }

}
