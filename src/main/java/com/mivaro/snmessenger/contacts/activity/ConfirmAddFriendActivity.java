/*
 * Shows one incoming friend-add request passed in through the launching intent and lets the user
 * either accept it or put the sender on the blacklist. onCreate reads the request payload, the
 * message bean and a session id from the intent. init then fills the header, name, company and
 * reason views and decides which controls are live. Either action button shows a progress dialog
 * and runs a ConfirmAddFriendRunnable on the thread pool, handing it mHandler. InnerHandler later
 * dismisses the dialog and turns the message code into a toast or a finish; the dialog field is
 * shared by both paths and reset to null on each handled message.
 */
package com.mivaro.snmessenger.contacts.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ConfirmAddFriendRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.AuthenticationInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class ConfirmAddFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message record for this request; its handling status decides whether the action buttons
     * show, and it is passed to the runnable with each action.
     */
    private MessageBean mMessageBean;

    /**
     * Request payload that supplies the portrait, nickname, company name, reason, auth type and
     * uid shown or sent by this screen.
     */
    private FriendAddMessageJex mJex;

    private String mSessionId;

    /**
     * Non-null only between a button tap and the next handled message, which is what lets
     * showProgressDialog refuse a second dialog.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Built during activity construction, so it is bound to the main thread's looper and
     * handleMessage may touch views directly.
     */
    private InnerHandler mHandler = new InnerHandler();

    private LinearLayout mCompanyLayout;

    private IconText mAuthIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_add_friend);

        Intent intent = getIntent();
        // Without the payload extra the activity closes before init runs, since init reads mJex on
        // every path.
        if (!intent.hasExtra(EventUtils.EXTRA_FRIEND_ADD_MESSAGE_JEX)) {
            finish();
        } else {
            mJex = intent.getParcelableExtra(EventUtils.EXTRA_FRIEND_ADD_MESSAGE_JEX);
            mSessionId = intent.getStringExtra("sid");
            mMessageBean = intent.getParcelableExtra(EventUtils.EXTRA_MESSAGE_BEAN);
            init();
        }
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.personal_information);

        CircleView headImgView = (CircleView) findViewById(R.id.user_header);
        TextView nameView = (TextView) findViewById(R.id.name);
        TextView companyView = (TextView) findViewById(R.id.company);
        TextView verificationView = (TextView) findViewById(R.id.verification_msg);
        Button validationButton = (Button) findViewById(R.id.pass_validation);
        Button addBlackButton = (Button) findViewById(R.id.add_black);
        IconText authIcon = (IconText) findViewById(R.id.auth_icon);
        mCompanyLayout = (LinearLayout) findViewById(R.id.company_name_layout);

        // Auth type 0 hides the icon and leaves the company row without a listener; any other
        // value shows the icon and lets the row open AuthenticationInfoActivity through onClick.
        if (mJex.getAuthType() == 0) {
            authIcon.setVisibility(View.GONE);
        } else {
            mCompanyLayout.setOnClickListener(this);
            authIcon.setVisibility(View.VISIBLE);
        }
        validationButton.setOnClickListener(this);
        addBlackButton.setOnClickListener(this);

        // Any nonzero status, not just one particular value, hides both buttons.
        if (mMessageBean.getHandlingStatus() == 0) {
            //别处未操作, 显示可被处理状态
            validationButton.setVisibility(View.VISIBLE);
            addBlackButton.setVisibility(View.VISIBLE);
        } else {
            //别处已经操作,只显示状态, 不可被操作
            validationButton.setVisibility(View.GONE);
            addBlackButton.setVisibility(View.GONE);
        }

        String headerImg = mJex.getPortrait();
        // A non-empty portrait name loads the 120x120 thumbnail, with the default portrait as both
        // placeholder and failure image; a null or empty name sets the default portrait directly.
        if (!TextUtils.isEmpty(headerImg)) {
            final Drawable headDefaultImg = getResources().getDrawable(R.drawable.portrait_default);
            final Drawable headFailedImg = getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(headImgView, headerImg, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, headDefaultImg, headFailedImg, null);
        } else {
            headImgView.setImageResource(R.drawable.portrait_default);
        }

        nameView.setText(mJex.getNickname());
        companyView.setText(mJex.getCompanyName());
        verificationView.setText(mJex.getReason());
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        // Cancel is disabled so the dialog stays up until InnerHandler dismisses it on the result
        // message.
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing are dropped, so no dialog or
            // toast work is done on a closing screen.
            if (isFinishing()) {
                return;
            }
            // Dismissal happens before the switch, so any message code, including ones the default
            // branch ignores, ends the wait.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // 操作成功
                case 377:
                    // Only this code closes the page after a toast; the failure and limit codes
                    // below keep it open so the user can try again.
                    Toast.makeText(ConfirmAddFriendActivity.this, R.string.operate_successfully, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    break;
                // 操作失败
                case 378:
                case 411:
                    Toast.makeText(ConfirmAddFriendActivity.this, R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    break;
                /* 我的好友数达到上限 */
                case 391:
                    Toast.makeText(ConfirmAddFriendActivity.this, R.string.my_number_reach_limit, Toast.LENGTH_SHORT)
                            .show();
                    break;
                /* 对方好友数达到上限 */
                case 392:
                    Toast.makeText(ConfirmAddFriendActivity.this, R.string.other_number_reach_limit, Toast.LENGTH_SHORT)
                            .show();
                    break;
                /* 已添加好友 */
                case 393:
                    Toast.makeText(ConfirmAddFriendActivity.this, R.string.confirmed, Toast.LENGTH_SHORT).show();
                    break;
                /* 已在黑名单 */
                case 394:
                    Toast.makeText(ConfirmAddFriendActivity.this, R.string.already_in_black_list, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Code 410 closes the page without any toast.
                case 410:
                    finish();
                    break;
                default:
                    break;
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.company_name_layout:
                Intent aIntent = new Intent(ConfirmAddFriendActivity.this, AuthenticationInfoActivity.class);
                // The uid extra is only added when the payload exists; otherwise
                // AuthenticationInfoActivity starts without it.
                if (mJex != null) {
                    aIntent.putExtra(EventUtils.EXTRA_JID, mJex.getUid());
                }
                startActivity(aIntent);
                break;
            // 通过验证按钮
            case R.id.pass_validation:
                showProgressDialog();
                // The last constructor argument separates the two actions: 0 here for the pass
                // button and 1 below for the blacklist button, with the same handler, bean and
                // payload.
                ThreadPoolManager.execute(new ConfirmAddFriendRunnable(mHandler, mMessageBean, mJex, 0));
                break;
            // 加入黑名单按钮
            case R.id.add_black:
                showProgressDialog();
                ThreadPoolManager.execute(new ConfirmAddFriendRunnable(mHandler, mMessageBean, mJex, 1));
                break;
            default:
                break;
        }

    }
}
