/*
 * Shows a delete screen for one comment, identified by the comment id, user jid and status id
 * passed as intent extras. The delete button calls DeleteComment on the main thread and uses its
 * boolean result. On success the comment is also removed locally through DynamicStateUtils and
 * RESULT_OK is set; on failure a login-failure toast appears only when the app reports it is not
 * logged in. Tapping the layout, or any touch that no child view handles, closes the screen
 * without deleting.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivaro.logic.db.manager.utils.DynamicStateUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.http.DeleteComment;

/**
 * 描述： 删除评论的类
 * 
 */
public class DelCommentActivity extends SNBaseActivity {
    /**
     * EXTRA_COMMENT_ID 评论id
     */
    public static final String EXTRA_COMMENT_ID = "extra.CommentId";
    /**
     * EXTRA_USER_JID 用户jid
     */
    public static final String EXTRA_USER_JID = "extra.UserJid";
    /**
     * EXTRA_STATUS_ID 动态id
     */
    public static final String EXTRA_STATUS_ID = "extra.StatusId";

    private Button mDelete;
    private LinearLayout mLayout;
    private long mCommentId;
    private String mUserJid;
    private long mStatusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_dynamic_commentlist_item);
        Intent intent = getIntent();
        // Missing extras give 0 for both ids and null for the jid, and these values are passed to
        // DeleteComment unchecked.
        mCommentId = intent.getLongExtra(EXTRA_COMMENT_ID, 0);
        mUserJid = intent.getStringExtra(EXTRA_USER_JID);
        mStatusId = intent.getLongExtra(EXTRA_STATUS_ID, 0);

        mDelete = (Button) findViewById(R.id.delete_comment_from_list);
        mLayout = (LinearLayout) findViewById(R.id.layout);

        mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DeleteComment delete = new DeleteComment(mStatusId, mUserJid, mCommentId);
                // The server call runs inside the click handler, and only its result decides
                // whether the local data is changed.
                boolean isSuccess = delete.deleteComment();
                if (isSuccess) {
                    // delete this comment from bddCommentList
                    DynamicStateUtils.removeComment(mStatusId, mCommentId);
                    setResult(Activity.RESULT_OK, null);
                } else if (!SnApp.getApplication().isLoginOK()) {
                    Toast.makeText(SnApp.getAppContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                }
                // Finishes in every case; after a failure no result is set, so the caller sees the
                // default RESULT_CANCELED.
                DelCommentActivity.this.finish();
            }
        });

        mLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED, null);
                DelCommentActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no view consumed, so tapping outside the button closes the screen
        // without a result.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
