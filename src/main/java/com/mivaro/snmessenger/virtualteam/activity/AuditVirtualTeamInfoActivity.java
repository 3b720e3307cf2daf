/*
 * Shows a virtual-team invitation for the user to review. onCreate reads the team id from the
 * intent and starts a background detail request, and mHandler receives every worker result on the
 * main thread. A detail result fills the team name, the inviter row and the member list, then sets
 * the audit area from the entity's audited value. Pressing agree or reject first stores the chosen
 * state in mAudited and then sends the audit request; that request's success message redraws the
 * audit area from the stored value. Both requests share one progress dialog, which is created only
 * when none is showing and is dismissed by the handler on any message.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.AuditVirtualTeamDetailEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AuditVirtualTeamDetailRunnable;
import com.mivaro.snmessenger.businessunit.AuditVirtualTeamRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.virtualteam.adapter.VirtualTeamMembersAdapter;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 虚拟团队邀请的审核信息界面
 */
public class AuditVirtualTeamInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView mVirtualTeamName;
    private CircleView mInviterMemberPortrait;
    private TextView mInviterMemberName;
    private IconText mChat;
    private ListView mMemberList;
    private VirtualTeamMembersAdapter mAdapter;
    private LinearLayout mOperateBtnLayout;
    private ImageView mOperateStatus;
    private Button mAgreeBtn;
    private Button mRejectBtn;

    private String mVrId;
    // 审核状态: 1 待审核, 2 已拒绝, 3 已同意
    private int mAudited;
    /**
     * The adapter holds this exact list object, so refreshUI must clear and refill it in place;
     * assigning a new list here would leave the ListView showing the old rows.
     */
    private ArrayList<VirtualTeamMember> mMembers = new ArrayList<VirtualTeamMember>();
    /**
     * Set from each detail result and null until the first one arrives.
     */
    private VirtualTeamMember mInviteMember;

    /**
     * Kept so that a second detail request is skipped while this one still reports isExisting().
     */
    private AuditVirtualTeamDetailRunnable mRunnable;
    private ProgressBarDialogFragment mProgressDialog;
    private Handler mHandler = new Handler() { // 拿取子线程执行结果

        public void handleMessage(Message msg) {
            // Results that arrive after finish() has begun are dropped, so no toast or view update
            // runs on a closing screen.
            if (isFinishing()) { // 页面正在关闭
                return;
            }

            // Any message ends the pending request, so the shared dialog is dismissed and nulled
            // here; the next request then creates a fresh one.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss(); // 解除Dialog显示
                mProgressDialog = null;
            }
            switch (msg.what) {
                // Detail loaded: msg.obj is cast to AuditVirtualTeamDetailEntity, and refreshUI
                // returns early if it is null.
                case 290: {
                    refreshUI((AuditVirtualTeamDetailEntity) msg.obj);
                    break;
                }
                case 291: {
                    Toast.makeText(AuditVirtualTeamInfoActivity.this,
                            R.string.virtual_team_detail_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                case 288:{
                    // Audit accepted: redraws from mAudited, which onClick set before sending the
                    // request. For example, agree sets 3, so the agree image is shown.
                    refreshAuditedLayout(mAudited);
                    break;
                }
                case 289:{
                    // Audit failed: sets mAudited back to 1, undoing the value onClick stored
                    // before the request.
                    mAudited = 1;
                    Toast.makeText(AuditVirtualTeamInfoActivity.this,
                            R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 305:{
                    // Applies the same reset to pending as the failure case, but shows the
                    // virtual_team_disbanded message instead.
                    mAudited = 1;
                    Toast.makeText(AuditVirtualTeamInfoActivity.this,
                            R.string.virtual_team_disbanded, Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    break;
                }
            }
        }

    };
    /**
     * Kept apart from mRunnable so that audit requests and detail requests are guarded
     * independently.
     */
    private AuditVirtualTeamRunnable mAuditVirtualTeamRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_virtual_team_info);
        // If this is null or empty, requestVirtualTeamDetail does nothing and the screen stays
        // unfilled.
        mVrId = getIntent().getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID);
        // Views and the adapter are bound before the request starts, because refreshUI writes into
        // them.
        init();
        requestVirtualTeamDetail();
    }

    public void init() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.request_info);

        mVirtualTeamName = (TextView) findViewById(R.id.virtual_team_name);
        mInviterMemberPortrait = (CircleView) findViewById(R.id.inviter_member_portrait);
        mInviterMemberName = (TextView) findViewById(R.id.inviter_member_name);
        mChat = (IconText) findViewById(R.id.chat);
        mChat.setOnClickListener(this);

        mMemberList = (ListView) findViewById(R.id.virtual_team_member_listview);
        
        mOperateBtnLayout = (LinearLayout) findViewById(R.id.operate_btn_layout);
        mOperateStatus = (ImageView) findViewById(R.id.operate_status);
        mAgreeBtn = (Button) findViewById(R.id.agree_btn);
        mRejectBtn = (Button) findViewById(R.id.reject_btn);
        mAgreeBtn.setOnClickListener(this);
        mRejectBtn.setOnClickListener(this);

        mAdapter = new VirtualTeamMembersAdapter(this, mMembers);
        mMemberList.setAdapter(mAdapter);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.chat: {
                // No inviter is known until a detail result arrives, so taps on chat before then
                // do nothing.
                if (mInviteMember == null){
                    return;
                }
                String jid = mInviteMember.getJid();
                // The session id is derived from the inviter's jid, and the jid itself is also
                // passed, so SessionActivity receives both.
                String sid = ProtocolUtils
                        .getSessionIdByJid(jid);
                String name = mInviteMember.getDisplayName();
                Intent intent = new Intent();
                intent.setClass(this, SessionActivity.class);
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME, name);
                intent.putExtra("sid", sid);
                intent.putExtra(EventUtils.EXTRA_JID, mInviteMember.getJid());
                startActivity(intent);
                break;
            }
            case R.id.agree_btn: {
                // The intended result is stored before the request so that message 288 in mHandler
                // can draw it.
                mAudited = 3;
                auditVirtualTeam(true);
                break;
            }
            case R.id.reject_btn: {
                mAudited = 2;
                auditVirtualTeam(false);
                break;
            }
            default:
                break;
        }

    }

    /**
     * 刷新UI
     * 
     * @param entity
     */
    private void refreshUI(AuditVirtualTeamDetailEntity entity) {
        // A null entity leaves the screen unchanged.
        if (entity == null)
            return;
        mMembers.clear();

        VirtualTeamEntity vrEntity = entity.getVirtualTeamEntity();
        mInviteMember = entity.getInviterMember();
        // Rows from an earlier result are replaced, not appended, so repeated results do not
        // duplicate members.
        mMembers.addAll(entity.getMembers()); 

        mVirtualTeamName.setText(vrEntity.getVtName());

        mInviterMemberName.setText(getString(R.string.name_employee_code_format,
                mInviteMember.getName(), mInviteMember.getEmployeeCode()));

        String portraitId = mInviteMember.getPortraitId();
        Drawable loadDrawable = getResources().getDrawable(
                R.drawable.portrait_default);
        // A portrait id starts a 120x120 download that uses the default portrait as both
        // placeholder and error image; an empty or null id shows the default directly.
        if (!TextUtils.isEmpty(portraitId)) {
            PictureDisplayer.displayPortrait(mInviterMemberPortrait, portraitId,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    loadDrawable, loadDrawable, null);
        } else {
            mInviterMemberPortrait.setImageDrawable(loadDrawable);
        }

        mAdapter.notifyDataSetChanged();
        // This also overwrites mAudited with the entity's value.
        refreshAuditedLayout(entity.getAudited());
    }

    /**
     * 请求详细信息
     */
    public void requestVirtualTeamDetail() {
        // Without a team id there is nothing to request.
        if (TextUtils.isEmpty(mVrId)) {
            return;
        }
        // Skips a duplicate request while the previous detail runnable still reports isExisting().
        if (mRunnable != null && mRunnable.isExisting()) {
            return;
        }

        // 加载中...

        if (mProgressDialog == null) {
            // A dialog is created only when none is showing, so a request started while another is
            // pending keeps the existing dialog and its message.
            mProgressDialog = ProgressBarDialogFragment
                    .getInstance(AuditVirtualTeamInfoActivity.this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false); // 不可取消
            mProgressDialog.show(getFragmentManager(), null);
        }
        // The handler is passed in so the runnable can post its result back to mHandler.
        mRunnable = new AuditVirtualTeamDetailRunnable(mHandler, mVrId, null);
        ThreadPoolManager.execute(mRunnable);
    }

    /**
     * 根据审核状态显示操作按钮或审核结果
     *
     * @param audited 审核状态
     */
    public void refreshAuditedLayout(int audited) {
        mAudited = audited;
        // Buttons appear only for 1. Any other value hides them and shows an image: 3 shows
        // agree_img, while 2, or any value other than 1 and 3, shows refuse_img.
        if (mAudited == 1) {
            mOperateBtnLayout.setVisibility(View.VISIBLE);
            mOperateStatus.setVisibility(View.GONE);
        } else {
            mOperateBtnLayout.setVisibility(View.GONE);
            mOperateStatus.setVisibility(View.VISIBLE);

            int auditedRes = 0;
            if (mAudited == 3) {
                auditedRes = R.drawable.agree_img;
            } else {
                auditedRes = R.drawable.refuse_img;
            }
            mOperateStatus.setBackgroundResource(auditedRes);
        }
    }

    public void auditVirtualTeam(boolean agree) {
        // Ignores the click while a previous audit runnable still reports isExisting().
        if (mAuditVirtualTeamRunnable != null && mAuditVirtualTeamRunnable.isExisting()) {
            return;
        }

        // 加载中...
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment
                    .getInstance(AuditVirtualTeamInfoActivity.this);
            mProgressDialog.setMessage(R.string.loading_wait_dialog);
            mProgressDialog.setCancelable(false); // 不可取消
            mProgressDialog.show(getFragmentManager(), null);
        }
        // The request encodes agree as 1 and reject as 0, unlike mAudited, which uses 3 and 2.
        mAuditVirtualTeamRunnable = new AuditVirtualTeamRunnable(mHandler, mVrId, agree ? 1 : 0, null);
        ThreadPoolManager.execute(mAuditVirtualTeamRunnable);
    }
}
