/*
 * Shows one staff member's profile, named by the JID in the launching intent, and keeps it
 * current. initData reads the stored record and blacklist flag from ContactStorage, paints the
 * screen through updateBasicInfo and updateExtendInfo, and then starts two background requests on
 * ThreadPoolManager. Later changes arrive two ways: messages posted to mHandler, and EventBus
 * events handled by the inner EventBusHandler, which is registered in onCreate and unregistered in
 * onDestroy. Both paths write the shared fields mStaff and mIsInSaasStaffBlacklist on the main
 * thread and then redraw. The more menu offers export, add, delete or rename depending on contact
 * and blacklist state.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddContactRunnable;
import com.mivaro.snmessenger.businessunit.GetFullVCardRunnable;
import com.mivaro.snmessenger.businessunit.GetSaaSStaffPermissionRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRosterRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SaaS员工信息Activity
 */
public class SaasStaffInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the EXTRA_FROM_ACTIVITY extra when modifyMarks opens EditNameActivity.
     */
    private static final String TAG = SaasStaffInfoActivity.class.getSimpleName();

    private CircleView mPortraitView;
    private TextView mNameView;
    private TextView mSignView;
    private TextView mCompanyView;
    /**
     * updateExtendInfo sets its text and background to one of three labels: friend, personal or
     * external.
     */
    private TextView mPartnershipMarkView;      // 标记是否为好友
    private TextView mPhoneView;
    private TextView mEmailView;
    private LinearLayout mCompanyLayout;
    private View mShopDividerView;              // 商号分隔线
    private LinearLayout mShopLayout;           // 商号布局
    private TextView mShopNameTxt;
    /**
     * The title-bar more button. It starts hidden in initTitle and is shown by updateExtendInfo
     * only for friends or for non-friends who are not blacklisted.
     */
    private IconText mOpeartion;
    private IconText mAuthIcon;

    private View mRootView;
    /**
     * May be null when storage holds no record. The whole object is replaced by storage reloads or
     * by the server result, and every reader checks for null first, except the event handlers.
     */
    private StaffBean mStaff;
    private EventBusHandler mEventBusHandler;
    /**
     * Set once in initData from the intent. Every event handler compares incoming JIDs against it.
     */
    private String mJid;
    private WatermarkView mForegroundWatermarkView;
    /**
     * Kept in sync by the four blacklist event handlers. It controls whether phone, email and the
     * more button show for non-friends, and whether the menu offers saving to contacts.
     */
    private boolean mIsInSaasStaffBlacklist;    // 是否在SaaS员工黑名单中

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_saas_staff_info, null);
        setContentView(mRootView);
        mEventBusHandler = new EventBusHandler();
        // The inner handler object, not the activity, is the subscriber, so only its @Subscribe
        // methods are registered. It holds a reference to this activity, so onDestroy must
        // unregister it or the bus keeps the activity alive.
        EventBus.getDefault().register(mEventBusHandler);

        // init must follow setContentView, because every step looks up views by id in the inflated
        // layout.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * EventBus回调事件
     */
    public class EventBusHandler {

        /**
         * Private, so only the enclosing activity creates the subscriber.
         */
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAllContactGroupsEvent(ContactEvents.AddAllSaasStaffBlacklistEvent event) {
            List<String> blacklist = event.getBlacklist();
            boolean inBlacklist;
            if (blacklist != null && blacklist.contains(mJid)) {
                inBlacklist = true;
            } else {
                inBlacklist = false;
            }
            if (mIsInSaasStaffBlacklist != inBlacklist) {
                mIsInSaasStaffBlacklist = inBlacklist;
                updateExtendInfo();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSaasStaffBlacklistEvent(ContactEvents.AddOrUpdateSaasStaffBlacklistEvent event) {
            HashMap<String, Boolean> permissionMap = event.getPermissionMap();
            // A map without this JID leaves the current flag untouched.
            if (permissionMap == null || !permissionMap.containsKey(mJid)) {
                return;
            }
            // The map holds permission, so the flag is its negation: an entry of false for mJid
            // means blacklisted, and true means not.
            boolean inBlacklist = !permissionMap.get(mJid).booleanValue();
            if (inBlacklist != mIsInSaasStaffBlacklist) {
                mIsInSaasStaffBlacklist = inBlacklist;
                updateExtendInfo();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddSaasStaffBlacklistEvent(ContactEvents.AddSaasStaffBlacklistEvent event) {
            // Single-add event: it acts only for this staff member and only when the flag is not
            // already set, so a repeated event does not redraw again.
            if (TextUtils.equals(event.getJid(), mJid) && !mIsInSaasStaffBlacklist) {
                mIsInSaasStaffBlacklist = true;
                updateExtendInfo();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveSaasStaffBlacklistEvent(ContactEvents.RemoveSaasStaffBlacklistEvent event) {
            // Mirror of the add handler: it clears the flag only when it is currently set.
            if (TextUtils.equals(event.getJid(), mJid) && mIsInSaasStaffBlacklist) {
                mIsInSaasStaffBlacklist = false;
                updateExtendInfo();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveContactEvent(ContactEvents.RemoveContactEvent event) {
            // After a removal the record is reloaded from storage so that friend status is
            // recomputed. If the reload yields null, updateExtendInfo returns without touching the
            // views.
            if (mJid.equals(event.getStaff().getJid())) {
                mStaff = ContactStorage.getStaff(mStaff.getJid());
                updateExtendInfo();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateContactEvent(ContactEvents.AddOrUpdateContactEvent event) {
            if (mJid.equals(event.getStaff().getJid())) {
                // Same reload-and-redraw as removal, so edits made elsewhere to this contact show
                // here.
                mStaff = ContactStorage.getStaff(mStaff.getJid());
                updateExtendInfo();
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从修改备注页面返回，数据库已经修改，重新从数据库中拿到即可
        mStaff = ContactStorage.getStaff(mJid);
        mNameView.setText(mStaff.getDisplayName());
    }

    /**
     * 初始化
     */
    private void init() {
        // initTitle and setupViews must bind the views before initData writes to them, and the
        // listeners are set before data so taps work once the screen shows.
        initTitle();
        setupViews();
        setListeners();
        initData();
    }

    private void setListeners() {
        // Only the send button has a matching case in onClick.
        findViewById(R.id.sendMessage).setOnClickListener(this);
        findViewById(R.id.voipCall).setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.detail_info);

        mOpeartion = (IconText) findViewById(R.id.operation);
        mOpeartion.setText(R.string.ttf_more_solid);
        mOpeartion.setOnClickListener(this);
        // Hidden until updateExtendInfo decides from contact and blacklist state.
        mOpeartion.setVisibility(View.GONE);
    }

    /**
     * 搭建基础界面
     */
    private void setupViews() {
        mPortraitView = (CircleView) findViewById(R.id.portrait);
        mNameView = (TextView) findViewById(R.id.name);
        mPartnershipMarkView = (TextView) findViewById(R.id.partnership_mark);
        mSignView = (TextView) findViewById(R.id.sign);
        mCompanyView = (TextView) findViewById(R.id.company_name);
        mPhoneView = (TextView) findViewById(R.id.phone);
        mEmailView = (TextView) findViewById(R.id.email);
        mShopNameTxt = (TextView) findViewById(R.id.shop_name);
        mShopLayout = (LinearLayout) findViewById(R.id.shop_layout);
        mCompanyLayout = (LinearLayout) findViewById(R.id.company_layout);
        mShopDividerView = findViewById(R.id.shop_divider);
        mAuthIcon = (IconText) findViewById(R.id.auth_icon);
        mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The JID comes only from the EXTRA_FRIEND_JID intent extra.
        mJid = getIntent().getStringExtra(EventUtils.EXTRA_FRIEND_JID);
        mStaff = ContactStorage.getStaff(mJid);
        mIsInSaasStaffBlacklist = ContactStorage.isInSaasStaffBlacklist(mJid);
        // Stored data is painted first so the screen is filled before any server reply.
        updateBasicInfo();
        updateExtendInfo();
        // 如果开启水印，添加前景水印，否则不显示水印
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            String uid = LoginAccountManager.getAccount().getUid();
            SmallStaffBean staff = SmallStaffCache.get(uid);
            // With no cached entry for the logged-in user, the name is empty and the account
            // starts empty.
            String userName = staff != null ? staff.getName() : "";
            String userAccount = staff != null ? staff.getEmployeeCode() : "";
            // 如果userAccount为空，则用uid显示水印
            userAccount = TextUtils.isEmpty(userAccount) ? uid : userAccount;
            mForegroundWatermarkView.setWatermarkText(getString(R.string.watermark_format_2, userName, userAccount));
        }

        // 从服务端取信息，更新界面
        ThreadPoolManager.execute(new GetFullVCardRunnable(mHandler, mJid));
        ThreadPoolManager.execute(new GetSaaSStaffPermissionRunnable(mJid));
    }

    /**
     * Safe to call repeatedly: each optional row sets both its visible and its hidden state, so a
     * later refresh can show or hide it again. With no record, only the default portrait is set.
     */
    private void updateBasicInfo() {
        if (null != mStaff) {
            mNameView.setText(mStaff.getDisplayName());
            
            String sign = mStaff.getSignature();
            // The signature is hidden when empty and shown again when a later refresh brings one.
            if (TextUtils.isEmpty(sign)) {
                mSignView.setVisibility(View.GONE);
            } else {
                mSignView.setText(sign);
                mSignView.setVisibility(View.VISIBLE);
            }
            mCompanyView.setText(mStaff.getCompanyName());

            String portraitId = mStaff.getPortraitId();
            if (TextUtils.isEmpty(portraitId)) {
                mPortraitView.setImageResource(R.drawable.portrait_default);
            } else {
                Resources res = getResources();
                // Loading and error both use the default portrait, so the placeholder stays if the
                // download fails.
                Drawable loading = res.getDrawable(R.drawable.portrait_default);
                Drawable error = res.getDrawable(R.drawable.portrait_default);
                PictureDisplayer.displayPortrait(mPortraitView, portraitId, "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, loading, error, null);
            }
            // 员工已认证时才支持点击查看认证信息
            if (mStaff.getAuthType() == 0) {
                mAuthIcon.setVisibility(View.GONE);
            } else {
                mCompanyLayout.setOnClickListener(this);
                mAuthIcon.setVisibility(View.VISIBLE);
            }
            // 根据员工账号的归属商号信息，判断显示与否
            if (!TextUtils.isEmpty(mStaff.getShopName())) {
                mShopNameTxt.setText(mStaff.getShopName());
                mShopLayout.setVisibility(View.VISIBLE);
                mShopDividerView.setVisibility(View.VISIBLE);
            } else {
                mShopLayout.setVisibility(View.GONE);
                mShopDividerView.setVisibility(View.GONE);
            }
        } else {
            mPortraitView.setImageResource(R.drawable.portrait_default);
        }
    }

    /**
     * Decision table. A friend gets the friend label, phone and email, and the more button,
     * whatever the blacklist flag says. A non-friend gets a personal or external label, and the
     * blacklist flag hides both contact details and the more button. Returns early when there is
     * no record.
     */
    private void updateExtendInfo() {
        if (null == mStaff) {
        	return;
        }
        
        boolean isFriend = StaffUtils.isFriend(mStaff.getJid());
        if (isFriend) {
            mPartnershipMarkView.setVisibility(View.VISIBLE);
            mPartnershipMarkView.setText(R.string.friend);
            mPartnershipMarkView.setBackgroundResource(R.drawable.rectangle_bg_friend_label);

            mPhoneView.setText(mStaff.getBusinessTelephone());
            mEmailView.setText(mStaff.getEmail());

            mOpeartion.setVisibility(View.VISIBLE);
        } else {
            if (mIsInSaasStaffBlacklist) {// 在黑名单里面，隐藏更多按钮和联系方式
                mOpeartion.setVisibility(View.GONE);
                // The text is cleared rather than the views hidden, so the rows stay in place.
                mPhoneView.setText("");
                mEmailView.setText("");
            } else {// 不在黑名单里面，显示更多按钮和联系方式
                mOpeartion.setVisibility(View.VISIBLE);
                mPhoneView.setText(mStaff.getBusinessTelephone());
                mEmailView.setText(mStaff.getEmail());
            }

            if (StaffUtils.isPersonalUse(mStaff.getJid())) {
                mPartnershipMarkView.setText(R.string.personal);
                mPartnershipMarkView.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
            } else {
                mPartnershipMarkView.setText(R.string.external);
                mPartnershipMarkView.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
            }
            mPartnershipMarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v) {
        // Dispatches on view id. Ids without a case, including the call button, reach default and
        // do nothing.
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.operation: {
                showMenu();
                break;
            }
            case R.id.sendMessage: {
                toSessionActivity();
                break;
            }
            case R.id.company_layout: {
                // 打开员工认证信息页面
                Intent intent = new Intent(SaasStaffInfoActivity.this, AuthenticationInfoActivity.class);
                // Without a record the authentication screen is still opened, but with no JID
                // extra.
                if (mStaff != null) {
                    intent.putExtra(EventUtils.EXTRA_JID, mStaff.getJid());
                }
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 跳转到会话页面
     */
    private void toSessionActivity() {
        if (null == mStaff) {
            return;
        }
        // The session id is derived from the JID. The session screen also receives the display
        // name and the back-to-home flag.
        String sid = ProtocolUtils.getSessionIdByJid(mJid);
        Intent intent = new Intent();
        intent.setClass(this, SessionActivity.class);
        intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, mStaff.getDisplayName());
        intent.putExtra("sid", sid);
        intent.putExtra(EventUtils.EXTRA_JID, mJid);
        startActivity(intent);
        // finish() removes this screen once the session screen has been started.
        finish();
    }
    
    /**
     * 显示更多操作菜单
     */
    private void showMenu() {
        // Menu contents by state. A contact gets export, delete, rename and cancel. A non-contact
        // who is not blacklisted gets export, save and cancel. A blacklisted non-contact gets only
        // export and cancel. Contact status here comes from StaffUtils.isContact, while the label
        // uses StaffUtils.isFriend.
        IMMenu menu = new IMMenu(this);
        ArrayList<IMMenu.ChildMenu> list = new ArrayList<IMMenu.ChildMenu>();

        // 导出至手机
        IMMenu.ChildMenu expotToContacts = new IMMenu.ChildMenu();
        expotToContacts.setText(getString(R.string.export_to_mobile));
        expotToContacts.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.exportToContact(SaasStaffInfoActivity.this, mStaff);
            }
        });

        // 保存到通讯录
        IMMenu.ChildMenu saveToContacts = new IMMenu.ChildMenu();
        saveToContacts.setText(getString(R.string.save_to_contacts));
        saveToContacts.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact();
            }
        });

        // 删除好友
        IMMenu.ChildMenu delete = new IMMenu.ChildMenu();
        delete.setText(getString(R.string.delete_contact));
        delete.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeContact();
            }
        });

        // 修改备注
        IMMenu.ChildMenu marks = new IMMenu.ChildMenu();
        marks.setText(getString(R.string.modify_remarks));
        marks.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyMarks();
            }
        });

        // 取消
        IMMenu.ChildMenu cancle = new IMMenu.ChildMenu();
        cancle.setText(getString(R.string.ser_cancle));
        cancle.setTextColor(getResources().getColor(R.color.snim_one_level_text_color));
        // The cast picks the listener overload of setClickListener, so the cancel item has no
        // action of its own.
        cancle.setClickListener((View.OnClickListener) null);

        list.add(expotToContacts);
        if (StaffUtils.isContact(mStaff)) {// 是好友，显示“删除好友”，“修改备注”
            list.add(delete);
            list.add(marks);
        } else if (!mIsInSaasStaffBlacklist) {// 不是好友且不在黑名单中，显示“保存到通讯录”
            list.add(saveToContacts);
        }
        list.add(cancle);
        menu.addChildren(list);
        menu.show();
    }

    /**
     * 添加联系人
     */
    private void addContact() {
        // The result goes to a new AddFrdHandler, not to mHandler, so this screen gets no message
        // about the add.
        ThreadPoolManager.execute(new AddContactRunnable(new AddFrdHandler(), mJid, null));
    }

    /**
     * 修改备注
     */
    private void modifyMarks() {
        // Without a record there is no display name to prefill, so nothing opens.
        if (mStaff == null) {
            return; // 啥都不做
        }

        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, TAG);
        intent.putExtra(EventUtils.EXTRA_NAME, mStaff.getDisplayName());
        intent.putExtra(EventUtils.EXTRA_FRIEND_JID, mJid);
        intent.setClass(this, EditNameActivity.class);
        // Request code 0. onActivityResult reloads the name from storage whatever the outcome.
        startActivityForResult(intent, 0);
    }

    /**
     * 删除联系人
     */
    private void removeContact() {
        // Removal starts only from the positive button. The negative button has a null listener
        // and only dismisses the dialog.
        new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.delete_contact)
                .setMessage(R.string.delete_text)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The replies for this request are handled by the delete cases in
                        // mHandler.
                        ThreadPoolManager.execute(new RemoveRosterRunnable(mHandler, mJid));
                    }
                }).setNegativeButton(R.string.cancel, null).create()
                .show(getFragmentManager(), null);
    }
    
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, and all
     * its cases run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, because the views are being torn
            // down.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 114:// 获取远程好友数据成功
                    StaffBean tempFriend = (StaffBean) msg.obj;
                    // A null payload keeps the current record. A non-null one replaces it, and
                    // both the basic and extended sections are repainted.
                    if (tempFriend != null) {
                        mStaff = tempFriend;
                        updateBasicInfo();
                        updateExtendInfo();
                    }
                    break;

                case 432: {// 删除好友成功
                    // These cases only show a toast. Redrawing after a delete comes from
                    // onRemoveContactEvent.
                    Toast.makeText(SaasStaffInfoActivity.this, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
                    break;
                }

                case 433: {// 删除好友失败
                    Toast.makeText(SaasStaffInfoActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 674: {// 服务繁忙
                    Toast.makeText(SaasStaffInfoActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

}
