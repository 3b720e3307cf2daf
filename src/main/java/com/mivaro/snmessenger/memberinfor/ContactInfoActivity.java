/*
 * Shows one contact's detail page and the actions on it. onCreate reads the jid from the intent,
 * loads the StaffBean from ContactStorage and closes at once if there is none; init and
 * initCompanyInformation then fill the views and bind listeners. Background work runs as runnables
 * on ThreadPoolManager, and replies come back as Message codes to the ActivityHandler in mHandler
 * on the main thread. EventBusHandler receives contact change events, reloads the record and
 * redraws through resetWidgets; it is registered in onCreate and unregistered in onDestroy. Phone
 * numbers are masked to their last four digits unless the company setting makes them visible or
 * the user taps a show button, which also submits a view log.
 */
package com.mivaro.snmessenger.memberinfor;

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
import com.mivaro.imengine.events.ProtocolEvents;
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
import com.mivaro.snmessenger.businessunit.AddSessionBlackListRunnable;
import com.mivaro.snmessenger.businessunit.AttentionPeopleRunnable;
import com.mivaro.snmessenger.businessunit.DelSessionBlackListRunnable;
import com.mivaro.snmessenger.businessunit.GetConfigShowMedalsRunnable;
import com.mivaro.snmessenger.businessunit.GetDynamicStatePicInfosRunnable;
import com.mivaro.snmessenger.businessunit.GetFullVCardRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRosterRunnable;
import com.mivaro.snmessenger.businessunit.SubmitLookPhoneNumberLogRunnable;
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

/**
 * 好友信息界面
 */
public class ContactInfoActivity extends BaseActivity implements OnClickListener, OnLongClickListener {
    /**
     * Jid of the contact on this page, read from the intent in onCreate. It keys every storage
     * lookup, event filter, runnable and intent extra below.
     */
    private String mFriendJid;
    private String leaderName; // 领导的姓名
    /**
     * Filled from the staff record by initCompanyInformation or resetWidgets. The leader row click
     * opens this jid's info page only when it is non-empty.
     */
    private String leaderJid;
    /**
     * Derived from mFriendJid in init and passed as the "sid" extra when the chat is opened.
     */
    private String mSessionId;
    private TextView mTVSignature;
    private TextView mTVCardId;
    private TextView mTVRemarkName;
    /**
     * Holds the staff nick. When non-empty it is used as the chat title in preference to mName.
     */
    private String mRemarkName;
    private TextView mShowPersonalPhone;

    /**
     * 1 selects the male icon and 2 the female icon; any other value makes the icon INVISIBLE, so
     * its space in the layout is kept.
     */
    private int mSex;
    private TextView mTVArea;
    private String mArea;
    private TextView mTVName;
    private String mName;
    private IconText mTVSex;
    private String mSignature;
    private TextView mCompanyPhone;
    private String mCompanyPhoneNumber; // 公司电话

    private EventBusHandler mEventBusHandler;
    private String mCardId;
    /**
     * Raw personal phone value. refreshPersonalPhoneView shows it whole or masked; it is never
     * split like the company phone.
     */
    private String mPersonalPhoneNumber;

    private CommonHeadView mCommonHeadView;

    private LinearLayout mLocationLayout;
    private LinearLayout mPersonalPhoneOprationLayout;
    private LinearLayout mCompanyPhoneOprationLayout;
    private TextView mPersonalPhone;
    private LinearLayout mNameAndJobNoLayout;
    private LinearLayout mSignaturelayout;
    private LinearLayout mDepartmentLayout;
    private LinearLayout mTelLayout;
    private LinearLayout mExtensionNoLayout;
    private LinearLayout mInBlacklistLayout;

    private TextView mTVExtensionNumber;   //分机号

    private LinearLayout mEmailLayout;

    private LinearLayout leaderLayout;
    private TextView mShowCompanyPhone;

    private View mDynamicLayout; // 可能不显示，故抽出来进行判断
    private TextView mTVPosition;
    /**
     * Rebuilt on every long press; only shown when there is something to copy.
     */
    private LongClickPopUpMenu mLongClickCopyMenu;
    /**
     * The four thumbnail slots for the contact's moments, filled in list order by
     * refreshDynamicStateImages.
     */
    public ImageView mDynamicStateImageView1;
    public ImageView mDynamicStateImageView2;
    public ImageView mDynamicStateImageView3;
    public ImageView mDynamicStateImageView4;
    private TextView department;
    private TextView mTVJobTitle;
    private TextView leader;
    /**
     * Current record for the page. onCreate finishes before init if storage returns null, and
     * event handlers and onActivityResult replace it later.
     */
    private StaffBean mStaffBean;
    private TextView mTVemail;

    /**
     * Type key for getPhoneNumber that reads the personal phone view, as the call and message
     * buttons for the personal number pass it.
     */
    private final int COMPANY_PHONT = 203;
    /**
     * Type key for getPhoneNumber that reads the company phone view and takes its first line.
     */
    private final int COMPANY_PHONE = 201;
    private final String TAG = ContactInfoActivity.class.getSimpleName();

    /**
     * Shared between onLongClick, which sets it, and the copy item's listener, which reads it at
     * tap time. It is not cleared between presses.
     */
    private String copyContent = "";
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Portrait id of the contact; the header click falls back to the default photo URL when it is
     * empty. Listeners read it at click time, so updates from resetWidgets take effect.
     */
    private String remotePath = null;
    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main looper and its handleMessage can touch views. It is handed to every runnable
     * whose result this page shows.
     */
    private final Handler mHandler = new ActivityHandler();
    /**
     * True when the record's employee status is 0. It picks the full operation menu over the
     * delete-only one and, with login, gates initCompanyInformation.
     */
    private boolean isEmployee = true;
    /**
     * Loaded from storage in onCreate and flipped only by the blacklist result cases in
     * ActivityHandler. It drives both the banner and which blacklist item the menu offers.
     */
    private boolean mIsInSessionBlacklist = false;

    private RecyclerView mMedalsListView;
    private View mMedalsLayout;
    private View mMedalDivider;

    /**
     * Defaults to true. onCreate overrides it from the company setting "phoneNumberVisible" when
     * that is not -1: 1 shows numbers, any other value masks them.
     */
    private boolean mIsPhoneNumberVisible = true;
    /**
     * Only looked up and given text when the login account has a watermark; otherwise it stays
     * null.
     */
    private WatermarkView mForegroundWatermarkView;

