/*
 * Shows a full-screen SMS verification dialog as one shared instance. getInstance creates it;
 * showDialog stores the consume number, builds the masked-phone hint and adds the fragment by tag,
 * and the resulting onCreateView requests a code. The code request shows a shared progress dialog.
 * Its callback seeds countdown and starts the Handler tick that drives the resend label. A secure
 * keyboard popup is bound to the input's inner EditText: onPause hides it, and onResume shows it
 * again and reapplies the completion listener. dissmissDialog stops the ticks, drops the keyboard
 * and listener, and dismisses the shared instance.
 */
package com.mivaro.mobile.epa.ebuyredpacket.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.net.PPTVWithDrawNetHelper;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class MobileVerifyFragmentDialog extends DialogFragment {
    private ImageView closeButton;
    private TextView numberText;
    private TextView resendText;
    /**
     * Seconds left before resend is allowed. It is set to 60 on a successful request and to 0 on
     * failure or close, and each tick lowers it by one.
     */
    private int countdown = 0;
    private String resendLabel;
    private View rootView;
    private MobileVerifyEditText verifyEdit;
    private Bundle dialogArgs;
    /**
     * Singleton shared by getInstance, dissmissDialog and showDialog. showDialog adds this object,
     * not necessarily the one it is called on.
     */
    private static MobileVerifyFragmentDialog instance;
    private EditText securityEdit;
    private PPTVWithDrawNetHelper netHelper;
    private NewSafeKeyboardPopWindow safeKeyboard;
    /**
     * Held until onResume, which hands it to verifyEdit; dissmissDialog clears it.
     */
    private MobileVerifyEditText.MobileVerifyEditCompleListener compleListener;
    private String consumeNo;
    /**
     * Built by showDialog before the fragment is added and set on numberText in initViews, so
     * showDialog must run before the view is created.
     */
    private SpannableStringBuilder hintText;

    /**
     * Message 2 is the only tick. Each tick lowers countdown and posts the next one a second later
     * while countdown is above zero. Ticks are skipped once the fragment is detached or being
     * removed, and pending ones are dropped when its view is destroyed (a close by back or an
     * outside touch too), so no views are touched after that.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDetached() && !isRemoving()) {
                switch (msg.what) {
                    case 2:
                        countdown--;
                        if (countdown <= 0) {
                            resendLabel = ResUtil.getString(getActivity(), R.string.new_redpkg_sms_retry_sent);
                            resendText.setEnabled(true);
                            resendText.setTextColor(ResUtil.getColor(getActivity(), R.color.color_1F86ED));
                        } else {
                            resendText.setTextColor(ResUtil.getColor(getActivity(), R.color.color_999999));
                            resendText.setEnabled(false);
                            resendLabel = countdown + "s";
                            timerHandler.sendEmptyMessageDelayed(2, 1000);
                        }
                        resendText.setText(resendLabel);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public MobileVerifyFragmentDialog() {
    }

    public void clearEdittext() {
        verifyEdit.clearSecurityEdit();
    }

    /**
     * Creates the instance once, with a title-less full-screen style and cancelable set to true so
     * back can close it. Later calls return the same object, even after it has been dismissed.
     */
    public static MobileVerifyFragmentDialog getInstance() {
        if (instance == null) {
            instance = new MobileVerifyFragmentDialog();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
            instance.setCancelable(true);
            if (instance.getDialog() != null)
                instance.getDialog().setCanceledOnTouchOutside(true);
        }

        return instance;
    }

    public void dismissSafeKey() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    /**
     * Resets state before dismissing. Removing pending ticks keeps a queued message from updating
     * the resend view, and nulling safeKeyboard keeps onResume from showing it again. Any
     * exception from the dismiss itself is swallowed.
     */
    public void dissmissDialog() {
        countdown = 0;
        if (compleListener != null)
            compleListener = null;
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
            safeKeyboard = null;
        }

        if (timerHandler != null) {
            timerHandler.removeMessages(2);
        }

        if (instance != null) {
            try {
                instance.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * 如果当前已经正在显示着这个对话框,先移除
     *
     * @param fm FragmentManager
     */
    private void removeExistingDialog(FragmentManager fm) {
        MobileVerifyFragmentDialog mRodPacketCompleDialog = null;
        // Looks up the tag that showDialog adds under; showDialog always adds the shared instance
        // under it.
        if (fm.findFragmentByTag("MobileVerifyFragmentDialog") != null) {
            mRodPacketCompleDialog = (MobileVerifyFragmentDialog) fm.findFragmentByTag("MobileVerifyFragmentDialog");
        }
        try {
            // Flushes queued transactions so the removal below is ordered after them. An
            // IllegalStateException from the manager is ignored.
            fm.executePendingTransactions();
            if (mRodPacketCompleDialog != null) {
                FragmentTransaction ft = fm.beginTransaction();
                if (ft != null) {
                    ft.remove(mRodPacketCompleDialog).commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException ignored) {
        }
    }

    private void setupDeleteListener() {
        // The popup keyboard's delete key removes input through verifyEdit rather than from
        // securityEdit directly.
        safeKeyboard.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                verifyEdit.delTextValue();
            }
        });
    }

    private void initViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.mobileverify_close);
        numberText = (TextView) rootView.findViewById(R.id.mobileverify_number);
        resendText = (TextView) rootView.findViewById(R.id.mobileverify_resendSMS);
        verifyEdit = (MobileVerifyEditText) rootView.findViewById(R.id.mobileverify_edit);
        // The keyboard popup types into the inner EditText exposed by verifyEdit, so that EditText
        // must be fetched before the keyboard is built.
        securityEdit = verifyEdit.getSecurityEdit();
        safeKeyboard = new NewSafeKeyboardPopWindow(getActivity(), securityEdit, 3);
        numberText.setText(hintText);

        setupDeleteListener();
        setClickListeners();
    }

    /**
     * Shows the shared progress dialog and requests a code for consumeNo. smsCallBack then
     * dismisses the progress dialog and starts the countdown.
     */
    private void requestSmsCode() {
        ProgressViewDialog progressViewDialog = ProgressViewDialog.getInstance();
        progressViewDialog.showProgressDialog(getActivity());
        netHelper.sendGetSmsReq(consumeNo, smsCallBack);
    }

    private PPTVWithDrawNetHelper.GetSmsCallBack smsCallBack = new PPTVWithDrawNetHelper.GetSmsCallBack() {
        @Override
        public void getSuccess() {
            // Nothing is touched once the host activity is destroyed.
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                return;
            }
            ProgressViewDialog progressViewDialog = ProgressViewDialog.getInstance();
            progressViewDialog.dismissProgressDialog();
            // A first tick is sent at once: 60 drops to 59, the label reads "59s" and resend is
            // disabled. The label counts down to "1s", and the retry text returns one second
            // later, about 59 seconds after the first tick.
            countdown = 60;
            timerHandler.sendEmptyMessage(2);
        }

        @Override
        public void getFailed(String errorCode, String errorMsg) {
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                return;
            }
            ProgressViewDialog progressViewDialog = ProgressViewDialog.getInstance();
            progressViewDialog.dismissProgressDialog();
            // The tick lowers 0 to -1, which takes the countdown <= 0 branch, so resend is enabled
            // and the retry text is shown straight away.
            countdown = 0;
            timerHandler.sendEmptyMessage(2);
            if (!TextUtils.isEmpty(errorMsg))
                ToastUtil.showMessage(getActivity(), errorMsg);
        }
    };

    private void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissDialog();
            }
        });
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the request is swallowed, and the label stays as it
                // is.
                try {
                    requestSmsCode();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation makes a fresh net helper and keyboard popup and sends a new code
        // request, so recreating the view requests another SMS.
        View view = inflater.inflate(R.layout.erp_fragment_rw_verify_sms, container, false);
        rootView = view;
        netHelper = new PPTVWithDrawNetHelper();
        initViews();
        requestSmsCode();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks, so the Handler does not update resendText after the view is gone.
        timerHandler.removeMessages(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissSafeKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows again the keyboard hidden in onPause; this is skipped once dissmissDialog has
        // nulled it.
        if (safeKeyboard != null) {
            safeKeyboard.showPop();
        }

        if (compleListener != null)
            verifyEdit.setSecurityEditCompleListener(compleListener);
    }

    public void setMobileVerifyEditCompleListener(MobileVerifyEditText.MobileVerifyEditCompleListener listener) {
        compleListener = listener;
    }

    public void showDialog(FragmentManager fm, Bundle dialogAgs) {
        dialogArgs = dialogAgs;
        // bindMobile must be empty, missing or at least four characters long, because a shorter
        // non-empty value makes the substring below throw. An empty or missing value becomes
        // "****".
        String bindMobile = dialogArgs.getString("bindMobile");
        consumeNo = dialogArgs.getString("consumeNo");
        if (TextUtils.isEmpty(bindMobile))
            bindMobile = "****";
        // Relies on getInstance having already created the shared instance, which is the fragment
        // added below.
        removeExistingDialog(fm);
        if (instance != null)
            instance.setCancelable(true);
        String showingHint = "短信验证码已发至尾号为" + bindMobile.substring(bindMobile.length() - 4, bindMobile.length())
                + "的手机";
        hintText = new SpannableStringBuilder(showingHint);
        ForegroundColorSpan numspan = new ForegroundColorSpan(Color.BLACK);
        // The fixed prefix is 11 characters long, so indices 11 to 15 cover exactly the four
        // trailing digits, which are colored black.
        hintText.setSpan(numspan, 11, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(instance, "MobileVerifyFragmentDialog");
        // commitAllowingStateLoss lets the add go through even after the host state is saved,
        // though the add is then not kept across a state restore.
        ft.commitAllowingStateLoss();
    }

}
