/*
 * Opens the right viewer when an image or emoji message is tapped. It first checks that external
 * storage is mounted and the user is logged in. Type 3 goes straight to the gallery. Type 4 goes
 * to the emoji detail screen when the payload names a packet, and to the gallery otherwise. Before
 * that gallery launch, if no original copy is found locally and there is no local upload path, a
 * file of 5 MB or more on a non-Wi-Fi link first shows a confirm dialog. Its positive button runs
 * the same gallery launch.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.activity.EmojiDetailActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionGalleryActivity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

public class ImageClickListener implements OnClickListener {

    private final SessionItemEntity mEntity;

    private final Context mContext;

    private MessageCallBack mCallBack;

    public ImageClickListener(Context context, MessageCallBack callBack, SessionItemEntity entity) {
        super();
        this.mContext = context;
        this.mCallBack = callBack;
        this.mEntity = entity;
    }

    /**
     * Only the positive button opens the viewer; the negative one passes a null listener.
     */
    private void showDialog() {
        CustomDialogFragment customDialog = new CustomDialogFragment.TwoButtonsBuilder(mContext).setMessage(R.string.confirm_file_download_3G)
                .setNegativeButton(R.string.do_it_later, null).setPositiveButton(R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPicViewActivity();
                    }
                }).create();
        // Not cancelable, so the user has to choose one of the two buttons.
        customDialog.setCancelable(false);
        // The cast requires this listener to have been built with an Activity context, because the
        // fragment manager comes from it.
        customDialog.show(((Activity) mContext).getFragmentManager(), null);
    }

    private void startPicViewActivity() {
        final MessageBean messageBean = mEntity.getMessage();
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, SessionGalleryActivity.class);
        // The gallery is keyed by message id and session id, and also receives whether the message
        // is a burn message.
        intent.putExtra(EventUtils.EXTRA_MSG_ID, messageBean.getId());
        intent.putExtra("sid", mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_IS_BURN_MSG, messageBean.isBurnMsg());
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Checked before login and type, so a missing card is reported on any tap.
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        final MessageBean messageBean = mEntity.getMessage();
        final int msgType = messageBean.getMsgType();
        // Types other than 3 and 4 are ignored.
        if (3 != msgType && 4 != msgType) {
            return;
        }
        // The cast assumes both types 3 and 4 carry an ImageMessageJex.
        ImageMessageJex jex = (ImageMessageJex) mEntity.getMessageJex();
        if (3 == msgType) {
            startPicViewActivity();
            return;
        }
        String packetId = jex.getPacketId(); // 大表情和收藏的表情都有
        if (!TextUtils.isEmpty(packetId)) {
            Intent intent = new Intent();
            intent.setClass(mContext, EmojiDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_EMOJI_NAME, jex.getFileName());
            intent.putExtra(EventUtils.EXTRA_EMOJI_FILE_ID, jex.getFileId());
            intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, packetId);
            intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, messageBean);
            mContext.startActivity(intent);
        } else {
            // Type 3 has already returned above, so msgType is 4 here and localemoji is always
            // true.
            boolean localemoji = 4 == msgType;
            String fileId = jex.getFileId();
            // A null from scanPicture, together with an empty upload path, means neither a cached
            // original nor the sender's local file is available.
            if (PictureDisplayer.scanPicture(fileId, DownloaderConstant.PictureSize.ORGINAL, localemoji) == null
                    && TextUtils.isEmpty(messageBean.getLocalUploadPath())) { // 查看本地原图
                // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. For example, a 6,000,000-byte
                // image on mobile data shows the dialog, while a 4 MB image, or any size over
                // Wi-Fi, opens directly.
                if (!NetworkUtil.isWifiConnected(SnApp.getAppContext()) && jex.getFileSize() >= 5 * 1024 * 1024) { // 大于5M图片，2G/3G网络查看
                    showDialog();
                } else {
                    startPicViewActivity();
                }
            } else {
                startPicViewActivity();
            }
        }
    }
}
