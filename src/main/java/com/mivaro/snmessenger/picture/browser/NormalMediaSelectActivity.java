/*
 * Lets the user pick pictures or a single video from device storage, or take a new photo, and
 * hands the choice back as a list of MediaSendEntity posted on EventBus together with the caller's
 * UUID. onCreate reads the intent extras and builds the views. Once read-storage permission is
 * granted, it asks MediaListCache to scan media, and mHandler later receives that scan and fills
 * the list that backs the grid. The current selection lives in mSelectedMediaMap, keyed by path,
 * which the adapter, the bottom bar and the preview screen all read. Preview and camera results
 * come back through onActivityResult, and the cache is emptied in onDestroy.
 */
package com.mivaro.snmessenger.picture.browser;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.Utility;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.MediaFolderPopupWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class NormalMediaSelectActivity extends BaseActivity {

    private static final String TAG = NormalMediaSelectActivity.class.getSimpleName();
    public static final String EXTRA_PREVIEW_BACK_SELECTED_MEDIA = "preview_back_media";
    public static final int MAX_MEDIA_COUNT = 9;
    /**
     * Request code for MediaPreviewActivity; the camera uses the literal 1009, so the two values
     * must stay distinct for onActivityResult to tell them apart.
     */
    private static final int REQUEST_CODE_PREVIEW = 0;

    private GridView mGridView;
    private String mCurrentFolder;// 当前文件夹
    /**
     * Keyed by media path, so selecting the same path twice keeps one entry; insertion order is
     * kept, so sent and previewed lists follow the order in which items were picked.
     */
    private LinkedHashMap<String, Media> mSelectedMediaMap = new LinkedHashMap<>();
    private MediaSelectAdapter mAdapter;

    private BottomBar mBottomBar;
    private boolean mSendOriginalMedia = false;  // 发送原图

    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Holds the whole scan result and feeds the folder popup, while mFolderMediaList holds only
     * what the grid currently shows.
     */
    private ArrayList<Media> mAllMediaList = new ArrayList<>();
    /**
     * Final because the adapter holds this same instance; it is only cleared and refilled, never
     * reassigned.
     */
    private final ArrayList<Media> mFolderMediaList = new ArrayList<>();

    /**
     * Target file for a pending camera capture; it is saved in onSaveInstanceState so the 1009
     * result can still find it if the activity is recreated.
     */
    private File mCameraFileSource;// 拍照文件
    private boolean mIsShowVideo = true; // 用于区分是否显示视频,默认是显示视频的

    /**
     * Receives the scan result from MediaListCache; the progress dialog is dismissed for any
     * message, but only what == 110 carries the "MEDIA_LIST" payload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result arriving after finish() has started is dropped.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (msg.what == 110) {
                // The shared list is replaced wholesale; a null payload leaves it empty, which
                // leads to the toast below.
                mAllMediaList.clear();
                ArrayList<Media> list = msg.getData().getParcelableArrayList("MEDIA_LIST");
                if (list != null) {
                    mAllMediaList.addAll(list);
                }

                mFolderMediaList.clear();
                mFolderMediaList.addAll(mAllMediaList);
                LogX.d(TAG, "list.size = " + mFolderMediaList.size());
                // When nothing was found, the adapter is not notified and the grid stays as it
                // was.
                if (mFolderMediaList.isEmpty()) {
                    Toast.makeText(NormalMediaSelectActivity.this, R.string.there_is_no_pictures_or_videos, Toast.LENGTH_SHORT).show();
                } else {
                    // Videos are stripped only from the grid list; mAllMediaList keeps any videos
                    // the scan returned, and the folder popup is built from that list.
                    if (!mIsShowVideo) { // 如果是只显示图片，不显示视频，去掉所有的视频数据
                        Iterator<Media> iterator = mFolderMediaList.iterator();
                        while (iterator.hasNext()) {
                            Media media = iterator.next();
                            if (media instanceof Video) {
                                iterator.remove();
                            }
                        }
                    }
                    // The filtered list is stored under the current folder name, so switchFolder
                    // back to this folder reads the same entries.
                    MediaListCache.getInstance().putMediaList(mCurrentFolder, mFolderMediaList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * Clearing the field lets showProgressDialog create a fresh dialog next time.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    //跳转系统拍照功能进行拍照
    private void getPic() {
        // Checks run in order: storage mounted, camera usable, directory present or created; each
        // failure shows its own toast and starts no capture.
        if (FileUtil.isSDCARDMounted()) {
            try {
                if (!Utility.isCameraCanUse()) {// 判断系统相机是否可用
                    Toast.makeText(NormalMediaSelectActivity.this, R.string.get_camera_fail, Toast.LENGTH_LONG).show();
                    return;
                }
                File file = new File(FileUtil.CAMERA_FILE_PATH);
                if (!file.exists()) {
                    boolean createDir = file.mkdirs();
                    if (!createDir) {
                        Toast.makeText(NormalMediaSelectActivity.this, R.string.create_directory_fail, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The name comes from the current time to the second with the pattern
                // yyyyMMdd_HHmmss, so two captures within the same second get the same file name.
                final String picName = String.format("IMG_%s.jpg", DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)));
                mCameraFileSource = new File(file, picName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                // EXTRA_OUTPUT asks the camera app to write the image to this file; the result
                // handler later reads mCameraFileSource rather than the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFileSource));
                intent.putExtra("orientation", 0);
                startActivityForResult(intent, 1009);
            } catch (Exception e) {
                // Any exception while preparing or launching the capture ends in a single generic
                // toast.
                Toast.makeText(NormalMediaSelectActivity.this, R.string.no_photos, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(NormalMediaSelectActivity.this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Read from the intent with a default of 0 and passed unchanged to the adapter and to the
     * preview screen.
     */
    private int mMaxSelectCount;
    private String mUUID;

    // 初始化传递过来的参数
    private void handleIntent() {
        // Must run before initView, because the title, the initial folder name and the adapter all
        // read the fields set here; showing videos defaults to true.
        Intent intent = getIntent();
        mIsShowVideo = intent.getBooleanExtra(EventUtils.EXTRA_IS_SHOW_VIDEO, true);
        int maxCount = intent.getIntExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT, 0);
        mUUID = intent.getStringExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_UUID);

        mMaxSelectCount = maxCount;
    }


    /**
     * 初始化View
     */
    private void initView() {
        // Used as the anchor view when the folder popup is shown.
        final View titleLayout = findViewById(R.id.select_picture_title);

        IconText backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        IconText takePhotoBtn = findViewById(R.id.take_photo);
        takePhotoBtn.setOnClickListener(view -> {
            // Camera permission is checked on every tap; getPic runs only when it is granted.
            requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
                @Override
                public void onDenied() {
                    LogX.d(TAG, "permission denied");
                }

                @Override
                public void onGranted() {
                    getPic();
                }
            });
        });
        // 标题栏点击，选择相册进行图片选择
        findViewById(R.id.select_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup lists folders from the whole scan, and choosing one swaps the grid
                // contents through switchFolder.
                MediaFolderPopupWindow popupWindow = new MediaFolderPopupWindow(NormalMediaSelectActivity.this, mAllMediaList);
                popupWindow.setOnFolderSelectedListener(new MediaFolderPopupWindow.OnFolderSelectedListener() {
                    @Override
                    public void onSelected(String name) {
                        switchFolder(name);
                    }
                });
                popupWindow.show(titleLayout);
            }
        });

        TextView titleTv = findViewById(R.id.title_text);
        titleTv.setText(mIsShowVideo ? R.string.pictures_videos : R.string.picture);

        mGridView = findViewById(R.id.child_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When some items are already selected, a video tap is refused and a picture tap
                // opens the preview at that item. When nothing is selected, a video is sent
                // straight away and a picture opens the preview.
                Media media = mFolderMediaList.get(position);
                if (mSelectedMediaMap.size() > 0) {// 如果已经有选中的图像，点击预览图像
                    if (media instanceof Video) {
                        Toast.makeText(NormalMediaSelectActivity.this, R.string.when_select_picture_cannot_select_video, Toast.LENGTH_LONG).show();
                    } else {
                        previewPics(mFolderMediaList.get(position));
                    }
                } else {// 点击直接选择图片
                    if (media instanceof Video) {// 选择视频
                        Video video = (Video) media;
                        ArrayList<MediaSendEntity> mediaSendEntityList = new ArrayList<>();
                        final String videoPath = video.getPath();
                        // 使用第一帧作为封面
                        final VideoUtils.FrameInfo frameInfo = VideoUtils.getFirstFrameInfo(videoPath);
                        // If no first frame can be extracted, the tap is ignored without any
                        // message.
                        if(frameInfo == null) {
                            return;
                        }
                        mediaSendEntityList.add(new MediaSendEntity(videoPath, true, "media_video", frameInfo.path,
                                frameInfo.orientation, video.getDuration(), frameInfo.rotate));
                        final Intent intent = new Intent();
                        final Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES, mediaSendEntityList);
                        intent.putExtras(bundle);


                        // 209715200 is 200 × 1024 × 1024 and 5242880 is 5 × 1024 × 1024. A 10 MiB
                        // video on mobile data therefore opens the confirm dialog, while the same
                        // video on Wi-Fi is sent directly and anything over 200 MiB is refused.
                        if (video.getSize() > 209715200L) {// > 200M
                            Toast.makeText(NormalMediaSelectActivity.this,
                                    getString(R.string.file_exceeds_not_supported_format, 200),
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else if (video.getSize() > 5242880L) {//> more 5M
                            if (!NetworkUtil.isWifiConnected(SnApp.getAppContext())) { //current not wifi env
                                showConfirmSelectionDialog(intent);
                                return;
                            }
                        }

                        // Both the EventBus event and the result intent carry the same entity
                        // list, so callers listening either way receive the video.
                        EventBus.getDefault().post(new UiEvents.ImagePickerDidSelectedImagesEvent(mediaSendEntityList, mUUID));
                        setResult(RESULT_OK, intent);
                        NormalMediaSelectActivity.this.finish();
                    } else {
                        previewPics(mFolderMediaList.get(position));
                    }
                }
            }
        });

        mBottomBar = findViewById(R.id.bottom_bar);
        mBottomBar.setSend(false);
        // Converts the selection in pick order and applies the original-size flag; finish() only
        // schedules teardown, so the post after it still runs, and this path sets no result
        // intent.
        mBottomBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送操作
                ArrayList<MediaSendEntity> mediaSendEntityList = MediaTools.mediaToMediaSendEntity(
                        new ArrayList<>(mSelectedMediaMap.values()), mSendOriginalMedia);
                NormalMediaSelectActivity.this.finish();
                //可以发送到当前的表单
                EventBus.getDefault().post(new UiEvents.ImagePickerDidSelectedImagesEvent(mediaSendEntityList, mUUID));
            }
        });
        mBottomBar.getPreviewBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null previews only the selected items rather than starting from a tapped
                // one.
                previewPics(null);
            }
        });

        mBottomBar.setOnOriginalClickListener(new BottomBar.OnOriginalClickListener() {
            @Override
            public void onOriginalClick(CheckBox checkbox) {
                mSendOriginalMedia = checkbox.isChecked();
                updateOriginalLayoutUI();
            }
        });

        // The initial folder name depends on video mode; it is the cache key used in mHandler and
        // is also passed to the preview screen.
        mCurrentFolder = mIsShowVideo ? getString(R.string.lately_pictures_videos) : getString(R.string.picture);
        // The adapter shares the same list and map instances, so changing them and calling
        // notifyDataSetChanged is enough to refresh the grid.
        mAdapter = new MediaSelectAdapter(NormalMediaSelectActivity.this, mFolderMediaList, mSelectedMediaMap, mMaxSelectCount, 0);
        mAdapter.setOnSelectedListener(new MediaSelectAdapter.OnSelectedListener() {
            @Override
            public void onSelected(boolean select, Media media) {
                // Every toggle updates the send button count and the original-size label, so both
                // always follow the map's size.
                if (select) {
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
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 切换当前文件夹到name
     */
    private void switchFolder(String name) {
        // The selection map is left untouched, so picks made in other folders stay selected. A
        // folder missing from the cache leaves the grid empty.
        mCurrentFolder = name;

        ArrayList<Media> list = MediaListCache.getInstance().getMediaList(name);
        mFolderMediaList.clear();
        if (list != null)
            mFolderMediaList.addAll(list);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 预览图片
     *
     * @param media 为null 是预览选择的图片，否则是预览选择开始预览的图片
     */
    private void previewPics(Media media) {
        // Bundles a copy of the selection, the folder name, the max count and the original flag;
        // the preview's answer returns with REQUEST_CODE_PREVIEW.
        Intent intent = new Intent(this, MediaPreviewActivity.class);
        Bundle bundle = new Bundle();

        if (media != null) {
            bundle.putParcelable(EventUtils.EXTRA_CLICKED_MEDIA, media);
        }
        bundle.putParcelableArrayList(EventUtils.EXTRA_SELECTED_MEDIAS, new ArrayList<>(mSelectedMediaMap.values()));
        bundle.putString("MEDIA_FOLDER_NAME", mCurrentFolder);
        bundle.putInt(EventUtils.EXTRA_MAX_SELECT_IMAGE_COUNT, mMaxSelectCount);
        bundle.putBoolean(EventUtils.EXTRA_SEND_ORIGINAL_MEDIA, mSendOriginalMedia);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }


    /**
     * 更新已选择的
     */
    private void refreshModel(ArrayList<Media> selectedMedias) {
        // Replaces the whole selection with the list handed back by the preview; a null or empty
        // list clears it.
        mSelectedMediaMap.clear();
        if (selectedMedias != null && !selectedMedias.isEmpty()) {
            for (Media media : selectedMedias) {
                mSelectedMediaMap.put(media.getPath(), media);
            }
        }
        mBottomBar.setSendBtnTextAndStatus(mSelectedMediaMap.size());
        updateOriginalLayoutUI();
        mAdapter.notifyDataSetChanged();
    }

    private void showConfirmSelectionDialog(final Intent intent) {
        // Cancel simply closes the dialog and keeps the screen open. OK reads the entities back
        // out of the prepared intent, then posts, sets the result and finishes, the same as the
        // direct send path.
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.media_send_big_file_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK, intent);
                        ArrayList<MediaSendEntity> mediaSendEntityList
                                = intent.getExtras().getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                        EventBus.getDefault().post(new UiEvents.ImagePickerDidSelectedImagesEvent(mediaSendEntityList, mUUID));
                        NormalMediaSelectActivity.this.finish();
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }


    private void showProgressDialog() {
        // The guard stops a second dialog from stacking. Because it is not cancelable, the user
        // waits until mHandler dismisses it.
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(NormalMediaSelectActivity.this);
        mProgressDialog.setMessage(R.string.please_wait);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * 更新原图UI显示状态
     */
    private void updateOriginalLayoutUI() {
        // With original size on, the label shows the summed size of the selection; for example,
        // items of 1 MB and 2 MB give the formatted 3 MB. A zero total or an empty selection falls
        // back to the plain label.
        mBottomBar.setOriginalCheckBoxStatus(mSendOriginalMedia);
        if (mSendOriginalMedia && !mSelectedMediaMap.isEmpty()) {
            long totalSize = 0;
            for (Media media : mSelectedMediaMap.values()) {
                totalSize += media.getSize();
            }

            if (totalSize > 0) {
                mBottomBar.setOriginalTextViewText(String.format(getString(R.string.original_picture_format), CommonUtils.formatFileSize(totalSize)));
            } else {
                mBottomBar.setOriginalTextViewText(R.string.original_picture);
            }
        } else {
            mBottomBar.setOriginalTextViewText(R.string.original_picture);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PREVIEW) {
            // Sending from the preview forwards its entities and its result intent unchanged.
            if (resultCode == RESULT_OK) { // 点击发送按钮
                ArrayList<MediaSendEntity> mediaSendEntityList
                        = data.getExtras().getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                EventBus.getDefault().post(new UiEvents.ImagePickerDidSelectedImagesEvent(mediaSendEntityList, mUUID));
                setResult(RESULT_OK, data);
                NormalMediaSelectActivity.this.finish();
            } else if (resultCode == RESULT_CANCELED) {
                // Backing out of the preview restores its selection and original flag; with null
                // data the current state is kept.
                if (data != null) {
                    ArrayList<Media> selectedList = data.getExtras().getParcelableArrayList(EXTRA_PREVIEW_BACK_SELECTED_MEDIA);
                    mSendOriginalMedia = data.getExtras().getBoolean(EventUtils.EXTRA_SEND_ORIGINAL_MEDIA);
                    refreshModel(selectedList);
                }
            }
        } else if (requestCode == 1009) { // 拍照
            if (resultCode == RESULT_OK) { // 拍照完成
                // The photo path comes from the file named in getPic, not from the returned data.
                MediaSendEntity entity = new MediaSendEntity(mCameraFileSource.getAbsolutePath(), true, "media_image", null, 0L);
                ArrayList<MediaSendEntity> mediaSendEntityList = new ArrayList<>();
                mediaSendEntityList.add(entity);

                EventBus.getDefault().post(new UiEvents.ImagePickerDidSelectedImagesEvent(mediaSendEntityList, mUUID));
                setResult(RESULT_OK, data);
                NormalMediaSelectActivity.this.finish();
            } else {
                // On cancel or failure, the pre-named file is deleted.
                if (mCameraFileSource != null) {
                    mCameraFileSource.delete();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the capture path after recreation so a camera result delivered to the new
        // instance still has its file.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_file_source");
            if (cameraPath != null) {
                mCameraFileSource = new File(cameraPath);
            }
        }

        setContentView(R.layout.activity_show_image_normal);

        handleIntent();

        // On denial, or when storage is not mounted, the screen closes with a toast. Otherwise the
        // first scan starts behind a blocking progress dialog.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionResultAction() {
            @Override
            public void onDenied() {
                finish();
                Toast.makeText(NormalMediaSelectActivity.this, R.string.no_external_storage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    finish();
                    Toast.makeText(NormalMediaSelectActivity.this, R.string.no_external_storage, Toast.LENGTH_SHORT).show();
                    return;
                }

                showProgressDialog();
                MediaListCache.getInstance().scanMediaList(mHandler, mIsShowVideo, true);// 首次进行图片加载
            }
        });


        // Builds the views and the adapter that mHandler updates, and sets mCurrentFolder, which
        // it uses as the cache key.
        initView();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared MediaListCache when this screen is destroyed.
        MediaListCache.getInstance().clearMediaList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFileSource != null) {
            // The key must match the one read in onCreate.
            outState.putString("camera_file_source", mCameraFileSource.getAbsolutePath());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
