/*
 * Handles a click on one part of a mixed text-and-image message, found by its index in the
 * message's part list. onClick runs a chain of early exits first: storage mounted, logged in,
 * message type 1, index in range. Only image parts lead anywhere. An image opens the emoji detail
 * screen when it carries a packet id, or the session gallery otherwise. Off Wi-Fi, an image of 5
 * MiB or more first shows a confirm dialog whose OK button opens the gallery.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.emoji.activity.EmojiDetailActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionGalleryActivity;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.List;

/**
 * 图文混排消息点击监听
 *
 */
public class MixMessageClickListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;
    /**
     * Index of the clicked part within the mixed message's list. A value of -1, or any value at or
     * past the list size, makes onClick do nothing; the gallery receives it as its starting
     * position.
     */
    private int mPosition = -1;

    public MixMessageClickListener(Context context, SessionItemEntity entity, int position) {
        mContext = context;
        mEntity = entity;
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        // 目前仅图片消息
        MessageBean messageBean = mEntity.getMessage();
        if (messageBean.getMsgType() != 1) {
            return;
        }
        // Relies on type-1 messages carrying a MixedMessageJex as their parsed extension.
        MixedMessageJex mixedMessageJex = (MixedMessageJex) mEntity.getMessageJex();
        List<MessageJex> messages = mixedMessageJex.getMessages();
        int size = messages.size();

        // Valid indexes run from 0 to size - 1. With an empty list size - 1 is -1, so every
        // position is rejected.
        if (mPosition < 0 || mPosition > size - 1) {
            return;
        }
        MessageJex singleMessageJex = messages.get(mPosition);

        if (singleMessageJex instanceof ImageMessageJex) {
            ImageMessageJex imageMessageJex = (ImageMessageJex) singleMessageJex;
            // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes. A 6,000,000-byte image on mobile
            // data shows the dialog. The same image on Wi-Fi, or a 1,000,000-byte image on any
            // network, opens directly.
            if (!NetworkUtil.isWifiConnected(SnApp.getAppContext()) && imageMessageJex.getFileSize()
                    >= 5 * 1024 * 1024) {
                showDialog();
            } else {
                // A non-empty packet id sends the part to the emoji screen. The large-file dialog
                // only ever leads to the gallery, so this packet id check is skipped on that path.
                if (!TextUtils.isEmpty(imageMessageJex.getPacketId()))
                    startEmojiDetailActivity(imageMessageJex);
                else
                    startPicViewActivity();
            }
        }
    }

    // 移动网络点击图片会弹出的提示框
    private void showDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(mContext)
                .setMessage(R.string.confirm_file_download_3G)
                .setNegativeButton(R.string.do_it_later, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPicViewActivity();
                    }
                }).create();
        dialog.setCancelable(false);
        // Casting the stored Context to Activity means this dialog can only be shown when the
        // listener was built with an Activity context.
        dialog.show(((Activity) mContext).getFragmentManager(), null);
    }

    private void startEmojiDetailActivity(ImageMessageJex imageMessageJex) {
        MessageBean messageBean = mEntity.getMessage();
        Intent intent = new Intent();
        intent.setClass(mContext, EmojiDetailActivity.class);
        intent.putExtra(EventUtils.EXTRA_EMOJI_NAME, imageMessageJex.getFileName());
        intent.putExtra(EventUtils.EXTRA_EMOJI_FILE_ID, imageMessageJex.getFileId());
        intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, imageMessageJex.getPacketId());
        intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, messageBean);
        mContext.startActivity(intent);
    }


    private void startPicViewActivity() {
        MessageBean messageBean = mEntity.getMessage();
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, SessionGalleryActivity.class);
        intent.putExtra(EventUtils.EXTRA_MSG_ID, messageBean.getId());
        intent.putExtra("sid", mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_IS_BURN_MSG, messageBean.isBurnMsg());
        intent.putExtra(EventUtils.EXTRA_MIXED_MESSAGE_POSITION, mPosition);
        mContext.startActivity(intent);
    }
}
