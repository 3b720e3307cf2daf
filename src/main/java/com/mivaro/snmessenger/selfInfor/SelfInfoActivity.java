/*
 * Shows the signed-in user's own profile and lets them edit parts of it. onCreate loads the user's
 * StaffBean from ContactStorage into mStaff, binds the header, base info, medal and company
 * sections, and fills the views from that record. Name, signature and workplace edits come back
 * through onActivityResult and are sent as UpdateVCardRunnable jobs on ThreadPoolManager, which
 * report back to mHandler. Portrait changes go gallery or camera, then crop, then setPicToView,
 * which uploads the file and reports to mResultHandler. EventBusHandler replaces or patches mStaff
 * when contact events for the same jid arrive, then redraws the affected views on the main thread.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetConfigShowMedalsEntity;
import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetConfigShowMedalsRunnable;
import com.mivaro.snmessenger.businessunit.GetDynamicStatePicInfosRunnable;
import com.mivaro.snmessenger.businessunit.UpdateVCardRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.forum.ForumListActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.selfInfor.createqrcode.MyQRCodeActivity;
import com.mivaro.snmessenger.session.EditTextActivity;
import com.mivaro.snmessenger.session.PortraitViewActivity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own long-click listener, so every info row shares one onLongClick that picks
 * the row's text by view id and offers to copy it.
 */
public class SelfInfoActivity extends BaseActivity implements View.OnLongClickListener {

    private static final String TAG = SelfInfoActivity.class.getSimpleName();
    /**
     * Length limit handed to EditTextActivity through EXTRA_EDIT_INFO_ACTIVITY_MAX_COUNT when the
     * signature is edited; WORKPLACE_MAX_COUNT plays the same role for the workplace editor.
     */
    private static final int SIGN_MAX_COUNT = 140;
    private static final int WORKPLACE_MAX_COUNT = 100;
    private ImageView mDynamicStateImageView1;
    private ImageView mDynamicStateImageView2;
    private ImageView mDynamicStateImageView3;
    private TextView mEmployeeCodeView;
    private TextView mNameView;
    private TextView mSexView;
    private TextView mAddressView;
    /**
     * The current user's record. It is set in onCreate and then replaced or mutated by
     * EventBusHandler. Click handlers read it when the click happens, not when the listener is
     * built, so they see the latest values.
     */
    private StaffBean mStaff;
    private TextView mSignatureView;
    private TextView mMobile;
    private TextView mPersonalPhone;
    private TextView mLeaderNameView;
    private TextView mDepartmentView;
    private TextView mJobView;
    private TextView mPhoneView;
    private TextView mExtensionNumberView;
    private TextView mEmailView;
    private TextView mLocationView;
    private View mLeaderLayout;
    private TextView mWorkPlace;
    private TextView mSuningId;
    /**
     * A separate subscriber object so the EventBus registration can be undone in onDestroy without
     * exposing the activity's own methods to the bus.
     */
    private EventBusHandler mEventBusHandler;
    private LongClickPopUpMenu mLongClickCopyMenu;
    /**
     * Set by onLongClick and read later by the copy menu's click handler. It keeps its value
     * between long clicks.
     */
    private String mCopyContent = "";
    private CommonHeadView mCommonHeadView;
    /**
     * Receives the list of dynamic-state thumbnails from GetDynamicStatePicInfosRunnable.
     */
    private final Handler mDownPictureHandler = new ActivityHandler();

    /**
     * Receives portrait-upload progress and outcome messages, and owns the progress dialog shown
     * during the upload.
     */
    private final ResultHandler mResultHandler = new ResultHandler();

    private View mMyMedalsLayout;
    private TextView mShowAllMyMedals;
    private RecyclerView mShowMedalListView;
    /**
     * The most recent medal request. getConfigShowMedals keeps it so it can skip starting another
     * while this one still reports isExisting().
     */
    private GetConfigShowMedalsRunnable mGetConfigShowMedalsRunnable;

    private View mMedalLayoutDivider;

