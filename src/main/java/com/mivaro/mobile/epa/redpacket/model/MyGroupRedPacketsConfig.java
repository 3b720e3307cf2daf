/*
 * Keeps red packet settings in one lazily created shared instance. It holds polling limits for
 * status queries, status codes, limits on packet count and amounts with their hint texts, and
 * signing and version strings. With QUERY_STATUS_MAX_COUNT 10 and QUERY_STATUS_DELAY_TIME 1000 ms,
 * a full status poll spans about ten seconds. Fields are public and mutable, so every holder of
 * the instance sees the same values.
 */
package com.mivaro.mobile.epa.redpacket.model;

/**
 * 类描述：我的群红包配置信息
 */
public class MyGroupRedPacketsConfig {

    public static final  int REQUEST_H5 =2;
    // 查询红包状态轮询当前次数最大值
    public static final int QUERY_STATUS_MAX_COUNT = 10;
    // 查询红包状态轮询间隔时间，单位：ms
    public static final int QUERY_STATUS_DELAY_TIME = 1000;


    // 未处理
    public final static int QUERY_STATUS_HANDLE_WATH = 0;
    // 处理成功
    public final static int QUERY_STATUS_HANDLE_SUCCESS = 1;
    // 处理失败
    public final static int QUERY_STATUS_HANDLE_FILED = 2;


    // 查询红包详情
    public static final int QUERY_STATUS_SUCCESS = 1;

    /**
     * volatile lets the double-checked lock in the getter publish a fully built instance to other
     * threads.
     */
    public static volatile MyGroupRedPacketsConfig instance = null;
    /**
     * 获取实例
     */
    public static MyGroupRedPacketsConfig getMyGroupRedPacketsConfig() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (MyGroupRedPacketsConfig.class) {
                if (instance == null) {
                    instance = new MyGroupRedPacketsConfig();
                }
            }
        }
        return instance;
    }

    //获取的签名后字符串
    public String dySign;
    //获取服务器时间戳
    public Long sysTemTime;
    // sdkVersion
    public String sdkVersion = "1.2";

    public String EPA_VersionName = "";
    // 用户账号
    public String account_no = "";
    // 红包最大个数
    public int maxPerson = 100;
    // 红包最小金额
    public float minMoney = 1.00f;
    // 红包最大金额
    public float maxMoney = 20000.00f;
    // 红包单个最大金额
    public float maxSingleMoney = 20000.00f;
    // 最大个数不能为0的提示
    public String mMaxPersonDesc = "";
    // 最大金额不能为0的提示
    public String mMaxMoneyDesc = "";


    /**
     * 群红包任务类型枚举
     */
    public enum GroupRedPacketsTask {
        /**
         * Each constant carries its type as a string: "1" and "2" for the two group kinds and "3"
         * for the single one.
         */
        GroupFixTASK("1"), GroupRandomTASK("2"), SINGLETASK("3");
        /**
         * 任务类型
         */
        public String type;

        /**
         * 红包任务类型枚举接口
         */
        GroupRedPacketsTask(String type) {
            this.type = type;
        }

        /**
         * 获取任务类型
         */
        public String getType() {
            return type;
        }
    }
}
