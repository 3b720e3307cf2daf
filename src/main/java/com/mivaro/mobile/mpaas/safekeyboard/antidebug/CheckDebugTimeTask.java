/*
 * Runs a debug check every 5000 ms on a RepeatingTimer and reports the first failing check of each
 * run to a weakly held callback as a short string. The constructor builds the timer, start
 * launches it with an immediate first check, pause stops scheduling, trigger runs a check at once
 * and restarts the cycle, and release quits the timer thread. checkDebugger keeps firstCheck and
 * initialTraceId across runs, so every later run compares against the trace id seen on the first
 * run.
 */
package com.mivaro.mobile.mpaas.safekeyboard.antidebug;

import com.mivaro.mobile.mpaas.safekeyboard.antidebug.timer.RepeatingTimer;
import com.mivaro.mobile.mpaas.safekeyboard.util.DebugLogger;

import java.lang.ref.WeakReference;

/**
 * 这是一个周期性检测调试模块。周期不断校验调试状态，一旦发现调试状态，通知结果，若检测通过，无返回值。
 */
public class CheckDebugTimeTask<T extends CheckDebugTimeTask.CheckDebugResult> {

    //trace id first check flag
    public boolean firstCheck = true;
    /**
     * Trace id recorded on the first run; it stays 0 until then.
     */
    public int initialTraceId = 0;

    public RepeatingTimer timer;

    /**
     * Weak, so the task does not keep the callback alive; if the caller drops it, results are
     * discarded while checks keep running.
     */
    public WeakReference<T> resultRef;

    /**
     * 回调方法，当接收到反调试结果时，给予不同的调试结果处理不同的业务逻辑
     */
    public interface CheckDebugResult {
        void onReceiveDebugResult(String warn);
    }

    /**
     * 设置检测结果回调
     *
     * @param checkDebugResult 回调接口实现
     */
    public CheckDebugTimeTask(T checkDebugResult) {
        resultRef = new WeakReference<>(checkDebugResult);
        // The task runs on the timer's own thread, so onReceiveDebugResult is called there rather
        // than on the thread that created this task.
        timer = new RepeatingTimer(new Runnable() {
            @Override
            public void run() {
                checkDebugger();
            }
        }, 5 * 1000);
    }

    /**
     * 释放检测timer
     */
    public void release() {
        if (timer != null) {
            timer.release();
        }
    }


    /**
     * 启动检测timer
     */
    public void start() {
        if (timer != null){
            timer.start();
        }
    }


    /**
     * 暂停检测timer
     */
    public void pause() {
        if (timer != null){
            timer.pause();
        }
    }

    /**
     * 检查逻辑，检查后的结果以onReceiveDebugResult形式通知
     */
    public final void checkDebugger() {

        // Checks run in a fixed order and each run stops at the first hit, so a connected debugger
        // hides the other two results.
        if (AntiDebugUtil.isDebuggerAttached()) {
            DebugLogger.log("SNSafeKeyboard", "DebuggerConnected");
            notifyResult("debuggerConnected");
            return;
        }

        // The first run only stores the baseline; each later run reports traceIdDebug when the id
        // differs, e.g. a baseline of 0 followed by 1234.
        if (!firstCheck) {
            if (initialTraceId != AntiDebugUtil.getTraceId()) {
                notifyResult("traceIdDebug");
                return;
            }
        } else {
            firstCheck = false;
            initialTraceId = AntiDebugUtil.getTraceId();
        }

        if (AntiDebugUtil.isIDADebugging()) {
            notifyResult("idaDebug");
            return;
        }

    }

    /**
     * 立即执行一次检测并恢复周期检测
     */
    public void trigger() {
        if (timer != null) {
            timer.fire();
        }
    }

    public final void notifyResult(String result) {
        T receiver = resultRef.get();
        if (receiver != null)
            receiver.onReceiveDebugResult(result);
    }
}
