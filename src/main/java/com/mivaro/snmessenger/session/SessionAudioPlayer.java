/*
 * Plays a session's voice message, taking a local file when one exists and otherwise starting a
 * download, and animates the message's speaker icon while audio plays. play(View) is the entry
 * point. It checks storage and message type, stops the message if it is already playing, then
 * finds a path and passes it to playRecord. playRecord picks the audio route, starts the icon
 * animation and registers this object as the PlayerManager callback. onComplete and onPlayStop
 * later clear the keep-screen-on flag and reset the icon through mAnim and mImage, which hold that
 * state between start and callback.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.util.UiUtils;

import java.io.File;

public class SessionAudioPlayer implements PlayerManager.PlayCallback {
    private static final String TAG = SessionAudioPlayer.class.getSimpleName();
    private Context mContext;
    private MessageCallBack mMessageCallBack;
    private PlayerManager mPlayerManager;
    private AnimationDrawable mAnim;
    private ImageView mImage;
    /**
     * Session item whose message this player handles; play() reads its message, extension and
     * session id.
     */
    private SessionItemEntity mEntity;

    public SessionAudioPlayer(Context mContext, SessionItemEntity entity, MessageCallBack messageCallBack) {
        this.mContext = mContext;
        this.mEntity = entity;
        mMessageCallBack = messageCallBack;
        // The manager also tracks which msgId is current, and play() uses that to toggle playback.
        mPlayerManager = PlayerManager.getManager();
    }

    /**
     * Preconditions: localPath names a playable file, and view may be null, in which case no
     * animation is shown. If play throws, the icon is reset and the manager released. An
     * IllegalStateException is only logged, while any other exception also shows a
     * bad-or-missing-file toast.
     */
    private void playRecord(String msgId, String localPath, View view) {
        if (mContext instanceof Activity) {
            UiUtils.keepScreenOn((Activity) mContext);
        }

        // The route is only changed when no headset is connected. A mode value other than the two
        // handled leaves routing untouched.
        if (!mPlayerManager.isHeadsetConnected()) {
            String audioMode = SessionTools.getSessionAudioMsgPlayMode(mContext);

            if (TextUtils.equals(audioMode, "speakerphone")) {
                mPlayerManager.changeToSpeakerphone();
            } else if (TextUtils.equals(audioMode, "earphone")) {
                mPlayerManager.changeToReceiver();
                // Only the earphone route shows the play-mode reminder; speakerphone does not.
                mMessageCallBack.showSessionAudioMsgPlayModeRemindLayout(audioMode);
            }
        }

        if (view != null) {
            // The row view must contain record_pic, and the listen_voice_resource background must
            // be an AnimationDrawable for the cast below to succeed.
            mImage = (ImageView) view.findViewById(R.id.record_pic);
            mImage.setBackgroundResource(R.drawable.listen_voice_resource);
            mAnim = (AnimationDrawable) mImage.getBackground();
            mAnim.start();
            LogX.d(TAG, "before play--->anim.start()");
        }

        // The animation is started before play so it shows at once; each catch branch undoes it.
        try {
            LogX.d(TAG, "play--->start msgId:" + msgId);

            mPlayerManager.play(msgId, localPath, this);
        } catch (IllegalStateException e) {
            resetImageAndAnim();
            mPlayerManager.release();
            LogX.d(TAG, "play--->error Release");
        } catch (Exception e) {
            resetImageAndAnim();
            mPlayerManager.release();
            LogX.e(TAG, e);
            Toast.makeText(SnApp.getAppContext(), R.string.bad_audio_file_or_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fields are nulled so a repeated call, such as a catch followed by a later callback, does
     * nothing.
     */
    private void resetImageAndAnim() {
        if (mAnim != null) {
            mAnim.stop();
            mAnim = null;
            LogX.d(TAG, "--->anim.stop()");
        }

        if (mImage != null) {
            mImage.setBackgroundResource(R.drawable.snim_play_sound_normal);
            mImage = null;
            LogX.d(TAG, "--->image set background normal");
        }
    }

    @Override
    public void onComplete() {
        LogX.d(TAG, "onComplete()");

        // Undoes the keepScreenOn set in playRecord.
        if (mContext instanceof Activity) {
            UiUtils.clearKeepScreenOn((Activity) mContext);
        }

        resetImageAndAnim();

        if (mMessageCallBack != null) {
            mMessageCallBack.audioPlayComplete(mEntity);
        }
    }

    /**
     * Same cleanup as onComplete, but the callback is not told about the stop.
     */
    @Override
    public void onPlayStop() {
        LogX.d(TAG, "onPlayStop()");

        if (mContext instanceof Activity) {
            UiUtils.clearKeepScreenOn((Activity) mContext);
        }

        resetImageAndAnim();
    }

    public void play(View view) {

        // Nothing else runs without a mounted SD card, including the stop toggle below.
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }


        MessageBean messageBean = mEntity.getMessage();

        // Only message types 6 and 17 are handled; any other type is logged and ignored.
        if (!(messageBean.getMsgType() == 6
                || messageBean.getMsgType() == 17)) {
            LogX.w(TAG, "onClick() ---- it is not audio message!");
            return;
        }

        // The transfer object id serves as the emptiness check, the download key and the cache
        // lookup key.
        String contentUrl = ((ITransferFile) mEntity.getMessageJex()).getObjectId();
        String msgId = mEntity.getMessage().getMsgId();

        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }

        // Tapping the message that is currently playing stops it instead of restarting it.
        if (mPlayerManager.isCurrentAudioPlaying(msgId)) {
            resetImageAndAnim();
            mPlayerManager.stop();
            return;
        }

        if (messageBean.getDirection() == 1) {
            //查看一下有没有本地文件，直接播放
            String localUploadPath = messageBean.getLocalUploadPath();

            // 判断存在性
            if (!TextUtils.isEmpty(localUploadPath) && new File
                    (localUploadPath).exists()) {
                playRecord(msgId, localUploadPath, view);
                return;
            }
        }

        // If a download for this file is already registered, the tap is ignored until it finishes.
        DownloadKey downloadKey = DownloadKey.generateByFileId(contentUrl);

        // 判断当前是否有下载处理中
        if (DownloadManager.getDownloadDataEntity(downloadKey) != null) {
            // 下载中
            return;
        }

        // 开始下载流程

        // 首先查看缓存有无
        FileDownloadBean downloadBean = FileDownloadStorage.getDownloadFile(contentUrl);

        // With no cache record, this tap only starts the download and shows progress; playback
        // needs another tap.
        if (downloadBean == null) {
            // 缓存没有，则从网络下载
            SessionTools.downloadAttachment(mContext, mEntity.getSessionId(), messageBean);
            if (view != null && view.findViewById(R.id.send_record_progress) != null) {
                // 显示下载进度
                view.findViewById(R.id.send_record_progress).setVisibility(View.VISIBLE);
            }
        } else {
            //设置已读
            if (!mEntity.isRead() && messageBean.getDirection() == 0) {
                mEntity.setRead(true);
                SessionTool.updateMessageRead(mEntity.getSessionId(), messageBean);
            }
            playRecord(msgId, downloadBean.getLocalPath(), view);
        }
    }
}
