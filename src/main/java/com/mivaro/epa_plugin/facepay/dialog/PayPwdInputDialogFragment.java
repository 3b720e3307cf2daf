/*
 * A shared full-screen dialog for entering the pay password. Callers such as the agreement
 * fragment use getInstance to show it, read the password and dismiss it. showDialog removes any
 * copy already added under its tag, stores the submit, close and forget listeners, and adds
 * sInstance. The submit button is enabled from six characters on, and a tap reaches submitListener
 * only when the trimmed text is non-empty. tipText and warnTextView are static, so setTip affects
 * the next view created, and showWarn writes into the most recently inflated view. A secure
 * keyboard popup bound to the field opens in onResume and closes in dismissDialog.
 */
package com.mivaro.epa_plugin.facepay.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.epa.ui.CommEditNew;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;

public class PayPwdInputDialogFragment extends DialogFragment
        implements View.OnClickListener {

    /**
     * Created lazily by getInstance. showDialog and dismissDialog act on this instance, not on the
     * object they are called on.
     */
    public static PayPwdInputDialogFragment sInstance;
    public EditText pwdEditText;
    public TextView pwdTipsView;
    /**
     * Static and assigned in initViews, so showWarn works only after a view has been created.
     */
    public static TextView warnTextView;
    public View submitButton;
    /**
     * Read only in initViews. A change made while the dialog is showing has no effect until its
     * view is built again.
     */
    public static String tipText;
    public View.OnClickListener submitListener;
    public View.OnClickListener closeListener;
    public View.OnClickListener forgetPwdListener;
    public NewSafeKeyboardPopWindow keyboardPopWindow;
    public static PasswordDialogFragment.EmptyCallback dialogCallback;

    /**
     * If the user's info is complete, it opens web verification directly. Otherwise it first shows
     * the real-name dialog, whose button starts authentication and opens verification only if that
     * succeeds. The activity is captured before onClick dismisses this dialog, so the nested
     * callbacks still have it afterwards.
     */
    public final void onForgetPwdClicked() {
        final Activity activity = getActivity();
        if (UserInfoUtils.isUserInfoFull2()) {
            WebVerifyLauncher.startVerifyNoCallback(activity);
        } else {
            MyHintDialog2.showRealNameDialog(activity.getFragmentManager(),
                    false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EfwAuthLauncher.startAuthWithCompletion(activity, "", new EfwAuthLauncher.CompletionCallback() {
                                @Override
                                public void onCompleted(boolean success) {
                                    if (success) {
                                        WebVerifyLauncher.startVerifyNoCallback(activity);
                                    }
                                }
                            });
                            MyHintDialog2.dismissDialog();
                        }
                    }, null);
        }
    }

    public final void initViews(View rootView) {
        // Tapping the warning hides it, clears the entered password and returns focus to the
        // field.
        warnTextView = (TextView) rootView.findViewById(R.id.dialog_smallfree_warn);
        warnTextView.setClickable(true);
        warnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnTextView.setVisibility(View.GONE);
                pwdEditText.getText().clear();
                pwdEditText.requestFocus();
            }
        });
        rootView.findViewById(R.id.close).setOnClickListener(this);
        rootView.findViewById(R.id.forget_pwd).setOnClickListener(this);
        submitButton = rootView.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        pwdTipsView = (TextView) rootView.findViewById(R.id.pwd_tips);

        // An empty or null tipText hides the tip row.
        if (!TextUtils.isEmpty(tipText)) {
            pwdTipsView.setVisibility(View.VISIBLE);
            pwdTipsView.setText(tipText);
        } else {
            pwdTipsView.setVisibility(View.GONE);
        }

        CommEditNew edit = (CommEditNew) rootView.findViewById(R.id.pwd_edit);
        pwdEditText = edit.getEditText();
        // The input is capped at 20 characters.
        pwdEditText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20)
        });
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled from six characters on: five characters leave it disabled, and
                // six enable it. The submit handler still rejects text that is empty after
                // trimming.
                if (s != null && s.length() >= 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        // The popup is tied to pwdEditText and is shown in onResume.
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), pwdEditText);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialogCallback != null) {
                        NewSafeKeyboardPopWindow popWindow = keyboardPopWindow;
                    }
                }
                // Returning false lets the dialog's default back handling run, so back cancels the
                // dialog because it is cancelable.
                return false;
            }
        });
    }

    /**
     * Creates the single instance with no title, the full-screen style and cancelable set. Later
     * calls return the same object.
     */
    public static PayPwdInputDialogFragment getInstance() {
        if (sInstance == null) {
            sInstance = new PayPwdInputDialogFragment();
            sInstance.setStyle(DialogFragment.STYLE_NO_TITLE, com.mivaro.epa_plugin.R.style.Dialog_Fullscreen);
            sInstance.setCancelable(true);
            if (sInstance.getDialog() != null) {
                sInstance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resource = R.layout.fragment_pay_pwd_input;
        View rootView = inflater.inflate(resource, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens only once initViews has created the field and the popup and the
        // fragment is still attached.
        if (!ActivityUtils.isActivityDestroyed(getActivity())
                && !isDetached()
                && pwdEditText != null
                && keyboardPopWindow != null) {
            keyboardPopWindow.showPop();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any text the system restored into the field, so a password is not put back after
        // the fragment is recreated.
        pwdEditText.setText("");
    }

    /**
     * An empty value is ignored and the previous tip stays, so only clearTip removes it.
     */
    public void setTip(String value) {
        if (!TextUtils.isEmpty(value)) {
            tipText = value;
        }
    }

    public void clearTip() {
        if (!TextUtils.isEmpty(tipText)) {
            tipText = null;
        }
    }

    /**
     * Clears the static tip so it does not show on the next open, then dismisses sInstance,
     * allowing state loss and only logging errors. It also drops submitListener and closes this
     * object's keyboard popup.
     */
    public void dismissDialog() {
        if (!TextUtils.isEmpty(tipText)) {
            clearTip();
        }

        if (sInstance != null) {
            try {
                sInstance.dismissAllowingStateLoss();
            } catch (Exception e) {
                Logger.logInfo("PayPwdInputDialogFragment", e.getMessage());
            }
            submitListener = null;
        }

        if (this.keyboardPopWindow != null) {
            this.keyboardPopWindow.dismiss();
        }
    }

    public void showDialog(final FragmentManager fragmentManager,
                           final View.OnClickListener submitListener) {
        showDialog(fragmentManager, submitListener, null);
    }

    public void showDialog(final FragmentManager fragmentManager,
                           final View.OnClickListener submitListener,
                           final View.OnClickListener closeListener) {
        // A null manager shows nothing and leaves the stored listeners unchanged.
        if (fragmentManager == null) {
            return;
        }
        // Any copy already added under the tag is removed first, so sInstance is not added twice.
        // This overload leaves forgetPwdListener as it was.
        dismissExisting(fragmentManager);
        this.submitListener = submitListener;
        this.closeListener = closeListener;
        fragmentManager
                .beginTransaction()
                .add(sInstance, "PayPwdInputDialogFragment")
                .commitAllowingStateLoss();
    }

    public void showDialog(final FragmentManager fragmentManager,
                           final View.OnClickListener submitListener,
                           final View.OnClickListener closeListener,
                           final View.OnClickListener forgetPwdListener) {
        if (fragmentManager == null) {
            return;
        }
        dismissExisting(fragmentManager);
        this.submitListener = submitListener;
        this.closeListener = closeListener;
        // Unlike the three-argument overload, this one also replaces forgetPwdListener.
        this.forgetPwdListener = forgetPwdListener;
        fragmentManager.beginTransaction().add(sInstance, "PayPwdInputDialogFragment")
                .commitAllowingStateLoss();
    }

    /**
     * The tag lookup runs after pending transactions are flushed. An IllegalStateException from
     * the flush or the dismiss is logged, not thrown.
     */
    public static void dismissExisting(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        PayPwdInputDialogFragment fragment = null;
        try {
            fragmentManager.executePendingTransactions();
            // The cast assumes nothing else is registered under this tag.
            fragment = (PayPwdInputDialogFragment) fragmentManager.findFragmentByTag("PayPwdInputDialogFragment");
            if (fragment != null) {
                fragment.dismissDialog();
            }
        } catch (IllegalStateException e) {
            Logger.logWarn("Double remove of error dialog fragment: " + fragment);
        }
    }

    /**
     * Returns null before the view exists. Otherwise it returns the trimmed text, so a field with
     * only spaces gives "" and the submit handler shows the empty-password toast.
     */
    public String getPassword() {
        String password = null;
        if (pwdEditText != null) {
            if (pwdEditText.getText() != null) {
                password = pwdEditText.getText().toString().trim();
            }
        }
        return password;
    }

    public static void showWarn(String warn) {
        warnTextView.setText(warn);
        warnTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.close) {
            // The dialog is dismissed before closeListener runs, so the callback sees it closed.
            dismissDialog();
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        } else if (viewId == R.id.forget_pwd) {
            // Verification is started while the fragment is still attached. The dialog is then
            // dismissed, and forgetPwdListener runs last.
            onForgetPwdClicked();
            dismissDialog();
            if (forgetPwdListener != null) {
                forgetPwdListener.onClick(v);
            }
        } else if (viewId == R.id.submit_btn) {
            if (TextUtils.isEmpty(getPassword())) {
                String toastText = getString(R.string.pay_pwd_empty);
                ToastUtils.show(toastText);
            } else {
                if (submitListener != null) {
                    submitListener.onClick(v);
                }
            }
        }
    }
}
