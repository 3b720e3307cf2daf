/*
 * Shows the settings of one virtual team, using the VirtualTeamEntity passed in the launching
 * intent, and sends the team-changing requests. Admins can toggle QR joining and validation,
 * rename the team, invite companies, set admins and dissolve the team; every member can open the
 * member list, the QR code page and the authority-transfer screen. Requests run on
 * ThreadPoolManager runnables. Toggle and reload replies come back through InnerHandler, while
 * rename, dissolve, authority-grant and server-push results arrive as EventBus events at
 * EventBusHandler. Both paths share mVirtualTeamEntity and mProgressDialog, and setResultOK hands
 * the updated entity back to the caller.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.entity.http.DissolveVirtualTeamEntity;
import com.mivaro.imengine.entity.http.GetVirtualTeamByIdEntity;
import com.mivaro.imengine.entity.http.GrantVirtualTeamAuthorityEntity;
import com.mivaro.imengine.entity.http.ModifyVirtualTeamInfoEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DissolveVirtualTeamRunnable;
import com.mivaro.snmessenger.businessunit.EnableVtQrRunnable;
import com.mivaro.snmessenger.businessunit.GetVirtualTeamByIdRunnable;
import com.mivaro.snmessenger.businessunit.VtValidateEnableNotifyRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.virtualteam.adapter.VirtualTeamOrgAdapter;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 虚拟群设置页面
 */
