/*
 * Groups shared constants: numeric string identifiers for application packages, key names for
 * configuration values, and the integer result codes that the router connections put into action
 * results.
 */
package com.mivaro.live.base.tga.core.constant;

/**
 * 常量
 */
public class MdConstant {
    /**
     * 各应用包的编号
     */
    public interface PACKAGE {
        String EBUY_SDK = "13";
        String PPTV_SDK = "10";
        String SELTEREL = "1";
        String ZHUDUIYOU = "12";
        String SUIXINGPAI = "3";
        String TV = "5";
    }

    public interface Config {
        String PACKAGE_ID = "packageId";
        String VERSION_ID = "versionId";
        String DEVICE_ID = "deviceId";
        String TIME_SERVER_DIFF = "time_server_diff";//服务器时间与本地时间的差值
        String ISP = "isp";
        String IP = "ip";
    }

    /**
     * Values 5 and 10 to 15 are not assigned here. RouterConn and RemoteRouterConn fall back to
     * UNKNOW when an invocation throws outside debug mode.
     */
    public interface ActionCode {
        int UNKNOW = 0;
        int ERROR = 1;
        int NOT_FOUND = 2;
        int INVALID = 3;
        int ROUTER_NOT_REGISTER = 4;
        int REMOTE_EXCEPTION = 6;
        int NOT_IMPLEMENT = 7;
        int SUCCESS = 8;
        int CANCEL = 9;
        int TIMEOUT = 16;
        int BIND_REMOTE_AIDL_ERROR = 17;
        int HOST_STOPPING = 18;
    }
}
