/*
 * Shows a full-screen dialog that sends an SMS code to the bound mobile for a scene and submits
 * the typed code for validation. show removes any fragment tagged "SmsVerifyDialogFragment",
 * stores the scene id and validation callback on the fragment, and adds the shared instance.
 * onCreateView then builds the views through initViews, which opens the secure keyboard and clicks
 * the send button at once. Sending starts CountdownRunnable on handler, which keeps the send
 * button disabled for about 60 seconds; a send failure stops it early. onDestroy cancels the
 * countdown and drops the views, keyboard and callback.
 */
package com.mivaro.epa_plugin.facepay.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa.ui.CommEditNew;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.sms.BindMobileSmsRequester;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;

/**
 * 描述：人证合一短信验证的窗口
 */
public class SmsVerifyDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Shared singleton returned by getInstance; show adds it and dismissDialog dismisses it.
     */
    public static SmsVerifyDialogFragment instance;
    public Handler handler = new Handler();
    public CountdownRunnable countdownTask = new CountdownRunnable();
    /**
     * Seconds left before another code may be requested. It is reset to 60 when the countdown
     * ends, a send fails or the fragment is destroyed.
     */
    public int countdownSeconds = 60;
    public TextView smsButton;
    public TextView confirmButton;
    public EditText smsCodeEdit;
    /**
     * Scene identifier set by show; while it is empty, no code is sent.
     */
    public String sceneId;
    public BindMobileSmsRequester.ValidateSmsCallback verifyCallback;
    public NewSafeKeyboardPopWindow keyboardPopWindow;

    public BindMobileSmsRequester.SendSmsCallback smsSendCallback = new BindMobileSmsRequester.SendSmsCallback() {
        @Override
        public void onSuccess(ResponseBean2 responseBean2) {
            ToastUtils.showToast(responseBean2.getResponseMsg());
        }

        @Override
        public void onFailure(String errorMsg) {
            ToastUtils.showToast(errorMsg);
            // Stops the countdown and re-enables sending right away, so the user can retry without
            // waiting the full minute. The isAdded and null checks guard against a reply arriving
            // after onDestroy has cleared the views.
            handler.removeCallbacks(countdownTask);
            countdownSeconds = 60;
            if (isAdded() && smsButton != null) {
                smsButton.setText(getString(R.string.get_sms_code));
                smsButton.setEnabled(true);
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    };

    public SmsVerifyDialogFragment() {
    }

    public static SmsVerifyDialogFragment getInstance() {
        if (instance == null) {
            instance = new SmsVerifyDialogFragment();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
            instance.setCancelable(true);
            if (instance.getDialog() != null) {
                instance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return instance;
    }

    public final void removeExisting(FragmentManager manager) {

        if (manager == null) {
            return;
        }

        Fragment existing = manager
                .findFragmentByTag("SmsVerifyDialogFragment");
        if (existing == null) return;
        try {
            SmsVerifyDialogFragment dialog = (SmsVerifyDialogFragment) existing;
            // Pending transactions run before and after the removal, so the removal is complete
            // before show adds the instance again under the same tag.
            manager.executePendingTransactions();
            FragmentTransaction tx = manager.beginTransaction();
            if (tx != null) {
                tx.remove(dialog).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        } catch (IllegalStateException e) {
            Logger.logWarn("Double remove of error dialog fragment: " + "SmsVerifyDialogFragment"); // $NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews(View rootView) {
        rootView.findViewById(R.id.close).setOnClickListener(this);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm);
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        smsButton = (TextView) rootView.findViewById(R.id.get_sms);
        smsButton.setOnClickListener(this);
        TextView tipsText = (TextView) rootView.findViewById(R.id.mobileverify_number);
        tipsText.setText(getString(R.string.face_pay_sms_hint, getMaskedMobile()));

        CommEditNew mobileVerifyEdit = (CommEditNew) rootView.findViewById(R.id.sms_code_edit);
        smsCodeEdit = mobileVerifyEdit.getEditText();
        smsCodeEdit.setText("");

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm stays disabled until the code has at least 4 characters; an empty or
                // 3-character entry keeps it off.
                if (s == null || s.length() < 4) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), smsCodeEdit, 3);
        keyboardPopWindow.showPop();
        // Clicking the send button in code requests a code as soon as the views are built, going
        // through onClick to requestSmsCode.
        smsButton.performClick();
    }

    public final void submitSmsCode(String smsCode) {

        if (verifyCallback != null) {
            Bundle passwordParam = new Bundle();
            passwordParam.putString("sceneId", sceneId);
            passwordParam.putString("code", "");
            passwordParam.putString("smsCode", smsCode);
            // A progress dialog is shown before the validation request, and the result goes to the
            // verifyCallback passed to show. Nothing is sent when no callback was given.
            ProgressViewDialogHelper.getInstance().show(getActivity());
            new BindMobileSmsRequester().validateBindSmsCode(sceneId, smsCode, verifyCallback);
        }
    }

    public final void requestSmsCode() {

        if (countdownTask != null) {
            // The countdown is posted whether or not sceneId is set; its first run disables the
            // button and shows 59.
            handler.post(countdownTask);
        }

        if (!TextUtils.isEmpty(sceneId)) {
            new BindMobileSmsRequester().sendBindSmsCode(sceneId, smsSendCallback);
            // Disabling the button here, and not only in the first countdown tick, blocks a second
            // tap before the posted runnable runs.
            smsButton.setEnabled(false);
        }
    }

    public final void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    public final String getMaskedMobile() {
        // Builds "**" plus the last four characters of the bound mobile: "12345678" gives
        // "**5678". A number shorter than four characters, or an empty one, yields just "**".
        StringBuilder maskedMobile = new StringBuilder();
        maskedMobile.append("**");
        if (!TextUtils.isEmpty(UserInfoUtils.getBindMobile2())) {
            String mobile = UserInfoUtils.getBindMobile2();
            if (mobile.length() >= 4) {
                maskedMobile.append(mobile.substring(mobile.length() - 4, mobile.length()));
            }
        }
        return maskedMobile.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismissDialog();
        } else if (id == R.id.get_sms) {
            requestSmsCode();
        } else if (id == R.id.confirm) {
            // Surrounding spaces are trimmed before both the empty check and submission.
            if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
                ToastUtils.showToast(getString(R.string.sms_code_empty));
                return;
            }
            //提交短信验证码
            submitSmsCode(smsCodeEdit.getText().toString().trim());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_sms_verify_dialog, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callbacks ends the repost chain, so no tick touches the views after they
        // are set to null below.
        handler.removeCallbacks(countdownTask);
        countdownSeconds = 60;
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
            keyboardPopWindow = null;
        }
        smsButton = null;
        confirmButton = null;
        smsCodeEdit = null;
        verifyCallback = null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The code field always starts empty after state restoration, so a restored code is not
        // kept.
        smsCodeEdit.setText("");
    }

    public void show(FragmentManager fm, String sceneId, BindMobileSmsRequester.ValidateSmsCallback verifyCallback) {
        if (fm == null) {
            return;
        }

        removeExisting(fm);
        // The fields are stored before the add, so initViews, run later from onCreateView, sees
        // the new sceneId when it clicks send.
        this.sceneId = sceneId;
        this.verifyCallback = verifyCallback;
        if (!isAdded()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(instance, "SmsVerifyDialogFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    public class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // Returns without reposting once the activity is gone or the fragment is detached,
            // which ends the countdown.
            if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }

            // Trace: starting from 60, each tick decrements and shows the new value, 59 down to 0,
            // one second apart. The tick that finds 0 restores the label, re-enables the button
            // and posts nothing, so the wait lasts about 60 seconds.
            if (countdownSeconds == 0) {
                countdownSeconds = 60;
                smsButton.setText(getString(R.string.get_sms_code));
                smsButton.setEnabled(true);

            } else {
                countdownSeconds--;
                smsButton.setText(getString(R.string.get_sms_code_again, Integer.toString(countdownSeconds)));
                smsButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    }
}
