/*
 * Holds one process-wide risk token and its lifetime, exposed through a lazily created singleton.
 */
package com.mivaro.mobile.epa.kits.utils;

public class RiskTokenUtil {
    public String token;
    public long activeTime;
    public long expiryTime;
    public float coefficient = 0.95f;//起始系数，初始化以后可通过{@link RiskTokenUtil#setCoefficient(float)}方法更改。
    public static volatile RiskTokenUtil instance;
    public static final Object lock = new Object();
    public boolean isTimerStart = false;

    public RiskTokenUtil() {
        token = "";
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock makes sure only one is created.
     */
    public static RiskTokenUtil getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RiskTokenUtil();
                }
            }
        }
        return instance;
    }

    /**
     * activeTime and coefficient survive a clear, and isTimerStart is never set to true anywhere
     * in this class.
     */
    public void clearToken() {
        token = "";
        expiryTime = 0;
        isTimerStart = false;
    }


    /**
     * 存储风控环控接口的信息。
     * 方法内已进行存储逻辑，token
     */
    public void setToken(String token, long currentTimeSeconds, int expireMinutes) {
        this.token = token;
        // activeTime is in milliseconds and expiryTime in seconds. For example, expireMinutes 30
        // with currentTimeSeconds 1000 gives activeTime 1,800,000 and expiryTime 2800.
        this.activeTime = expireMinutes * 60 * 1000;//risktoken 有效时长
        this.expiryTime = currentTimeSeconds + expireMinutes * 60;
    }

    /**
     * @return 服务端token，默认为空字符串。
     */

    public String getToken() {
        return token;
    }

    /**
     * @return risktoken 有效时长，单位毫秒。
     */
    public long getActiveTime() {
        return activeTime;
    }

    /**
     * @param coefficient risktoken 有效时间 * coefficient作为timer 的delay时间 coefficient默认值为0.95 。
     */
    public void setCoefficient(float coefficient) {
        this.coefficient = coefficient;
    }

    /**
     * @return delay时间 ，单位毫秒。
     */
    public long getDelayTime() {
        // With the default 0.95 and an activeTime of 1,800,000, the delay is 1,710,000 ms, a
        // little before the token's lifetime ends.
        float coff = coefficient;
        float active = activeTime;
        return (long) (active * coff);
    }

    /**
     * @return long 类型的时间戳
     */
    public long getExpiryTime() {
        return expiryTime;
    }
}
