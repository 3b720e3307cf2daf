/*
 * Drives the form for sending a single red packet. The money field is filtered and range-checked
 * as the user types, and the submit button accepts clicks only while the amount is valid. On
 * submit, publishRedPacket builds a SingleRedPackets request, and publishListener routes the
 * server's response code to renaming, card binding, a frozen-sending notice or payment. After the
 * payment SDK reports success, pollHandler and payResultListener share queryCount, payStatus and
 * returnCode to poll the result about once a second. The poll either finishes the host activity
 * with the order details or shows a failure dialog after the tenth query.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.GroupRedPacketsBaseActivity;
import com.mivaro.mobile.epa.redpacket.activity.PublishSingleRedPacketsActivity;
import com.mivaro.mobile.epa.redpacket.model.MyGroupRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.model.QueryRedPacketsResultBean;
import com.mivaro.mobile.epa.redpacket.model.SendRedPacketsBean;
import com.mivaro.mobile.epa.redpacket.net.GroupRedPacketsPublishNetDataHelper;
import com.mivaro.mobile.epa.redpacket.utils.SuningAppUtil;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;

import java.util.Map;

import org.json.JSONException;

/**
 * Description: 单个群红包发布
 */
public class SingleRedPacketsPublishFragment extends BaseFragment {

    public Button commitButton;
    public EditText moneyEdit;
    public EditText themeEdit;
    public PublishSingleRedPacketsActivity publishSingleRedPacketsActivity;

    /**
     * Starts at -1002. The payment-success path resets it to 0, and a confirmed payment sets it to
     * 1001, which is the value returned to the caller in REDPACKETS_RETURN_CODE.
     */
    public int returnCode = -1002;
    /**
     * Counts the result queries sent since payment succeeded. It reaches 11 once the poll gives
     * up, and payResultListener checks this to drop late responses.
     */
    public int queryCount;
    public Object payResultLock = new Object();
    /**
     * Holds the last hbStatus read from a result query; 1 means paid and stops both the poll loop
     * and further parsing.
     */
    public int payStatus;
    public SendRedPacketsBean sendBean;
    public GroupRedPacketsPublishNetDataHelper netHelper;
    public RelativeLayout moneyLayout;
    public String userImage;
    public String userName;
    public String groupId;
    public String senderUserId;
    public int channelType;
    /**
     * True while the amount is empty, unparseable or out of range. initData sets it to true so the
     * button stays unusable until a valid amount is typed.
     */
    public boolean moneyError;
    public int groupSize;

    /**
     * Supplies the task type sent with every publish request.
     */
    public MyGroupRedPacketsConfig.GroupRedPacketsTask mCurrentType = MyGroupRedPacketsConfig.GroupRedPacketsTask.SINGLETASK;

    @Override
    public int getLayoutId() {
        return R.layout.single_redpackets_fragment_publish;
    }

