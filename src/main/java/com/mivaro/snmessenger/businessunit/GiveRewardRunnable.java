/*
 * Sends a gift reward to a speaker in a room on a worker thread and reports to a Handler. When not
 * logged in the handler gets 100. A null reply, a non-zero code or a non-zero success value each
 * give 777. Only code 0 together with success 0 gives 776, with a gift entity and a reward message
 * in the message's data Bundle.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GiveRewardEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GiveRewardRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private String mSpeakerId;
    private int mGiftType;
    private int mGiftSum;

    public GiveRewardRunnable(Handler handler, String roomId, String speakId,
                              int giftType, int giftSum) {
        this.mHandler = handler;
        this.mRoomId = roomId;
        this.mSpeakerId = speakId;
        this.mGiftType = giftType;
        this.mGiftSum = giftSum;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GiveRewardEntity entity = HttpExecutorManager.giveReward(
                mRoomId, mSpeakerId, mGiftType, mGiftSum);
        if(entity == null) {
            mHandler.sendEmptyMessage(777);
            return;
        }

        if(entity.getCode() == 0) {
            if(entity.getSuccess() == 0) {
                Message msg = mHandler.obtainMessage();
                msg.what = 776;
                Bundle data = new Bundle();
                // One timestamp is taken and shared by the gift entity and the reward message, so
                // both carry the same time; the gift count and type come from the constructor
                // unchanged.
                long giftTime = System.currentTimeMillis();
                data.putParcelable(EventUtils.EXTRA_GIFT_ENTITY,
                        EntityTranslator.getLiveRoomGiftEntity(giftTime, mGiftSum, mGiftType));
                data.putParcelable(EventUtils.EXTRA_MSG_BEAN,
                        MessageFactory.createRewardMessage(SnApp.getAppContext(), giftTime, mGiftSum));
                // The two parcelables travel in setData rather than obj, so the handler reads them
                // with getData() under the EventUtils keys.
                msg.setData(data);
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(777);
            }
        } else {
            mHandler.sendEmptyMessage(777);
        }
    }

}
