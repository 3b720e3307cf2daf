/*
 * Composes and sends a Duu message made of text of up to 2000 characters, pictures, up to three
 * files (local ones start uploading as soon as they are picked, cloud ones carry their id), a
 * recipient list and a method value of 0, 1 or 2. Pictures and files come back through
 * onActivityResult, and recipients arrive as an EventBus event that EventBusHandler filters by
 * this class's simple name. Sending runs in stages: onClick validates, uploadPicture uploads every
 * picture, and InnerHandler builds the message after the last picture upload succeeds and runs
 * SendDuuMessageRunnable on the thread pool, which answers through the same handler. Pending
 * uploads are kept as UploadKey sets and cancelled on delete, on upload failure and in onDestroy.
 */
package com.mivaro.snmessenger.duu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.entity.tcp.DuuMessageEntity;
import com.mivaro.imengine.entity.tcp.ext.duu.TextDuuMessageJex;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.DuuMessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SendDuuMessageRunnable;
import com.mivaro.snmessenger.duu.widget.AddFileItem;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendGalleryActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.picture.browser.Image;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.DuuGridViewSendPictureAdapter;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the title, member, file and method views, and as the item
 * listener of the picture grid.
 */
public class CreateAndSendDuuMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = CreateAndSendDuuMessageActivity.class.getSimpleName();

    /**
     * Enforced by an InputFilter.LengthFilter that init puts on the text field, so longer input or
     * pasted text is cut at 2000 characters.
     */
    private static final int TEXT_LIMIT_LENGTH = 2000;

    /**
     * Passed to the member selection screen as its maximum count.
     */
    private static final int SELECT_MEMBER_MAX_COUNT = 100;

    /**
     * Counts local and cloud files together, since both kinds go into mDuuFileBeans.
     */
    private static final int SELECT_FILE_MAX_COUNT = 3;

    /**
     * Kept apart from the 1102, 1103 and 1113 codes that InnerHandler also handles, so the two
     * sources of messages do not collide.
     */
    private static final int MSG_HAS_FILE_UPLOAD_SUCCESS = 3;
    private static final int MSG_HAS_FILE_UPLOAD_FAIL = 4;

    /**
     * Created on the thread that builds the activity, so upload callbacks and the send runnable
     * have their results handled on that thread's looper.
     */
    private Handler mHandler = new InnerHandler();

    /**
     * Recipients as last reported by the selection event; the send check needs at least one, and
     * the list is handed back to the selector so earlier choices stay ticked.
     */
    private ArrayList<SmallStaffBean> mSelectStaffs = new ArrayList<>();

    /**
     * Copy of mSelectStaffs used only to build the member count text.
     */
    private ArrayList<SmallStaffBean> mViewStaffs = new ArrayList<>();

    // 选择的文件
    private ArrayList<DuuFileBean> mDuuFileBeans = new ArrayList<>();

    /**
     * Local path to bean, used to skip files picked twice and emptied together with
     * mCloudDuuFileIdMap to decide when the file divider goes away.
     */
    private HashMap<String, DuuFileBean> mDuuFilePathMap = new HashMap<>();

    /**
     * Cloud file id to bean, used the same way as mDuuFilePathMap for files picked from the cloud
     * list.
     */
    private HashMap<String, DuuFileBean> mCloudDuuFileIdMap = new HashMap<>();

    // 选择的图片
    private ArrayList<String> mPictureUriList = new ArrayList<>();

    // 上传成功的图片文件id会保存于此
    private ArrayList<DuuFileBean> mPictureFiles = new ArrayList<>();

    /**
     * Keys of picture uploads still running; each success removes its key, and the set becoming
     * empty is the signal that all pictures are done.
     */
    private HashSet<UploadKey> mUploadingPicSet = new HashSet<>();

    /**
     * Keys of local file uploads started by addLocalFileListItem; a key leaves the set when its
     * item is deleted or cancelled, and any left are cancelled in onDestroy.
     */
    private HashSet<UploadKey> mUploadingFileSet = new HashSet<>();

    /**
     * Optional text passed in by the calling screen, used to prefill the editor.
     */
    private String mTextFromLastPage;

    /**
     * Snapshot of the editor text taken when send is tapped; InnerHandler reads this copy, not the
     * live field, when it builds the message.
     */
    private String mTextContent;

    private ProgressBarDialogFragment mProgressDialog;

    private InputMethodManager mInputMethodManager;

    private EditText mEditSample;

    private DuuGridViewSendPictureAdapter mPictureAdapter;

    private GridView mPictureGridView;

    private View mSelectFile;

    private TextView mMemberNum;

    private LinearLayout mFileListLayout;

    private View mInApp;
    private View mInAppChosen;
    private View mWithPhone;
    private View mWithPhoneChosen;
    private View mWithSms;
    private View mWithSmsChosen;
    private TextView mRemindText;

    /**
     * 0, 1 or 2 as set by the in_app, with_phone and with_sms clicks, passed unchanged to
     * DuuMessageFactory.
     */
    private int mMethod = 0;

    /**
     * The account uid, left out of the member selection and given as the owner of every upload.
     */
    private String mMyJid;

    private View mAddFileBottomDivider;

    /**
     * Same items in the same order as the views in mFileListLayout, so refreshItemBottomDivider
     * can tell which one is last.
     */
    private ArrayList<AddFileItem> mFileItems = new ArrayList<>();

    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_duu_session);
        // Reads the logged in account at once, so an account must be present before this screen
        // starts.
        mMyJid = LoginAccountManager.getAccount().getUid();
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra(EventUtils.EXTRA_CREATE_DUU_TEXT)) {
                mTextFromLastPage = intent.getStringExtra(EventUtils.EXTRA_CREATE_DUU_TEXT);
            }
        }
        // initTitle and init must run before the visibility checks below, because mWithPhone and
        // mWithSms are only found inside init.
        initTitle();
        init();
        if (!LoginAccountManager.getAccount().isDuuVoip()) {
            mWithPhone.setVisibility(View.GONE);
        }
        if (!LoginAccountManager.getAccount().isDuuSMS()) {
            mWithSms.setVisibility(View.GONE);
        }
        // Subscribing through a separate object keeps the EventBus registration to the one method
        // in EventBusHandler; onDestroy undoes it.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        // Uploads still running are cancelled here, so a screen that is left does not keep sending
        // files nobody will use.
        super.onDestroy();
        // 清空上传文件
        for (UploadKey uploadKey : mUploadingFileSet) {
            UploadManager.cancel(uploadKey);
        }
        mUploadingFileSet.clear();
        for (UploadKey uploadKey : mUploadingPicSet) {
            UploadManager.cancel(uploadKey);
        }
        mUploadingPicSet.clear();
        // The null check and reset make a second unregister impossible if onDestroy runs again.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1017 is the gallery opened by onItemClick and 1003 is the file selector opened by
        // onClick; 1001 and 1015 are handled here as a picture list and a camera photo.
        switch (requestCode) {
            case 1017:
            case 1001:
                // Both picture cases need an intent and RESULT_OK; a cancelled pick leaves the
                // current list as it is.
                if (null == data) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    ArrayList<MediaSendEntity> entities = bundle.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    ArrayList<String> pictures = new ArrayList<>();
                    if (entities != null) {
                        for (MediaSendEntity entity : entities) {
                            pictures.add(entity.getPath());
                        }
                    }

                    // the gallery returns the complete selection, so replace the old one
                    if (requestCode == 1017) {
                        // Example: with [a, b] shown, a 1017 result of [a, c] leaves [a, c], while
                        // a 1001 result of [c] gives [a, b, c].
                        mPictureUriList.clear();
                    }
                    if (!pictures.isEmpty()) {
                        mPictureUriList.addAll(pictures);
                    }
                    // The adapter was built on mPictureUriList itself, so it only needs to be told
                    // the list changed.
                    mPictureAdapter.notifyDataSetChanged();
                }
                break;
            case 1015:
                if (!FileUtil.isSDCARDMounted()) {
                    Toast.makeText(CreateAndSendDuuMessageActivity.this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the photo file in PicUtil.sCameraFileSource is used, and only if it exists.
                // The media scanner is then told about the new photo.
                File cameraImage = PicUtil.sCameraFileSource;
                if (null != cameraImage && cameraImage.exists()) {
                    String path = cameraImage.getAbsolutePath();
                    mPictureUriList.add(path);
                    mPictureAdapter.notifyDataSetChanged();
                    // With no callback passed, the scan result is ignored.
                    MediaScannerConnection.scanFile(CreateAndSendDuuMessageActivity.this, new String[]{path}, null, null);
                }
                break;
            /*
             * 选择文件
             */
            case 1003:
                if (data == null) {
                    return;
                }
                // 1209 carries local file infos and 1210 carries cloud file infos, both under
                // EXTRA_FILE_SELECTION.
                if (resultCode == 1209) {
                    List<LocalFileInfo> infos = data.getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
                    for (LocalFileInfo info : infos) {
                        // skip files that are already selected
                        if (mDuuFilePathMap.containsKey(info.path)) {
                            continue;
                        }
                        // The limit is checked again after each add, so a pick never goes over
                        // three files in total.
                        if (mDuuFileBeans.size() < SELECT_FILE_MAX_COUNT) {
                            DuuFileBean gfb = new DuuFileBean();
                            File file = new File(info.path);
                            // A path that no longer exists is skipped without a message and does
                            // not count toward the limit.
                            if (!file.exists()) {
                                continue;
                            }
                            gfb.setName(file.getName());
                            gfb.setLocalPath(info.path);
                            gfb.setSize(file.length());
                            // Type 0 marks a local file, 1 a cloud file and 1000 an uploaded
                            // picture when the beans reach DuuMessageFactory.
                            gfb.setType(0);
                            mDuuFileBeans.add(gfb);
                            mDuuFilePathMap.put(info.path, gfb);
                            // Adding the item also starts this file's upload, so the file is
                            // uploading before send is tapped.
                            addLocalFileListItem(gfb);
                        }
                        // Example: with two files chosen and three new ones picked, the first
                        // makes three, the toast appears, the picker button hides and the rest are
                        // dropped.
                        if (mDuuFileBeans.size() >= SELECT_FILE_MAX_COUNT) {
                            Toast.makeText(CreateAndSendDuuMessageActivity.this,
                                    R.string.select_max_3_files, Toast.LENGTH_SHORT).show();
                            mSelectFile.setVisibility(View.GONE);
                            break;
                        }
                    }
                } else if (resultCode == 1210) {
                    List<CloudFileInfo> infos = data.getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
                    for (CloudFileInfo info : infos) {
                        if (mCloudDuuFileIdMap.containsKey(info.getId())) {
                            continue;
                        }
                        if (mDuuFileBeans.size() < SELECT_FILE_MAX_COUNT) {
                            DuuFileBean gfb = new DuuFileBean();
                            gfb.setName(info.getName());
                            // The size string must be a decimal number; anything else makes
                            // Long.parseLong throw NumberFormatException.
                            gfb.setSize(Long.parseLong(info.getSize()));
                            gfb.setType(1);
                            // Cloud files already have an id, so the send check never waits for
                            // them.
                            gfb.setId(info.getId());
                            mDuuFileBeans.add(gfb);
                            mCloudDuuFileIdMap.put(info.getId(), gfb);
                            addCloudFileListItem(gfb);
                        }
                        if (mDuuFileBeans.size() >= SELECT_FILE_MAX_COUNT) {
                            Toast.makeText(CreateAndSendDuuMessageActivity.this,
                                    R.string.select_max_3_files, Toast.LENGTH_SHORT).show();
                            mSelectFile.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_operate_text:
                // Nothing is validated or uploaded while the login is not ready; a dialog left
                // from an earlier attempt is closed here.
                if (!SnApp.getApplication().isLoginOK()) {
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(CreateAndSendDuuMessageActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                mTextContent = mEditSample.getText().toString();
                boolean hasUploadFileFail = false;
                // A bean whose id is still empty marks a local file whose upload has not finished,
                // and that blocks sending.
                for (DuuFileBean fileBean : mDuuFileBeans) {
                    if (TextUtils.isEmpty(fileBean.getId())) {
                        hasUploadFileFail = true;
                    }
                }
                // Checks run in the order text, unfinished files, recipients; only when all pass
                // does the dialog appear and picture uploads begin.
                if (TextUtils.isEmpty(mTextContent)) {
                    Toast.makeText(this, R.string.text_content_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (hasUploadFileFail) {
                    Toast.makeText(this, R.string.has_file_upload,
                            Toast.LENGTH_SHORT).show();
                } else if (mSelectStaffs.isEmpty()) {
                    Toast.makeText(this, R.string.select_member_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showProgressDialog();
                    // The send itself is started later, from InnerHandler, once every picture has
                    // uploaded.
                    uploadPicture();
                }
                break;
            case R.id.select_receive_member:
                ArrayList<String> exceptJids = new ArrayList<>();
                exceptJids.add(mMyJid);
                Intent intent = MemberSelectIntentFactory.create(CreateAndSendDuuMessageActivity.this, new SelectParamsEntity.Builder()
                        .setTitle(getString(R.string.select_members))
                        .setMaxCount(SELECT_MEMBER_MAX_COUNT)
                        .setExceptJids(exceptJids)
                        .setSelectedStaffs(mSelectStaffs)
                        .create());
                // Marks this screen as the origin, so EventBusHandler acts only on selection
                // events meant for it.
                MemberSelectEventManager.getInstance().setSelectFrom(CreateAndSendDuuMessageActivity.class.getSimpleName());
                startActivity(intent);
                break;
            case R.id.select_file:
                intent = new Intent(CreateAndSendDuuMessageActivity.this, FileManagerSelectionActivity.class);
                intent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, TAG);
                // Mode 1 is passed to the file selector as given; results come back under request
                // code 1003.
                intent.putExtra(EventUtils.EXTRA_MODE, 1);
                startActivityForResult(intent, 1003);
                break;
            case R.id.in_app:
                mInApp.setSelected(true);
                mWithPhone.setSelected(false);
                mWithSms.setSelected(false);
                mInAppChosen.setVisibility(View.VISIBLE);
                mWithPhoneChosen.setVisibility(View.INVISIBLE);
                mWithSmsChosen.setVisibility(View.INVISIBLE);
                // Each method button selects itself, clears the other two, shows only its own
                // chosen marker and sets mMethod; only with_phone shows the reminder text.
                mMethod = 0;
                mRemindText.setVisibility(View.GONE);
                break;
            case R.id.with_phone:
                mWithPhone.setSelected(true);
                mInApp.setSelected(false);
                mWithSms.setSelected(false);
                mWithPhoneChosen.setVisibility(View.VISIBLE);
                mInAppChosen.setVisibility(View.INVISIBLE);
                mWithSmsChosen.setVisibility(View.INVISIBLE);
                mMethod = 1;
                mRemindText.setVisibility(View.VISIBLE);
                break;
            case R.id.with_sms:
                mWithSms.setSelected(true);
                mWithPhone.setSelected(false);
                mInApp.setSelected(false);
                mWithSmsChosen.setVisibility(View.VISIBLE);
                mWithPhoneChosen.setVisibility(View.INVISIBLE);
                mInAppChosen.setVisibility(View.INVISIBLE);
                mMethod = 2;
                mRemindText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Cloud files have no upload, so the progress area is hidden and deleting only takes the item
     * away.
     */
    private void addCloudFileListItem(DuuFileBean fileBean) {
        if (fileBean == null) {
            return;
        }
        final AddFileItem fileItem = new AddFileItem(CreateAndSendDuuMessageActivity.this, fileBean);
        fileItem.hideUploadContainer();
        fileItem.setDeleteListener(v -> {
            removeFileListItem(fileItem, fileBean);
        });
        mFileListLayout.addView(fileItem);
        mFileItems.add(fileItem);
        refreshItemBottomDivider();
        mAddFileBottomDivider.setVisibility(View.VISIBLE);
    }

    private void addLocalFileListItem(DuuFileBean fileBean) {
        if (fileBean == null) {
            return;
        }
        final AddFileItem fileItem = new AddFileItem(CreateAndSendDuuMessageActivity.this, fileBean);
        // The same key is kept in the set, cancelled and removed by both listeners, so either way
        // out of the item stops its upload.
        final UploadKey uploadKey = UploadKey.generate(fileBean.getLocalPath());
        mUploadingFileSet.add(uploadKey);
        // The item's own callback receives the upload's progress and result.
        UploadManager.start(uploadKey, fileBean.getLocalPath(), "temporary", mMyJid, null, fileItem.getFileUploadCallback(), null);
        fileItem.setDeleteListener(v -> {
            removeFileListItem(fileItem, fileBean);
            UploadManager.cancel(uploadKey);
            mUploadingFileSet.remove(uploadKey);
        });
        fileItem.setCancelListener(v -> {
            removeFileListItem(fileItem, fileBean);
            UploadManager.cancel(uploadKey);
            mUploadingFileSet.remove(uploadKey);
        });
        mFileListLayout.addView(fileItem);
        mFileItems.add(fileItem);
        refreshItemBottomDivider();
        mAddFileBottomDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Wires up the views and listeners; the in_app option starts selected to match the default
     * mMethod of 0.
     */
    private void init() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditSample = (EditText) findViewById(R.id.edit_sample);
        mEditSample.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LIMIT_LENGTH)});
        mEditSample.setOnClickListener(this);
        // A null mTextFromLastPage leaves the editor empty.
        mEditSample.setText(mTextFromLastPage);

        mPictureGridView = (GridView) findViewById(R.id.picture_gridView);
        mPictureGridView.setOnItemClickListener(this);
        mPictureAdapter = new DuuGridViewSendPictureAdapter(this, mPictureUriList);
        mPictureGridView.setAdapter(mPictureAdapter);
        mPictureGridView.setSelector(new ColorDrawable(0)); //set the selector to transparent
        // Deleting a picture removes it by value, so only the first of two equal paths goes.
        mPictureAdapter.setOnDeleteListener(contentUri -> {
            mPictureUriList.remove(contentUri);
            mPictureAdapter.notifyDataSetChanged();
        });
        mSelectFile = findViewById(R.id.select_file);
        mSelectFile.setOnClickListener(this);
        mFileListLayout = (LinearLayout) findViewById(R.id.file_list);
        mAddFileBottomDivider = findViewById(R.id.add_file_bottom_divider);
        findViewById(R.id.select_receive_member).setOnClickListener(this);
        mMemberNum = (TextView) findViewById(R.id.member_num);

        mInApp = findViewById(R.id.in_app);
        mInApp.setSelected(true);
        mInApp.setOnClickListener(this);
        mWithPhone = findViewById(R.id.with_phone);
        mWithPhone.setOnClickListener(this);
        mWithSms = findViewById(R.id.with_sms);
        mWithSms.setOnClickListener(this);
        mWithSmsChosen = findViewById(R.id.with_sms_chosen);
        mInAppChosen = findViewById(R.id.in_app_chosen);
        mWithPhoneChosen = findViewById(R.id.with_phone_chosen);
        mRemindText = (TextView) findViewById(R.id.remind_text);
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.new_duu);
        TextView tvSend = (TextView) findViewById(R.id.title_operate_text);
        tvSend.setText(R.string.send);
        tvSend.setOnClickListener(this);
    }

    /**
     * Every item but the last shows its bottom divider; this must run after any add or remove, or
     * a stale divider stays under the old last item.
     */
    private void refreshItemBottomDivider() {
        for (int i = 0; i < mFileItems.size(); i++) {
            if (i == mFileItems.size() - 1) {
                mFileItems.get(i).hideBottomDivider();
            } else {
                mFileItems.get(i).showBottomDivider();
            }
        }
    }

    /**
     * Works for either file type: both maps are cleared for the bean, and the key that does not
     * apply is simply absent.
     */
    private void removeFileListItem(AddFileItem fileItem, DuuFileBean fileBean) {
        mFileListLayout.removeView(fileItem);
        mDuuFileBeans.remove(fileBean);
        mDuuFilePathMap.remove(fileBean.getLocalPath());
        mFileItems.remove(fileItem);
        refreshItemBottomDivider();
        // Removing one file always brings the total under three, so the picker button comes back.
        mSelectFile.setVisibility(View.VISIBLE);
        mCloudDuuFileIdMap.remove(fileBean.getId());
        // The outer divider hides only when no local or cloud file is left.
        if (mCloudDuuFileIdMap.size() + mDuuFilePathMap.size() == 0) {
            mAddFileBottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Only one dialog is shown at a time; it cannot be cancelled, so it stays until a handler
     * message closes it.
     */
    private void showProgressDialog() {
        if (null != mProgressDialog) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(CreateAndSendDuuMessageActivity.this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * With no pictures the success message is posted at once, so a message without pictures goes
     * through the same send path.
     */
    private void uploadPicture() {
        if (mPictureUriList.isEmpty()) {
            mPictureFiles.clear();
            mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_SUCCESS);
            return;
        }
        // Every key is registered before any upload starts, so an early success cannot find the
        // set empty while later pictures are still to start.
        for (String picPath : mPictureUriList) {
            final UploadKey uploadKey = UploadKey.generate(picPath);
            mUploadingPicSet.add(uploadKey);
        }
        mPictureFiles.clear();
        for (final String picPath : mPictureUriList) {
            File imageFile = new File(picPath);
            final long size = imageFile.length();
            final String name = imageFile.getName();
            // The path is turned into a file URI and back through FileUtil.getPathFromUri to get
            // the path given to the upload.
            Uri uri = Uri.parse("file://" + picPath);
            final String path2 = picPath;
            final UploadKey uploadKey = UploadKey.generate(picPath);
            UploadManager.start(uploadKey, FileUtil.getPathFromUri(uri), "temporary", mMyJid, null, new BaseHttpTask.UploadCallBack() {
                @Override
                public void onFailure(String errorMessage) {
                    mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_FAIL);
                }

                @Override
                public void onSuccess(String fileId, Object attachInfo) {
                    // Each uploaded picture's file id is stored against its local path in
                    // FileDownloadStorage.
                    FileDownloadBean fileDownloadBean = new FileDownloadBean();
                    fileDownloadBean.setFileId(fileId);
                    fileDownloadBean.setFileName(name);
                    fileDownloadBean.setFileSize(size);
                    fileDownloadBean.setLocalPath(path2);
                    FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
                    DuuFileBean duuFileBean = new DuuFileBean();
                    duuFileBean.setLocalPath(path2);
                    duuFileBean.setId(fileId);
                    duuFileBean.setSize(size);
                    duuFileBean.setName(name);
                    duuFileBean.setType(1000);
                    mPictureFiles.add(duuFileBean);
                    mUploadingPicSet.remove(uploadKey);
                    // Example: with three pictures, the first two successes leave keys in the set
                    // and only the third posts the success message.
                    if (mUploadingPicSet.isEmpty()) {
                        mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_SUCCESS);
                    }
                }
            }, null);
        }
    }

    /**
     * Handles the two upload messages posted by uploadPicture and the result codes posted by
     * SendDuuMessageRunnable, which gets this handler.
     */
    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after the screen has begun to finish are dropped, so no dialog
            // or toast touches a closing activity.
            if (isFinishing()) {
                return;
            }
            switch (message.what) {
                // 1102 closes the dialog, shows success and closes the screen; 1103 closes the
                // dialog and keeps the draft for another try.
                case 1102:
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(CreateAndSendDuuMessageActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1103:
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(CreateAndSendDuuMessageActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    break;
                case 1113:
                    // 1113 only shows a toast and leaves the dialog as it is.
                    Toast.makeText(CreateAndSendDuuMessageActivity.this, R.string.abnormal_telephone_transmission, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_HAS_FILE_UPLOAD_SUCCESS:
                    DuuMessageEntity duuMessageEntity = null;
                    // mTextContent was checked as non-empty before uploads started, so the entity
                    // is built here with the uploaded pictures, the files, the recipients and
                    // mMethod.
                    if (!TextUtils.isEmpty(mTextContent)) {
                        TextDuuMessageJex textDuuMessageJex = new TextDuuMessageJex();
                        textDuuMessageJex.setText(mTextContent);
                        duuMessageEntity = DuuMessageFactory.createDuuMessageEntity(textDuuMessageJex, mPictureFiles, mDuuFileBeans, mSelectStaffs, mMethod);
                    }
                    // The send runs on a pool thread and reports back through mHandler with one of
                    // the codes above.
                    ThreadPoolManager.execute(new SendDuuMessageRunnable(mHandler, duuMessageEntity));
                    break;
                case MSG_HAS_FILE_UPLOAD_FAIL:
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // One failure stops the other picture uploads and clears the set, so a later
                    // tap on send starts every picture again.
                    for (UploadKey uploadKey : mUploadingPicSet) {
                        UploadManager.cancel(uploadKey);
                    }
                    mUploadingPicSet.clear();
                    Toast.makeText(CreateAndSendDuuMessageActivity.this, R.string.fail_to_upload, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Positions below the last cell open the gallery on the current pictures; the last cell opens
     * the menu to add a picture.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the grid holds exactly 10 cells, a tap on the last cell does nothing.
        if (mPictureGridView.getCount() == 10) {
            if (position == mPictureGridView.getCount() - 1) {
                return;
            }
        }
        if (position < mPictureGridView.getCount() - 1) {
            ArrayList<Object> mediasToChoose = new ArrayList<>();
            for (String uriStr : mPictureUriList) {
                File picFile = new File(uriStr);
                // Each path is wrapped as an Image built from the file's name, absolute path and
                // length, for the gallery screen.
                Image image = new Image(0, null, picFile.getName(), null, picFile.getAbsolutePath(), picFile.length(), 0L);
                mediasToChoose.add(image);
            }

            Intent intent = new Intent(CreateAndSendDuuMessageActivity.this, DynamicStateSendGalleryActivity.class);
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_SELECTED_MEDIAS, mediasToChoose);
            intent.putExtra(EventUtils.EXTRA_DYANMIC_CLICKED_MEDIA_POSITION, position);
            startActivityForResult(intent, 1017);
        } else if (position == mPictureGridView.getCount() - 1) {
            // The keyboard is hidden before the menu appears so it does not cover it.
            mInputMethodManager.hideSoftInputFromWindow(mPictureGridView.getWindowToken(), 0);
            IMMenu imMenu = new IMMenu(CreateAndSendDuuMessageActivity.this);
            imMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                    R.string.photograph, (v) -> {
                        String[] permissions = {Manifest.permission.CAMERA};
                        // The camera opens only after the CAMERA permission is granted; a denial
                        // is only logged.
                        requestPermissionsIfNecessary(permissions, new PermissionResultAction() {
                            @Override
                            public void onGranted() {
                                PicUtil.startTakePhotoForResult(CreateAndSendDuuMessageActivity.this);
                            }

                            @Override
                            public void onDenied() {
                                LogX.d(TAG, "permission denied");
                            }

                        });

                    });
            imMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                    R.string.select_from_phone_album, (v) -> {
                        // The album is offered only while fewer than nine pictures are chosen, and
                        // the current count is passed to the selector.
                        if (null == mPictureUriList || mPictureUriList.size() < 9) {
                            int curr = (null == mPictureUriList ? 0 : mPictureUriList.size());
                            PicUtil.startImageSelectActivityForResult(false, curr, CreateAndSendDuuMessageActivity.this);
                        } else {
                            Toast.makeText(SnApp.getAppContext(), R.string.exceed_max_picture,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
            imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color),
                    R.string.cancel, null);
            imMenu.show();
        }
    }

    /**
     * Receives member selection results on the main thread and updates the recipients and their
     * count text.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Events started from other screens carry another selectFrom value and are ignored.
            if (!TextUtils.equals(event.getSelectFrom(), CreateAndSendDuuMessageActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> selectedStaffs = event.getList();
            // The new selection replaces the old one fully, and a null or empty list clears the
            // recipients.
            mSelectStaffs.clear();
            if (null != selectedStaffs && !selectedStaffs.isEmpty()) {
                mSelectStaffs.addAll(selectedStaffs);
            }
            int num = mSelectStaffs.size();
            mViewStaffs.clear();
            mViewStaffs.addAll(mSelectStaffs);
            if (num == 0) {
                mMemberNum.setText("");
                return;
            }
            // The text is formatted from the first recipient's display name and the total, for
            // example the first name and 3 when three are chosen.
            mMemberNum.setText(getString(R.string.duu_select_member_num_format, mViewStaffs.get(0).getDisplayName(), num));
        }
    }
}
