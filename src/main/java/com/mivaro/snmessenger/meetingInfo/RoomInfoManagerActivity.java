/*
 * Shows room-management settings and lets the owner or sub-admins change them. The settings are
 * toggles for QR join, join validation, admin-only at-all, room-number search, watermark,
 * copy/forward and inner-group type, plus owner transfer and room dismissal. The room arrives as a
 * parcel extra. Each network toggle click disables that toggle and runs a background runnable,
 * which posts a numeric result code to mRefreshHandler; the handler then re-enables the toggle, or
 * rolls it back and shows a toast. EventBus room events keep mRoom and the toggles in step with
 * server changes for this room only. Before a room becomes an inner group, every member must share
 * one company code; large rooms are checked 200 members per page.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangeRoomGroupTypeRunnable;
import com.mivaro.snmessenger.businessunit.CopyForwardEnableRunnable;
import com.mivaro.snmessenger.businessunit.DismissRoomRunnable;
import com.mivaro.snmessenger.businessunit.EnableRoomQrRunnable;
import com.mivaro.snmessenger.businessunit.EnableRoomValidateRunnable;
import com.mivaro.snmessenger.businessunit.EnableRoomWatermarkRunnable;
import com.mivaro.snmessenger.businessunit.GetLargeRoomMembersRunnable;
import com.mivaro.snmessenger.businessunit.RoomMemberAtAllDisableRunnable;
import com.mivaro.snmessenger.businessunit.RoomNumberEnableSearchRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.TransferRoomAuthRunnable;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener; onClick dispatches on view id for the rows and toggles that
 * initView registers.
 */
