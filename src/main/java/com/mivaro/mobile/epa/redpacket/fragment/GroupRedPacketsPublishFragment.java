/*
 * Screen where the user enters a packet count, a total amount and a greeting, picks a random or
 * fixed split, and publishes a group red packet. Text watchers keep packetCount and totalMoney in
 * step with the fields and check each packet's share against the shared config limits. When a
 * value is out of range they colour the field red, show a tip popup and disable the commit button
 * while either invalid flag is set. The commit button sends the publish request through the net
 * helper, and the publish listener branches on the response code; on success it parses the order
 * and passes its order info to the payment SDK, whose success callback returns the order to the
 * calling activity. A poll handler and its listener share payStatus, pollCount and returnCode to
 * query the pay result up to ten times, ending with a result intent or a failure dialog.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.mivaro.mobile.epa.redpacket.activity.PublishGroupRedPacketsActivity;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.model.MyGroupRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.model.QueryRedPacketsResultBean;
import com.mivaro.mobile.epa.redpacket.model.SendRedPacketsBean;
import com.mivaro.mobile.epa.redpacket.net.GroupRedPacketsPublishNetDataHelper;
import com.mivaro.mobile.epa.redpacket.utils.CloudLogUtils;
import com.mivaro.mobile.epa.redpacket.utils.SuningAppUtil;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Description：群红包发红包界面
 */
public class GroupRedPacketsPublishFragment extends BaseFragment {

    /**
     * Host activity used to finish with a result or to open the rename and bind steps; each use in
     * this file checks it for null first.
     */
    public PublishGroupRedPacketsActivity publishGroupRedPacketsActivity;
    public TextView redPacketsNumLabel;
    public EditText redPacketsNumEdit;
    public TextView numUnitLabel;
	public TextView moneyTipLabel;
	public EditText redPacketsMoneyEdit;
	public TextView moneyUnitLabel;
	public TextView hintText;
	public TextView typeIconView;
	public TextView typeTextView;
    public EditText themeEdit;
    public Button commitButton;
    public RelativeLayout topBgLayout;
    public RelativeLayout numLayout;
	public RelativeLayout moneyLayout;
    public RelativeLayout tipLayout;
    public RelativeLayout popTipLayout;
    public TextView popTipText;
    public PopupWindow popupWindow;
    /**
     * Total amount as typed, or -1 while the money field is empty; the count watcher only rechecks
     * the per-packet amount when this is above zero.
     */
    public float totalMoney = -1;
    /**
     * Despite the name, true means the count field is flagged invalid: applyEditTextState and
     * resetTextColors store their invalid argument here, and commit stays disabled while this or
     * moneyValid is true.
     */
    public boolean numValid;
	/**
	 * Same inverted sense as numValid, for the money field.
	 */
	public boolean moneyValid;
	public String userName;
	public String senderUserId;
    public String userImage;
    public int channelType;
    public String groupId;
    /**
     * Largest allowed packet count, the smaller of groupSize and the config's maxPerson, set in
     * initData.
     */
    public int maxCount;
    /**
     * Divisor for per-packet checks; it falls back to 1 whenever the count field is empty, zero or
     * out of range, so it stays at least 1 and the divisions never divide by zero.
     */
    public int packetCount;
    /**
     * Number of pay-result queries already sent; the poll handler stops at 10.
     */
    public int pollCount;
    /**
     * Set to 0 in the payment success path and to 1001 when a poll reports status 1; it is sent
     * back in the result intent.
     */
    public int returnCode = -1002;
    /**
     * Guards the joint update of payStatus and returnCode in payResultListener.
     */
    public Object lock = new Object();
    /**
     * Last hbStatus read from a poll response; 1 stops further polling.
     */
    public int payStatus;
    public int groupSize;

    public GroupRedPacketsPublishNetDataHelper netDataHelper;

	/**
	 * Split mode sent as the request type; starts as random and toggles when the type text is
	 * clicked.
	 */
	public MyGroupRedPacketsConfig.GroupRedPacketsTask mCurrentType = MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupRandomTASK;

