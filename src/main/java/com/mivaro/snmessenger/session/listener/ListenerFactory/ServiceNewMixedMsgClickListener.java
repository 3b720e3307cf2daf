/*
 * Opens one image from a service-number mixed message in SessionGalleryActivity. Each listener is
 * bound to one position in the message's sub-message list. onClick checks storage, login, message
 * type 89 and the position bounds, and reacts only when the entry at that position is an image.
 * Large images off Wi-Fi go through a confirmation dialog whose OK button runs the same gallery
 * launch as the direct path.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionGalleryActivity;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.List;

/**
 * 服务号混排消息的点击监听器
 */
public class ServiceNewMixedMsgClickListener implements View.OnClickListener{

    /**
     * Index into the mixed message's sub-message list; the default of -1 would be rejected by the
     * bounds check in onClick.
     */
    private int mPosition = -1;

	private Context mContext;

	private SessionItemEntity mEntity;
	
	public ServiceNewMixedMsgClickListener(Context context, SessionItemEntity entity, int position) {
		this.mContext = context;
		this.mEntity = entity;
		this.mPosition = position;
	}
	
	/**
	 * 提示是否下载大图片的dialog
	 */
	private void showDialog() {
        // The "later" button gets no listener; only the OK button starts the gallery.
        CustomDialogFragment cdf = new CustomDialogFragment.TwoButtonsBuilder(
                mContext).setMessage(R.string.confirm_file_download_3G)
                .setNegativeButton(R.string.do_it_later,
                        null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPicViewActivity();
                    }
                }).create();
        // Not cancelable, so the dialog cannot be dismissed by back or an outside tap, only
        // through its buttons.
        cdf.setCancelable(false);
        // Casts mContext to Activity, so the dialog path requires the listener to be built with an
        // activity context.
        cdf.show(((Activity) mContext).getFragmentManager(), null);

    }
	
	private void startPicViewActivity() {
        MessageBean message = mEntity.getMessage();
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work even when mContext is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, SessionGalleryActivity.class);
        intent.putExtra(EventUtils.EXTRA_MSG_ID, message.getId());
        intent.putExtra("sid", mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_IS_BURN_MSG, message.isBurnMsg());
        intent.putExtra(EventUtils.EXTRA_MIXED_MESSAGE_POSITION, mPosition);
        mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        MessageBean messageBean = mEntity.getMessage();
        if (messageBean.getMsgType() != 89) {
            return;
        }
        ServiceMessageJex jex = (ServiceMessageJex)mEntity.getMessageJex();
        NewMixedServiceMessageSubJex subJex = (NewMixedServiceMessageSubJex) jex.getSubJex();
        List<MessageJex> list = subJex.getMessages();
        // Valid positions are 0 to size-1; e.g. with 3 entries, a position of 3 or -1 returns
        // without doing anything.
        if(list == null || (mPosition < 0 || mPosition > list.size() - 1)){
            return;
        }
        MessageJex mj = list.get(mPosition);
        if(mj instanceof ImageMessageJex){
            ImageMessageJex imj = (ImageMessageJex) mj;
            // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes. A 6,000,000-byte image on mobile
            // data shows the dialog; on Wi-Fi, or below the threshold, the gallery opens directly.
            if(!NetworkUtil.isWifiConnected(SnApp.getAppContext()) && imj.getFileSize() >= 5L * 1024 * 1024){
                showDialog();
            }else{
                startPicViewActivity();
            }
        }
	}
}