    /**
     * 实现流程：
     * 1、使用分割符分割获取SN多值中的所有手机号，去掉"-"与首尾空白后，丢弃空值和重复值。其中分割符包括空格、制表符、换行符、回车符
     *
     * @param value             多值内容
     * @param doHideBottomPhone 是否处理为隐藏底四位   true:1321111**** false:132111111111
     * @return 将手机号以回车换行符拼接起来的字符串
     */
    private String getMobile(String value, boolean doHideBottomPhone) {
        // Returns "" when no number survives the split, and a single number with no separator.
        // Example with hiding: "13211112222\n139-0000-1111" becomes the list [13211112222,
        // 13900001111] and the result "1321111****\r\n1390000****".
        List<String> mobiles = getMobiles(value);
        if (mobiles.isEmpty()) {
            return "";
        }
        if (mobiles.size() == 1) {
            return doHideBottomPhone ? replacePhoneNumber(mobiles.get(0)) : mobiles.get(0);
        }
        // Numbers are joined with "\r\n"; getPhoneNumber splits the company text on the same
        // separator to take the first one.
        StringBuilder mobileStrBuilder = new StringBuilder();
        for (String mobile : mobiles) {
            if (mobileStrBuilder.length() > 0) {
                mobileStrBuilder.append("\r\n");
            }
            // 多条需要处理底四位  1321111**** 132111111111
            if (doHideBottomPhone) {
                mobile = replacePhoneNumber(mobile);
            }
            mobileStrBuilder.append(mobile);
        }
        return mobileStrBuilder.toString();
    }

    /**
     * 获取分割出来的手机号列表
     *
     * @param value 多值内容
     * @return 分隔后的手机号列表
     */
    private List<String> getMobiles(String value) {
        // Keeps numbers in first-seen order. The duplicate check runs after "-" is removed, so
        // "132-1111-2222" and "13211112222" count as one.
        List<String> mobiles = new Vector<String>();
        if (!TextUtils.isEmpty(value)) {
            // 使用空格、制表符、换行符、回车进行分割，得到手机数组
            String[] mobileArr = value.split(" |\t|\r|\n");
            for (int i = 0; i < mobileArr.length; i++) {
                String mobile = mobileArr[i].replace("-", "").trim();
                // 丢弃空值和重复值
                if (!TextUtils.isEmpty(mobile) && !mobiles.contains(mobile)) {
                    mobiles.add(mobile);
                }
            }
        }
        return mobiles;
    }

    /**
     * 只隐藏最后四位数字，其他情况不做处理。规则：截取最后四位，并将最后四位替换为****
     *
     * @param phoneNumber 原始电话号码
     * @return 处理后电话号码
     */
    private String replacePhoneNumber(String phoneNumber) {
        // Numbers shorter than four characters come back unchanged, e.g. "123". Exactly four
        // become all stars, e.g. "1234" gives "****", and "13211112222" gives "1321111****".
        int length = phoneNumber.length();
        if (length < 4) { // 低于4位电话号码，直接返回
            return phoneNumber;
        }
        // 替换固定为****
        String targetSubStr = "****";
        return phoneNumber.substring(0, length - 4) + targetSubStr;
    }

