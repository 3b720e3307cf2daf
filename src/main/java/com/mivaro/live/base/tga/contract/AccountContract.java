/*
 * Groups the string names used with the provider named by PROVIDER. Each nested interface gives
 * one ACTION string and, for some, the key names of the values that go with it. Every field is
 * implicitly public static final. String constants like these are inlined into the classes that
 * read them, so a changed value reaches a caller only after that caller is recompiled.
 */
package com.mivaro.live.base.tga.contract;

public interface AccountContract {
    String PROVIDER = "AccountProvider";

    interface ExTokenLoginAction {
        String ACTION = "ex_token_ogin";
    }

    interface LogoutNotice{
        String ACTION = "logoutnotice";
        String IS_FINISH_ALL_ACTIVITY = "isFinishAllActivity";
    }

    interface H5LogoutAction{
        String ACTION = "h5_logout";
    }

    interface DataGetAction {
        String ACTION = "dataGet";
        String RESULT_ISOPEN_GEETEST = "result_open_geetest";
        String RESULT_AGREEMENT = "result_agreement";
    }

    interface H5LoginAction {
        String ACTION = "h5_login";
    }

    interface UpgradeCheckAction{
        String ACTION = "upgrade_check";
        String IGNORE_TIME = "ignore_time";
    }

    interface UpgradeBackRewardAction{
        String ACTION = "upgrade_back_reward_action";
    }

    interface CheckLogin {
        String ACTION = "checkLogin_action";
    }

    interface QueryLocationStrAction {
        String ACTION = "queryLocationStrAc";
        String LOCATION_CODE = "location_code";
        String RESULT_STR = "result_str";
    }

    interface CloseResetPassAction{
        String ACTION = "close_reset_pass_activity_action";
    }

    /**
     * The same string "reset_password" is also the RESET_PASSWORD page action in ActivityContract,
     * which sits under a different PROVIDER.
     */
    interface ResetPasswordAction {
        String ACTION = "reset_password";
    }

    interface GeetestCallbackAction {
        String ACTION = "callbackAction";
        String RESULT_MSG = "result_msg";
        String RESULT_ISSUC = "result_issuc";
    }

    interface GeetestRiskCallbackAction {
        /**
         * The result keys carry a risk_ prefix, so they stay distinct from the
         * GeetestCallbackAction keys result_msg and result_issuc.
         */
        String ACTION = "riskCallbackAction";
        String RESULT_MSG = "risk_result_msg";
        String RESULT_ISSUC = "risk_result_issuc";
    }

    // 绑定手机
    interface BindPhoneAction {
        String ACTION = "bind_phone_action";
        String BIND_PHONE_OPEN = "bind_phone_open";
        String ROOMID = "roomId";
        String FORCE_BIND = "force_bind";

        interface Result {
            String ACTION = "bind_phone_result_action";
        }
    }

    // 绑定手机事件
    interface BindPhoneEventAction {
        String ACTION = "bindPhoneEventAction";
        String RESULT_ACTION = "result_action";
        String RESULT_BIND_COMPLETE = "result_bindPhoneComplete";
        String RESULT_BIND_SUCCESS = "result_bindPhoneSuccess";
    }
}
