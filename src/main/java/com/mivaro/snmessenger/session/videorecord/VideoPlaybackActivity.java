/*
 * Plays one video full screen. The video is either a local file named in the launching intent, or
 * the attachment of a chat message that is downloaded first when no local copy is recorded.
 * onCreate builds the views and calls init, which reads the intent and either prepares the local
 * file or starts or waits for a download. The inner event-bus subscriber reports download progress
 * and the result, and on success it prepares and starts playback. onResume hands the view its URI
 * and playback begins in onPrepared, onPause stops it, and the send button broadcasts the video's
 * details to the chat and closes the screen.
 */
package com.mivaro.snmessenger.session.videorecord;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the video view's prepared and completion listener, as the click handler of
 * the exit, send and play buttons, and as the download callback passed to
 * SessionTools.downloadAttachment.
 */
public class VideoPlaybackActivity extends BaseActivity implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener,
        SessionTools.IDownloadInterface {
    private static final String TAG = "VideoPlaybackActivity";
    /**
     * Local file path; in the message case it is set only once the file is known locally, either
     * recorded or just downloaded.
     */
    private String mVideoPath = null;
    /**
     * Length passed to VideoUtils.getVideoDuration for the helper text and put into the send
     * broadcast; a message's own duration replaces the intent value.
     */
    private long mVideoDuration = 0;
    private int mVideoRotate = 0;
    private Intent mIntent;
    private Uri mUri;
    private VideoView mVideoView;
    private Button mVideoPlay;
    private IconText mSendButton;

    private Handler mHandler;
    private ProgressBarDialogFragment mProgressDialog;

    private TextView mHelper;
    private ImageView mFirstFrameImage;
    private String mFirstFramePath;
    /**
     * Width and height of the current file; null means the file could not be read, and send does
     * nothing while it is null.
     */
    private VideoUtils.VideoInfo mVideoInfo;
    private String mSessionId;
    private PlayerManager mPlayerManager;
    private SessionItemEntity mEntity = null;

    private EventBusHandler mEventBusHandler;
    /**
     * Non-null only while this screen is waiting for its own download; the event subscriber
     * ignores every event whose key differs, and clears it once the download ends either way.
     */
    private DownloadKey mDownloadKey = null;
    private ProgressBar mDownloadProgressBar;
    /**
     * Formatted file size shown before the duration in the helper text.
     */
    private String mSizeKB = null;
    private boolean mIsSilent = false;

    private LongClickPopUpMenu mLongClickPopUpMenu;
    private List<PopMenuItem> mMenuList;
    /**
     * When set, the send button is hidden, playback starts by itself shortly after setup, and a
     * long press offers saving the file.
     */
    private boolean mPlayOnlyMode = false;
    

    public VideoPlaybackActivity() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so background save work can post its result here and have the dialog and toast handled
        // on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A save can finish after the screen has closed; showing UI then is skipped.
                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                // Every message sent by the save task carries its user-facing text in obj, so the
                // handler only needs to end the dialog and show that text.
                Toast.makeText(VideoPlaybackActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        };
    }
    
    private void addLongClickMenuIfNeed() {
        // Only offered in play-only mode for a file that already exists; it is called again after
        // a download completes, because init returns before reaching it while a download is
        // pending.
        if(mPlayOnlyMode&&!TextUtils.isEmpty(mVideoPath)) {
            final File videoFile = new File(mVideoPath);
            if(!videoFile.exists()) {
                return;
            }
            
            PopMenuItem save = new PopMenuItem(R.string.ttf_picture_solid, R.string.save,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog is not cancelable, so it stays up until the save task
                            // posts its result message.
                            showProgressDialog();
                            ThreadPoolManager.execute(new BusinessRunnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    // The file is copied into the shared movie directory under its
                                    // existing name; a failed mkdirs aborts with a message before
                                    // any copy is attempted.
                                    String desDir = FileUtil.MOVIE_FILE_PATH;
                                    File file = new File(desDir);
                                    if(!file.exists()&&!file.mkdirs()) {
                                        message.obj=getString(R.string.file_save_path_create_failed);
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                    
                                    file = new File(desDir,videoFile.getName());
                                    boolean success = false;
                                    // A file with the same name already in the target directory
                                    // counts as saved, so saving the same video twice copies
                                    // nothing the second time.
                                    if (file.exists()) {
                                        success = true;
                                    } else {
                                        try {
                                            success = FileUtil.copyFile(videoFile, file);
                                            // After copying, FileUtil.scanFileAsync is called on
                                            // the new file; an exception from the copy or this
                                            // call reports failure and returns early.
                                            FileUtil.scanFileAsync(file);
                                        } catch (Exception e) {
                                            message.obj=getString(R.string.save_video_file_fail);
                                            mHandler.sendMessage(message);
                                            return;
                                        }
                                    }

                                    if(success){
                                        // The success text is formatted with the target directory
                                        // so the user sees where the copy went.
                                        message.obj=getString(R.string.save_video_file_ok,desDir);
                                    }else{
                                        message.obj=getString(R.string.save_video_file_fail);
                                    }
                                    mHandler.sendMessage(message);
                                }
                            });

                        }
                    });
            mMenuList = new ArrayList<>();
            mMenuList.add(save);
            
            mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    // Builds a fresh popup on each long press from the single-entry menu list;
                    // returning false leaves the long click unconsumed.
                    mLongClickPopUpMenu = new LongClickPopUpMenu(VideoPlaybackActivity.this,mMenuList);
                    mLongClickPopUpMenu.show(v);
                    return false;
                }
            });
            
        }
    }

    private void dismissProgressDialog() {
        // The null check makes repeated calls harmless, and resetting the field lets
        // showProgressDialog create a new dialog next time.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Shows the message's preview picture over the video area until playback starts. It prefers a
     * cached original, then a cached 500x500 thumbnail, and otherwise chooses what to download by
     * the picture's byte size.
     */
    private void displayFirstFrame(VideoMessageJex jex, MessageBean bean) {
        mFirstFrameImage.setVisibility(View.VISIBLE);
        String mPicUrl = jex.getPicUrl();

        DownloaderConstant.PictureSize size;
        File picFile = PictureDisplayer.getCachedBitmapFile(mPicUrl,
                "temporary", DownloaderConstant.PictureSize.ORGINAL, false);
        // With no cached original, the 500x500 size is chosen and its cached file looked up
        // instead.
        if (picFile == null || !picFile.exists()) {
            size = DownloaderConstant.PictureSize.THUM500X500;
            picFile = PictureDisplayer.getCachedBitmapFile(mPicUrl,
                    "temporary", DownloaderConstant.PictureSize.THUM500X500, false);
        } else {
            size = DownloaderConstant.PictureSize.ORGINAL;
        }

        // No cached file: pick the size from the original picture's file size
        if (picFile == null || !picFile.exists()) {
            long picFileSize = jex.getPicFileSize();
            if (picFileSize > 200 * 1024) {
                size = DownloaderConstant.PictureSize.THUM500X500;
            } else {
                size = DownloaderConstant.PictureSize.ORGINAL;
            }
        }

        Resources resources = this.getResources();
        Drawable faildDrawable = resources.getDrawable(R.drawable.chat_video_loading_failure);
        Drawable loadingDrawable = resources.getDrawable(R.drawable.chat_pic_loading);

        // The bitmap is keyed by the message's session id and sequence number, so mEntity must be
        // non-null here, which init guarantees by calling this only in the message branch.
        BitmapSize bitmapSize = SizeBitmap.getBitmapSize();
        PictureDisplayer.displayBitmap(mFirstFrameImage, mPicUrl,
                "temporary", size, loadingDrawable, faildDrawable, null,
                bitmapSize, mEntity.getSessionId(), bean.getSeq());
    }

    private void init() {
        IconText exit = (IconText) findViewById(R.id.exit);
        exit.setOnClickListener(this);

        mSendButton = (IconText) findViewById(R.id.send);
        mSendButton.setOnClickListener(this);

        mVideoPlay = (Button) findViewById(R.id.play_video_btn);
        mVideoPlay.setOnClickListener(this);

        mVideoView = (VideoView) findViewById(R.id.video);
        mDownloadProgressBar = (ProgressBar) findViewById(R.id.progress_download);
        mHelper = (TextView) findViewById(R.id.helper);
        mFirstFrameImage = (ImageView) findViewById(R.id.first_frame);

        // Reads the intent extras. Without the session-item extra, the video path extra is
        // required, because the local branch builds a File from it directly.
        mIntent = getIntent();

        mUri = mIntent.getData();
        mVideoPath = mIntent.getStringExtra(EventUtils.EXTRA_VIDEO_PATH);
        mVideoDuration = mIntent.getLongExtra(EventUtils.EXTRA_MEDIA_DURATION, 0);
        mVideoRotate = mIntent.getIntExtra(EventUtils.EXTRA_VIDEO_ROTATE, 0);
        mFirstFramePath = mIntent.getStringExtra(EventUtils.EXTRA_FIRST_FRAME_PATH);
        mSessionId = mIntent.getStringExtra("sid");
        mPlayOnlyMode = mIntent.getBooleanExtra(EventUtils.EXTRA_PLAY_ONLY_MODE, false);
        mIsSilent = mIntent.getBooleanExtra(EventUtils.EXTRA_PLAY_IS_SILENT, false);

        mEntity = (SessionItemEntity) getIntent().getParcelableExtra(".intent.extra.SESSION_ITEM_ENTITY");
        if (mEntity != null) {
            // A received video has no manual play button; it starts automatically once a local
            // file is ready.
            mVideoPlay.setVisibility(View.GONE);
            VideoMessageJex messageJex = (VideoMessageJex) mEntity.getMessageJex();
            String videoUrl = messageJex.getUrl();
            MessageBean messageBean = mEntity.getMessage();
            displayFirstFrame(messageJex, messageBean);
            FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(videoUrl);
            mVideoDuration = messageJex.getDuration();
            // No recorded local copy, so playback must wait for a download; the progress bar
            // replaces the send button until the event subscriber reports a result.
            if (fileDownloadBean == null) {
                mDownloadKey = DownloadKey.generateByFileId(videoUrl);
                DownloadDataEntity downloadData = DownloadManager
                        .getDownloadDataEntity(mDownloadKey);

                mDownloadProgressBar.setVisibility(View.VISIBLE);
                mSendButton.setVisibility(View.GONE);
                SnApp application = SnApp.getApplication();

                // Without a working login the download cannot run, so the screen closes with a
                // network error.
                if (!application.isLoginOK()) {
                    Toast.makeText(SnApp.getAppContext(), R.string.get_message_network_error,
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // A download for this key is already under way; the screen just waits for its
                // events, which match on mDownloadKey.
                if (downloadData != null) {
                    return;
                }

                // Starts the download with this activity as the callback; completion arrives as a
                // download event on the bus.
                SessionTools.downloadAttachment(this, mEntity.getSessionId(), messageBean);
            } else {
                // A recorded copy exists, so playback is prepared straight from its local path.
                mVideoPath = fileDownloadBean.getLocalPath();
                mUri = Uri.fromFile(new File(fileDownloadBean.getLocalPath()));
                mVideoInfo = VideoUtils.getVideoInfo(mVideoPath);
                if (mVideoInfo == null) {
                    Toast.makeText(this, R.string.invalidate_path, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // For a message, the displayed size comes from the message metadata rather than
                // from the local file.
                mSizeKB = CommonUtils.formatFileSize(messageJex.getFileSize());
                prePlay();

                if (mPlayOnlyMode) {
                    mSendButton.setVisibility(View.GONE);
                    // Playback starts 100 ms after setup via a Handler created on the thread
                    // running onCreate; any exception from startPlay is only logged.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startPlay();
                            } catch (Exception e) {
                                LogX.e(TAG, e);
                            }
                        }
                    }, 100);
                }
            }
        } else {
            // Local-file launch: the file is checked with VideoUtils.getVideoInfo and closed with
            // a toast if unreadable, otherwise its size is read from disk.
            mUri = Uri.fromFile(new File(mVideoPath));
            
            mVideoInfo = VideoUtils.getVideoInfo(mVideoPath);
            if (mVideoInfo == null) {
                Toast.makeText(this, R.string.invalidate_path, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            mSizeKB = CommonUtils.formatFileSize(VideoUtils.getFileSize(mVideoPath));
            prePlay();

            if (mPlayOnlyMode) {
                mSendButton.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startPlay();
                        } catch (Exception e) {
                            LogX.e(TAG, e);
                        }
                    }
                }, 100);
            }
        }

        // Reached only in the local-file and already-downloaded cases; the pending-download path
        // returns earlier.
        addLongClickMenuIfNeed();
    }

    private void prePlay() {
        // Must run after mVideoInfo and mSizeKB are set, since resizing and the helper text read
        // them.
        mVideoView.setSilentPlay(mIsSilent);
        resizeVideo();

        String videoDuration = VideoUtils.getVideoDuration(mVideoDuration);
        mHelper.setText(mSizeKB + " " + videoDuration);

        // With no session id there is nowhere to send the video, so the send button is hidden.
        if (mSessionId == null) {
            mSendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the video inside the display while keeping its aspect ratio: the dimension that fills
     * first stays MATCH_PARENT and the other is scaled.
     */
    private void resizeVideo() {
        // Does nothing until the video's size is known, or when either dimension is zero.
        if (mVideoInfo == null) {
            return;
        }
        
        if (mVideoInfo.width > 0 && mVideoInfo.height > 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;

            int deviceWidth = DisplayUtils.getDisplayWidth();
            int deviceHeight = DisplayUtils.getDisplayHeight();

            // Example: a 1920x1080 video on a 1080x2340 display gives 1.78 > 0.46, so height =
            // 1080 * 1080 / 1920 = 607 and width fills. A 1080x2400 video on the same display
            // gives 1.0 < 1.03, so width = 1080 * 2340 / 2400 = 1053 and height fills.
            if (mVideoInfo.width / (float) deviceWidth > mVideoInfo.height / (float) deviceHeight) {
                lp.height = (int) (mVideoInfo.height * deviceWidth / mVideoInfo.width);
            } else {
                lp.width = (int) (mVideoInfo.width * deviceHeight / mVideoInfo.height);
            }

            mVideoView.setLayoutParams(lp);
        }
    }

    private void showProgressDialog() {
        // A dialog already showing is kept, so a second save tap while saving does not stack
        // another one.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.saving);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(this.getFragmentManager(), null);

    }

    /**
     * Hides the preview frame, starts the view, hides the play button and helper text, requests
     * audio focus and takes the app wake lock; stopPlay and onPause release that lock.
     */
    private void startPlay() {
        LogX.d(TAG, "Playing");
        mFirstFrameImage.setVisibility(View.GONE);
        mVideoView.start();
        toggleButtons(true);
        mPlayerManager.requestAudioFocus();
        SnApp.getApplication().acquireWakeLock();
    }

    /**
     * true hides the play button and helper text, and false shows them again; in both cases the
     * send button is enabled.
     */
    private void toggleButtons(boolean started) {
        mVideoPlay.setVisibility(started ? View.GONE : View.VISIBLE);
        mHelper.setVisibility(started ? View.GONE : View.VISIBLE);
        mSendButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.play_video_btn:
            startPlay();
            break;
        case R.id.exit:
            finish();
            break;
        case R.id.send:
            send();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogX.d(TAG, "Completed playback. Go to beginning.");
        mVideoView.seekTo(0);
        mPlayerManager.abandonAudioFocus();
        toggleButtons(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display width and height change on rotation, so the layout size is recomputed.
        resizeVideo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests full screen and, through the flag list, translucent navigation, but the mask
        // passed covers only FLAG_FULLSCREEN.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.setContentView(R.layout.activity_video_callback);
        // The player manager must exist before init, because init may schedule startPlay, which
        // uses it.
        mPlayerManager = PlayerManager.getManager();
        init();

        mEventBusHandler = new EventBusHandler();
        // The subscriber is registered after init, so download events are only delivered from here
        // on; it is unregistered in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayerManager != null) {
            mPlayerManager.abandonAudioFocus();
        }

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here means each resume must hand the view its source again, which onResume
        // does.
        mVideoView.stopPlayback();
        SnApp.getApplication().releaseWakeLock();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogX.d(TAG, "Prepared. Subscribing for completion callback.");
        // The completion listener is attached only once the player is prepared; starting here is
        // what begins playback after each resume or after a download.
        mVideoView.setOnCompletionListener(this);
        LogX.d(TAG, "Starting plackback");
        mVideoView.start();
        toggleButtons(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sets the source on every resume; in the download case the URI is filled in by the
        // event subscriber once the file arrives.
        mVideoView.setVideoURI(mUri);
        mVideoView.setOnPreparedListener(this);
    }

    /**
     * Stops playback, then broadcasts the video's path, first-frame path, duration, rotation,
     * orientation and session id to the chat, and closes the screen.
     */
    public void send() {

        LogX.d(TAG, "Going back");
        try {
            stopPlay();
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        // Without readable video info nothing is broadcast and the screen stays open.
        if (mVideoInfo == null) {
            return;
        }
        Intent intent = new Intent(EventUtils.ACTION_MEDIA_CAPTURE);
        intent.putExtra(EventUtils.EXTRA_VIDEO_PATH, mVideoPath);
        intent.putExtra(EventUtils.EXTRA_FIRST_FRAME_PATH, mFirstFramePath);
        intent.putExtra(EventUtils.EXTRA_MEDIA_DURATION, mVideoDuration);
        intent.putExtra(EventUtils.EXTRA_VIDEO_ROTATE, mVideoRotate);

        // Orientation is 1 only when width exceeds height; a square video, for example 720x720, is
        // sent as 0.
        if (mVideoInfo.width > mVideoInfo.height) {
            intent.putExtra(EventUtils.EXTRA_VIDEO_ORIENTATION, 1);
        } else {
            intent.putExtra(EventUtils.EXTRA_VIDEO_ORIENTATION, 0);
        }

        intent.putExtra("sid", mSessionId);
        sendBroadcast(intent);
        super.finish();
    }

    public void stopPlay() {
        LogX.d(TAG, "Stopping");
        // Pause plus seekTo(0) leaves the view at the first frame, ready for the play button.
        mVideoView.pause();
        mVideoView.seekTo(0);
        toggleButtons(false);
        mPlayerManager.abandonAudioFocus();
        SnApp.getApplication().releaseWakeLock();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onDownloadTaskStarted(DownloadKey key) {

    }

    /**
     * Receives download events on the main thread, because it touches the views; only events for
     * this screen's pending download key are handled.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadEvent(final FileTransferEvent.DownloadEvent downloadEvent) {
            LogX.i(TAG, "onDownloadEvent()");
            DownloadKey downloadKey = downloadEvent.getKey();
            // A null key means nothing is awaited, including after a result was already handled,
            // so late events are dropped.
            if (mDownloadKey == null || !mDownloadKey.equals(downloadKey)) {
                return;
            }

            DownloadDataEntity downloadDataEntity = downloadEvent.getEntity();
            MessageBean entity = (MessageBean) downloadEvent.getCallbackObj();

            switch (downloadEvent.getEventType()) {
            // Type 3 updates the progress bar, for example current 512000 of total 2048000 gives
            // 25; a total of 0 makes the float division infinite or NaN, which the int cast turns
            // into Integer.MAX_VALUE or 0.
            case 3: {
                int progress = (int) (downloadDataEntity.getCurrent() * 100.0F
                        / downloadDataEntity.getTotal());
                mDownloadProgressBar.setProgress(progress);
                return;
            }

            // Types 2 and 5 end the wait with a failure toast and close the screen.
            case 2:
            case 5: {
                mDownloadKey = null;
                mDownloadProgressBar.setVisibility(View.GONE);
                Toast.makeText(VideoPlaybackActivity.this, R.string.fail_to_download, Toast.LENGTH_SHORT)
                        .show();
                finish();
                return;
            }

            // Type 4 supplies the downloaded file: the source and prepared listener are set on the
            // view, the file is checked, then the save menu, size text and layout are prepared and
            // playback starts.
            case 4: {
                mDownloadKey = null;
                mDownloadProgressBar.setVisibility(View.GONE);
                File file = downloadDataEntity.getFile();

                mVideoPath = file.getPath();
                mUri = Uri.fromFile(file);
                // The video info is read from the new file so resizing, the save menu and send
                // have its dimensions.
                mVideoInfo = VideoUtils.getVideoInfo(mVideoPath);
                mVideoView.setVideoURI(mUri);
                mVideoView.setOnPreparedListener(VideoPlaybackActivity.this);

                // An unreadable file closes the screen before the menu or helper text are set up.
                if (mVideoInfo == null) {
                    Toast.makeText(VideoPlaybackActivity.this, R.string.invalidate_path,
                            Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                
                addLongClickMenuIfNeed();

                mSizeKB = CommonUtils.formatFileSize(file.length());

                prePlay();
                startPlay();
                return;
            }

            default:
                return;
            }

        }
    }

}