    /**
     * Shows the in-blacklist banner from mIsInSessionBlacklist. It is called from init and after
     * blacklist results, so the view must already be found.
     */
    private void changeSessionBlacklistUI() {
        if (mIsInSessionBlacklist) {
            mInBlacklistLayout.setVisibility(View.VISIBLE);
        } else {
            mInBlacklistLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // An older dialog is dismissed first, so the field holds at most one dialog and none is
        // left orphaned.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // The dialog cannot be cancelled by the user; it stays until ActivityHandler gets any
        // message or the page goes away.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Receives the results of the runnables started on this page. Every message dismisses the
     * progress dialog before the switch, so any reply, even one with an unhandled code, ends the
     * wait.
     */
    public class ActivityHandler extends Handler {

        private List<DynamicStateMediaBean> mList;

        public void handleMessage(Message message) {
            // Skips all work once the activity is finishing, so no toast or view update happens
            // after close.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (message.what) {
                case 842:
                    // 加入成功，修改UI为好友在黑名单中
                    mIsInSessionBlacklist = true;
                    changeSessionBlacklistUI();
                    break;
                case 845:
                    // 加入失败，提示用户
                    Toast.makeText(ContactInfoActivity.this, R.string.add_to_black_list_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 846:
                    // 移出成功，修改UI为好友不在黑名单中
                    mIsInSessionBlacklist = false;
                    changeSessionBlacklistUI();
                    Toast.makeText(ContactInfoActivity.this, R.string.del_black_list_success, Toast.LENGTH_SHORT).show();
                    break;
                case 848:
                    // 移出失败，提示用户
                    Toast.makeText(ContactInfoActivity.this, R.string.del_black_list_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 844:
                    // 由于黑名单数量超过限制，添加黑名单失败。提示用户
                    Toast.makeText(ContactInfoActivity.this, R.string.black_list_limited, Toast.LENGTH_SHORT).show();
                    break;
                case 432:
                    // Uses the application context because the activity finishes right after the
                    // toast.
                    Toast.makeText(SnApp.getAppContext(), R.string.delete_successfully, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 433:
                    Toast.makeText(SnApp.getAppContext(), R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 173:
                    // Unchecked cast of the runnable's payload; the list is stored so
                    // refreshDynamicStateImages can read it.
                    mList = (List<DynamicStateMediaBean>) message.obj;
                    // 更新四个图片
                    refreshDynamicStateImages();
                    break;
                case 100:
                    Toast.makeText(ContactInfoActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1010:
                    Toast.makeText(ContactInfoActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1011:
                    Toast.makeText(ContactInfoActivity.this, R.string.add_successfully, Toast.LENGTH_SHORT).show();
                    break;
                case 1421:
                    // The payload is cast to the medal config entity and its medal list goes to a
                    // new adapter.
                    GetConfigShowMedalsEntity showMedalsEntity = (GetConfigShowMedalsEntity) message.obj;
                    ArrayList<MedalEntity> medalEntities = showMedalsEntity.getMedals();
                    // 显示用户的勋章图标集合
                    setUpData(medalEntities);
                    break;
                default:
                    break;
            }
        }

        /**
         * Creates a fresh adapter for each reply, replacing any earlier one; the adapter also
         * receives mFriendJid.
         */
        private void setUpData(ArrayList<MedalEntity> medalEntities) {
            ContactShowMedalsAdapter adapter = new ContactShowMedalsAdapter(ContactInfoActivity.this, medalEntities, mFriendJid);
            mMedalsListView.setAdapter(adapter);
        }

        /**
         * 刷新动态
         */
        private void refreshDynamicStateImages() {
            // An empty list returns early and leaves all four slots as they were. Otherwise entry
            // 0 goes to image1, entry 1 to image2 and so on, one entry per slot.
            if (mList.isEmpty()) {
                return;
            }
            int count = mList.size();
            ArrayList<ImageView> imageViewArr = new ArrayList<ImageView>();
            imageViewArr.add(mDynamicStateImageView1);
            imageViewArr.add(mDynamicStateImageView2);
            imageViewArr.add(mDynamicStateImageView3);
            imageViewArr.add(mDynamicStateImageView4);
            // The same loading drawable is passed to the displayer in both drawable positions.
            Drawable defaultPic = getResources().getDrawable(R.drawable.pic_loading_bg);
            for (int index = 0; index < count; index++) {
                String fileId = mList.get(index).getFileId();
                // Each thumbnail is requested at the 120x120 size constant and its slot made
                // visible once the load is started.
                PictureDisplayer.displayBitmap(imageViewArr.get(index), fileId, "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, defaultPic, defaultPic, null, null);
                imageViewArr.get(index).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 未登录时返回 false，否则返回 true
     */
    public boolean getIsColleague(String jid) {
        // Used in onCreate together with isEmployee to decide whether the company section is
        // filled.
        if (!SnApp.getApplication().isLoginOK()) {
            return false;
        }
        return true;
    }

    /**
     * Needs mFriendJid and a non-null mStaffBean, which onCreate guarantees. It finds views, binds
     * listeners and fills the personal fields. The views that initCompanyInformation and
     * resetWidgets write are found only near its end, so both must run after it.
     */
    private void init() {
        initTitle();
        mNameAndJobNoLayout = findViewById(R.id.linearlayout1);
        mSignaturelayout = findViewById(R.id.linearLayout2_tableRow2);
        mDepartmentLayout = findViewById(R.id.linearLayout3_tableRow1);
        mTelLayout = findViewById(R.id.linearLayout3_tableRow3);
        mExtensionNoLayout = findViewById(R.id.linearLayout3_tableRow4);
        mTVExtensionNumber = findViewById(R.id.extensionnumber);
        mEmailLayout = findViewById(R.id.linearLayout3_tableRow5);
        mLocationLayout = findViewById(R.id.linearLayout3_tableRow6);
        mInBlacklistLayout = findViewById(R.id.in_black_list_layout);

        // Long press on these rows goes to onLongClick, which picks the text to copy by row id.
        mNameAndJobNoLayout.setOnLongClickListener(this);
        mSignaturelayout.setOnLongClickListener(this);
        mDepartmentLayout.setOnLongClickListener(this);
        mTelLayout.setOnLongClickListener(this);
        mExtensionNoLayout.setOnLongClickListener(this);
        mEmailLayout.setOnLongClickListener(this);
        mLocationLayout.setOnLongClickListener(this);

        mCompanyPhone = findViewById(R.id.company_phone_no);
        mShowCompanyPhone = findViewById(R.id.show_company_phone);
        mShowCompanyPhone.setOnClickListener(this);

        mCompanyPhoneOprationLayout = findViewById(R.id.companyPhoneOperationLayout);

        mPersonalPhone = findViewById(R.id.personal_phone_no);
        mShowPersonalPhone = findViewById(R.id.show_personal_phone);
        mShowPersonalPhone.setOnClickListener(this);

        mPersonalPhoneOprationLayout = findViewById(R.id.personalPhoneOperationLayout);
        mCommonHeadView = findViewById(R.id.user_header_layout);

        // Logs the click and opens the portrait viewer with remotePath read at click time, or the
        // default photo URL when it is empty.
        mCommonHeadView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                LogReportingManager.getInstance().setCustomClickEvent("4_0_1");
                Intent intent = new Intent();
                String photoUri;
                String photoId = remotePath;
                if (TextUtils.isEmpty(photoId)) {
                    photoUri = StaticPhotos.getDefaultUserPhotoUrl();
                } else {
                    photoUri = photoId;
                }
                intent.setClass(ContactInfoActivity.this, PortraitViewActivity.class);
                intent.putExtra(EventUtils.EXTRA_PHOTO_URI, photoUri);
                startActivity(intent);

            }
        });

        IconText call_personal_phone = (IconText) findViewById(R.id.call_personal_phone);
        IconText call_company_phone = (IconText) findViewById(R.id.call_company_phone);
        IconText message_company_phone = (IconText) findViewById(R.id.message_company_phone);
        IconText message_personal_phone = (IconText) findViewById(R.id.message_personal_phone);

        call_personal_phone.setOnClickListener(this);
        call_company_phone.setOnClickListener(this);
        message_company_phone.setOnClickListener(this);
        message_personal_phone.setOnClickListener(this);

        mTVName = (TextView) findViewById(R.id.nick_name);
        mTVRemarkName = (TextView) findViewById(R.id.beizhuname);
        mTVCardId = (TextView) findViewById(R.id.suning_id);
        mTVSex = (IconText) findViewById(R.id.sex);
        mTVArea = (TextView) findViewById(R.id.area);
        mTVSignature = (TextView) findViewById(R.id.signature);

        findViewById(R.id.sendMessage).setOnClickListener(this);
        View voipCall = findViewById(R.id.voipCall);
        voipCall.setOnClickListener(this);
        // The call button is shown only when the "PP-CALL" function is enabled.
        if (FunctionManager.isFunctionEnabled("PP-CALL")) {
            voipCall.setVisibility(View.VISIBLE);
        } else {
            voipCall.setVisibility(View.GONE);
        }

        View getLocationView = findViewById(R.id.get_location_in_ost);
        // Dismissed staff lose the organisation location button; the listener is still attached
        // but cannot be reached.
        if (mStaffBean.isDismissed()) {
            getLocationView.setVisibility(View.GONE);
        }

        getLocationView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_3");
                // Login is checked at click time, so the jump works if the user logs in while the
                // page is open.
                if (SnApp.getApplication().isLoginOK()) {
                    Jumper.jump2OrganizationActivity(v.getContext(), "EMP", mStaffBean.getJid());
                } else {
                    Toast toast = Toast.makeText(SnApp.getAppContext(), R.string.you_need_login, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // 用户动态
        mDynamicLayout = findViewById(R.id.linearLayout2_tableRow4);
        mDynamicLayout.findViewById(R.id.dynamic_image_list).setOnClickListener(this);
        // Set once here; onGetFunctionListEvent sets it again when the function list changes.
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            mDynamicLayout.setVisibility(View.VISIBLE);
        } else {
            mDynamicLayout.setVisibility(View.GONE);
        }

        // 获取当前用户的sessionid
        mSessionId = ProtocolUtils.getSessionIdByJid(mFriendJid);

        mCardId = mStaffBean.getEmployeeCode();
        mTVCardId.setText(mCardId);
        LogX.d(TAG, "mCardId" + mCardId);
        mRemarkName = mStaffBean.getNick();
        mTVRemarkName.setText(mRemarkName);
        mName = patchForDisplayName(mStaffBean.getName(), mStaffBean);
        mTVName.setText(mName);

        mArea = mStaffBean.getArea();
        // A null area leaves the view's layout text unchanged.
        if (mArea != null) {
            mTVArea.setText(mArea);
        }

        mCompanyPhoneNumber = mStaffBean.getBusinessTelephone();
        // Passing false lets mIsPhoneNumberVisible decide masking; onCreate sets that flag before
        // init runs.
        refreshCompanyPhoneView(false);

        mPersonalPhoneNumber = mStaffBean.getPersonalPhone();
        refreshPersonalPhoneView(false);

        mSignature = mStaffBean.getSignature();
        mTVSignature.setText(mSignature);
        mSex = mStaffBean.getSex();
        // See mSex for the value rules; resetWidgets repeats this same branch.
        if (mSex == 1) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_male);
            mTVSex.setTextColor(getResources().getColor(R.color.snim_male_color));
        } else if (mSex == 2) {
            mTVSex.setVisibility(View.VISIBLE);
            mTVSex.setText(R.string.ttf_sex_female);
            mTVSex.setTextColor(getResources().getColor(R.color.snim_female_color));
        } else {
            mTVSex.setVisibility(View.INVISIBLE);
        }
        remotePath = mStaffBean.getPortraitId();
        mCommonHeadView.setPortraitId(remotePath);

        // Label and honor level are shown only for colleagues; for others both are hidden but keep
        // their space.
        boolean isColleague = StaffUtils.isMyColleague(mStaffBean);
        if (isColleague) {
            // 是同事
            mCommonHeadView.setLabelId(mStaffBean.getLabelObjectId());
            mCommonHeadView.setHonorLevel(mStaffBean.getHonorLevel());
        } else {
            // 不是同事
            mCommonHeadView.setLabelVisibility(View.INVISIBLE);
            mCommonHeadView.setHonorLevelVisibility(View.INVISIBLE);
        }

        mDynamicStateImageView1 = (ImageView) findViewById(R.id.image1);
        mDynamicStateImageView2 = (ImageView) findViewById(R.id.image2);
        mDynamicStateImageView3 = (ImageView) findViewById(R.id.image3);
        mDynamicStateImageView4 = (ImageView) findViewById(R.id.image4);
        department = (TextView) findViewById(R.id.department);
        mTVJobTitle = (TextView) findViewById(R.id.job_title);
        leader = (TextView) findViewById(R.id.leader_name);
        leaderLayout = (LinearLayout) findViewById(R.id.linearLayout3_tableRow7);
        mTVemail = (TextView) findViewById(R.id.email);
        mTVPosition = (TextView) findViewById(R.id.workplace);

        // Applies the blacklist flag that onCreate read from storage.
        changeSessionBlacklistUI();
        mMedalsLayout = findViewById(R.id.medals_layout);
        mMedalsListView = findViewById(R.id.show_medals);
        mMedalDivider = findViewById(R.id.medals_divider);
        // Medals are shown only for colleagues when the "MEDAL" function is enabled. The request's
        // reply reaches the handler case that builds the adapter; otherwise the section and its
        // divider are removed from layout.
        if (isColleague && FunctionManager.isFunctionEnabled("MEDAL")) {
            mMedalsLayout.setVisibility(View.VISIBLE);
            mMedalDivider.setVisibility(View.VISIBLE);
            // 跳转到勋章墙
            findViewById(R.id.show_all_medal).setOnClickListener(this);
            // 用户勋章列表
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mMedalsListView.setLayoutManager(mLinearLayoutManager);
            ThreadPoolManager.execute(new GetConfigShowMedalsRunnable(mHandler, mFriendJid));
        } else {
            mMedalsLayout.setVisibility(View.GONE);
            mMedalDivider.setVisibility(View.GONE);
        }

        // setup watermark
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);

            String loginAccountUid = LoginAccountManager.getAccount().getUid();
            SmallStaffBean loginSmallStaff = SmallStaffCache.get(loginAccountUid);

            String employeeName = "";
            if (loginSmallStaff != null) {
                employeeName = loginSmallStaff.getName();
            }
            String employeeCode = "";
            if (loginSmallStaff != null) {
                employeeCode = loginSmallStaff.getEmployeeCode();
            }
            String employeeCodeOrUid = employeeCode;
            if (TextUtils.isEmpty(employeeCodeOrUid)) {
                employeeCodeOrUid = loginAccountUid;
            }
            String watermarkContent = getString(R.string.watermark_format_2, employeeName, employeeCodeOrUid);
            mForegroundWatermarkView.setWatermarkText(watermarkContent);
        }
    }

    /**
     * Called only from onCreate, when logged in and the contact is an employee. It fills the
     * organisation fields and binds the leader row; resetWidgets writes the same fields again on
     * later updates.
     */
    private void initCompanyInformation() {
        leaderLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_6");
                // An empty leader jid makes the click a no-op apart from the logged event.
                if (!TextUtils.isEmpty(leaderJid)) {
                    Jumper.jump2UserInfoActivity(ContactInfoActivity.this, leaderJid);
                }
            }
        });
        if (null != mStaffBean) {
            department.setText(mStaffBean.getDepartment());
            mTVJobTitle.setText(mStaffBean.getJob());
            leaderJid = mStaffBean.getLeaderJid();  // 直属领导jid
            leaderName = mStaffBean.getLeaderName();
            leader.setText(leaderName);

            // Repeats the empty-number rule of refreshCompanyPhoneView, hiding both the show
            // button and the operation row.
            if (TextUtils.isEmpty(mStaffBean.getBusinessTelephone())) {
                mShowCompanyPhone.setVisibility(View.GONE);
                mCompanyPhoneOprationLayout.setVisibility(View.GONE);
            }
            mTVExtensionNumber.setText(mStaffBean.getExtensionPhone());
            mTVemail.setText(mStaffBean.getEmail());
            mTVCardId.setText(mStaffBean.getEmployeeCode());

            String office = mStaffBean.getOffice();
            // Null or empty office becomes ""; otherwise surrounding whitespace is trimmed.
            office = TextUtils.isEmpty(office) ? "" : office.trim();
            mTVPosition.setText(office);

            // Sets the same display name that init already wrote from the same record.
            mTVName.setText(patchForDisplayName(mStaffBean.getName(), mStaffBean));
        }
    }

    /**
     * The back view closes the page through onClick, and the operation icon opens the menu there.
     */
    private void initTitle() {
        View back = this.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(R.string.detail_info);
        TextView operationView = (IconText) findViewById(R.id.operation);

        operationView.setText(R.string.ttf_more_solid);

        // 特殊联系人无编辑选项
        if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, mFriendJid)) {
            operationView.setVisibility(View.GONE);
        } else {
            operationView.setOnClickListener(this);
        }
    }

