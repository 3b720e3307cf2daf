/*
 * Lets the user browse local images and videos in a grid, then return a selection to the caller,
 * preview items, or turn one picture into a custom emoji, depending on the mode given in the
 * starting Intent. onCreate reads the Intent, asks for storage read permission, then has
 * MediaListCache scan media in the background. The scan result arrives on mHandler, which fills
 * mAllMediaList and the type-filtered mFolderMediaList that the grid adapter shows. Selections
 * live in mSelectedMediaMap, keyed by file path; this map is handed to MediaSelectAdapter and, as
 * a copy, to MediaPreviewActivity, and the bottom bar shows its size and original-size total.
 * Sending converts the selection to MediaSendEntity objects on a worker thread and posts them to
 * mSendHandler, which applies size limits before setting the result and finishing.
 */
package com.mivaro.snmessenger.picture.browser;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.AddEmojiEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.IoUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddEmojiRunnable;
import com.mivaro.snmessenger.session.RoamingEmojiCreateActivity;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.MediaFolderPopupWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 图片选择页面，完成图片选择功能
 */
public class MediaSelectActivity extends BaseActivity {
    //从多媒体选择页面进行预览的请求码
    private static final int REQUEST_CODE_PREVIEW = 0;
    private static final String TAG = MediaSelectActivity.class.getSimpleName();
    /**
     * Key that onActivityResult reads from the preview's result Intent to get the selection list
     * handed back with RESULT_CANCELED.
     */
    public static final String EXTRA_PREVIEW_BACK_SELECTED_MEDIA = "preview_back_media";
    /**
     * The mode comes from EXTRA_MEDIA_SELECT_MODE. Grid clicks branch on it, and emoji mode also
     * hides the bottom bar.
     */
    public static final int MODE_MEDIA_SELECT_NORMAL = 0; // 普通模式
    public static final int MODE_MEDIA_SELECT_FORUM = 1;  // 发布帖子模式
    public static final int MODE_MEDIA_SELECT_EMOJI = 2;  // 添加表情模式
    /**
     * mMaxSelectCount is this minus the count the caller says is already chosen; for example, 3
     * already chosen leaves 6.
     */
    public static final int MAX_MEDIA_COUNT = 9; // 最大图片数
    private int mMode = MODE_MEDIA_SELECT_NORMAL; // 页面模式

    /**
     * Built with mFolderMediaList and mSelectedMediaMap. Those collections are refilled in place
     * before each notifyDataSetChanged rather than reassigned.
     */
    private MediaSelectAdapter mAdapter; // 图片列表适配器
    /**
     * Toggled by the bottom-bar checkbox, sent to the preview and read back from it, and passed to
     * MediaTools when send entities are built.
     */
    private boolean mSendOriginalMedia = false; // 是否是发送原图
    private BottomBar mBottomBar; // 底部工具栏
    private GridView mGridView; // 表格控件
    private String mMyJid;
    private int mMaxSelectCount; // 最多能选择的图片数量
    private String mCurrentFolder; // 当前所在文件夹
    /**
     * Summed in sendPics on the UI thread before the background conversion, then read by
     * mSendHandler for the 200MB and 5MB checks.
     */
    private long mTotalSize; // 待发送文件的总大小
    /**
     * Holds the full scan result with no type filtering; the folder popup is built from this list.
     */
    private ArrayList<Media> mAllMediaList = new ArrayList<>(); // 所有文件数据（用于从mFolderMediaList中获取数据根据是否显示视频和图片来进行过滤显示）
    private final ArrayList<Media> mFolderMediaList = new ArrayList<>(); // 当前文件夹数据
    /**
     * Keying by path means a file selected twice keeps one entry. LinkedHashMap keeps insertion
     * order, so values() hands preview and send the files in the order they were chosen.
     */
    private LinkedHashMap<String, Media> mSelectedMediaMap = new LinkedHashMap<>(); // 选择列表
    /**
     * Kept so that addEmoji does not start a second add while this one reports isExisting.
     */
    private AddEmojiRunnable mAddEmojiRunnable;
    /**
     * Non-null only while a progress dialog is up; both show and dismiss use the null check as
     * their guard.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Both flags are set in handleIntent before the scan starts. They are passed to the scan and
     * used again to filter its result in mHandler.
     */
    private boolean mIsShowVideo = true; // 是否显示视频
    private boolean mIsShowPicture = true; // 是否显示图片

