/*
 * Keeps one shared countdown of whole seconds in a lazily created singleton. Setting a value while
 * none is running counts it down one second at a time on the calling thread. The setter therefore
 * returns only after the count reaches zero or the thread is interrupted, while getmCountDownTime
 * reads the live remaining seconds.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

/**
 * 用于倒计时
 */
public class CountDownTimeUtil {
    public static CountDownTimeUtil instance;
    /**
     * volatile, so threads polling getmCountDownTime without the lock see each decrement.
     */
    public volatile int countDownTime = 0;

    public static synchronized CountDownTimeUtil getInstance() {
        if (instance == null) {
            instance = new CountDownTimeUtil();
        }
        return instance;
    }

    /**
     * 读取秒数，返回0,则没有设置倒计时
     */
    public int getmCountDownTime() {
        return countDownTime;
    }

    /**
     * 设置秒数，如果已经设置过,则不修改.
     */
    public synchronized void setmCountDownTime(int countDownTime) {
        // The method is synchronized and runs the whole countdown, so a second caller blocks until
        // it ends.
        if (this.countDownTime==0){
            this.countDownTime = countDownTime;
            /*countDownTask 在调用线程中同步执行倒计时*/
            countDownTask.run();
        }
    }

    public Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // For 3: sleep, 2, sleep, 1, sleep, 0, and the loop ends; a negative start skips the
            // loop and is reset to 0.
            while (readCountDownTime() > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LogUtils.e(getClass(), e);
                    e.printStackTrace();
                    // Restores the interrupt flag, then leaves the loop, and the count is cleared
                    // to 0 below.
                    Thread.currentThread().interrupt();
                    break;
                }
                decrementCountDownTime();
                LogUtils.d("" + readCountDownTime());
            }
            assignCountDownTime(0);
        }
    };

    /**
     * 读取内部变量的值，返回秒数，返回0,则没有设置倒计时
     */
    private int readCountDownTime() {
        return countDownTime;
    }

    /**
     * 分配内部变量的值，返回设置的秒数
     */
    private int assignCountDownTime(int value) {
        return countDownTime = value;
    }

    /**
     * 单位减秒，返回减之前的秒数
     */
    private int decrementCountDownTime() {
        return countDownTime--;
    }

}