    /**
     * Built during field initialisation on the UI thread, so it runs on the main looper. It gets
     * results from the vCard update and medal runnables and shows toasts or the medal list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Background runnables hold this handler and may reply after the user has left.
            // Dropping those messages stops them from touching the views of a finishing activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 修改失败
                case 175:
                    Toast.makeText(SnApp.getAppContext(),
                                   R.string.fail_to_modify,
                                   Toast.LENGTH_SHORT)
                         .show();
                    break;

                // 获取展示的勋章成功
                case 1421:
                    // msg.obj must be a GetConfigShowMedalsEntity. A fresh adapter replaces the
                    // previous one each time, for example when the medals are reloaded after
                    // returning from the medal wall with request 1107.
                    GetConfigShowMedalsEntity getConfigShowMedalsEntity = (GetConfigShowMedalsEntity) msg.obj;
                    ArrayList<MedalEntity> medalList = getConfigShowMedalsEntity.getMedals();
                    MyShowMedalsAdapter adapter = new MyShowMedalsAdapter(SelfInfoActivity.this, medalList);
                    mShowMedalListView.setAdapter(adapter);
                    break;

                // 服务繁忙
                case 674:
                    Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT)
                         .show();
                    break;
                // 网络错误
                case 100:
                    Toast.makeText(SnApp.getAppContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT)
                         .show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and the init methods, because they all look
        // views up with findViewById.
        setContentView(R.layout.activity_self_info);
        initTitle();

        mEventBusHandler = new EventBusHandler();
        // Registration happens before the staff null check. An activity that finishes early is
        // therefore still registered, and onDestroy unregisters it either way.
        EventBus.getDefault().register(mEventBusHandler);

        // 取自己的信息
        mStaff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
        // A missing record for the logged-in uid ends the screen right away. The return skips
        // every init method, so no view is bound or filled.
        if (mStaff == null) {
            Toast.makeText(getApplicationContext(), R.string.info_not_present, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initSelfBaseInformation();

        initMyMedalsView();

        initSelfCompanyInformation();

        // Thumbnails load only when at least one of the two features is on. Otherwise the image
        // fields stay null, and initSelfBaseInformation hides the entry row, so nothing refers to
        // them.
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT") || FunctionManager.isFunctionEnabled(
                "BBS")) {
            initDynamicStateImages();
            syncDynamicStatePicInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops events from reaching this activity after it is destroyed. The subscriber
        // registered in onCreate would otherwise keep handling updates.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    // 控件初始化
    private void initSelfBaseInformation() {

        // Binds the base-info rows and installs their click and long-click listeners, then fills
        // them through displaySelfInfoFromDB at the end. That call needs mCommonHeadView and the
        // text views assigned further down, so it has to stay last.
        View nameLayout = findViewById(R.id.name_layout);
        View employeeCodeLayout = findViewById(R.id.employee_code_layout);
        View signatureLayout = findViewById(R.id.signature_layout);
        View departmentLayout = findViewById(R.id.department_layout);
        View personalPhoneLayout = findViewById(R.id.personal_phone_layout);
        View extensionPhoneLayout = findViewById(R.id.extension_phone_layout);
        View emailLayout = findViewById(R.id.email_layout);
        View locationLayout = findViewById(R.id.location_layout);

        // R.id.location is also looked up as mLocationView in initSelfCompanyInformation, so both
        // fields refer to the same view.
        mWorkPlace = (TextView) findViewById(R.id.location);
        mWorkPlace.setText(mStaff.getOffice());
        mMobile = (TextView) findViewById(R.id.telephone);
        mPersonalPhone = (TextView) findViewById(R.id.personal_phone);
        // 没有公司编码时才允许修改名字
        if (TextUtils.isEmpty(mStaff.getCompanyCode())) {
            nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelfInfoActivity.this, EditSelfNameActivity.class);
                    intent.putExtra(EventUtils.EXTRA_STAFF_NAME, mStaff.getName());
                    startActivityForResult(intent, 1061);
                }
            });
        }

        // 各条信息栏可复制点击事件监听
        nameLayout.setOnLongClickListener(this);
        // All eight rows send their long click to onLongClick, which chooses the text to copy by
        // the row's id.
        employeeCodeLayout.setOnLongClickListener(this);
        signatureLayout.setOnLongClickListener(this);
        departmentLayout.setOnLongClickListener(this);
        personalPhoneLayout.setOnLongClickListener(this);
        extensionPhoneLayout.setOnLongClickListener(this);
        emailLayout.setOnLongClickListener(this);
        locationLayout.setOnLongClickListener(this);

        // 更换头像
        View modifyProfile = findViewById(R.id.portrait_layout);
        modifyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicUtil.showMenu(SelfInfoActivity.this, true);
            }
        });

        // 生成二维码
        View qrCodeLayout = findViewById(R.id.qr_code_card_layout);
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click id, then opens MyQRCodeActivity with a text payload from
                // SnQRCodeUtil.genCurUserQRCode and the current portrait id for the picture.
                LogReportingManager.getInstance().setCustomClickEvent("8_1_1");
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this, MyQRCodeActivity.class);
                intent.putExtra(
                        "ENCODE_TYPE",
                        "TEXT_TYPE");
                intent.putExtra("ENCODE_DATA",
                                SnQRCodeUtil.genCurUserQRCode());
                intent.putExtra("ENCODE_PIC_URL",
                                mStaff.getPortraitId());
                startActivity(intent);
            }
        });

        // 修改地址
        View addressLayout = findViewById(R.id.address_layout);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_1_6");
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this, ProvinceActivity.class);
                // Started without a result request. No onActivityResult case reads its outcome, so
                // the address row changes only through EventBusHandler updates.
                intent.putExtra(EventUtils.EXTRA_UPDATE_VCARD_FLAG,
                                true);
                startActivity(intent);
            }
        });

        // 修改签名
        signatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_1_7");
                Intent intent = new Intent();
                // The editor gets the 140-character limit, a title, a hint and the current
                // signature. Its text returns under request code 1007 in EXTRA_EDIT_CONTENT.
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_MAX_COUNT, SIGN_MAX_COUNT);
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_TITLE, getString(R.string.change_signature));
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_HINT, getString(R.string.pls_enter_signature));
                intent.putExtra(EventUtils.EXTRA_INFO,
                                mStaff.getSignature());
                intent.setClass(SelfInfoActivity.this, EditTextActivity.class);
                startActivityForResult(intent, 1007);
            }
        });

        //朋友圈
        View dynamicStateLayout = findViewById(R.id.dynamic_layout);

        dynamicStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When BBS is on, the forum list takes precedence over the dynamic-state list. The
                // "mine" string is passed both as the name and, through getClassifyPosition, as a
                // topic index.
                String jid = mStaff.getJid();
                String name = getResources().getString(R.string.mine);
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this,
                                FunctionManager.isFunctionEnabled("BBS") ? ForumListActivity.class
                                    : DynamicStateListActivity.class);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID, jid);
                intent.putExtra(EventUtils.EXTRA_FRIEND_NAME, name);
                intent.putExtra(EventUtils.EXTRA_POSITION, getClassifyPosition(name));
                startActivity(intent);
            }
        });

        //根据是否有兴趣圈\朋友圈功能，显示或隐藏入口
        if (!FunctionManager.isFunctionEnabled("WEIBO_MOMENT") &&
            !FunctionManager.isFunctionEnabled("BBS")) {
            dynamicStateLayout.setVisibility(View.GONE);
        } else {
            dynamicStateLayout.setVisibility(View.VISIBLE);
        }

        // 修改工作信息
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_1_9");
                Intent intent = new Intent();
                // Same EditTextActivity as the signature editor, but with the 100-character limit
                // and the current office. Its result returns under request code 1008.
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_MAX_COUNT, WORKPLACE_MAX_COUNT);
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_TITLE, getString(R.string.change_work_position));
                intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_HINT, getString(R.string.input_work_position));
                intent.putExtra(EventUtils.EXTRA_INFO, mStaff.getOffice());
                intent.setClass(SelfInfoActivity.this, EditTextActivity.class);
                startActivityForResult(intent, 1008);
            }
        });
        // Must be assigned before displaySelfInfoFromDB runs at the end of this method, because
        // getPhotoPathAndInitUserPic writes to it.
        mCommonHeadView = (CommonHeadView) findViewById(R.id.user_header_layout);
        mCommonHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this, PortraitViewActivity.class);
                // The portrait id is read when the user clicks, so a portrait changed by a later
                // event is the one shown.
                intent.putExtra(EventUtils.EXTRA_PHOTO_URI, mStaff.getPortraitId());
                startActivity(intent);
            }
        });

        // 修改移动电话
        personalPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_1_8");
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this, EditMobileActivity.class);
                // Started without a result request. The new number reaches this screen only
                // through update type 1002 in EventBusHandler.
                intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mStaff.getPersonalPhone());
                startActivity(intent);
            }
        });

        mEmployeeCodeView = (TextView) findViewById(R.id.employee_code);
        // This view and mEmployeeCodeView both display getEmployeeCode; see displaySelfInfoFromDB.
        this.mSuningId = (TextView) this.findViewById(R.id.suning_id);
        mNameView = (TextView) findViewById(R.id.user_name);
        mSexView = (TextView) findViewById(R.id.sex);
        mAddressView = (TextView) findViewById(R.id.address_area_content);
        mSignatureView = (TextView) findViewById(R.id.signature_view);

        if (TextUtils.isEmpty(mStaff.getCompanyCode())) {
            View editNameRemarkView = findViewById(R.id.edit_name_remark);
            editNameRemarkView.setVisibility(View.VISIBLE);
        }
        // Fills every bound view from mStaff. This runs last because all the fields it writes were
        // assigned above.
        displaySelfInfoFromDB();
    }

    /**
     * Main-thread handler for the thumbnail lookup. It keeps the returned media list and shows up
     * to three thumbnails.
     */
    public class ActivityHandler extends Handler {