    @Override
    public void initListener() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInputValid()) {
                    initNetHelper();
                    // A parse failure inside publishRedPacket ends up in the catch below instead
                    // of crashing the click.
                    try {
                        publishRedPacket();
                    } catch (Exception e) {
                        // publishRedPacket shows a progress dialog that the user cannot dismiss
                        // before it parses anything, so it must be dismissed here or the screen
                        // stays blocked.
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        LogUtils.logException(e);
                    }
                }
            }
        });
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // Hides the soft keyboard when a touch on the page ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            FunctionUtil.hideSoftInputFromWindow(getActivity());
        }
    }


    /**
     * Registers the result callback before starting payment so the SDK's outcome reaches the
     * switch below; only a success starts result polling.
     */
    public void goSNPay(String orderinfo, final String orderid) {
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult result, Map<String, Object> params) {
                switch (result) {
                    case SUCCESS:
                        //支付成功，轮询支付结果
                        ProgressViewDialog.getInstance().showProgressDialog(getActivity(), R.string.group_payresult_checking);
                        // Keeps the user from closing the dialog while the result is being polled.
                        ProgressViewDialog.getInstance().setCannotDissmis();
                        // Resetting these three fields gives each payment a fresh poll: up to ten
                        // queries, with returnCode at 0 until a paid status arrives.
                        queryCount = 0;
                        payStatus = 0;
                        returnCode = 0;
                        pollHandler.sendEmptyMessage(0);
                        break;
                    case FAILURE:
                        ToastUtil.showMessage(getActivity(), R.string.payment_failure);
                        break;
                    case ABORT:
                        ToastUtil.showMessage(getActivity(), R.string.operation_has_been_cancelled);
                        break;
                    // A login-required result hands off to the account module's login flow instead
                    // of polling.
                    case NEEDLOGON:
                        EPAModule.getIntance(getActivity()).getAccount_interface().gotoNeedLogon(getActivity());
                        break;
                }
            }
        });
        // The order info from the publish response is the only value passed to the SDK.
        Bundle bundle = new Bundle();
        bundle.putString("orderInfo", orderinfo);
        SNPay.getInstance().pay(bundle, getActivity());
        com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils.e("SNpay    orderinfo=  ", orderinfo);
    }

    @Override
    public void initData() {
        // Guarding on netHelper means this setup, including setting moneyError to true and
        // building the popup, runs once per instance.
        if (netHelper == null) {
            netHelper = new GroupRedPacketsPublishNetDataHelper();
            netHelper.context = getActivity();
            moneyError = true;
            initmPopupWindowView();
        }

    }

    @Override
    public void initView(View rootView) {
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pop_tip);
        moneyEdit = (EditText) rootView.findViewById(R.id.edit_red_packets_money);
        themeEdit = (EditText) rootView.findViewById(R.id.edit_red_packets_theme);
        commitButton = (Button) rootView.findViewById(R.id.btn_commit);
        moneyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_money);
        // Listeners are attached here, after every view they touch has been found.
        initInputListeners();
    }

    /**
     * Anchor under which the range tip popup drops down.
     */
    public RelativeLayout tipLayout;

    public PopupWindow popupWindow;
    public TextView tipTextView;

    public void initmPopupWindowView() {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.group_redpackets_pop_tip, null, false);
        tipTextView = (TextView) customView.findViewById(R.id.tv_pop_window_tip);
        // The popup is not focusable, so showing it under the money field does not take input
        // focus away from the EditText.
        popupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
    }


    @Override
    public void onDestroyView() {
        // Clearing both handlers stops pending poll ticks, result messages and the delayed app
        // jump from running against a destroyed view.
        pollHandler.removeCallbacksAndMessages(null);
        jumpHandler.removeCallbacksAndMessages(null);
        // Dismisses the tip popup so it is not left showing after the view is gone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        CustomStatisticsProxy.onPause(this.getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        CustomStatisticsProxy.onResume(this.getActivity(), ResUtil.getString(getActivity(), R.string.groupredpackets_page_statistics_publish_person));
        super.onResume();
    }

    /**
     * 根据金额是否有误设置提交按钮状态，有误时不可点击
     */
    public final void setSubmitEnabled(boolean isInputValid) {
        // updateEditState passes moneyError here, so true marks a bad amount: the button gets the
        // disabled background and stops accepting clicks.
        if (isInputValid) {
            commitButton.setBackgroundResource(R.drawable.redpackets_btn_05);
            commitButton.setEnabled(false);
        } else {
            commitButton.setBackgroundResource(R.drawable.redpackets_btn_03);
            commitButton.setEnabled(true);
        }
    }

    /**
     * 输入内容校验
     */
    public final boolean isInputValid() {
        // The theme needs no check because publishRedPacket substitutes a default greeting when it
        // is empty.
        return !moneyError;
    }

    public final void updateEditState(EditText editText, boolean isError) {
        // Only the money field feeds the error flag; any other EditText passed here just changes
        // colour.
        if (editText == moneyEdit) {
            moneyError = isError;
        }
        if (isError) {
            editText.setTextColor(Color.RED);
        } else {
            editText.setTextColor(Color.BLACK);
        }
        // Recomputes the button state after every check so it follows the money field.
        setSubmitEnabled(moneyError);
    }

    /**
     * 发送单个红包
     * send singleRedPackets
     */
    public final void publishRedPacket() throws Exception {
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        ProgressViewDialog.getInstance().setCannotDissmis();

        CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(getActivity(), R.string.statistics_redpackets_person));

        String theme = "";
        // An empty theme falls back to a fixed greeting; otherwise the trimmed text is sent.
        if (themeEdit.length() == 0) {
            theme = "恭喜发财,大吉大利！";
        } else {
            theme = themeEdit.getEditableText().toString().trim();
        }

        String money = moneyEdit.getEditableText().toString().trim();
        // Converts yuan to fen. For "12.34", the float product is about 1234 or just under, the
        // added 0.5 lifts it to about 1234.5, and the int cast truncates it to 1234, so float
        // error just below a whole fen does not lose a fen.
        float tmpMoney = Float.parseFloat(money) * 100;
        tmpMoney += 0.5;

        SingleRedPackets singleRedPackets = new SingleRedPackets();
        singleRedPackets.theme = theme;
        // A single red packet always has a count of one.
        singleRedPackets.num = 1 + "";
        singleRedPackets.money = (int) tmpMoney + "";
        singleRedPackets.type = mCurrentType.getType();
        singleRedPackets.channelType = channelType;
        singleRedPackets.headImage = userImage;
        singleRedPackets.userName = userName;
        singleRedPackets.senderUserId = senderUserId;
        singleRedPackets.sendObject = groupId;
        // The response goes to publishListener, and a network failure goes to
        // publishErrorListener.
        netHelper.publishSingleRedPackets(singleRedPackets, publishListener, publishErrorListener);
    }

    /**
     * 发起请求前创建Helper实例
     */
    public final void initNetHelper() {
        // Creates the helper if initData has not done so, so publishRedPacket always has one to
        // call.
        if (netHelper == null) {
            netHelper = new GroupRedPacketsPublishNetDataHelper();
            netHelper.context = getActivity();
        }
    }

    /**
     * Posted two seconds after the frozen-sending toast so the toast is visible before the user is
     * taken off the page.
     */
    public Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Opens the companion app when it is installed, otherwise its download page.
                if (SuningAppUtil.hasSuningJinrongApp(getActivity())) {
                    SuningAppUtil.gotoSuningJinrong(getActivity());
                } else {
                    SuningAppUtil.gotoDownLoad(getActivity());
                }
            }
        }
    };

    /**
     * 发布单个红包请求监听
     */
    public Response.Listener<EPABean> publishListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean epaBean) {
            // Dismissed first so the dialog goes away whatever the response, including null or
            // empty data.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // Responses are dropped when they have no data, arrive after the fragment is gone, or
            // come when no host activity has been set.
            if (null != epaBean && null != epaBean.getJSONObjectData()
                    && !ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SingleRedPacketsPublishFragment.this)) {
                if (publishSingleRedPacketsActivity != null) {
                    // Each handled code returns straight away; only code 0000 goes on to payment.
                    if ("20000".equals(epaBean.getResponseCode())) {
                        //跳转群资料修改界面
                        GroupRedPacketsBaseActivity activity = publishSingleRedPacketsActivity;
                        if (activity != null) {
                            activity.gotoRename(channelType);
                        }
                        return;
                    } else if ("21021".equals(epaBean.getResponseCode())) {
                        // Code 21021 shows the frozen-sending toast, then jumpHandler leaves the
                        // page two seconds later.
                        Toast.makeText(getActivity(), ResUtil.getString(getActivity(), R.string.group_send_freeze_toast), Toast.LENGTH_SHORT).show();
                        jumpHandler.sendEmptyMessageDelayed(0, 2000);
                        return;
                    } else if ("10000".equals(epaBean.getResponseCode())) {
                        //未绑卡
                        GroupRedPacketsBaseActivity activity = publishSingleRedPacketsActivity;
                        if (activity != null) {
                            activity.gotoBind();
                        }
                        return;
                    } else if ("0000".equals(epaBean.getResponseCode())) {
                        // sendBean is kept because polling and the final result both read its
                        // taskOrderNo and remark.
                        sendBean = new SendRedPacketsBean();
                        LogUtils.e("requestHb---->", epaBean.getJSONObjectData().toString());
                        try {
                            sendBean.analyzerJson(epaBean.getJSONObjectData());
                            //接入SNPay并传入订单号
                            goSNPay(sendBean.subTaskPayInfo.orderInfo, sendBean.taskOrderNo);
                        } catch (JSONException e) {
                            // If the order data cannot be parsed, payment is never started and the
                            // user sees the payment-failure toast.
                            LogUtils.logException(e);
                            ToastUtil.showMessage(getActivity(), R.string.payment_failure);
                        }
                    } else {
                        //请求失败，弹出服务器返回message
                        if (!TextUtils.isEmpty(epaBean.getResponseMsg())) {
                            // Any other code shows the server's message, or nothing when that
                            // message is empty.
                            ToastUtil.showMessage(getActivity(), epaBean.getResponseMsg());
                        }
                    }
                }
            }
        }
    };

    /**
     * 发布红包请求失败监听
     */
    public Response.ErrorListener publishErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network failure only unblocks the screen; no message is shown.
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }
    };

    /**
     * 轮询支付结果监听
     */
    public Response.Listener<EPABean> payResultListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean epaBean) {
            // Responses with no data, or arriving after the page is gone, are ignored so nothing
            // touches a destroyed activity.
            if (null == epaBean || null == epaBean.getJSONObjectData()
                    || ActivityLifeCycleUtil.isFragmentDestory(getActivity(), SingleRedPacketsPublishFragment.this)) {
                return;
            }

            // Once one response has reported payment, later responses still in flight are not
            // parsed.
            if (payStatus == 1) {
                return;
            }

            // Responses that arrive after the timeout has started are ignored, so nothing can
            // report success after it.
            if (queryCount <= 10) {
                QueryRedPacketsResultBean resultBean = new QueryRedPacketsResultBean();
                try {
                    resultBean.analyzerJson(epaBean.getJSONObjectData());
                    synchronized (payResultLock) {
                        payStatus = resultBean.hbStatus;
                        LogUtils.e("getPayResult     ", payStatus + "");
                        if (payStatus == 1) {
                            // The returnCode check makes the paid transition happen once: it
                            // cancels the pending poll tick and timeout and posts the success
                            // message a single time.
                            if (returnCode != 1001) {
                                returnCode = 1001;
                                pollHandler.removeMessages(2);
                                pollHandler.removeMessages(0);
                                pollHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves payStatus unchanged, so the poll keeps going.
                    e.printStackTrace();
                }
            }
        }
    };

    public Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A tick queued before payment was confirmed stops here.
                    if (payStatus == 1) {
                        return;
                    }
                    // queryCount starts at 0, so ticks one to ten each send a query and schedule
                    // the next one second later. On the eleventh tick queryCount is 10, so it
                    // becomes 11 and the timeout message is posted instead.
                    if (queryCount < 10) {
                        netHelper.getPayResult(sendBean.taskOrderNo, payResultListener, emptyErrorListener);
                        queryCount++;
                        pollHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        pollHandler.removeMessages(0);
                        queryCount++;
                        pollHandler.sendEmptyMessage(2);
                    }
                    LogUtils.e("requestIndex    ", String.valueOf(queryCount));
                    break;
                case 1:
                    // Hands the return code, order number and remark back to the caller as
                    // RESULT_OK and closes the publishing page.
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    if (publishSingleRedPacketsActivity != null
                            && !ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        Intent intent = new Intent();
                        intent.putExtra("REDPACKETS_RETURN_CODE", returnCode);
                        intent.putExtra("REDPACKETS_ORDER_NO", sendBean.taskOrderNo);
                        intent.putExtra("REDPACKETS_ORDER_NAME", sendBean.remark);
                        publishSingleRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
                        publishSingleRedPacketsActivity.finish();
                    }
                    break;
                case 2:
                    // On timeout, the progress dialog is replaced by a confirmation dialog whose
                    // text and button come from string resources.
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        String textString = ResUtil.getString(getActivity(), R.string.group_payresult_filed);
                        String btnString = ResUtil.getString(getActivity(), R.string.group_payresult_filed_btn);
                        ConfirmInfoDialog.setParams(btnString, textString);
                        ConfirmInfoDialog.show(getFragmentManager());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 不统计错误监听
     */
    public Response.ErrorListener emptyErrorListener = new Response.ErrorListener() {
        // Poll query failures are ignored; the next tick simply sends another query, and the
        // timeout still applies.
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * 编辑框输入监听
     */
    public final void initInputListeners() {
        // 金额输入过滤
        moneyEdit.setFilters(new InputFilter[]{decimalFilter});
        // The watcher corrects the text in afterTextChanged, then range-checks it, driving
        // moneyError through updateEditState.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            boolean removeLeadingZero;
            boolean deleteLastChar;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flags a two-character integer with a leading zero, such as "05", so
                // afterTextChanged can replace it with "5".
                if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.toString().length() == 2
                        && (!s.toString().contains("."))) {
                    removeLeadingZero = true;
                } else {
                    removeLeadingZero = false;
                }

                if (s.toString().contains(".")) {
                    // Flags three or more digits after the last point: for "1.234", length 5 minus
                    // index 1 is 4, so the last digit is dropped to give "1.23".
                    if (((s.length()) - s.toString().lastIndexOf(".")) >= 4) {
                        deleteLastChar = true;
                    } else {
                        deleteLastChar = false;
                    }
                    LogUtils.e("小数点", "deleteLastChar===" + deleteLastChar);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText here fires this watcher again with the corrected text.
                if (removeLeadingZero) {
                    moneyEdit.setText(s.toString().substring(1, 2));
                    moneyEdit.setSelection(moneyEdit.getText().length());
                }
                if (deleteLastChar) {
                    moneyEdit.setText(s.toString().substring(0, s.toString().length() - 1));
                    moneyEdit.setSelection(moneyEdit.getText().length());
                }
                if (s.length() > 0) {
                    try {
                        float shuru = Float.parseFloat(s.toString());
                        // The config limits are in fen and the input is in yuan, so each limit is
                        // divided by 100: a maxSingleMoney of 20000 allows up to 200, and 200.01
                        // is flagged.
                        if (shuru > MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxSingleMoney / 100f) {
                            updateEditState(moneyEdit, true);
                            if (popupWindow == null) {
                                initmPopupWindowView();
                            }
                            // A server-supplied description, when present, replaces the default
                            // over-limit tip.
                            if (!TextUtils.isEmpty(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxMoneyDesc)) {
                                tipTextView.setText(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxMoneyDesc);
                            } else {
                                tipTextView.setText(getResources().getString(R.string.group_redpackets_popwindow_err_maxhb_value));
                            }
                            popupWindow.showAsDropDown(tipLayout, 0, 0);
                        } else if (shuru < MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().minMoney / 100f) {
                            // An amount below the minimum gets the fixed minimum-amount tip.
                            updateEditState(moneyEdit, true);
                            if (popupWindow == null) {
                                initmPopupWindowView();
                            }
                            tipTextView.setText(getResources().getString(R.string.group_redpackets_popwindow_err_minhb_value));
                            popupWindow.showAsDropDown(tipLayout, 0, 0);
                        } else {
                            // For an amount in range, the tip is hidden and the error cleared,
                            // which re-enables the button.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            updateEditState(moneyEdit, false);
                        }
                    } catch (NumberFormatException e) {
                        // Text that is not a number, such as a lone ".", counts as an error but
                        // shows no tip.
                        updateEditState(moneyEdit, true);
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the field hides any tip and disables the button again.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    updateEditState(moneyEdit, true);
                }
            }
        });
    }

    public InputFilter decimalFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // An empty source means characters are being removed, and returning null accepts the
            // change as typed.
            if ("".equals(source.toString())) {
                return null;
            }

            String[] strings = dest.toString().split("//.");
            if (strings.length > 1) {
                int decimalLength = strings[1].length();

                decimalLength = (decimalLength + 1) - 2;

                if (decimalLength > 0) {
                    return source.subSequence(start, end - decimalLength);
                }
            }

            return null;
        }
    };

    /**
     * Request body for one publish call. publishRedPacket fills every field, with money as a whole
     * number of fen in string form.
     */
    public class SingleRedPackets {
        /**
         * 祝福语
         */
        public String theme;
        /**
         * 红包个数
         */
        public String num;

        /**
         * 红包总金额，单位分
         */
        public String money;

        /**
         * 任务类型
         */
        public String type;

        /**
         * 请求类型
         */
        public int channelType;

        /**
         * 用户头像
         */
        public String headImage;

        /**
         * 用户昵称
         */
        public String userName;

        /**
         * 群ID
         */
        public String sendObject;

        /**
         * 用户id
         */
        public String senderUserId;
    }
}
