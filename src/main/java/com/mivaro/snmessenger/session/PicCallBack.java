/*
 * Progress and completion callback for chat media downloads, bound to a SessionActivity through a
 * weak reference so that a pending download does not keep a closed screen alive. onProcessing
 * turns byte counts into a percent and posts it to the row's SessionViewHolder on the UI thread.
 * onComplete clears the file id from PhotoContainer's downloading set. Then, on the UI thread, it
 * hides progress views for audio (type 6) and video (type 7) and starts playback of a downloaded
 * video. For other types it records a failure in the static flag and asks the activity to reload
 * its image source.
 */
package com.mivaro.snmessenger.session;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.util.UiUtils;

import java.lang.ref.WeakReference;

public class PicCallBack extends ProcessingCallback {

    private final String TAG = "PicCallBack";

    private final WeakReference<SessionActivity> mActivity;
    private Handler mHandler;

    public PicCallBack(SessionActivity ellipsizeActivity) {
        this(ellipsizeActivity, null);
    }

    public PicCallBack(SessionActivity ellipsizeActivity, Handler handler) {
        mActivity = new WeakReference<SessionActivity>(ellipsizeActivity);
        mHandler = handler;
    }

    @Override
    public boolean onProcessing(long current, long mtotal, Object arg2, Object fileAbsPath, Object arg4, final Object holderObj, Object arg6, Object arg7) {
        // Raises the total to the current count, so an overshoot reports 100 instead of a larger
        // value.
        if (current > mtotal) mtotal = current;
        // Integer division of current * 100 by the total, with a zero total treated as 1. For 5000
        // of 20000 this gives 25, and for 150 of 150 it gives 100.
        final int percent = (int) (current * 100 / (mtotal < 1 ? 1 : mtotal));
        LogX.d(TAG, "onProcessing " + percent + "%");
        // Returns true on every path, including when there is no holder or the percent is out of
        // range.
        if (null == holderObj || percent < 0 || percent > 100) return true;

        SessionActivity activity = mActivity.get();
        // The activity has been collected, so no screen is left to update.
        if (null == activity) return true;
        // Posts the view update to the activity's UI thread, because views may only be changed
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionViewHolder viewHolder = (SessionViewHolder) holderObj;
                try {
                    if (viewHolder.tvDownloadUploadPercent != null && viewHolder.progress2 != null) {
                        viewHolder.tvDownloadUploadPercent.setText(percent + "%");
                        viewHolder.progress2.setProgress(percent);
                    }
                } catch (Exception e) {
                    // After any failure the holder loses its progress2 reference, so later updates
                    // for that row skip the view.
                    viewHolder.progress2 = null;
                    LogX.e(TAG, e);
                }
            }
        });
        return true;
    }

    @Override
    public void onComplete(final boolean success, final MessageBx messageBx, Object arg2, Object fileAbsPath, Object holderObj) {
        LogX.d(TAG, "onComplete with " + success);
        String imageRes = MessageResolver.parseFileIdFromMessageBean(messageBx.getMessageBean());
        // Runs before the activity checks, so the URL leaves the downloading set even when the
        // screen is gone or the holder is null.
        PhotoContainer.removeDownloadingUrl(imageRes);

        final SessionActivity activity = mActivity.get();
        if (null == holderObj || null == activity || activity.isFinishing()) return;

        final SessionViewHolder holder = (SessionViewHolder) holderObj;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //进度条显示隐藏
                MessageBean msgBean = messageBx.getMessageBean();
                final int type = msgBean.getMsgType();
                final String msgBody = msgBean.getMsgBody();

                final MessageJex messageJex = MessageResolver.parseMessageJexByType(type, msgBody);
                LogX.d(TAG, "onComplete() ---- type=" + type + ", success=" + success);
                if (success) {
                    // A success for any type other than audio or video clears the failure flag.
                    if (6 != type && 7 != type) flag = false;
                    if (7 == type && messageJex instanceof VideoMessageJex) {
                        VideoMessageJex jex = (VideoMessageJex) messageJex;
                        String fileUrl = jex.getUrl();
                        FileDownloadBean fileDownloadBean = FileDownloadUtils.getDownloadFile(fileUrl);
                        // Playback starts only once the download is recorded with a non-empty
                        // local path.
                        if (null != fileDownloadBean && !TextUtils.isEmpty(fileDownloadBean.getLocalPath())) {
                            if (holder.progress2 != null && holder.tvDownloadUploadPercent != null) {
                                holder.progress2.setVisibility(View.GONE);
                                holder.tvDownloadUploadPercent.setVisibility(View.GONE);
                            }
                            UiUtils.startVideoPlayActivity(activity, jex.getDuration(), fileDownloadBean.getLocalPath());
                        }
                    } else if (6 == type && messageJex instanceof AudioMessageJex) {
                        AudioMessageJex jex = (AudioMessageJex) messageJex;
                        String fileUrl = jex.getUrl();
                        FileDownloadBean fileDownloadBean = FileDownloadUtils.getDownloadFile(fileUrl);
                        if (null != fileDownloadBean && !TextUtils.isEmpty(fileDownloadBean.getLocalPath())) {
                            if (holder.progress != null) {
                                holder.progress.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // On failure, audio and video only hide their progress views.
                    if (7 == type) {
                        if (holder.progress2 != null && holder.tvDownloadUploadPercent != null) {
                            holder.progress2.setVisibility(View.GONE);
                            holder.tvDownloadUploadPercent.setVisibility(View.GONE);
                        }
                    } else if (6 == type) {
                        if (holder.progress != null) {
                            holder.progress.setVisibility(View.GONE);
                        }
                    } else {
                        // Set on failure for types other than 6 and 7. A later success for those
                        // types resets it to false.
                        flag = true;
                        activity.setImageSource();
                    }
                }
            }
        });
    }

    /**
     * 是否下载流标志
     */
    private static boolean flag = false;

    /**
     * 如果 flag为true，说明下载失败  反之反之
     */
    public static boolean isDownload() {
        // The flag is static and shared by every callback instance. It is true when the last
        // completion for a type other than 6 or 7 failed, and false after such a success or before
        // any completion.
        return flag;
    }

}
