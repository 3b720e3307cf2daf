/*
 * Counts down for a batch of read messages and, when time runs out, deletes them locally and marks
 * them burned on the server. Each timer built with a list adds its messages to the shared
 * SnApp.sCuntDownMsgDataList and removes them again in onFinish. startTimerAndUpdateDB starts a
 * countdown and stamps its start time on the messages. filterBurnedMsgAndRestartTimer later reads
 * that stamp to burn overdue messages at once and to start timers for the rest.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.CountDownTimer;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.HashList;

import java.util.ArrayList;

public class BurnAfterReadingTimer extends CountDownTimer {
    private static String TAG = "BurnAfterReadingTimer";
    /**
     * Default lifetime of 30 000 ms; it is also the fixed limit when restarting from a stored
     * start time.
     */
    public static final long MILLIS_IN_FUTURE = 30 * 1000;
    public static final long COUNT_DOWN_INTERVAL = 1000;
    private ArrayList<MessageData> mMessageDataList = new ArrayList<MessageData>();
    public BurnAfterReadingTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * The passed list is kept as is, and each message joins the shared countdown list before
     * start() is called.
     */
    public BurnAfterReadingTimer(long millisInFuture, long countDownInterval, ArrayList<MessageData> list) {
        super(millisInFuture, countDownInterval);
        mMessageDataList = list;
        for (MessageData data : mMessageDataList) {
            SnApp.sCuntDownMsgDataList.add(data);
            LogX.d("CuntDownMsgDataList", "BurnAfter" + data.getId());
        }

    }


    @Override
    public void onFinish() {
        synchronized (mMessageDataList){
            if (mMessageDataList != null){
                if (mMessageDataList.isEmpty()){
                    return;
                }
                // The whole batch is handled under the first message's session, so a batch is
                // expected to hold one session's messages.
                String sessionId = mMessageDataList.get(0).getSessionId();
                MessageData.deleteMessages(sessionId, mMessageDataList, false);
                MessageData.setServerBurned(sessionId, mMessageDataList);
                synchronized (SnApp.sCuntDownMsgDataList) {
                    // Drops this batch from the shared list while holding its lock; the loop only
                    // logs what is still counting down.
                    SnApp.sCuntDownMsgDataList.removeAll(mMessageDataList);
                    for (MessageData data : SnApp.sCuntDownMsgDataList) {
                        LogX.d("CuntDownMsgDataList", "BurnAfter finish--" + data.getId());
                    }
                }
            }
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogX.d(TAG, "after " + millisUntilFinished / 1000 + "s will hide these messages");
    }


    /**
     * Null or empty input does nothing. All messages get the same start-time string in epoch
     * milliseconds, and one broadcast per message carries session id, message id and that time.
     * The batch is then saved under the first message's session.
     */
    public static void startTimerAndUpdateDB(long millisInFuture, ArrayList<MessageData> messages){
        if (messages != null && !messages.isEmpty()){
            BurnAfterReadingTimer timer = new BurnAfterReadingTimer(millisInFuture,
                    COUNT_DOWN_INTERVAL, messages);
            timer.start();
            String time = String.valueOf(System.currentTimeMillis());
            for (MessageData msg : messages) {
                msg.setBurnTimerStartTime(time);

                Intent intent = new Intent();
                intent.setAction("com.mivaro.snmessenger.intent.action.BURNING_CLOCK_START");
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", msg.getSessionId());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msg.getId());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_BURN.START.TIME", time);
                SnApp.getAppContext().sendBroadcast(intent);
            }
            MessageData.batchUpdateInBackground(messages.get(0).getSessionId(), messages);
        }

    }

    /**
     * Only messages with a start time that are not hidden are checked, and that time must parse as
     * a long. Elapsed is now minus start: 12 000 ms elapsed gives a new one-message timer of 18
     * 000 ms, exactly 30 000 ms gives a 0 ms timer, and anything over 30 000 ms joins burnList.
     */
    public static void filterBurnedMsgAndRestartTimer(HashList<Integer, MessageData> messages){
        if (messages != null && !messages.isEmpty()){
            long currentTime = System.currentTimeMillis();
            ArrayList<MessageData> burnList = new ArrayList<MessageData>();
            for (MessageData m : messages){
                if (m.getBurnTimerStartTime() != null && !m.isMsgHidden()){
                    long msgTime = Long.parseLong(m.getBurnTimerStartTime());
                    long sub = currentTime - msgTime;
                    if (sub > MILLIS_IN_FUTURE){
                        burnList.add(m);
                    }else{
                        ArrayList<MessageData> messageDataList = new ArrayList<MessageData>();
                        messageDataList.add(m);
                        BurnAfterReadingTimer barTimer = new BurnAfterReadingTimer(MILLIS_IN_FUTURE - sub, COUNT_DOWN_INTERVAL, messageDataList);
                        barTimer.start();
                    }
                }
            }
            if (!burnList.isEmpty()){
                int size = burnList.size();
                for (int i = 0; i < size; i++){
                    // Overdue messages are taken out of the caller's HashList by id, then deleted
                    // and marked burned together under the first one's session.
                    messages.remove(burnList.get(i).getId());
                }
                MessageData.deleteMessages(burnList.get(0).getSessionId(), burnList, false);
                MessageData.setServerBurned(burnList.get(0).getSessionId(), burnList);
            }
        }
    }
}
