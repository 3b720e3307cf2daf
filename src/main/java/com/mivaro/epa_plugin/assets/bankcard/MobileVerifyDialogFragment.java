/*
 * Shows a dialog asking for an SMS verification code, with a secure keyboard for entry, a help
 * page and a resend button locked by a 60-second countdown. Callers get the shared instance from
 * getInstance, may call setCodeCompleteListener, then call show. show stores the request params,
 * builds the masked phone tip, replaces any fragment already under the same tag and starts the
 * countdown. onCreateView then builds the views and keyboard, onResume shows the keyboard and
 * attaches the completion listener, and dismissDialog tears that state down. Resend goes through
 * SmsCodeSender with the same params and restarts the countdown when the server answers.
 */
package com.mivaro.epa_plugin.assets.bankcard;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.withdraw.SmsCodeSender;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.view.MobileVerifyEditText;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;

public class MobileVerifyDialogFragment extends DialogFragment {

    /**
     * Shared instance created lazily by getInstance. show adds this static instance rather than
     * the receiver, and dismissDialog dismisses it, so all calls should go through the same
     * object.
     */
    public static MobileVerifyDialogFragment instance;

    public ImageView questionButton;
    public ImageView closeButton;
    public TextView phoneNumberView;
    public TextView resendButton;
    public MobileVerifyEditText codeEditText;

    public String resendText;
    public SpannableStringBuilder tipText;
    /**
     * Seconds left before resend is allowed. Each handler tick decrements it, and the button is
     * re-enabled once it reaches zero.
     */
    public int countdown = 0;
    public NewSafeKeyboardPopWindow keyboardPopWindow;

    public SmsCodeSender smsCodeSender;

    /**
     * Held here until onResume hands it to the code field; dismissDialog clears it.
     */
    public MobileVerifyEditText.PasswordCompleteListener codeCompleteListener;

    /**
     * Arguments passed to show, reused unchanged as the request params for every resend.
     */
    public Bundle params;

