/*
 * Shows one contact's profile, read from the local contact store by the jid in the intent, and
 * keeps it current. onCreate ends at once when the store has no such contact. Otherwise init binds
 * the views and fills the personal fields, initCompayInformation fills the work fields for
 * employees while logged in, and a background runnable fetches stranger info. An EventBus
 * subscriber re-reads the contact on contact events and repaints through resetWidigets. A
 * broadcast receiver toggles the moments row, and a weakly held handler receives the friend's
 * moment pictures from a worker runnable. The receiver and the subscriber are registered together
 * in onCreate and released together in onDestroy.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetDynamicStatePicInfosRunnable;
import com.mivaro.snmessenger.businessunit.GetStrangerInfoRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.functionmanager.FunctionManager;
import com.mivaro.snmessenger.session.PicViewActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.StaticPhotos;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click and long-click listener for its own views; onClick and onLongClick
 * switch on the view id to pick the action.
 */
public class ContactStateFrdInforActivity extends SNBaseActivity implements OnClickListener ,OnLongClickListener {
    /**
     * Selector for getPhoneNumber that reads the personal phone text view; the personal call and
     * message buttons pass it.
     */
    private final int COMPANY_PHONT = 203;
    /**
     * Selector for getPhoneNumber that reads the company phone text view.
     */
    private final int COMPANY_PHONE = 201;
    /**
     * Assigned only after onCreate passes the absent-contact check, so onDestroy uses it to tell
     * that the receiver and the EventBus subscriber were registered.
     */
    private EventbusHandler mEventbusHandler;
    private final String TAG = ContactStateFrdInforActivity.class.getSimpleName();
    private TextView department;
    private TextView leader;
    private String leaderJid;
    private String leaderName;
    /**
     * 附近地址
     */
    private TextView mTVArea;
    /**
     * 工号
     */
    private TextView mTVCardId;
    /**
     * 头像
     */
    private CircleView mTVMemberIcon;
    /**
     * 职位
     */
    private TextView mTVJobTitle;
    /**
     * 公司电话
     */
    private TextView mCompanyPhone;
    private TextView mTVPosition ;
    /**
     * 昵称
     */
    private TextView mTVName;
    /**
     * 备注
     */
    private TextView mTVRemarkName;
    /**
     * 性别
     */
    private IconText mTVSex;
    /**
     * 个性签名
     */
    private TextView mTVSignature;
    /**
     * 分机号
     */
    private TextView mTVExtensionNumber;
    /**
     * 邮箱
     */
    private TextView mTVemail;
    /**
     * 私人电话联系
     */
    private TextView mPersonalPhone;
    /**
     * 复制内容
     */
    private String copyContent = "";
    /**
     * 公司电话
     */
    private LinearLayout mCompanyPhoneOprationLayout;
    /**
     * 私人电话
     */
    private LinearLayout mPersonalPhoneOprationLayout;
    /**
     * 头像资源
     */
    private String remotePath = null;
    /**
     * 请求码：编辑姓名信息页面
     */
    private final int REQ_CODE_EDIT_REMARK = 1;
    /**
     * 请求码：删除联系人界面
     */
    private final int REQ_CODE_DELETE_PEOPLE = 2;
    /**
     * Four thumbnail slots in the moments row, filled in order by ActivityHandler2. They are bound
     * near the end of init, which runs before syncDynamicStatePicInfo starts the fetch.
     */
    protected ImageView mDynamicStateImageView1;
    protected ImageView mDynamicStateImageView2;
    protected ImageView mDynamicStateImageView3;
    protected ImageView mDynamicStateImageView4;
    /**
     * Rows that open the copy popup on long press; onLongClick maps each row id to one text view.
     */
    private LinearLayout copyLocation;
    private LinearLayout copyEmail;
    private LinearLayout copyExtensionNo;
    private LinearLayout copyTel;
    private LinearLayout copyDepartment;
    private LinearLayout copySignature;
    private LinearLayout copyNameAndJobNo;
    /**
     * 复制弹出框
     */
    private LongClickPopUpMenu longClickCopyMenu;

    /**
     * Handed to GetDynamicStatePicInfosRunnable, which posts its result here. It is bound to the
     * looper of the thread that constructs the activity, the main thread, so its messages may
     * touch views.
     */
    private final Handler mDownPictureHandler = new ActivityHandler2(this);

    /**
     * Holds the activity only through a WeakReference, so a message still queued after the
     * activity is gone does not keep it alive. The refresh checks get() for null before using it.
     */
    private static class ActivityHandler2 extends Handler {
        protected final WeakReference<ContactStateFrdInforActivity> mActivity;
        private List<DynamicStateMediaBean> mList;

