/*
 * Builds and sends a ding message: the user enters text or records one voice clip, attaches
 * pictures and up to three files, and picks recipients, then taps send. Touch events on the record
 * button start and stop a record service, and a broadcast receiver turns that service's broadcasts
 * into a DingRecordEntity. Files begin uploading as soon as they are picked, while the voice clip
 * and pictures upload only after send passes its checks. Each pending clip or picture upload is
 * tracked by an UploadKey in a set, and when that set empties the inner handler builds the message
 * entity and runs it on the thread pool. Member choices arrive through EventBus, and file, camera
 * and album results arrive through onActivityResult.
 */
package com.mivaro.snmessenger.ding.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.DingMessageEntity;
import com.mivaro.imengine.entity.tcp.ext.ding.AudioDingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.TextDingMessageJex;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.DingMessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SendDingMessageRunnable;
import com.mivaro.snmessenger.ding.widget.AddFileItem;
import com.mivaro.snmessenger.ding.widget.DingAudioLayout;
import com.mivaro.snmessenger.ding.widget.SendMemberItem;
import com.mivaro.snmessenger.entity.DingRecordEntity;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendGalleryActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.picture.browser.Image;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.tools.IconButton;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.util.RecordServiceUtil;
import com.mivaro.snmessenger.widget.GridViewSendPictureAdapter;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建钉群消息页面
 *
 */
