/*
 * Shows the details of a virtual team invitation sent from another company and lets the user agree
 * or reject it. onCreate reads the team id and member jid from the intent, builds the views and
 * starts a detail request on the thread pool. Both the detail and the audit runnable report back
 * through mHandler, which first dismisses the shared progress dialog and then either refreshes the
 * views or shows a toast based on msg.what. mAudited drives the bottom area: 1 shows the agree and
 * reject buttons, 3 shows the agree image, and any other value shows the refuse image.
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
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AuditVirtualTeamDetailRunnable;
import com.mivaro.snmessenger.businessunit.AuditVirtualTeamRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.virtualteam.adapter.VirtualTeamMembersAdapter;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 虚拟团队审核邀请信详情
 */

public class OutCompanyAuditVirtualTeamInfoActivity extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Set on click to the outcome being requested (3 for agree, 2 for reject) so that message 288
	 * can apply it; messages 289 and 305 put it back to 1.
	 */
	private int mAudited;

	private ProgressBarDialogFragment mProgressDialog;
	private TextView mCompany;
	private TextView mInviterPhone;
	private TextView mInviteReason;
	private TextView mInviterContent;
	private CircleView mInviterMemberPortrait;
	private TextView mInviterMemberName;
	private ListView mMemberList;
	private LinearLayout mOperateBtnLayout;
	private ImageView mOperateStatus;
	private Button mAgreeBtn;
	private Button mRejectBtn;
	private VirtualTeamMembersAdapter mAdapter;

	/**
	 * The same list instance is handed to the adapter in init, so refreshUI refills it in place
	 * and only needs notifyDataSetChanged.
	 */
	private ArrayList<VirtualTeamMember> mMembers = new ArrayList<VirtualTeamMember>();
	/**
	 * Kept so that requestVirtualTeamDetail can check isExisting and skip starting a second detail
	 * request.
	 */
	private AuditVirtualTeamDetailRunnable mRunnable;
	private AuditVirtualTeamRunnable mAuditVirtualTeamRunnable;
	private String mVrId;
	private String mMemberJid;
	private VirtualTeamMember mInviter;
	/**
	 * Runs on the thread that created the activity, so the runnables can post results from pool
	 * threads and the views are updated here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the screen began closing are dropped without touching its
			// views.
			if (isFinishing()) {
				return;
			}
			// Dismissed for every message code, including unknown ones, so a reply always ends the
			// spinner.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 290:
				refreshUI((AuditVirtualTeamDetailEntity) msg.obj);
				break;
			case 291:
				Toast.makeText(OutCompanyAuditVirtualTeamInfoActivity.this, R.string.virtual_team_detail_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 288:
				// Applies the value stored by onClick, hiding the buttons and showing the agree or
				// refuse image.
				refreshAuditedLayout(mAudited);
				break;
			case 289:
				// The buttons were never hidden on click, so resetting to 1 leaves them usable for
				// another attempt.
				mAudited = 1;
				Toast.makeText(OutCompanyAuditVirtualTeamInfoActivity.this, R.string.fail_to_operate,
						Toast.LENGTH_SHORT).show();
				break;
			case 305:
				mAudited = 1;
				Toast.makeText(OutCompanyAuditVirtualTeamInfoActivity.this, R.string.virtual_team_disbanded,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private void refreshUI(AuditVirtualTeamDetailEntity entity) {
		if (entity == null) {
			return;
		}
		// Cleared before addAll so a repeated refresh does not append duplicate members.
		mMembers.clear();
		VirtualTeamEntity virtualTeamEntity = entity.getVirtualTeamEntity();
		mInviter = entity.getInviterMember();
		mMembers.addAll(entity.getMembers());
		mCompany.setText(getString(R.string.company_format, mInviter.getCompanyName()));
		mInviterPhone.setText(getString(R.string.phone_format, mInviter.getBusinessTelephone()));
		mInviterMemberName.setText(getString(R.string.name_employee_code_format, mInviter.getName(),
				mInviter.getEmployeeCode()));
		
		String portraitId = mInviter.getPortraitId();
		// The default image serves as both the loading and the error picture; an empty portrait id
		// skips the download and shows it directly.
		Drawable defaultDrawable = getResources().getDrawable(R.drawable.portrait_default);
		if (!TextUtils.isEmpty(portraitId)) {
			PictureDisplayer.displayPortrait(mInviterMemberPortrait, portraitId, "permanent",
					DownloaderConstant.PictureSize.THUM120X120, defaultDrawable,
					defaultDrawable, null);
		}else {
			mInviterMemberPortrait.setImageDrawable(defaultDrawable);
		}
		mInviterContent.setText(getString(R.string.out_company_invite_format, mInviter.getCompanyName(),
				mInviter.getName(),
				virtualTeamEntity.getVtName()));
		mInviteReason.setText(entity.getReason());
		mAdapter.notifyDataSetChanged();
		// Uses the audit state from the server, which overwrites whatever mAudited held before.
		refreshAuditedLayout(entity.getAudited());
	}

	public void auditVirtualTeam(boolean isAgree) {
		// A previous audit request that is still running blocks a new one.
		if (mAuditVirtualTeamRunnable != null && mAuditVirtualTeamRunnable.isExisting()) {
			return;
		}
		// Reuses a dialog that is already showing instead of stacking a second one.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressBarDialogFragment.getInstance(this);
			mProgressDialog.setMessage(R.string.loading_wait_dialog);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show(getFragmentManager(), null);
		}
		// The decision is passed as 1 for agree and 0 for reject, together with the team id and
		// member jid from the intent.
		mAuditVirtualTeamRunnable = new AuditVirtualTeamRunnable(mHandler,
				mVrId, isAgree ? 1 : 0,
				mMemberJid);
		ThreadPoolManager.execute(mAuditVirtualTeamRunnable);
	}

	/**
	 * 初始化视图
	 */
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.invitation_info);
		mCompany = (TextView) findViewById(R.id.company);
		mInviterPhone = (TextView) findViewById(R.id.phone);
		mInviteReason = (TextView) findViewById(R.id.invite_reason);
		mInviterContent = (TextView) findViewById(R.id.invite_content);
		mInviterMemberPortrait = (CircleView) findViewById(R.id.inviter_member_portrait);
		mInviterMemberName = (TextView) findViewById(R.id.inviter_member_name);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.agree_btn:
			// 同意
			mAudited = 3;
			// mAudited is set before the request so the success message shows this choice.
			auditVirtualTeam(true);
			break;
		case R.id.reject_btn:
			// 拒绝
			mAudited = 2;
			auditVirtualTeam(false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_company_audit_virtual_team_info);
		Intent intent = getIntent();
		mVrId = intent.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID);
		mMemberJid = intent
				.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_MEMBER_ID);
		init();
		requestVirtualTeamDetail();
	}

	/**
	 * Example: 1 shows the buttons; 3 hides them and shows agree_img; 2 hides them and shows
	 * refuse_img.
	 */
	public void refreshAuditedLayout(int audited) {
		mAudited = audited;
		if (audited == 1) {
			mOperateBtnLayout.setVisibility(View.VISIBLE);
			mOperateStatus.setVisibility(View.GONE);
			return;
		}
		mOperateBtnLayout.setVisibility(View.GONE);
		mOperateStatus.setVisibility(View.VISIBLE);
		mOperateStatus
				.setBackgroundResource(audited == 3 ? R.drawable.agree_img
						: R.drawable.refuse_img);
	}

	public void requestVirtualTeamDetail() {
		// With no team id no request is sent and no dialog appears, so the views keep their layout
		// defaults.
		if (TextUtils.isEmpty(mVrId)) {
			return;
		}
		// Skips a new detail request while the previous one is still running.
		if (mRunnable != null && mRunnable.isExisting()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = ProgressBarDialogFragment.getInstance(this);
			mProgressDialog.setMessage(R.string.getting_information);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show(getFragmentManager(), null);
		}
		mRunnable = new AuditVirtualTeamDetailRunnable(mHandler, mVrId, mMemberJid);
		ThreadPoolManager.execute(mRunnable);
	}
}
