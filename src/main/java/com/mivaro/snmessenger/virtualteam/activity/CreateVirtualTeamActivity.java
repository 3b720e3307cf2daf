/*
 * Builds a new virtual team: the user enters a name, adds members from other companies and
 * submits. Member lookups and team creation run on the thread pool with mHandler, and InnerHandler
 * reacts to each message code on the handler's thread. A single search match is added directly,
 * while several matches go to InviteMemberSelectionActivity and come back through
 * onActivityResult. mInvitedJids and mInvitedCompanyMap hold the selection state that adding,
 * deleting and the create check all share. When creation succeeds, the success layout is shown,
 * and its confirm button closes the page.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.SearchMembersEntity;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CreateVirtualTeamRunnable;
import com.mivaro.snmessenger.businessunit.SearchMembersRunnable;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.virtualteam.view.InviteVirtualTeamMemberLayout;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建虚拟团队页面
 */

public class CreateVirtualTeamActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CreateVirtualTeamActivity.class.getSimpleName();

    /**
     * Code for the message that loadInviterData posts; InnerHandler also handles other message
     * codes, which are written as bare numbers.
     */
    private static final int LOAD_INVITER_DATA_SUCCESS = 1;

    private EditText mVirtualTeamNameEdit;
    private RelativeLayout mAddLayout;
    private LinearLayout mBeInvitedMemberLayout;
    private EditText mInviteReason;
    private Button mCreateButton;
    private View mCreateSuccessLayout;

    /**
     * JIDs of invited members in the order they were added. onSelectMemberResult keeps duplicates
     * and the current user's uid out of it, and the same list goes to CreateVirtualTeamRunnable
     * and the selection screen.
     */
    private ArrayList<String> mInvitedJids = new ArrayList<>();
    /**
     * Maps a company code to how many invited members come from it, counting only companies other
     * than the user's own. For example, two members of company A and one of company B give {A=2,
     * B=1}, and deleting one A member gives {A=1, B=1}.
     */
    private HashMap<String, Integer> mInvitedCompanyMap = new HashMap<>();

    /**
     * Non-null while a request is pending. showProgressDialog uses it as a guard, and InnerHandler
     * clears it on the next message.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there rather than on pool threads.
     */
    private Handler mHandler = new InnerHandler();

    /**
     * 获取邀请内容
     *
     * @return 邀请内容
     */
    private String getInviteContent() {
        // Open-company, whitelisted or company-less accounts get the format text filled with the
        // login account from LoginUtils. Every other account gets the fixed text.
        if (LoginAccountManager.getAccount().isOpenCompany() ||
                LoginAccountManager.getAccount().isInWhiteList() ||
                TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            return getString(R.string.invite_remind_content_format, LoginUtils.getLoginAccount(this));
        } else {
            return getString(R.string.invite_remind_content);
        }
    }

    /**
     * 初始相关view
     */
    private void init() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.create_virtual_team);

        mVirtualTeamNameEdit = (EditText) findViewById(R.id.virtual_team_name);
        mAddLayout = (RelativeLayout) findViewById(R.id.add_layout);
        mAddLayout.setOnClickListener(this);
        mBeInvitedMemberLayout = (LinearLayout) findViewById(R.id.be_invited_member_layout);
        mInviteReason = (EditText) findViewById(R.id.invite_reason);
        mCreateButton = (Button) findViewById(R.id.create_button);
        mCreateButton.setOnClickListener(this);

        mCreateSuccessLayout = findViewById(R.id.create_success_layout);
        TextView createSuccessTip = (TextView) findViewById(R.id.create_success_tip);
        LoginAccount currentUserAccount = LoginAccountManager.getAccount();
        // The success tip is chosen once, here: open-company or whitelisted accounts see the plain
        // success text, and all others see the text saying that creation awaits validation.
        if (currentUserAccount.isOpenCompany() || currentUserAccount.isInWhiteList()) {
            createSuccessTip.setText(R.string.open_company_create_virtual_team_success);
        } else {
            createSuccessTip.setText(R.string.success_of_virtual_team_creation_awaits_validation);
        }

        findViewById(R.id.confirm).setOnClickListener(this);
    }

    /**
     * 显示创建人信息
     */
    private void loadInviterData() {
        // The staff lookup runs off the UI thread. Its result, which may be null, is posted to
        // mHandler, so the view is only changed in handleMessage.
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                StaffBean inviter = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                Message loadInviterSuccessMsg = new Message();
                loadInviterSuccessMsg.what = LOAD_INVITER_DATA_SUCCESS;
                loadInviterSuccessMsg.obj = inviter;
                mHandler.sendMessage(loadInviterSuccessMsg);
            }
        });
    }

    /**
     * 选择成员操作后对更新界面、公司CODE缓存以及成员UID缓存
     *
     * @param staffInfo 成员信息Bean
     */
    private void onSelectMemberResult(final StaffBean staffInfo) {
        // Captured as finals so that the delete listener below can undo this member's company
        // count and JID later.
        final String companyCode = staffInfo.getCompanyCode();
        final String jid = staffInfo.getJid();
        // 如果成员Jid已经存在于列表中，或者成员Jid为当前用户Jid，则不再执行后续操作
        if (mInvitedJids.contains(jid) || TextUtils.equals(jid, LoginAccountManager.getAccount().getUid())) {
            return;
        }

        mInvitedJids.add(jid);
        // 如果被邀请人不在相同的公司则更新缓存
        if (!TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode())) {
            Integer num = mInvitedCompanyMap.get(companyCode);
            if (num == null) {
                mInvitedCompanyMap.put(companyCode, 1);
            } else {
                mInvitedCompanyMap.put(companyCode, num + 1);
            }
        }
        final InviteVirtualTeamMemberLayout layout = new InviteVirtualTeamMemberLayout(this, staffInfo);
        mBeInvitedMemberLayout.addView(layout);
        // 删除按钮事件
        layout.setOnDeleteButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果被邀请人不在相同的公司则更新缓存
                if (!TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode())) {
                    Integer num = mInvitedCompanyMap.get(companyCode);
                    if (num == null) {
                        return;
                    }
                    if (num == 1) {
                        mInvitedCompanyMap.remove(companyCode);
                    } else {
                        mInvitedCompanyMap.put(companyCode, num - 1);
                    }
                }
                mBeInvitedMemberLayout.removeView(layout);
                mInvitedJids.remove(jid);
            }
        });
    }

    /**
     * 显示是否确认邀请的弹框
     */
    private void showInviteConfirmDialog() {
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.invite_remind)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a plain-text share intent carrying getInviteContent. It is
                        // wrapped in a chooser titled with the activity title and launched through
                        // ActivityUtils.startActivitySafely.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        String body = getInviteContent();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                        sendIntent.setType("text/plain");
                        Activity activity = CreateVirtualTeamActivity.this;
                        ActivityUtils.startActivitySafely(activity,
                                Intent.createChooser(sendIntent, activity.getTitle()));
                    }
                })
                .create().show(getFragmentManager(), null);
    }

    private void showProgressDialog() {
        // A pending dialog is kept as it is, so only one is ever shown at a time.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // The dialog cannot be cancelled, so it stays up until InnerHandler receives the next
        // message.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1071 is the request code used when InnerHandler starts InviteMemberSelectionActivity.
        // Each picked member goes through onSelectMemberResult, so duplicates and the user's own
        // entry are skipped again.
        if (requestCode == 1071) { // 选择邀请成员
            ArrayList<StaffBean> returnList = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
            for (StaffBean staffBean : returnList) {
                onSelectMemberResult(staffBean);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_layout:
                final InputConfirmPopUpWindow popUpWindow = new InputConfirmPopUpWindow(this);
                popUpWindow.setTitle(R.string.add_external_enterprise_members)
                        .setContent(R.string.invite_member_tips)
                        .setInputHint(R.string.work_number_or_mobile_number);
                popUpWindow.setOnConfirmButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String input = popUpWindow.getInput();
                        // Empty input is rejected before the dialog is shown or any background
                        // work is started.
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(CreateVirtualTeamActivity.this, R.string.invite_member_key_cannot_null,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        showProgressDialog();
                        // The raw input is sent with mHandler, and the search outcome comes back
                        // as one of the numeric codes handled by InnerHandler.
                        ThreadPoolManager.execute(new SearchMembersRunnable(mHandler, input));
                    }
                });
                popUpWindow.showMenu();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.create_button:
                String virtualTeamName = mVirtualTeamNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(virtualTeamName)) {
                    Toast.makeText(this, R.string.virtual_name_cannot_be_null, Toast.LENGTH_LONG).show();
                    return;
                }
                // The map counts only outside companies, so a size of at least one means that,
                // together with the user's own company, the team spans at least two companies.
                if (mInvitedCompanyMap.size() < 1) { // 待加入虚拟团队（包含自己在内）不少于两个公司
                    Toast.makeText(this, R.string.virtual_team_need_more_than_two_company, Toast.LENGTH_LONG).show();
                    return;
                }
                String inviteReason = mInviteReason.getText().toString().trim();
                if (TextUtils.isEmpty(inviteReason)) {
                    // With no reason typed, the default text is formatted with the team name.
                    inviteReason = getString(R.string.invite_reason_default, virtualTeamName);
                }
                showProgressDialog();
                // The list handed over is mInvitedJids itself, holding every JID added so far.
                ThreadPoolManager.execute(new CreateVirtualTeamRunnable(mHandler, mInvitedJids, virtualTeamName, inviteReason));
                break;
            case R.id.confirm:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_virtual_team);
        init();
        loadInviterData();
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no dialog or
            // view is changed on a closing page.
            if (isFinishing()) {
                return;
            }
            // Any message, including the inviter-load result, ends the pending state and dismisses
            // the dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case LOAD_INVITER_DATA_SUCCESS: // 显示创建人信息
                    StaffBean inviter = (StaffBean) msg.obj;
                    // With no stored staff record for the current user, no inviter card is added.
                    if (inviter == null) {
                        return;
                    }
                    InviteVirtualTeamMemberLayout inviterLayout = new InviteVirtualTeamMemberLayout(CreateVirtualTeamActivity.this, inviter);
                    mBeInvitedMemberLayout.addView(inviterLayout);
                    break;
                // Code 442 carries a SearchMembersEntity. No match shows a toast, and one match is
                // added directly unless it has no company code. Several matches open the selection
                // screen, which is given the already invited JIDs, and its picks return through
                // onActivityResult.
                case 442:
                    // 根据查询结果是否存在多个成员匹配，进行相应操作
                    SearchMembersEntity searchMembersEntity = (SearchMembersEntity) msg.obj;
                    ArrayList<StaffBean> staffBeans = searchMembersEntity.getStaffBeans();
                    if (staffBeans == null || staffBeans.isEmpty()) {
                        Toast.makeText(CreateVirtualTeamActivity.this, R.string.no_user_found, Toast.LENGTH_LONG).show();
                    } else if (staffBeans.size() == 1) {
                        StaffBean staffBean = staffBeans.get(0);
                        // 邀请的成员不能为个人用户
                        if (TextUtils.isEmpty(staffBean.getCompanyCode())) {
                            Toast.makeText(CreateVirtualTeamActivity.this, R.string.personal_user_can_not_be_added, Toast.LENGTH_LONG).show();
                            return;
                        }
                        onSelectMemberResult(staffBean);
                    } else {
                        Intent intent = new Intent(CreateVirtualTeamActivity.this, InviteMemberSelectionActivity.class);
                        // 需要进行勾选操作
                        intent.putExtra(EventUtils.EXTRA_SELECTED_JID, mInvitedJids);
                        intent.putExtra(EventUtils.EXTRA_MEMBER_LIST, staffBeans);
                        startActivityForResult(intent, 1071);
                    }
                    break;
                case 443:
                    Toast.makeText(CreateVirtualTeamActivity.this, R.string.search_member_failed, Toast.LENGTH_LONG)
                            .show();
                    break;
                case 444:
                    Toast.makeText(CreateVirtualTeamActivity.this, R.string.search_member_times_limit, Toast.LENGTH_LONG).show();
                    break;
                case 446:
                    Toast.makeText(CreateVirtualTeamActivity.this, R.string.personal_user_can_not_be_added, Toast.LENGTH_LONG).show();
                    break;
                // Code 286 reveals the success layout, whose confirm button finishes the activity,
                // while 287 only shows the failure toast.
                case 286:
                    mCreateSuccessLayout.setVisibility(View.VISIBLE);
                    break;
                case 287:
                    Toast.makeText(CreateVirtualTeamActivity.this, R.string.create_virtual_team_fail, Toast.LENGTH_LONG).show();
                    break;
                // Code 445 opens the dialog for sharing an invitation text through another app.
                case 445:
                    showInviteConfirmDialog();
                    break;
                default:
                    break;
            }
        }
    }

}
