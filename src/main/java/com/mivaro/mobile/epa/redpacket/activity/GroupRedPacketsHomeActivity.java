/*
 * Routes an incoming red-packet request to one of three screens (publish, open, or my packets) and
 * passes the chosen screen's result back to its own caller. onCreate copies the intent extras into
 * fields and into shared static config (account number, sign key, network environment), logs an
 * entry event, clears cookies for three success URLs, then picks a branch. The open and publish
 * screens are started with request code 1. onActivityResult relays a request-code-1 result and
 * finishes. For request code 2 it either returns a cancel code or dispatches again, based on which
 * success URL the returned url ends with. The static IS_APP_EXIST flag is set in onCreate and
 * cleared in onDestroy.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.model.MyGroupRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.net.CheckIsAuthNetDataHelper;
import com.mivaro.mobile.epa.redpacket.net.GroupRedPacketsConfigNetDataHelper;
import com.mivaro.mobile.epa.redpacket.utils.CloudLogUtils;
import com.mivaro.mobile.epa.redpacket.utils.DialogUtil;
import com.mivaro.mobile.epa.redpacket.webview.h5.cookiesync.WebViewCookieUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *红包入口主页
 */
public class GroupRedPacketsHomeActivity extends RootActivity {

    /**
     * Tag for the exception logs written when a screen fails to start.
     */
    public static final String logTag = GroupRedPacketsHomeActivity.class.getSimpleName();

    // 0是发红包，1是查看我的群红包，2是打开群红包
    public int entryType;

    public CheckIsAuthNetDataHelper checkIsAuthNetDataHelper;

    /**
     * Read from the "goMyRedPackets" extra and defaults to false. When true it takes priority over
     * taskOrderNo in onCreate.
     */
    public boolean goMyRedPackets;

    /**
     * Defaults to 0 when the extra is absent, and is forwarded unchanged to whichever screen is
     * started.
     */
    public int channelType;

    /**
     * A non-empty taskOrderNo selects the open branch. signKey is also stored as dySign in the
     * shared config and forwarded only to the open screen.
     */
    public String taskOrderNo, signKey;
    public String groupId;
    public String userImage, userName, senderUserId;

    /**
     * Defaults to 1 when the extra is absent, and is forwarded only to the publish screens.
     */
    public int groupSize;

    /**
     * Any value other than 1, including the default 2, selects the group publish screen.
     */
    public int hbType;//1是单个当前红包  2是群红包