public class RoomInfoManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RoomInfoActivity.class.getSimpleName();
    /**
     * Stays null when onCreate ends early for a missing room, so onDestroy checks it before
     * unregistering.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Room read from the launching intent's parcel extra; handlers and events update this object
     * in memory, and initView reads the toggles' first states from it.
     */
    private RoomBean mRoom;
    private String mRoomJid;

    private LinearLayout mTransferLayout;
    private View mTransferLine;
    private LinearLayout mDismissLayout;
    private View mOnlyAdminAtAllLayout;

    private View mRoomAdminSettingLayout;
    private ToggleButton mBtnValidateEnable;
    private ToggleButton mBtnSetQrCode;
    private ToggleButton mBtnOnlyAdminAtAll;
    private LinearLayout mOfflineHistoryLayout;
    private TextView mGroupTitle;
    private View mRoomChatDisableLayout;

    private View mOpenGroupSearchLayout;
    private ToggleButton mBtnOpenRoomNumberSearch;
    private ToggleButton mTglEnableWatermark;
    private ToggleButton mTglChangeRoomType;
    private ToggleButton mTgEnableCopyForward;


    /**
     * Set in onActivityResult from the member picker and read when the transfer confirmation is
     * accepted; it stays null until a member is picked.
     */
    private String mNewOwnerJid = null;
    /**
     * Only one progress dialog is tracked: showProgressDialog replaces the reference and
     * dismissProgressDialog clears it.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Current account uid, compared with the room's admin jid and sub-admin list.
     */
    private String mUserJid;

    /**
     * Receives result codes from the background runnables. It is built in a field initializer
     * while the activity is created on the main thread, so its callbacks run there and may touch
     * views.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after finish() has begun; onDestroy also clears queued
            // messages.
            if (isFinishing()) {
                return;
            }
            // Runs for every code, since dismissProgressDialog does nothing when no dialog is
            // showing; this closes the dialog opened for dismissal or a room type change.
            dismissProgressDialog();
            switch (msg.what) {
                case 176:// 切换群主
                    LogX.d(TAG, "---handleMessage-----TRANSFER_AUTORITY_SUCCESS--- ");
                    // The transfer runnable puts the new owner's jid in obj; an empty value leaves
                    // the admin jid unchanged before the activity closes.
                    String newAdminJID = (String) msg.obj;
                    if (!TextUtils.isEmpty(newAdminJID)) {
                        mRoom.setAdminJid(newAdminJID);
                    }
                    // The same result code 1223 is set when the user loses sub-admin rights in
                    // onUpdateRoomSubAdminEvent.
                    setResult(1223);
                    finish();
                    break;
                case 177:
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.failure_transfer_authority, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 178:// 解散群组
                    // The room no longer exists, so this screen closes and the home screen is
                    // opened.
                    finish();
                    Intent home = new Intent(RoomInfoManagerActivity.this, HomeActivity.class);
                    RoomInfoManagerActivity.this.startActivity(home);
                    break;
                case 179:
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.failure_dismiss_group, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
            // Each following switch handles its own set of codes for one toggle. The success code
            // re-enables the toggle. The failure codes re-enable it, put the checked state back
            // (copy/forward, which its click already restored, from the room) and show a toast.
            switch (msg.what) {
                case 265:
                    mBtnSetQrCode.setEnabled(true);
                    break;
                case 266:
                    mBtnSetQrCode.setEnabled(true);
                    // Flipping back undoes the state the click gave the toggle, because the toggle
                    // already showed the requested value when the request was sent.
                    mBtnSetQrCode.setChecked(!mBtnSetQrCode.isChecked());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;
                case 267:
                    mBtnSetQrCode.setEnabled(true);
                    mBtnSetQrCode.setChecked(!mBtnSetQrCode.isChecked());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.network_exception_check_network_connection,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 348:
                    mTglEnableWatermark.setEnabled(true);
                    break;
                case 349:
                    mTglEnableWatermark.setEnabled(true);
                    mTglEnableWatermark.setChecked(!mTglEnableWatermark.isChecked());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;
                case 350:
                    mTglEnableWatermark.setEnabled(true);
                    mTglEnableWatermark.setChecked(!mTglEnableWatermark.isChecked());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.network_exception_check_network_connection,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 277:
                    mBtnValidateEnable.setEnabled(true);
                    break;
                case 278:
                    mBtnValidateEnable.setEnabled(true);
                    mBtnValidateEnable.setChecked(!mBtnValidateEnable.isChecked());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 731:
                    mBtnOnlyAdminAtAll.setEnabled(true);
                    break;
                case 732:
                    mBtnOnlyAdminAtAll.setEnabled(true);
                    mBtnOnlyAdminAtAll.setChecked(!mBtnOnlyAdminAtAll.isChecked());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 663:
                    mBtnOpenRoomNumberSearch.setEnabled(true);
                    break;
                case 664:
                    mBtnOpenRoomNumberSearch.setEnabled(true);
                    mBtnOpenRoomNumberSearch.setChecked(!mBtnOpenRoomNumberSearch.isChecked());
                    // After the rollback, a checked toggle means the failed request was to switch
                    // search off. For example, a failed switch-off from checked leaves it checked
                    // again and shows the close-failure text.
                    if (mBtnOpenRoomNumberSearch.isChecked()) {
                        Toast.makeText(RoomInfoManagerActivity.this, R.string.close_room_number_search_fail,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RoomInfoManagerActivity.this, R.string.open_room_number_search_fail,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 1573:
                    mTglChangeRoomType.setEnabled(true);
                    break;
                case 1572:
                    mTglChangeRoomType.setEnabled(true);
                    // Restores the pre-click state; a network failure is the only failure code
                    // handled for the room type.
                    mTglChangeRoomType.setChecked(!mTglChangeRoomType.isChecked());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.network_exception_check_network_connection,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 1598:
                    mTgEnableCopyForward.setEnabled(true);
                    break;
                case 1599:
                    mTgEnableCopyForward.setEnabled(true);
                    mTgEnableCopyForward.setChecked(!mRoom.isCopyForwardEnable());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;
                case 1600:
                    mTgEnableCopyForward.setEnabled(true);
                    mTgEnableCopyForward.setChecked(!mRoom.isCopyForwardEnable());
                    Toast.makeText(RoomInfoManagerActivity.this, R.string.network_exception_check_network_connection,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info_manager_layout);
        // A missing room ends the activity before any view setup or EventBus registration.
        mRoom = getIntent().getParcelableExtra(EventUtils.EXTRA_ROOM_INFO);
        if (mRoom == null) {
            finish();
            return;
        }
        mRoomJid = mRoom.getRoomJid();
        // Uid used by isAdmin and isSubAdmin, so it must be set before refreshUI runs.
        mUserJid = LoginAccountManager.getAccount().getUid();
        // initView must run first, because refreshUI changes the visibility of views that initView
        // looks up.
        initView();
        refreshUI();
        // eventbus
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Binds the views, sets each toggle from the room and registers this activity as the click
     * listener for the rows and toggles.
     */
    private void initView() {
        IconText back = (IconText) findViewById(R.id.back);
        mGroupTitle = (TextView) findViewById(R.id.title);

        mRoomAdminSettingLayout = findViewById(R.id.room_admin_setting_layout);
        mBtnOnlyAdminAtAll = (ToggleButton) findViewById(R.id.toggle_only_admin_can_at_all_button);
        mOnlyAdminAtAllLayout = findViewById(R.id.only_admin_can_at_all);
        mBtnValidateEnable = (ToggleButton) findViewById(R.id.toggle_validate_enable_button);
        mOpenGroupSearchLayout = findViewById(R.id.open_group_search_layout);
        mBtnOpenRoomNumberSearch = (ToggleButton) findViewById(R.id.open_group_search_button);

        mBtnSetQrCode = (ToggleButton) findViewById(R.id.toggle_qr_code_manager_button);

        mTglEnableWatermark = (ToggleButton) findViewById(R.id.toggle_room_watermark_button);
        mTgEnableCopyForward = (ToggleButton) findViewById(R.id.toggle_copy_forward);
        mTglChangeRoomType = (ToggleButton) findViewById(R.id.toggle_change_room_type_button);
        mRoomChatDisableLayout = findViewById(R.id.room_chat_disable_layout);

        mTransferLayout = (LinearLayout) findViewById(R.id.transfer_authority_button);
    
        mOfflineHistoryLayout = (LinearLayout) findViewById(R.id.offline_history_button);
        mTransferLine = findViewById(R.id.transfer_authority_button_line);

        mDismissLayout = (LinearLayout) findViewById(R.id.dismiss_group);

        mBtnOnlyAdminAtAll.setChecked(mRoom.isAtAllDisable());
        mBtnValidateEnable.setChecked(mRoom.isValidateEnable());
        // The watermark state comes from SessionTools rather than from a room getter.
        mTglEnableWatermark.setChecked(SessionTools.isOpenWatermark(mRoom));

        // Checked means copy and forward are blocked, so the toggle shows the inverse of the room
        // flag; the click handler and the copy/forward event keep this inversion.
        mTgEnableCopyForward.setChecked(!mRoom.isCopyForwardEnable());

        // Checked when the room is not an inner group.
        mTglChangeRoomType.setChecked(!mRoom.isInnerGroup());

        mBtnOpenRoomNumberSearch.setChecked(mRoom.isRoomNoEnableSearch());

        mBtnSetQrCode.setChecked(mRoom.isQrEnable());
        // Rooms at level 2 hide the admin-only at-all row; onUpdateRoomLevelEvent applies the same
        // rule when the level changes.
        if (mRoom.getRoomLevel() == 2){
            mOnlyAdminAtAllLayout.setVisibility(View.GONE);
        }else {
            mOnlyAdminAtAllLayout.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(this);
        mRoomAdminSettingLayout.setOnClickListener(this);
        mRoomChatDisableLayout.setOnClickListener(this);
        mOpenGroupSearchLayout.setOnClickListener(this);
        mTransferLayout.setOnClickListener(this);
        mOfflineHistoryLayout.setOnClickListener(this);
        mDismissLayout.setOnClickListener(this);

        mBtnSetQrCode.setOnClickListener(this);
        mTglEnableWatermark.setOnClickListener(this);
        mTgEnableCopyForward.setOnClickListener(this);
        mTglChangeRoomType.setOnClickListener(this);
        mBtnOnlyAdminAtAll.setOnClickListener(this);
        mBtnValidateEnable.setOnClickListener(this);
        mBtnOpenRoomNumberSearch.setOnClickListener(this);

        mGroupTitle.setText(R.string.group_management);
    }

    /**
     * Shows the owner-only rows (admin settings, transfer, dismiss) only to the owner. The offline
     * history row needs owner or sub-admin rights and a member count at least equal to the
     * account's member limit. For example, with a limit of 500, a sub-admin of a 600-member room
     * sees it and a sub-admin of a 300-member room does not.
     */
    private void refreshUI() {
        int limitCount = LoginAccountManager.getAccount().getRoomMemberNum();

        if (isAdmin()) {
            mRoomAdminSettingLayout.setVisibility(View.VISIBLE);
            mTransferLayout.setVisibility(View.VISIBLE);
            mTransferLine.setVisibility(View.VISIBLE);
            mDismissLayout.setVisibility(View.VISIBLE);
            if (mRoom.getMembersNum() >= limitCount) {
                mOfflineHistoryLayout.setVisibility(View.VISIBLE);
            } else {
                mOfflineHistoryLayout.setVisibility(View.GONE);
            }
        } else {
            // Hidden first, then shown again only for a sub-admin of a room at or above the limit.
            mOfflineHistoryLayout.setVisibility(View.GONE);
            if (isSubAdmin() && mRoom.getMembersNum() >= limitCount) {
                mOfflineHistoryLayout.setVisibility(View.VISIBLE);
            }
            mRoomAdminSettingLayout.setVisibility(View.GONE);
            mTransferLayout.setVisibility(View.GONE);
            mTransferLine.setVisibility(View.GONE);
            mDismissLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when both jids are non-empty and equal, so an empty admin jid never grants owner
     * rights.
     */
    private boolean isAdmin() {
        if (mRoom != null) {
            String adminJid = mRoom.getAdminJid();
            if (!TextUtils.isEmpty(adminJid) && !TextUtils.isEmpty(mUserJid)
                    && adminJid.equals(mUserJid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the current uid up in the room's sub-admin list; an empty uid is never a sub-admin.
     */
    private boolean isSubAdmin() {
        boolean result = false;
        if (mRoom != null) {
            ArrayList<String> subAdminAppList = mRoom.getSubAdminJidList();
            if (!TextUtils.isEmpty(mUserJid)
                    && subAdminAppList.contains(mUserJid)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A ToggleButton flips itself before calling its listener, so each toggle branch reads the
     * post-click checked state, and that new state is what the request sends. Each network toggle
     * then stays disabled until mRefreshHandler gets its result code.
     */
    @Override
    public void onClick(View v) {
        // Default intent; some branches replace it and others fill it in.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.open_group_search_button:

                // The reported click event depends on which way the toggle was switched.
                if (mBtnOpenRoomNumberSearch.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_7");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_6");
                }
                // Disabled so a second click cannot start another request before the result code
                // re-enables the toggle.
                mBtnOpenRoomNumberSearch.setEnabled(false);

                ThreadPoolManager.execute(new RoomNumberEnableSearchRunnable(mRefreshHandler, mRoomJid,
                        mBtnOpenRoomNumberSearch.isChecked()));

                break;
            case R.id.room_admin_setting_layout:
                LogReportingManager.getInstance().setCustomClickEvent("6_2_1");
                intent = new Intent(this, RoomAdminSettingActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_JID, mRoomJid);
                startActivity(intent);
                break;
            case R.id.room_chat_disable_layout:
                intent = new Intent(this, RoomChatDisableSettingActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_JID, mRoomJid);
                startActivity(intent);
                break;
            case R.id.offline_history_button:
                intent.setClass(this, MemberOfflineHistoryActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                startActivity(intent);
                break;
            case R.id.transfer_authority_button:
                LogReportingManager.getInstance().setCustomClickEvent("6_2_17");
                // Large rooms use a different member picker; both are started for result with
                // request code 1000, which onActivityResult handles.
                if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
                    intent.setClass(this, LargeRoomMemberSelectActivity.class);
                } else {
                    intent.setClass(this, RoomMemberSelectActivity.class);
                }
                intent.putExtra(EventUtils.EXTRA_ACTIVITY_TITLE, R.string.transfer_of_authority);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                intent.putExtra(EventUtils.EXTRA_MODE, 2);
                startActivityForResult(intent, 1000);
                break;
            case R.id.dismiss_group:
                LogReportingManager.getInstance().setCustomClickEvent("6_2_18");
                // The dismissal request is sent only after the user confirms this dialog.
                showDealDialog(R.id.dismiss_group, getString(R.string.destroyed_cannot_see_message));
                break;
            case R.id.toggle_qr_code_manager_button:
                if (mBtnSetQrCode.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_9");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_8");
                }
                mBtnSetQrCode.setEnabled(false);

                ThreadPoolManager.execute(new EnableRoomQrRunnable(mRefreshHandler, mRoomJid, mBtnSetQrCode
                        .isChecked()));
                break;

            case R.id.toggle_room_watermark_button:

                if (mTglEnableWatermark.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_11");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_10");
                }

                // Inner groups follow a company watermark setting: 1 forbids turning the watermark
                // off and 2 forbids turning it on. A blocked click flips the toggle back, shows
                // why and sends no request; other values fall through to the normal request.
                if (mRoom.isInnerGroup()) {
                    int companyWatermark = FunctionManager.getCompanySettingValue("roomWatermarkStatus");
                    //有水印的情况下  不允许取消 反之 亦然
                    if (companyWatermark == 1 && !mTglEnableWatermark.isChecked()) {
                        mTglEnableWatermark.setChecked(!mTglEnableWatermark.isChecked());
                        showWatermarkDialog(R.string.company_setting_open_watermark);
                        return;
                    } else if (companyWatermark == 2 && mTglEnableWatermark
                            .isChecked()) {
                        mTglEnableWatermark.setChecked(!mTglEnableWatermark.isChecked());
                        showWatermarkDialog(R.string.company_setting_close_watermark);
                        return;
                    }
                }

                mTglEnableWatermark.setEnabled(false);
                ThreadPoolManager.execute(new EnableRoomWatermarkRunnable(mRefreshHandler, mRoomJid, mTglEnableWatermark
                        .isChecked()));
                break;


            case R.id.toggle_change_room_type_button:
                // Disabled until a result arrives; each path below either sends a request whose
                // codes re-enable the toggle, or re-enables it directly.
                mTglChangeRoomType.setEnabled(false);
                // For an inner group the click has just checked the toggle, so !isChecked() sends
                // false with no company code, and no member check is done.
                if (mRoom.isInnerGroup()) {
                    ThreadPoolManager.execute(new ChangeRoomGroupTypeRunnable(mRefreshHandler, mRoomJid,
                            !mTglChangeRoomType.isChecked(), null));
                    return;
                }
                // Turning a room into an inner group first needs all members to share one company
                // code.
                processRoomTypeChange();
                break;
            case R.id.toggle_copy_forward:
                // Puts the toggle back to its pre-click state, so it only moves when the
                // copy/forward event arrives. The value sent is that pre-click checked state,
                // which equals !mRoom.isCopyForwardEnable() while the two agree.
                mTgEnableCopyForward.setChecked(!mTgEnableCopyForward.isChecked());
                mTgEnableCopyForward.setEnabled(false);

                ThreadPoolManager.execute(new CopyForwardEnableRunnable(mRefreshHandler, mRoomJid, mTgEnableCopyForward
                        .isChecked()));
                break;
            case R.id.toggle_only_admin_can_at_all_button:

                if (mBtnOnlyAdminAtAll.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_3");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_2");
                }
                mBtnOnlyAdminAtAll.setEnabled(false);
                ThreadPoolManager.execute(new RoomMemberAtAllDisableRunnable(mRefreshHandler, mRoomJid,
                        mBtnOnlyAdminAtAll.isChecked()));
                break;
            case R.id.toggle_validate_enable_button:
                if (mBtnValidateEnable.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_5");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_4");
                }
                mBtnValidateEnable.setEnabled(false);
              
                ThreadPoolManager.execute(new EnableRoomValidateRunnable(mRefreshHandler, mRoomJid,
                        mBtnValidateEnable.isChecked()));
                break;
            default:
                break;
        }
    }

    /**
     * Gets the member list to check. Large rooms page through the server; other rooms use stored
     * members, and when none are stored they sync them first. A progress dialog is shown only on
     * the paths that wait for the network.
     */
    private void processRoomTypeChange() {
        if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
            showProgressDialog();
            ArrayList<LargeRoomMemberBx> roomMembers = new ArrayList<>();
            checkLargeRoomCanChangeToInnerGroup(roomMembers);
        } else {
            // Stored members are used as they are; no dialog is shown on this path, so the later
            // dismissProgressDialog call does nothing.
            ArrayList<RoomMemberBx> members = RoomStorage.getRoomMembers(mRoomJid, null);
            if (members == null || members.isEmpty()) {
                showProgressDialog();
                // This Handler is created on the main thread inside onClick, so its callback runs
                // there. Code 113 carries the synced member list; any other code rolls the toggle
                // back.
                ThreadPoolManager.execute(new SyncRoomMemberRunnable(new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 113) {
                            ArrayList<RoomMemberBx> members = (ArrayList<RoomMemberBx>) msg.obj;
                            changeToInnerGroup(members);
                        } else {
                            mTglChangeRoomType.setEnabled(true);
                            // Flips back the state the click gave the toggle.
                            mTglChangeRoomType.setChecked(!mTglChangeRoomType.isChecked());
                            dismissProgressDialog();
                        }
                    }
                }, mRoomJid));
                return;
            }
            changeToInnerGroup(members);
        }
    }

    /**
     * When the check passes, it sends the change with the first member's company code; the list is
     * non-empty then, so get(0) is defined. Otherwise it shows a refusal dialog and rechecks the
     * toggle, which was checked before the click because this path only runs for rooms that are
     * not inner groups.
     */
    private void changeToInnerGroup(ArrayList<RoomMemberBx> members) {
        if (roomCanChangeToInnerGroup(members)) {
            ThreadPoolManager.execute(new ChangeRoomGroupTypeRunnable(mRefreshHandler, mRoomJid,
                    !mTglChangeRoomType.isChecked(), members.get(0).getStaff().getCompanyCode()));
        } else {
            new CustomDialogFragment.SingleButtonBuilder(RoomInfoManagerActivity.this)
                    .setMessage(R.string.can_not_change_room_type)
                    .setTitle(R.string.tips)
                    .setNegativeButton(R.string.ok, null)
                    .create().show(getFragmentManager(), null);
            mTglChangeRoomType.setEnabled(true);
            mTglChangeRoomType.setChecked(true);
            dismissProgressDialog();
        }
    }




    /**
     * An empty list fails. Otherwise each member's company code must equal the first member's:
     * codes A, A, B fail at the third member, while A, A, A pass.
     */
    private boolean roomCanChangeToInnerGroup(ArrayList<RoomMemberBx> members) {
        if (members.isEmpty()) {
            return false;
        }
        for (RoomMemberBx member : members) {
            if (!member.getStaff().getCompanyCode().equals(members.get(0).getStaff().getCompanyCode())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subscriber object registered in onCreate and unregistered in onDestroy. Its methods run on
     * the main thread, reach the activity's fields and ignore events for other rooms.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomValidateEnableEvent(RoomEvents.UpdateRoomValidateEnableEvent event) {
            LogX.i(TAG, "onUpdateRoomValidateEnableEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            // Updates both the toggle and the in-memory room so both match the value the event
            // reports.
            mBtnValidateEnable.setChecked(event.isValidateEnable());
            mRoom.setValidateEnable(event.isValidateEnable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomQrEnableEvent(RoomEvents.UpdateRoomQrEnableEvent event) {
            String roomId = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomId)) {
                return;
            }
            mBtnSetQrCode.setChecked(event.isQrEnable());
            mRoom.setQrEnable(event.isQrEnable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomNumberEnableSearchEvent(RoomEvents.UpdateRoomNumberEnableSearchEvent event) {
            // A null event is ignored before its room jid is read.
            if (event == null) {
                return;
            }
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(roomJid, mRoomJid)) {
                return;
            }
            mRoom.setIsRoomNoEnableSearch(event.isSearchEnable());
            mBtnOpenRoomNumberSearch.setChecked(event.isSearchEnable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateOpenWatermarkEvent(RoomEvents.UpdateOpenWatermarkEvent event) {
            LogX.i(TAG, "onUpdateOpenWatermarkEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            mTglEnableWatermark.setChecked(event.isOpenWatermark());
            mRoom.setOpenWatermark(event.isOpenWatermark());
        }



        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAtAllDisableEvent(RoomEvents.UpdateAtAllDisableEvent event) {
            LogX.i(TAG, "onUpdateAtAllDisableEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            mBtnOnlyAdminAtAll.setChecked(event.isAtAllDisable());
            mRoom.setAtAllDisable(event.isAtAllDisable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomPortraitOrSubjectEvent(RoomEvents.UpdateRoomPortraitOrSubjectEvent event) {
            String roomId = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomId)) {
                return;
            }
            String subject = event.getRoomName();
            if (!TextUtils.isEmpty(subject)) {
                // Only the model changes, since this screen shows neither the name nor the
                // portrait; empty values keep the old ones.
                mRoom.setRoomName(subject);
            }
            String portraitId = event.getPortraitId();
            if (!TextUtils.isEmpty(portraitId)) {
                mRoom.setPortraitId(portraitId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomGroupTypeEvent(RoomEvents.UpdateRoomGroupTypeEvent event) {
            LogX.i(TAG, "onUpdateRoomGroupTypeEvent()");
            String roomJid = event.getRoomId();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            // Keeps the room model in step, so later clicks take the right inner-group branch in
            // onClick and processRoomTypeChange.
            mRoom.setInnerGroup(event.isInnerGroup());
            mRoom.setCompanyCode(event.getCompanyCode());

            mTglChangeRoomType.setChecked(!event.isInnerGroup());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomTypeEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            // Same level-2 rule as in initView.
            int roomType = event.getRoomLevel();
            if (roomType == 2) {
                mOnlyAdminAtAllLayout.setVisibility(View.GONE);
            } else {
                mOnlyAdminAtAllLayout.setVisibility(View.VISIBLE);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateCopyForwardEnableEvent(RoomEvents.UpdateCopyForwardEnableEvent event) {
            // 禁止消息复制转发事件
            LogX.i(TAG, "onUpdateCopyForwardEnableEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            // After a successful copy/forward request, this event is what finally moves the
            // toggle, since the click left it unchanged.
            mTgEnableCopyForward.setChecked(!event.isCopyForwardEnable());
            mRoom.setCopyForwardEnable(event.isCopyForwardEnable());
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomSubAdminEvent(RoomEvents.UpdateRoomSubAdminEvent event) {
            if (event == null) {
                return;
            }
            String roomJid = event.getRoomJid();
            ArrayList<String> subAdminJidList = event.getSubAdmins();
            if (TextUtils.equals(roomJid, mRoomJid)) {
                // If the new list drops the current user and the user is not the owner, the screen
                // closes with the same result code 1223 as a transfer.
                mRoom.setSubAdminJidList(subAdminJidList);
                if (!isAdmin() && !subAdminJidList.contains(mUserJid)) {
                    setResult(1223);
                    finish();
                }
            }
        }
    }

    /**
     * Clears queued handler results so none reach a destroyed activity, and unregisters only if
     * registration happened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRefreshHandler.removeCallbacksAndMessages(null);

        // eventbus
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Builds a confirm dialog only for transfer and dismissal. dealType is captured so the OK
     * button runs the matching action; other ids do nothing.
     */
    private void showDealDialog(final int dealType, String message) {
        switch (dealType) {
            case R.id.transfer_authority_button:
            case R.id.dismiss_group:
                new CustomDialogFragment.TwoButtonsBuilder(RoomInfoManagerActivity.this)
                        .setTitle(message)
                        .setNegativeButton(R.string.cancel, null)
                        .setNegativeButtonTextColor(R.color.snim_one_level_text_color)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (dealType) {
                                    case R.id.dismiss_group:
                                        dismissGroup();
                                        break;
                                    case R.id.transfer_authority_button:
                                        // mNewOwnerJid comes from the member picker result.
                                        if (!TextUtils.isEmpty(mNewOwnerJid)) {
                                            transferAuthority(mNewOwnerJid);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create().show(getFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Not cancelable, so it stays until a result code or page callback closes it.
     */
    private void showProgressDialog() {
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Shows no progress dialog; code 176 or 177 ends the flow in mRefreshHandler.
     */
    private void transferAuthority(String newOwnerJid) {
        if (!TextUtils.isEmpty(mRoomJid)) {
            ThreadPoolManager.execute(
                    new TransferRoomAuthRunnable(mRefreshHandler, mRoomJid, newOwnerJid));
        }
    }

    /**
     * Code 178 or 179 closes the progress dialog; 178 also leaves for the home screen.
     */
    private void dismissGroup() {
        showProgressDialog();
        ThreadPoolManager.execute(new DismissRoomRunnable(mRefreshHandler, mRoomJid));
    }

    /**
     * Handles only request 1000, and only with RESULT_OK. The picked jid and member name feed a
     * confirmation dialog, and the transfer starts when that dialog is accepted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogX.d(TAG, "onActivityResult() ---- requestCode=" + requestCode);
        switch (requestCode) {
            case 1000:// 切换群主
                if (RESULT_OK != resultCode) {
                    break;
                }
                mNewOwnerJid = data.getStringExtra(EventUtils.EXTRA_SELECTED_JID);
                SmallStaffBean member = data.getParcelableExtra((EventUtils.EXTRA_SELECTED_MEMBER));
                if (!TextUtils.isEmpty(mNewOwnerJid)) {
                    String quotationMark = getString(R.string.quotation_mark);
                    showDealDialog(R.id.transfer_authority_button,
                            getString(R.string.sure_to_change_manager) + quotationMark + member.getName()
                                    + quotationMark + getString(R.string.question_mark));
                }
                break;
        }
    }

    /**
     * Single-button notice used when a company setting blocks a watermark click.
     */
    private void showWatermarkDialog(int message) {
        new CustomDialogFragment.SingleButtonBuilder(RoomInfoManagerActivity.this)
                .setMessage(message)
                .setTitle(R.string.tips)
                .setNegativeButton(R.string.ok, null)
                .create().show(getFragmentManager(), null);
    }

    /**
     * Does nothing after the first call, so every result path may call it.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 检查大群是否可以改为内部群
     */
    private void checkLargeRoomCanChangeToInnerGroup(final ArrayList<LargeRoomMemberBx> totalMembers) {

        // Pages through the room's members 200 per request, using the seq of the last member
        // gathered so far as the cursor; 0 asks for the first page. Each page is checked against
        // one company code, then the method either recurses for the next page or, on a short page,
        // sends the change. For example, 450 members take pages of 200, 200 and 50, and the
        // 50-member page ends the loop.
        long seq = 0;
        int size = totalMembers.size();
        if (size > 0) {
            LargeRoomMemberBx largeRoomMemberBx = totalMembers.get(size - 1);
            seq = largeRoomMemberBx.getSeq();
        }

        // Handler created on the main thread, so page results arrive there. Code 856 carries a
        // page; any other code restores the toggle and closes the dialog.
        ThreadPoolManager.execute(new GetLargeRoomMembersRunnable(new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 856) {
                    GetLargeRoomMembersEntity roomMembers = (GetLargeRoomMembersEntity) msg.obj;
                    ArrayList<LargeRoomMemberBx> members = roomMembers.getRoomMembers();

                    // On later pages the reference code is the first member collected so far; on
                    // the first page it is the first member of the page itself.
                    for (LargeRoomMemberBx roomMemberBx : members) {
                        if (!totalMembers.isEmpty()) {
                            String companyCode = roomMemberBx.getStaffBean().getCompanyCode();
                            if (!companyCode.equals(totalMembers.get(0).getStaffBean().getCompanyCode())) {
                                // Any mismatch shows the refusal dialog, rechecks the toggle for
                                // the non-inner room and stops paging.
                                new CustomDialogFragment.SingleButtonBuilder(RoomInfoManagerActivity.this)
                                        .setMessage(R.string.can_not_change_room_type)
                                        .setTitle(R.string.tips)
                                        .setNegativeButton(R.string.ok, null)
                                        .create().show(getFragmentManager(), null);
                                mTglChangeRoomType.setEnabled(true);
                                mTglChangeRoomType.setChecked(true);
                                dismissProgressDialog();
                                return;
                            }
                            continue;
                        }
                        String companyCode = roomMemberBx.getStaffBean().getCompanyCode();
                        if (!companyCode.equals(members.get(0).getStaffBean().getCompanyCode())) {
                            new CustomDialogFragment.SingleButtonBuilder(RoomInfoManagerActivity.this)
                                    .setMessage(R.string.can_not_change_room_type)
                                    .setTitle(R.string.tips)
                                    .setNegativeButton(R.string.ok, null)
                                    .create().show(getFragmentManager(), null);
                            mTglChangeRoomType.setEnabled(true);
                            mTglChangeRoomType.setChecked(true);
                            dismissProgressDialog();
                            return;
                        }
                    }

                    // For 400 members, the third request returns an empty page, so the first
                    // collected member supplies the company code.
                    if (members.size() < 200) {
                        // The last page may be empty when the member count is a multiple of the page size.
                        LargeRoomMemberBx firstMember = members.isEmpty() ? totalMembers.get(0) : members.get(0);
                        ThreadPoolManager.execute(new ChangeRoomGroupTypeRunnable(mRefreshHandler, mRoomJid,
                                !mTglChangeRoomType.isChecked(), firstMember.getStaffBean().getCompanyCode()));
                    } else {
                        // A full page is added so the next call uses its last seq as the cursor
                        // and compares against the same first member.
                        totalMembers.addAll(members);
                        checkLargeRoomCanChangeToInnerGroup(totalMembers);
                    }
                } else {
                    mTglChangeRoomType.setEnabled(true);
                    mTglChangeRoomType.setChecked(true);
                    dismissProgressDialog();
                }
            }
        }, mRoomJid, 200, seq));
    }
}
