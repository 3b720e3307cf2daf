/*
 * Runs the screen where a user grabs a group red packet and shows the outcome. onCreate reads the
 * packet and user data from the intent extras. If a packet number is present, it sends a grab
 * request through RedPacketsOpenNetDataHelper. grabCallbackListener then picks the next step from
 * the response code: one of four result fragments, the packet detail screen, the logon screen, or
 * the authorization flow. In that flow, authRoize posts signKey; its result can trigger logout,
 * which opens an H5 page, and onActivityResult may then call authRoize again. Each fragment gets a
 * back-reference to this activity, and back press returns returnCode to the caller.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.fragment.RedPacketsBaseFragment;
import com.mivaro.mobile.epa.redpacket.fragment.RedPacketsErrorFragment;
import com.mivaro.mobile.epa.redpacket.fragment.RedPacketsOpenFragment;
import com.mivaro.mobile.epa.redpacket.fragment.RedPacketsOutOfDateFragment;
import com.mivaro.mobile.epa.redpacket.fragment.RedPacketsTooLateFragment;
import com.mivaro.mobile.epa.redpacket.model.GrabRedPacketsBean;
import com.mivaro.mobile.epa.redpacket.net.RedPacketsBeanRequest;
import com.mivaro.mobile.epa.redpacket.net.RedPacketsOpenNetDataHelper;
import com.mivaro.mobile.epa.redpacket.net.RedpacketsHttpUrlConnection;
import com.mivaro.mobile.epa.redpacket.result.RedPacketsResultCode;
import com.mivaro.mobile.epa.redpacket.utils.CloudLogUtils;
import com.mivaro.mobile.epa.redpacket.utils.DialogUtil;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Function :圈子红包抢红包的页面
 */
public class OpenMyRedPacketsActivity extends BaseActivity {

    /**
     * 红包号码
     */
    public String taskOrderNo;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 群id
     */
    public String groupId;
    /**
     * 用户头像地址
     */
    public String userImage;
    /**
     * 用户昵称
     */
    public String userName;
    /**
     * 容器View
     */
    public View containerView;

    public View layout_frament;

    /**
     * 当前显示的fragment
     */
    public RedPacketsBaseFragment currentFragment;

    /**
     * 抢红包网络请求
     */
    public RedPacketsOpenNetDataHelper netDataHelper;
    /**
     * 签名key 用于待授权红包二次跳转
     */
    public String signKey;
    /**
     * 返回码 默认是 -1001
     */
    public int returnCode = RedPacketsResultCode.RESULT_OPEN_CANCEL;

    /**
     * 渠道类型
     */
    public int channelType;

    /**
     * Request code for the H5 page opened by logout. onActivityResult handles only results that
     * carry this code, RESULT_OK and data; any other result finishes the activity.
     */
    private static final int REQUEST_CODE_H5 = 2;