    /**
     * Created lazily on the first publish and reused when onActivityResult dispatches to publish
     * again.
     */
    public GroupRedPacketsConfigNetDataHelper configNetDataHelper;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("PublishRedPackets", "onDestroy%%%%%%%%%%%%%%");
        // With the flag cleared, the check at the start of the next onCreate will not finish that.
        RedPacketsConfig.IS_APP_EXIST = false;
        // Removes the cookies for the three success URLs, the same clearing that onCreate does, so
        // none of them carries into the next launch.
        WebViewCookieUtils.clearCookie(that, RedPacketsNetConfig.SUCCESS_URL_GET);
        WebViewCookieUtils.clearCookie(that, RedPacketsNetConfig.SUCCESS_URL_MY);
        WebViewCookieUtils.clearCookie(that, RedPacketsNetConfig.SUCCESS_URL_SENND);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A bundle created here only reaches super; the caller never sees it.
        if (outState == null) {
            outState = new Bundle();
        }
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Copies the launch extras into the saved state next to the flag below.
            outState.putAll(getIntent().getExtras());
        }
        outState.putBoolean("UnRestoreFragmentsState", true);

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the static flag is still set because no earlier instance has reached onDestroy, that
        // is finished (unless already finishing) before this instance marks itself as running.
        if (RedPacketsConfig.IS_APP_EXIST) {
            if (that != null && !that.isFinishing()) {
                that.finish();
            }
        }
        RedPacketsConfig.IS_APP_EXIST = true;
        Intent intent = getIntent();

        signKey = intent.getStringExtra("signKey");
        // Stored in static config and read again by the business logs in onCreate and in
        // onActivityResult.
        AccountNoConfig.ACCOUNT_NO = intent.getStringExtra("account_no");
        getTopView().setVisibility(View.GONE);

        MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign = signKey;
        LogUtils.e("intent netEnv", intent.getStringExtra("netEnv"));
        // Must run before any request, including the config query made by the publish branch.
        RedPacketsNetConfig.initNetType(intent.getStringExtra("netEnv"));

        goMyRedPackets = intent.getBooleanExtra("goMyRedPackets", false);

        taskOrderNo = intent.getStringExtra("taskOrderNo");
        channelType = intent.getIntExtra("channelType", 0);

        groupId = intent.getStringExtra("groupId");
        userImage = intent.getStringExtra("userImage");
        userName = intent.getStringExtra("userName");
        senderUserId = intent.getStringExtra("senderUserId");
        groupSize = intent.getIntExtra("groupSize", 1);
        hbType = intent.getIntExtra("hbType", 2);


        Log.e("taskOrderNo", signKey + "     " + taskOrderNo);
        LogUtils.e("onNewIntent", " no:" + taskOrderNo + "   groupId:" + groupId);

        // Entry business log with options "enter". The matching exit log in onActivityResult uses
        // options "exist".
        HashMap<String, Object> run = new HashMap<>();
        run.put("signKey", signKey);
        run.put("userId", AccountNoConfig.ACCOUNT_NO);
        run.put("hbType", hbType);
        run.put("options", "enter");
        CloudLogUtils.saveBussinessData("GroupRedPacketsHomeActivity", run);


        // Cleared before any screen is started.
        WebViewCookieUtils.clearCookie(that, RedPacketsNetConfig.SUCCESS_URL_GET);
        WebViewCookieUtils.clearCookie(that, RedPacketsNetConfig.SUCCESS_URL_MY);
        WebViewCookieUtils.clearCookie(that, RedPacketsNetConfig.SUCCESS_URL_SENND);

        // The order of the checks decides the branch. With goMyRedPackets true and taskOrderNo
        // "X", the result is entryType 1 and the my-packets screen. With goMyRedPackets false and
        // taskOrderNo null or "", TextUtils.isEmpty is true and the publish screen opens.
        if (goMyRedPackets) {
            entryType = 1;
            DialogUtil.dismissDialog(that);
            gotoMyRedPackets(userImage, channelType);
        } else if (!TextUtils.isEmpty(taskOrderNo)) {
            entryType = 2;
            gotoOpenRedPackets();
        } else {
            entryType = 0;
            DialogUtil.dismissDialog(that);
            gotoPublishRedPackets();
        }
    }


    /**
     * Starts the my-packets screen with only the image and channel, then finishes at once, so this
     * activity relays no result for that screen.
     */
    public final void gotoMyRedPackets(String userImage, int channelType) {
        Intent intent = new Intent(that, GroupMyRedPacketsActivity.class);
        intent.putExtra("userImage", userImage);
        intent.putExtra("channelType", channelType);
        startActivity(intent);
        finish();
    }

    /**
     * Started with request code 1 so its result is relayed by onActivityResult. The "userId" extra
     * carries senderUserId.
     */
    public final void gotoOpenRedPackets() {
        LogUtils.e("gotoOpenRedPackets", "gotoOpenRedPackets");
        try {
            Intent intent = new Intent(that, OpenMyRedPacketsActivity.class);
            intent.putExtra("taskOrderNo", taskOrderNo);
            intent.putExtra("userImage", userImage);
            intent.putExtra("userId", senderUserId);
            intent.putExtra("groupId", groupId);
            intent.putExtra("userName", userName);
            intent.putExtra("signKey", signKey);
            intent.putExtra("channelType", channelType);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(logTag, e.toString());
        }
    }

    /**
     * The publish screen below is started right after the query call, without waiting for the
     * listener.
     */
    public final void gotoPublishRedPackets() {
        DialogUtil.dismissDialog(that);
        if (configNetDataHelper == null) {
            configNetDataHelper = new GroupRedPacketsConfigNetDataHelper();
        }
        configNetDataHelper.queryRedPacketsConfig(new NetDataListener<EPABean>() {
            @Override
            public void onUpdate(EPABean result) {
                LogUtils.e("GroupRedpacketsHome", "onUpdate");
                // Ignores any callback that arrives after destruction or carries a null result.
                if (ActivityLifeCycleUtil.isActivityDestory(that)
                        || result == null) {
                    return;
                }
                LogUtils.e("GroupRedpacketsHome", "response = " + result.getResponseCode());
                // Only response code "0000" updates the shared config; any other code leaves it
                // unchanged.
                if ("0000".equals(result.getResponseCode())) {
                    try {
                        JSONObject json = result.getJSONObjectData();
                        // 这里应该是请求成功
                        if (null != json) {
                            LogUtils.e("GroupRedpacketsHome", "json = " + json.toString());
                            int maxMember = json.optInt("hbNum");
                            long maxMoney = json.optLong("singleHbMaxAmount");
                            String mMaxPersonDesc = json.optString("hbNumDesc");
                            String mMaxMoneyDesc = json.optString("maxAmountDesc");
                            // optInt returns 0 when "hbNum" is missing, so a missing, zero or
                            // negative count keeps the current maxPerson.
                            if (maxMember > 0) {
                                MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxPerson = maxMember;
                            }
                            if (!TextUtils.isEmpty(mMaxPersonDesc)) {
                                MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxPersonDesc = mMaxPersonDesc;
                            }
                            if (maxMoney > 0) {
                                try {
                                    // The long goes through its decimal string into a float. For
                                    // example, 20000 becomes "20000" and then 20000.0f, and that
                                    // value is stored as both maxMoney and maxSingleMoney.
                                    float money = Float.parseFloat(maxMoney + "");
                                    MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxMoney = money;
                                    MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxSingleMoney = money;
                                } catch (Exception e) {
                                }

                            }
                            if (!TextUtils.isEmpty(mMaxMoneyDesc)) {
                                MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxMoneyDesc = mMaxMoneyDesc;
                            }
                        }
                    } catch (Exception e) {
                    }


                }
            }
        });

        try {
            // hbType 1 opens the single-packet screen and every other value opens the group
            // screen. Both receive the same extras and request code 1.
            if (hbType != 1) {
                Intent intent = new Intent(that, PublishGroupRedPacketsActivity.class);
                intent.putExtra("channelType", channelType);
                intent.putExtra("groupSize", groupSize);
                intent.putExtra("groupId", groupId);
                intent.putExtra("userImage", userImage);
                intent.putExtra("userName", userName);
                intent.putExtra("senderUserId", senderUserId);
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(that, PublishSingleRedPacketsActivity.class);
                intent.putExtra("channelType", channelType);
                intent.putExtra("groupSize", groupSize);
                intent.putExtra("groupId", groupId);
                intent.putExtra("userImage", userImage);
                intent.putExtra("userName", userName);
                intent.putExtra("senderUserId", senderUserId);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(logTag, e.toString());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs. The new intent's extras are not read, so every field keeps the values set in
        // onCreate.
        LogUtils.e(logTag, "onNewIntent");
    }

    @Override
    public void onBackPressed() {
        // Dismisses the dialog before the default back handling runs.
        DialogUtil.dismissDialog(that);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Appends the return code, or "data is null" when no data came back.
        LogUtils.e("GroupHomeActivity", "onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode + (data == null ? "data is null" : data.getIntExtra("REDPACKETS_RETURN_CODE", 0)));

        // Once destroyed, only super is called and no result is set.
        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A request-code-1 OK result with data copies every order field into a fresh intent under
        // the same keys, sets it as this activity's result and finishes.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            int returnCode = data.getExtras().getInt("REDPACKETS_RETURN_CODE");
            String order_no = data.getExtras().getString("REDPACKETS_ORDER_NO");
            String orderName = data.getExtras().getString("REDPACKETS_ORDER_NAME");
            String orderDes = data.getExtras().getString("REDPACKETS_ORDER_DESCRIPTION");
            String send_userNo = data.getExtras().getString("REDPACKETS_ORDER_SENDER_USER_ID");
            int remain = data.getExtras().getInt("REDPACKETS_ORDER_SURPLUS");
            // The variables named for face picture URLs are read from the keys ending in _USER_NO
            // and written back under those same keys, so the caller receives them unchanged.
            String mSenderUserFacePicUrl = data.getExtras().getString("REDPACKETS_ORDER_SENDUSER_NO");
            String mReceiveUserFacePicUrl = data.getExtras().getString("REDPACKETS_ORDER_RECEIVED_USER_NO");
            // getLong yields 0 when the key is absent, and the value is boxed here.
            Long orderTime = data.getExtras().getLong("REDPACKETS_ORDER_TIMESTAMP");

            Intent returnData = new Intent();
            returnData.putExtra("REDPACKETS_ORDER_NO", order_no);
            returnData.putExtra("REDPACKETS_RETURN_CODE", returnCode);
            returnData.putExtra("REDPACKETS_ORDER_NAME", orderName);
            returnData.putExtra("REDPACKETS_ORDER_DESCRIPTION", orderDes);
            returnData.putExtra("REDPACKETS_ORDER_SENDER_USER_ID", send_userNo);
            returnData.putExtra("REDPACKETS_ORDER_SENDUSER_NO", mSenderUserFacePicUrl);
            returnData.putExtra("REDPACKETS_ORDER_RECEIVED_USER_NO", mReceiveUserFacePicUrl);
            returnData.putExtra("REDPACKETS_ORDER_SURPLUS", remain);
            returnData.putExtra("REDPACKETS_ORDER_TIMESTAMP", orderTime);

            // The result is set before finish so that the caller receives it.
            this.setResult(RESULT_OK, returnData);

            HashMap<String, Object> run = new HashMap<>();
            run.put("userId", AccountNoConfig.ACCOUNT_NO);
            run.put("options", "exist");
            run.put("returnMsg", "orderNo=" + order_no + "  senderUserId=" + send_userNo + " sendUserNo=" + mSenderUserFacePicUrl + " receivedUserNo=" + mReceiveUserFacePicUrl);
            // Exit business log under the name "HBexistSDK".
            CloudLogUtils.saveBussinessData("HBexistSDK", run);

            LogUtils.e("返回值", "orderNo=" + order_no + "  senderUserId=" + send_userNo + " sendUserNo=" + mSenderUserFacePicUrl + " receivedUserNo=" + mReceiveUserFacePicUrl);
            LogUtils.e("返回", "finish！！！！！！！！！！！！！！！！！！！！！！");
            finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // 授权被取消时按 -1002 返回结果并结束页面
            int cancelCode = data.getExtras().getInt("REDPACKETS_ORDER_AUTHROIZE_CANCEL", 0);
            // Only an incoming value of -1003 takes this branch; the default 0 falls through to
            // the url dispatch. This path returns before super.onActivityResult.
            if (-1003 == cancelCode) {
                Intent returnData = new Intent();
                returnData.putExtra("REDPACKETS_RETURN_CODE", -1002);
                this.setResult(RESULT_OK, returnData);
                finish();
                return;
            }
            String url = data.getExtras().getString("url");
            // The url is matched by suffix against the three success URLs, and the first match
            // wins. If none match, nothing is started and the activity stays open.
            if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_SENND)) {
                gotoPublishRedPackets();
            } else if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_GET)) {
                gotoOpenRedPackets();
            } else if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_MY)) {
                gotoMyRedPackets(userImage, channelType);

            }
        } else {
            // Any other request code, a non-OK result or null data finishes the activity without
            // setting a result here.
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
