/*
 * Shows an invitation to join a virtual team and lets the invited user accept or reject it.
 * onCreate reads the team id and requests the current join status on a thread pool. That request
 * and the accept/reject request both report back through mHandler, which closes the progress
 * dialog and dispatches on the message code. A loaded status fills the inviter's portrait, name,
 * department or company, phone, message and optional reason. refreshAuditedLayout then shows
 * either the accept/reject buttons or a status image, and mAudited carries the chosen outcome from
 * the button click to the success message.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.JoinVirtualTeamStatusEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ConfirmJoinVirtualTeamRunnable;
import com.mivaro.snmessenger.businessunit.JoinVirtualTeamStatusRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.AuthenticationInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class AddVirtualTeamMemberInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleView mInviterMemberPortrait;

    private TextView mInviterMemberName;

    private TextView mInviterDepartment;

    private TextView mPhone;

    private TextView mInviterContent;

    private TextView mInviteReason;

    private RelativeLayout mOperateBtnLayout;

    private ImageView mOperateStatus;

    private Button mAgreeBtn;

    private Button mRejectBtn;

    private IconText mAuthIcon;

    /**
     * Virtual team id from the intent. When it is empty no status request is made, and the screen
     * keeps its layout defaults.
     */
    private String mVrId;

    /**
     * Inviter set by refreshUI. It stays null until the status arrives, so an early tap on the
     * auth icon opens the authentication screen without a jid.
     */
    private VirtualTeamMember mMember;

    private JoinVirtualTeamStatusRunnable mJoinVirtualTeamStatusRunnable;

    private ConfirmJoinVirtualTeamRunnable mConfirmJoinVirtualTeamRunnable;

    private ProgressBarDialogFragment mProgressDialog;

    private LinearLayout mReasonLayout;

    /**
     * Audit state passed to refreshAuditedLayout. Clicks set it ahead of the confirm request so
     * the success message can display the chosen result, and failures reset it to 1.
     */
    private int mAudited;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_virtual_team_member_info);
        mVrId = getIntent().getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID);
        init();
        requestJoinVirtualTeamStatus();
    }

    public void init() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.invitation_info);
        mInviterMemberPortrait = (CircleView) findViewById(R.id.inviter_member_icon);
        mInviterMemberName = (TextView) findViewById(R.id.inviter_member_name);
        mInviterDepartment = (TextView) findViewById(R.id.department);
        mPhone = (TextView) findViewById(R.id.phone);
        mInviterContent = (TextView) findViewById(R.id.invite_content);
        mReasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
        mInviteReason = (TextView) findViewById(R.id.invite_reason);
        mOperateBtnLayout = (RelativeLayout) findViewById(R.id.operate_btn_layout);
        mOperateStatus = (ImageView) findViewById(R.id.operate_status);
        mAgreeBtn = (Button) findViewById(R.id.agree_btn);
        mRejectBtn = (Button) findViewById(R.id.reject_btn);
        mAgreeBtn.setOnClickListener(this);
        mRejectBtn.setOnClickListener(this);
        mAuthIcon = (IconText) findViewById(R.id.auth_icon);
        Intent intent = getIntent();
        // An auth type of 0, which is also the default when the extra is missing, hides the icon
        // and gives it no click listener. Any other value shows it and makes it clickable.
        int auth = intent
                .getIntExtra(EventUtils.EXTRA_AUTH_TYPE, 0);
        if (auth == 0) {
            mAuthIcon.setVisibility(View.GONE);
        } else {
            mAuthIcon.setVisibility(View.VISIBLE);
            mAuthIcon.setOnClickListener(this);
        }
    }

    public void requestJoinVirtualTeamStatus() {
        if (TextUtils.isEmpty(mVrId)) {
            return;
        }
        // While the previous runnable still reports isExisting(), a repeat call is dropped rather
        // than starting a second request.
        if (mJoinVirtualTeamStatusRunnable != null
                && mJoinVirtualTeamStatusRunnable.isExisting()) {
            return;
        }
        // The dialog is created only if none is showing, so this method and confirmJoinVirtualTeam
        // share one dialog. mHandler dismisses and clears it on the next message.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        mJoinVirtualTeamStatusRunnable = new JoinVirtualTeamStatusRunnable(
                mHandler, mVrId);
        ThreadPoolManager.execute(mJoinVirtualTeamStatusRunnable);
    }

    public void confirmJoinVirtualTeam(boolean confirmatory) {
        if (mConfirmJoinVirtualTeamRunnable != null
                && mConfirmJoinVirtualTeamRunnable.isExisting()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.loading_wait_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        // The choice is sent as 1 for accept and 0 for reject, and the result comes back to
        // mHandler.
        mConfirmJoinVirtualTeamRunnable = new ConfirmJoinVirtualTeamRunnable(mHandler,
                mVrId, confirmatory ? 1 : 0);
        ThreadPoolManager.execute(mConfirmJoinVirtualTeamRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.auth_icon:
                Intent intent = new Intent(this, AuthenticationInfoActivity.class);
                if (mMember != null) {
                    intent.putExtra(EventUtils.EXTRA_JID, mMember.getJid());
                }
                startActivity(intent);
                break;
            case R.id.agree_btn:
                // Set before the request. On success mHandler calls refreshAuditedLayout(3), which
                // hides the buttons and shows agree_img.
                mAudited = 3;
                confirmJoinVirtualTeam(true);
                break;
            case R.id.reject_btn:
                // Likewise, 2 makes a successful reply show refuse_img.
                mAudited = 2;
                confirmJoinVirtualTeam(false);
                break;
            default:
                break;
        }
    }

    private void refreshUI(JoinVirtualTeamStatusEntity entity) {
        if (entity == null) {
            return;
        }
        VirtualTeamEntity vr = entity.getVirtualTeamEntity();
        // Kept in a field so the auth icon click can pass the inviter's jid.
        mMember = entity.getInviterMember();
        String reason = entity.getReason();
        if (TextUtils.isEmpty(reason)) {
            mReasonLayout.setVisibility(View.GONE);
        } else {
            mReasonLayout.setVisibility(View.VISIBLE);
            mInviteReason.setText(reason);
        }
        String pictureId = mMember.getPortraitId();
        Resources res = getResources();
        Drawable defaultPhotoDraw = res.getDrawable(R.drawable.portrait_default);
        // With a portrait id, the picture is loaded at the 120x120 thumbnail size, passing the
        // default drawable for both drawable arguments. Without one, the default drawable is set
        // directly.
        if (!TextUtils.isEmpty(pictureId)) {
            PictureDisplayer.displayPortrait(mInviterMemberPortrait, pictureId,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    defaultPhotoDraw, defaultPhotoDraw, null);
        } else {
            mInviterMemberPortrait.setImageDrawable(defaultPhotoDraw);
        }
        mInviterMemberName.setText(getString(R.string.name_employee_code_format, mMember.getName(), mMember.getEmployeeCode()));
        // When the inviter has the same company code as the logged-in account, the screen shows
        // the department and the colleague wording with employee code. Otherwise it shows the
        // company name and the cooperative-user wording that names the company.
        if (TextUtils.equals(mMember.getCompanyCode(), LoginAccountManager.getAccount()
                .getCompanyCode())) {
            mInviterDepartment.setText(getString(R.string.department_format,
                    mMember.getDepartment()));
            mInviterContent.setText(ProtocolEngine.getContext().getString(
                    R.string.add_virtual_team_member_format, mMember.getName(),
                    mMember.getEmployeeCode(), vr.getVtName()));
        } else {
            mInviterDepartment.setText(getString(R.string.company_format,
                    mMember.getCompanyName()));
            mInviterContent.setText(ProtocolEngine.getContext().getString(
                    R.string.cooperative_user_add_virtual_team_member_format,
                    mMember.getCompanyName(), mMember.getName(), vr.getVtName()));
        }
        mPhone.setText(getString(R.string.phone_format, mMember.getBusinessTelephone()));
        int audited = entity.getAudited();
        refreshAuditedLayout(audited);
    }

    public void refreshAuditedLayout(int audited) {
        mAudited = audited;
        // Example: 1 shows the buttons. 3 hides them and shows agree_img, while 2 or any other
        // value shows refuse_img.
        if (audited == 1) {
            mOperateBtnLayout.setVisibility(View.VISIBLE);
            mOperateStatus.setVisibility(View.GONE);
        } else {
            mOperateBtnLayout.setVisibility(View.GONE);
            mOperateStatus.setVisibility(View.VISIBLE);
            mOperateStatus.setBackgroundResource(audited == 3 ? R.drawable.agree_img : R.drawable.refuse_img);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after finish(), so returning first keeps the handler from
            // touching the dialog or views of a closing screen.
            if (isFinishing()) {
                return;
            }
            // Dismissed for every message, known code or not, so whichever request finished, the
            // shared dialog closes and the next request can create a new one.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // join status loaded
                case 292:
                    JoinVirtualTeamStatusEntity entity = (JoinVirtualTeamStatusEntity) msg.obj;
                    refreshUI(entity);
                    break;
                // join status request failed
                case 293:
                    Toast.makeText(AddVirtualTeamMemberInfoActivity.this,
                            R.string.join_virtual_team_status_fail, Toast.LENGTH_SHORT).show();
                    break;
                // confirm succeeded
                case 296:
                    // No new status is fetched here; the layout is switched using the value the
                    // click stored.
                    refreshAuditedLayout(mAudited);
                    break;
                // confirm failed
                case 297:
                    // Resetting to 1 matches the buttons, which stay visible because the layout
                    // was never switched, so the user can try again.
                    mAudited = 1;
                    Toast.makeText(AddVirtualTeamMemberInfoActivity.this,
                            R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    break;
                // team no longer exists
                case 305:
                    // Same reset as a failed confirm. The buttons remain because the layout is
                    // unchanged.
                    mAudited = 1;
                    Toast.makeText(AddVirtualTeamMemberInfoActivity.this,
                            R.string.virtual_team_disbanded, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
