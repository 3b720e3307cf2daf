/*
 * Shows the profile of one staff member from a cooperating company, identified by the jid in the
 * starting intent, and offers call, SMS, chat, remark editing, contact add or delete, vCard
 * sharing and export. onCreate reads the stored StaffBean, binds the views in init and fills them
 * through refreshWidgets. EventBusHandler then re-reads storage and redraws whenever a contact
 * event names the same jid. mStaffBean is the state every click handler reads, and it is replaced
 * only in onCreate and in those event handlers. The delete request reports back through
 * InnerHandler on the main thread, which also closes the progress dialog opened before the
 * request.
 */
package com.mivaro.snmessenger.memberinfor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mivaro.logic.events.ContactEvents.AddOrUpdateContactEvent;
import com.mivaro.logic.events.ContactEvents.AddOrUpdateSmallStaffsEvent;
import com.mivaro.logic.events.ContactEvents.RemoveContactEvent;
import com.mivaro.logic.events.ContactEvents.UpdateSmallStaffEvent;
import com.mivaro.logic.events.ContactEvents.UpdateStaffEvent;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddContactRunnable;
import com.mivaro.snmessenger.businessunit.GetFullVCardRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRosterRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.session.PortraitViewActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StaticPhotos;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMMenu.ChildStyle;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 合作企业成员信息
 */
public class CooperativeCompanyMemberInfoActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = CooperativeCompanyMemberInfoActivity.class.getSimpleName();
    private CircleView mUserHeader;
    private TextView mName;
    private TextView mRemarkName;
    private TextView mPartnershipMark;
    private TextView mCompany;
    private TextView mCompanyPhoneNo;
    private TextView mEmail;
    private IconText mAuthIcon;

    private TextView mShopNameTxt;
    private LinearLayout mShopLayout;
    private View mShopDividerView;

    /**
     * Peer jid taken from EXTRA_FRIEND_JID; every event handler compares incoming staff against it
     * so that updates for other contacts are ignored.
     */
    private String mJid;
    /**
     * Latest known copy of the shown staff. It is null when storage has no entry, which is why the
     * phone and chat click branches return early on null.
     */
    private StaffBean mStaffBean;
    /**
     * Kept as a separate subscriber object so it can be unregistered in onDestroy; it stays null
     * if onCreate returned early for a missing extra.
     */
    private EventBusHandler mEventBusHandler;
    /**
     * Built by the field initialiser while the activity is constructed on the main thread, so
     * messages posted from background runnables are handled on the UI thread.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * Non-null while a delete request is in flight; showProgressDialog checks it so a second
     * dialog is never stacked on the first.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Bound only when the account has watermarking enabled, otherwise it stays null.
     */
    private WatermarkView mForegroundWatermarkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_team_member_info);
        Intent intent = getIntent();
        // Without a jid there is nothing to look up, so the page closes before any view or
        // subscription is set up; onDestroy's null check depends on this.
        if (!intent.hasExtra(EventUtils.EXTRA_FRIEND_JID)) {
            finish();
            return;
        }
        mJid = intent.getStringExtra(EventUtils.EXTRA_FRIEND_JID);

        // Shows the stored copy right away, while the vCard fetch started below runs in the
        // background. Later updates for this jid arriving on the event bus redraw the widgets.
        mStaffBean = ContactStorage.getStaff(mJid);
        init();
        refreshWidgets(mStaffBean);

        mEventBusHandler = new EventBusHandler();
        // Registration happens after init and the first refresh, so events can only arrive once
        // the views are bound.
        EventBus.getDefault().register(mEventBusHandler);

        // 从服务端更新联系人信息
        ThreadPoolManager.execute(new GetFullVCardRunnable(null, mJid));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early, in which case nothing was registered.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Receives results from RemoveRosterRunnable, which deleteFriend hands mHandler. Every message
     * first closes the progress dialog; then 432 finishes the page, 433 and 674 show a toast, and
     * other codes do nothing.
     */
    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message paramMessage) {
            // A result can arrive after the user has left; dismissing dialogs or toasting is
            // skipped then.
            if (isFinishing()) {
                return;
            }
            // Reset to null so a later showProgressDialog can open a new dialog.
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (paramMessage.what) {
            case 674: {
                Toast.makeText(CooperativeCompanyMemberInfoActivity.this, R.string.service_busy_temporarily_closed,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 432: {
                finish();
                break;
            }
            case 433: {
                Toast.makeText(CooperativeCompanyMemberInfoActivity.this, R.string.delete_contact_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Binds views and click listeners once; refreshWidgets dereferences these fields, so this must
     * run before the first refresh.
     */
    private void init() {
        initTitle();
        mUserHeader = (CircleView) findViewById(R.id.user_header);
        mName = (TextView) findViewById(R.id.name);
        mRemarkName = (TextView) findViewById(R.id.remark_name);
        mPartnershipMark = (TextView) findViewById(R.id.partnership_mark);
        mCompany = (TextView) findViewById(R.id.company);
        mCompanyPhoneNo = (TextView) findViewById(R.id.company_phone_no);
        findViewById(R.id.call_company_phone).setOnClickListener(this);
        findViewById(R.id.message_company_phone).setOnClickListener(this);
        mEmail = (TextView) findViewById(R.id.email);
        findViewById(R.id.sendMessage).setOnClickListener(this);
        findViewById(R.id.voipCall).setOnClickListener(this);
        mAuthIcon = (IconText) findViewById(R.id.auth_icon);

        mShopNameTxt = (TextView) findViewById(R.id.shop_name);
        mShopLayout = (LinearLayout) findViewById(R.id.shop_layout);
        mShopDividerView = findViewById(R.id.shop_divider);

        // The watermark text is the logged-in user's name and employee code passed to
        // watermark_format_2. If the cache has no entry for the user, the name stays empty and the
        // jid is used in place of the code.
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);
            String selfJid = LoginAccountManager.getAccount().getUid();
            SmallStaffBean self = SmallStaffCache.get(selfJid);
            String selfName = "";
            String selfEmployeeCode = "";

            if (self != null) {
                selfName = self.getName();
            }
            if (self != null) {
                selfEmployeeCode = self.getEmployeeCode();
            }
            // Falls back to the user's own jid when the cache entry is missing or has no employee
            // code.
            if (TextUtils.isEmpty(selfEmployeeCode)) {
                selfEmployeeCode = selfJid;
            }
            mForegroundWatermarkView.setWatermarkText(getString(R.string.watermark_format_2, selfName, selfEmployeeCode));
        }
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.detail_info);

        IconText more = (IconText) findViewById(R.id.operation);
        more.setOnClickListener(this);
        more.setText(R.string.ttf_more_solid);
    }

    /**
     * Redraws every field from staff; a null staff leaves the previous content untouched.
     * Listeners are set or cleared on each call rather than added, so repeated refreshes do not
     * stack handlers.
     */
    private void refreshWidgets(final StaffBean staff) {
        if (staff == null)
            return;
        // With a portrait id, the 120x120 thumbnail loads with the default portrait as both
        // placeholder and failure image, and tapping the header opens the full picture.
        if (!TextUtils.isEmpty(staff.getPortraitId())) {
            Drawable drawable = getResources().getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mUserHeader, staff.getPortraitId(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, drawable, failDrawable, null);
            mUserHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // staff is captured as final, so the viewer shows the portrait of the bean
                    // that was current when this listener was set, even if mStaffBean changes
                    // later.
                    Intent mIntent = new Intent();
                    String url = staff.getPortraitId();
                    if (TextUtils.isEmpty(url)) {
                        url = StaticPhotos.getDefaultUserPhotoUrl();
                    }
                    mIntent.setClass(CooperativeCompanyMemberInfoActivity.this, PortraitViewActivity.class);
                    mIntent.putExtra(EventUtils.EXTRA_PHOTO_URI, url);
                    startActivity(mIntent);
                }
            });
        } else {
            mUserHeader.setImageResource(R.drawable.portrait_default);
            // Clearing the listener keeps a tap from opening a viewer for a portrait that has been
            // removed.
            mUserHeader.setOnClickListener(null);
        }

        mName.setText(mStaffBean.getName());

        mRemarkName.setText(staff.getNick());

        // 若名片的公司标识与当前用户相同，不显示合作标识
        String companyCode = LoginAccountManager.getAccount().getCompanyCode();
        if (!TextUtils.equals(mStaffBean.getCompanyCode(), companyCode)) {
            mPartnershipMark.setVisibility(View.VISIBLE);
        } else {
            mPartnershipMark.setVisibility(View.GONE);
        }

        mCompany.setText(staff.getCompanyName());
        mCompanyPhoneNo.setText(staff.getBusinessTelephone());
        mEmail.setText(staff.getEmail());

        // 根据staff对象的认证类型来设置实名认证标志
        if (mStaffBean.getAuthType() == 0) {
            mAuthIcon.setVisibility(View.GONE);
        } else {
            mAuthIcon.setVisibility(View.VISIBLE);
            mAuthIcon.setOnClickListener(this);
        }

        // The shop row and its divider are shown or hidden together, so a divider is never left
        // without its row.
        if (TextUtils.isEmpty(staff.getShopName())) {
            mShopLayout.setVisibility(View.GONE);
            mShopDividerView.setVisibility(View.GONE);
        } else {
            mShopNameTxt.setText(staff.getShopName());
            mShopLayout.setVisibility(View.VISIBLE);
            mShopDividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One dispatcher for the title buttons and action rows. A new Intent is built on each click,
     * but only the chat branch fills it in.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.operation: {
            showExtendMenu();
            break;
        }
        case R.id.auth_icon:
            Intent it = new Intent(this, AuthenticationInfoActivity.class);
            it.putExtra(EventUtils.EXTRA_JID, mJid);
            startActivity(it);
            break;

        case R.id.call_company_phone:
            // Phone and chat actions need a loaded staff; while storage has none and no update has
            // arrived, the tap is ignored.
            if (mStaffBean == null) break;
            // Delegates to ContactSomeOneListener with the CALL action and the business telephone;
            // the SMS branch below reuses the same variable with SENDTO.
            ContactSomeOneListener contactSomeOne = new ContactSomeOneListener("android.intent.action.CALL", mStaffBean.getBusinessTelephone());
            contactSomeOne.onClick(v);
            break;

        case R.id.message_company_phone:
            if (mStaffBean == null) break;
            contactSomeOne = new ContactSomeOneListener("android.intent.action.SENDTO", mStaffBean.getBusinessTelephone());
            contactSomeOne.onClick(v);
            break;

        case R.id.sendMessage: {
            if (mStaffBean == null) break;
            intent.setClass(this, SessionActivity.class);
            intent.putExtra(EventUtils.EXTRA_SESSION_NAME, mStaffBean.getDisplayName());
            intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
            // The session id is derived from the peer jid, so the chat screen receives an id that
            // matches this member.
            String sessionId = ProtocolUtils.getSessionIdByJid(mStaffBean.getJid());
            intent.putExtra("sid", sessionId);
            intent.putExtra(EventUtils.EXTRA_JID, mStaffBean.getJid());
            startActivity(intent);
            finish();
            break;
        }
        default:
            break;
        }
    }

    /**
     * Builds the menu each time it opens. isContact decides the first entry's label and action and
     * whether delete appears: a contact gets modify remarks, delete, share, export and cancel;
     * otherwise the entries are save to contacts, share, export and cancel.
     */
    private void showExtendMenu() {
        IMMenu menu = new IMMenu(this);
        // Read once and captured, so the first entry acts on the same state its label was chosen
        // from, even if the contact changes while the menu is open.
        final boolean isContact = StaffUtils.isContact(mStaffBean);

        OnClickListener saveToContactOrUpdateListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContact) {
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, "FriendsInfo");
                    intent.putExtra(EventUtils.EXTRA_NAME, mStaffBean.getNick());
                    intent.putExtra(EventUtils.EXTRA_FRIEND_JID, mStaffBean.getJid());
                    intent.setClass(CooperativeCompanyMemberInfoActivity.this, EditNameActivity.class);
                    // Request code 1064 is matched in onActivityResult to update the remark label
                    // after EditNameActivity saves.
                    startActivityForResult(intent, 1064);
                } else {
                    // The add runs in the background with AddFrdHandler receiving its result; this
                    // screen is redrawn afterwards only when a matching contact event reaches
                    // EventBusHandler.
                    ThreadPoolManager.execute(new AddContactRunnable(new AddFrdHandler(), mJid, null));
                }
            }
        };

        // 保存至通讯录 | 修改备注
        int saveToContactOrUpdateResId = isContact ? R.string.modify_remarks : R.string.save_to_contacts;
        menu.addChild(ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), saveToContactOrUpdateResId, saveToContactOrUpdateListener);

        // 删除联系人
        if (isContact) {
            menu.addChild(ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.delete_contact, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFriend();
                }
            });
        }

        // 分享名片(转发)
        menu.addChild(ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.share_vcard, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStaffBean == null) return;
                boolean isSystemAvatar = StaticPhotos.isSystemAvatar(mStaffBean.getPortraitId());
                Intent intent = ForwardMessageIntentFactory.createForwardMessage(CooperativeCompanyMemberInfoActivity.this, MessageFactory.createVcardMessage(mStaffBean, isSystemAvatar));
                startActivity(intent);
            }
        });

        // 导出到手机
        menu.addChild(ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.export_to_mobile, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.exportToContact(CooperativeCompanyMemberInfoActivity.this, mStaffBean);
            }
        });

        // 取消
        menu.addChild(ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    /**
     * Asks for confirmation first. Only the positive button shows the blocking progress dialog and
     * starts the removal, whose outcome returns to InnerHandler through mHandler.
     */
    private void deleteFriend() {
        new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.delete_contact).setMessage(R.string.delete_text)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is opened before the runnable starts, so the reply handled by
                        // InnerHandler finds it there to dismiss.
                        showProgressDialog();
                        ThreadPoolManager.execute(new RemoveRosterRunnable(mHandler, mStaffBean.getJid()));
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * The dialog is non-cancelable so the user waits for the removal result; the early return
     * stops a second tap from opening another dialog.
     */
    private void showProgressDialog() {
        if (null != mProgressDialog) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the remark edit uses this request code. The label is refreshed from
        // SmallStaffCache, and an empty nick leaves the previous text in place.
        if (requestCode == 1064 && resultCode == Activity.RESULT_OK) {
            SmallStaffBean smallstaff = SmallStaffCache.get(mJid);
            if (!TextUtils.isEmpty(smallstaff.getNick())) {
                mRemarkName.setText(smallstaff.getNick());
            }
        }
    }

    /**
     * Each subscriber runs on the main thread and acts only on events for mJid. Except for the
     * UpdateStaffEvent case, every subscriber re-reads ContactStorage instead of using the event
     * payload, then redraws. After a removal, storage may return null, and refreshWidgets then
     * leaves the screen as it was.
     */
    public class EventBusHandler {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateContactEvent(AddOrUpdateContactEvent event) {
            if (TextUtils.equals(event.getStaff().getJid(), mJid)) {
                mStaffBean = ContactStorage.getStaff(mJid);
                refreshWidgets(mStaffBean);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(UpdateSmallStaffEvent event) {
            if (TextUtils.equals(event.getStaff().getJid(), mJid)) {
                // An UpdateStaffEvent supplies a StaffBean that is used directly; other
                // small-staff updates only signal that storage should be read again.
                if (event instanceof UpdateStaffEvent) {
                    mStaffBean = ((UpdateStaffEvent) event).getStaff();
                } else {
                    mStaffBean = ContactStorage.getStaff(mJid);
                }
                refreshWidgets(mStaffBean);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveContactEvent(RemoveContactEvent event) {
            if (TextUtils.equals(event.getStaff().getJid(), mJid)) {
                mStaffBean = ContactStorage.getStaff(mJid);
                refreshWidgets(mStaffBean);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(AddOrUpdateSmallStaffsEvent event) {
            // For a batch event, the loop returns at the first matching jid, so the screen
            // refreshes at most once per batch.
            for (SmallStaffBean staff : event.getStaffs()) {
                if (TextUtils.equals(staff.getJid(), mJid)) {
                    mStaffBean = ContactStorage.getStaff(mJid);
                    refreshWidgets(mStaffBean);
                    return;
                }
            }
        }
    }
}