        /**
         * The last list received. Each message with code 173 overwrites it.
         */
        private List<DynamicStateMediaBean> mList;

        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 朋友圈图片信息获取完成
                case 173:
                    // msg.obj must be a List of DynamicStateMediaBean; the cast is unchecked.
                    mList = (List<DynamicStateMediaBean>) msg.obj;
                    refreshDynamicStateImages();
                    break;

                default:
                    break;
            }
        }

        /**
         * Shows min(list size, 3) thumbnails in order. With 5 entries, image1 to image3 are
         * filled; with 2, only image1 and image2 are filled and made visible, and image3 keeps
         * whatever visibility the layout gave it. An empty list changes nothing.
         */
        private void refreshDynamicStateImages() {
            if (!mList.isEmpty()) {
                List<ImageView> imageViewList = new ArrayList<ImageView>();
                imageViewList.add(mDynamicStateImageView1);
                imageViewList.add(mDynamicStateImageView2);
                imageViewList.add(mDynamicStateImageView3);

                // One loading drawable is passed for both drawable arguments of displayBitmap.
                Drawable drawable = getResources().getDrawable(R.drawable.pic_loading_bg);
                int imageIndex = Math.min(mList.size(), imageViewList.size());
                for (int i = 0; i < imageIndex; i++) {

                    String fileId = mList.get(i).getFileId();
                    PictureDisplayer.displayBitmap(imageViewList.get(i),
                                                   fileId,
                                                   "permanent",
                                                   DownloaderConstant.PictureSize.THUM120X120,
                                                   drawable,
                                                   drawable,
                                                   null,
                                                   null);
                    imageViewList.get(i).setVisibility(View.VISIBLE);
                }
            }

        }
    }



    /**
     * Linear search for title in R.array.topic_classify; the first match wins. No match returns 0,
     * the same value as a match at index 0. If title equals the third entry, the result is 2.
     */
    private int getClassifyPosition(String title) {
        String[] titles = SnApp.getAppContext().getResources().getStringArray(R.array.topic_classify);
        int position = 0;
        for (int i = 0; i < titles.length; i++) {
            if (TextUtils.equals(title, titles[i])) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 从数据库获取信息
     */
    private void displaySelfInfoFromDB() {
        // Writes mStaff into the base-info views. It runs at startup and after whole-record
        // events. Any exception is logged, and the views after the failing step keep their old
        // text. The job fields filled by initSelfCompanyInformation are not touched here.
        try {

            // 头像
            getPhotoPathAndInitUserPic();
            // 员工号与帐号
            mEmployeeCodeView.setText(mStaff.getEmployeeCode());
            // Both the employee-code view and the account-id view show the employee code.
            mSuningId.setText(mStaff.getEmployeeCode());
            // 名字
            mNameView.setText(mStaff.getName());
            // 性别
            int sex = mStaff.getSex();
            // 1 maps to male, 2 to female, and any other value clears the text.
            switch (sex) {
                case 1: // 男
                    mSexView.setText(R.string.male);
                    break;
                case 2: // 女
                    mSexView.setText(R.string.female);
                    break;
                default:
                    mSexView.setText("");
            }

            // 地址
            if (mStaff.getArea() == null) {
                mAddressView.setText("");
            } else {
                mAddressView.setText(mStaff.getArea());
            }
            // 签名
            if (mStaff.getSignature() == null) {
                mSignatureView.setText("");
            } else {
                // The signature goes through Utils.toDBC here and also in update type 3, so both
                // paths display it the same way.
                mSignatureView.setText(Utils.toDBC(mStaff.getSignature()));
            }

            //手机号和个人手机号
            fillInPhoneInfo();

        } catch (Exception e) {
            LogX.e(TAG, "displaySelfInfoFromDB() ---- " + e.toString(), e);
        }
    }

    private void fillInPhoneInfo() {
        // mMobile shows the business number and mPersonalPhone the personal one. The method is
        // also called by update type 1002.
        mMobile.setText(mStaff.getBusinessTelephone());
        mPersonalPhone.setText(mStaff.getPersonalPhone());
    }

    /**
     * 获取本人头像路径，并显示到控件上
     */
    private void getPhotoPathAndInitUserPic() {
        // Pushes portrait, label and honour level to the header view. Update type 2 calls it again
        // after changing only the portrait id.
        mCommonHeadView.setPortraitId(mStaff.getPortraitId());
        mCommonHeadView.setLabelId(mStaff.getLabelObjectId());
        mCommonHeadView.setHonorLevel(mStaff.getHonorLevel());
    }

    /**
     * actionBar初始化
     */
    private void initTitle() {
        findViewById(R.id.back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button simply closes the screen.
                        finish();
                    }
                });

        // 设置标题
        TextView viewTitle = (TextView) findViewById(R.id.title);
        // The title is set after setContentView, because it is looked up in the inflated layout.
        viewTitle.setText(R.string.person_data);
    }

    /**
     * 上传头像
     */
    private void setPicToView(Uri picUri) {
        // Takes the cropped image's Uri. A null Uri, or any exception while reading it as a
        // bitmap, leaves bitmap null and returns before anything is uploaded.
        if (picUri == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), picUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }

        // Uploads the file at the Uri's path with storage type "permanent". onStart sends 928,
        // which opens the progress dialog. Success starts a vCard update with the new file id.
        // Failure or cancel sends 175, which restores the photo file and shows a toast.
        UploadManager.startWithoutEvent(FileUtil.getPathFromUri(picUri),
                                        "permanent",
                                        null,
                                        null,
                                        new BaseHttpTask.UploadCallBack() {
                                            @Override
                                            public void onSuccess(String fileId, Object obj) {
                                                // The vCard update reports to mResultHandler, so
                                                // whatever message it sends next dismisses the
                                                // progress dialog.
                                                ThreadPoolManager.execute(
                                                        new UpdateVCardRunnable(mResultHandler,
                                                                                2,
                                                                                fileId));
                                            }

                                            @Override
                                            public void onFailure(String errorMsg) {
                                                mResultHandler.sendEmptyMessage(175);
                                            }

                                            @Override
                                            public void onCancelled() {
                                                mResultHandler.sendEmptyMessage(175);
                                            }

                                            @Override
                                            public void onStart() {
                                                mResultHandler.sendEmptyMessage(928);
                                            }
                                        });
    }

    /**
     * @see Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code. Text edits become UpdateVCardRunnable jobs reporting to
        // mHandler. Portrait flows go through PicUtil crop handling, and returning from the medal
        // wall reloads the shown medals.
        switch (requestCode) {
            // 修改工作地点
            case 1008:
                // Only an OK result with data triggers an update; a cancelled edit does nothing.
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra(EventUtils.EXTRA_EDIT_CONTENT);
                    // update VCard
                    ThreadPoolManager.execute(
                            new UpdateVCardRunnable(mHandler, 3, content));
                }
                break;

            // 修改签名
            case 1007:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra(EventUtils.EXTRA_EDIT_CONTENT);
                    ThreadPoolManager
                            .execute(new UpdateVCardRunnable(mHandler, 1, content));
                }
                break;


            // 修改名字
            case 1061:
                // This case checks only for data, not resultCode. An empty or missing name is
                // ignored.
                if (data != null) {
                    String name = data.getStringExtra(EventUtils.EXTRA_SELF_NEW_NICK);
                    if (!TextUtils.isEmpty(name)) {
                        ThreadPoolManager.execute(new UpdateVCardRunnable(mHandler, 5,
                                                                          name));
                    }
                }
                break;

            case 1014:// 直接从相册获取
                // A gallery result without data shows a toast. Otherwise the picked Uri is sent to
                // cropping, whose result comes back as 1016.
                if (data == null) {
                    Toast.makeText(this, R.string.no_photos, Toast.LENGTH_LONG)
                         .show();
                } else {
                    Uri sourceUri = data.getData();
                    PicUtil.startCropActivityForResult(sourceUri, this, true, 1016);
                }
                break;

            case 1016:// 裁剪返回
                // An OK result with data yields the cropped Uri for upload. Result code 96 is
                // handed to PicUtil.handleCropError, and any other code is ignored.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        setPicToView(PicUtil.handleCropResult(data));
                    }
                } else if (resultCode == 96) {
                    PicUtil.handleCropError(data, this);
                }
                break;
            case 1015:// 用相机返回
                // The camera result code is not checked. What matters is the static
                // PicUtil.sCameraFileSource file: cropping starts only if it exists, and it is
                // then scanned so the gallery lists it.
                File tempFile = PicUtil.sCameraFileSource;
                if (tempFile != null && tempFile.exists()) {
                    Uri sourceUri = Uri.fromFile(tempFile);
                    PicUtil.startCropActivityForResult(sourceUri, this, true, 1016);
                    // 通知图库更新
                    MediaScannerConnection
                            .scanFile(this, new String[]{tempFile.getAbsolutePath()}, null, null);
                }
                break;
            // 从勋章墙返回
            case 1107:
                // Medals are reloaded on any return from the medal wall, whatever the result code,
                // as long as MEDAL is enabled.
                if (FunctionManager.isFunctionEnabled("MEDAL")) {
                    getConfigShowMedals();
                }
                break;

            default:
                break;
        }
    }

    private void getConfigShowMedals() {
        // Skips the request while the previous runnable still reports isExisting(), so repeated
        // returns from the medal wall do not stack requests. A new runnable reports to mHandler,
        // where 1421 fills the list.
        if (mGetConfigShowMedalsRunnable != null && mGetConfigShowMedalsRunnable.isExisting()) {
            return;
        }
        mGetConfigShowMedalsRunnable = new GetConfigShowMedalsRunnable(mHandler,
                                                                       LoginAccountManager.getAccount().getUid());
        ThreadPoolManager.execute(mGetConfigShowMedalsRunnable);
    }

    private void initDynamicStateImages() {
        mDynamicStateImageView1 = (ImageView) findViewById(R.id.image1);
        mDynamicStateImageView2 = (ImageView) findViewById(R.id.image2);
        mDynamicStateImageView3 = (ImageView) findViewById(R.id.image3);
    }

    /**
     * 同步朋友圈图片信息
     */
    private void syncDynamicStatePicInfo() {
        // Without a completed login no request is made, and the thumbnails stay as the layout
        // defines them. The request uses the user's own jid and the BBS flag.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        ThreadPoolManager.execute(new GetDynamicStatePicInfosRunnable(mDownPictureHandler,
                                                                      mStaff.getJid(),
                                                                      true,
                                                                      FunctionManager
                                                                              .isFunctionEnabled("BBS")));
    }

    /**
     * Subscriber methods run on the main thread. Each one ignores events for any jid other than
     * the current user's.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            SmallStaffBean staff = event.getStaff();
            // TextUtils.equals treats two nulls as equal and a null against a non-null as
            // different.
            if (!TextUtils.equals(staff.getJid(), mStaff.getJid())) {
                return;
            }
            switch (event.getUpdateType()) {
                // 整体更新
                case 1:
                    // A full StaffBean replaces the record reference. A smaller record is passed
                    // to mStaff.clone, and the existing object is kept. Either way every base-info
                    // view is then redrawn.
                    if (staff instanceof StaffBean) {
                        mStaff = (StaffBean) staff;
                    } else {
                        mStaff.clone(staff);
                    }
                    displaySelfInfoFromDB();
                    break;

                // 头像
                case 2:
                    mStaff.setPortraitId(staff.getPortraitId());
                    getPhotoPathAndInitUserPic();
                    break;

                // 签名
                case 3:
                    String signature = staff.getSignature();
                    mStaff.setSignature(signature);
                    mSignatureView.setText(Utils.toDBC(signature));
                    break;

                // 名字
                case 6:
                    String name = staff.getName();
                    mStaff.setName(name);
                    mNameView.setText(mStaff.getName());
                    break;

                // 地址
                case 5:
                    // Update types 5, 1002 and 1003 cast the event's staff to StaffBean. They
                    // assume the event carries a full record; anything else would throw
                    // ClassCastException.
                    String area = ((StaffBean) staff).getArea();
                    mStaff.setArea(area);
                    mAddressView.setText(area);
                    break;

                // 个人手机号
                case 1002:
                    String personalPhone = ((StaffBean) staff).getPersonalPhone();
                    mStaff.setPersonalPhone(personalPhone);
                    fillInPhoneInfo();
                    break;

                // 工作地点
                case 1003:
                    String office = ((StaffBean) staff).getOffice();
                    mStaff.setOffice(office);
                    // mWorkPlace is the same view as mLocationView, so both fields show the new
                    // office.
                    mWorkPlace.setText(office);
                    break;

                default:
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCreateDefaultHeadImageEvent(UiEvents.CreateDefaultHeadImageEvent event) {

            // A null entity means default head-image creation failed; anything else is shown as
            // success.
            if ( event.getEntity() == null ) {
                Toast.makeText(SelfInfoActivity.this, R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SelfInfoActivity.this, R.string.modify_successfully, Toast.LENGTH_SHORT).show();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateStaffEvent(ContactEvents.UpdateStaffEvent event) {
            StaffBean staff = event.getStaff();

            // Ignores null records and other users. Otherwise the whole record is replaced and the
            // base info redrawn; the job fields keep the values from onCreate.
            if ( staff == null ) {
                return;
            }
            if (!TextUtils.equals(staff.getJid(), mStaff.getJid())) {
                return;
            }

            mStaff = staff;
            displaySelfInfoFromDB();

        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Picks the text of the long-pressed row. An id with no case leaves mCopyContent at its
        // previous value. The method always returns true, consuming the long press so no ordinary
        // click follows it.
        switch (v.getId()) {
            case R.id.name_layout:
                mCopyContent = mNameView.getText()
                                        .toString();
                break;
            case R.id.employee_code_layout:
                mCopyContent = mEmployeeCodeView.getText()
                                                .toString();
                break;
            case R.id.signature_layout:
                mCopyContent = mSignatureView.getText()
                                             .toString();
                break;
            case R.id.department_layout:
                mCopyContent = this.mDepartmentView.getText()
                                                   .toString();
                break;
            case R.id.personal_phone_layout:
                mCopyContent = mPersonalPhone.getText()
                                             .toString();
                break;
            case R.id.phone_layout:
                mCopyContent = this.mPhoneView.getText()
                                              .toString();
                break;
            case R.id.extension_phone_layout:
                mCopyContent = this.mExtensionNumberView.getText()
                                                        .toString();
                break;
            case R.id.email_layout:
                mCopyContent = this.mEmailView.getText()
                                              .toString();
                break;
            case R.id.location_layout:
                mCopyContent = this.mLocationView.getText()
                                                 .toString();
                break;

            default:
                break;
        }
        // With empty text no menu appears. Otherwise a one-item copy menu is built anew for each
        // long press and anchored to the pressed row.
        if (!TextUtils.isEmpty(mCopyContent)) {
            List<PopMenuItem> popMenuItems = new ArrayList<PopMenuItem>();
            popMenuItems.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCopyContent is read when the menu item is clicked, which is the value set
                    // by the most recent long press.
                    SysApplication.copyToClipboard(mCopyContent);
                    Toast.makeText(SelfInfoActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT)
                         .show();
                }
            }));
            mLongClickCopyMenu = new LongClickPopUpMenu(this, popMenuItems);
            mLongClickCopyMenu.show(v);
        }
        return true;
    }

    /**
     * Handles the portrait-upload flow. Every message first dismisses any open dialog, so the
     * dialog opened by 928 closes on whichever message arrives next.
     */
    public class ResultHandler extends Handler {
        private ProgressBarDialogFragment mDialog;

        private ResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            switch ( msg.what ) {
                case 174:
                    break;
                // 上传头像失败
                case 175:
                    // After a failed or cancelled upload, Utils.restoreCurrentUserPhotoFile runs
                    // before the failure toast.
                    Utils.restoreCurrentUserPhotoFile();
                    Toast.makeText(SnApp.getAppContext(), R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                    break;
                // 服务繁忙
                case 674:
                    Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT)
                            .show();
                    super.handleMessage(msg);
                    break;
                // 开始上传头像
                case 928:
                    // The dialog cannot be cancelled, so it stays until the next handler message
                    // dismisses it. It is shown through the activity's fragment manager.
                    mDialog = ProgressBarDialogFragment.getInstance(SelfInfoActivity.this);
                    mDialog.setMessage(R.string.uploading_my_portrait);
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private void initMyMedalsView() {
        // Binds the medal section. The list scrolls horizontally, and the section is shown and
        // filled only when MEDAL is enabled.
        mMyMedalsLayout = findViewById(R.id.my_medals_layout);
        mMedalLayoutDivider = findViewById(R.id.show_medals_divider);
        mShowMedalListView = (RecyclerView) findViewById(R.id.show_medals);
        mShowAllMyMedals = (TextView) findViewById(R.id.show_all);
        mShowAllMyMedals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("4_0_21");
                Intent intent = new Intent(SelfInfoActivity.this, BrowserActivity.class);
                // Builds the medal wall URL from the format string, the rewritten medal-wall
                // address and the user's uid. The page opens under request code 1107, so returning
                // triggers a reload.
                String url = String.format(getString(R.string.format_url_medal_all), ServerAddress.rewrite(HttpConstants.URL_HONOR_MEDAL_WALL),
                                           LoginAccountManager.getAccount().getUid());
                intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
                intent.putExtra("from", 4);
                startActivityForResult(intent, 1107);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShowMedalListView.setLayoutManager(linearLayoutManager);
        // The divider follows the section's visibility, so no stray line is left when medals are
        // off.
        if (FunctionManager.isFunctionEnabled("MEDAL")) {
            mMyMedalsLayout.setVisibility(View.VISIBLE);
            mMedalLayoutDivider.setVisibility(View.VISIBLE);
            getConfigShowMedals();
        } else {
            mMyMedalsLayout.setVisibility(View.GONE);
            mMedalLayoutDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化公司信息
     */
    private void initSelfCompanyInformation() {
        // Fills the job section only after a completed login. Otherwise the section is hidden and
        // the method returns before binding, leaving the department, job, leader, phone,
        // extension, email and location fields null.
        View jobInfoLayout = findViewById(R.id.job_info_layout);
        if (SnApp.getApplication().isLoginOK()) {
            jobInfoLayout.setVisibility(View.VISIBLE);
        } else {
            jobInfoLayout.setVisibility(View.GONE);
            return;
        }
        mDepartmentView = (TextView) findViewById(R.id.department);
        mDepartmentView.setText(mStaff.getDepartment());

        mJobView = (TextView) findViewById(R.id.job_title);
        mJobView.setText(mStaff.getJob());

        mLeaderNameView = (TextView) findViewById(R.id.leader_name);
        mLeaderNameView.setText(mStaff.getLeaderName());

        mLeaderLayout = findViewById(R.id.leader_layout);
        mLeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leader jid is read from mStaff when the row is clicked.
                Jumper.jump2UserInfoActivity(SelfInfoActivity.this, mStaff.getLeaderJid());
            }
        });

        // R.id.telephone is the same view as mMobile, and both are set from getBusinessTelephone.
        mPhoneView = (TextView) findViewById(R.id.telephone);
        mPhoneView.setText(mStaff.getBusinessTelephone());

        mExtensionNumberView = (TextView) findViewById(R.id.extension_number);
        mExtensionNumberView.setText(mStaff.getExtensionPhone());

        mEmailView = (TextView) findViewById(R.id.email);
        mEmailView.setText(mStaff.getEmail());

        // R.id.location is the same view as mWorkPlace, so its text is set to the office twice
        // with the same value.
        mLocationView = (TextView) findViewById(R.id.location);
        mLocationView.setText(mStaff.getOffice());
    }

}
