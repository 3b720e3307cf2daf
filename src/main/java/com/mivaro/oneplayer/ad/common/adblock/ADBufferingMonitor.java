/*
 * Watches an ad player for stalls. onBufferingStart and onBufferingEnd bracket each buffering
 * span, which is timed with elapsedRealtime and added to a running total. Delayed Handler messages
 * act as watchdogs: the single-stall one is armed on start and cancelled on end, and the total and
 * load ones are armed by setTotalTimeout and setLoadTimeout. The listener and timeout setters must
 * run before the arming calls, because a null listener or a timeout of zero or less arms nothing.
 * When any watchdog fires, all pending watchdogs are cleared before its listener runs.
 */
package com.mivaro.oneplayer.ad.common.adblock;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.mivaro.oneplayer.utils.log.LogUtils;

public class ADBufferingMonitor {
    // 单次缓冲超时监听器
    public OnBlockTimeoutListener singleBlockListener;
    // 总缓冲超时监听器
    public OnBlockTimeoutListener totalBlockListener;
    // 加载超时监听器
    public OnBlockTimeoutListener loadTimeoutListener;
    // 处理单次缓冲、总缓冲及加载超时消息
    public Handler blockHandler;
    // 单次缓冲超时时间
    public long singleBlockTimeout;
    // 总缓冲超时时间
    public long totalBlockTimeout;
    // 最大加载时间
    public long loadTimeout;
    // 单次缓冲时间
    public long singleBufferTime;
    // 总缓冲时间
    public long totalBufferTime;
    // 前次缓冲开始时间
    public long bufferStartTime;
    // 是否正在缓冲中
    public boolean buffering;

    public void setOnSingleBlockListener(long singleBlockTimeout, OnBlockTimeoutListener singleBlockListener) {
        this.singleBlockTimeout = singleBlockTimeout;
        this.singleBlockListener = singleBlockListener;
    }

    public void setOnTotalBlockListener(long totalBlockTimeout, OnBlockTimeoutListener totalBlockListener) {
        this.totalBlockTimeout = totalBlockTimeout;
        this.totalBlockListener = totalBlockListener;
    }

    public void setLoadedTimeBlockListener(long loadTimeout, OnBlockTimeoutListener loadTimeoutListener) {
        this.loadTimeout = loadTimeout;
        this.loadTimeoutListener = loadTimeoutListener;
    }

    public ADBufferingMonitor() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the monitor
        // must be built on a thread that has one, and every listener callback runs on that thread.
        blockHandler = new BlockTimeoutHandler();
    }

    public class BlockTimeoutHandler extends Handler {
        private static final int MSG_WHAT_SINGLE_BLOCK = 0x01;
        private static final int MSG_WHAT_TOTAL_BLOCK = 0x02;
        private static final int MSG_WHAT_LOAD_TIMEOUT = 0x03;

        private BlockTimeoutHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // Clearing all three kinds first means one firing disarms the others, so at most one
            // listener is called until something is armed again.
            removeMessages(MSG_WHAT_SINGLE_BLOCK);
            removeMessages(MSG_WHAT_TOTAL_BLOCK);
            removeMessages(MSG_WHAT_LOAD_TIMEOUT);
            if (msg.what == MSG_WHAT_SINGLE_BLOCK) {
                LogUtils.error("adlog: ADBlock blocked, cost : " + singleBlockTimeout);
                singleBlockListener.onBlocked();
            } else if (msg.what == MSG_WHAT_TOTAL_BLOCK) {
                LogUtils.error("adlog: ADBlock blocked, cost : " + totalBlockTimeout);
                totalBlockListener.onBlocked();
            } else if (msg.what == MSG_WHAT_LOAD_TIMEOUT) {
                LogUtils.error("adlog: ADBlock blocked, cost : " + totalBlockTimeout);
                loadTimeoutListener.onBlocked();
            }
        }
    }

    public void onBufferingStart() {
        // A second start while already buffering is ignored, which keeps the first start time.
        if (buffering) {
            LogUtils.error("adlog: ADBlock Call onBufferingEnd to stop the last buffering");
            return;
        }
        buffering = true;
        bufferStartTime = SystemClock.elapsedRealtime();
        singleBufferTime = 0;
        if (singleBlockListener != null && singleBlockTimeout > 0) {
            // If onBufferingEnd does not remove this message within singleBlockTimeout ms, the
            // single listener fires; with 5000 and an end after 3000, the message is removed and
            // nothing fires.
            blockHandler.sendEmptyMessageDelayed(BlockTimeoutHandler.MSG_WHAT_SINGLE_BLOCK, singleBlockTimeout);
        }
        LogUtils.info("adlog: ADBlock buffering start");
    }

    /**
     * onBufferingEnd leaves this message alone; only resetMonitor or another watchdog firing
     * removes it, and each call queues one more message.
     */
    public void setTotalTimeout() {
        if (totalBlockListener != null && totalBlockTimeout > 0){
            blockHandler.sendEmptyMessageDelayed(BlockTimeoutHandler.MSG_WHAT_TOTAL_BLOCK, totalBlockTimeout);
        }
    }

    public void setLoadTimeout() {
        if (loadTimeoutListener != null && loadTimeout > 0){
            //先取消一次还未删除的加载卡顿,再启动
            blockHandler.removeMessages(BlockTimeoutHandler.MSG_WHAT_LOAD_TIMEOUT);
            blockHandler.sendEmptyMessageDelayed(BlockTimeoutHandler.MSG_WHAT_LOAD_TIMEOUT, loadTimeout);
        }
    }

    public void onPrepared() {
        // When preparation finishes, this cancels the load watchdog and closes any open buffering
        // span; if no span is open, onBufferingEnd only logs.
        blockHandler.removeMessages(BlockTimeoutHandler.MSG_WHAT_LOAD_TIMEOUT);
        LogUtils.info("adlog: ADBlock prepare end");
        onBufferingEnd();
    }

    public void resetMonitor() {
        LogUtils.error("adlog: ADBlock reset ");
        blockHandler.removeMessages(BlockTimeoutHandler.MSG_WHAT_SINGLE_BLOCK);
        blockHandler.removeMessages(BlockTimeoutHandler.MSG_WHAT_TOTAL_BLOCK);
        blockHandler.removeMessages(BlockTimeoutHandler.MSG_WHAT_LOAD_TIMEOUT);
        buffering = false;
        bufferStartTime = 0;
        totalBufferTime = 0;
        // With loadTimeout zeroed, setLoadTimeout arms nothing until setLoadedTimeBlockListener
        // supplies a timeout again; the single and total timeouts are kept.
        loadTimeout = 0;
    }

    public void onBufferingEnd() {
        if (!buffering) {
            LogUtils.error("adlog: ADBlock Call onBufferingStart first to start monitor");
            return;
        }
        // Only the single-stall watchdog ends with the span; the total and load watchdogs keep
        // running.
        blockHandler.removeMessages(BlockTimeoutHandler.MSG_WHAT_SINGLE_BLOCK);
        buffering = false;
        // Example: a start at 10000 and an end at 12500 give 2500, which is also added to
        // totalBufferTime.
        singleBufferTime = SystemClock.elapsedRealtime() - bufferStartTime;
        LogUtils.info("adlog: ADBlock buffering end, buffering cost : " + singleBufferTime);
        totalBufferTime += singleBufferTime;
    }

    public long getSingleBufferTime() {
        return singleBufferTime;
    }

    public interface OnBlockTimeoutListener {
        void onBlocked();
    }
}