    /**
     * 转换为对外展示的名字
     * 1. 当rawName为空、"null"或"NULL"时，用昵称填充
     * 2. 当1处理后的值仍为空、"null"或"NULL"时，将其转换为空字符串
     */
    private String patchForDisplayName(String rawName, StaffBean roundStaff) {
        // Example: rawName "NULL" with nick "abc" gives "abc"; rawName "" with nick "null" gives
        // "". Only the exact strings "null" and "NULL" are treated as absent, so "Null" is kept as
        // a name.
        String displayName = rawName;
        if (TextUtils.isEmpty(displayName) || TextUtils.equals("null", displayName) || TextUtils.equals("NULL", displayName)) {
            displayName = roundStaff.getNick();
        }
        if (TextUtils.isEmpty(displayName) || TextUtils.equals("null", displayName) || TextUtils.equals("NULL", displayName)) {
            return "";
        } else {
            return displayName;
        }
    }

    /**
     * Three states: empty number hides both the show button and operation row; visible or forced
     * shows the whole normalised list; otherwise the masked list plus the show button. Example
     * masked: "010-1234-5678" becomes "01012345678", then "0101234****". Both shown forms go
     * through getMobile, so dashes never appear.
     */
    private void refreshCompanyPhoneView(boolean forceShowNumber) {
        if (TextUtils.isEmpty(mCompanyPhoneNumber)) {
            mShowCompanyPhone.setVisibility(View.GONE);
            mCompanyPhoneOprationLayout.setVisibility(View.GONE);
        } else if (mIsPhoneNumberVisible || forceShowNumber) {
            mCompanyPhone.setText(getMobile(mCompanyPhoneNumber, false));
            mShowCompanyPhone.setVisibility(View.GONE);
            mCompanyPhoneOprationLayout.setVisibility(View.VISIBLE);
        } else {
            mCompanyPhone.setText(getMobile(mCompanyPhoneNumber, true));
            mShowCompanyPhone.setVisibility(View.VISIBLE);
            mCompanyPhoneOprationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the company phone, the personal value is not split or stripped of dashes; masking
     * replaces only the last four characters of the whole string.
     */
    private void refreshPersonalPhoneView(boolean forceShowNumber) {
        // 为空，则不显示点击显示电话按钮和操作按钮
        if (TextUtils.isEmpty(mPersonalPhoneNumber)) {
            mShowPersonalPhone.setVisibility(View.GONE);
            mPersonalPhoneOprationLayout.setVisibility(View.GONE);
        } else if (mIsPhoneNumberVisible || forceShowNumber) {
            // 设置中明文显示,或点击"显示"后,要明文显示电话号码,并隐藏显示电话按钮,显示操作按钮
            mPersonalPhone.setText(mPersonalPhoneNumber);
            mShowPersonalPhone.setVisibility(View.GONE);
            mPersonalPhoneOprationLayout.setVisibility(View.VISIBLE);
        } else {
            // 电话号码部分隐藏,并显示电话按钮
            mPersonalPhone.setText(replacePhoneNumber(mPersonalPhoneNumber));
            mShowPersonalPhone.setVisibility(View.VISIBLE);
            mPersonalPhoneOprationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1083 is the request code used when the remark editor is opened from the menu. On success
        // the record is reloaded from storage, and a null nick leaves the remark text as it was.
        if (resultCode == RESULT_OK && requestCode == 1083) {
            mStaffBean = ContactStorage.getStaff(mFriendJid);
            mRemarkName = mStaffBean.getNick();
            if (mRemarkName != null) {
                mTVRemarkName.setText(mRemarkName);
            }
        }
    }

    /**
     * Dispatches on the clicked view id. A new Intent is made per click and only some branches use
     * it.
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        String newRemarkName;
        switch (view.getId()) {
            case R.id.dynamic_image_list:
                String jid = mStaffBean.getJid();
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID, jid);
                intent.putExtra(EventUtils.EXTRA_FRIEND_NAME, mStaffBean.getName());
                intent.setClass(ContactInfoActivity.this, DynamicStateListActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                this.finish();
                break;

            case R.id.show_company_phone:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_7");
                // The forced reveal is not stored; resetWidgets redraws with false, so the masked
                // form returns after a contact update when numbers are hidden by setting.
                refreshCompanyPhoneView(true);
                // 点击"显示"按钮,上报手机号码查看日志
                ThreadPoolManager.execute(new SubmitLookPhoneNumberLogRunnable(mFriendJid));
                break;

            case R.id.show_personal_phone:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_8");
                refreshPersonalPhoneView(true);
                // 点击"显示"按钮,上报手机号码查看日志
                ThreadPoolManager.execute(new SubmitLookPhoneNumberLogRunnable(mFriendJid));
                break;
            case R.id.operation:
                // Employees get the full menu; other contacts only get delete and cancel.
                if (isEmployee) {
                    IMMenu menu = new IMMenu(view.getContext());
                    menu.addChild(IMMenu.ChildStyle.UP, R.string.modify_remarks, new OnClickListener() {
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("4_0_17");
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, "FriendsInfo");
                            intent.putExtra(EventUtils.EXTRA_NAME, mTVRemarkName.getText().toString());
                            intent.putExtra(EventUtils.EXTRA_FRIEND_JID, mFriendJid);
                            intent.setClass(ContactInfoActivity.this, EditNameActivity.class);
                            // The editor's result comes back through onActivityResult with this
                            // same code.
                            startActivityForResult(intent, 1083);
                        }
                    });
                    // Already-followed contacts get an unfollow item sending flag 0; others get a
                    // follow item sending flag 1. The progress dialog stays until the handler
                    // receives the runnable's reply.
                    if (AttentionManager.containsAttentionPeople(mFriendJid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.unfollow_attention, new OnClickListener() {
                            public void onClick(View v) {
                                LogReportingManager.getInstance().setCustomClickEvent("4_0_14");
                                showProgressDialog();
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(mFriendJid);
                                ThreadPoolManager.execute(new AttentionPeopleRunnable(mHandler, list, 0));
                            }
                        });
                    } else {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.add_Special_attention, new OnClickListener() {
                            public void onClick(View v) {
                                LogReportingManager.getInstance().setCustomClickEvent("4_0_13");
                                showProgressDialog();
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(mFriendJid);
                                ThreadPoolManager.execute(new AttentionPeopleRunnable(mHandler, list, 1));
                            }
                        });
                    }
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_red_warning_color),
                            R.string.delete_contact, new OnClickListener() {
                                public void onClick(View v) {
                                    LogReportingManager.getInstance().setCustomClickEvent("4_0_16");
                                    // The confirm text is the prompt string, the contact's name
                                    // and a question mark string joined together.
                                    String message = new StringBuilder(ContactInfoActivity.this
                                            .getString(R.string.sure_delete_contact)).append(mStaffBean.getName()).append(getString(R.string.question_mark)).toString();
                                    CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(ContactInfoActivity.this);
                                    builder.setTitle(R.string.delete_contact).setMessage(message).setNegativeButton(
                                            R.string.cancel, null).setPositiveButton(R.string.ok, new OnClickListener() {
                                        public void onClick(View v) {
                                            showProgressDialog();
                                            // Deletion runs only after the positive button; the
                                            // handler shows the outcome and closes the page on
                                            // success.
                                            ThreadPoolManager.execute(new RemoveRosterRunnable(mHandler, mFriendJid));
                                        }
                                    });

                                    CustomDialogFragment dialog = builder.create();
                                    dialog.show(getFragmentManager(), null);
                                    // Cancelable is turned off after show, so only the two buttons
                                    // close the confirm dialog.
                                    dialog.setCancelable(false);

                                }
                            });
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.export_to_mobile, new OnClickListener() {
                        public void onClick(View view) {
                            LogReportingManager.getInstance().setCustomClickEvent("4_0_18");
                            UiUtils.exportToContact(ContactInfoActivity.this, mStaffBean);
                            // 导出到联系人,上报手机号码查看日志
                            if (!mIsPhoneNumberVisible) {
                                ThreadPoolManager.execute(new SubmitLookPhoneNumberLogRunnable(mFriendJid));
                            }
                        }
                    });
                    // Share is styled as the last item when "PULL_BLACK" is off, and as a middle
                    // item when it is on because a blacklist item follows.
                    menu.addChild(!FunctionManager.isFunctionEnabled("PULL_BLACK") ? IMMenu.ChildStyle.DOWN : IMMenu.ChildStyle.MID,
                            R.string.share_vcard, new OnClickListener() {
                                public void onClick(View view) {
                                    LogReportingManager.getInstance().setCustomClickEvent("4_0_19");
                                    Intent intent = ForwardMessageIntentFactory.createForwardMessage(ContactInfoActivity.this,
                                            MessageFactory.createVcardMessage(mStaffBean,
                                                    StaticPhotos.isSystemAvatar(mStaffBean.getPortraitId())));
                                    ContactInfoActivity.this.startActivity(intent);
                                }
                            });

                    if (FunctionManager.isFunctionEnabled("PULL_BLACK")) {
                        // The item offered depends on the flag at the time the menu is built; the
                        // handler updates the flag after each request.
                        if (mIsInSessionBlacklist) {
                            // 好友在黑名单，显示移出黑名单
                            menu.addChild(IMMenu.ChildStyle.DOWN,
                                    getResources().getColor(R.color.snim_red_warning_color), R.string.remove_black_list,
                                    new OnClickListener() {
                                        public void onClick(View v) {
                                            removeFromSessionBlacklist(mFriendJid);
                                        }
                                    });
                        } else {
                            // 好友不在黑名单，显示加入黑名单
                            menu.addChild(IMMenu.ChildStyle.DOWN,
                                    getResources().getColor(R.color.snim_red_warning_color), R.string.add_to_blacklist,
                                    new OnClickListener() {
                                        public void onClick(View v) {
                                            addToSessionBlackList(mFriendJid);
                                        }
                                    });
                        }
                    }

                    menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                            R.string.cancel, null);
                    menu.show();
                } else {
                    // Menu for non-employees: delete, which asks for confirmation with a generic
                    // text, and cancel.
                    IMMenu menu = new IMMenu(view.getContext());
                    menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                            R.string.delete_contact, new OnClickListener() {
                                public void onClick(View view) {
                                    CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(
                                            ContactInfoActivity.this);
                                    builder.setTitle(R.string.delete_contact).setMessage(R.string.delete_text)
                                            .setNegativeButton(R.string.cancel, null)
                                            .setPositiveButton(R.string.ok, new OnClickListener() {
                                                public void onClick(View v) {
                                                    showProgressDialog();
                                                    ThreadPoolManager.execute(new RemoveRosterRunnable(mHandler, mFriendJid));
                                                }
                                            });

                                    CustomDialogFragment dialog = builder.create();
                                    dialog.show(getFragmentManager(), null);
                                    dialog.setCancelable(false);
                                }
                            });
                    menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color),
                            R.string.cancel, null);

                    menu.show();
                }

                break;
            case R.id.sendMessage:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_5");
                intent.setClass(ContactInfoActivity.this, SessionActivity.class);

                // The chat title is the remark name when non-empty, otherwise mName; this page
                // finishes after starting the chat.
                if (!TextUtils.isEmpty(mRemarkName)) {
                    newRemarkName = mRemarkName;
                    intent.putExtra(EventUtils.EXTRA_SESSION_NAME, newRemarkName);
                } else {
                    newRemarkName = mName;
                    intent.putExtra(EventUtils.EXTRA_SESSION_NAME, newRemarkName);
                }

                intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
                intent.putExtra("sid", mSessionId);
                intent.putExtra(EventUtils.EXTRA_JID, mFriendJid);

                startActivity(intent);
                this.finish();
                break;

            case R.id.call_personal_phone:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_9");
                // Builds a dial action from the text currently shown in the personal phone view,
                // obtained through the COMPANY_PHONT key.
                ContactSomeOneListener call = new ContactSomeOneListener(Intent.ACTION_CALL,
                        getPhoneNumber(COMPANY_PHONT));
                call.onClick(view);
                break;
            case R.id.call_company_phone:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_9");
                // Uses the first line of the company phone view, as getPhoneNumber splits it on
                // "\r\n".
                call = new ContactSomeOneListener(Intent.ACTION_CALL, getPhoneNumber(COMPANY_PHONE));
                call.onClick(view);
                break;
            case R.id.message_company_phone:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_10");
                // Same number sources as the two call cases, with ACTION_SENDTO instead of
                // ACTION_CALL.
                ContactSomeOneListener messageSMS_cphone = new ContactSomeOneListener(Intent.ACTION_SENDTO,
                        getPhoneNumber(COMPANY_PHONE));
                messageSMS_cphone.onClick(view);
                break;
            case R.id.message_personal_phone:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_10");
                ContactSomeOneListener messageSMS_phone = new ContactSomeOneListener(Intent.ACTION_SENDTO,
                        getPhoneNumber(COMPANY_PHONT));
                messageSMS_phone.onClick(view);
                break;
            case R.id.voipCall:
                startP2PCall();
                break;
            case R.id.show_all_medal:
                LogReportingManager.getInstance().setCustomClickEvent("4_0_21");
                Intent medalIntent = new Intent(this, BrowserActivity.class);
                // The wall URL is the format string filled with the rewritten server address of
                // the medal wall and this contact's jid; "from" is set to 4 for the browser page.
                String medalUrl = String.format(getString(R.string.format_url_medal_all), ServerAddress.rewrite(HttpConstants.URL_HONOR_MEDAL_WALL), mFriendJid);
                medalIntent.putExtra(EventUtils.EXTRA_LINK_URL, medalUrl);
                medalIntent.putExtra("from", 4);
                startActivity(medalIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Offers a voice call item and a cancel item; the voice item logs a click and starts the audio
     * call.
     */
    private void startP2PCall() {
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_theme_text_color),
                R.string.voice_call, new OnClickListener() {
            public void onClick(View view) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_11");
                startP2PAudioCall();
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_theme_text_color), R.string.cancel,
                null);
        menu.show();
    }

    private void startP2PVideoCall() {
        // Passes false to enterP2PCall; the audio variant below passes true.
        MeetingTools.enterP2PCall(this, false, mFriendJid);
    }

    private void startP2PAudioCall() {
        MeetingTools.enterP2PCall(this, true, mFriendJid);
    }

    /**
     * Returns the text currently displayed, or null when there is no staff or the text is empty.
     * The company field can hold several lines; only its first number is returned.
     */
    public String getPhoneNumber(int type) {
        // Example: company text "01012345678\r\n01087654321" gives "01012345678". Any type other
        // than the two keys leaves the result null.
        if (mStaffBean == null) {
            return null;
        }

        String phoneNumber = null;
        switch (type) {
            case COMPANY_PHONT:
                phoneNumber = mPersonalPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    return null;
                }
                break;
            case COMPANY_PHONE:
                phoneNumber = mCompanyPhone.getText().toString().split("\r\n")[0];
                if (TextUtils.isEmpty(phoneNumber)) {
                    return null;
                }
                break;

            default:
                break;
        }
        return phoneNumber;
    }