public class VirtualTeamSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Registered with the default EventBus in onCreate only after the intent-extra check passes;
     * it stays null otherwise, which is how onDestroy knows whether to unregister.
     */
    private EventBusHandler mEventBusHandler;

    // 虚拟群名称
    private TextView mVtName;
    // 群内总人数
    private TextView mVtCount;
    // 修改群名称
    private LinearLayout mModifyNameLayout;
    // 当前群名称
    private TextView mVtNameHint;
    // 群员设置
    private LinearLayout mMemberManageLayout;
    // 邀请厂商
    private LinearLayout mInviteCompanyLayout;
    // 设置管理员
    private LinearLayout mSetAdminLayout;
    // 二维码入群
    private LinearLayout mVtQrCodeLayout;
    // 移交权限
    private Button mTransferAuthority;
    // 解散群
    private Button mDissolveTeam;
    // 开启二维码
    private ToggleButton mBtnOpenQrCode;
    // 开启验证
    private ToggleButton mBtnOpenValidate;

    // 是否是管理员
    private boolean mIsAdmin;
    // 虚拟群对象
    private VirtualTeamEntity mVirtualTeamEntity;


    /**
     * Holds the most recently built confirmation dialog; each transfer or dissolve click replaces
     * it with a new instance.
     */
    private CustomDialogFragment mConfirmDialog;
    /**
     * Built with the no-argument Handler constructor while the activity is being constructed on
     * the main thread, so it binds to the main looper and every runnable reply is handled on the
     * UI thread after onCreate returns.
     */
    private Handler mInnerHandler = new InnerHandler();
    /**
     * Non-null exactly while a progress dialog from showProgressDialog is up; every path that
     * dismisses it also nulls it so a later request can show a new one, and the reload branch
     * reads it to tell whether a toggle request is still pending.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * 内部Handler 处理子线程消息
     */
    public class InnerHandler extends Handler {
        /**
         * Private, so the only instance is the one the activity creates for mInnerHandler.
         */
        private InnerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            // Replies that arrive after the screen started finishing are dropped, so no toast or
            // view update touches a closing activity.
            if (isFinishing()) {
                return;
            }
            // Any toggle reply closes the progress dialog; 440 answers no dialog and leaves it open.
            if (what != 440 && mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (what) {
                case 511:
                    // The reply entity carries the resulting QR state, and the local entity copies
                    // that value rather than the toggle's state; setResultOK then makes the caller
                    // receive the updated entity.
                    VtQrEnableNotifyEntity entity = (VtQrEnableNotifyEntity) msg.obj;
                    if (entity.getQrEnable()) {
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_open_team_qrcode_success, Toast.LENGTH_SHORT).show();
                        mVirtualTeamEntity.setQrEnable(true);
                    } else {
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_close_team_qrcode_success, Toast.LENGTH_SHORT).show();
                        mVirtualTeamEntity.setQrEnable(false);
                    }
                    setResultOK();
                    break;
                case 512:
                    // A ToggleButton flips its checked state before the click listener runs, so
                    // isChecked here is the state the user asked for, and flipping it back
                    // restores the state before the tap. Example: the user turns QR on, the toggle
                    // reads true, this sets it to false and shows the open-failure toast.
                    if (mBtnOpenQrCode.isChecked()) {
                        mBtnOpenQrCode.setChecked(false);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_open_team_qrcode_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        mBtnOpenQrCode.setChecked(true);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_close_team_qrcode_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 513:
                    // Same revert as the branch above; only the toast shown for a failed turn-on
                    // differs.
                    if (mBtnOpenQrCode.isChecked()) {
                        mBtnOpenQrCode.setChecked(false);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_open_team_qrcode_network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        mBtnOpenQrCode.setChecked(true);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_close_team_qrcode_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 517:
                    // msg.obj is not read here: the toggle already shows the requested state, so
                    // that state is copied into the entity.
                    if (mBtnOpenValidate.isChecked()) {
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_open_team_validate_success, Toast.LENGTH_SHORT).show();
                        mVirtualTeamEntity.setValidate(true);
                    } else {
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_close_team_validate_success, Toast.LENGTH_SHORT).show();
                        mVirtualTeamEntity.setValidate(false);
                    }
                    setResultOK();
                    break;
                case 518:
                    // Reverts the validation toggle the same way the QR failure branches do,
                    // choosing the toast by which direction failed.
                    if (mBtnOpenValidate.isChecked()) {
                        mBtnOpenValidate.setChecked(false);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_open_team_validate_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        mBtnOpenValidate.setChecked(true);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_close_team_validate_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 519:
                    if (mBtnOpenValidate.isChecked()) {
                        mBtnOpenValidate.setChecked(false);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_open_team_validate_network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        mBtnOpenValidate.setChecked(true);
                        Toast.makeText(VirtualTeamSettingActivity.this, R.string.virtual_team_close_team_validate_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 440:
                    if (msg.obj != null) {
                        // Replaces the whole local entity with the freshly loaded one, so later
                        // intents and setResultOK carry it; only the two toggles are synced from
                        // it here.
                        mVirtualTeamEntity = ((GetVirtualTeamByIdEntity) msg.obj).getVirtualTeamEntity();
                        // setChecked does not fire the click listener, so syncing the toggles
                        // sends no new request.
                        // While a request is pending, its own reply settles the toggles.
                        if (mProgressDialog == null) {
                            // For non-admins both toggles sit inside hidden layouts, so this sync
                            // only has a visible effect for admins.
                            mBtnOpenQrCode.setChecked(mVirtualTeamEntity.getQrEnable());
                            mBtnOpenValidate.setChecked(mVirtualTeamEntity.getValidate());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A separate subscriber object, so the activity itself is never registered. Each method runs
     * on the main thread because of ThreadMode.MAIN, and the team-id checks drop events meant for
     * other teams.
     */
    public class EventBusHandler {
        public EventBusHandler() {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onModifyVirtualTeamInfoEvent(UiEvents.ModifyVirtualTeamInfoEvent event) {
            // TextUtils.equals also treats two null ids as equal, so a null-id event still matches
            // a team with a null id.
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            // Any progress dialog closes whether or not the rename succeeded, and before the
            // null-entity check, so the screen is never left blocked.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            ModifyVirtualTeamInfoEntity entity = event.getEntity();
            if(entity == null) {
                return;
            }
            // Code 0 counts as success: both the header name and the row hint show the name taken
            // from the event, while mVirtualTeamEntity keeps its old name.
            if (entity.getCode() == 0) {
                String name = event.getName();
                mVtName.setText(name);
                mVtNameHint.setText(name);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDissolveVirtualTeamEvent(UiEvents.DissolveVirtualTeamEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A null entity and a nonzero code both end with the failure toast; only code 0 closes
            // the screen.
            DissolveVirtualTeamEntity entity = event.getEntity();
            if (entity == null) {
                Toast.makeText(VirtualTeamSettingActivity.this, R.string.dissolve_vt_failure
                        , Toast.LENGTH_LONG).show();
                return;
            }

            if (entity.getCode() == 0) {
                Toast.makeText(VirtualTeamSettingActivity.this
                        , R.string.dissolve_vt_success, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(VirtualTeamSettingActivity.this
                        , R.string.dissolve_vt_failure, Toast.LENGTH_LONG).show();
                return;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVtQrEnableEvent(LogicEvents.VtQrEnableEvent event) {
            VtQrEnableNotifyEntity entity = event.getEntity();
            // Applies a server push for this team to both the entity and the toggle. setChecked
            // does not fire onClick, so no new request goes out, and setResultOK is not called, so
            // the result intent is left as it was.
            if (entity != null && mVirtualTeamEntity.getVtId().equals(entity.getVtId())) {
                mVirtualTeamEntity.setQrEnable(entity.getQrEnable());
                mBtnOpenQrCode.setChecked(entity.getQrEnable());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVtValidateEnableEvent(LogicEvents.VtValidateEnableEvent event) {
            VtValidateEnableNotifyEntity entity = event.getEntity();
            // Same push handling as for the QR flag, applied to the validation flag and toggle.
            if (entity != null && mVirtualTeamEntity.getVtId().equals(entity.getVtId())) {
                mVirtualTeamEntity.setValidate(entity.getValidate());
                mBtnOpenValidate.setChecked(entity.getValidate());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGrantVirtualTeamAuthorityEvent(UiEvents.GrantVirtualTeamAuthorityEvent event) {
            if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
                return;
            }
            // Unlike the other handlers this one shows no progress or toast: only code 0 has an
            // effect, closing this screen, and a null entity or any other code leaves it open
            // silently.
            GrantVirtualTeamAuthorityEntity entity = event.getEntity();
            if (entity == null) {
                return;
            }
            if (entity.getCode() == 0) {
                finish();
            } else {
                return;
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_team_setting);
        Intent intent = getIntent();
        // Finishing before the EventBus registration leaves mEventBusHandler null, so onDestroy
        // skips the unregister.
        if (!intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY)) {
            finish();
            return;
        }

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // Starts an asynchronous reload of the team; its reply is handled on the main thread only
        // after onCreate returns, by which time init has bound the toggles it updates.
        mVirtualTeamEntity = intent.getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
        if (mVirtualTeamEntity != null) {
            loadVirtualTeam(mVirtualTeamEntity.getVtId());
        }
        // 角色 2 为管理员
        mIsAdmin = (mVirtualTeamEntity.getRole() == 2);

        // init reads mVirtualTeamEntity and mIsAdmin, so both must be set before this call.
        init();
    }

    private void init() {

        // 返回按钮
        findViewById(R.id.back).setOnClickListener(this);
        // 标题
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.team_settings);

        // 群名称
        mVtName = (TextView) findViewById(R.id.vt_name);
        mVtName.setText(mVirtualTeamEntity.getVtName());
        // 群内总人数
        mVtCount = (TextView) findViewById(R.id.vt_count);
        // The member count from the intent entity is formatted into a localized string resource.
        mVtCount.setText(getString(R.string.virtual_team_member_total_count, mVirtualTeamEntity.getCount()));
        // 修改群名称layout
        mModifyNameLayout = (LinearLayout) findViewById(R.id.modify_name_layout);
        // 群名称
        mVtNameHint = (TextView) findViewById(R.id.vt_name_hint);
        mVtNameHint.setText(mVirtualTeamEntity.getVtName());
        // 群员设置
        mMemberManageLayout = (LinearLayout) findViewById(R.id.member_manage_layout);
        // The member list, the QR code page and the transfer button get listeners for every role;
        // the admin-only listeners are attached below.
        mMemberManageLayout.setOnClickListener(this);
        // 邀请厂商
        mInviteCompanyLayout = (LinearLayout) findViewById(R.id.invite_company_layout);
        // 设置管理员
        mSetAdminLayout = (LinearLayout) findViewById(R.id.set_admin_layout);
        // 二维码入群
        mVtQrCodeLayout = (LinearLayout) findViewById(R.id.vt_qr_code_layout);
        mVtQrCodeLayout.setOnClickListener(this);
        // 移交群权限
        mTransferAuthority = (Button) findViewById(R.id.transfer_authority);
        mTransferAuthority.setOnClickListener(this);
        // 解散虚拟群
        mDissolveTeam = (Button) findViewById(R.id.dissolve_team);
        // 开启群二维码
        mBtnOpenQrCode = (ToggleButton)findViewById(R.id.toggle_qr_code_button);
        // 虚拟群验证
        mBtnOpenValidate = (ToggleButton)findViewById(R.id.toggle_validate_button);

        // Non-admins get no listeners on these rows, so the name row, which stays visible with
        // only its arrow hidden, does nothing when tapped.
        if (mIsAdmin) {
            mModifyNameLayout.setOnClickListener(this);
            mInviteCompanyLayout.setOnClickListener(this);
            mSetAdminLayout.setOnClickListener(this);
            mDissolveTeam.setOnClickListener(this);



            mBtnOpenQrCode.setOnClickListener(this);
            // The initial state comes from the intent entity; the reload reply and server pushes
            // overwrite it later.
            mBtnOpenQrCode.setChecked(mVirtualTeamEntity.getQrEnable());
            mBtnOpenValidate.setOnClickListener(this);
            mBtnOpenValidate.setChecked(mVirtualTeamEntity.getValidate());
        } else {
            // 普通群员隐藏修改群名称箭头、邀请公司、设置管理员、二维码及验证开关、解散虚拟群
            findViewById(R.id.modify_name_arrow).setVisibility(View.GONE);
            mInviteCompanyLayout.setVisibility(View.GONE);
            findViewById(R.id.invite_company_layout_line).setVisibility(View.GONE);
            mSetAdminLayout.setVisibility(View.GONE);
            findViewById(R.id.set_admin_layout_line).setVisibility(View.GONE);
            findViewById(R.id.open_qr_layout).setVisibility(View.GONE);
            findViewById(R.id.open_qr_layout_line).setVisibility(View.GONE);
            findViewById(R.id.open_validate_layout).setVisibility(View.GONE);
            mDissolveTeam.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mEventBusHandler is null when onCreate finished early because the extra was missing, and
        // then nothing was registered.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void loadVirtualTeam(String vtId) {
        // A null or empty id sends no request, so the page keeps showing only the data from the
        // intent.
        if (TextUtils.isEmpty(vtId)) {
            return;
        }
        ThreadPoolManager.execute(new GetVirtualTeamByIdRunnable(mInnerHandler, vtId));
    }


    /**
     * Each successful toggle calls this, so the result holds the entity as of the last success; a
     * later reload or push does not change it until the next call.
     */
    private void setResultOK() {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        // One Intent per click, filled in by whichever branch navigates. The transfer branch
        // captures it in the dialog listener, so it is only filled and started when OK is pressed.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 返回
            case R.id.back:
                finish();
                break;
            // 转移虚拟群权限
            case R.id.transfer_authority:
                mConfirmDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                        .setTitle(R.string.whether_to_transfer_team_privileges)
                        .setMessage(R.string.confirmation_for_transfer_of_administrator_authority)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 跳转页面转移虚拟群权限
                                intent.setClass(VirtualTeamSettingActivity.this, VirtualTeamOrgActivity.class);
                                // SELECT_MODE opens the member screen for choosing a member; the
                                // member-list row opens the same screen in EDIT_MODE.
                                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ORG_MANAGE_MODE, VirtualTeamOrgAdapter.ManageMode.SELECT_MODE);
                                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                                startActivity(intent);
                            }
                        }).create();
                mConfirmDialog.show(getFragmentManager(), null);
                break;
            case R.id.dissolve_team:
                mConfirmDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                        .setTitle(R.string.make_sure_whether_dismiss_virtual_team)
                        .setMessage(R.string.dismiss_virtual_team_will_delete_all_message)
                        .setNegativeButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This runnable gets no handler: the result arrives as a
                                // DissolveVirtualTeamEvent, whose subscriber closes this progress
                                // dialog.
                                showProgressDialog();
                                // 解散虚拟群
                                ThreadPoolManager.execute(new DissolveVirtualTeamRunnable(mVirtualTeamEntity.getVtId()));
                            }
                        }).setNegativeButtonTextColor(R.color.snim_red_warning_color)
                        .setPositiveButton(R.string.cancel, null)
                        .create();
                mConfirmDialog.show(getFragmentManager(), null);
                break;
            case R.id.toggle_qr_code_button:
                showProgressDialog();
                // isChecked is already the new, requested state. Example: the toggle was off, the
                // tap makes it checked, so true is sent. The non-cancelable progress dialog then
                // blocks further taps until InnerHandler gets the reply.
                ThreadPoolManager.execute(new EnableVtQrRunnable(mInnerHandler, mVirtualTeamEntity.getVtId(), mBtnOpenQrCode.isChecked()));
                break;
            case R.id.toggle_validate_button:
                showProgressDialog();
                // Same flow as the QR toggle; the reply is handled by the validation branches of
                // InnerHandler.
                ThreadPoolManager.execute(new VtValidateEnableNotifyRunnable(mInnerHandler, mVirtualTeamEntity.getVtId(), mBtnOpenValidate.isChecked()));
                break;
            // 跳转页面修改虚拟群名称
            case R.id.modify_name_layout:
                // 跳转页面修改虚拟群名称
                intent.setClass(VirtualTeamSettingActivity.this, ModifyVirtualTeamNameActivity.class);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                startActivity(intent);
                break;
            // 跳转页面查看虚拟群群员
            case R.id.member_manage_layout:
                // 跳转页面查看虚拟群群员
                intent.setClass(this, VirtualTeamOrgActivity.class);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ORG_MANAGE_MODE, VirtualTeamOrgAdapter.ManageMode.EDIT_MODE);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                startActivity(intent);
                break;
            // 跳转页面邀请公司加群
            case R.id.invite_company_layout:
                // 跳转页面邀请公司加群
                intent.setClass(VirtualTeamSettingActivity.this, InviteCompanyActivity.class);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                startActivity(intent);
                break;
            // 跳转页面设置虚拟群管理员
            case R.id.set_admin_layout:
                // 跳转页面设置虚拟群管理员
                intent.setClass(VirtualTeamSettingActivity.this, VirtualTeamAdminListActivity.class);
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                startActivity(intent);
                break;
            // 跳转页面虚拟群二维码
            case R.id.vt_qr_code_layout:
                // 跳转页面虚拟群二维码
                intent.setClass(VirtualTeamSettingActivity.this, VirtualTeamQrCodeActivity.class);
                // A fixed encode-type extra is passed alongside the entity to the QR code screen.
                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, mVirtualTeamEntity);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        // Only one dialog exists at a time. A second request started while one is pending reuses
        // it, and it closes on whichever reply comes first.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // Not cancelable, so the back key cannot dismiss it; only the reply handlers close it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }
}
