/*
 * Publishes a dynamic state through HttpExecutorManager.updateStatus. When a response arrives, it
 * stamps the returned status id onto the state bean, its pictures, and any small video and
 * thumbnail. It then tells the SendDynamicStateTimer whether this state succeeded and reports to
 * the Handler: 400 on success, otherwise 401 with the error code in arg1 and a message text in
 * obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.UpdateStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.SendDynamicStateTimer;

import java.util.List;

public class UpdateStatusRunnable extends BusinessRunnable {

    private static final String TAG = UpdateStatusRunnable.class.getSimpleName();

    private DynamicStateBx mDynamicStateBx;
    private Handler mHandler;
    private SendDynamicStateTimer mDynamicStateTimer;

    public UpdateStatusRunnable(Handler handler, DynamicStateBx dynamicStateBx, SendDynamicStateTimer dynamicStateTimer) {
        this.mHandler = handler;    // 通知发送状态的结果
        this.mDynamicStateBx = dynamicStateBx;
        this.mDynamicStateTimer = dynamicStateTimer;
    }

    @Override
    public void run() {
        // When login is not OK, 401 is sent with arg1 Integer.MIN_VALUE and the timer is not
        // notified.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendMessage(mHandler.obtainMessage(401, Integer.MIN_VALUE, 0));
            return;
        }
        boolean isSuccess = false;
        UpdateStatusEntity entity = HttpExecutorManager.updateStatus(mDynamicStateBx);
        // Integer.MIN_VALUE remains the error code only when no response came back, which lets the
        // receiver tell that case apart from a server code.
        int errorCode = Integer.MIN_VALUE;
        DynamicStateBean bean = mDynamicStateBx.getDynamicStateBean();
        if (entity != null) {
            errorCode = entity.getCode();
            if (errorCode == 0) {
                isSuccess = true;
            }
            // The status id is copied even when the code is nonzero, so the media beans receive
            // whatever id the response carries.
            bean.setStateId(entity.getStatusId());
            // Pictures are walked only when the bean reports a positive picture count; a count of
            // 0 skips getPictures entirely.
            if (bean.getPictureNum() > 0) {
                List<DynamicStateMediaBean> pictures = mDynamicStateBx.getPictures();
                for (DynamicStateMediaBean stateMediaBean : pictures) {
                    stateMediaBean.setStateId(entity.getStatusId());
                }
            }
            SmallVideoBx smallVideoBx = mDynamicStateBx.getSmallVideoBx();
            if (smallVideoBx != null) {
                DynamicStateMediaBean smallVideo = smallVideoBx.getSmallVideo();
                DynamicStateMediaBean thumbnail = smallVideoBx.getThumbnail();
                if (smallVideo != null) {
                    smallVideo.setStateId(entity.getStatusId());
                }
                if (thumbnail != null) {
                    thumbnail.setStateId(entity.getStatusId());
                }
            }
        }

        //通知timer上一条状态是否发送成功
        mDynamicStateTimer.setPriorStateIsSuccess(isSuccess);

        // The timer is notified before the handler message is sent, on both the success and
        // failure paths.
        if (isSuccess) {
            mHandler.sendEmptyMessage(400);
        } else {
            Message msg = mHandler.obtainMessage();
            if (entity != null) {
                msg.obj = entity.getMessage();
            } else {
                // Without a response, obj falls back to the localized network_error string; for
                // example, a null entity gives what 401, arg1 Integer.MIN_VALUE and that text.
                msg.obj = ProtocolEngine.getContext().getString(R.string.network_error);
            }
            msg.arg1 = errorCode;
            msg.what = 401;
            mHandler.sendMessage(msg);
        }
    }
}