    /**
     * Receives the grab response. grabRedPackets registers it with the helper on every call, so
     * grabs started again from authRoize also come back here.
     */
    public NetDataListener<EPABean> grabCallbackListener = new NetDataListener<EPABean>() {

        @Override
        public void onUpdate(EPABean bean) {
            // Drops a late response once the activity is destroyed, because every branch below
            // touches views or the dialog, or starts or finishes activities.
            if (ActivityLifeCycleUtil.isActivityDestory(that)) {
                return;
            }
            // The business log is written before any branch, so failed responses are logged too; a
            // response without JSON is recorded as "result null".
            HashMap<String, Object> map = new HashMap<>();
            map.put("result",
                    (bean != null && bean.getJSONObjectData() != null) ? bean
                            .getJSONObjectData().toString() : "result null");
            map.put("userName", userName);
            map.put("taskOrderNo", taskOrderNo);
            CloudLogUtils.saveBussinessData("OpenMyRedPacketsActivity", map);
            if (bean != null && bean.getJSONObjectData() != null) {
                GrabRedPacketsBean grabRedPacketsBean = new GrabRedPacketsBean();
                LogUtils.e("grabRedPacketsCallbackListener---->", bean
						.getJSONObjectData().toString());
                // A parse failure is only logged. The bean keeps whatever fields were set, and an
                // empty taskOrderNo then leads to the error fragment in each branch that checks
                // it.
                try {
                    grabRedPacketsBean.analyzerJson(bean.getJSONObjectData());
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
                LogUtils.e("grabRedPacketsBean---->", grabRedPacketsBean.toString());
                // The codes are compared with "literal".equals, so a null response code matches
                // none of them and ends in the final error fragment.
                if ("5015".equals(bean.getResponseCode())) {
					EPAModule.getIntance(that).getAccount_interface()
							.gotoNeedLogon(that);
                } else {
                    if ("0000".equals(bean
                            .getResponseCode())) {
                        // Like the other result branches, this one needs a non-empty parsed
                        // taskOrderNo; otherwise the generic error fragment is shown.
                        if (!TextUtils.isEmpty(grabRedPacketsBean.taskOrderNo)) {
                            // The parsed packet data is combined with this activity's own groupId,
                            // which comes from the extras and not from the response.
                            goOpenFragment(grabRedPacketsBean.taskOrderNo,
                                    grabRedPacketsBean.remark, groupId,
                                    grabRedPacketsBean.userImage,
                                    grabRedPacketsBean.userName,
									grabRedPacketsBean.isOwnerMark);
                        } else {
                            goErrorFragment();
                        }
                    } else if ("22002".equals(bean
                            .getResponseCode())) {
                        if (!TextUtils.isEmpty(grabRedPacketsBean.taskOrderNo)) {
                            // For "22002", this branch opens the detail screen with the signKey
                            // and taskOrderNo from the launching extras, not the parsed ones. It
                            // returns RESULT_HAS_OPENED instead of returnCode and closes this
                            // screen.
                            DialogUtil.dismissDialog(that);
                            Intent intent = new Intent(that, GroupRedPacketsDetailActivity.class);
                            intent.putExtra("signKey", signKey);
                            intent.putExtra("taskOrderNo", taskOrderNo);
                            startActivity(intent);
                            Intent intent_temp = new Intent();
                            intent_temp.putExtra(
                                    "REDPACKETS_RETURN_CODE",
                                    RedPacketsResultCode.RESULT_HAS_OPENED);
                            setResult(Activity.RESULT_OK, intent_temp);
                            finish();
                        } else {
                            goErrorFragment();
                        }
                    } else if ("22003"
                            .equals(bean.getResponseCode())) {
                        if (!TextUtils.isEmpty(grabRedPacketsBean.taskOrderNo)) {
                            goOutOfDateFragment(grabRedPacketsBean.taskOrderNo,
                                    grabRedPacketsBean.remark,
                                    grabRedPacketsBean.userImage,
                                    grabRedPacketsBean.userName);
                        } else {
                            goErrorFragment();
                        }
                    } else if ("22001"
                            .equals(bean.getResponseCode())) {
                        if (!TextUtils.isEmpty(grabRedPacketsBean.taskOrderNo)) {
                            goTooLateFragment(grabRedPacketsBean.taskOrderNo,
                                    grabRedPacketsBean.remark,
                                    grabRedPacketsBean.userImage,
                                    grabRedPacketsBean.userName);
                        } else {
                            goErrorFragment();
                        }
                    }
                    //未登录易付宝账户，代理授权对易付宝账户授权
                    else if ("10000".equals(bean.getResponseCode())) {
                        // "10000" starts the authorization flow with the signKey taken from the
                        // extras.
                        authRoize(signKey);
                    } else {
                        goErrorFragment();
                    }
                }
            } else {
                // A null bean or missing JSON shows the error fragment with the network error text
                // instead of the null default.
                goErrorFragment(ResUtil.getString(that, R.string.group_redpackets_network_error));
            }
        }
    };

    /**
     * 进入中转页面
     *
     * @param signKey 待授权签名
     */
    public void authRoize(String signKey) {
        // signKey is the only argument to the connection. The callback compares the result string
        // against several markers.
        new RedpacketsHttpUrlConnection(RedPacketsNetConfig.AUTHROIZE_URL,
                new RedpacketsHttpUrlConnection.LoginCallback() {
                    @Override
                    public void callback(String result) {
                        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(result)) {
                            LogUtils.e("result", result);
                            // The passport check is separate from the chain below, so one result
                            // can both start logout and match a later branch. logout opens this
                            // same result string as a URL.
                            if (RedpacketsHttpUrlConnection.isMatchPassPort(result)) {
                                DialogUtil.dismissDialog(that);
                                ToastUtil.showMessage(that, "要绑定易付宝账户才能参与哦，请先登录易付宝账户");
                                OpenMyRedPacketsActivity.this.logout(result);
                            }
                            // A result ending with SUCCESS_URL_GET sends the grab again using this
                            // activity's fields, and the answer returns to grabCallbackListener.
                            if (result.endsWith(RedPacketsNetConfig.SUCCESS_URL_GET)) {
                                //二次跳转
                                OpenMyRedPacketsActivity.this.grabRedPackets(taskOrderNo, userName, userImage);
                            } else if ("SUCCESS_MESSAGE".equals(result)) {
                                // 授权成功,返回上一页
                                DialogUtil.dismissDialog(that);
                                // Both success and failure messages go through onBackPressed,
                                // which returns returnCode and finishes.
                                onBackPressed();
                            } else if ("FALIURE_MESSAGE".equals(result)) {
                                // 授权失败,返回上一页
                                DialogUtil.dismissDialog(that);
                                onBackPressed();
                            } else if ("TOAST_A364".equals(result)) {
                                // 打开授权失败提示页
                                Intent intent = new Intent(that, H5BaseActivity.class);
                                intent.putExtra("url", RedPacketsNetConfig.AUTH_FALIURE_ERROR);
                                startActivity(intent);
                            }
                        }
                    }
                }
        ).execute(new String[]{signKey});
    }

