/*
 * Drives an SMS code check screen: it reads the phone number, verify id and order number from its
 * arguments, requests a code as soon as the view is built, and runs a 60 second countdown before a
 * resend link appears. Typed characters reach the digit view through a hidden edit box fed by a
 * pop-up keyboard, and the digit view reports a complete code through its finish callback.
 * Countdown ticks, countdown end and the finished code all travel as messages 300, 301 and 302
 * through one handler, which checks the page state before touching views. A successful check ends
 * the activity with RESULT_OK, and a failed one clears the input and shows a notice.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseFragment;
import com.mivaro.mobile.epa.ebuyredpacket.net.NewRedPacketSmsCheckNetHelper;
import com.mivaro.mobile.epa.ebuyredpacket.utils.ActivityUtil;
import com.mivaro.mobile.epa.ebuyredpacket.utils.ResUtil;
import com.mivaro.mobile.epa.ebuyredpacket.widget.CommEditNew;
import com.mivaro.mobile.epa.ebuyredpacket.widget.SNBCSMSDigitView;
import com.mivaro.mobile.epa.kits.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.kits.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

/**
 * Also acts as the click listener for the resend link and the digit view, and onClick tells them
 * apart by view id.
 */
public class NewRedPacketSmsCheckFragment extends EbuyRedPacketBaseFragment implements View.OnClickListener {

    public View rootView;

    public TextView tipsView;
    public TextView phoneNoView;
    public TextView retryGetView;
    public TextView timeCountView;
    public TextView notReceiveView;
    public TextView wrongNoticeView;

    public View timeView;

    public EditText hideDigitsEdit;

    public SNBCSMSDigitView digitView;

    /**
     * Set from the arguments in initData and left null when no arguments were passed; verifyId and
     * consumNo are sent unchanged with every verify request.
     */
    public String phoneNo;
    public String verifyId;
    public String consumNo;//消费单号

    public NewRedPacketSmsCheckNetHelper netHelper;
    /**
     * Non-null only while a countdown is running, and startCountDownTimer relies on that to avoid
     * a second timer, so each path that ends or cancels the timer also sets this back to null.
     */
    public SmsCountDownTimer countDownTimer;
    public NewSafeKeyboardPopWindow keyboardPopWindow;
    /**
     * Set when the countdown ends while the fragment is not resumed, so that onResume can show the
     * resend link in place of the counter.
     */
    public boolean retryPending=false;

