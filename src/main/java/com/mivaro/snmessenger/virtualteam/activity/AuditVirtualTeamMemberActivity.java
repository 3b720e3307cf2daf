/*
 * Shows one applicant's request to join a virtual team so an admin can approve or reject it. The
 * request arrives in the intent as a parcelable sub-message. onCreate starts two background calls:
 * one asks whether the message has already been audited, and the other fetches the applicant's
 * full card. InnerHandler handles both replies on the main thread. The card reply fills the views
 * through setView, the audit-log reply hides the buttons if the request was already handled, and
 * agree or reject sends an audit request that closes the screen on success. mExecuteRunnableCount
 * tracks outstanding calls so the single shared progress dialog stays up until every reply has
 * arrived.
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
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.sub.VtNotifyAdminCheckServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AuditVirtualTeamMemberRunnable;
import com.mivaro.snmessenger.businessunit.GetFullVCardRunnable;
import com.mivaro.snmessenger.businessunit.QueryVirtualTeamAuditLogRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.AuthenticationInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 审核虚拟团队成员加入申请的界面
 */
public class AuditVirtualTeamMemberActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Read once in onCreate and then used as the source of every displayed field and request id.
     * It must be present in the intent, because onCreate calls getUid on it straight away.
     */
    private VtNotifyAdminCheckServiceMessageSubJex mSubJex;

    private CircleView mPortrait;
    private TextView mName;
    private TextView mDepartmentOrCompany;
    private TextView mPhone;
    private TextView mApplyInfo;
    private TextView mApplyReason;
    private Button mAgreeButton;
    private Button mRejectButton;
    private IconText mAuthIcon;

    private String mVtId;
    private String mUuid;
    private String mUserId;

    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Raised before each runnable starts and lowered once per handled message; the dialog closes
     * only when the count falls to zero or below. With the two calls from onCreate it goes to 2,
     * then to 1 after the first reply (dialog stays), then to 0 after the second (dialog closes).
     */
    private int mExecuteRunnableCount = 0;

    public class InnerHandler extends Handler {
        public void handleMessage(Message msg) {

            if (isFinishing()) { // 页面正在关闭
                return;
            }
            // Each handled message counts as one finished runnable, whichever request it came
            // from; messages dropped because the screen is closing never lower the count.
            mExecuteRunnableCount--;
            switch (msg.what) {
                // Applicant details; setView runs without a StaffBean too, as the intent holds
                // the request itself.
                case 114: {
                    // A null obj keeps any StaffBean from an earlier reply.
                    Object object = msg.obj;
                    if (object != null) {
                        mStaffBean = (StaffBean) object;
                    }
                    setView();
                    break;
                }
                case 529: {
                    // Audit-log result: true means the message was already handled, so both
                    // buttons are hidden; a null obj leaves the buttons as they are.
                    Object object = msg.obj;
                    if (object != null) {
                        setButton((Boolean) object);
                    }
                    break;
                }
                case 527: {
                    Toast.makeText(AuditVirtualTeamMemberActivity.this,
                            R.string.operate_successfully, Toast.LENGTH_SHORT)
                            .show();
                    // Success closes the screen, while the failure case below keeps it open so the
                    // admin can try again.
                    finish();
                    break;
                }
                case 528: {
                    Toast.makeText(AuditVirtualTeamMemberActivity.this,
                            R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }
            // Checked after the switch so that every message, including failures and unknown
            // codes, counts toward closing the dialog.
            if (mProgressDialog != null) {
                if (mExecuteRunnableCount <= 0) {
                    mProgressDialog.dismiss(); // 解除Dialog显示 
                    mProgressDialog = null;
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages posted to it are
     * handled there.
     */
    private Handler mHandler = new InnerHandler();

    /**
     * Filled by the card reply. While it is null, setView leaves the portrait untouched and the
     * department null.
     */
    private StaffBean mStaffBean;

    private LoginAccount mLoginAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_virtual_team_member);
        mSubJex = getIntent().getParcelableExtra(
                EventUtils.EXTRA_VIRTUAL_TEAM_NOTIFY_ADMIN_CHECK_SUB_JEX);
        // Applicant id, used for both the card request and the audit request.
        mUserId = mSubJex.getUid();
        mLoginAccount = LoginAccountManager.getAccount();
        initView();
        // Both calls start here, so the counter reaches 2 and the second call reuses the dialog
        // created by the first.
        queryAuditLog();
        getFullVCard();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.request_info);

        mPortrait = (CircleView) findViewById(R.id.portrait);
        mName = (TextView) findViewById(R.id.name);
        mDepartmentOrCompany = (TextView) findViewById(R.id.department_or_company);
        mPhone = (TextView) findViewById(R.id.phone);
        mApplyInfo = (TextView) findViewById(R.id.apply_info);
        mApplyReason = (TextView) findViewById(R.id.apply_reason);
        mAgreeButton = (Button) findViewById(R.id.agree_button);
        mAgreeButton.setOnClickListener(this);
        mRejectButton = (Button) findViewById(R.id.reject_button);
        mRejectButton.setOnClickListener(this);
        mAuthIcon = (IconText) findViewById(R.id.auth_icon);
    }

    /**
     * 查询消息的处理状态,如果已处理则不显示按钮
     */
    public void queryAuditLog() {
        mExecuteRunnableCount++;
        showProgressDialog(R.string.loading_wait_dialog);
        // The audit log is queried by the message id, not the team id.
        ThreadPoolManager.execute(new QueryVirtualTeamAuditLogRunnable(mHandler, mSubJex.getId()));

    }

    private void setButton(boolean audited) {
        // INVISIBLE hides the buttons but keeps their space in the layout.
        mAgreeButton.setVisibility(audited ? View.INVISIBLE : View.VISIBLE);
        mRejectButton.setVisibility(audited ? View.INVISIBLE : View.VISIBLE);
    }

    public void getFullVCard() {
        mExecuteRunnableCount++;
        showProgressDialog(R.string.loading_wait_dialog);
        ThreadPoolManager.execute(new GetFullVCardRunnable(mHandler, mUserId));
    }

    private void setView() {
        String department = null;

        // mVtId and mUuid are set only here, so they hold values once a card reply has been
        // handled; auditVirtualTeamMember reads them.
        mVtId = mSubJex.getVtId();
        String vtName = mSubJex.getVtName();
        String companyCode = mSubJex.getCompanyCode();
        String companyName = mSubJex.getCompanyName();
        String applyReason = mSubJex.getInfo();
        String phone = mSubJex.getMobile();
        String staffCode = mSubJex.getEmployeeCode();
        String name = mSubJex.getUserName();
        mUuid = mSubJex.getUuid();
        if (mStaffBean != null) {
            String portraitId = mStaffBean.getPortraitId();
            Drawable loadDrawable = getResources().getDrawable(R.drawable.portrait_default);
            if (!TextUtils.isEmpty(portraitId)) {
                PictureDisplayer.displayPortrait(mPortrait, portraitId,
                        "permanent", DownloaderConstant.PictureSize.THUM120X120,
                        loadDrawable, loadDrawable, null);
            } else {
                mPortrait.setImageDrawable(loadDrawable);
            }
            department = mStaffBean.getDepartment();
        }

        mName.setText(getString(R.string.name_employee_code_format, name, staffCode));
        // TextUtils.equals treats two nulls as equal. An applicant from another company is shown
        // with the company name; one from the login account's company is shown with the
        // department, which is null if no StaffBean has arrived.
        if (!TextUtils.equals(companyCode, mLoginAccount.getCompanyCode())) {
            mDepartmentOrCompany.setText(getString(R.string.company_format, companyName));
            mApplyInfo.setText(getString(
                    R.string.company_applicant_apply_to_join_vt_format, companyName, name, vtName));
        } else {
            mDepartmentOrCompany.setText(getString(R.string.department_format, department));
            mApplyInfo.setText(getString(R.string.applicant_apply_to_join_vt_format, name, vtName));
        }
        mPhone.setText(getString(R.string.phone_format, phone));
        mApplyReason.setText(applyReason);
        // authType 0 hides the authentication icon; any other value shows it and makes it
        // clickable.
        if (mSubJex.getAuthType() == 0) {
            mAuthIcon.setVisibility(View.GONE);
        } else {
            mAuthIcon.setVisibility(View.VISIBLE);
            mAuthIcon.setOnClickListener(this);
        }
    }

    public void auditVirtualTeamMember(boolean agree) {
        mExecuteRunnableCount++;
        showProgressDialog(R.string.loading_wait_dialog);
        // Agree is sent as 1 and reject as 0, together with the applicant id, the uuid and the
        // message id.
        ThreadPoolManager.execute(new AuditVirtualTeamMemberRunnable(mHandler,
                mVtId, agree ? 1 : 0,
                mUserId, mUuid, mSubJex.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.agree_button: {
                auditVirtualTeamMember(true);
                break;
            }
            case R.id.reject_button: {
                auditVirtualTeamMember(false);
                break;
            }
            case R.id.auth_icon: {
                Intent intent = new Intent(AuditVirtualTeamMemberActivity.this,
                        AuthenticationInfoActivity.class);
                // The authentication screen receives the applicant's uid as its jid extra.
                if (mSubJex != null){
                    intent.putExtra(EventUtils.EXTRA_JID, mSubJex.getUid());
                }
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    private void showProgressDialog(int message) {
        // Only one dialog exists at a time: while one is showing, later calls keep it along with
        // its first message.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment
                .getInstance(AuditVirtualTeamMemberActivity.this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false); // 不可取消
        mProgressDialog.show(getFragmentManager(), null);
    }
}
