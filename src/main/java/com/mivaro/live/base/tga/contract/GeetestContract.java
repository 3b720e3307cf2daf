/*
 * Names the actions of the verification provider "geetest_api": initializing the normal and the
 * risk widget synchronously, switching the widget on or off, and opening risk checks with
 * challenge and gt keys.
 */
package com.mivaro.live.base.tga.contract;

public class GeetestContract {
    public static final String PROVIDER = "geetest_api";

    // 初始化Geetest控件 -- 同步调用
    public interface InitGeetest{
        String ACTION = "initGeetest";
        String RESULT_IS_SUC = "isSuc";
        String RESULT_MSG = "msg";
        String RESULT_JSON_STR = "result_json_str";
        String GEETEST_URL = "firstUrl";
        String CALLBACK_ACTION = "callback_action";
    }

    // 初始化风控Geetest控件 --- 同步调用
    public interface InitGeetestRisk{
        String ACTION = "initGeetestRisk";
    }

    // 开关Geetest
    public interface SwitchGeetest {
        /**
         * STATUS takes SWITCH_STATUS.OPEN (1) or CLOSE (2); 0 is not a defined status.
         */
        String ACTION = "switchGeetest";
        String STATUS = "status";

        interface SWITCH_STATUS {
            int OPEN = 1;
            int CLOSE = 2;
        }
    }

    // 开关风控
    public interface OpenGeetestRisk {
        String ACTION = "switchGeetestRisk";
        String CHALLENGE = "challenge_risk";
        String GT = "gt_risk";
    }
}
