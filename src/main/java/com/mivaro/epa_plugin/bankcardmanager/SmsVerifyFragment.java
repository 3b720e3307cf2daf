/*
 * Second step of quick-pay signing: the user enters the SMS code sent by the previous screen and
 * submits it. The arguments carry the auth id, SMS session id, phone, expiry fields and the
 * CardBindParams. A 60-second countdown on handler2 keeps the resend link disabled, and a
 * successful resend replaces the auth and session ids that the next submit sends. A successful
 * submit either returns a bindCardValidateId to the calling activity and finishes it, or moves on
 * to OpenSuccessFragment with the bank name and the card's last four digits.
 */
package com.mivaro.epa_plugin.bankcardmanager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.PluginBaseFragment;
import com.mivaro.epa.ui.CommEditNew;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.quickpay.QuickPayService;
import com.mivaro.epa_plugin.quickpay.model.CardBindParams;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.CommonUtils2;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.ViewUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerifyFragment extends PluginBaseFragment implements View.OnClickListener {

    public EditText smsEdit;
    public TextView phoneInfoText;
    public TextView resendText;
    public Button nextButton;
    public LinearLayout phoneInfoLayout;
    public CardBindParams carBin;
    /**
     * Both start from the arguments and are replaced by each successful resend; onClick always
     * submits the latest pair.
     */
    public String authPk;
    public String smsSessionId;
    public BindCardResponseListener bindCallback;
    public QuickPayService controller = QuickPayService.getInstance();

    /**
     * Next becomes enabled at four or more characters: "123" keeps it disabled and "1234" enables
     * it.
     */
    public TextWatcher smsWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() >= 4) {
                ViewUtils.setViewEnabled(nextButton, true);
            } else {
                ViewUtils.setViewEnabled(nextButton, false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    /**
     * handleMessage does nothing; the handler is only used to post and delay countdownTask.
     */
    public Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Each run lowers count by one and reposts itself after one second. The first run shows "59s",
     * and after sixty ticks count reaches 0. The run after that resets count to 60, turns the link
     * back to "重新获取", enables it and disables next even if a code is typed. Because count is
     * restored to 60 at the end, each later post starts a fresh 60-second cycle.
     */
    public Runnable countdownTask = new Runnable() {
        public int count = 60;

        @Override
        public void run() {
            if (count == 0) {
                count = 60;
                resendText.setText("重新获取");
                resendText.setEnabled(true);
                ViewUtils.setViewEnabled(nextButton, false);
            } else {
                // 更新控件状态
                count--;
                resendText.setEnabled(false);
                resendText.setText(Integer.toString(count)
                        + "s");
                handler2.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Handles a resend reply. The dialog is dismissed before the screen check, unlike the other
     * reply handlers.
     */
    public ResponseCallback<ResponseBean2> smsSendCallback = new ResponseCallback<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            ProgressViewDialogHelper.getInstance().dismiss();

            if (ActivityUtils.isActivityInvalid(getActivity()) || isDetached()) {
                return;
            }
            if (!"0000".equals(response
                    .getResponseCode())) {
                // The countdown is not restarted, so the resend link stays enabled for another
                // try.
                ToastUtils.showToast(response.getResponseMsg());
                return;
            }
            handler2.post(countdownTask);
            JSONObject response_js1 = response.getJson();
            try {
                // If quickAuthId is missing, the exception skips both assignments, so the previous
                // authPk and smsSessionId stay in use.
                authPk = response_js1.getString("quickAuthId");
                // Reset before the optional read so that an old session id is not sent with a new
                // auth id.
                smsSessionId = "";
                if (response_js1.has("smsSessionId")) {
                    smsSessionId = response_js1.getString("smsSessionId");
                }
            } catch (JSONException e) {
            }
        }
    };

    /**
     * Despite its name, this does not check login: it only attaches the click handlers and the
     * code watcher to views that bindViews has already found.
     */
    public final void checkLoginAndProceed() {
        // 设置按钮
        resendText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        smsEdit.addTextChangedListener(smsWatcher);
    }

    /**
     * An empty phone hides the info row but keeps its space (INVISIBLE). The countdown starts at
     * once because the previous screen has already sent the first SMS.
     */
    public final void loadPhoneInfo() {
        String phoneNumber = getArguments().getString("phonenumber");
        carBin = (CardBindParams) getArguments().getSerializable("carBin");
        if ("".equals(phoneNumber)) {
            phoneInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            phoneInfoLayout.setVisibility(View.VISIBLE);
            phoneInfoText.setText(CommonUtils2.maskAccount(phoneNumber));
        }
        // 启动重新获取倒计时
        handler2.post(countdownTask);
    }

    /**
     * Must run before checkLoginAndProceed and loadPhoneInfo, which use these views. Next starts
     * disabled until smsWatcher sees four characters.
     */
    public final void bindViews(View view) {
        // 获取view
        phoneInfoLayout = view.findViewById(R.id.ll_phone_number_info);
        phoneInfoText = view.findViewById(R.id.send_mobile_info);
        smsEdit = ((CommEditNew) view.findViewById(R.id.sms_edit)).getEditText();
        resendText = view.findViewById(R.id.get_sms);
        nextButton = view.findViewById(R.id.card_sms_next);
        ViewUtils.setViewEnabled(nextButton, false);
        authPk = getArguments().getString("authPK");
        smsSessionId = getArguments().getString("smsSessionId");

        view.findViewById(R.id.not_receive_sms).setOnClickListener(this);

        bindCallback = new BindCardResponseListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_verify, container, false);
        // 防止穿透点击
        interceptClick(view);

        // 触发 (进入 Fragment 的页面访问路径 接口)
        String pageId = "钱包/开通快捷/验证手机号";
        sendPageIdMessage(pageId);
        //触发 关闭\进入 Activity的统计接口
        sendStatisticsMessage(getString(R.string.statisticsdata0014));

        // Order matters: the views first, then the listeners, then the phone info and the
        // countdown.
        bindViews(view);
        checkLoginAndProceed();
        loadPhoneInfo();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_sms) {
            AppInfoHelper.reportClick(getActivity(), R.string.sn090008);
            sendSms();
        } else if (id == R.id.card_sms_next) {
            AppInfoHelper.reportClick(getActivity(), R.string.sn090009);
            CommonUtils2.hideKeyboard(getActivity());
            try {
                ProgressViewDialogHelper.getInstance().show(getActivity());
                // Sends the typed code with the current authPk and smsSessionId; the other
                // arguments are fixed empty strings and false. BindCardResponseListener closes the
                // progress dialog.
                controller.submitSign(smsEdit.getText().toString(), authPk,
                        smsSessionId, false, "", "", bindCallback, "", false);
            } catch (Exception e) {
                Logger.logInfo(e.toString());
            }
        } else if (id == R.id.not_receive_sms) {
            // 收不到短信
            AppInfoHelper.reportClick(getActivity(), R.string.sn090023);
            // The query text is appended directly to the configured help URL, so that URL must
            // already end ready for more parameters.
            String helpUrl = AppConfig.getInstance().getHelpUrl()+"chnCd=yzm&sndCatCd=yzm_qbwt";
            EfwProxy.Companion.start(hostActivity, helpUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler2 != null) {
            // Removes any pending countdownTask so it cannot update views after the fragment is
            // destroyed.
            handler2.removeCallbacksAndMessages(null);
        }
    }

    /**
     * <br/>Description:发送短信验证码
     */
    public final void sendSms() {

        String expirationYear = getArguments().getString("expirationYear");
        String expirationMonth = getArguments().getString("expirationMonth");
        String phoneNumber = getArguments().getString("phonenumber");
        ProgressViewDialogHelper.getInstance().show(getActivity());
        try {
            controller.sendSignSms(carBin, phoneNumber, smsSendCallback,
                    expirationYear, expirationMonth);
        } catch (Exception e) {

        }
    }

    /**
     * Handles the sign-submit reply. Any code other than "0000" only shows a toast. On "0000", the
     * reply either returns a validation id to the caller or leads to the success screen. A
     * JSONException while building the returned id falls through to the success screen.
     */
    public class BindCardResponseListener implements ResponseCallback<ResponseBean2> {
        @Override
        public void onResponse(ResponseBean2 response) {
            ProgressViewDialogHelper.getInstance().dismiss();

            if (ActivityUtils.isActivityInvalid(getActivity()) || isDetached()) {
                return;
            }

            if (!"0000".equals(response
                    .getResponseCode())) {
                ToastUtils.showToast(response.getResponseMsg());
                return;
            }

            //若返回结果中包含临时校验ID"bindCardValidateId"，则返回该ID并且关闭本页面。
            try {
                JSONObject jo = response.getJson();
                if (jo.has("bindCardValidateId")) {
                    String bindCardValidateId = jo.getString("bindCardValidateId");
                    //回传给调用方
                    JSONObject sessionJson = new JSONObject();
                    sessionJson.put("key", "bindCardValidateId");
                    sessionJson.put("value", bindCardValidateId);
                    // The caller receives the extra "sessionCheck" as a JSON string of the form
                    // {"key":"bindCardValidateId","value":<id>}.
                    Intent intent = new Intent();
                    intent.putExtra("sessionCheck", sessionJson.toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    return;
                }
            } catch (JSONException e) {
            }

            // 跳转到开通成功界面
            Fragment nextFragment = new OpenSuccessFragment();
            Bundle bundle = new Bundle();
            // Any value other than "bcm_withdraw" makes OpenSuccessFragment show the quick-card
            // layout and run its account query.
            bundle.putString("open_success", "bcm_shortcut");

            bundle.putString("certNo", getArguments().getString("certNo"));
            bundle.putString("cardName", getArguments().getString("cardName"));
            bundle.putString("bankName", carBin.bankName);
            // The card number must have at least four characters, or substring throws; for
            // example, "1111222233334444" gives "4444".
            bundle.putString("cardNum", carBin.cardNo.substring(carBin.cardNo.length() - 4));
            nextFragment.setArguments(bundle);
            replaceFragment(nextFragment, "add_shortcut_card", true, R.id.frame);
        }
    }
}
