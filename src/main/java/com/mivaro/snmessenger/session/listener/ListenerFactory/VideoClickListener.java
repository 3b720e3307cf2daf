/*
 * Handles a click on a type 7 video message by launching the video player, and tries a local file
 * first for direction 1 messages. It needs a mounted SD card, or it shows a toast and stops, and
 * it needs a view holder, or it stops silently. When the video url has no download record, it
 * reveals the holder's progress views before handing off. An unread message of direction 0 is
 * marked read and the change is saved through SessionTool. The player is then started with the
 * whole entity and the silent flag.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVideoViewProvider;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.UiUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频消息点击事件
 */
public class VideoClickListener implements View.OnClickListener {
    private SessionViewHolder mViewHolder;
    private final SessionItemEntity mEntity;
    private final Context mContext;
    /**
     * Passed unchanged to both player launch calls.
     */
    private boolean mIsSilent = false;

    public VideoClickListener(Context context, SessionItemEntity entity, SessionViewHolder holder, boolean isSilent) {
        this.mContext = context;
        this.mEntity = entity;
        this.mViewHolder = holder;
        mIsSilent = isSilent;
    }

    @Override
    public void onClick(View v) {
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mViewHolder == null) {
            return;
        }

        MessageBean msgEntity = mEntity.getMessage();
        if (msgEntity.getMsgType() != 7) {
            return;
        }

        VideoMessageJex info = (VideoMessageJex) mEntity.getMessageJex();
        if (msgEntity.getDirection() == 1) {
            String localPath = msgEntity.getLocalUploadPath();
            if (!TextUtils.isEmpty(localPath)) {
                // The stored path is a list string, and only its first entry is tried. If that
                // file is not on disk, the code falls through to the url path below.
                ArrayList<String> urlList = CommonUtils.getStringArrayListByListString(localPath);
                if (urlList != null && !urlList.isEmpty()) {
                    localPath = urlList.get(0);
                    if (new File(localPath).exists()) {
                        UiUtils.startVideoPlayActivity(mContext, info.getDuration(), localPath, mIsSilent);
                        return;
                    }
                }
            }
        }

        String url = info.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A null record means no download has begun, so the progress and percent views are shown.
        // An existing record leaves the views as they are, and the player is launched in both
        // cases.
        FileDownloadBean file = FileDownloadStorage.getDownloadFile(url);
        if (file == null) {/** 如果没有开始下载，显示进度条等 */
            mViewHolder.progress.setVisibility(View.VISIBLE);
            mViewHolder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
            if (msgEntity.getDirection() == 1) {
                // For direction 1 the holder must be an OutVideoViewHolder, or this cast throws.
                // Its progress layout is shown and its cancel button is hidden when present.
                OutVideoViewProvider.OutVideoViewHolder holder = (OutVideoViewProvider.OutVideoViewHolder) mViewHolder;
                if (holder.progressLayout != null) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                }
                TextView cancelButton = holder.cancelButton;
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        }
        // Only unread messages of direction 0 are written, so repeated clicks cause no further
        // updates.
        if (!mEntity.isRead() && msgEntity.getDirection() == 0) {
            /** 点击播放，修改为已读状态 */
            mEntity.setRead(true);
            SessionTool.updateMessageRead(mEntity.getSessionId(), msgEntity);
        }
        UiUtils.startVideoPlayActivity(mContext, mEntity, mIsSilent);
    }
}