    /**
     * 抢红包请求
     *
     * @param taskOrderNo 红包编号
     */
    public final void grabRedPackets(String taskOrderNo, String userName,
                                String userImage) {
        // The helper is created once and reused for retries. Its context is set only when it is
        // created.
        if (netDataHelper == null) {
            netDataHelper = new RedPacketsOpenNetDataHelper();
            netDataHelper.context = that;
        }
        netDataHelper.setGrabCallbackListener(grabCallbackListener);
        // userId always comes from the field filled in onCreate and is not a parameter.
        netDataHelper.grabRedPacketsWithOutAuthroizeNEW(taskOrderNo, userId, userName, userImage);
    }

    /**
     * 登出后打开H5页面
     */
    public final void logout(final String result) {
        // The URL is LOGON_OUT_URL followed by "logout?" and the encoded query. For a prefix "X",
        // this gives "Xlogout?jsonViewType=true".
        List<NameValuePair> qparms = new ArrayList<NameValuePair>();
        qparms.add(new BasicNameValuePair("jsonViewType", String.valueOf(true)));
        StringBuffer sb = new StringBuffer();
        sb.append(RedPacketsNetConfig.LOGON_OUT_URL + "logout?");
        String url = sb.toString() + URLEncodedUtils.format(qparms, "UTF-8");
        LogUtils.e("logout url", url);

        // The success and error listeners do the same thing, so the H5 page for result opens
        // whether or not logout succeeds.
        Response.Listener<EPABean> responseListener = new Response.Listener<EPABean>() {
            @Override
            public void onResponse(EPABean bean) {
                LogUtils.e("登出", "成功");
                Intent intent = new Intent(that, H5BaseActivity.class);
                intent.putExtra("url", result);
                startActivityForResult(intent, REQUEST_CODE_H5);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("登出", "失败");
                Intent intent = new Intent(that, H5BaseActivity.class);
                intent.putExtra("url", result);
                startActivityForResult(intent, REQUEST_CODE_H5);
            }
        };
        // The POST is queued through the shared Volley controller without cache.
        RedPacketsBeanRequest request = new RedPacketsBeanRequest(Request.Method.POST, url, null, responseListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * No right button is set up on this screen.
     */
    @Override
    public void setRightBtn(Button view) {

    }

    /**
     * No title text is set on this screen.
     */
    @Override
    public void setTitleLab(TextView view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpackets_activity_null);
        containerView = findViewById(R.id.container);
        layout_frament = findViewById(R.id.layout_frament);
        // The launching intent must carry extras, since getExtras() is used directly. channelType
        // defaults to 0 when it is missing.
        taskOrderNo = getIntent().getExtras().getString("taskOrderNo");
        channelType = getIntent().getExtras().getInt("channelType", 0);
        userName = getIntent().getExtras().getString("userName");
        userId = getIntent().getExtras().getString("userId");
        groupId = getIntent().getExtras().getString("groupId");
        userImage = getIntent().getExtras().getString("userImage");
        signKey = getIntent().getExtras().getString("signKey");
        // Without a packet number, no request is sent and the error fragment is shown at once.
        if (!TextUtils.isEmpty(taskOrderNo)) {
            grabRedPackets(taskOrderNo, userName, userImage);
        } else {
            containerView.setBackgroundResource(R.color.redpackets_alpha_80);
            goErrorFragment();
        }
    }

    /**
     * Returns without calling super, so neither the activity nor its fragments write anything into
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        return;
    }

    @Override
    public void onBackPressed() {
        // The auth callback also calls this method. It closes the loading dialog and returns the
        // current returnCode with RESULT_OK.
        DialogUtil.dismissDialog(that);
        Intent intent = new Intent();
        LogUtils.e("put", "OpenRedPacketsHomeActivty@@@@@@！" + returnCode);
        intent.putExtra("REDPACKETS_RETURN_CODE", returnCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 收到红包的fgt
     */

    public void goOpenFragment(String taskOrderNo, String titleStr,
                               String groupId, String userImageUrl, String userNameStr, int isOwnerMark) {
        // Each go*Fragment method follows the same order: destroyed check, business log, dim
        // background, close the loading dialog, fill a new fragment, then hand it to initFragment.
        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("options", "goOpenFragment");
        map.put("taskOrderNo", taskOrderNo);
        CloudLogUtils.saveBussinessData("OpenMyRedPacketsActivity", map);
        containerView.setBackgroundResource(R.color.redpackets_alpha_80);
        DialogUtil.dismissDialog(that);
        // The shared fields are set through the base type; the cast lines below then set the
        // fields that belong to the subclass.
        currentFragment = new RedPacketsOpenFragment();
        currentFragment.taskOrderNo = taskOrderNo;
        currentFragment.titleStr = titleStr;
        currentFragment.userId = userId;
        currentFragment.userImageUrl = userImageUrl;
        currentFragment.userNameStr = userNameStr;
        currentFragment.groupId = groupId;
        currentFragment.isOwnerMark = isOwnerMark;
        // The back-reference lets the fragment call back into this activity.
        currentFragment.openMyRedPacketsActivity = this;
        ((RedPacketsOpenFragment) (currentFragment)).taskOrderNo = taskOrderNo;
        ((RedPacketsOpenFragment) (currentFragment)).channelType = channelType;
        initFragment(currentFragment);
    }

    /**
     * 超出时间的fgt
     */

    public void goOutOfDateFragment(String taskOrderNo, String titleStr,
                                    String userImageUrl, String userNameStr) {
        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("options", "goOutOfDateFragment");
        map.put("taskOrderNo", taskOrderNo);
        // Unlike goOpenFragment, this log records AccountNoConfig.ACCOUNT_NO as userId.
        map.put("userId", AccountNoConfig.ACCOUNT_NO);
        CloudLogUtils.saveBussinessData("OpenMyRedPacketsActivity", map);
        containerView.setBackgroundResource(R.color.redpackets_alpha_80);
        DialogUtil.dismissDialog(that);
        currentFragment = new RedPacketsOutOfDateFragment();
        currentFragment.taskOrderNo = taskOrderNo;
        currentFragment.titleStr = titleStr;
        currentFragment.userImageUrl = userImageUrl;
        currentFragment.userNameStr = userNameStr;
        currentFragment.openMyRedPacketsActivity = this;
        ((RedPacketsOutOfDateFragment) (currentFragment)).taskOrderNo = taskOrderNo;
        initFragment(currentFragment);
    }

    /**
     * 来晚了的fgt
     */

    public void goTooLateFragment(String taskOrderNo, String titleStr,
                                  String userImageUrl, String userNameStr) {
        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("options", "goTooLateFragment");
        map.put("taskOrderNo", taskOrderNo);
        map.put("userId", AccountNoConfig.ACCOUNT_NO);
        CloudLogUtils.saveBussinessData("OpenMyRedPacketsActivity", map);
        containerView.setBackgroundResource(R.color.redpackets_alpha_80);
        DialogUtil.dismissDialog(that);
        currentFragment = new RedPacketsTooLateFragment();
        currentFragment.taskOrderNo = taskOrderNo;
        currentFragment.titleStr = titleStr;
        currentFragment.userImageUrl = userImageUrl;
        currentFragment.userNameStr = userNameStr;
        currentFragment.openMyRedPacketsActivity = this;
        ((RedPacketsTooLateFragment) (currentFragment)).taskOrderNo = taskOrderNo;
        initFragment(currentFragment);
    }

    /**
     * 其他错误的fgt
     */

    public void goErrorFragment() {
        // Passes a null message to the fragment's errorMsg.
        goErrorFragment(null);
    }


    public void goErrorFragment(String msg) {
        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("options", "goErrorFragment");
        map.put("taskOrderNo", taskOrderNo);
        map.put("userId", AccountNoConfig.ACCOUNT_NO);
        CloudLogUtils.saveBussinessData("OpenMyRedPacketsActivity", map);
        containerView.setBackgroundResource(R.color.redpackets_alpha_80);
        DialogUtil.dismissDialog(that);
        // Only errorMsg, the back-reference and taskOrderNo are set on this fragment; the user and
        // title fields are left unset.
        currentFragment = new RedPacketsErrorFragment();
        ((RedPacketsErrorFragment) (currentFragment)).errorMsg = msg;
        currentFragment.openMyRedPacketsActivity = this;
        currentFragment.taskOrderNo = taskOrderNo;
        initFragment(currentFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The log line reads REDPACKETS_RETURN_CODE with a default of 0 when data is present.
        LogUtils.e("GroupHomeActivity", "onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode + (data == null ? "data is null" : data.getIntExtra("REDPACKETS_RETURN_CODE", 0)));
        // After destruction, the handling below is skipped, but super is still called.
        if (!ActivityLifeCycleUtil.isActivityDestory(that)) {
            if (requestCode == REQUEST_CODE_H5 && resultCode == RESULT_OK && null != data) {
                // The cancel flag -1003 from the H5 page is returned to the caller as code -1002,
                // and this screen finishes.
                if (data.getExtras().getInt("REDPACKETS_ORDER_AUTHROIZE_CANCEL", 0) == -1003) {
                    Intent intent = new Intent();
                    intent.putExtra("REDPACKETS_RETURN_CODE", -1002);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                } else {
                    // When the URL returned by the page ends with SUCCESS_URL_GET, authorization
                    // runs again with the same signKey. Any other URL leaves the activity open.
                    String url = data.getExtras().getString("url");
                    if (url.endsWith(RedPacketsNetConfig.SUCCESS_URL_GET)) {
                        //二次跳转
                        authRoize(signKey);
                    }
                }
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the fragment, which itself holds a back-reference to this
        // activity.
        currentFragment = null;
        super.onDestroy();
    }
}