    /**
     * Receives the scan result (110) and the emoji add outcome (735 success, 736 failure). The
     * no-argument Handler binds to the Looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so there is no toast or adapter
            // update on a closing screen.
            if (isFinishing()) {
                return;
            }

            // Dismissed before the switch so that each message, failures included, closes the wait
            // dialog opened by the scan or the emoji upload.
            dismissProgressDialog();

            switch (msg.what) {
                case 110: // 从本地扫描图片通知
                    mAllMediaList.clear();
                    // A missing "MEDIA_LIST" entry is tolerated and simply leaves mAllMediaList
                    // empty.
                    ArrayList<Media> list = msg.getData().getParcelableArrayList("MEDIA_LIST");
                    if (list != null) {
                        mAllMediaList.addAll(list);
                    }

                    // The current folder starts as a full copy, and unwanted types are then
                    // removed from that copy.
                    mFolderMediaList.clear();
                    mFolderMediaList.addAll(mAllMediaList);
                    LogX.d(TAG, "list.size = " + mFolderMediaList.size());
                    // On an empty result only a toast is shown; the cache and the adapter are not
                    // touched.
                    if (mFolderMediaList.isEmpty()) {
                        Toast.makeText(MediaSelectActivity.this, R.string.there_is_no_pictures_or_videos, Toast.LENGTH_SHORT).show();
                    } else {
                        // 根据是否显示视频和图片来进行过滤显示
                        if (!mIsShowVideo) {
                            // Removal goes through the Iterator because removing inside a for-each
                            // loop over the same list would throw ConcurrentModificationException.
                            Iterator it = mFolderMediaList.iterator();
                            while (it.hasNext()) {
                                Media every = (Media) it.next();
                                if (every instanceof Video) {
                                    it.remove();
                                }
                            }
                        }

                        if (!mIsShowPicture) {
                            Iterator it = mFolderMediaList.iterator();
                            while (it.hasNext()) {
                                Media every = (Media) it.next();
                                if (every instanceof Image) {
                                    it.remove();
                                }
                            }
                        }

                        // Stores the filtered list under the current folder name, which is the
                        // recent-media title set in initView, so switchFolder can look it up again
                        // later.
                        MediaListCache.getInstance().putMediaList(mCurrentFolder, mFolderMediaList);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case 735: // 添加表情成功
                    // msg.obj must be the AddEmojiEntity. The download and the "added" toast
                    // happen only when the manager accepts the emojis, but the screen finishes in
                    // both cases.
                    AddEmojiEntity addEmojiEntity = (AddEmojiEntity) msg.obj;
                    if (RoamingEmojiManager.getInstance().addEmoji(addEmojiEntity.getEmojis())) {
                        RoamingEmojiManager.getInstance().downloadWithEntities(addEmojiEntity.getEmojis());
                        Toast.makeText(MediaSelectActivity.this, R.string.added, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    break;
                case 736: // 添加表情失败
                    // On failure the screen stays open, so the user can pick another file.
                    Toast.makeText(MediaSelectActivity.this, R.string.operate_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the MediaSendEntity list that sendPics builds on the thread pool.
     */
    private Handler mSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            // A null result ends here once the dialog is dismissed, so nothing is returned to the
            // caller.
            if (msg.obj == null) {
                return;
            }

