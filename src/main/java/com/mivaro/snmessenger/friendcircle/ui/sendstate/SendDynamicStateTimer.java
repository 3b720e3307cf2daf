/*
 * Rules on when a new post may be sent, using one shared instance that holds the last accepted
 * text, photo paths and two time flags. sendState checks a new post against those flags and the
 * previous post, records it when allowed and restarts startTimer. A StateTask on a Timer thread
 * fires every 30 seconds and posts messages to a main-thread Handler, which flips the flags. For
 * 30 seconds after an accepted post nothing may be sent if the previous post succeeded. After
 * that, until about the tenth tick, an identical post is refused.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.snmessenger.SnApp;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发表动态所做限制定时器：<br>
 * 1：上一条发送成功后，30秒内不可再发<br>
 * 2：之后约5分钟内，与上一条文字内容相同、图片路径一致则不可发送<br>
 */
public class SendDynamicStateTimer {
    private static SendDynamicStateTimer sendDynamicStateTimer;
    private Timer timer;
    private String contentPrior;
    private List<String> priorPhotoPath;

    private boolean isLegalSend;// 间隔时间内是否可发送
    private boolean isShouleJudgeRepeat;// 是否需要判断与上一条重复
    private StateTask task = null;
    /**
     * These codes are sendState's results. Values 1 and 2 are also reused as Handler message
     * codes, and message 3 ends the repeat-check window.
     */
    private final static int FIVE_SECONDS_INTERNAL = 0;
    private final static int LESS_TEN_MINS_SAME_CONTENT = 1;
    private final static int CAN_SEND_STATE = 2;
    /**
     * Set by the caller after the send outcome is known. Both refusals in sendState apply only
     * while it is true.
     */
    private boolean priorStaTeIsSuccess = false;// 上一条是否发送成功

    public SendDynamicStateTimer() {
        timer = new Timer();
        isLegalSend = true;
        isShouleJudgeRepeat = false;
    }

    /**
     * Lazily creates the one shared instance. clear() discards it so the next call starts fresh.
     */
    public static synchronized SendDynamicStateTimer getInstanceTimer() {
        if (sendDynamicStateTimer == null) {
            sendDynamicStateTimer = new SendDynamicStateTimer();
        }
        return sendDynamicStateTimer;
    }

    /** Lets go of the last post and its intervals, which are the signed-in account's. */
    public static synchronized void clear() {
        if (sendDynamicStateTimer != null) {
            sendDynamicStateTimer.timer.cancel();
            sendDynamicStateTimer.handler.removeCallbacksAndMessages(null);
            sendDynamicStateTimer = null;
        }
    }

    public String getPriorContent() {
        return sendDynamicStateTimer.contentPrior;
    }

    public List<String> getPriorPhotoPaht() {
        return priorPhotoPath;
    }


    public boolean getPriorStateIsSuccess() {
        return priorStaTeIsSuccess;
    }

    /**
     * 是否可以发送
     *
     * @param newText       文本内容
     * @param newContentUrl 图片地址
     * @return 0或1表示不可发送，2表示可发送
     */
    public int sendState(String newText, List<String> newContentUrl) {
        String priorContent = getPriorContent();
        List<String> priorPhotoPath = getPriorPhotoPaht();
        boolean priorIsSuccess = getPriorStateIsSuccess();
        // Inside the first 30 seconds, a post after a successful one returns 0. After a failed one
        // it falls through and is accepted.
        if (!isLegalSend && priorIsSuccess) {
            return FIVE_SECONDS_INTERNAL;
        }
        // The repeat check is off in the first 30 seconds and again from the tenth tick on. Any
        // post reaching here is accepted and restarts the timer.
        if (!isShouleJudgeRepeat) {
            setPriorContent(newText);
            setPriorPhotoPath(newContentUrl);
            startTimer();
            return CAN_SEND_STATE;
        } else {
            // With no text on either side only photos are compared. containsAll ignores order and
            // extras in the prior list, so prior [a, b] and new [b] count as a repeat.
            if (TextUtils.isEmpty(newText) && TextUtils.isEmpty(priorContent)) {
                if (priorPhotoPath.containsAll(newContentUrl) && priorIsSuccess) {
                    return LESS_TEN_MINS_SAME_CONTENT;
                }
            } else if (TextUtils.equals(newText, priorContent) && samePhotos(priorPhotoPath, newContentUrl) && priorIsSuccess) {// 控制一下，前一条必须是成功的，如果失败，下一条不做时间拦截
                return LESS_TEN_MINS_SAME_CONTENT;
            }
            // An accepted post becomes the new prior one and restarts the whole 30-second and
            // repeat-window sequence.
            setPriorContent(newText);
            setPriorPhotoPath(newContentUrl);
            startTimer();
            return CAN_SEND_STATE;
        }
    }

    /**
     * Null and empty lists count as equal. Otherwise the comparison is order-sensitive, so [a, b]
     * and [b, a] differ.
     */
    private static boolean samePhotos(List<String> a, List<String> b) {
        boolean aEmpty = a == null || a.isEmpty();
        boolean bEmpty = b == null || b.isEmpty();
        if (aEmpty || bEmpty) {
            return aEmpty == bEmpty;
        }
        return a.equals(b);
    }

    public void setIsLegalSend(boolean islegal) {
        sendDynamicStateTimer.isLegalSend = islegal;
    }

    public void setIsShouleJudgeRepeat(boolean isShouleJudgeRepeat) {
        sendDynamicStateTimer.isShouleJudgeRepeat = isShouleJudgeRepeat;
    }


    public void setPriorContent(String priorContent) {
        this.contentPrior = priorContent;
    }

    public void setPriorPhotoPath(List<String> priorPhotoPath) {
        this.priorPhotoPath = priorPhotoPath;
    }

    public void setPriorStateIsSuccess(boolean priorStaTeIsSuccess) {
        this.priorStaTeIsSuccess = priorStaTeIsSuccess;
    }


    public void startTimer() {
        // Both flags are reset at once, so the next sendState call sees the initial 30-second
        // state.
        setIsLegalSend(false);
        setIsShouleJudgeRepeat(false);
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
        }
        sendDynamicStateTimer.task = new StateTask();
        // The first tick comes 30 seconds after the post, then one tick every 30 seconds on the
        // Timer thread.
        timer.schedule(task, 30 * 1000, 30 * 1000);// 每30秒发一个任务，告知handler应该怎么处理
    }


    /**
     * Bound to the main looper, so flag changes run on the main thread, not the Timer thread.
     */
    private Handler handler = new Handler(SnApp.getApplication().getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LESS_TEN_MINS_SAME_CONTENT:
                    setIsLegalSend(true);
                    break;
                case CAN_SEND_STATE:
                    setIsShouleJudgeRepeat(true);
                    break;
                // Sent from the tenth tick onward, about 300 seconds after the post. It turns the
                // repeat check off again.
                case 3:
                    setIsShouleJudgeRepeat(false);
                    handler.removeCallbacks(task);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class StateTask extends TimerTask {
        private int num_fiveSecond = 0;

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The first tick lifts the 30-second block. Ticks 1 to 9 keep the repeat check on, and
            // ticks 10 and later send message 3.
            if (num_fiveSecond == 0) {
                handler.sendEmptyMessage(LESS_TEN_MINS_SAME_CONTENT);
            }
            num_fiveSecond++;
            if (num_fiveSecond < 10) {
                handler.sendEmptyMessage(CAN_SEND_STATE);
            } else if (num_fiveSecond >= 10) {
                handler.sendEmptyMessage(3);
            }
        }
    }
}