public class CreateAndSendDingMessageActivity extends BaseActivity implements View.OnClickListener, View
        .OnTouchListener, PlayerManager.PlayCallback, AdapterView.OnItemClickListener {
    /**
     * Used as the log tag and also passed to the file manager as the EXTRA_FROM_ACTIVITY value.
     */
    private static final String TAG = CreateAndSendDingMessageActivity.class.getSimpleName();

    /**
     * 切换到语音输入后延迟显示录音layout
     */
    private static final int MSG_DELAY_VISIBLE_RECORD_LAYOUT = 1;

    /**
     * 文件上传成功
     */
    private static final int MSG_HAS_FILE_UPLOAD_SUCCESS = 3;

    /**
     * 文件上传失败
     */
    private static final int MSG_HAS_FILE_UPLOAD_FAIL = 4;

    /**
     * 发送钉群消息成功
     */
    private static final int SEND_DING_MESSAGE_SUCCESS = 395;

    /**
     * 发送钉群消息失败
     */
    private static final int SEND_DING_MESSAGE_FAIL = 396;

    /**
     * 文本输入字数限制
     */
    private static final int TEXT_LIMIT_LENGTH = 5000;

    /**
     * Passed to the member picker as its maximum and checked before opening it, so the picker does
     * not open once 100 members are selected.
     */
    private static final int SELECT_MEMBER_MAX_COUNT = 100;
    /**
     * onActivityResult stops adding files once three beans exist and hides the select-file entry
     * at that point.
     */
    private static final int SELECT_FILE_MAX_COUNT = 3;

    /**
     * Only this many members get an item view; above it the total is shown as text instead.
     */
    private static final int VIEW_MEMBER_MAX_COUNT = 3;

    /**
     * Holds the subscriber method; registered on the default EventBus in onCreate and unregistered
     * and nulled in onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * True while the record button is held and the recording overlay shows; onClick ignores every
     * click while it is set, including back and send.
     */
    private boolean mIsCurrentRecord = false;
    /**
     * Raw screen coordinates of ACTION_DOWN on the record button, used as the origin for the
     * slide-to-cancel distance.
     */
    private float mStartX = 0.0f;
    private float mStartY = 0.0f;
    /**
     * Cleared when the finger leaves the keep zone; when the recording ends, the receiver keeps
     * the clip only if this is still true.
     */
    private boolean mIsSendRecord = true;
    private AnimationDrawable mRecordAnim;
    /**
     * Set when the five-second countdown finishes and stops the service; the next
     * ACTION_RECORD_TIME broadcast then records a duration of 60 and clears it.
     */
    private boolean mIsMaxTimeOfAudio = false;
    /**
     * Started by the ACTION_RECORD_CLOCK broadcast, and cancelled and nulled on finger release so
     * its onFinish does not run after the finger is lifted.
     */
    private CountDownTimer mCountDownTimer;

    private View mSelectReceiveMember;
    private View mInputLayout;
    private LinearLayout mRecordAnimLayout;
    private TextView mRecordText;
    private ImageView mRecordImage;
    private TextView mInputText;
    private IconText mInputTextIcon;
    private TextView mInputRecord;
    private IconText mInputRecordIcon;
    private LinearLayout mMemberListLayout;

    private PlayerManager mPlayerManager;
    private InputMethodManager mInputMethodManager;

    private TextView mSendWayText;
    private View mSendWays;
    /**
     * The recorded clip; non-null means a voice clip takes the place of text. The receiver sets
     * it, the delete button clears it, and switchInputText refuses to switch while it is set.
     */
    private DingRecordEntity mDingRecordEntity;

    private View mRecordLayout;
    private IconButton mPressRecord;
    private LinearLayout mPressRecordLayout;

    private RelativeLayout mPressPlayLayout;
    private IconButton mPressPlay;
    private IconText mPressDelete;

    private DingAudioLayout mRecordInfoLayout;

    /**
     * Created on the main thread, so it handles the delayed-layout, upload and send-result
     * messages there; it is also passed to SendDingMessageRunnable together with the entity.
     */
    private Handler mHandler = new InnerHandler();
    private EditText mEditSample;
    private TextView mMemberNum;
    private GridView mPictureGridView;
    private GridViewSendPictureAdapter mPictureAdapter;
    private LinearLayout mInputRecordLayout;
    private LinearLayout mInputTextLayout;
    private View mSelectFile;
    private LinearLayout mFileListLayout;

    /**
     * Full recipient list, replaced as a whole by each member-select event and passed back to the
     * picker as the pre-selected staff.
     */
    private ArrayList<SmallStaffBean> mSelectStaffs = new ArrayList<>();
    /**
     * The members shown as item views, taken from the end of mSelectStaffs.
     */
    private ArrayList<SmallStaffBean> mViewStaffs = new ArrayList<>();
    /**
     * Attached files in pick order; send does not proceed while any of them has an empty id.
     */
    private ArrayList<DingFileBean> mDingFileBeans = new ArrayList<>();
    /**
     * Keyed by local path so a file picked again is not added twice; add and remove keep it in
     * step with mDingFileBeans.
     */
    private HashMap<String, DingFileBean> mDingFilePathMap = new HashMap<>();
    /**
     * Local picture paths; the grid adapter is built over this list and notified after each
     * change.
     */
    private ArrayList<String> mPictureUriList = new ArrayList<>();
    /**
     * Uploaded pictures as DingFileBeans of type 1000, cleared before each upload round and filled
     * by the success callbacks in completion order.
     */
    private ArrayList<DingFileBean> mPictureFiles = new ArrayList<>();

    /**
     * Keys of the clip and pictures still uploading; send proceeds when this becomes empty, and on
     * any failure the remaining keys are cancelled and cleared.
     */
    private HashSet<UploadKey> mUploadingRecordAndPicSet = new HashSet<>();
    /**
     * Keys of file uploads started on pick; a key is removed on delete or cancel, and any left are
     * cancelled in onDestroy.
     */
    private HashSet<UploadKey> mUploadingFileSet = new HashSet<>();

    /**
     * Current account uid; excluded from the member picker and passed to each UploadManager.start
     * call.
     */
    private String mMyJid;
    /**
     * Snapshot of the edit text taken when send is tapped; the handler reads this snapshot after
     * uploads, so edits made during upload do not reach the message.
     */
    private String mTextContent;
    /**
     * Non-null only while the non-cancelable send dialog is showing; showProgressDialog uses it to
     * avoid a second dialog, and each end path dismisses and nulls it.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // Back and the send icon (R.id.operation) both route through onClick.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.create);
        IconText iconText = (IconText) findViewById(R.id.operation);
        iconText.setText(R.string.ttf_send);
        iconText.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void init() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mEditSample = (EditText) findViewById(R.id.edit_sample);
        // Typing is capped at 5000 characters by the length filter, so send needs no length check.
        mEditSample.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LIMIT_LENGTH)});
        mEditSample.setOnClickListener(this);

        mRecordInfoLayout = (DingAudioLayout) findViewById(R.id.record_info_layout);

        mPictureGridView = (GridView) findViewById(R.id.picture_gridView);
        mPictureGridView.setVisibility(View.VISIBLE);
        mPictureGridView.setOnItemClickListener(this);
        mPictureAdapter = new GridViewSendPictureAdapter(this, mPictureUriList);
        mPictureGridView.setAdapter(mPictureAdapter);
        // A fully transparent selector removes the grid's tap highlight.
        mPictureGridView.setSelector(new ColorDrawable(0));
        // The path is removed by value, so if the same path appears twice only the first copy is
        // removed.
        mPictureAdapter.setOnDeleteListener(new GridViewSendPictureAdapter.OnDeleteListener() {
            @Override
            public void delete(String id) {
                mPictureUriList.remove(id);
                mPictureAdapter.notifyDataSetChanged();
            }
        });

        mSelectFile = findViewById(R.id.select_file);
        mSelectFile.setOnClickListener(this);
        mFileListLayout = (LinearLayout) findViewById(R.id.file_list);

        mSelectReceiveMember = findViewById(R.id.select_receive_member);
        mSelectReceiveMember.setOnClickListener(this);
        mMemberListLayout = (LinearLayout) findViewById(R.id.member_list_view);
        mMemberNum = (TextView) findViewById(R.id.member_num);

        mSendWays = findViewById(R.id.send_ways);
        mSendWays.setOnClickListener(this);
        mSendWayText = (TextView) findViewById(R.id.send_way_text);
        mSendWayText.setText(R.string.sending_via_douya);
        mInputLayout = findViewById(R.id.input_layout);
        mInputText = (TextView) findViewById(R.id.input_text);
        mInputTextLayout = (LinearLayout) findViewById(R.id.input_text_layout);
        mInputTextLayout.setOnClickListener(this);
        mInputTextIcon = (IconText) findViewById(R.id.input_text_icon);
        mInputRecord = (TextView) findViewById(R.id.input_record);
        mInputRecordLayout = (LinearLayout) findViewById(R.id.input_record_layout);
        mInputRecordLayout.setOnClickListener(this);
        mInputRecordIcon = (IconText) findViewById(R.id.input_record_icon);

        mRecordLayout = findViewById(R.id.record_layout);
        mPressRecord = (IconButton) findViewById(R.id.press_record);
        // A touch listener rather than a click listener, so press, slide and release can be
        // handled separately.
        mPressRecord.setOnTouchListener(this);

        mPressRecordLayout = (LinearLayout) findViewById(R.id.press_record_layout);
        mPressPlayLayout = (RelativeLayout) findViewById(R.id.press_play_layout);
        mPressPlay = (IconButton) findViewById(R.id.press_play);
        mPressPlay.setOnClickListener(this);
        mPressDelete = (IconText) findViewById(R.id.press_delete);
        mPressDelete.setOnClickListener(this);

        mRecordAnimLayout = (LinearLayout) this.findViewById(R.id.speak_record_anim_layout);
        mRecordText = (TextView) this.findViewById(R.id.record_text);
        mRecordImage = (ImageView) findViewById(R.id.speak_anim_image);
        mRecordImage.setBackgroundResource(R.drawable.speak_animation);
        // The animation is read back from the background that was just set; onTouch repeats this
        // each time it resets the image.
        mRecordAnim = (AnimationDrawable) mRecordImage.getBackground();
    }

    @Override
    public void onClick(View v) {
        // While recording, every click is ignored so no tap can change the layout mid-recording.
        if (mIsCurrentRecord) {
            return;
        }
        switch (v.getId()) {
            case R.id.input_text_layout:
                switchInputText();
                break;
            case R.id.input_record_layout:
                // Voice mode opens only once RECORD_AUDIO is granted; on denial it just logs and
                // text mode stays.
                requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        switchInputRecord();
                    }

                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }
                });
                break;
            case R.id.press_play:
                // The icon switches to the stop glyph here and back to the arrow in onComplete
                // when playback ends.
                mPressPlay.setText(R.string.ttf_play_stop_solid);
                playRecord();
                break;
            case R.id.press_delete:
                // Stops playback, drops the clip and shows the record button again; with the
                // entity null, text mode can be selected again.
                mPlayerManager.stop();
                mDingRecordEntity = null;
                mPressRecordLayout.setVisibility(View.VISIBLE);
                mPressPlayLayout.setVisibility(View.GONE);
                mRecordInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.operation:

                // Sending needs a logged-in connection; otherwise any leftover progress dialog is
                // closed and a network toast shown.
                if (!SnApp.getApplication().isLoginOK()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                mTextContent = mEditSample.getText().toString();

                // True when at least one attached file bean still has an empty id.
                boolean needUpload = false;
                for (DingFileBean bean : mDingFileBeans) {
                    if (TextUtils.isEmpty(bean.getId())) {
                        needUpload = true;
                    }
                }

                // Checks run in order, and only the first failing one shows a toast: content (text
                // or clip), files still without an id, then recipients. Example: empty text with a
                // clip, all file ids set and two recipients passes every check, so the dialog
                // shows and the clip and pictures start uploading.
                if (TextUtils.isEmpty(mTextContent) && mDingRecordEntity == null) {
                    Toast.makeText(this, R.string.ding_content_null, Toast.LENGTH_SHORT).show();
                } else if (needUpload) {
                    Toast.makeText(this, R.string.has_file_upload, Toast.LENGTH_SHORT).show();
                } else if (mSelectStaffs.isEmpty()) {
                    Toast.makeText(this, R.string.select_member_null, Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog();
                    uploadRecordAndPicture();
                }
                break;
            case R.id.edit_sample:
                // The first tap reveals the input bar and selects text mode; if the record panel
                // is showing, the tap only hides the keyboard.
                if (mInputLayout.getVisibility() == View.GONE) {
                    mInputLayout.setVisibility(View.VISIBLE);
                    switchInputText();
                } else if (mRecordLayout.getVisibility() == View.VISIBLE) {
                    mInputMethodManager.hideSoftInputFromWindow(mEditSample.getWindowToken(), 0);
                    return;
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.select_file:
                // Opened with mode 1 and request code 1003; onActivityResult reads the chosen
                // files when the result code is 1209.
                Intent selectFileIntent = new Intent(this, FileManagerSelectionActivity.class);
                selectFileIntent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, TAG);
                selectFileIntent.putExtra(EventUtils.EXTRA_MODE, 1);
                startActivityForResult(selectFileIntent, 1003);
                break;
            case R.id.select_receive_member:
                // At the limit the picker is not opened at all.
                if (mSelectStaffs.size() >= SELECT_MEMBER_MAX_COUNT) {
                    Toast.makeText(this, R.string.select_member_limit_100, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ArrayList<String> exceptJids = new ArrayList<>();
                    exceptJids.add(mMyJid);

                    Intent intent = MemberSelectIntentFactory.create(this, new SelectParamsEntity.Builder()
                            .setTitle(getResources().getString(R.string.select_members))
                            .setMaxCount(SELECT_MEMBER_MAX_COUNT)
                            .setExceptJids(exceptJids)
                            .setSelectedStaffs(mSelectStaffs)
                            .create());

                    // The event manager records the source so onMemberSelectEvent accepts only
                    // events tagged with this class's simple name.
                    MemberSelectEventManager.getInstance().setSelectFrom(CreateAndSendDingMessageActivity.class
                            .getSimpleName());
                    startActivity(intent);
                }
                break;
            case R.id.send_ways:
                // The menu holds one option that sets the same send-way text already shown, plus
                // cancel with a null listener.
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color
                                .snim_one_level_text_color), R.string.sending_via_douya,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSendWayText.setText(R.string.sending_via_douya);
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color
                                .snim_red_warning_color),
                        R.string.cancel, null);
                menu.show();
                break;
            default:
                break;
        }
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so no view or toast work runs on a
            // closing activity.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Runs after switchInputRecord's delay; shows the play controls when a clip
                // exists, otherwise the record button.
                case MSG_DELAY_VISIBLE_RECORD_LAYOUT:
                    mRecordLayout.setVisibility(View.VISIBLE);
                    if (mDingRecordEntity != null) {
                        mPressRecordLayout.setVisibility(View.GONE);
                        mPressPlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPressRecordLayout.setVisibility(View.VISIBLE);
                        mPressPlayLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_HAS_FILE_UPLOAD_SUCCESS:
                    // Reached when the clip/picture set empties or there was nothing to upload.
                    // The clip takes priority over text; pictures, files and recipients are added,
                    // and the entity is sent from a pool thread.
                    DingMessageEntity dingMessageEntity = null;
                    if (mDingRecordEntity != null) {
                        dingMessageEntity = DingMessageFactory.createDingMessageEntity(mDingRecordEntity
                                .getAudioDingMessageJex(), mPictureFiles, mDingFileBeans, mSelectStaffs);
                    } else if (!TextUtils.isEmpty(mTextContent)) {
                        TextDingMessageJex textDingMessageJex = new TextDingMessageJex();
                        textDingMessageJex.setText(mTextContent);
                        dingMessageEntity = DingMessageFactory.createDingMessageEntity(textDingMessageJex,
                                mPictureFiles, mDingFileBeans, mSelectStaffs);
                    }
                    ThreadPoolManager.execute(new SendDingMessageRunnable(mHandler, dingMessageEntity));
                    break;
                case MSG_HAS_FILE_UPLOAD_FAIL:
                    // On a failure the dialog closes and every still-pending clip or picture
                    // upload is cancelled and forgotten; content stays so send can be tapped
                    // again.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    for (UploadKey key : mUploadingRecordAndPicSet) {
                        UploadManager.cancel(key);
                    }
                    mUploadingRecordAndPicSet.clear();
                    Toast.makeText(CreateAndSendDingMessageActivity.this, R.string
                            .fail_to_upload, Toast.LENGTH_SHORT).show();
                    break;
                case SEND_DING_MESSAGE_SUCCESS:
                    // Success closes the dialog and finishes the activity.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(CreateAndSendDingMessageActivity.this, R.string
                            .send_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case SEND_DING_MESSAGE_FAIL:
                    // Failure closes the dialog but keeps the activity and its content for another
                    // attempt.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(CreateAndSendDingMessageActivity.this, R.string
                            .fail_to_send, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Text mode is blocked while a clip exists, so the clip must be deleted first.
     */
    private void switchInputText() {
        if (mDingRecordEntity != null) {
            return;
        }
        // Shows the keyboard for the focused view, hides the record panel and clip info, and shows
        // the edit box.
        mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
        mRecordLayout.setVisibility(View.GONE);
        mInputText.setSelected(true);
        mInputTextIcon.setSelected(true);
        mInputRecord.setSelected(false);
        mInputRecordIcon.setSelected(false);
        mEditSample.setVisibility(View.VISIBLE);
        mRecordInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Only selection states change at once; the record panel appears through
     * MSG_DELAY_VISIBLE_RECORD_LAYOUT 100 ms after the keyboard hide is requested.
     */
    private void switchInputRecord() {
        mInputText.setSelected(false);
        mInputTextIcon.setSelected(false);
        mInputRecord.setSelected(true);
        mInputRecordIcon.setSelected(true);

        //隐藏软键盘
        mInputMethodManager.hideSoftInputFromWindow(mInputRecord.getWindowToken(), 0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_DELAY_VISIBLE_RECORD_LAYOUT);
            }
        }, 100);
    }

    /**
     * Nothing plays without a clip; the path comes from the receiver's stored entity and this
     * activity is the completion callback.
     */
    private void playRecord() {
        if (mDingRecordEntity == null) {
            return;
        }

        try {
            LogX.d(TAG, "play--->Reset");
            mPlayerManager.play(mDingRecordEntity.getPath(), this);
        } catch (IllegalStateException e) {
            mPlayerManager.release();
            LogX.d(TAG, "play error--->Release");
        } catch (Exception e) {
            LogX.e(TAG, e);
            Toast.makeText(SnApp.getAppContext(), R.string.bad_audio_file_or_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: views are bound before the receiver is registered, because its callbacks
     * touch those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_ding_session);

        mMyJid = LoginAccountManager.getAccount().getUid();

        initTitle();
        init();

        // Both recording broadcasts go to mRecordReceiver: one reports a finished recording, the
        // other starts the countdown toward the maximum length.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(EventUtils.ACTION_RECORD_TIME);
        filter.addAction(EventUtils.ACTION_RECORD_CLOCK);
        registerReceiver(mRecordReceiver, filter);

        mPlayerManager = PlayerManager.getManager();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the record panel; only a second back leaves the screen.
        if (mRecordLayout.getVisibility() == View.VISIBLE) {
            mRecordLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns the record service's broadcasts into state: ACTION_RECORD_TIME ends a recording and
     * decides whether to keep it, ACTION_RECORD_CLOCK starts the final countdown.
     */
    private BroadcastReceiver mRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, EventUtils.ACTION_RECORD_TIME)) {
                // This string extra is used as the recording's file name; the duration is read
                // from the int extra in whole seconds.
                String recordFileName = intent.getStringExtra(EventUtils.EXTRA_RECORD_DURATION);
                int recordTime = intent.getIntExtra(EventUtils.EXTRA_DURATION_TIME, 0); // 秒

                // Under one second nothing is kept, and the overlay and recording flag end reset.
                if (recordTime < 1) { //时间过短
                    mRecordAnimLayout.setVisibility(View.VISIBLE);
                    mIsCurrentRecord = true;
                    mRecordImage.setBackgroundResource(R.drawable.g_send_wainning);
                    mRecordText.setText(R.string.under_time);
                    mRecordAnimLayout.setVisibility(View.GONE);
                    mIsCurrentRecord = false;
                } else if (mIsSendRecord) {
                    // After the countdown stopped the service, the duration is set to 60 and the
                    // flag reset for the next recording.
                    if (mIsMaxTimeOfAudio) {// 录音达到最大时长
                        mIsMaxTimeOfAudio = false;
                        recordTime = 60;
                    }
                    // If no output file is resolved, the broadcast is ignored.
                    File outputFile = FileUtil.newAudioFile(recordFileName);
                    if (outputFile == null) {
                        return;
                    }
                    mDingRecordEntity = new DingRecordEntity();
                    mDingRecordEntity.setPath(outputFile.getAbsolutePath());
                    AudioDingMessageJex audioDingMessageJex = new AudioDingMessageJex();
                    audioDingMessageJex.setDuration(recordTime);
                    audioDingMessageJex.setFileSize(outputFile.length());
                    audioDingMessageJex.setFileName(recordFileName);
                    mDingRecordEntity.setAudioDingMessageJex(audioDingMessageJex);

                    mEditSample.setText("");
                    mEditSample.setVisibility(View.GONE);
                    mRecordInfoLayout.setVisibility(View.VISIBLE);
                    mRecordInfoLayout.setContent(audioDingMessageJex);
                    mPressRecordLayout.setVisibility(View.GONE);
                    mPressPlayLayout.setVisibility(View.VISIBLE);
                } else {//取消发送时，恢复录音按钮可用
                    // On a cancelled recording the record button is re-enabled and nothing is
                    // kept.
                    mPressRecord.setEnabled(true);
                }
            } else if (TextUtils.equals(action, EventUtils.ACTION_RECORD_CLOCK)) {
                //录音中时，提示剩余时长并倒计时，结束后停止录音
                if (mPressRecord.isPressed() || mRecordAnimLayout.getVisibility() != View.GONE) {
                    // Five seconds ticking each second; each tick toasts the whole seconds left,
                    // remaining milliseconds divided by 1000. onFinish stops the service, sets the
                    // max-time flag and un-presses the button, so the following time broadcast
                    // stores the clip as 60 seconds.
                    mCountDownTimer = new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Toast.makeText(CreateAndSendDingMessageActivity.this,
                                    getString(R.string.record_remaining_time, millisUntilFinished / 1000),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            RecordServiceUtil.stopRecordService(CreateAndSendDingMessageActivity.this);
                            mIsMaxTimeOfAudio = true;
                            mRecordAnimLayout.setVisibility(View.GONE);
                            mIsCurrentRecord = false;
                            mPressRecord.setPressed(false);
                        }

                    }.start();
                }
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the record button is handled; returning false lets the view's own touch handling,
        // such as its pressed state, still run.
        if (v.getId() == R.id.press_record) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mStartX = event.getRawX();
                mStartY = event.getRawY();

                // Without mounted external storage no recording starts; only a toast is shown.
                if (!FileUtil.isSDCARDMounted()) {
                    Toast.makeText(this, R.string.plug_out_sdcard, Toast.LENGTH_SHORT).show();
                } else {
                    // Each press starts in the keep state with the slide-up hint.
                    mIsSendRecord = true;
                    mRecordText.setText(R.string.slide_up_to_cancel);
                    RecordServiceUtil.startRecordService(this, "ding_session_id");

                    mRecordAnimLayout.setVisibility(View.VISIBLE);
                    mIsCurrentRecord = true;
                    mRecordImage.setBackgroundResource(R.drawable.speak_animation);
                    mRecordAnim = (AnimationDrawable) mRecordImage.getBackground();
                    mRecordAnim.start();
                }
            } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                // Release or cancel stops the countdown and the service; whether the clip is kept
                // is decided later by the receiver from mIsSendRecord.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                mRecordAnimLayout.setVisibility(View.GONE);
                mIsCurrentRecord = false;
                RecordServiceUtil.stopRecordService(this);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // These are positive when the finger has moved up (Y) or left (X) from the press
                // point.
                float minusMovedX = mStartX - moveX;
                float minusMovedY = mStartY - moveY;
                //判断是否偏出录音按钮范围
                if (minusMovedY < (mPressRecord.getHeight() / 2) && minusMovedX < (mPressRecord.getWidth() * 2 / 3)) {
                    // Comparing the current text avoids resetting the image and restarting the
                    // animation on every move event.
                    if (!TextUtils.equals(mRecordText.getText(), getString(R.string.slide_up_to_cancel))) {
                        mRecordImage.setBackgroundResource(R.drawable.speak_animation);
                        mRecordText.setText(R.string.slide_up_to_cancel);// 向上滑动取消发送
                        mRecordAnim = (AnimationDrawable) mRecordImage.getBackground();
                        mRecordAnim.start();
                    }
                    mIsSendRecord = true;
                } else {
                    if (!TextUtils.equals(mRecordText.getText(), getString(R.string.release_to_cancel_delivery))) {
                        mRecordImage.setBackgroundResource(R.drawable.g_send_cancel);
                        mRecordText.setText(R.string.release_to_cancel_delivery);
                    }
                    mIsSendRecord = false;
                }
            }
        }
        return false;
    }

    /**
     * 播放结束回调
     */
    @Override
    public void onComplete() {
        // Playback ended, so the play button returns to the arrow glyph.
        mPressPlay.setText(R.string.ttf_arrows3_right);
    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onDestroy() {
        // Releases the player, unregisters the receiver, cancels the file uploads started on pick
        // and unregisters the EventBus handler.
        super.onDestroy();
        if (mPlayerManager != null) {
            mPlayerManager.release();
        }
        if (mRecordReceiver != null) {
            unregisterReceiver(mRecordReceiver);
        }

        for (UploadKey key : mUploadingFileSet) {
            UploadManager.cancel(key);
        }
        mUploadingFileSet.clear();

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Events from selections opened by other screens are ignored.
            if (!TextUtils.equals(event.getSelectFrom(), CreateAndSendDingMessageActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> selectStaffs = event.getList();
            // The list is replaced as a whole; a null or empty result leaves it empty.
            mSelectStaffs.clear();
            if (selectStaffs != null && !selectStaffs.isEmpty()) {
                mSelectStaffs.addAll(selectStaffs);
            }
            int total = mSelectStaffs.size();
            mViewStaffs.clear();
            // Example: with 5 selected, i runs 4, 3, 2, so the last three members are shown newest
            // first and the text shows the total 5.
            if (total > VIEW_MEMBER_MAX_COUNT) {
                for (int i = total - 1; i > total - 1 - VIEW_MEMBER_MAX_COUNT; i--) {
                    mViewStaffs.add(mSelectStaffs.get(i));
                }
                mMemberNum.setText(getString(R.string.ding_select_member_num_format, total));
            } else {
                mViewStaffs.addAll(mSelectStaffs);
                mMemberNum.setText("");
            }

            // The list is shown even when empty; addMemberItem then leaves it with no children.
            mMemberListLayout.setVisibility(View.VISIBLE);
            addMemberItem(mViewStaffs);
        }
    }

    private void addMemberItem(ArrayList<SmallStaffBean> list) {
        // Rebuilds the row from scratch on every call.
        mMemberListLayout.removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (SmallStaffBean staff : list) {
            SendMemberItem sendMemberItem = new SendMemberItem(this, staff);
            mMemberListLayout.addView(sendMemberItem);
        }
    }

    private void addFileListItem(final DingFileBean fileBean) {
        if (fileBean == null) {
            return;
        }
        // The upload starts at once with the item's own callback; delete drops the item and bean
        // and cancels, while cancel only stops the upload and keeps the item.
        final AddFileItem fileItem = new AddFileItem(this, fileBean);
        final UploadKey key = UploadKey.generate(fileBean.getLocalPath());

        mUploadingFileSet.add(key);
        UploadManager.start(key, fileBean.getLocalPath(), "temporary", mMyJid, null,
                fileItem.getFileUploadCallback(), null);
        fileItem.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFileListItem(fileItem, fileBean);
                UploadManager.cancel(key);
                mUploadingFileSet.remove(key);
            }
        });
        fileItem.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadManager.cancel(key);
                mUploadingFileSet.remove(key);
            }
        });
        mFileListLayout.addView(fileItem);
    }

    private void removeFileListItem(View fileItem, DingFileBean fileBean) {
        mFileListLayout.removeView(fileItem);
        mDingFileBeans.remove(fileBean);
        // The map entry is removed as well, so the same file can be picked again.
        mDingFilePathMap.remove(fileBean.getLocalPath());
        // The file count is now below three, so the select-file entry is shown again.
        mSelectFile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the file manager, 1015 the camera, 1001 the album and 1017 the picture preview.
        switch (requestCode) {
            case 1003:
                if (data == null) {
                    return;
                }
                if (resultCode == 1209) {
                    ArrayList<LocalFileInfo> localFileInfos = data.getParcelableArrayListExtra(EventUtils
                            .EXTRA_FILE_SELECTION);
                    // Example: with two files attached and three new ones chosen, the first new
                    // file brings the count to three, so the toast shows, the entry hides and the
                    // rest are skipped; files already in the map or missing on disk are skipped.
                    for (LocalFileInfo localFileInfo : localFileInfos) {
                        if (!mDingFilePathMap.containsKey(localFileInfo.path)) {
                            if (mDingFileBeans.size() < SELECT_FILE_MAX_COUNT) {
                                DingFileBean fileBean = new DingFileBean();
                                File file = new File(localFileInfo.path);
                                if (file.exists()) {
                                    fileBean.setName(file.getName());
                                    fileBean.setLocalPath(localFileInfo.path);
                                    fileBean.setSize(file.length());
                                    fileBean.setType(0);
                                    mDingFileBeans.add(fileBean);
                                    mDingFilePathMap.put(localFileInfo.path, fileBean);
                                    addFileListItem(fileBean);
                                }
                            }
                            if (mDingFileBeans.size() >= SELECT_FILE_MAX_COUNT) {
                                Toast.makeText(this, R.string.select_max_3_files, Toast.LENGTH_SHORT).show();
                                mSelectFile.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                }
                break;
            case 1015:
                // A camera result is dropped when external storage is not mounted.
                if (!FileUtil.isSDCARDMounted()) {
                    Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
                    return;
                }

                // The photo file comes from a static field on PicUtil; nothing happens if it is
                // null or missing.
                File file = PicUtil.sCameraFileSource;
                if (file == null || !file.exists()) {
                    return;
                }

                mPictureUriList.add(file.getAbsolutePath());
                mPictureAdapter.notifyDataSetChanged();
                // 将照片添加到媒体数据库中更新索引
                MediaScannerConnection.scanFile(CreateAndSendDingMessageActivity.this, new String[]{file
                        .getAbsolutePath()}, null, null);
                break;
            case 1001:
            case 1017:
                if (data == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    // Both album and preview results carry MediaSendEntity items; only their paths
                    // are kept.
                    Bundle extras = data.getExtras();
                    ArrayList<MediaSendEntity> tempList = extras.getParcelableArrayList(EventUtils
                            .EXTRA_MEDIA_SEND_ENTITIES);
                    ArrayList<String> pathList = new ArrayList<>();
                    if (tempList != null) {
                        for (MediaSendEntity mediaSendEntity : tempList) {
                            pathList.add(mediaSendEntity.getPath());
                        }
                    }
                    // 从图片预览返回时替换整个图片列表
                    if (requestCode == 1017) {
                        mPictureUriList.clear();
                    }
                    // For 1001 the paths are appended; for 1017 the cleared list is refilled, so
                    // the preview's result becomes the whole list.
                    if (!pathList.isEmpty()) {
                        mPictureUriList.addAll(pathList);
                    }
                    mPictureAdapter.notifyDataSetChanged();
                }
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the grid holds 10 cells, a tap on the last one does nothing.
        if (mPictureGridView.getCount() == 10 && position == mPictureGridView.getCount() - 1) {
            return;
        }
        // Any cell before the last opens the preview at that position with every path, and its
        // result comes back as 1017.
        if (position < mPictureGridView.getCount() - 1) {
            ArrayList<Image> list = new ArrayList<>();
            for (String path : mPictureUriList) {
                File file = new File(path);
                // Only name, path and size come from the file; the other Image fields are passed
                // as zero or null.
                list.add(new Image(0, null, file.getName(), null, file.getAbsolutePath(), file.length(), 0L));
            }
            Intent intent = new Intent(CreateAndSendDingMessageActivity.this, DynamicStateSendGalleryActivity.class);
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_SELECTED_MEDIAS, list);
            intent.putExtra(EventUtils.EXTRA_DYANMIC_CLICKED_MEDIA_POSITION, position);
            startActivityForResult(intent, 1017);
        } else if (position == mPictureGridView.getCount() - 1) {
            mInputMethodManager.hideSoftInputFromWindow(mPictureGridView.getWindowToken(), 0);

            IMMenu menu = new IMMenu(this);
            menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                    R.string.photograph, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The camera opens only once the CAMERA permission is granted; denial
                            // is only logged.
                            requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new
                                    PermissionResultAction() {
                                @Override
                                public void onGranted() {
                                    PicUtil.startTakePhotoForResult(CreateAndSendDingMessageActivity.this);
                                }

                                @Override
                                public void onDenied() {
                                    LogX.d(TAG, "permission denied");
                                }
                            });
                        }
                    });
            menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color
                    .snim_one_level_text_color), R.string.select_from_phone_album, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPictureUriList != null) {
                        // The album opens only while fewer than nine pictures are attached, and is
                        // told how many already are.
                        if (mPictureUriList.size() < 9) {//最多选择9张图片
                            PicUtil.startImageSelectActivityForResult(false,
                                    mPictureUriList == null ? 0 : mPictureUriList.size(),
                                    CreateAndSendDingMessageActivity.this);
                        } else {
                            Toast.makeText(SnApp.getAppContext(), R.string.exceed_max_picture, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        PicUtil.startImageSelectActivityForResult(false, 0,
                                CreateAndSendDingMessageActivity.this);

                    }
                }
            });
            menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color
                    .snim_red_warning_color), R.string.cancel, null);
            menu.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen pauses.
        mPlayerManager.stop();
    }

    private void uploadRecordAndPicture() {
        // With no clip and no pictures, the message is built at once.
        if (mDingRecordEntity == null && mPictureUriList.isEmpty()) {
            mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_SUCCESS);
            return;
        }
        // Every key is added before any upload starts, so a fast callback cannot find the set
        // empty early. Example: a clip and two pictures give three keys, and the message is sent
        // after the third success.
        UploadKey recordAudioUploadKey = null;
        if (mDingRecordEntity != null) {
            recordAudioUploadKey = UploadKey.generate(mDingRecordEntity.getPath());
            mUploadingRecordAndPicSet.add(recordAudioUploadKey);
        }

        for (String singlePath : mPictureUriList) {
            UploadKey key = UploadKey.generate(singlePath);
            mUploadingRecordAndPicSet.add(key);
        }

        if (recordAudioUploadKey != null) {
            UploadManager.start(recordAudioUploadKey, mDingRecordEntity.getPath(), "temporary",
                    mMyJid, null, new BaseHttpTask.UploadCallBack() {
                        @Override
                        public void onSuccess(String fileId, Object object) {
                            // The file id is stored on the clip's extension object, which the
                            // handler passes to the message factory, and a download record is
                            // saved for the local file.
                            AudioDingMessageJex audioDingMessageJex = mDingRecordEntity.getAudioDingMessageJex();
                            FileDownloadBean bean = new FileDownloadBean();
                            bean.setFileId(fileId);
                            bean.setFileName(audioDingMessageJex.getFileName());
                            bean.setFileSize(audioDingMessageJex.getFileSize());
                            bean.setLocalPath(mDingRecordEntity.getPath());
                            FileDownloadStorage.addOrUpdateFileDownloadBean(bean);

                            audioDingMessageJex.setId(fileId);
                            // The key is rebuilt from the clip path to remove it from the set.
                            mUploadingRecordAndPicSet.remove(UploadKey.generate(mDingRecordEntity.getPath()));
                            if (mUploadingRecordAndPicSet.isEmpty()) {
                                mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_SUCCESS);
                            }
                        }

                        @Override
                        public void onFailure(String info) {
                            mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_FAIL);
                        }
                    }, null);
        }

        // Cleared before starting so a retried send does not keep pictures from an earlier round.
        mPictureFiles.clear();

        for (final String singlePath : mPictureUriList) {
            File pictureFile = new File(singlePath);
            final long size = pictureFile.length();
            final String name = pictureFile.getName();
            // The path is turned into a file URI and back into a path through FileUtil before
            // upload.
            Uri imageUri = Uri.parse("file://" + singlePath);
            final UploadKey key = UploadKey.generate(singlePath);
            UploadManager.start(key, FileUtil.getPathFromUri(imageUri), "temporary", mMyJid, null,
                    new BaseHttpTask.UploadCallBack() {
                        @Override
                        public void onSuccess(String fileId, Object object) {
                            FileDownloadBean bean = new FileDownloadBean();
                            bean.setFileId(fileId);
                            bean.setFileName(name);
                            bean.setFileSize(size);
                            bean.setLocalPath(singlePath);
                            FileDownloadStorage.addOrUpdateFileDownloadBean(bean);

                            DingFileBean dingFileBean = new DingFileBean();
                            dingFileBean.setLocalPath(singlePath);
                            dingFileBean.setId(fileId);
                            dingFileBean.setSize(size);
                            dingFileBean.setName(name);
                            // Pictures are stored with type 1000, while attached files are created
                            // with type 0 in onActivityResult.
                            dingFileBean.setType(1000);
                            mPictureFiles.add(dingFileBean);
                            mUploadingRecordAndPicSet.remove(key);
                            if (mUploadingRecordAndPicSet.isEmpty()) {
                                mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_SUCCESS);
                            }
                        }

                        @Override
                        public void onFailure(String info) {
                            mHandler.sendEmptyMessage(MSG_HAS_FILE_UPLOAD_FAIL);
                        }
                    }, null);
        }
    }

    /**
     * Shows at most one dialog at a time; it is non-cancelable, so only the handler or the login
     * check closes it.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }
}