            ArrayList<MediaSendEntity> mediaSendEntities = (ArrayList<MediaSendEntity>) msg.obj;
            // 大于200MB不发送
            if (mTotalSize > 209715200L) {
                Toast.makeText(MediaSelectActivity.this, getString(R.string.file_exceeds_not_supported_format, 200), Toast.LENGTH_LONG).show();
            } else {
                // 大于5MB，非WIFI时再次提醒
                final Intent it = new Intent();
                Bundle extras = new Bundle();
                extras.putParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES, mediaSendEntities);
                it.putExtras(extras);
                // 5242880 is 5 × 1024 × 1024. Off Wi-Fi, the confirm dialog's OK button sets this
                // same Intent as the result and finishes.
                if (mTotalSize > 5242880L && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                    MediaSelectActivity.this.showConfirmSelectionDialog(it);
                } else {
                    MediaSelectActivity.this.setResult(RESULT_OK, it);
                    MediaSelectActivity.this.finish();
                }
            }}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_image);
        // Account uid used later as the uploader id and for AddEmojiRunnable.
        mMyJid = LoginAccountManager.getAccount().getUid();

        // Must run before the permission request and initView, because onGranted passes the show
        // flags to the scan and initView uses mMode and mMaxSelectCount.
        handleIntent();

        requestPermissionsIfNecessary(new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                // Without mounted external storage the screen closes with a toast and no scan
                // runs.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    finish();
                    Toast.makeText(MediaSelectActivity.this, R.string.no_external_storage,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // This dialog is closed by mHandler once the scan message arrives.
                    showProgressDialog();
                    MediaListCache.getInstance().scanMediaList(mHandler, mIsShowVideo, mIsShowPicture);
                }
            }

            @Override
            public void onDenied() {
                finish();
                Toast.makeText(MediaSelectActivity.this, R.string.no_external_storage, Toast.LENGTH_SHORT).show();            }
        });

        // Sets mCurrentFolder and mAdapter, both of which mHandler's scan branch uses.
        initView();
    }

    /**
     * 处理Intent
     */
    private void handleIntent() {
        Intent it = getIntent();
        mIsShowVideo = it.getBooleanExtra(EventUtils.EXTRA_IS_SHOW_VIDEO, true);
        mIsShowPicture = it.getBooleanExtra(EventUtils.EXTRA_IS_SHOW_PICTURE, true);
        // Example: MAX_MEDIA_COUNT 9 with an extra of 4 gives 5; a missing extra gives 9.
        mMaxSelectCount = MAX_MEDIA_COUNT - it.getIntExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT, 0);
        mMode = it.getIntExtra(EventUtils.EXTRA_MEDIA_SELECT_MODE, MODE_MEDIA_SELECT_NORMAL);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Used as the anchor view for the folder popup.
        final View titleLayout = findViewById(R.id.select_picture_title); // 上边标题布局
        // 返回键
        IconText btnBack = (IconText) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built from the unfiltered mAllMediaList. Choosing a folder calls
                // switchFolder, which reads that folder's list from the cache.
                MediaFolderPopupWindow mediaFolderPopupWindow = new MediaFolderPopupWindow(MediaSelectActivity.this, mAllMediaList);
                mediaFolderPopupWindow.setOnFolderSelectedListener(new MediaFolderPopupWindow.OnFolderSelectedListener() {
                    @Override
                    public void onSelected(String folderName) {
                        switchFolder(folderName);
                    }
                });
                mediaFolderPopupWindow.show(titleLayout);
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(R.string.pictures_videos);

        // 图片列表
        mGridView = (GridView) findViewById(R.id.child_grid);
        // position indexes mFolderMediaList, the same list the adapter displays.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forum mode lets a single video go straight back when nothing is selected. With a
                // selection, only pictures can be previewed.
                switch (mMode) {
                    case MODE_MEDIA_SELECT_FORUM:
                        Media clickedMedia = mFolderMediaList.get(position);
                        // 选择非空则只能预览
                        if (mSelectedMediaMap.size() > 0) {
                            if (clickedMedia instanceof Video) {
                                Toast.makeText(MediaSelectActivity.this, R.string.when_select_picture_cannot_select_video, Toast.LENGTH_LONG).show();
                            } else {
                                previewPics(mFolderMediaList.get(position));
                            }
                        } else { // 选择为空可以直接选择视频一张裸发，也可以预览图片
                            // 选择的是视频则直接返回
                            if (clickedMedia instanceof Video) {
                                Video video = (Video) clickedMedia;
                                ArrayList<MediaSendEntity> mediaSendEntities = new ArrayList<>();

                                String videoPath = video.getPath();
                                // If no first-frame info can be read, the click is ignored and
                                // nothing is returned.
                                VideoUtils.FrameInfo frameInfo = VideoUtils.getFirstFrameInfo(videoPath);

                                if (frameInfo == null) {
                                    return;
                                }

                                String thumbnail          = frameInfo.path;
                                int videoOrientation      = frameInfo.orientation;
                                long duration             = video.getDuration();
                                int videoRotation         = frameInfo.rotate;

                                // The entity carries the first-frame thumbnail, orientation and
                                // rotation, along with the duration from the Video.
                                mediaSendEntities.add(new MediaSendEntity(videoPath, true, "media_video", thumbnail, videoOrientation, duration, videoRotation));

                                Intent it = new Intent();
                                Bundle extras = new Bundle();
                                extras.putParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES, mediaSendEntities);
                                it.putExtras(extras);
                                // 超过200MB提示不让发送
                                if (video.getSize() > 209715200L) {
                                    Toast.makeText(MediaSelectActivity.this, getString(R.string.file_exceeds_not_supported_format, 200), Toast.LENGTH_LONG).show();
                                } else if (video.getSize() > 5242880L  && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) { // 大于5MB，非WIFI时再次询问
                                    MediaSelectActivity.this.showConfirmSelectionDialog(it);
                                } else { // 直接发送
                                    MediaSelectActivity.this.setResult(RESULT_OK, it);
                                    MediaSelectActivity.this.finish();
                                }
                            } else {
                                previewPics(mFolderMediaList.get(position));
                            }
                        }
                        break;
                    // Every branch ends in break or return, so listing NORMAL and default before
                    // EMOJI does not change which code runs.
                    case MODE_MEDIA_SELECT_NORMAL:
                    default:
                        previewPics(mFolderMediaList.get(position));
                        break;
                    case MODE_MEDIA_SELECT_EMOJI:
                        // 自定义表情最多500条
                        if (RoamingEmojiManager.getInstance().getServerEmojiListSize() >= 500) {
                            Toast.makeText(MediaSelectActivity.this, R.string.expression_reached_maximum_number_cannot_add, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Media media = mFolderMediaList.get(position);
                        String path = media.getPath();
                        // A file with no extension is ignored silently.
                        String ext = IoUtils.getFileExtension(path);
                        if (!TextUtils.isEmpty(ext)) {
                            boolean isGif = TextUtils.equals(ext.toLowerCase(), "gif");
                            // 1048576 is 1 × 1024 × 1024. A GIF over that size is refused, a
                            // smaller GIF is uploaded directly, and other pictures open
                            // RoamingEmojiCreateActivity with the path before this screen
                            // finishes.
                            if (isGif && media.getSize() > 1048576L) {
                                Toast.makeText(MediaSelectActivity.this, R.string.picture_too_big_to_add, Toast.LENGTH_SHORT).show();
                            } else if (isGif) {
                                uploadEmojiFile(path);
                            } else {
                                Intent it = new Intent(MediaSelectActivity.this, RoamingEmojiCreateActivity.class);
                                it.putExtra(EventUtils.EXTRA_INFO, path);
                                startActivity(it);
                                finish();
                            }
                        }
                        break;
                }
            }
        });
        // 底部发送
        mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        mBottomBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPics();
            }
        });
        // 预览
        mBottomBar.getPreviewBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPics(null);
            }
        });
        // 原图
        mBottomBar.setOnOriginalClickListener(new BottomBar.OnOriginalClickListener() {
            @Override
            public void onOriginalClick(CheckBox originalCheckBox) {
                // The checkbox state is copied into the flag first, then the label is redrawn from
                // it.
                mSendOriginalMedia = originalCheckBox.isChecked();
                updateOriginalLayoutUI();
            }
        });

        // Emoji mode acts on a single click, so the send, preview and original controls are
        // hidden.
        if (mMode == MODE_MEDIA_SELECT_EMOJI) {
            mBottomBar.setVisibility(View.GONE); // 隐藏底部工具栏
        }
        // 先设置默认显示最近图片
        mCurrentFolder = getString(R.string.lately_pictures_videos);

        // List模型
        mAdapter = new MediaSelectAdapter(this, mFolderMediaList, mSelectedMediaMap, mMaxSelectCount, mMode);
        // 选择状态变化时更新选中列表
        mAdapter.setOnSelectedListener(new MediaSelectAdapter.OnSelectedListener() {
            @Override
            public void onSelected(boolean isFull, Media media) {
                if (isFull) {
                    // 更新选中图片列表
                    mSelectedMediaMap.put(media.getPath(), media);
                } else {
                    if (mSelectedMediaMap.containsKey(media.getPath())) {
                        mSelectedMediaMap.remove(media.getPath());
                    }
                }

                mBottomBar.setSendBtnTextAndStatus(mSelectedMediaMap.size());
                updateOriginalLayoutUI();
            }
        });

        // 设置显示
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 预览图片
     * @param item 单击图片，可为空则表示预览已选图片
     */
    private void previewPics(Media item) {
        // Passes the optional clicked item, an ordered copy of the selection, the folder name, the
        // limit and the original flag. The reply comes back to onActivityResult under
        // REQUEST_CODE_PREVIEW.
        Intent it = new Intent(MediaSelectActivity.this, MediaPreviewActivity.class);
        Bundle extras = new Bundle();
        if (item != null) {
            extras.putParcelable(EventUtils.EXTRA_CLICKED_MEDIA, item);
        }
        extras.putParcelableArrayList(EventUtils.EXTRA_SELECTED_MEDIAS, new ArrayList<>(mSelectedMediaMap.values()));
        extras.putString("MEDIA_FOLDER_NAME", mCurrentFolder);

        // 每个页面都需要传入最大图片可选数量(在MediaSelectActivity本页面传入较为合理)
        extras.putInt(EventUtils.EXTRA_MAX_SELECT_IMAGE_COUNT, mMaxSelectCount);
        // 每次预览都需要修改是否选择原图
        extras.putBoolean(EventUtils.EXTRA_SEND_ORIGINAL_MEDIA, mSendOriginalMedia);
        it.putExtras(extras);

        startActivityForResult(it, REQUEST_CODE_PREVIEW);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared media cache when this screen goes away.
        MediaListCache.getInstance().clearMediaList();
    }

    /**
     * 从预览页面返回回来刷新选择图片model
     * @param selectedImageList
     */
    private void refreshModel(ArrayList<Media> selectedImageList) {
        // The selection is replaced as a whole; a null or empty list clears it, and the grid and
        // bottom bar are redrawn.
        mSelectedMediaMap.clear();
        if (selectedImageList != null && !selectedImageList.isEmpty()) {
            for (Media media : selectedImageList) {
                mSelectedMediaMap.put(media.getPath(), media);
            }
        }
        mBottomBar.setSendBtnTextAndStatus(mSelectedMediaMap.size());
        updateOriginalLayoutUI();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 发送图片
     */
    private void sendPics() {
        // With nothing selected the send button does nothing.
        if (mSelectedMediaMap.isEmpty()) {
            return;
        }
        // The total is reset and summed before the worker starts, so mSendHandler checks the size
        // of this send.
        mTotalSize = 0;
        final ArrayList<Media> selectedMedia = new ArrayList<>(mSelectedMediaMap.values());
        for (Media media : selectedMedia) {
            mTotalSize += media.getSize();
        }
        showProgressDialog();

        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // Conversion runs on the thread pool with the original flag and fixed arguments.
                // Its list is posted to mSendHandler so that results are handled on that handler's
                // thread.
                ArrayList<MediaSendEntity> mediaSendEntities = MediaTools.mediaToMediaSendEntity(selectedMedia, mSendOriginalMedia,
                        1280, 720,
                        3000000);

                Message msg = new Message();
                msg.obj = mediaSendEntities;
                mSendHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 处理预览页面的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the preview passes its data through unchanged as this screen's result and
        // closes the screen.
        switch (requestCode) {
            case REQUEST_CODE_PREVIEW: // 预览图片界面返回
                // 先判断是否直接点击发送
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    // 取出图片列表传回来
                    if (data != null) {
                        ArrayList<Media> selectedMedia = data.getExtras().getParcelableArrayList(EXTRA_PREVIEW_BACK_SELECTED_MEDIA);
                        mSendOriginalMedia = data.getExtras().getBoolean(EventUtils.EXTRA_SEND_ORIGINAL_MEDIA);
                        refreshModel(selectedMedia);
                    }
                }
                break;
            default:
                break;

        }
        // The superclass is called after the preview handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换文件夹
     * @param folder    要切换的文件夹
     */
    private void switchFolder(String folder) {
        // The selection is untouched by folder changes. A folder missing from the cache shows an
        // empty grid.
        mCurrentFolder = folder;
        ArrayList<Media> mediaList = MediaListCache.getInstance().getMediaList(folder);
        mFolderMediaList.clear();
        if (mediaList != null) {
            mFolderMediaList.addAll(mediaList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新原图布局UI
     */
    private void updateOriginalLayoutUI() {
        // The size appears only when original is on and something is selected. For example, two
        // 1.5 MB files show the formatted 3 MB total, and a total of 0 falls back to the plain
        // label.
        mBottomBar.setOriginalCheckBoxStatus(mSendOriginalMedia);
        if (mSendOriginalMedia && !mSelectedMediaMap.isEmpty()) {
            long size = 0;
            for (Media media : mSelectedMediaMap.values()) {
                size += media.getSize();
            }

            if (size > 0) {
                mBottomBar.setOriginalTextViewText(String.format(getString(R.string.original_picture_format), CommonUtils.formatFileSize(size)));
            } else {
                mBottomBar.setOriginalTextViewText(R.string.original_picture);
            }
        } else {
            // 不显示原图文件大小
            mBottomBar.setOriginalTextViewText(R.string.original_picture);
        }
    }

    /**
     * Cancel only closes the dialog and keeps the screen. OK returns the given Intent and
     * finishes.
     */
    private void showConfirmSelectionDialog(final Intent it) {
        new CustomDialogFragment.TwoButtonsBuilder(MediaSelectActivity.this).setTitle(R.string.media_send_big_file_tip).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaSelectActivity.this.setResult(RESULT_OK, it);
                MediaSelectActivity.this.finish();
            }
        }).create().show(getFragmentManager(), null);
    }

    /**
     * 上传表情文件，成功后添加为自定义表情
     */
    private void uploadEmojiFile(final String path) {
        // The dialog opened here stays up on success until mHandler gets the add result, and it is
        // closed directly on upload failure.
        showProgressDialog();
        UploadManager.startEmojiUpload(UploadKey.generate(path), path, "temporary", mMyJid, null, new BaseHttpTask.UploadCallBack() {
            @Override
            public void onSuccess(String requestId, Object object) {
                File file = new File(path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without loading pixels, which
                // gives the emoji's width and height.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                ArrayList<EmojiEntity> emojiList = new ArrayList<>();
                EmojiEntity emojiEntity = new EmojiEntity();
                emojiEntity.setWidth(String.valueOf(options.outWidth));
                emojiEntity.setHeight(String.valueOf(options.outHeight));
                // The upload's requestId is stored on the entity together with the file name and
                // the decoded size.
                emojiEntity.setRequestId(requestId);
                emojiEntity.setFileName(file.getName());
                emojiList.add(emojiEntity);
                addEmoji(emojiList);
            }

            @Override
            public void onFailure(String response) {
                dismissProgressDialog();
                Toast.makeText(MediaSelectActivity.this, R.string.upload_failed_attribute, Toast.LENGTH_SHORT).show();
                LogX.d(TAG, "onFailure");
            }
        });
    }

    /**
     * 添加自定义表情
     * @param emojis
     */
    private void addEmoji(ArrayList<EmojiEntity> emojis) {
        // A new add starts only when none exists or the last one no longer reports isExisting;
        // otherwise this call does nothing.
        if (mAddEmojiRunnable == null || !mAddEmojiRunnable.isExisting()) {
            mAddEmojiRunnable = new AddEmojiRunnable(mHandler, mMyJid, emojis);
            ThreadPoolManager.execute(mAddEmojiRunnable);
        }
    }

    /**
     * Returns early while a dialog is up, so repeated calls do not stack dialogs.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(MediaSelectActivity.this);
        mProgressDialog.setMessage(R.string.please_wait);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field lets the next showProgressDialog
     * create a fresh one.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