    /**
     * initData must run before initView, because initView uses netHelper to send the first code
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.erp_fragment_redpacket_smscode_check, container, false);
        interceptViewClickListener(rootView);
        initData();
        initView(rootView);
        return rootView;
    }

    public final void initData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            phoneNo = bundle.getString("new_repkg_sms_phoneno");
            verifyId = bundle.getString("new_repkg_sms_verifyid");
            consumNo = bundle.getString("new_repkg_sms_consumno");
        }

        netHelper = new NewRedPacketSmsCheckNetHelper();
    }

    /**
     * Wires the views and the input path, sends the first code request and starts the countdown at
     * once; unlike a resend, this first request shows no progress dialog.
     */
    public final void initView(View rootView){
        //标题
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(ResUtil.getString(R.string.new_redpkg_title_sms_check));
        //返回键
        ImageView backBtnView = (ImageView) rootView.findViewById(R.id.back_icon);
        backBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        tipsView = (TextView) rootView.findViewById(R.id.new_redpkg_sms_tips);
        phoneNoView = (TextView) rootView.findViewById(R.id.new_redpkg_sms_phoneno);
        retryGetView = (TextView) rootView.findViewById(R.id.new_redpkg_sms_retry_get);
        timeCountView = (TextView) rootView.findViewById(R.id.new_redpkg_sms_time_count);
        notReceiveView = (TextView) rootView.findViewById(R.id.new_redpkg_sms_not_receive);
        notReceiveView.setVisibility(View.GONE);
        wrongNoticeView = (TextView) rootView.findViewById(R.id.new_redpkg_sms_wrong_notice);
        wrongNoticeView.setVisibility(View.GONE);
        timeView = rootView.findViewById(R.id.new_redpkg_sms_time);
        digitView = (SNBCSMSDigitView) rootView.findViewById(R.id.new_redpkg_sms_digits);

        phoneNoView.setText(getActivity().getResources().getString(R.string.snbc_sms_verify_phoneno, FunctionUtil.getFormatLogonId(phoneNo)));

        CommEditNew hideEdit = (CommEditNew) rootView.findViewById(R.id.new_redpkg_sms_hide_digits);
        hideDigitsEdit = hideEdit.getEditText();
        // The pop-up keyboard types into hideDigitsEdit, and the digit view is fed only through
        // the watcher below.
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), hideDigitsEdit, 3);
        hideDigitsEdit.addTextChangedListener(new TextWatcher() {
            // lastLength is captured before each change and currentLength after it, so the watcher
            // can tell growth from deletion.
            public int lastLength = 0;
            public int currentLength = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null && s.length() > 0) {
                    lastLength = s.length();
                } else {
                    lastLength = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null){
                    String str = s.toString();
                    if (str != null && str.length() > 0) {
                        currentLength = str.length();
                    }else {
                        currentLength = 0;
                    }

                    // 只把新输入的最后一个字符交给数字框
                    if (currentLength > lastLength){
                        // Example: the text "12" becomes "123", so lastLength is 2 and
                        // currentLength is 3, and charAt(2), the '3', goes to digitView.input. A
                        // deletion or setText("") gives currentLength <= lastLength and forwards
                        // nothing.
                        String key = String.valueOf(str.charAt(currentLength-1));
                        digitView.input(key);
                    }
                }
            }
        });

        // The watcher does not forward deletions, so the keyboard's delete key removes a digit
        // from the digit view directly and hides any wrong-code notice.
        keyboardPopWindow.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                if (digitView != null)
                    digitView.delete();
                if (wrongNoticeView != null && wrongNoticeView.getVisibility() == View.VISIBLE)
                    wrongNoticeView.setVisibility(View.GONE);
            }
        });

        retryGetView.setOnClickListener(this);
        digitView.setOnClickListener(this);
        // The finish callback receives the completed code, and digitInputDoneListener passes it to
        // the handler.
        digitView.setInputFinishOb(digitInputDoneListener);

        netHelper.getSmsCodeReq(smsCodeCallBack);

        // Starts in the counting state, which matches the countdown started on the next line.
        retryGetView.setVisibility(View.GONE);
        timeView.setVisibility(View.VISIBLE);
        startCountDownTimer();
    }

    /**
     * A resend shows a progress dialog that both SMS callbacks dismiss. Tapping the digits reopens
     * the keyboard and clears a previous wrong-code notice.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_redpkg_sms_retry_get) {
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            netHelper.getSmsCodeReq(smsCodeCallBack);
        } else if (id == R.id.new_redpkg_sms_digits) {
            if (keyboardPopWindow != null)
                keyboardPopWindow.showPop();
            if (wrongNoticeView != null && wrongNoticeView.getVisibility() == View.VISIBLE){
                wrongNoticeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the code request result for the first send and for every resend. Each branch
     * dismisses the progress dialog before it checks that the page is still usable, so the dialog
     * is dismissed even when the page has gone.
     */
    public NewRedPacketSmsCheckNetHelper.getSmsCodeCallBack smsCodeCallBack = new NewRedPacketSmsCheckNetHelper.getSmsCodeCallBack() {
        @Override
        public void getSmsSuccess() {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }

            tipsView.setText(getActivity().getResources().getString(R.string.new_redpkg_sms_verify_tips_sent));
            retryGetView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            // If the countdown started in initView is still running, this call leaves it as it is
            // and does not restart it.
            startCountDownTimer();
        }

        @Override
        public void getSmsFailed(String code, String message) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }

            // Cancelling and clearing the timer lets the next successful request start a fresh 60
            // second countdown.
            if (countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            retryGetView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(getActivity(), message, Toast.LENGTH_LONG);
            } else {
                ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.networkerror), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Creates and starts a 60000 ms timer that ticks every 1000 ms, but only when none exists; a
     * call while one is running does nothing.
     */
    public final void startCountDownTimer(){
        if (countDownTimer == null) {
            countDownTimer = new SmsCountDownTimer(60000L, 1000L);
            countDownTimer.start();
        }
    }

    /**
     * Does no UI work itself: each tick and the finish are posted to handler, which checks the
     * fragment state before it touches any view.
     */
    public class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                // A pending tick is dropped so a stale count cannot be shown after the end
                // message.
                if (handler.hasMessages(300)){
                    handler.removeMessages(300);
                }

                if (handler.hasMessages(301)){
                    handler.removeMessages(301);
                }
                handler.sendEmptyMessage(301);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (handler != null) {
                // Only the newest tick stays queued.
                if (handler.hasMessages(300)){
                    handler.removeMessages(300);
                }
                Message msg = handler.obtainMessage(300);
                // Whole seconds, rounded down: 59400 ms left gives arg1 = 59.
                msg.arg1 = (int) ((millisUntilFinished)/1000L);
                handler.sendMessage(msg);
            }
        }
    }

    // 300：倒计时刷新，301：倒计时结束，302：校验短信验证码
    public Handler handler = new Handler(){
        // Runs on the looper of the thread that created the fragment, because the no-argument
        // Handler constructor binds to it. All messages are ignored once the activity is
        // destroyed.
        @Override
        public void handleMessage(Message msg) {
            if (ActivityUtil.isActivityDestory(getActivity())) {
                return;
            }

            switch (msg.what){
                case 302:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof String){
                        if (keyboardPopWindow != null) {
                            keyboardPopWindow.dismiss();
                        }
                         String code = (String) msg.obj;
                         verifySmsCode(code);
                    }
                    break;
                case 300:
                    // Ticks that arrive while the page is paused are dropped, and the label
                    // catches up on the next tick after resume.
                    if (!isResumed()){
                        return;
                    }

                    int count = msg.arg1;
                    if (count >= 0){
                        timeCountView.setText(String.valueOf(count));
                    }
                    break;
                case 301:
                    if (countDownTimer != null){
                        // The timer has already finished, so it is only dropped and not cancelled,
                        // which lets a later successful request start a new one.
                        countDownTimer = null;
                    }
                    //页面处于后台时 CountDownTimer 仍会回调，延后到 onResume 再恢复按钮状态
                    if(!isResumed()){
                        retryPending = true;
                        return;
                    }
                    retryGetView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the keyboard while the page is not in front, and onResume shows it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (ActivityUtil.isActivityDestory(getActivity())) {
            return;
        }

        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    /**
     * Restores a deferred resend link before the activity check, then reopens the keyboard on
     * every resume, including the first one after the view is built.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(retryPending){//恢复按钮状态
            retryPending = false;
            retryGetView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
        }
        if (ActivityUtil.isActivityDestory(getActivity())) {
            return;
        }

        if (keyboardPopWindow != null) {
            keyboardPopWindow.showPop();
        }
    }

    /**
     * Queues the completed code as message 302 and replaces any one still pending, so only the
     * latest code is verified; an empty code is ignored.
     */
    public SNBCSMSDigitView.DigitInputDone digitInputDoneListener = new SNBCSMSDigitView.DigitInputDone() {
        @Override
        public void onInputFinish(String smsCode) {
            if (handler != null && !TextUtils.isEmpty(smsCode)) {
                if (handler.hasMessages(302)) {
                    handler.removeMessages(302);
                }
                Message message = handler.obtainMessage(302);
                message.obj = smsCode;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Shows a progress dialog that verifySmsCallBack dismisses on either result.
     */
    public final void verifySmsCode(String smsCode){
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        netHelper.verifySmsCodeReq(verifyId, smsCode, consumNo, verifySmsCallBack);
    }

    public NewRedPacketSmsCheckNetHelper.verifySmsCodeCallBack verifySmsCallBack = new NewRedPacketSmsCheckNetHelper.verifySmsCodeCallBack() {
        @Override
        public void verifySmsSuccess() {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }
            // Ends the hosting activity with RESULT_OK and no data, which hands the outcome to
            // whatever started it.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void verifySmsFailed(String code, String message) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityUtil.isActivityDestory(getActivity()) || isDetached()) {
                return;
            }

            // Clearing both the digit view and the hidden edit lets the user type a fresh code.
            // The setText("") shrinks the text, so the watcher forwards nothing.
            if (digitView != null) {
                digitView.clear();
            }

            if (hideDigitsEdit != null) {
                hideDigitsEdit.setText("");
            }

            // A non-empty server message shows the fixed verify-fail text, not the message itself;
            // an empty message is treated as a network error and shown as a toast.
            if (!TextUtils.isEmpty(message)){
                if(wrongNoticeView != null){
                    wrongNoticeView.setText(getActivity().getResources().getString(R.string.new_redpkg_sms_verify_fail));
                    wrongNoticeView.setVisibility(View.VISIBLE);
                }
            }else {
                ToastUtil.showMessage(getActivity().getResources().getString(R.string.networkerror));
            }
        }
    };

    /**
     * Cancels the countdown before the view is destroyed, so the timer stops posting ticks for
     * views that are gone.
     */
    @Override
    public void onDestroyView() {
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

}