    /**
     * 初始化view
     */
    public final void initViews() {
        questionButton = (ImageView) rootView.findViewById(R.id.mobileverify_question);
        closeButton = (ImageView) rootView.findViewById(R.id.mobileverify_close);
        phoneNumberView = (TextView) rootView.findViewById(R.id.mobileverify_number);
        resendButton = (TextView) rootView.findViewById(R.id.mobileverify_resendSMS);
        codeEditText = (MobileVerifyEditText) rootView.findViewById(R.id.mobileverify_edit);
        //安全键盘
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(),
                codeEditText.getSecurityEdit(), 3);
        keyboardPopWindow.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                codeEditText.deleteLastDigit();
            }
        });
        phoneNumberView.setText(tipText);
        initListeners();
    }

    public final void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard popup is hidden first so it does not stay on top of the help page.
                hidePopWindow();
                // The help host depends on the configured environment: the pre-release host for
                // PRE, the SIT host for SIT, otherwise the production host.
                String hostUrl = "https://helpinfo.example/fipces/help/route.htm?";
                if (AppConfig.Environment2.PRE.equals(AppConfig.getInstance().environment)) {
                    hostUrl = "https://helpinfo-pre.example/fipces/help/route.htm?";
                } else if (!AppConfig.Environment2.PRD.equals(AppConfig.getInstance().environment)
                        && AppConfig.Environment2.SIT.equals(AppConfig.getInstance().environment)) {
                    hostUrl = "https://helpinfo-sit.example/fipces/help/route.htm?";
                }
                String mixdataUrl = hostUrl + "chnCd=all&sndCatCd=yzm_qbwt";
                EfwProxy.Companion.start(getActivity(), mixdataUrl);

            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                "withdraw".equals(params.getString("from"));
                // Exceptions from sending are only logged, so a failed send leaves the countdown
                // as it was.
                try {
                    sendSms();
                } catch (Exception e) {
                    Logger.logInfo(e);
                }
            }
        });
    }

    /**
     * The sender is created on first use and then reused. The progress dialog shown here is closed
     * by SmsResponseListener when a response arrives.
     */
    public final void sendSms() {
        if (smsCodeSender == null) {
            smsCodeSender = new SmsCodeSender();
        }
        ProgressViewDialogHelper.getInstance().show(getActivity());
        smsCodeSender.sendSmsCode(new SmsResponseListener(), params);
    }

    public class SmsResponseListener implements Response.Listener {
        /**
         * Any server answer restarts the countdown at 60 and closes the progress dialog. The
         * server message is toasted for every response code except "3602".
         */
        public void onSmsResponse(ResponseBean2 smsResponse) {
            countdown = 60;
            timerHandler.sendEmptyMessage(2);
            ProgressViewDialogHelper.getInstance().dismiss();
            if (!"3602".equals(smsResponse.getResponseCode())) {
                ToastUtils.show(smsResponse.getResponseMsg());
            }
        }

        @Override
        public void onResponse(Object o) {
            onSmsResponse((ResponseBean2) o);
        }
    }

    /**
     * resendButton 60s倒计时
     */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after the activity is gone are dropped, which also ends the chain
            // because none is reposted.
            if (ActivityUtils.isActivityInvalid(getActivity())) {
                return;
            }
            if (msg.what == 2) {
                countdown--;
                if (countdown <= 0) {
                    resendText = getActivity().getResources().getString(R.string.mobileverify_resend);
                    resendButton.setEnabled(true);
                    resendButton.setTextColor(getActivity().getResources().getColor(R.color.color_1F86ED));
                } else {
                    resendButton.setTextColor(getActivity().getResources().getColor(R.color.paysdk_color_light_gray));
                    resendButton.setEnabled(false);
                    resendText = countdown + "s";
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                }
                resendButton.setText(resendText);
            }
        }

    };

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mobileverify, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard popup while paused; onResume shows it again.
        hidePopWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboardPopWindow is null after dismissDialog until initViews builds a new one.
        if (keyboardPopWindow != null)
            keyboardPopWindow.showPop();

        // The listener reaches the field only here, so it must be set before the dialog resumes.
        if (codeCompleteListener != null) {
            codeEditText.setSecurityEditCompleListener(codeCompleteListener);
        }
    }

    /**
     * Lazily creates the shared instance with a full-screen, untitled style and enables
     * cancelling. The outside-touch flag is set only if a dialog already exists at that point.
     */
    public static MobileVerifyDialogFragment getInstance() {
        if (instance == null) {
            instance = new MobileVerifyDialogFragment();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
            instance.setCancelable(true);
            if (instance.getDialog() != null) {
                instance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return instance;
    }

    /**
     * Dismisses the shared instance, allowing state loss so the call also works after state has
     * been saved; failures are logged. Setting countdown to 0 makes the next pending tick drop to
     * -1, re-enable the button and stop. The listener and keyboard are released so a later show
     * starts fresh.
     */
    public void dismissDialog() {
        if (instance != null) {
            try {
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                Logger.logInfo("MobileVerifyFragmentDialog", e.getStackTrace().toString());
            }
        }
        countdown = 0;
        if (codeCompleteListener != null) {
            codeCompleteListener = null;
        }
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
            keyboardPopWindow = null;
        }

        if (timerHandler == null) {
            timerHandler = null;
        }
    }

    public void clearCode() {
        codeEditText.clear();
    }

    public void hidePopWindow() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    /**
     * Does nothing without a manager. The phone comes from "bindMobile" and falls back to "****".
     * It must be empty or at least four characters long for the tail substring.
     */
    public void show(FragmentManager manager, Bundle params) {
        if (manager == null) return;
        this.params = params;
        String phone = params.getString("bindMobile");
        String mobile = TextUtils.isEmpty(phone) ? "****" : phone;
        // Removes any fragment still registered under the tag, so the add below does not produce a
        // second copy.
        dismissExisting(manager);
        if (instance != null) {
            instance.setCancelable(true);
        }
        // The prefix is 11 characters long, so the span from 11 to 15 colours exactly the four
        // tail digits black. For a number ending in 5678, the tip reads the prefix, then 5678 in
        // black, then the suffix.
        tipText = new SpannableStringBuilder("短信验证码已发至尾号为"
                + mobile.substring(mobile.length() - 4, mobile.length()) + "的手机");
        tipText.setSpan(new ForegroundColorSpan(Color.BLACK), 11, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(instance, "MobileVerifyFragmentDialog");
        ft.commitAllowingStateLoss();
        // Pending ticks are removed before the first one is sent. A repeated show therefore
        // restarts a single countdown at 60 rather than running two chains that decrement twice
        // per second.
        countdown = 60;
        timerHandler.removeMessages(2);
        timerHandler.sendEmptyMessage(2);
    }

    /**
     * Flushes pending transactions first so a fragment added by a recent commit can be found by
     * tag, then removes it. An IllegalStateException from this is logged as a double remove.
     */
    public final void dismissExisting(FragmentManager manager) {
        if (manager == null) return;
        MobileVerifyDialogFragment fragment = null;
        FragmentTransaction ft = null;
        try {
            manager.executePendingTransactions();
            fragment = (MobileVerifyDialogFragment) manager.findFragmentByTag("MobileVerifyFragmentDialog");
            if (fragment != null) {
                ft = manager.beginTransaction();
            }
            if (ft != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            Logger.logWarn("Double remove of error dialog fragment: " + fragment);
        }
    }

    public void setCodeCompleteListener(MobileVerifyEditText.PasswordCompleteListener listener) {
        codeCompleteListener = listener;
    }

}
