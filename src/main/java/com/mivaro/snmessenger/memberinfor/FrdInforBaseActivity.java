/*
 * Shows a colleague's profile screen and serves as the base for concrete profile activities.
 * onCreate reads the friend JID from the launching intent, looks up the cached StaffBean and, if
 * one exists, fills the personal and company fields from it. It then always starts a background
 * detail fetch whose reply arrives on mHandler and repaints everything through resetWidigets. When
 * the WEIBO_MOMENT feature is enabled it also fetches dynamic-state pictures into four thumbnail
 * views through mDownPictureHandler. Subclasses supply the buttons and the reaction to returned
 * results through the abstract hooks, while long-pressing a field row offers to copy its text.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddFriendRunnable;
import com.mivaro.snmessenger.businessunit.GetDynamicStatePicInfosRunnable;
import com.mivaro.snmessenger.businessunit.GetPersonDetailRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.functionmanager.FunctionManager;
import com.mivaro.snmessenger.session.PicViewActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.StaticPhotos;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <div class="zh"><br>
 * <p/>
 * 显示人员信息的公共页面基类。
 * </p>
 * <p>实现功能:</p>
 * <p/>
 * -----1.显示人员信息。</p>
 * <p>-----2.显示个人详细信息界面。</p> </div>
 * <div class="en"></div>
 */
public abstract class FrdInforBaseActivity extends SNBaseActivity implements OnLongClickListener {
    /**
     * Uses the base class's simple name, so every subclass logs under the same tag.
     */
    protected final String TAG = FrdInforBaseActivity.class.getSimpleName();

    public static final int BUTN_FIRST_RESULT = 1001;
    public static final int BUTN_SEOND_RESULT = 1002;
    public static final int BUTN_THIRD_RESULT = 1003;
    public static final int BUTN_CANCLE = 1004;

    public static final int EXTRA_ACTIVITY_SEARCHFRD = 2;
    public static final int EXTRA_ACTIVITY_STRANGERINFOR = 3;

    public final static String EXTRA_STRANGER_EMAIL = "extra.email";
    public final static String EXTRA_STRANGER_EXTENSION = "extra.extension";

    protected String mAccountName;
    protected String mSuningId;
    protected String mRemarkName;
    protected String mName;
    protected String mRemotePath;
    protected String mArea;
    protected String mOtherPhone;
    protected String mExtension;
    protected String mSignature;
    protected int mSex;
    protected int mUid;

    /**
     * Cached staff record for the shown JID; null when the contact store has nothing, in which
     * case the screen stays empty until the background fetch replies, and addFriend refuses to
     * run.
     */
    protected StaffBean mFriendItem = null;
    /**
     * Starts as the intent extra and is overwritten by refreshCompanyInfo with the bean's own JID;
     * the voice call, location and session launches read it at click time.
     */
    protected String mFridJid;
    protected BitmapDrawable mBitmapDrawable;
    /**
     * Filled by refreshCompanyInfo and read by the leader row's click handler; while it is empty,
     * taps on that row do nothing.
     */
    protected String leaderJid;
    protected String leaderName;

    protected String mFromActivity;

    protected Intent mIntent = null;

    protected TextView mTVName;
    protected TextView mTVRemarkName;
    protected TextView mTVCardID;
    protected IconText mTVSex;
    protected TextView mTVArea;
    protected TextView mTVOtherPhone;
    protected TextView mTVSignature;
    protected CircleView mMembericon;
    protected TextView email;
    protected TextView extensionNumber;
    protected TextView workPlace;
    protected TextView mMobile;
    protected IconText extendsive;
    protected TextView department;
    protected TextView jobtitle;
    protected TextView leader;
    protected LinearLayout leaderLayot;
    private LinearLayout mCompanyPhoneOprationLayout;
    private LinearLayout mPersonalPhoneOprationLayout;

    private View mDynamicLayout;
    protected ImageView mDynamicStateImageView1;
    protected ImageView mDynamicStateImageView2;
    protected ImageView mDynamicStateImageView3;
    protected ImageView mDynamicStateImageView4;

