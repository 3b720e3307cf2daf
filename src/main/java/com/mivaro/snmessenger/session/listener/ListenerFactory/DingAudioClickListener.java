/*
 * Plays or stops the voice clip attached to a ding item. A click stops playback if this clip is
 * already playing. Otherwise it downloads the clip when no local copy is recorded, or plays the
 * recorded local file. Playback goes through PlayerManager with this listener as its callback. The
 * record icon's AnimationDrawable runs during playback and is reset on completion, stop or
 * failure. mAnim and mDownloadProgressBar are taken from the clicked view on each click and shared
 * with the download and player callbacks.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ding.AudioDingMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.FileDownloadCallBack;
import com.mivaro.snmessenger.entity.DingSessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PlayerManager;

public class DingAudioClickListener implements View.OnClickListener, PlayerManager.PlayCallback {

    private static final String TAG = DingAudioClickListener.class.getSimpleName();
    private ProgressBar mDownloadProgressBar;
    private PlayerManager mPlayerManager;
    private AnimationDrawable mAnim;
    private ImageView mPlayIcon;
    private DingSessionItemEntity mEntity;
    private Context mContext;

    public DingAudioClickListener(Context context, DingSessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
        // The manager is fetched once per listener, and playback state is queried by audio id
        // rather than by listener.
        mPlayerManager = PlayerManager.getManager();
    }

    @Override
    public void onClick(View view) {
        // Without mounted storage the click only shows a toast, even when this clip is playing.
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(mContext, R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }

        String id = mEntity.getAudioId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final AudioDingMessageJex jex = (AudioDingMessageJex) mEntity.getDingMessageJex();
        // A click on the clip that is playing acts as a stop toggle. The animation is reset before
        // stop so the icon returns to its first frame.
        if (mPlayerManager.isCurrentAudioPlaying(id)) {
            resetView();
            mPlayerManager.stop();
            return;
        }

        mDownloadProgressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        DownloadKey downloadKey = DownloadKey.generateByFileId(id);
        // If a download is already registered for this file id, the click does nothing, so
        // repeated taps start no second transfer.
        if (DownloadManager.getDownloadDataEntity(downloadKey) != null) {
            return;
        }

        FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(id);
        // With no stored download record the clip is only fetched. The callbacks never start
        // playback, so playing it needs a later click.
        if (fileDownloadBean == null) {
            SessionTools.downloadAttachment(mEntity.getSessionId(), mEntity.getDingSessionBean().getCreator(),
                    jex, new FileDownloadCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long percent) {
                            // The percent is narrowed to int for the bar. The bar is the one
                            // captured on the click that started this download.
                            mDownloadProgressBar.setProgress((int) percent);
                        }

                        @Override
                        public void onSuccess() {
                            mDownloadProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure() {
                            mDownloadProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled() {
                            mDownloadProgressBar.setVisibility(View.GONE);
                        }
                    });
            // The bar is shown after the request is issued. The success, failure and cancel
            // callbacks all hide it again.
            mDownloadProgressBar.setVisibility(View.VISIBLE);
            return;
        }

        String path = fileDownloadBean.getLocalPath();
        playRecord(id, path, view);
    }

    private void playRecord(final String audioId, final String audioUrl, View view) {
        mPlayIcon = (ImageView) view.findViewById(R.id.record_pic);
        // The icon's background must be an AnimationDrawable. The animation starts before play, so
        // a failed play has a running animation for resetView to stop.
        mAnim = (AnimationDrawable) mPlayIcon.getBackground();
        mAnim.start();
        LogX.d(TAG, "before play--->anim.start()");
        try {
            // Play.
            LogX.d(TAG, "play--->Reset");
            mPlayerManager.play(audioId, audioUrl, this);
        } catch (IllegalStateException e) {
            resetView();
            mPlayerManager.release();
            LogX.d(TAG, "play error--->Release");
        } catch (Exception e) {
            resetView();
            LogX.e(TAG, e);
            Toast.makeText(SnApp.getAppContext(), R.string.bad_audio_file_or_missing, Toast.LENGTH_SHORT).show();
        }
    }

    private void resetView() {
        // Only a running animation is reset: it goes back to frame 0, stops and is cleared, so
        // later calls do nothing until playRecord sets a new one.
        if (mAnim != null && mAnim.isRunning()) {
            // Reverse the animation when play is completed.
            mAnim.selectDrawable(0);
            mAnim.stop();
            mAnim = null;
            LogX.d(TAG, "resetView()----anim.stop()");
        }
    }

    @Override
    public void onComplete() {
        // play completed!
        resetView();
    }

    @Override
    public void onPlayStop() {
        resetView();
    }
}