        private ActivityHandler2(ContactStateFrdInforActivity activity) {
            this.mActivity = new WeakReference<ContactStateFrdInforActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 10090 is handled. Its obj must be a List of DynamicStateMediaBean, which
            // is kept in mList before the refresh.
            switch (msg.what) {
                case 10090:
                    mList = (List<DynamicStateMediaBean>) msg.obj;
                    refreshDyanmicStateImages();
                    break;
                default:
                    break;
            }
        }

        /**
         * Loads the i-th media bean's file id as a THUM120X120 thumbnail into the i-th of the four
         * slots and makes that slot visible. Slots past the list size keep their layout
         * visibility. An empty list or a collected activity changes nothing.
         */
        private void refreshDyanmicStateImages() {
            ContactStateFrdInforActivity activity = mActivity.get();
            if (activity != null) {
                if (!mList.isEmpty()) {
                    int size = mList.size();


                    ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();

                    mImageViewList.add(activity.mDynamicStateImageView1);
                    mImageViewList.add(activity.mDynamicStateImageView2);
                    mImageViewList.add(activity.mDynamicStateImageView3);
                    mImageViewList.add(activity.mDynamicStateImageView4);

                    // One drawable serves as both the loading and the failure placeholder.
                    Drawable mDrawable = activity.getResources().getDrawable(
                            R.drawable.pic_loading_bg);
                    for (int i = 0; i < size; i++) {
                        String url = mList.get(i).getFileId();
                        DownloadManager.displayBitmap(mImageViewList.get(i), url,
                                "permanent", DownloadManager.PictureSize.THUM120X120,
                                mDrawable, mDrawable, null);
                        mImageViewList.get(i).setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * 是否在职员工
     */
    private boolean isEmployee = true;
    private LinearLayout leaderLayout;

    /**
     * Request code 0, handled by the second switch in onActivityResult, which reacts only to
     * RESULT_SET_REMARK.
     */
    public static final int REQUEST_CODE_BUTN = 0;
    /**
     * Public result codes 101 to 104; of these, only RESULT_SET_REMARK is checked in this class.
     */
    public static final int RESULT_MODIFY_REMARK = 101;
    public static final int RESULT_ADD_BLACK = 102;
    public static final int RESULT_DELETE_FRIEND = 103;
    public static final int RESULT_SET_REMARK = 104;
    private View mDynamicLayout;
    private String mPersonalPhoneNo;
    private int mSex;
    private String mSignature;
    private String mArea;
    private String mCardId;
    private String mName;
    private String mRemarkName;
    /**
     * 好友资料参数
     */
    private StaffBean friendItem;
    /**
     * Full jid from the FRIEND_JID extra; it is the key for the store lookups and the event
     * matches in this screen.
     */
    private String mFriendJid;

    /**
     * Derived from mFriendJid in init and handed to SessionActivity by the send-message button.
     */
    private String mSessionId;

    /***
     * 获取是否同事或者商城合作者
     */
    public boolean getIsColleague(String jid) {
        // The answer depends only on whether the app reports a successful login; the jid argument
        // does not change it.
        return SnApp.getApplication().isLoginOK();
    }


    /**
     * Runs two independent switches. The first acts only on RESULT_OK for this screen's own
     * request codes; the second acts on REQUEST_CODE_BUTN whatever the first did.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_EDIT_REMARK:
                    // Raises an app-wide flag that a remark was changed.
                    SnApp.setHasRemarkModified(true);
                    // Re-reads the contact from the store instead of using the returned intent, so
                    // the nick shown is the one the edit screen saved. A null nick leaves the old
                    // text in place.
                    friendItem = ContactUtils.getStaff(mFriendJid);
                    mRemarkName = friendItem.getNick();
                    if (mRemarkName != null) {
                        mTVRemarkName.setText(mRemarkName);
                    }
                    break;
                // A RESULT_OK from the delete screen means the contact was removed, so this
                // profile closes.
                case REQ_CODE_DELETE_PEOPLE:
                    finish();
                    break;
                default:
                    break;
            }
        }

        switch (requestCode) {
            case REQUEST_CODE_BUTN:
                switch (resultCode) {
                    case RESULT_SET_REMARK:
                        // Same re-read as the edit case, for a screen that answers with
                        // RESULT_SET_REMARK instead of RESULT_OK.
                        friendItem = ContactUtils.getStaff(mFriendJid);
                        mRemarkName = friendItem.getNick();

                        if (mRemarkName != null) {
                            mTVRemarkName.setText(mRemarkName);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }

    }

    /**
     * One Intent is built up front; only the moments-list and send-message cases use it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Opens the friend's moment list keyed by the node part of the jid, as parsed by
            // ProtocolUtils, together with the friend's name.
            case R.id.dynamic_image_list:
                String jid = ProtocolUtils.parseName(friendItem.getJid());
                intent.setClass(ContactStateFrdInforActivity.this, DynamicStateListActivity.class);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.DYNAMIC_LIST_JID", jid);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_NAME", friendItem.getName());
                startActivity(intent);
                break;
            // Each phone action builds a fresh ContactSomeOneListener per tap, with the number
            // read from the displayed text. That number is null when the field is empty.
            case R.id.call_company_phone:
                /**
                 * 拨打公司联系
                 */
                ContactSomeOneListener callCompanyListener = new ContactSomeOneListener(
                                Intent.ACTION_CALL, getPhoneNumber(COMPANY_PHONE));
                callCompanyListener.onClick(v);
                break;
            case R.id.message_company_phone:
                /**
                 * 给公司号码发信息
                 */
                ContactSomeOneListener messageCompanyListener = new ContactSomeOneListener(
                                Intent.ACTION_SENDTO, getPhoneNumber(COMPANY_PHONE));
                messageCompanyListener.onClick(v);
                break;
            // The personal cases pass COMPANY_PHONT, which getPhoneNumber maps to the personal
            // phone view.
            case R.id.call_personal_phone:
                /**
                 * 拨打私人电话号码
                 */
                ContactSomeOneListener callPsersonalListener = new ContactSomeOneListener(
                                Intent.ACTION_CALL, getPhoneNumber(COMPANY_PHONT));
                callPsersonalListener.onClick(v);
                break;
            case R.id.message_personal_phone:
                /**
                 * 给私人电话号码发短信
                 */
                ContactSomeOneListener messagePersonalListener = new ContactSomeOneListener(
                                Intent.ACTION_SENDTO, getPhoneNumber(COMPANY_PHONT));
                messagePersonalListener.onClick(v);
                break;
            // The session name prefers the remark and falls back to the display name when the
            // remark is null or empty.
            case R.id.sendMessage:
                intent.setClass(this, SessionActivity.class);
                if (!TextUtils.isEmpty(mRemarkName)) {
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", mRemarkName);
                } else {
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", mName);
                }
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mSessionId);
                intent.putExtra("com.mivaro.IM.extra.JID", mFriendJid);
                startActivity(intent);
                // This profile closes once the session opens, so back returns to the screen before
                // it.
                finish();
                break;
            // Voice call button; init hides it when Voip reports the feature off.
            case R.id.voipCall:
                Voip.dial(this, mFriendJid);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取电话号码
     */
    public String getPhoneNumber(int param) {
        // Reads the number from the text view on screen, not from friendItem, so it returns what
        // the screen shows. It returns null when friendItem is null, when param is neither
        // selector, or when the chosen view is empty. For example, param 201 with company text
        // 0123 gives 0123.
        String number = null;
        if (friendItem == null) {
            return null;
        }
        switch (param) {
            case COMPANY_PHONE:
                //公司号码
                String mCompanyPhoneText = mCompanyPhone.getText().toString();
                if (!TextUtils.isEmpty(mCompanyPhoneText)) {
                    number = mCompanyPhoneText;
                }
                break;
            case COMPANY_PHONT:
                //私人手机号码
                String mPersonalPhoneText = mPersonalPhone.getText().toString();
                if (!TextUtils.isEmpty(mPersonalPhoneText)) {
                    number = mPersonalPhoneText;
                }
                break;
        }
        return number;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_frid_info2);
        mFriendJid = getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID");
        // Created before the lookup, so the absent-contact path and the normal path launch the
        // same fetch.
        GetStrangerInfoRunnable strangerRunnable = new GetStrangerInfoRunnable(null, mFriendJid);
        friendItem = ContactUtils.getStaff(mFriendJid);
        // On this early path a toast is shown, the fetch is started and the screen finishes before
        // any receiver or subscriber is registered.
        if (friendItem == null) {
            Toast.makeText(ContactStateFrdInforActivity.this, R.string.no_such_friend, Toast.LENGTH_SHORT).show();
            ThreadPoolManager.execute(strangerRunnable);
            finish();
            return;
        }
        // Employee status 0 counts as employed. Any other value skips the work-field fill below
        // and cuts the overflow menu down to delete and cancel.
        isEmployee = friendItem.getEmployeeStatus() == 0;
        init();
        /**
         *  若为同事，那么就刷新资料
         */
        if (getIsColleague(mFriendJid) && isEmployee) {
            // Must run after init, because init binds the department, leader and company phone
            // views that this method writes.
            initCompayInformation();
        }
        // Listens for the function-list refresh, so the moments row can be shown or hidden when
        // feature flags change.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.snmessenger.intent.action.GET_FUNCTION_LIST");
        registerReceiver(mMyReceiver, intentFilter);

        // A separate subscriber object is registered instead of the activity; ThreadMode.MAIN
        // makes its methods run on the main thread.
        mEventbusHandler = new EventbusHandler();
        EventBus.getDefault().register(mEventbusHandler);
        // Started here too on the normal path, so stranger info is fetched even for contacts
        // already in the store.
        ThreadPoolManager.execute(strangerRunnable);

        // Moment pictures are requested only when WEIBO_MOMENT is on at creation; the receiver
        // later toggles the row but starts no fetch.
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            syncDynamicStatePicInfo();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 只有在 onCreate 中完成注册后才需要注销
        if (mEventbusHandler != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which is why the early-finish path must skip this.
            unregisterReceiver(mMyReceiver);

            EventBus.getDefault().unregister(mEventbusHandler);
        }
    }


    /**
     * Fills the work fields from friendItem. onCreate calls it only for logged-in employees, so
     * for others these views keep their layout defaults until resetWidigets runs.
     */
    private void initCompayInformation() {
        // The leader row opens the leader's profile only when a leader jid is known; with an empty
        // jid the tap does nothing.
        leaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(leaderJid)) {
                    Jumper.jump2UserInfoActivity(ContactStateFrdInforActivity.this, leaderJid);
                }
            }
        });
        if (friendItem != null) {
            department.setText(friendItem.getDepartment());
            mTVJobTitle.setText(friendItem.getJob());
            leaderJid = friendItem.getLeaderJid();
            leaderName = friendItem.getLeaderName();
            leader.setText(leaderName);
            String phone = friendItem.getBusinessTelephone();
            mCompanyPhone.setText(phone);
            // The company call and message buttons are hidden when there is no company number.
            mCompanyPhoneOprationLayout.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            mTVExtensionNumber.setText(friendItem.getExtensionPhone());
            mTVemail.setText(friendItem.getEmail());
            mTVCardId.setText(friendItem.getEmployeeCode());
            String worksplace = friendItem.getOffice();
            // An empty or null office shows as an empty string; any other value has surrounding
            // whitespace trimmed.
            mTVPosition.setText(TextUtils.isEmpty(worksplace) ? "" : worksplace.trim());
            mTVName.setText(patchForDisplayName(friendItem.getName(), friendItem));
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Binds the views and listeners and fills the personal fields. It needs friendItem to be
        // non-null, which onCreate checks first. The work-field views are looked up last, so
        // nothing earlier in this method may use them.
        copyNameAndJobNo = (LinearLayout) findViewById(R.id.linearlayout1);
        copySignature = (LinearLayout) findViewById(R.id.linearLayout2_tableRow2);
        copyDepartment = (LinearLayout) findViewById(R.id.linearLayout3_tableRow1);
        copyTel = (LinearLayout) findViewById(R.id.linearLayout3_tableRow3);
        copyExtensionNo = (LinearLayout) findViewById(R.id.linearLayout3_tableRow4);
        copyEmail = (LinearLayout) findViewById(R.id.linearLayout3_tableRow5);
        copyLocation = (LinearLayout) findViewById(R.id.linearLayout3_tableRow6);
        // Each copy row sends its long press to onLongClick.
        copyNameAndJobNo.setOnLongClickListener(this);
        copySignature.setOnLongClickListener(this);
        copyDepartment.setOnLongClickListener(this);
        copyTel.setOnLongClickListener(this);
        copyExtensionNo.setOnLongClickListener(this);
        copyEmail.setOnLongClickListener(this);
        copyLocation.setOnLongClickListener(this);
        mCompanyPhoneOprationLayout = (LinearLayout) this.findViewById(R.id.companyPhoneOperationLayout);
        mPersonalPhoneOprationLayout = (LinearLayout) this.findViewById(R.id.personalPhoneOperationLayout);
        // Overflow button; its menu depends on isEmployee as read at tap time.
        IconText extendsive = (IconText) this.findViewById(R.id.extendsive_butn);
        extendsive.setOnClickListener(new OnClickListener() {
            // Never assigned after this null initializer, so the delete screen gets a null FROM
            // extra.
            String fromActivity = null;

            @Override
            public void onClick(View v) {

                // Employees get rename, delete, export and cancel; other contacts get only delete
                // and cancel.
                if (isEmployee) {
                    IMMenu menu = new IMMenu(v.getContext());
                    menu.addChild(IMMenu.ChildStyle.UP, R.string.modifyname,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent mIntent = new Intent();
                                            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_ACTIVITY ", "FriendsInfo");
                                            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.NAME", mTVRemarkName.getText().toString());
                                            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", mFriendJid);
                                            mIntent.setClass(ContactStateFrdInforActivity.this,
                                                            EditNameActivity.class);
                                            // The result comes back under REQ_CODE_EDIT_REMARK,
                                            // where the new nick is re-read from the store.
                                            startActivityForResult(mIntent, REQ_CODE_EDIT_REMARK);
                                        }
                                    });
                    menu.addChild(IMMenu.ChildStyle.MID,
                                    ContactStateFrdInforActivity.this.getResources().getColor(
                                                    R.color.text_red), R.string.delete_frid,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent mIntent = new Intent();
                                            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", mFriendJid);
                                            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", fromActivity);
                                            mIntent.setClass(ContactStateFrdInforActivity.this,
                                                            DeleteFridActivity.class);
                                            // A RESULT_OK answer closes this profile in
                                            // onActivityResult.
                                            startActivityForResult(mIntent,
                                                            REQ_CODE_DELETE_PEOPLE);
                                        }
                                    });
                    menu.addChild(IMMenu.ChildStyle.DOWN, R.string.export_to_mobile,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = LoginUtils
                                                            .friendItem2ContactsIntent(friendItem);
                                            // Any exception from starting the export intent, such
                                            // as no activity to handle it, is caught and ignored,
                                            // so the tap then shows nothing.
                                            try {
                                                startActivity(intent);
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                    menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                    menu.show();
                } else {
                    IMMenu menu = new IMMenu(v.getContext());
                    menu.addChild(IMMenu.ChildStyle.ALONE, R.string.delete_frid,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent mIntent = new Intent();
                                            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", mFriendJid);
                                            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", fromActivity);
                                            mIntent.setClass(ContactStateFrdInforActivity.this,
                                                            DeleteFridActivity.class);
                                            startActivityForResult(mIntent,
                                                            REQ_CODE_DELETE_PEOPLE);
                                        }
                                    });
                    menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                    menu.show();
                }
            }
        });
        /** 设置头像的事件 **/
        mTVMemberIcon = (CircleView) this.findViewById(R.id.user_header);
        // Without a mounted SD card the default portrait is set first; the portrait step further
        // down sets the image again in every case.
        if (!FileUtil.isSDCARDMounted()) {
            mTVMemberIcon.setImageResource(R.drawable.portrait_default);
        }
        mTVMemberIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The viewer gets remotePath, or the default user photo URL when it is empty.
                // remotePath is read at tap time, so a value set later by resetWidigets applies.
                String photo = remotePath;
                if (TextUtils.isEmpty(remotePath)) {
                    photo = StaticPhotos.getDefaultUserPhotoUrl();
                }
                intent.setClass(ContactStateFrdInforActivity.this, PicViewActivity.class);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.PHOTO_URI", photo);
                startActivity(intent);
            }
        });
        IconText callPersonalPhone = (IconText) this.findViewById(R.id.call_personal_phone);
        IconText callCompanyPhone = (IconText) this.findViewById(R.id.call_company_phone);
        IconText messageCompanyPhone = (IconText) this.findViewById(R.id.message_company_phone);
        IconText messagePersonalPhone = (IconText) this
                .findViewById(R.id.message_personal_phone);
        callPersonalPhone.setOnClickListener(this);
        callCompanyPhone.setOnClickListener(this);
        messageCompanyPhone.setOnClickListener(this);
        messagePersonalPhone.setOnClickListener(this);
        mTVName = (TextView) this.findViewById(R.id.nick_name);
        mTVRemarkName = (TextView) this.findViewById(R.id.beizhuname);
        mTVCardId = (TextView) this.findViewById(R.id.suning_id);
        mTVSex = (IconText) this.findViewById(R.id.sex);
        mTVArea = (TextView) this.findViewById(R.id.area);
        mPersonalPhone = (TextView) this.findViewById(R.id.personal_phone_no);
        mTVSignature = (TextView) this.findViewById(R.id.signature);
        final View sendMessage = this.findViewById(R.id.sendMessage);
        sendMessage.setOnClickListener(this);
        final View voipCall = this.findViewById(R.id.voipCall);
        voipCall.setOnClickListener(this);
        // Voice call shows only when Voip reports the feature enabled.
        voipCall.setVisibility(Voip.isFunctionEnabled() ? View.VISIBLE : View.GONE);
        View getLocation = this.findViewById(R.id.get_location_in_ost);
        // Dismissed staff get no organization link.
        if (friendItem.isDismissed()) {
            getLocation.setVisibility(View.GONE);
        }
        getLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the organization view needs a logged-in session; otherwise a centered
                // toast asks the user to log in.
                if (SnApp.getApplication().isLoginOK()) {
                    Jumper.jump2OrganizationActivity(v.getContext(), "EMP", friendItem.getJid());
                } else {
                    Toast toast = Toast.makeText(SnApp.getAppContext(), R.string.you_need_login, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        IconText back = (IconText) this.findViewById(R.id.back);
        back.setOnClickListener(this);

        // The moments row follows the WEIBO_MOMENT flag now, and again each time the function-list
        // broadcast arrives.
        mDynamicLayout = this.findViewById(R.id.linearLayout2_tableRow4);
        View imageList = mDynamicLayout.findViewById(R.id.dynamic_image_list);
        imageList.setOnClickListener(this);
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            mDynamicLayout.setVisibility(View.VISIBLE);
        } else {
            mDynamicLayout.setVisibility(View.GONE);
        }


        // Used only by the send-message button.
        mSessionId = ProtocolUtils.getSessionIdByJid(mFriendJid);

        // 保存名片ID
        mCardId = friendItem.getEmployeeCode();
        mTVCardId.setText(mCardId);

        LogX.d(TAG, "mCardId" + mCardId);
        // 设置用户备注
        mRemarkName = friendItem.getNick();
        mTVRemarkName.setText(mRemarkName);

        // 设置用户昵称
        mName = patchForDisplayName(friendItem.getName(), friendItem);
        // A name that is empty or the text null falls back to the nick, then to an empty string,
        // through patchForDisplayName.
        mTVName.setText(mName);

        mArea = friendItem.getArea();
        // Area and personal phone are written only when non-null, so a null leaves the layout text
        // unchanged.
        if (mArea != null) {
            mTVArea.setText(mArea);
        }

        mPersonalPhoneNo = friendItem.getPersonalPhone();
        if (mPersonalPhoneNo != null) {
            mPersonalPhone.setText(mPersonalPhoneNo);
        }
        // The personal call and message buttons are hidden when the number is null or empty.
        mPersonalPhoneOprationLayout.setVisibility(TextUtils.isEmpty(mPersonalPhoneNo) ? View.GONE : View.VISIBLE);

        mSignature = friendItem.getSignature();
        mTVSignature.setText(mSignature);
        mSex = friendItem.getSex();
        // Sex code 1 shows the male glyph and 2 the female glyph. Any other value hides the icon
        // but keeps its space, since INVISIBLE, unlike GONE, still takes layout room.
        if (mSex == 1) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_male);
            mTVSex.setTextColor(ContactStateFrdInforActivity.this.getResources().getColor(
                            R.color.male_icon_color));
        } else if (mSex == 2) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_female);
            mTVSex.setTextColor(ContactStateFrdInforActivity.this.getResources().getColor(
                            R.color.female_icon_color));
        } else {
            mTVSex.setVisibility(View.INVISIBLE);
        }
        // A portrait id is loaded as a thumbnail, with the default portrait as both the loading
        // and the failure image; with no id the default is shown directly.
        remotePath = friendItem.getPortraitId();
        if (!TextUtils.isEmpty(remotePath)) {
            Drawable failDrawable = this.getResources().getDrawable(
                            R.drawable.portrait_default);
            Drawable loadingDrawable = this.getResources().getDrawable(
                            R.drawable.portrait_default);

            DownloadManager.displayPortrait(mTVMemberIcon,
                            remotePath, "permanent",
                            DownloadManager.PictureSize.THUM120X120, loadingDrawable, failDrawable,
                            null);
        } else {
            mTVMemberIcon.setImageResource(R.drawable.portrait_default);
        }
        // The contact whose node equals SpecialContacts.BEAN_JID_NODE gets no overflow menu, so it
        // cannot be renamed, deleted or exported from here.
        if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE,
                        ProtocolUtils.parseName(mFriendJid))) {
            extendsive.setVisibility(View.GONE);
        }
        // 初始化动态中图片
        mDynamicStateImageView1 = (ImageView) findViewById(R.id.image1);
        // The slots are bound here, before onCreate starts the picture fetch that fills them.
        mDynamicStateImageView2 = (ImageView) findViewById(R.id.image2);
        mDynamicStateImageView3 = (ImageView) findViewById(R.id.image3);
        mDynamicStateImageView4 = (ImageView) findViewById(R.id.image4);

        // Work views are bound last. initCompayInformation and resetWidigets write to them, so
        // both must run after init.
        department = (TextView) this.findViewById(R.id.department);
        mTVJobTitle = (TextView) this.findViewById(R.id.job_title);
        leader = (TextView) this.findViewById(R.id.leader_name);
        leaderLayout = (LinearLayout) this.findViewById(R.id.linearLayout3_tableRow7);
        mCompanyPhone = (TextView) this.findViewById(R.id.company_phone_no);
        mTVExtensionNumber = (TextView) this.findViewById(R.id.extensionnumber);
        mTVemail = (TextView) this.findViewById(R.id.email);
        mTVPosition = (TextView) this.findViewById(R.id.workplace);

    }

    /**
     * Repaints the screen from a contact re-read after a contact event; a null contact only logs a
     * warning and leaves the screen as it is. Unlike onCreate, it writes the work fields whatever
     * the employee status and login state.
     */
    private void resetWidigets(StaffBean friendItem) {
        if (friendItem == null) {
            LogX.w(TAG, "frienditem is null!");
            return;
        }
        mRemarkName = friendItem.getNick();
        mCardId = friendItem.getEmployeeCode();
        mName = friendItem.getName();
        mSignature = friendItem.getSignature();
        mSex = friendItem.getSex();
        mArea = friendItem.getArea();
        mPersonalPhoneNo = friendItem.getPersonalPhone();
        remotePath = friendItem.getPortraitId();
        // The text null counts as no name here, and the remark is shown instead. The
        // patchForDisplayName call at the end sets the name view again, so its result is what
        // stays on screen.
        if (!TextUtils.isEmpty(mName) && !TextUtils.equals(mName,"null")) {
            mTVName.setText(mName);
        } else {
            mTVName.setText(mRemarkName);
        }
        mTVRemarkName.setText(mRemarkName);
        if (!TextUtils.isEmpty(mCardId)) {
            mTVCardId.setText(mCardId);
        }
        // Unlike init, area and personal phone are written even when null, which leaves those
        // views empty.
        mTVArea.setText(mArea);
        mPersonalPhone.setText(mPersonalPhoneNo);
        mPersonalPhoneOprationLayout.setVisibility(TextUtils.isEmpty(mPersonalPhoneNo) ? View.GONE : View.VISIBLE);
        mTVSignature.setText(mSignature);
        if (mSex == 1) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_male);
            mTVSex.setTextColor(ContactStateFrdInforActivity.this.getResources().getColor(
                            R.color.male_icon_color));
        } else if (mSex == 2) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_female);
            mTVSex.setTextColor(ContactStateFrdInforActivity.this.getResources().getColor(
                            R.color.female_icon_color));
        } else {
            mTVSex.setVisibility(View.INVISIBLE);
        }
        if (!FileUtil.isSDCARDMounted()) {
            mTVMemberIcon.setImageResource(R.drawable.portrait_default);
        }
        // The portrait click listener is installed again and reads remotePath at tap time, so it
        // opens the new value set above. The portrait image itself is not reloaded here.
        mTVMemberIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String photo = remotePath;
                if (TextUtils.isEmpty(remotePath)) {
                    photo = StaticPhotos.getDefaultUserPhotoUrl();
                }
                intent.setClass(ContactStateFrdInforActivity.this, PicViewActivity.class);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.PHOTO_URI", photo);
                startActivity(intent);
            }
        });
        // Like init, this check compares only the parsed node of the jid.
        if (TextUtils.equals(ProtocolUtils.parseName(friendItem.getJid()), SpecialContacts.BEAN_JID_NODE)) {
            // Replaces whatever image the portrait view holds with a bundled drawable for this
            // special contact.
            mTVMemberIcon.setImageResource(R.drawable.portrait_douya);
        }


        // Work fields are written here for every contact, employee or not, with no login check.
        department.setText(friendItem.getDepartment());
        mTVJobTitle.setText(friendItem.getJob());
        leaderJid = friendItem.getLeaderJid();
        leaderName = friendItem.getLeaderName();
        leader.setText(leaderName);
        String phone = friendItem.getBusinessTelephone();
        mCompanyPhone.setText(phone);
        mCompanyPhoneOprationLayout.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        mTVExtensionNumber.setText(friendItem.getExtensionPhone());
        mTVemail.setText(friendItem.getEmail());
        mTVCardId.setText(friendItem.getEmployeeCode());
        String worksplace = friendItem.getOffice();
        mTVPosition.setText(TextUtils.isEmpty(worksplace) ? "" : worksplace.trim());
        mTVName.setText(patchForDisplayName(friendItem.getName(), friendItem));
    }

    /**
     * Returns name unless it is null, empty, or the text null or NULL; in that case it tries the
     * nick under the same test, and returns an empty string if that fails too. Example: name NULL
     * with nick Ann gives Ann, and a null name with an empty nick gives an empty string. Other
     * casings such as Null pass through unchanged.
     */
    private String patchForDisplayName(String name, StaffBean friendItem) {
        if (TextUtils.isEmpty(name) || TextUtils.equals("null", name)
                        || TextUtils.equals("NULL", name)) {
            name = friendItem.getNick();
        }
        if (TextUtils.isEmpty(name) || TextUtils.equals("null", name)
                        || TextUtils.equals("NULL", name)) {
            name = "";
        }
        return name;
    }

    /**
     * 同步好友动态图片集列表
     */
    private void syncDynamicStatePicInfo() {
        // Runs on the thread pool and reports back through mDownPictureHandler, which fills the
        // thumbnail slots.
        GetDynamicStatePicInfosRunnable picInfoRunnable = new GetDynamicStatePicInfosRunnable(
                        mDownPictureHandler, mFriendJid, false);
        ThreadPoolManager.execute(picInfoRunnable);
    }

    /**
     * Re-reads the WEIBO_MOMENT flag on each function-list broadcast to show or hide the moments
     * row. It is registered without a handler, so onReceive runs on the main thread and may touch
     * views.
     */
    private BroadcastReceiver mMyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivaro.snmessenger.intent.action.GET_FUNCTION_LIST".equals(action)) {
                if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
                    mDynamicLayout.setVisibility(View.VISIBLE);
                } else {
                    mDynamicLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Picks the text behind the pressed row, then builds a one-item copy popup. The copy action
     * reads copyContent when tapped, not when built. Returns false, so the long press is not
     * reported as consumed.
     */
    @Override
    public boolean onLongClick(View view) {

        switch (view.getId()) {
            case R.id.linearlayout1:
                // Name and card id are copied together with one space between them; for example,
                // Ann and 1001 give Ann 1001.
                copyContent = mTVName.getText().toString() + " "
                        + mTVCardId.getText().toString();
                break;
            case R.id.linearLayout2_tableRow2:
                copyContent = mTVSignature.getText().toString();
                break;
            case R.id.linearLayout3_tableRow1:
                copyContent = department.getText().toString();
                break;
            case R.id.linearLayout3_tableRow3:
                copyContent = mCompanyPhone.getText().toString();
                break;
            case R.id.linearLayout3_tableRow4:
                copyContent = mTVExtensionNumber.getText().toString();
                break;
            case R.id.linearLayout3_tableRow5:
                copyContent = mTVemail.getText().toString();
                break;
            case R.id.linearLayout3_tableRow6:
                // The location row copies the workplace text.
                copyContent = mTVPosition.getText().toString();
                break;
            default:
                break;
        }
        longClickCopyMenu = new LongClickPopUpMenu(
                this, view);
        longClickCopyMenu.addMenuItem(R.string.ttf_copy,
                R.string.copy_text, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnApp.copyToClipboard(copyContent);
                        Toast.makeText(ContactStateFrdInforActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                        longClickCopyMenu.dismissMenu();
                    }
                });
        // Empty or null text still builds the popup but never shows it.
        if (copyContent != null && !copyContent.equals("")) {
            longClickCopyMenu.showPopMenu();
        }
        return false;
    }


    /**
     * Inner class used only as the EventBus subscriber, so it can read mFriendJid and call
     * resetWidigets on this activity. Each handler compares full jids with mFriendJid and ignores
     * other contacts.
     */
    private class EventbusHandler {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveContactEvent(ContactEvents.RemoveContactEvent event) {
            String jid = event.getStaff().getJid();
            if (TextUtils.equals(jid, mFriendJid)) {
                // Even on removal the contact is re-read from the store; resetWidigets returns
                // early when the result is null.
                StaffBean staff = ContactUtils.getStaff(mFriendJid);
                resetWidigets(staff);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateContactEvent(ContactEvents.AddOrUpdateContactEvent event) {
            String jid = event.getStaff().getJid();
            if (TextUtils.equals(jid, mFriendJid)) {
                StaffBean staff = ContactUtils.getStaff(mFriendJid);
                resetWidigets(staff);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            String jid = event.getStaff().getJid();
            if (TextUtils.equals(jid, mFriendJid)) {
                StaffBean staff;
                // An UpdateStaffEvent already carries the full staff, so it is used directly;
                // other small-staff updates re-read the store.
                if (event instanceof ContactEvents.UpdateStaffEvent) {
                    staff = ((ContactEvents.UpdateStaffEvent) event).getStaff();
                } else {
                    staff = ContactUtils.getStaff(mFriendJid);
                }
                resetWidigets(staff);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            List<SmallStaffBean> staffs = event.getStaffs();

            for (SmallStaffBean staff : staffs) {
                String jid = staff.getJid();
                if (TextUtils.equals(jid, mFriendJid)) {
                    StaffBean staffBean = ContactUtils.getStaff(mFriendJid);
                    resetWidigets(staffBean);
                    // The first matching entry causes one repaint and ends the loop, so repeats of
                    // the jid in one batch do no extra work.
                    break;
                }
            }

        }

    }
}