    private LinearLayout copyNameAndJobNo;
    private LinearLayout copySignature;
    private LinearLayout copyDepartment;
    private LinearLayout copyTel;
    private LinearLayout copyExtensionNo;
    private LinearLayout copyEmail;
    private LinearLayout copyLocation;
    private LongClickPopUpMenu longClickCopyMenu;

    /**
     * Text picked by the latest long press, kept as a field because the copy menu's click handler
     * reads it later, when the item is tapped.
     */
    private String copyContent = "";

    protected boolean isNeedInvite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_frid_info2);
        // Must run before the widget setup and cache fill below, because they depend on mFridJid
        // and mFriendItem; the click handlers built afterwards read mFridJid when clicked, not
        // when created.
        getIntentInfor();
        initCompayInformation();
        initWidgets();

        // The expand button's listener only forwards to the subclass hook onExpandButonClicked.
        extendsive = (IconText) findViewById(R.id.extendsive_butn);
        extendsive.setOnClickListener(onExpandButnListener);
        // initVariables must precede setWidgets because setWidgets reads the m* fields it fills;
        // setButton runs after the text views are populated.
        if (null != mFriendItem) {
            initVariables(mFriendItem);
            setWidgets(mFriendItem);
            setButton();
            refreshCompanyInfo(mFriendItem);
        }
        // The detail fetch runs even on a cache hit, so the cached values are replaced once
        // ActivityHandler2 receives the fresher bean.
        GetPersonDetailRunnable runnable = new GetPersonDetailRunnable(mHandler, mFridJid);
        ThreadPoolManager.execute(runnable);

        // Uses the same feature switch that initWidgets uses to show or hide the picture row.
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            syncDynamicStatePicInfo();
        }
    }

    /**
     * Helper for subclasses; it only delegates to ProtocolUtils.isMyJid.
     */
    protected boolean isMyself(String jid) {
        return ProtocolUtils.isMyJid(jid);
    }


    /**
     * Repeats the onCreate fill sequence for a newly fetched bean, except that setButton runs last
     * here; it is called on the UI thread from ActivityHandler2.
     */
    protected void resetWidigets(StaffBean item) {
        initVariables(item);
        setWidgets(item);
        refreshCompanyInfo(item);
        setButton();
    }

    /**
     * Copies the company fields into the views and also refreshes mFridJid, leaderName and
     * leaderJid, which the click handlers use later; a null bean changes nothing.
     */
    private void refreshCompanyInfo(StaffBean frdItem) {
        if (frdItem != null) {
            department.setText(frdItem.getDepartment());
            jobtitle.setText(frdItem.getJob());
            leader.setText(frdItem.getLeaderName());
            mFridJid = frdItem.getJid();
            leaderName = frdItem.getLeaderName();
            leaderJid = frdItem.getLeaderJid();
            String mobile = getMobile(frdItem.getBusinessTelephone());
            this.mMobile.setText(mobile);
            // The company call and message buttons are hidden when no number survives filtering in
            // getMobiles.
            mCompanyPhoneOprationLayout.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);

            // The extension is overwritten only when the new record has one, so an earlier value
            // stays on screen when a later record has none.
            if (!TextUtils.isEmpty(frdItem.getExtensionPhone())) {
                extensionNumber.setText(frdItem.getExtensionPhone());
            }
            email.setText(frdItem.getEmail());
            workPlace.setText(frdItem.getOffice());
            leader.setText(leaderName);
        }
    }

    /**
     * Turns the raw business phone string into display text: no numbers gives "", one number gives
     * that number, and several are joined with CRLF. For example, "010-1234 5678" becomes the two
     * entries "0101234" and "5678" and is shown as "0101234\r\n5678"; the call buttons later keep
     * only "0101234".
     */
    private String getMobile(final String businessTelephone) {
        String strMobile = "";
        List<String> phoneFilters = getMobiles(businessTelephone);
        if (phoneFilters.isEmpty()) {
            strMobile = "";
        } else if (phoneFilters.size() == 1) {
            strMobile = phoneFilters.get(0);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String moblie : phoneFilters) {
                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(moblie);
            }
            strMobile = sb.toString();
        }
        return strMobile;
    }

    /**
     * Splits on any single space, tab, CR or LF, strips dashes and trims each piece. Runs of
     * separators yield empty pieces, which are skipped, and repeats are dropped while first-seen
     * order is kept, so "123 1-23" gives just ["123"]. A null or empty input gives an empty list.
     */
    private List<String> getMobiles(final String businessTelephone) {
        List<String> phoneFilters = new Vector<String>();
        if (!TextUtils.isEmpty(businessTelephone)) {
            String phone = businessTelephone;
            // The regex matches one separator at a time, so "a  b" produces an empty middle piece
            // that the emptiness check below discards.
            String[] phones = phone.split(" |\t|\r|\n");
            for (int i = 0; i < phones.length; i++) {
                String filterStr = phones[i].replace("-", "").trim();
                if (!TextUtils.isEmpty(filterStr) && !phoneFilters.contains(filterStr)) {
                    phoneFilters.add(filterStr);
                }
            }
        }
        return phoneFilters;
    }

    /**
     * Stores the launching intent in mIntent, which the header click handler later reuses to open
     * the picture viewer.
     */
    protected void getIntentInfor() {
        mIntent = getIntent();
        mFridJid = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID");
        mFriendItem = ContactUtils.getStaff(mFridJid);
    }

    /**
     * Copies the bean's personal fields into the m* fields that setWidgets reads. mSuningId is
     * logged but not assigned here, and mBitmapDrawable is cleared on each call.
     */
    protected void initVariables(StaffBean frdItem) {
        if (null == frdItem) {
            LogX.w(TAG, "frienditem is null!");
        } else {
            mRemarkName = frdItem.getNick();
            mAccountName = frdItem.getEmployeeCode();
            mName = frdItem.getName();
            mArea = frdItem.getArea();
            mOtherPhone = frdItem.getPersonalPhone();
            mSignature = frdItem.getSignature();
            mSex = frdItem.getSex();
            mRemotePath = frdItem.getPortraitId();
            // Cleared so a drawable from a previously shown record does not carry over.
            mBitmapDrawable = null;

            String format = "initVariables() ---- mName=%s, mRemarkName=%s, mSuningId=%s, mSignature=%s, mSex=%s, mRemotePath=%s";
            String string = String.format(format, mName, mRemarkName, mSuningId, mSignature, mSex, mRemotePath);
            LogX.i(TAG, string);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onGetActivityResult();
    }

    protected abstract void onGetActivityResult();

    /**
     * Opens the chat with this contact, deriving the session id from mFridJid, and finishes this
     * screen so it is not left beneath the chat on the back stack.
     */
    protected void toSessionActivity(Context context, String sessionName) {

        String sessionId = ProtocolUtils.getSessionIdByJid(mFridJid);
        Intent intent = new Intent();
        intent.setClass(context, SessionActivity.class);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", sessionName);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
        intent.putExtra("com.mivaro.IM.extra.JID", mFridJid);
        startActivity(intent);
        finish();
    }

    /**
     * Adding is sent to the thread pool with a fresh AddFrdHandler for the reply. When no bean is
     * loaded, only a failure toast is shown, using the application context.
     */
    protected void addFriend(Context context) {
        if (null == mFriendItem) {
            LogX.w(TAG, "addFriend failed because mFriendItem is null.");
            Toast.makeText(SnApp.getAppContext(), R.string.add_contact_failed, Toast.LENGTH_SHORT).show();
        } else {
            AddFriendRunnable runnable = new AddFriendRunnable(new AddFrdHandler(), mFriendItem.getJid(), mFriendItem.getName());
            ThreadPoolManager.execute(runnable);
        }
    }

    private final OnClickListener onBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FrdInforBaseActivity.this.finish();
        }
    };
    private final OnClickListener onBtnFirstClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBtnFirstClicked();
        }
    };

    /**
     * Passes the JID reduced by ProtocolUtils.parseName along with the display name to the
     * dynamic-state list; it does nothing until a bean with a JID is loaded.
     */
    private final OnClickListener onBtnToFrdCircleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFriendItem != null && mFriendItem.getJid() != null) {
                String jid = ProtocolUtils.parseName(mFriendItem.getJid());
                Intent intent = new Intent(FrdInforBaseActivity.this, DynamicStateListActivity.class);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.DYNAMIC_LIST_JID", jid);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_NAME", mFriendItem.getName());
                startActivity(intent);
            }
        }
    };

    private final OnClickListener onExpandButnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onExpandButonClicked();
        }
    };
    @SuppressWarnings("deprecation")
    private final OnClickListener onHeaderIconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogX.d(TAG, "head_pic clicked!");
            String photoUri = mRemotePath;

            if (TextUtils.isEmpty(photoUri)) {
                photoUri = StaticPhotos.getDefaultUserPhotoUrl();
            }
            mIntent.setClass(FrdInforBaseActivity.this, PicViewActivity.class);
            mIntent.putExtra("com.mivaro.snmessenger.intent.extra.PHOTO_URI", photoUri);
            startActivity(mIntent);
        }
    };

    protected abstract void onExpandButonClicked();

    protected abstract void onBtnFirstClicked();

    protected abstract void setButton();

    /**
     * Finds the company-section views and wires the leader row and the four phone buttons; the
     * phone buttons read the text currently displayed, not the bean.
     */
    private void initCompayInformation() {
        department = (TextView) this.findViewById(R.id.department);
        jobtitle = (TextView) this.findViewById(R.id.job_title);
        leader = (TextView) this.findViewById(R.id.leader_name);
        leaderLayot = (LinearLayout) this.findViewById(R.id.linearLayout3_tableRow7);
        leaderLayot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(leaderJid)) {
                    Jumper.jump2UserInfoActivity(FrdInforBaseActivity.this, leaderJid);
                }
            }
        });
        mMobile = (TextView) this.findViewById(R.id.company_phone_no);
        mCompanyPhoneOprationLayout = (LinearLayout) this.findViewById(R.id.companyPhoneOperationLayout);
        mPersonalPhoneOprationLayout = (LinearLayout) this.findViewById(R.id.personalPhoneOperationLayout);
        extensionNumber = (TextView) this.findViewById(R.id.extensionnumber);
        email = (TextView) this.findViewById(R.id.email);
        workPlace = (TextView) this.findViewById(R.id.workplace);

        // Builds a ContactSomeOneListener with the call action and the shown personal number, and
        // fires it at once; an empty number does nothing.
        IconText callOtherPhone = (IconText) findViewById(R.id.call_personal_phone);
        callOtherPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = mTVOtherPhone.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    new ContactSomeOneListener(Intent.ACTION_CALL, temp).onClick(v);
                }
            }
        });

        // Same as the personal call button, but with the SENDTO action for a message.
        IconText messageOtherPhone = (IconText) findViewById(R.id.message_personal_phone);
        messageOtherPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = mTVOtherPhone.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    new ContactSomeOneListener(Intent.ACTION_SENDTO, temp).onClick(v);
                }
            }
        });

        IconText callMobile = (IconText) findViewById(R.id.call_company_phone);
        callMobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text holds every filtered number joined by CRLF when there are
                // several; only the first number is used.
                String temp = mMobile.getText().toString().split("\r\n")[0];
                if (!TextUtils.isEmpty(temp)) {
                    new ContactSomeOneListener(Intent.ACTION_CALL, temp).onClick(v);
                }
            }
        });

        IconText messageMobile = (IconText) findViewById(R.id.message_company_phone);
        messageMobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same first-number rule as the company call button, for messaging.
                String temp = mMobile.getText().toString().split("\r\n")[0];
                if (!TextUtils.isEmpty(temp)) {
                    new ContactSomeOneListener(Intent.ACTION_SENDTO, temp).onClick(v);
                }
            }
        });

    }

    /**
     * Every copy row uses this activity as its long-click listener, and onLongClick tells the rows
     * apart by view id, so the ids here and the cases there must stay in step.
     */
    private void initWidgets() {
        copyNameAndJobNo = (LinearLayout) findViewById(R.id.linearlayout1);
        copySignature = (LinearLayout) findViewById(R.id.linearLayout2_tableRow2);
        copyDepartment = (LinearLayout) findViewById(R.id.linearLayout3_tableRow1);
        copyTel = (LinearLayout) findViewById(R.id.linearLayout3_tableRow3);
        copyExtensionNo = (LinearLayout) findViewById(R.id.linearLayout3_tableRow4);
        copyEmail = (LinearLayout) findViewById(R.id.linearLayout3_tableRow5);
        copyLocation = (LinearLayout) findViewById(R.id.linearLayout3_tableRow6);
        copyNameAndJobNo.setOnLongClickListener(this);
        copySignature.setOnLongClickListener(this);
        copyDepartment.setOnLongClickListener(this);
        copyTel.setOnLongClickListener(this);
        copyExtensionNo.setOnLongClickListener(this);
        copyEmail.setOnLongClickListener(this);
        copyLocation.setOnLongClickListener(this);

        mMembericon = (CircleView) findViewById(R.id.user_header);
        mMembericon.setOnClickListener(onHeaderIconClickListener);
        mTVName = (TextView) findViewById(R.id.nick_name);
        mTVRemarkName = (TextView) findViewById(R.id.beizhuname);
        mTVCardID = (TextView) findViewById(R.id.suning_id);
        mTVSex = (IconText) findViewById(R.id.sex);
        mTVArea = (TextView) findViewById(R.id.area);
        mTVOtherPhone = (TextView) findViewById(R.id.personal_phone_no);
        mTVSignature = (TextView) findViewById(R.id.signature);

        // 发消息为特殊按钮
        View sendMessage = findViewById(R.id.sendMessage);
        sendMessage.setOnClickListener(onBtnFirstClickListener);

        // 语音呼叫,需要检查特性开关
        View voipCall = findViewById(R.id.voipCall);
        // The voice call entry is shown only when Voip reports the feature enabled; when pressed
        // it dials mFridJid as it stands at that moment.
        voipCall.setVisibility(Voip.isFunctionEnabled() ? View.VISIBLE : View.GONE);
        voipCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Voip.dial(FrdInforBaseActivity.this, mFridJid);
            }
        });
        IconText mBtnBack = (IconText) findViewById(R.id.back);
        mBtnBack.setOnClickListener(onBackClickListener);

        // The dynamic-picture row is shown only when WEIBO_MOMENT is enabled; tapping the image
        // strip opens the contact's dynamic-state list.
        mDynamicLayout = findViewById(R.id.linearLayout2_tableRow4);
        View imageList = mDynamicLayout.findViewById(R.id.dynamic_image_list);
        imageList.setOnClickListener(onBtnToFrdCircleListener);
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            mDynamicLayout.setVisibility(View.VISIBLE);
        } else {
            mDynamicLayout.setVisibility(View.GONE);
        }
        mDynamicStateImageView1 = (ImageView) findViewById(R.id.image1);
        mDynamicStateImageView2 = (ImageView) findViewById(R.id.image2);
        mDynamicStateImageView3 = (ImageView) findViewById(R.id.image3);
        mDynamicStateImageView4 = (ImageView) findViewById(R.id.image4);

        final View getLocation = findViewById(R.id.get_location_in_ost);
        getLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The organization view opens only when logged in and a JID is known; when
                // offline, a centered toast is shown instead.
                boolean bLogon = SnApp.getApplication().isLoginOK();
                if (bLogon) {
                    if (!TextUtils.isEmpty(mFridJid)) {
                        Jumper.jump2OrganizationActivity(v.getContext(), "EMP", mFridJid);
                    }
                } else {
                    Toast mToastConnectFailed = Toast.makeText(SnApp.getAppContext(),
                            R.string.network_offline, Toast.LENGTH_SHORT);
                    mToastConnectFailed.setGravity(Gravity.CENTER, 0, 0);
                    mToastConnectFailed.show();
                }
            }
        });

    }

    /**
     * Pushes the m* fields into the personal views. The name falls back to the remark name when it
     * is empty or the literal text "null", and the card id is only overwritten when it is
     * non-empty. Sex 1 and 2 select the coloured icons, and any other value hides the icon while
     * keeping its space.
     */
    private void setWidgets(StaffBean frdItem) {

        if (!TextUtils.isEmpty(mName) && !TextUtils.equals(mName, "null")) {
            mTVName.setText(mName);
        } else {
            mTVName.setText(mRemarkName);
        }
        mTVRemarkName.setText(mRemarkName);
        if (!TextUtils.isEmpty(mAccountName)) {
            mTVCardID.setText(mAccountName);
        }
        mTVArea.setText(mArea);
        mTVOtherPhone.setText(mOtherPhone);
        mPersonalPhoneOprationLayout.setVisibility(TextUtils.isEmpty(mOtherPhone) ? View.GONE : View.VISIBLE);
        mTVSignature.setText(mSignature);

        // 设置性别图标
        if (mSex == 1) {// 男
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_male);
            mTVSex.setTextColor(getResources()
                    .getColor(R.color.male_icon_color));
        } else if (mSex == 2) {// 女
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_female);
            mTVSex.setTextColor(getResources().getColor(
                    R.color.female_icon_color));
        } else {
            mTVSex.setVisibility(View.INVISIBLE);
        }

        // mRemotePath normally already holds the bean's portrait id from initVariables, so the
        // else branch re-reads the same value and usually ends at the default portrait.
        if (mRemotePath != null) {
            loadPhotoAndShow();
        } else {
            if (frdItem != null) {
                mRemotePath = frdItem.getPortraitId();
                if (mRemotePath != null) {
                    loadPhotoAndShow();
                    LogX.d(TAG, "mLocalPhotoPath:" + mRemotePath);
                }else{
                    mMembericon.setImageResource(R.drawable.portrait_default);
                }

            }else{
                mMembericon.setImageResource(R.drawable.portrait_default);
            }
        }
        // The special contact's JID node always gets its fixed portrait, set after any download
        // request made above.
        if (TextUtils.equals(ProtocolUtils.parseName(mFridJid), SpecialContacts.BEAN_JID_NODE)) {
            mMembericon.setImageResource(R.drawable.portrait_douya);
        }
    }

    /**
     * A non-null but empty path also ends at the default portrait. Otherwise the 120x120 thumbnail
     * is loaded, with the default portrait used both while loading and on failure.
     */
    private void loadPhotoAndShow() {
        if (!TextUtils.isEmpty(mRemotePath)) {
            Drawable loadingBg = getResources().getDrawable(R.drawable.portrait_default);
            Drawable failedBg = getResources().getDrawable(R.drawable.portrait_default);
            DownloadManager.displayPortrait(mMembericon, mRemotePath, "permanent",
                                DownloadManager.PictureSize.THUM120X120, loadingBg, failedBg, null);
        }else{
            mMembericon.setImageResource(R.drawable.portrait_default);
        }
    }

    private void syncDynamicStatePicInfo() {
        GetDynamicStatePicInfosRunnable runnable = new GetDynamicStatePicInfosRunnable(mDownPictureHandler, mFridJid,
                false);
        ThreadPoolManager.execute(runnable);
    }

    /**
     * Both handlers are static classes holding only a weak reference, so a queued reply does not
     * keep a closed activity alive; replies after destruction are dropped.
     */
    private final Handler mDownPictureHandler = new ActivityHandler(this);

    /**
     * When it receives what 10090 carries, it casts obj to a list of media beans, keeps it, and
     * shows each item's file id in the thumbnail views in list order, making each filled view
     * visible.
     */
    private static class ActivityHandler extends Handler {

        protected final WeakReference<FrdInforBaseActivity> mActivity;
        private List<DynamicStateMediaBean> mList;

        private ActivityHandler(FrdInforBaseActivity activity) {
            mActivity = new WeakReference<FrdInforBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10090:
                    mList = (List<DynamicStateMediaBean>) msg.obj;
                    refreshDyanmicStateImages();
                    break;

                default:
                    break;
            }
        }

        private void refreshDyanmicStateImages() {
            FrdInforBaseActivity activity = mActivity.get();
            if(activity!=null){
                // An empty list leaves the thumbnails as they are; each shown picture uses the
                // same loading background drawable for both loading and failure.
                if (!mList.isEmpty()) {
                    final int size = mList.size();
                    List<ImageView> mImageViewList = new ArrayList<ImageView>();
                    mImageViewList.add(activity.mDynamicStateImageView1);
                    mImageViewList.add(activity.mDynamicStateImageView2);
                    mImageViewList.add(activity.mDynamicStateImageView3);
                    mImageViewList.add(activity.mDynamicStateImageView4);
                    Drawable mDrawable = activity.getResources().getDrawable(R.drawable.pic_loading_bg);
                    for (int i = 0; i < size; i++) {
                        String url = mList.get(i).getFileId();
                        DownloadManager.displayBitmap(mImageViewList.get(i), url,
                                "permanent", DownloadManager.PictureSize.THUM120X120, mDrawable, mDrawable,
                                null);
                        mImageViewList.get(i).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private final Handler mHandler = new ActivityHandler2(this);

    /**
     * When it receives what 10021 carries, it adopts obj as the new mFriendItem and redraws via
     * resetWidigets. When it receives 4002, it only shows a failure toast.
     */
    private static class ActivityHandler2 extends Handler {

        protected final WeakReference<FrdInforBaseActivity> mActivity;

        private ActivityHandler2(FrdInforBaseActivity activity) {
            mActivity = new WeakReference<FrdInforBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FrdInforBaseActivity activity = mActivity.get();
            if(activity!=null){
                switch (msg.what) {
                    case 10021:
                        // With a null bean, initVariables and refreshCompanyInfo skip their work,
                        // but setWidgets and setButton still rerun with the earlier field values.
                        StaffBean item = (StaffBean) msg.obj;
                        activity.mFriendItem = item;
                        activity.resetWidigets(item);
                        break;
                    case 4002:
                        Toast.makeText(SnApp.getAppContext(), R.string.changefai, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout1:
                copyContent = mTVName.getText().toString() + " " + mTVCardID.getText().toString();
                break;
            case R.id.linearLayout2_tableRow2:
                copyContent = mTVSignature.getText().toString();
                break;
            case R.id.linearLayout3_tableRow1:
                copyContent = department.getText().toString();
                break;
            case R.id.linearLayout3_tableRow3:
                copyContent = this.mMobile.getText().toString();
                break;
            case R.id.linearLayout3_tableRow4:
                copyContent = extensionNumber.getText().toString();
                break;
            case R.id.linearLayout3_tableRow5:
                copyContent = email.getText().toString();
                break;
            case R.id.linearLayout3_tableRow6:
                copyContent = workPlace.getText().toString();
                break;
        }

        longClickCopyMenu = new LongClickPopUpMenu(FrdInforBaseActivity.this, v);
        // The item's click handler copies copyContent, shows a confirmation toast, and closes the
        // menu.
        longClickCopyMenu.addMenuItem(R.string.ttf_copy, R.string.copy_text, new OnClickListener() {
            @Override
            public void onClick(View v) {
                SnApp.copyToClipboard(copyContent);
                Toast.makeText(FrdInforBaseActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                longClickCopyMenu.dismissMenu();
            }
        });
        if (null != copyContent && !copyContent.equals("")) {
            longClickCopyMenu.showPopMenu();
        }
        return false;
    }

}
