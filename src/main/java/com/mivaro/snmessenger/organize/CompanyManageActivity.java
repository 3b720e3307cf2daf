/*
 * Shows the company name and ID, opens the company management screens, and lets the logged-in
 * administrator hand administrator rights to another staff member. The admin type read in onCreate
 * decides which rows are shown and clickable. A transfer runs in this order: a tap opens the
 * member picker tagged with this class's name, and the EventBus handler stores the picked staff.
 * onResume then asks for confirmation, and transferAdmin runs TransferAdminRunnable on the thread
 * pool. The result comes back through mHandler, which closes the progress dialog and shows a
 * success or failure toast; on success it also finishes the screen.
 */
package com.mivaro.snmessenger.organize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.AdminAuthsManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.TransferAdminRunnable;
import com.mivaro.snmessenger.memberinfor.AuthenticationInfoActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyManageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CompanyManageActivity.class.getSimpleName();
    private TextView mCompanyName;
    private IconText mCompanyNameArrow;
    private LinearLayout mCompanyNameLayout;
    private TextView mCompanyNameInfo;
    private LinearLayout mManageLayout;
    private IconText mAuthIcon;
    private LinearLayout mSetAdministratorLayout;
    private TextView mTransferAuthority;
    /**
     * Set in onCreate before initView runs. Only admin types 2 and 5 count, and this flag controls
     * whether the company-name and set-administrator rows work.
     */
    private boolean mIsMainAdmin = false;
    /**
     * The staff member chosen in the member picker. It is held from the time the event arrives
     * until the next onResume, which uses it and resets it to null.
     */
    private SmallStaffBean mEmpToTransferAdmin = null;
    private TransferAdminRunnable mTransferAdminRunnable;
    private ProgressBarDialogFragment mProgressDialog;
    private EventBusHandler mEventBusHandler;
    private StaffBean mStaff;

    /**
     * 处理线程消息
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips all UI work once the activity is finishing, so no toast or dialog change is
            // made on a closing screen.
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                case 485:
                    Toast.makeText(CompanyManageActivity.this, R.string.trans_admin_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 484:
                    Toast.makeText(CompanyManageActivity.this, R.string.trans_admin_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.company_management);
        mCompanyNameInfo = (TextView) findViewById(R.id.company_name_info);
        mCompanyName = (TextView) findViewById(R.id.company_name);
        mCompanyNameArrow = (IconText) findViewById(R.id.company_name_arrow);
        // The arrow and the set-administrator row are shown only to a main admin, matching the
        // listeners attached further down.
        mCompanyNameArrow.setVisibility(mIsMainAdmin ? View.VISIBLE : View.GONE);
        mCompanyNameLayout = (LinearLayout) findViewById(R.id.company_name_layout);
        mManageLayout = (LinearLayout) findViewById(R.id.manage_layout);
        mSetAdministratorLayout = (LinearLayout) findViewById(R.id.set_administrator_layout);
        mSetAdministratorLayout.setVisibility(mIsMainAdmin ? View.VISIBLE : View.GONE);
        mTransferAuthority = (TextView) findViewById(R.id.transfer_authority);
        mAuthIcon = (IconText) findViewById(R.id.auth_icon);
        // Loads the logged-in user's staff record. Auth type 0 hides the authentication icon; any
        // other value shows it and makes it open the authentication info screen. If no record is
        // found, the icon keeps its layout visibility and gets no listener.
        mStaff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
        if (mStaff != null) {
            if (mStaff.getAuthType() == 0) {
                mAuthIcon.setVisibility(View.GONE);
            } else {
                mAuthIcon.setVisibility(View.VISIBLE);
                mAuthIcon.setOnClickListener(this);
            }
        }
        // Users who are not main admins get a null listener, so tapping these rows does nothing.
        mCompanyNameLayout.setOnClickListener(mIsMainAdmin ? this : null);
        mManageLayout.setOnClickListener(this);
        mSetAdministratorLayout.setOnClickListener(mIsMainAdmin ? this : null);
        mTransferAuthority.setOnClickListener(this);

        String companyName = LoginAccountManager.getAccount().getCompanyName();
        mCompanyNameInfo.setText(companyName);
        mCompanyName.setText(companyName);
        String companyId = LoginAccountManager.getAccount().getCompanyCode();

        TextView companyIdTextView = (TextView) findViewById(R.id.company_id);
        companyIdTextView.setText(getString(R.string.company_id_is, companyId));
        // Without the EADMIN-COMP admin auth, the transfer entry, the organization-management
        // entry and their divider are hidden, whatever mIsMainAdmin says.
        boolean showCompanyAdmin = AdminAuthsManager.hasAdminAuth("EADMIN-COMP");
        if (!showCompanyAdmin) {
            mTransferAuthority.setVisibility(View.GONE);
            mManageLayout.setVisibility(View.GONE);
            findViewById(R.id.name_manage_layout_divider).setVisibility(View.GONE);
        }
    }

    // 显示进度
    private void showProgressDialog(int msg) {
        // Allows at most one progress dialog; a call made while one is already showing is ignored.
        // The dialog cannot be cancelled, so it stays until mHandler dismisses it.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent carries no name, so nothing is changed.
        if (data == null) {
            return;
        }
        // 1034 is the request code used when opening ModifyCompanyNameActivity. The returned name
        // updates both name views.
        if (requestCode == 1034) {
            String companyName = data.getStringExtra(EventUtils.EXTRA_COMPANY_NAME);
            mCompanyNameInfo.setText(companyName);
            mCompanyName.setText(companyName);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.company_name_layout:
                intent.setClass(this, ModifyCompanyNameActivity.class);
                // Passes the name currently shown, so the editor starts from that value.
                intent.putExtra(EventUtils.EXTRA_COMPANY_NAME, mCompanyName.getText().toString());
                startActivityForResult(intent, 1034);
                break;
            case R.id.manage_layout:
                intent.setClass(this, OrganizationActivity.class);
                intent.putExtra(EventUtils.EXTRA_ORG_MODE, 1);
                startActivity(intent);
                break;
            case R.id.set_administrator_layout:
                intent.setClass(this, CompanyAdminListActivity.class);
                startActivity(intent);
                break;
            case R.id.transfer_authority:
                // Opens the member picker to choose the new administrator. The select-from tag set
                // below is what the EventBus handler checks, so picks started from other screens
                // are ignored here.
                Intent intent1 = MemberSelectIntentFactory.create(CompanyManageActivity.this,
                        new SelectParamsEntity.Builder()
                                .setMemberSelectType(3)
                                .setOrgMode(2)
                                .setShowMemberSelectBar(false)
                                .setTitle(getResources().getString(R.string.transfer_administrator_rights))
                                .create());
                MemberSelectEventManager.getInstance().setSelectFrom(TAG);
                startActivity(intent1);
                break;
            case R.id.auth_icon:
                intent.setClass(this, AuthenticationInfoActivity.class);
                intent.putExtra(EventUtils.EXTRA_JID, LoginAccountManager.getAccount().getUid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_company_manage);
        int type = AdminAuthsManager.getAdminType();
        // This must be worked out before initView, which reads it to set visibility and listeners.
        mIsMainAdmin = type == 2
                || type == 5;
        initView();
        // 注册事件
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放掉转让线程
        if (mTransferAdminRunnable != null && mTransferAdminRunnable.isExisting()) {
            ThreadPoolManager.cancel(mTransferAdminRunnable);
        }
        mTransferAdminRunnable = null;

        // Unregistering stops later select events from writing into this destroyed activity.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the member picker arrives here with a pending selection. The field is
        // copied and cleared first, so the confirmation dialog appears once per pick while the
        // button still holds the chosen staff.
        if (mEmpToTransferAdmin != null) {
            final SmallStaffBean staffBean = mEmpToTransferAdmin;
            mEmpToTransferAdmin = null;
            final CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                    .setTitle(R.string.transfer_organization_authority_notify)
                    .setMessage(R.string.transfer_organization_authority_remind)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the positive button starts the transfer; cancel simply drops
                            // the selection.
                            transferAdmin(staffBean.getJid());
                        }
                    }).create();
            dialogFragment.show(getFragmentManager(), null);
        }
    }

    /**
     * 转让管理员权限
     *
     * @param adminToJid 新管理员ID
     */
    public void transferAdmin(String adminToJid) {
        // A second request is ignored while a transfer is still running, so only one runnable and
        // one progress dialog exist at a time.
        if (mTransferAdminRunnable != null && mTransferAdminRunnable.isExisting()) {
            // 当前正在进行转让操作
            return;
        }

        showProgressDialog(R.string.loading_wait_dialog);
        String adminFromJid = LoginAccountManager.getAccount().getUid();
        // mHandler is passed to the runnable and receives the result messages handled above, which
        // is where the progress dialog is closed.
        mTransferAdminRunnable = new TransferAdminRunnable(mHandler, adminFromJid, adminToJid);
        ThreadPoolManager.execute(mTransferAdminRunnable);
    }

    /**
     * Receives member-select events on the main thread and stores matching picks for onResume to
     * use.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * 员工选择事件
         *
         * @param selectEvent SelectEvent
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent selectEvent) {
            // Keeps only events tagged with this class's simple name, the same value as the TAG
            // set before the picker opens; events for other screens are dropped.
            if (!TextUtils.equals(selectEvent.getSelectFrom(), CompanyManageActivity.class.getSimpleName())) {
                return;
            }
            mEmpToTransferAdmin = selectEvent.getStaffBean();
        }
    }
}