    /**
     * 移除黑名单，通知服务器做相关处理
     *
     * @param jid
     */
    private void removeFromSessionBlacklist(String jid) {
        // Unlike adding, removal sends the request at once without a confirmation menu; the
        // handler shows the outcome.
        showProgressDialog();
        ThreadPoolManager.execute(new DelSessionBlackListRunnable(mHandler, jid));
    }

    /**
     * 加入黑名单，通知服务器做相关处理
     *
     * @param jid
     */
    private void addToSessionBlackList(final String jid) {
        // The menu holds a notice line, a confirm item and cancel. Only confirm shows the progress
        // dialog and starts the request with this jid.
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.add_to_black_list_and_cannot_receive_msg, false);
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color),
                R.string.ok, new OnClickListener() {
            public void onClick(View v) {
                showProgressDialog();
                ThreadPoolManager.execute(new AddSessionBlackListRunnable(mHandler, jid));
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);
        menu.show();
    }

    /**
     * Redraws every field, personal and organisational, from the given record; a null record only
     * logs a warning and leaves the page as it is. Every caller passes mStaffBean, so reading
     * mStaffBean for the personal phone gives the same record.
     */
    private void resetWidgets(StaffBean staffBean) {
        if (staffBean == null) {
            LogX.w(TAG, "frienditem is null!");
            return;
        }
        mRemarkName = staffBean.getNick();
        mCardId = staffBean.getEmployeeCode();
        mName = staffBean.getName();
        mSignature = staffBean.getSignature();
        mSex = staffBean.getSex();
        mArea = staffBean.getArea();
        mPersonalPhoneNumber = staffBean.getPersonalPhone();
        remotePath = staffBean.getPortraitId();

        // A missing or "null" name shows the remark first; the last line of this method sets the
        // final value through patchForDisplayName.
        if (TextUtils.isEmpty(mName) || TextUtils.equals(mName, "null")){
            mTVName.setText(mRemarkName);
        } else {
            mTVName.setText(mName);
        }
        mTVRemarkName.setText(mRemarkName);
        if (!TextUtils.isEmpty(mCardId)) {
            mTVCardId.setText(mCardId);
        }
        mTVArea.setText(mArea);
        mPersonalPhoneNumber = mStaffBean.getPersonalPhone();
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
            mTVSex.setVisibility(View.INVISIBLE);
        }
        mCommonHeadView.setPortraitId(remotePath);

        boolean isColleague = StaffUtils.isMyColleague(staffBean);
        if (isColleague) {
            // 是同事
            mCommonHeadView.setLabelId(staffBean.getLabelObjectId());
            mCommonHeadView.setHonorLevel(staffBean.getHonorLevel());
        } else {
            // 不是同事
            mCommonHeadView.setLabelVisibility(View.INVISIBLE);
            mCommonHeadView.setHonorLevelVisibility(View.INVISIBLE);
        }
        // Replaces the header listener set in init with one that does not log a click event; both
        // read remotePath at click time.
        mCommonHeadView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                String photoUri;
                String photoId = remotePath;
                if (TextUtils.isEmpty(photoId)) {
                    photoUri = StaticPhotos.getDefaultUserPhotoUrl();
                } else {
                    photoUri = photoId;
                }
                intent.setClass(ContactInfoActivity.this, PortraitViewActivity.class);
                intent.putExtra(EventUtils.EXTRA_PHOTO_URI, photoUri);
                startActivity(intent);
            }
        });
        // The special contact always shows a fixed built-in portrait, set after the portrait id so
        // it takes precedence.
        if (TextUtils.equals(staffBean.getJid(), SpecialContacts.BEAN_JID_NODE)) {
            mCommonHeadView.setPortraitImageResource(R.drawable.portrait_douya);
        }
        department.setText(staffBean.getDepartment());
        mTVJobTitle.setText(staffBean.getJob());
        leaderJid = staffBean.getLeaderJid();  // 直属领导jid
        leaderName = staffBean.getLeaderName();
        leader.setText(leaderName);

        // Company phone, extension and email are written here whatever the login or employee
        // state, unlike the first fill in onCreate.
        mCompanyPhoneNumber = staffBean.getBusinessTelephone();
        refreshCompanyPhoneView(false);
        mTVExtensionNumber.setText(staffBean.getExtensionPhone());
        mTVemail.setText(staffBean.getEmail());
        mTVCardId.setText(staffBean.getEmployeeCode());
        mTVPosition.setText(TextUtils.isEmpty(staffBean.getOffice()) ? "" : staffBean.getOffice().trim());
        mTVName.setText(patchForDisplayName(staffBean.getName(), staffBean));
    }

    /**
     * EventBus订阅消息处理
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetFunctionListEvent(ProtocolEvents.GetFunctionListEvent event) {
            // 显示用户动态
            if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
                mDynamicLayout.setVisibility(View.VISIBLE);
            } else {
                mDynamicLayout.setVisibility(View.GONE);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateContactEvent(ContactEvents.AddOrUpdateContactEvent event) {
            // 如果不是正在响应的Staff,直接忽略
            if (TextUtils.equals(event.getStaff().getJid(), mFriendJid)) {
                mStaffBean = ContactStorage.getStaff(mFriendJid);
                resetWidgets(mStaffBean);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // A batch may hold many contacts; the loop stops at the first match because one
            // storage reload redraws everything.
            List<SmallStaffBean> mFriends = event.getStaffs();
            for (SmallStaffBean smallStaffBean : mFriends) {

                if (!TextUtils.equals(smallStaffBean.getJid(), mFriendJid)) {
                    continue;
                }

                mStaffBean = ContactStorage.getStaff(mFriendJid);
                resetWidgets(mStaffBean);
                return;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveContactEvent(ContactEvents.RemoveContactEvent event) {
            // 如果不是正在响应的Staff,直接忽略
            if (TextUtils.equals(event.getStaff().getJid(), mFriendJid)) {
                // After removal storage may have no record; resetWidgets then gets null and leaves
                // the page unchanged.
                mStaffBean = ContactStorage.getStaff(mFriendJid);
                resetWidgets(mStaffBean);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            // 如果不是正在响应的Staff,直接忽略
            if (TextUtils.equals(event.getStaff().getJid(), mFriendJid)) {
                // An UpdateStaffEvent carries the full record and is used directly; any other
                // variant is reloaded from storage.
                if (event instanceof ContactEvents.UpdateStaffEvent) {
                    mStaffBean = ((ContactEvents.UpdateStaffEvent) event).getStaff();
                } else {
                    mStaffBean = ContactStorage.getStaff(mFriendJid);
                }
                resetWidgets(mStaffBean);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateStaffEvent(ContactEvents.UpdateStaffEvent event) {
            // Events without a staff record are ignored before the jid check reads it.
            if (event.getStaff() == null) {
                return;
            }

            // 如果不是正在响应的Staff,直接忽略
            if (!TextUtils.equals(event.getStaff().getJid(), mFriendJid)) {
                return;
            }

            mStaffBean = event.getStaff();
            resetWidgets(mStaffBean);
        }
    }

    /**
     * The order matters: jid and record first, then the flags, then init, company info, EventBus
     * registration and the background fetches.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        mFriendJid = getIntent().getStringExtra(EventUtils.EXTRA_FRIEND_JID);

        this.mStaffBean = ContactStorage.getStaff(mFriendJid);

        if (mStaffBean == null) {
            Toast.makeText(this, R.string.no_such_friend, Toast.LENGTH_SHORT).show();
            // A fetch of the full card is still started for the missing contact before the page
            // closes.
            ThreadPoolManager.execute(new GetFullVCardRunnable(null, mFriendJid));
            // Staff为空,直接关闭
            this.finish();
            return;
        }
        isEmployee = mStaffBean.getEmployeeStatus() == 0;
        mIsInSessionBlacklist = ContactStorage.isInSessionBlackList(mFriendJid);

        int companyPhoneNumberVisibleValue = FunctionManager.getCompanySettingValue("phoneNumberVisible");
        // -1 leaves mIsPhoneNumberVisible at its default of true.
        if (companyPhoneNumberVisibleValue != -1) {
            mIsPhoneNumberVisible = (companyPhoneNumberVisibleValue == 1);
        }

        init();
        if (getIsColleague(mFriendJid) && isEmployee) {
            // Login and employee status are both required for the organisation fields on first
            // display.
            initCompanyInformation();
        }
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        // Given a null handler, so no message from it reaches mHandler. Only the EventBus
        // subscribers registered above can refresh the page from later data.
        ThreadPoolManager.execute(new GetFullVCardRunnable(null, mFriendJid));
        // Moment thumbnails are requested only when the function is enabled; the reply reaches the
        // handler as a list of media beans.
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            // 同步用户动态图片的基本信息
            syncDynamicStatePicInfo();
        }
    }

    /**
     * Passes the same "WEIBO_MOMENT" flag to the runnable along with the jid and false.
     */
    private void syncDynamicStatePicInfo() {
        ThreadPoolManager
                .execute(new GetDynamicStatePicInfosRunnable(mHandler, mFriendJid, false, FunctionManager
                        .isFunctionEnabled("WEIBO_MOMENT")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is null when onCreate returned early for a missing contact, so there is
        // nothing to unregister.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    public boolean onLongClick(View v) {
        // Picks the copy text by row id. An id with no case keeps whatever copyContent held from
        // the last press. The company row copies the shown text, which may be masked and span
        // several lines.
        switch (v.getId()) {
            case R.id.linearlayout1:
                copyContent = mTVName.getText().toString() + " " + mTVCardId.getText().toString();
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
                copyContent = mTVPosition.getText().toString();
                break;
            default:
                break;
        }

        List<PopMenuItem> items = new ArrayList<PopMenuItem>();
        items.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new OnClickListener() {
            public void onClick(View view) {
                // Copies the field's value at tap time, which is the text chosen by the long press
                // that opened this menu.
                SysApplication.copyToClipboard(copyContent);
                Toast.makeText(ContactInfoActivity.this, R.string.has_been_copied,
                        Toast.LENGTH_SHORT).show();
            }
        }));
        mLongClickCopyMenu = new LongClickPopUpMenu(this, items);

        // Empty or null text shows no menu, yet the method still returns true, so the long press
        // is consumed.
        if (copyContent != null && !copyContent.equals("")) {
            mLongClickCopyMenu.show(v);
        }

        return true;
    }

}
