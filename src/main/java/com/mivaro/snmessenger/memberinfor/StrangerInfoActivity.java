/*
 * Shows the profile of one user, named by the jid in the launching intent, and lets the viewer
 * message, call, follow, block, delete, share or export that user. onCreate binds the views and
 * paints any locally stored StaffBean at once. It then starts background runnables on
 * ThreadPoolManager that reply through mHandler, and ActivityHandler repaints from the fresh data
 * or shows a toast for each result. EventBusHandler receives contact updates on the main thread
 * and repaints whenever an update concerns the same jid. The fields copied by initVariables are
 * shared by setWidgets, the click handlers and the menus, so they must be copied before the views
 * are filled. Phone numbers are masked in their last four characters unless the company setting
 * makes them visible or the viewer taps to reveal them, and a reveal also logs the look.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetConfigShowMedalsEntity;
import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.AddContactRunnable;
import com.mivaro.snmessenger.businessunit.AddSessionBlackListRunnable;
import com.mivaro.snmessenger.businessunit.AttentionPeopleRunnable;
import com.mivaro.snmessenger.businessunit.DelSessionBlackListRunnable;
import com.mivaro.snmessenger.businessunit.GetConfigShowMedalsRunnable;
import com.mivaro.snmessenger.businessunit.GetDynamicStatePicInfosRunnable;
import com.mivaro.snmessenger.businessunit.GetFullVCardRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRosterRunnable;
import com.mivaro.snmessenger.businessunit.SubmitLookPhoneNumberLogRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.session.PortraitViewActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.StaticPhotos;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StrangerInfoActivity extends BaseActivity implements OnClickListener, OnLongClickListener {

    /**
     * Log tag passed to LogX for the warnings and the staff dump this screen writes.
     */
    private final String TAG = StrangerInfoActivity.class.getSimpleName();
  
    private LinearLayout mInBlacklistLayout;
    private CommonHeadView mCommonHeadView;
    private WatermarkView mForegroundWatermarkView;
    private TextView mTVName;
    private TextView mTVSignature;
    private TextView mTVRemarkName;
    private TextView mTVCardID;
    private IconText mTVSex;
    private TextView mTVArea;
    private View mMedalsLayout;
    private View mMedalDivider;
    private RecyclerView mMedalsListView;

    private LongClickPopUpMenu mLongClickCopyMenu;
    /**
     * Set by onLongClick just before the copy popup appears, and read by the popup's copy item
     * when it is tapped.
     */
    private String mCopyContent = "";

    // 其他电话
    private String mOtherPhone;

    private String mUserJid; // 用户JID
    private String mName; // 姓名
    private String mAccountName; // 员工编号
    private String mArea;
    private String mSignature; // 签名
    /**
     * Sex code as stored on the staff: 1 and 2 pick the male or female icon in setWidgets, and any
     * other value hides the icon.
     */
    private int mSex; // 1为男 2为女

    /**
     * Latest full profile for mUserJid. It stays null until local storage or a handler message
     * supplies one, so the message button, the moments row and vCard sharing check it before use.
     */
    private StaffBean mStaff = null;
    /**
     * The launching intent, kept so the portrait click can reuse it. Its original extras, such as
     * the friend jid, travel along to PortraitViewActivity.
     */
    private Intent mIntent = null;

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper. Every runnable's reply is therefore handled on the thread that may touch
     * views.
     */
    private final Handler mHandler = new ActivityHandler();

    /**
     * Four thumbnail slots for the user's moment pictures. ActivityHandler fills them by list
     * index and makes each filled slot visible.
     */
    private ImageView mDynamicStateImageView1;
    private ImageView mDynamicStateImageView2;
    private ImageView mDynamicStateImageView3;
    private ImageView mDynamicStateImageView4;

    private View mDynamicLayout;

    // 部门
    private TextView mDepartment;
    // 职位
    private TextView mJobTitle;
    private TextView mLeaderNameText;
    private String mLeaderName;
    private String mLeaderJid;
    private LinearLayout mLeaderLayot;

    // 公司电话
    private TextView mCompanyPhone;
    /**
     * Raw company phone text, which may hold several numbers. refreshCompanyPhoneView parses it
     * with getMobile and shows it masked or in full.
     */
    private String mCompanyPhoneNumber;
    private TextView mShowCompanyPhone;
    private LinearLayout mCompanyPhoneOprationLayout;

    // 个人电话
    private TextView mPersonalPhone;
    /**
     * Raw personal phone from the staff record. refreshPersonalPhoneView shows it masked or in
     * full depending on mIsPhoneNumberVisible.
     */
    private String mPersonalPhoneNumber;
    private TextView mShowPersonalPhone;
    private LinearLayout mPersonalPhoneOprationLayout;

    /**
     * True when the company setting phoneNumberVisible equals 1. When false, both phone rows start
     * masked and each reveal or export submits a look log. onCreate sets it before any phone row
     * is refreshed.
     */
    private boolean mIsPhoneNumberVisible = true;

    // 分机号
    private TextView mExtensionNumber;
    // 邮箱
    private TextView mEmail;
    // 工作地点
    private TextView mWorkPlace;

    /**
     * Non-null only while a blocking progress dialog is up. showProgressDialog refuses to open a
     * second one, and ActivityHandler dismisses and clears it on the next message of any kind.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Whether mUserJid is on the session blacklist. It is read from ContactStorage once in
     * onCreate and flipped by ActivityHandler after a successful add or remove. It decides both
     * the banner and which blacklist item the menu offers.
     */
    private boolean mIsInSessionBlacklist;
    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private EventBusHandler mEventBusHandler;
    private String mRemarkName;
    /**
     * Portrait id of the user. When it is empty, setWidgets shows a bundled drawable and the
     * portrait click falls back to the default photo URL.
     */
    private String mRemotePath;

    /**
     * Reads the target jid, paints from local storage, then starts the network fetches whose
     * results arrive on mHandler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);

        mIntent = getIntent();
        mUserJid = mIntent.getStringExtra(EventUtils.EXTRA_FRIEND_JID);

        // This return comes before the EventBus registration further down, which is why onDestroy
        // checks mEventBusHandler for null.
        if (TextUtils.equals(mUserJid, SpecialContacts.BEAN_JID_NODE)) {
            finish();
            return;
        }
        // Both flags are read before initWidgets, which calls changeSessionBlacklistUI, and before
        // the phone rows are refreshed.
        mIsInSessionBlacklist = ContactStorage.isInSessionBlackList(mUserJid);
        mIsPhoneNumberVisible = FunctionManager.getCompanySettingValue("phoneNumberVisible") == 1;

        // The views must be looked up before the staff is painted, because setWidgets and
        // refreshCompanyInfo write into the views these two methods find.
        initWidgets();
        initCompanyInformation();

        // Paints the stored copy right away so the screen is filled while the full card is
        // fetched. When the fetch returns a StaffBean, ActivityHandler repaints the same way.
        mStaff = ContactStorage.getStaff(mUserJid);
        if (mStaff != null) {
            initVariables(mStaff);
            setWidgets(mStaff);
            refreshCompanyInfo(mStaff);
        }
        ThreadPoolManager.execute(new GetFullVCardRunnable(mHandler, mUserJid));

        // Moment thumbnails are fetched only when the moments feature is enabled, which matches
        // the row visibility chosen in initWidgets.
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            syncDynamicStatePicInfo();
        }

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // Medals appear only for a colleague and only with the MEDAL feature on. The list scrolls
        // horizontally, and ActivityHandler sets its adapter when the medal config arrives.
        if (StaffUtils.isMyColleague(mUserJid) && FunctionManager.isFunctionEnabled("MEDAL")) {
            mMedalsLayout.setVisibility(View.VISIBLE);
            mMedalDivider.setVisibility(View.VISIBLE);

            findViewById(R.id.show_all_medal).setOnClickListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mMedalsListView.setLayoutManager(linearLayoutManager);
            ThreadPoolManager.execute(new GetConfigShowMedalsRunnable(mHandler, mUserJid));
        } else {
            mMedalsLayout.setVisibility(View.GONE);
            mMedalDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user's moment pictures off the main thread. The list comes back to
     * ActivityHandler, which loads the thumbnails.
     */
    private void syncDynamicStatePicInfo() {
        ThreadPoolManager
                .execute(new GetDynamicStatePicInfosRunnable(mHandler, mUserJid, false, FunctionManager.isFunctionEnabled("WEIBO_MOMENT")));
    }

    /**
     * Subscriber kept apart from the activity. Each method runs on the main thread, drops events
     * that carry no staff or that concern another jid, and then repaints through refreshUI.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateStaffEvent(ContactEvents.UpdateStaffEvent event) {
            StaffBean staffBean = event.getStaff();
            if (staffBean == null) {
                return;
            }

            // Updates for other contacts arrive on the same bus and are ignored here.
            if (!TextUtils.equals(staffBean.getJid(), mUserJid)) {
                return;
            }

            // This event carries a full StaffBean, so it replaces mStaff directly with no storage
            // read.
            mStaff = staffBean;
            refreshUI(staffBean);

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            SmallStaffBean staffBean = event.getStaff();
            if (staffBean == null) {
                return;
            }

            if (!TextUtils.equals(staffBean.getJid(), mUserJid)) {
                return;
            }

            // A SmallStaffBean does not carry every profile field, so the full record is reloaded
            // from storage. refreshUI paints from mStaff and uses the event's bean only for its
            // null check.
            mStaff = ContactStorage.getStaff(mUserJid);
            refreshUI(staffBean);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateContactEvent(ContactEvents.AddOrUpdateContactEvent event) {
            SmallStaffBean staffBean = event.getStaff();
            if (staffBean == null) {
                return;
            }

            if (!TextUtils.equals(staffBean.getJid(), mUserJid)) {
                return;
            }

            // Handled like the small-staff update: reload the full record, then repaint from it.
            mStaff = ContactStorage.getStaff(mUserJid);
            refreshUI(staffBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Fills the top profile block from the fields initVariables copied. The personal phone, the
     * colleague check and the header state are read straight from staffBean.
     */
    private void setWidgets(StaffBean staffBean) {

        // The name falls back to the remark name when it is empty or is the literal text "null".
        // For example, mName "null" with mRemarkName "Ann" shows Ann.
        if (!TextUtils.isEmpty(mName) && !TextUtils.equals(mName, "null")) {
            mTVName.setText(mName);
        } else {
            mTVName.setText(mRemarkName);
        }

        mTVRemarkName.setText(mRemarkName);

        // Overwritten only when non-empty, so an earlier value stays on screen when a later record
        // has no employee code.
        if (!TextUtils.isEmpty(mAccountName)) {
            mTVCardID.setText(mAccountName);
        }

        mTVArea.setText(mArea);

        // Every repaint passes false, so a revealed personal number goes back to masked after any
        // update while the company setting hides numbers.
        mPersonalPhoneNumber = staffBean.getPersonalPhone();
        refreshPersonalPhoneView(false);

        mTVSignature.setText(mSignature);
        if (mSex == 1) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_male);
            mTVSex.setTextColor(getResources().getColor(R.color.snim_male_color));
        } else if (mSex == 2) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_female);
            mTVSex.setTextColor(getResources().getColor(R.color.snim_female_color));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when the sex is unknown.
            mTVSex.setVisibility(View.INVISIBLE);
        }

        // Colleagues get their label and honor level in the header. Anyone else has the label
        // hidden and the honor level fixed at 4.
        if (StaffUtils.isMyColleague(staffBean)) {
            mCommonHeadView.setLabelId(staffBean.getLabelObjectId());
            mCommonHeadView.setHonorLevel(staffBean.getHonorLevel());
        } else {
            mCommonHeadView.setLabelVisibility(View.INVISIBLE);
            mCommonHeadView.setHonorLevel(4);
        }

        if (!TextUtils.isEmpty(mRemotePath)) {
            mCommonHeadView.setPortraitId(mRemotePath);
        } else {
            // The special contact jid gets its own bundled portrait; everyone else gets the
            // default one.
            if (TextUtils.equals(mUserJid, SpecialContacts.BEAN_JID_NODE)) {
                mCommonHeadView.setPortraitImageResource(R.drawable.portrait_douya);
            } else {
                mCommonHeadView.setPortraitImageResource(R.drawable.portrait_default);
            }
        }
    }

    /**
     * Sets the title text and wires the back and more buttons to onClick; the more button opens
     * showExtendMenu.
     */
    private void initTitle() {
        IconText operation;
        TextView mTitleTV;

        findViewById(R.id.back).setOnClickListener(this);
        mTitleTV = (TextView)findViewById(R.id.title);
        mTitleTV.setText(R.string.detail_info);
        operation = (IconText)findViewById(R.id.operation);
        operation.setOnClickListener(this);
        operation.setText(R.string.ttf_more_solid);
    }

    /**
     * Looks up the profile views and wires the long-press rows, the header, the message and call
     * buttons, the moments row, the organization link, the blacklist banner, the medal views and
     * the optional watermark.
     */
    private void initWidgets() {
        initTitle();
        LinearLayout mTVTableRow1;
        LinearLayout mTVTableRow2;
        LinearLayout mTVTableRow3;
        LinearLayout mTVTableRow4;
        LinearLayout mTVTableRow5;
        LinearLayout mTVTableRow6;

        mTVTableRow1 = (LinearLayout)findViewById(R.id.linearlayout1);
        mTVTableRow2 = (LinearLayout)findViewById(R.id.linearLayout2_tableRow2);
        mTVTableRow3 = (LinearLayout)findViewById(R.id.linearLayout3_tableRow1);
        mTVTableRow4 = (LinearLayout)findViewById(R.id.linearLayout3_tableRow3);
        mTVTableRow5 = (LinearLayout)findViewById(R.id.linearLayout3_tableRow4);
        mTVTableRow6 = (LinearLayout)findViewById(R.id.linearLayout3_tableRow5);

        mInBlacklistLayout = (LinearLayout)findViewById(R.id.in_black_list_layout);

        LinearLayout tableRow7 = (LinearLayout)findViewById(R.id.linearLayout3_tableRow6);

        // All seven rows share onLongClick, which picks the text to copy from the row's id.
        mTVTableRow1.setOnLongClickListener(this);
        mTVTableRow2.setOnLongClickListener(this);
        mTVTableRow3.setOnLongClickListener(this);
        mTVTableRow4.setOnLongClickListener(this);
        mTVTableRow5.setOnLongClickListener(this);
        mTVTableRow6.setOnLongClickListener(this);
        tableRow7.setOnLongClickListener(this);

        mCommonHeadView = (CommonHeadView)findViewById(R.id.user_header_layout);
        mCommonHeadView.setOnClickListener(this);
        mTVName = (TextView)findViewById(R.id.nick_name);
        mTVRemarkName = (TextView)findViewById(R.id.beizhuname);
        mTVCardID = (TextView)findViewById(R.id.suning_id);

        mTVSex = (IconText)findViewById(R.id.sex);
        mTVArea = (TextView)findViewById(R.id.area);
        mTVSignature = (TextView)findViewById(R.id.signature);

        findViewById(R.id.sendMessage).setOnClickListener(this);
        View voipCall = findViewById(R.id.voipCall);
        // The call button is shown only with the PP-CALL feature, but its listener is attached
        // either way.
        if (FunctionManager.isFunctionEnabled("PP-CALL")) {
            voipCall.setVisibility(View.VISIBLE);
        } else {
            voipCall.setVisibility(View.GONE);
        }
        voipCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startP2PCall();

            }
        });

        // The moments row opens the full list through onClick. It is shown only when the moments
        // feature is enabled.
        mDynamicLayout = findViewById(R.id.linearLayout2_tableRow4);
        mDynamicLayout.findViewById(R.id.dynamic_image_list).setOnClickListener(this);
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            mDynamicLayout.setVisibility(View.VISIBLE);
        } else {
            mDynamicLayout.setVisibility(View.GONE);
        }
        mDynamicStateImageView1 = (ImageView)findViewById(R.id.image1);
        mDynamicStateImageView2 = (ImageView)findViewById(R.id.image2);
        mDynamicStateImageView3 = (ImageView)findViewById(R.id.image3);
        mDynamicStateImageView4 = (ImageView)findViewById(R.id.image4);

        // Opens the organization tree at this user only while logged in. Otherwise it shows a
        // centered offline toast, and an empty jid does nothing.
        findViewById(R.id.get_location_in_ost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_3");
                if (SnApp.getApplication().isLoginOK()) {
                    if (!TextUtils.isEmpty(mUserJid)) {
                        Jumper.jump2OrganizationActivity(v.getContext(),
                                "EMP", mUserJid);
                    }

                } else {
                    Toast mToast = Toast.makeText(SnApp.getAppContext(), R.string.network_offline, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });

        // Relies on mIsInSessionBlacklist having been set in onCreate before this method runs.
        changeSessionBlacklistUI();

        mMedalsLayout = findViewById(R.id.medals_layout);
        mMedalsListView = (RecyclerView)findViewById(R.id.show_medals);
        mMedalDivider = findViewById(R.id.medals_divider);

        // The watermark uses the viewer's own name and employee code from SmallStaffCache. It
        // falls back to the login uid when the code is empty, and the name part is empty when the
        // cache has no entry.
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            mForegroundWatermarkView = (WatermarkView)findViewById(R.id.foreground_watermark);

            String uid = LoginAccountManager.getAccount().getUid();
            SmallStaffBean currentStaff = SmallStaffCache.get(uid);
            String text = "";
            String employeeCode = "";
            if (currentStaff != null) {
                text = currentStaff.getName();
                employeeCode = currentStaff.getEmployeeCode();
            }
            if(TextUtils.isEmpty(employeeCode)){
                employeeCode = uid;
            }
            String watermark = getString(R.string.watermark_format_2, text, employeeCode);
            mForegroundWatermarkView.setWatermarkText(watermark);
        }
    }

    /**
     * Dispatches taps by view id. Only the ids registered with this listener reach it, and any
     * other id falls through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;
        case R.id.sendMessage:
            LogReportingManager.getInstance().setCustomClickEvent("4_0_5");
            onBtnFirstClicked();
            break;
        case R.id.operation:
            showExtendMenu();
            break;
        case R.id.dynamic_image_list:
            // Opens the moments list only once a profile with a jid is loaded; before that the tap
            // is ignored.
            if (mStaff != null && mStaff.getJid() != null) {
                String id = mStaff.getJid();
                Intent dynamicIntent = new Intent();
                dynamicIntent.setClass(this, DynamicStateListActivity.class);
                dynamicIntent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID, id);
                dynamicIntent.putExtra(EventUtils.EXTRA_FRIEND_NAME, mStaff.getName());
                startActivity(dynamicIntent);
            }
            break;
        case R.id.user_header_layout:
            LogReportingManager.getInstance().setCustomClickEvent("4_0_1");
            // Falls back to the default photo URL when the user has no portrait id. The stored
            // launching intent is retargeted, so its extras go along with the photo URI.
            String photoUri = mRemotePath;
            if (TextUtils.isEmpty(photoUri)) {
                photoUri = StaticPhotos.getDefaultUserPhotoUrl();
            }
            mIntent.setClass(this, PortraitViewActivity.class);
            mIntent.putExtra(EventUtils.EXTRA_PHOTO_URI, photoUri);
            startActivity(mIntent);
            break;
        case R.id.show_personal_phone:
            LogReportingManager.getInstance().setCustomClickEvent("4_0_8");
            // Revealing unmasks the number on screen and submits a log that this user's number was
            // looked at; the company phone case below does the same.
            refreshPersonalPhoneView(true);
            ThreadPoolManager.execute(new SubmitLookPhoneNumberLogRunnable(mUserJid));
            break;
        case R.id.show_company_phone:
            LogReportingManager.getInstance().setCustomClickEvent("4_0_7");
            refreshCompanyPhoneView(true);
            ThreadPoolManager.execute(new SubmitLookPhoneNumberLogRunnable(mUserJid));
            break;
        case R.id.show_all_medal:
            LogReportingManager.getInstance().setCustomClickEvent("4_0_21");
            Intent intent = new Intent(this, BrowserActivity.class);
            // The medal wall URL is built from the format string, the rewritten medal-wall address
            // and this user's jid.
            String linkUrl = String.format(getString(R.string.format_url_medal_all), ServerAddress.rewrite(HttpConstants.URL_HONOR_MEDAL_WALL), mUserJid);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, linkUrl);
            intent.putExtra("from", 4);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Opens the chat with this user, titled by name or employee code; nothing happens until a
     * profile is loaded.
     */
    private void onBtnFirstClicked() {
        if (mStaff == null) {
            LogX.w(TAG, "mFriendItem is null");
            return;
        }

        // The session title prefers the name and then the employee code. If both are empty it
        // stays null and is passed on as null.
        String sessionName = null;
        if (!TextUtils.isEmpty(mStaff.getName())) {
            sessionName = mStaff.getName();
        } else if (!TextUtils.isEmpty(mStaff.getEmployeeCode())) {
            sessionName = mStaff.getEmployeeCode();
        }

        toSessionActivity(this, sessionName);
    }

    /**
     * Copies the staff fields used by setWidgets and the click handlers into activity fields. A
     * null argument is logged and leaves the previous values untouched.
     */
    private void initVariables(StaffBean frienditem) {

        if (frienditem == null) {
            LogX.w(TAG, "frienditem is null!");
            return;
        }
        // The nick is kept as the remark name, shown beside the real name and used as the name
        // fallback.
        mRemarkName = frienditem.getNick();
        mAccountName = frienditem.getEmployeeCode();
        mName = frienditem.getName();
        mArea = frienditem.getArea();
        mOtherPhone = frienditem.getPersonalPhone();
        mSignature = frienditem.getSignature();
        mSex = frienditem.getSex();

        mRemotePath = frienditem.getPortraitId();
        LogX.i(TAG, frienditem.toString());
    }

    /**
     * Rebuilds the more menu from the current state each time it opens, so contact status, follow
     * state and blacklist state are always current. The ChildStyle values set each item's position
     * in the stack.
     */
    private void showExtendMenu() {

        IMMenu menu = new IMMenu(this);
        // Non-contacts get a save item at the top. Contacts instead get modify-remarks and delete
        // items, both in the MID style.
        final boolean isContact = StaffUtils.isContact(mStaff);

        if (!isContact) {
            menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), R.string.save_to_contacts,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("4_0_15");
                            ThreadPoolManager.execute(new AddContactRunnable(new AddFrdHandler(), mUserJid, null));
                        }
                    });

        }

        IMMenu.ChildStyle itemStyle = isContact ? IMMenu.ChildStyle.MID : IMMenu.ChildStyle.DOWN;
        if (isContact) {
            menu.addChild(itemStyle, getResources().getColor(R.color.snim_one_level_text_color), R.string.modify_remarks, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("4_0_17");
                    Intent modifyRemarksIntent = new Intent();
                    modifyRemarksIntent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, "FriendsInfo");
                    modifyRemarksIntent.putExtra(EventUtils.EXTRA_NAME, mStaff.getNick());
                    modifyRemarksIntent.putExtra(EventUtils.EXTRA_FRIEND_JID, mUserJid);
                    modifyRemarksIntent.setClass(StrangerInfoActivity.this, EditNameActivity.class);
                    StrangerInfoActivity.this.startActivity(modifyRemarksIntent);
                }
            });

            menu.addChild(itemStyle, getResources().getColor(R.color.snim_red_warning_color), R.string.delete_friends,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("4_0_16");
                            // Deletion asks for confirmation in a dialog that cannot be cancelled
                            // by touching outside. Confirming shows the progress dialog and runs
                            // RemoveRosterRunnable, whose reply dismisses the dialog.
                            CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(StrangerInfoActivity.this);
                            builder.setTitle(R.string.delete_contact)
                                    .setMessage(R.string.delete_text)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.ok, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showProgressDialog();
                                            ThreadPoolManager.execute(new RemoveRosterRunnable(mHandler, mUserJid));
                                        }
                                    });
                            CustomDialogFragment dialog = builder.create();
                            dialog.show(getFragmentManager(), null);
                            dialog.setCancelable(false);
                        }
                    });

        }

        // Follow state comes from AttentionManager. The runnable gets a one-item list with this
        // jid, and flag 0 goes with the unfollow item while flag 1 goes with the follow item.
        if (AttentionManager.containsAttentionPeople(mUserJid)) {
            menu.addChild(IMMenu.ChildStyle.MID, R.string.unfollow_attention, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("4_0_14");
                    showProgressDialog();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mUserJid);
                    ThreadPoolManager.execute(new AttentionPeopleRunnable(mHandler, list, 0));

                }
            });
        } else {
            menu.addChild(IMMenu.ChildStyle.MID, R.string.add_Special_attention, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("4_0_13");
                    showProgressDialog();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mUserJid);
                    ThreadPoolManager.execute(new AttentionPeopleRunnable(mHandler, list, 1));

                }
            });
        }

        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.share_vcard, new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_19");

                // Sharing does nothing until a profile is loaded. The vCard message records
                // whether the portrait is a system avatar.
                if (mStaff == null) {
                    return;
                }
                boolean isSystem = StaticPhotos.isSystemAvatar(mStaff.getPortraitId());
                Intent intent = ForwardMessageIntentFactory.createForwardMessage(StrangerInfoActivity.this,
                        MessageFactory.createVcardMessage(mStaff, isSystem));
                startActivity(intent);
            }
        });

        // The export item is the DOWN end of the stack unless the blacklist item follows it, in
        // which case that item takes DOWN and export becomes MID.
        itemStyle = IMMenu.ChildStyle.DOWN;
        if (FunctionManager.isFunctionEnabled("PULL_BLACK")) {
            itemStyle = IMMenu.ChildStyle.MID;
        }
        menu.addChild(itemStyle, getResources().getColor(R.color.snim_one_level_text_color), R.string.export_to_mobile, new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_18");
                UiUtils.exportToContact(StrangerInfoActivity.this, mStaff);
                // Exporting exposes the numbers, so a look log is submitted when the company
                // setting hides them.
                if (!mIsPhoneNumberVisible) {
                    ThreadPoolManager.execute(new SubmitLookPhoneNumberLogRunnable(mUserJid));
                }
            }
        });

        if (FunctionManager.isFunctionEnabled("PULL_BLACK")) {
            // Offers removal when the user is already blacklisted and a confirmed add otherwise;
            // both results come back through mHandler.
            if (mIsInSessionBlacklist) {
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.remove_black_list, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFromSessionBlacklist(mUserJid);
                    }
                });
            } else {
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.add_to_blacklist, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToSessionBlackList(mUserJid);
                    }
                });
            }
        }

        // The cancel item has no listener and sits alone below the stack.
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);

        menu.show();
    }

    /**
     * Receives every runnable reply for this screen on the main thread. Messages are dispatched on
     * msg.what, and the payloads arrive in msg.obj.
     */
    public class ActivityHandler extends Handler {

        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            // Replies that arrive after the screen began finishing are dropped, so no toast or
            // view update happens on a closing activity.
            if (isFinishing()) {
                return;
            }

            // Any reply closes the progress dialog, including data replies that never opened one.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            Toast toast = null;
            switch (msg.what) {
            case 100:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 114:
                // The payload is a StaffBean and is painted with the same three steps as onCreate.
                // A null payload leaves the screen as it was.
                StaffBean staffBean = ((StaffBean)msg.obj);
                if (staffBean != null) {
                    mStaff = staffBean;
                    initVariables(mStaff);
                    setWidgets(mStaff);
                    refreshCompanyInfo(mStaff);
                }
                break;
            case 433:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.fail_to_operate, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 432:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.delete_successfully, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 674:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 173:
                // The payload is the list of moment media. A null or empty list returns early and
                // leaves the thumbnails hidden.
                Object object = msg.obj;
                if (object != null) {
                    List<DynamicStateMediaBean> mDynamicStateMediaBeans = (List<DynamicStateMediaBean>)object;
                    if (mDynamicStateMediaBeans == null || mDynamicStateMediaBeans.isEmpty()) {
                        return;
                    }

                    int size = mDynamicStateMediaBeans.size();

                    List<ImageView> imageViews = new ArrayList<>();
                    imageViews.add(mDynamicStateImageView1);
                    imageViews.add(mDynamicStateImageView2);
                    imageViews.add(mDynamicStateImageView3);
                    imageViews.add(mDynamicStateImageView4);
                    Drawable drawable = getResources().getDrawable(R.drawable.pic_loading_bg);
                    // Item i goes into slot i as a 120x120 thumbnail, with the loading background
                    // used both as placeholder and as failure image.
                    for (int i = 0; i < size; i++) {
                        String remoteFileId = mDynamicStateMediaBeans.get(i).getFileId();
                        PictureDisplayer.displayBitmap(imageViews.get(i), remoteFileId, "permanent", DownloaderConstant.PictureSize.THUM120X120, drawable, drawable, null, null);
                        imageViews.get(i).setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 848:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.del_black_list_fail, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 846:
                // After a successful removal the flag is cleared and the banner hidden, so the
                // next menu offers add again.
                mIsInSessionBlacklist = false;
                changeSessionBlacklistUI();
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.del_black_list_success, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 845:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.add_to_black_list_fail, Toast.LENGTH_SHORT);
                toast.show();

                break;
            case 842:
                // After a successful add the flag is set and the banner shown, with no toast.
                mIsInSessionBlacklist = true;
                changeSessionBlacklistUI();
                break;
            case 844:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.black_list_limited, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 1010:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 1011:
                toast = Toast.makeText(StrangerInfoActivity.this, R.string.add_successfully, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 1421:
                // The payload is the medal config, and its medal list becomes the adapter of the
                // horizontal list set up in onCreate.
                GetConfigShowMedalsEntity entity = (GetConfigShowMedalsEntity)msg.obj;
                ArrayList<MedalEntity> medals = entity.getMedals();
                ContactShowMedalsAdapter adapter = new ContactShowMedalsAdapter(StrangerInfoActivity.this, medals, mUserJid);
                mMedalsListView.setAdapter(adapter);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Opens a non-cancellable progress dialog unless one is already showing. It is closed by the
     * next ActivityHandler message.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Picks the copy text from the long-pressed row and offers a one-item copy popup.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        case R.id.linearlayout1:
            // Name and employee id are joined by a space, for example "Ann" and "12345" give "Ann
            // 12345".
            mCopyContent = mTVName.getText().toString() + " " + mTVCardID.getText().toString();
            break;
        case R.id.linearLayout2_tableRow2:
            mCopyContent = mTVSignature.getText().toString();
            break;
        case R.id.linearLayout3_tableRow1:
            mCopyContent = mDepartment.getText().toString();
            break;
        case R.id.linearLayout3_tableRow3:
            mCopyContent = mCompanyPhone.getText().toString();
            break;
        case R.id.linearLayout3_tableRow4:
            mCopyContent = mExtensionNumber.getText().toString();
            break;
        case R.id.linearLayout3_tableRow5:
            mCopyContent = mEmail.getText().toString();
            break;
        case R.id.linearLayout3_tableRow6:
            mCopyContent = mWorkPlace.getText().toString();
            break;
        default:
            break;
        }

        // The popup appears only when there is text to copy. The method returns true either way,
        // so the long press is consumed.
        if (!TextUtils.isEmpty(mCopyContent)) {

            List<PopMenuItem> list = new ArrayList<PopMenuItem>();
            PopMenuItem copyItem = new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysApplication.copyToClipboard(mCopyContent);
                    Toast.makeText(StrangerInfoActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                }
            });
            list.add(copyItem);

            mLongClickCopyMenu = new LongClickPopUpMenu(this, list);
            mLongClickCopyMenu.show(v);
        }

        return true;
    }

    /**
     * Looks up the company section views and wires the leader row and the call and message buttons
     * for both phone rows.
     */
    private void initCompanyInformation() {
        mDepartment = (TextView)findViewById(R.id.department);
        mJobTitle = (TextView)findViewById(R.id.job_title);
        mLeaderNameText = (TextView)findViewById(R.id.leader_name);
        mLeaderLayot = (LinearLayout)findViewById(R.id.linearLayout3_tableRow7);
        // Opens the leader's profile when a leader jid is known; otherwise the tap only logs the
        // click.
        mLeaderLayot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_6");
                if (!TextUtils.isEmpty(mLeaderJid)) {
                    Jumper.jump2UserInfoActivity(StrangerInfoActivity.this, mLeaderJid);
                }
            }
        });
        mCompanyPhone = (TextView)findViewById(R.id.company_phone_no);
        mShowCompanyPhone = (TextView)findViewById(R.id.show_company_phone);
        mShowCompanyPhone.setOnClickListener(this);
        mCompanyPhoneOprationLayout = (LinearLayout)findViewById(R.id.companyPhoneOperationLayout);

        mPersonalPhone = (TextView)findViewById(R.id.personal_phone_no);
        mShowPersonalPhone = (TextView)findViewById(R.id.show_personal_phone);
        mShowPersonalPhone.setOnClickListener(this);
        mPersonalPhoneOprationLayout = (LinearLayout)findViewById(R.id.personalPhoneOperationLayout);

        mExtensionNumber = (TextView)findViewById(R.id.extensionnumber);
        mEmail = (TextView)findViewById(R.id.email);
        mWorkPlace = (TextView)findViewById(R.id.workplace);

        IconText callPersonalPhone = (IconText)findViewById(R.id.call_personal_phone);
        callPersonalPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_9");
                // Reads the number from the TextView, so it dials whatever text is currently
                // displayed.
                String no = mPersonalPhone.getText().toString();
                if (!TextUtils.isEmpty(no)) {
                    new ContactSomeOneListener(Intent.ACTION_CALL, no).onClick(v);
                }
            }
        });

        IconText messagePersonalPhone = (IconText)findViewById(R.id.message_personal_phone);
        messagePersonalPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_10");
                String no = mPersonalPhone.getText().toString();
                if (!TextUtils.isEmpty(no)) {
                    new ContactSomeOneListener(Intent.ACTION_SENDTO, no).onClick(v);
                }
            }
        });

        IconText call400Number = (IconText)findViewById(R.id.call_company_phone);
        call400Number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The company row may show several numbers joined by CR LF, so only the first line
                // is dialed. For example, "0101234\r\n5678" dials "0101234".
                String no = mCompanyPhone.getText().toString().split("\r\n")[0];
                if (!TextUtils.isEmpty(no)) {
                    LogReportingManager.getInstance().setCustomClickEvent("4_0_9");
                    new ContactSomeOneListener(Intent.ACTION_CALL, no).onClick(v);
                }
            }
        });

        IconText message400number = (IconText)findViewById(R.id.message_company_phone);
        message400number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_10");
                // As with the call button, only the first displayed number gets the message.
                String no = mCompanyPhone.getText().toString().split("\r\n")[0];
                if (!TextUtils.isEmpty(no)) {
                    new ContactSomeOneListener(Intent.ACTION_SENDTO, no).onClick(v);
                }
            }
        });

    }

    /**
     * Repaints everything from mStaff. The argument only decides whether to repaint at all.
     */
    private void refreshUI(SmallStaffBean staffBean) {
        if (staffBean == null) {
            return;
        }
        initVariables(mStaff);
        setWidgets(mStaff);
        refreshCompanyInfo(mStaff);
    }

    /**
     * Fills the company section and keeps the leader and phone values used by the click handlers.
     * mUserJid is replaced by the record's jid, and the later actions use that value.
     */
    private void refreshCompanyInfo(StaffBean staffBean) {
        if (staffBean == null) {
            return;
        }
        mDepartment.setText(staffBean.getDepartment());
        mJobTitle.setText(staffBean.getJob());
        mLeaderNameText.setText(staffBean.getLeaderName());

        mUserJid = staffBean.getJid();

        mLeaderName = staffBean.getLeaderName();

        mLeaderJid = staffBean.getLeaderJid();

        mCompanyPhoneNumber = staffBean.getBusinessTelephone();
        // The company number is shown masked again on every repaint while the setting hides
        // numbers.
        refreshCompanyPhoneView(false);

        // The extension is overwritten only when non-empty, so an earlier value stays otherwise.
        if (!TextUtils.isEmpty(staffBean.getExtensionPhone())) {
            mExtensionNumber.setText(staffBean.getExtensionPhone());
        }
        mEmail.setText(staffBean.getEmail());
        mWorkPlace.setText(staffBean.getOffice());
        mLeaderNameText.setText(mLeaderName);

    }

    /**
     * Masks the last four characters by replacing them with asterisks. For example, "13800001234"
     * gives "1380000****" and "5678" gives "****", while strings shorter than four, such as "123",
     * are returned unchanged.
     */
    private String replacePhoneNumber(String customerPhoneNumber) {
        int length = customerPhoneNumber.length();
        if (length < 4) {
            return customerPhoneNumber;
        }
        return customerPhoneNumber.replace(customerPhoneNumber.substring(length - 4, length), "****");
    }

    /**
     * Three states: no number hides the reveal link and the call buttons; hidden by policy and not
     * revealed shows the masked number with the reveal link; otherwise the full number shows with
     * its call buttons.
     */
    private void refreshPersonalPhoneView(boolean isShowPhone) {
        if (TextUtils.isEmpty(mPersonalPhoneNumber)) {
            mShowPersonalPhone.setVisibility(View.GONE);
            mPersonalPhoneOprationLayout.setVisibility(View.GONE);
        } else {
            if (!mIsPhoneNumberVisible && !isShowPhone) {
                mPersonalPhone.setText(replacePhoneNumber(mPersonalPhoneNumber));
                mShowPersonalPhone.setVisibility(View.VISIBLE);
                mPersonalPhoneOprationLayout.setVisibility(View.GONE);
            } else {
                mPersonalPhone.setText(mPersonalPhoneNumber);
                mShowPersonalPhone.setVisibility(View.GONE);
                mPersonalPhoneOprationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same three states as the personal row, but the text goes through getMobile, so several
     * numbers are each masked or shown in full on separate lines.
     */
    private void refreshCompanyPhoneView(boolean isShowPhone) {
        if (TextUtils.isEmpty(mCompanyPhoneNumber)) {
            mShowCompanyPhone.setVisibility(View.GONE);
            mCompanyPhoneOprationLayout.setVisibility(View.GONE);
        } else {
            if (!mIsPhoneNumberVisible && !isShowPhone) {
                mCompanyPhone.setText(getMobile(mCompanyPhoneNumber, true));
                mShowCompanyPhone.setVisibility(View.VISIBLE);
                mCompanyPhoneOprationLayout.setVisibility(View.GONE);
            } else {
                mCompanyPhone.setText(getMobile(mCompanyPhoneNumber, false));
                mShowCompanyPhone.setVisibility(View.GONE);
                mCompanyPhoneOprationLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Offers a voice call in a small menu with a cancel item; the call goes to mUserJid.
     */
    private void startP2PCall() {
        IMMenu menu = new IMMenu(this);

        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_theme_text_color), R.string.voice_call,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogReportingManager.getInstance().setCustomClickEvent("4_0_11");
                        startP2PAudioCall();
                    }
                });

        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_theme_text_color), R.string.cancel, null);

        menu.show();
    }

    private void startP2PAudioCall() {
        // The boolean true is passed for the voice call; the video variant below passes false.
        MeetingTools.enterP2PCall(this, true, mUserJid);
    }

    private void startP2PVideoCall() {
        MeetingTools.enterP2PCall(this, false, mUserJid);
    }

    /**
     * Shows the blacklist banner exactly when mIsInSessionBlacklist is true.
     */
    private void changeSessionBlacklistUI() {
        if (mIsInSessionBlacklist) {
            mInBlacklistLayout.setVisibility(View.VISIBLE);
        } else {
            mInBlacklistLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removal starts at once with no confirmation. The result updates the flag and banner in
     * ActivityHandler.
     */
    private void removeFromSessionBlacklist(String userJid) {
        showProgressDialog();
        ThreadPoolManager.execute(new DelSessionBlackListRunnable(mHandler, userJid));
    }

    private void addToSessionBlackList(final String userJid) {
        IMMenu menu = new IMMenu(this);

        // The first item shows an explanatory line in the smaller three-level text size. Only the
        // confirm item below starts the add runnable.
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp,
                R.string.add_to_black_list_and_cannot_receive_msg, false);

        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                ThreadPoolManager.execute(new AddSessionBlackListRunnable(mHandler, userJid));
            }
        });

        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);

        menu.show();
    }

    /**
     * Opens the chat with this user, with the session id derived from the jid, then finishes this
     * screen so it is not left under the chat.
     */
    private void toSessionActivity(Context context, String sessionName) {

        String sessionId = ProtocolUtils.getSessionIdByJid(mUserJid);
        Intent mIntent = new Intent();
        mIntent.setClass(context, SessionActivity.class);
        mIntent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
        mIntent.putExtra(EventUtils.EXTRA_SESSION_NAME, sessionName);
        mIntent.putExtra("sid", sessionId);
        mIntent.putExtra(EventUtils.EXTRA_JID, mUserJid);
        startActivity(mIntent);
        finish();
    }

    /**
     * Turns raw phone text into display text, one number per line and masked when replace is true.
     * For example, "010-1234 5678" with replace gives "010****\r\n****", and empty input gives "".
     */
    private String getMobile(String texts, boolean replace) {
        List<String> mobilelist = getMobiles(texts);
        if (mobilelist.isEmpty()) {
            return "";
        }
        if (mobilelist.size() == 1) {
            String mValue = mobilelist.get(0);
            return replace ? replacePhoneNumber(mValue) : mValue;
        } else {
            StringBuilder sb = new StringBuilder();
            for (String mValue : mobilelist) {
                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(replace ? replacePhoneNumber(mValue) : mValue);
            }
            return sb.toString();
        }
    }

    /**
     * Splits on spaces, tabs, CR and LF, strips hyphens, trims, and drops empty and repeated
     * entries while keeping first-seen order. For example, "010-1234 5678\r\n0101234" yields
     * ["0101234", "5678"], because the empty piece between CR and LF is skipped and the last entry
     * repeats the first.
     */
    private List<String> getMobiles(String text) {
        List<String> l = new Vector<String>();
        if (!TextUtils.isEmpty(text)) {
            String[] s = text.split(" |\t|\r|\n");
            for (int i = 0; i < s.length; i++) {
                String t = s[i].replace("-", "").trim();
                if (!TextUtils.isEmpty(t) && !l.contains(t)) {
                    l.add(t);
                }
            }

        }
        return l;

    }

}