    /**
     * Filled from the publish response; its order number feeds the polls and, with its remark, the
     * result intent, so it must be set before any poll or payment result is handled.
     */
    public SendRedPacketsBean sendResultBean;

    @Override
    public int getLayoutId() {
        return R.layout.group_redpackets_fragment_redpackets_publish;
    }

    @Override
    public void initView(View root) {
        popTipLayout = (RelativeLayout) root.findViewById(R.id.rl_pop_tip);
        redPacketsNumLabel = (TextView) root.findViewById(R.id.red_packets_num);
        redPacketsNumEdit = (EditText) root.findViewById(R.id.edit_red_packets_num);
        numUnitLabel = (TextView)root.findViewById(R.id.text_ge);
		moneyTipLabel = (TextView)root.findViewById(R.id.text_money_tip);
		redPacketsMoneyEdit = (EditText) root.findViewById(R.id.edit_red_packets_money);
		moneyUnitLabel = (TextView)root.findViewById(R.id.text_yuan);
		hintText = (TextView)root.findViewById(R.id.text_hint);
		typeIconView = (TextView)root.findViewById(R.id.text_icon_type);
		typeTextView = (TextView)root.findViewById(R.id.text_type);
        themeEdit = (EditText) root.findViewById(R.id.edit_red_packets_theme);
        commitButton = (Button) root.findViewById(R.id.btn_commit);
        topBgLayout = (RelativeLayout) root.findViewById(R.id.rl_group_red_packets_bg_top);
        numLayout = (RelativeLayout) root.findViewById(R.id.rl_red_packets_num);
		moneyLayout = (RelativeLayout)root.findViewById(R.id.rl_money);
        tipLayout = (RelativeLayout) root.findViewById(R.id.rl_group_red_packets_tip);

        // Touching the form container moves focus onto it, so no edit keeps focus and their focus
        // listeners restore the hidden sections, then the keyboard is hidden for all three edits.
        // Returning false leaves the event for other handlers.
        View view = root.findViewById(R.id.ll_group_red_packets_publish);
        view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(redPacketsNumEdit.getWindowToken(),0);
				imm.hideSoftInputFromWindow(redPacketsMoneyEdit.getWindowToken(),0);
				imm.hideSoftInputFromWindow(themeEdit.getWindowToken(),0);
				return false;
			}
		});
        // Watchers are bound only after every view is looked up, because they touch the labels,
        // layouts and popup anchor.
        bindInputListeners();
    }

    @Override
    public void initListener() {

        // Flips between random and fixed and refreshes hint, label and icon; the entered count and
        // amount are not rechecked.
        typeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCurrentType == MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupRandomTASK){
					mCurrentType = MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupFixTASK;
					updateTypeViews();
				}else if(mCurrentType == MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupFixTASK){
					mCurrentType = MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupRandomTASK;
					updateTypeViews();
				}
			}
		});

        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Creates the helper here as well, in case initData has not made it yet.
                ensureNetDataHelper();
                // Parsing empty or malformed count or amount text throws inside
                // sendPublishRequest; the catch closes the progress dialog it already opened so
                // the screen is not left blocked.
                try {
					sendPublishRequest();
				} catch (Exception e) {
					ProgressViewDialog.getInstance().dismissProgressDialog();
					LogUtils.logException(e);
				}
            }
        });
    }

    @Override
    public void handleTouchEvent(MotionEvent ev) {
        // 点击空白处隐藏输入法输入框
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            FunctionUtil.hideSoftInputFromWindow(this.getActivity());
        }

    }

    public void goSNPay(String payInfo) {
        // The cashier callback is registered before pay is called, so the SDK result for this
        // order reaches this fragment.
        SNPay.getInstance().setCashierInterface(new CashierInterface() {

            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                // Each SDK result is logged with the account number before it is acted on.
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("sdkResult", sdkResult);
                data.put("userId", AccountNoConfig.ACCOUNT_NO);
                CloudLogUtils.saveBussinessData("SNPayResult", data);
                switch (sdkResult) {
                    case ABORT:
                        ToastUtil.showMessage(getActivity(), R.string.operation_has_been_cancelled);
                        break;
                    case FAILURE:
                        ToastUtil.showMessage(getActivity(), R.string.payment_failure);
                        break;
                    case SUCCESS:
                        // On success the poll state is reset, returnCode becomes 0 and the
                        // activity finishes at once with the order number and remark.
                        pollCount = 0;
                        payStatus = 0;
                        returnCode = 0;
                        // Skipped when the host is gone, so a late callback does not touch a
                        // destroyed activity.
                        if (publishGroupRedPacketsActivity != null && !ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                            Intent intent = new Intent();
                            intent.putExtra("REDPACKETS_RETURN_CODE", returnCode);
                            intent.putExtra("REDPACKETS_ORDER_NO", sendResultBean.taskOrderNo);
                            intent.putExtra("REDPACKETS_ORDER_NAME", sendResultBean.remark);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            publishGroupRedPacketsActivity.finish();
                        }
                        break;
                    case NEEDLOGON:
                        // Sends the user into the account module's login flow.
                        EPAModule.getIntance(getActivity()).getAccount_interface().gotoNeedLogon(getActivity());
                        break;
                    default:
                        break;
                }
            }
        });

        Bundle params = new Bundle();
        // 调起支付控件时携带orderInfo参数，用于订单支付
        params.putString("orderInfo", payInfo);
        SNPay.getInstance().pay(params, getActivity());
    }

    @Override
    public void initData() {
        // Both invalid flags start true, so the count and money watchers must each clear their own
        // flag before updateSubmitButton enables commit.
        numValid = true;
		moneyValid = true;
        // Default divisor of 1 and the empty-amount marker, matching what the watchers fall back
        // to.
        packetCount = 1;
        totalMoney = -1;

        // Popup built up front; later paths rebuild it only when it is null.
        initmPopupWindowView();
        // Example: groupSize 30 with maxPerson 100 gives maxCount 30; groupSize 150 gives 100.
        if(groupSize <= MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxPerson){
            maxCount = groupSize;
        }else{
            maxCount = MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxPerson;
        }
        if (netDataHelper == null) {
            netDataHelper = new GroupRedPacketsPublishNetDataHelper();
            netDataHelper.context = getActivity();
        }
    }

    public final void sendPublishRequest() throws Exception {
        // The user cannot dismiss this dialog; publishListener, publishErrorListener or the commit
        // catch closes it.
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        ProgressViewDialog.getInstance().setCannotDissmis();

        // Records which split mode was submitted.
        if (mCurrentType == MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupRandomTASK) {
            CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(getActivity(),R.string.statistics_redpackets_random_amount));
        } else {
            CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(getActivity(),R.string.statistics_redpackets_fixed_amount));
        }
        String theme;
        // An empty theme field falls back to the built-in greeting; otherwise the trimmed text is
        // sent.
        if (themeEdit.length() == 0) {
            theme = "恭喜发财,大吉大利！";
        } else {
            theme = themeEdit.getEditableText().toString().trim();
        }
        // Converts the amount to hundredths, adding 0.5 so the later int cast rounds instead of
        // truncating float error: "12.34" gives about 1233.9999, plus 0.5 is about 1234.4999, and
        // the cast yields 1234.
        Float money = (Float.parseFloat(redPacketsMoneyEdit.getEditableText().toString().trim()) * 100f + 0.5f);
        // Count is sent as entered, as a decimal string.
        int num =  Integer.parseInt(redPacketsNumEdit.getEditableText().toString().trim());

        PublishRedPackets publisRedPackets = new PublishRedPackets();
        publisRedPackets.theme = theme;
        publisRedPackets.num = num + "";
        publisRedPackets.money = ((int) (float)money) + "";
        // Type string comes from the current split-mode enum.
        publisRedPackets.type = mCurrentType.getType();
        publisRedPackets.channelType = channelType;
        publisRedPackets.headImage = userImage;
        publisRedPackets.userName = userName;
		publisRedPackets.senderUserId = senderUserId;
        // The group id is the send target.
        publisRedPackets.sendObject = groupId;
        LogUtils.e("PublishRedPackets", publisRedPackets.sendObject + "");
        // The outcome arrives in publishListener or publishErrorListener.
        netDataHelper.publishGroupRedPackets(publisRedPackets,publishListener,publishErrorListener);
    }

    /**
     * Message 0, queued two seconds after the freeze-code toast, opens the companion app when the
     * helper finds it installed, or its download page otherwise; onDestroyView drops a pending
     * one.
     */
    public Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
					if(SuningAppUtil.hasSuningJinrongApp(getActivity())){
						SuningAppUtil.gotoSuningJinrong(getActivity());
					}else{
						SuningAppUtil.gotoDownLoad(getActivity());
					}
                    break;
                default:
                    break;
            }

        }
    };

    //发红包请求的回调
    public Response.Listener<EPABean> publishListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean response) {
            // The dialog closes first, on every response, including those dropped below.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // Responses without JSON data, or arriving after the fragment is destroyed, are
            // dropped silently.
            if (null != response && null != response.getJSONObjectData() && !ActivityLifeCycleUtil.isFragmentDestory(getActivity(), GroupRedPacketsPublishFragment.this)) {
                if (publishGroupRedPacketsActivity != null) {
                    // Code 20000 hands over to the activity's rename step with channelType and
                    // stops.
                    if("20000".equals(response.getResponseCode())) {
                        if (publishGroupRedPacketsActivity != null) {
                            publishGroupRedPacketsActivity.gotoRename(channelType);
                        }
                        return;
                    }
                    // Code 21021 shows a toast and, 2000 ms later, runs jumpHandler's message 0.
                    if ("21021".equals(response.getResponseCode())) {
                        Toast.makeText(getActivity(), ResUtil.getString(getActivity(), R.string.group_send_freeze_toast), Toast.LENGTH_SHORT).show();
                        jumpHandler.sendEmptyMessageDelayed(0, 2000);
                        return;
                    } else if("10000".equals(response.getResponseCode())){
                        GroupRedPacketsBaseActivity mActivity = publishGroupRedPacketsActivity;
                        if (mActivity != null) {
                            mActivity.gotoBind();
                        }
                        return;
                    } else if ("0000".equals(response.getResponseCode())) {
                        sendResultBean = new SendRedPacketsBean();
                        LogUtils.e("publishRedPacketsCallbackListener---->",response.getJSONObjectData().toString());
                        try {
                            sendResultBean.analyzerJson(response.getJSONObjectData());
                            final String transInfo = sendResultBean.subTaskPayInfo.orderInfo;
                            goSNPay(transInfo);
                        } catch (JSONException e) {
                            LogUtils.logException(e);
                            ToastUtil.showMessage(getActivity(), R.string.payment_failure);
                        }
                    } else {
                        // Any other code shows the server message when it is non-empty; an empty
                        // message shows nothing.
                        if (!TextUtils.isEmpty(response.getResponseMsg())) {
                            ToastUtil.showMessage(getActivity(), response.getResponseMsg());
                            return;
                        }
                    }
                }
            }
        }
    };

    public Response.ErrorListener publishErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley errors close the dialog and show the error text after a fixed prefix.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(getActivity(),"网络错误：" + error.getMessage());
            return;
        }
    };

    //轮询结果
    public Response.Listener<EPABean> payResultListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean response) {
            // Responses are ignored once the fragment is destroyed, once payStatus is 1 or after
            // 10 polls.
            if (null != response && null != response.getJSONObjectData() && !ActivityLifeCycleUtil.isFragmentDestory(getActivity(), GroupRedPacketsPublishFragment.this)) {
                if (payStatus != 1 && pollCount < 10) {
                    QueryRedPacketsResultBean resultBewan = new QueryRedPacketsResultBean();
                    try {
                        resultBewan.analyzerJson(response.getJSONObjectData());
                        // Status and returnCode change together under the lock; the returnCode
                        // check lets only the first response reporting status 1 cancel pending
                        // polls and the failure message and queue message 1, even if several
                        // queries answer.
                        synchronized (lock) {
                            payStatus = resultBewan.hbStatus;
                            LogUtils.e("getPayResult     ", "" + payStatus);
                            if (payStatus == 1 && returnCode != 1001) {
                                returnCode = 1001;
                                payPollHandler.removeMessages(2);
                                payPollHandler.removeMessages(0);
                                payPollHandler.sendEmptyMessage(1);
                            }
                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed; any queued poll still runs.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Message 0 polls, 1 finishes with the result, 2 shows the failure dialog. Each 0 sends one
     * query, increments pollCount and queues itself again after 1000 ms; when pollCount has
     * reached 10 it queues 2 instead, so at most 10 queries go out about a second apart.
     */
    public Handler payPollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (payStatus == 1) {
                        break;
                    }
                    if (pollCount < 10) {
                        // Reads sendResultBean.taskOrderNo, so the publish response must have been
                        // parsed before any message 0.
                        netDataHelper.getPayResult(sendResultBean.taskOrderNo, payResultListener,emptyErrorListener);
                        pollCount++;
                        payPollHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // Drops any queued poll before showing the failure.
                        payPollHandler.removeMessages(0);
                        payPollHandler.sendEmptyMessage(2);
                    }
                    LogUtils.e("requestIndex    ", String.valueOf(pollCount));
                    break;
                case 1:
                    // Closes any progress dialog, then returns returnCode (1001 on this path) with
                    // the order number and remark.
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    if (publishGroupRedPacketsActivity != null && !ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                        Intent intent = new Intent();
                        intent.putExtra("REDPACKETS_RETURN_CODE", returnCode);
                        intent.putExtra("REDPACKETS_ORDER_NO", sendResultBean.taskOrderNo);
                        intent.putExtra("REDPACKETS_ORDER_NAME", sendResultBean.remark);
                        publishGroupRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
                        publishGroupRedPacketsActivity.finish();
                    }
                    break;
                case 2:
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                    // The failure dialog is only shown while the activity is alive.
                    if(!ActivityLifeCycleUtil.isActivityDestory(getActivity())){
                        String content = ResUtil.getString(getActivity(), R.string.group_payresult_filed);
                        ConfirmInfoDialog.setParams(ResUtil.getString(getActivity(), R.string.group_payresult_filed_btn), content);
                        ConfirmInfoDialog.show(getFragmentManager());
                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Poll request errors are ignored; a queued message 0 still sends the next query.
     */
    public Response.ErrorListener emptyErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
        }
    };

    /**
     * Creates the helper lazily with the activity as context, the same way initData does.
     */
    public final void ensureNetDataHelper() {
        if (netDataHelper == null) {
            netDataHelper = new GroupRedPacketsPublishNetDataHelper();
            netDataHelper.context = getActivity();
        }
    }

    public final void bindInputListeners(){
        redPacketsNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                if(s.length()>0) {
                    int num = Integer.parseInt(s.toString());
                    // A lone 0 is cleared, which reruns this watcher on empty text; this outer
                    // call still holds num 0 and then takes the below-one branch, which marks the
                    // field red.
                    if(s.length() == 1 && num == 0){
                        s.clear();
                        resetTextColors(redPacketsNumEdit,true);
                        packetCount = 1;
                        if(totalMoney > 0){
                            validateMoneyRange();
                        }
                    }
                    // Above maxCount: the field turns red, the popup explains the limit and
                    // packetCount drops to 1. The group-size text is used when groupSize is below
                    // maxPerson, else the config description, else the formatted limit with
                    // maxCount.
                    if (num > maxCount) {
                        applyEditTextState(redPacketsNumEdit,true);
                        if(popupWindow == null){
                            initmPopupWindowView();
                        }
                        if(groupSize < MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxPerson){
                            popTipText.setText("一次发送红包个数不能超过群人数");
                        }else if(!TextUtils.isEmpty(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxPersonDesc)){
                            popTipText.setText(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxPersonDesc);
                        }else {
                            popTipText.setText(String.format(getResources().getString(R.string.group_redpackets_popwindow_err_maxhb_num), maxCount));
                        }
                        popupWindow.showAsDropDown(popTipLayout, 0, 0);
                        packetCount = 1;
                    } else if (num < 1) {
                        applyEditTextState(redPacketsNumEdit,true);
                        packetCount = 1;
                    }  else {
                        // In range: hide the popup, clear the flag, adopt the count and recheck
                        // the amount. Example: with 100 typed, changing the count from 1 to 5
                        // checks 20 per packet against the limits.
                        if(popupWindow != null && popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                        applyEditTextState(redPacketsNumEdit,false);
                        packetCount = num;
                        if(totalMoney > 0){
                            validateMoneyRange();
                        }
                    }
                } else {
                    // Empty field: black text, but the invalid flag stays set, so commit stays
                    // disabled.
                    resetTextColors(redPacketsNumEdit,true);
                    packetCount = 1;
                    if(totalMoney > 0){
                        validateMoneyRange();
                    }
                }
			}
		});
        // Focus hides the top banner; on leaving, a value below 1 is marked red.
        redPacketsNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					topBgLayout.setVisibility(View.GONE);
				} else {
					topBgLayout.setVisibility(View.VISIBLE);
                    String editText = redPacketsNumEdit.getEditableText().toString().trim();
                    if(!editText.equals("")) {
                        int num = Integer.parseInt(editText);
                        if (num < 1) {
                            applyEditTextState(redPacketsNumEdit, true);
                        }
                    }
				}
			}
		});

        // While the amount has focus, the banner and the count row are hidden; both come back on
        // leaving.
        redPacketsMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    topBgLayout.setVisibility(View.GONE);
                    numLayout.setVisibility(View.GONE);
                } else {
                    topBgLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        redPacketsMoneyEdit.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged and acted on in afterTextChanged, because the TextWatcher
            // contract allows editing the text only in the latter.
            public boolean trimLeadingZero;
            public boolean trimLastChar;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Exactly two characters starting with 0 and no dot, such as "05", marks
                        // the leading zero for removal.
                        if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.toString().length() == 2 && !s.toString().contains(".")) {
                            trimLeadingZero = true;
                        } else {
                            trimLeadingZero = false;
                        }
                    if(s.toString().contains(".")) {
                        int length = s.length();
                        int lastIndex = s.toString().lastIndexOf(".");
                        //只能保留两位小数
                        if (length - lastIndex >= 4) {
                            trimLastChar = true;
                        } else {
                            trimLastChar = false;
                        }
                        LogUtils.e("小数点","deleteLastChar===" + trimLastChar);
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //防止输入0变为00
                if(trimLeadingZero){
                    // "05" becomes "5" with the caret at the end; setText reruns this watcher on
                    // the new text.
                    redPacketsMoneyEdit.setText(s.toString().substring(1,2));
                    redPacketsMoneyEdit.setSelection(redPacketsMoneyEdit.getText().length());
                }
                if(trimLastChar){
                    // "1.234" becomes "1.23", keeping at most two decimals.
                    redPacketsMoneyEdit.setText(s.toString().substring(0,s.toString().length() -1));
                    redPacketsMoneyEdit.setSelection(redPacketsMoneyEdit.getText().length());
                }
                if(s.length()>0) {
                    // Count is valid here, so the amount is checked inline with the same limits as
                    // validateMoneyRange, using the current packetCount.
                    if(!numValid) {
                        try {
                            float money = Float.parseFloat(s.toString());
                            totalMoney = money;
                            if ((money / packetCount) > MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxMoney / 100f) {
                                applyEditTextState(redPacketsMoneyEdit, true);
                                if(popupWindow == null){
                                    initmPopupWindowView();
                                }
                                if(!TextUtils.isEmpty(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxMoneyDesc)){
                                    popTipText.setText(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxMoneyDesc);
                                }else {
                                    popTipText.setText(getResources().getString(R.string.group_redpackets_popwindow_err_maxhb_value));
                                }
                                popupWindow.showAsDropDown(popTipLayout, 0, 0);
                            } else if ((money / packetCount) < MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().minMoney / 100f) {
                                applyEditTextState(redPacketsMoneyEdit, true);
                                if(popupWindow == null){
                                    initmPopupWindowView();
                                }
                                popTipText.setText(getResources().getString(R.string.group_redpackets_popwindow_err_minhb_value));
                                popupWindow.showAsDropDown(popTipLayout, 0, 0);
                            } else {
                                applyEditTextState(redPacketsMoneyEdit, false);
                                if(popupWindow != null && popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                            }
                        } catch (NumberFormatException e) {
                            applyEditTextState(redPacketsMoneyEdit, true);
                            e.printStackTrace();
                        }
                    }else {
                        // Count is invalid here, so only the total is recorded; the range check
                        // runs only when the count field is empty and packetCount is 1.
                        try {
                            float money = Float.parseFloat(s.toString());
                            totalMoney = money;
                            if(redPacketsNumEdit.length() < 1) {
                                validateMoneyRange();
                            }
                        } catch (NumberFormatException e) {
                            applyEditTextState(redPacketsMoneyEdit, true);
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Empty amount: black text, the invalid flag stays set and totalMoney returns
                    // to -1.
                    resetTextColors(redPacketsMoneyEdit, true);
                    totalMoney = -1;
                }
            }
        });

        // While the theme has focus, all sections above it are hidden, and they come back on
        // leaving.
        themeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    topBgLayout.setVisibility(View.GONE);
                    numLayout.setVisibility(View.GONE);
                    moneyLayout.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                } else {
                    topBgLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.VISIBLE);
                    moneyLayout.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Stores invalid in the matching field's flag, colours its label, field and unit red or black,
     * then disables commit if either flag is set; the other field's state is left as it was.
     */
    public final void applyEditTextState(EditText editText, boolean invalid) {
        if(editText == redPacketsNumEdit) {
            numValid = invalid;
            if (invalid) {
                redPacketsNumLabel.setTextColor(Color.RED);
                redPacketsNumEdit.setTextColor(Color.RED);
				numUnitLabel.setTextColor(Color.RED);
            } else {
                redPacketsNumLabel.setTextColor(Color.BLACK);
                redPacketsNumEdit.setTextColor(Color.BLACK);
				numUnitLabel.setTextColor(Color.BLACK);
            }
        }
		if (editText == redPacketsMoneyEdit) {
		    moneyValid = invalid;
            if (invalid) {
                moneyTipLabel.setTextColor(Color.RED);
                redPacketsMoneyEdit.setTextColor(Color.RED);
                moneyUnitLabel.setTextColor(Color.RED);
            } else {
                moneyTipLabel.setTextColor(Color.BLACK);
                redPacketsMoneyEdit.setTextColor(Color.BLACK);
                moneyUnitLabel.setTextColor(Color.BLACK);
            }
		}
        updateSubmitButton(numValid || moneyValid);
    }

    public final void resetTextColors(EditText editText, boolean invalid) {
        // This turns the labels black but can still mark the field invalid. It then updates the
        // commit button from both flags.
        if(editText == redPacketsNumEdit) {
            numValid = invalid;
            redPacketsNumLabel.setTextColor(Color.BLACK);
            redPacketsNumEdit.setTextColor(Color.BLACK);
            numUnitLabel.setTextColor(Color.BLACK);
        }
        if (editText == redPacketsMoneyEdit) {
            moneyValid = invalid;
            moneyTipLabel.setTextColor(Color.BLACK);
            redPacketsMoneyEdit.setTextColor(Color.BLACK);
            moneyUnitLabel.setTextColor(Color.BLACK);
        }
        updateSubmitButton(numValid || moneyValid);
    }

    /**
     * Refreshes hint text, toggle label and icon to match mCurrentType.
     */
    public final void updateTypeViews() {
		if(mCurrentType == MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupRandomTASK) {
			hintText.setText(" 每人领取的金额随机，");
			typeTextView.setText("改为固定金额");
			typeIconView.setBackgroundResource(R.drawable.group_red_packets_text_random);
		}else if(mCurrentType == MyGroupRedPacketsConfig.GroupRedPacketsTask.GroupFixTASK) {
			hintText.setText(" 每人领取的金额固定，");
			typeTextView.setText("改为随机金额");
			typeIconView.setBackgroundResource(R.drawable.group_red_packets_text_fix);
		}
	}
    
    /**
     * Invalid shows the disabled background and blocks clicks; otherwise commit is enabled with
     * the active background.
     */
    public final void updateSubmitButton(boolean invalid) {
        if(invalid) {
			commitButton.setBackgroundResource(R.drawable.redpackets_btn_05);
			commitButton.setEnabled(false);
        } else {
            commitButton.setBackgroundResource(R.drawable.redpackets_btn_03);
			commitButton.setEnabled(true);
        }
    }

    /**
     * Compares each packet's share, in entered units, with config limits held in hundredths: with
     * maxMoney 20000, 500 over 2 packets gives 250, above 200, and is flagged. Callers either
     * check totalMoney above zero first or call it with an empty count field.
     */
    public final void validateMoneyRange(){
        if((totalMoney / packetCount) > MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().maxMoney / 100f){
            applyEditTextState(redPacketsMoneyEdit, true);
            if(popupWindow == null){
                initmPopupWindowView();
            }
            if(!TextUtils.isEmpty(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxMoneyDesc)){
                popTipText.setText(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().mMaxMoneyDesc);
            }else {
                popTipText.setText(getResources().getString(R.string.group_redpackets_popwindow_err_maxhb_value));
            }
            popupWindow.showAsDropDown(popTipLayout, 0, 0);
        }else if((totalMoney / packetCount) < MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().minMoney / 100f){
            applyEditTextState(redPacketsMoneyEdit, true);
            if(popupWindow == null){
                initmPopupWindowView();
            }
            popTipText.setText(getResources().getString(R.string.group_redpackets_popwindow_err_minhb_value));
            popupWindow.showAsDropDown(popTipLayout, 0, 0);
        }else {
            applyEditTextState(redPacketsMoneyEdit, false);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Request payload; num and money are strings, money in hundredths, and sendObject holds the
     * group id.
     */
    public class PublishRedPackets {
        public String theme;
        public String num;
        public String money;
        public String type;
        public String headImage;
        public int channelType;
        public String sendObject;
        public String userName;
		public String senderUserId;
    }

    /**
     * Builds a new non-focusable popup each call, so typing continues while the tip shows, and
     * stores its text view for the validators.
     */
    public void initmPopupWindowView() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.group_redpackets_pop_tip, null, false);
        popTipText = (TextView) view.findViewById(R.id.tv_pop_window_tip);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
    }

    @Override
    public void onDestroyView() {
        // Drops any queued jump and closes the popup before the view is torn down.
        jumpHandler.removeMessages(0);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        // Reports this page to statistics under its page name; onPause ends it.
        CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(getActivity(),R.string.groupredpackets_page_statistics_publish));
        super.onResume();
    }

    @Override
    public void onPause()
    {
        CustomStatisticsProxy.onPause(getActivity());
        super.onPause();
    }
}
