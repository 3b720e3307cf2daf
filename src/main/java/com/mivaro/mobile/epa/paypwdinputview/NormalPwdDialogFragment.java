/*
 * Shows a full-screen payment password dialog through one shared static instance: showDialog
 * stores the listeners on the receiving object, removes any earlier copy by tag and adds the
 * shared instance again. On view creation the fragment inflates its layout, marks the windows
 * secure and attaches a custom safe keyboard to the password field. Typing enables submission at
 * six characters and caps entry at twenty, and submitting hides the keyboard, shows the loading
 * view and passes the text to the completion listener. Callers return the view to entry with
 * resetView or close it with dismissDialog.
 */
package com.mivaro.mobile.epa.paypwdinputview;

import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.LogUtils;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.paypwdinputview.view.SheetPayLoadingView;
import com.mivaro.mobile.epa.paypwdinputview.view.SheetPayTitleBar;

public class NormalPwdDialogFragment extends DialogFragment {

    /**
     * Tag under which the dialog is added, and later looked up again for removal.
     */
    private static final String FRAGMENT_TAG = "NormalPwdDialogFragment";
    /**
     * Lazily created by getInstance and reused for every show; showDialog dereferences it without
     * a null check, so getInstance must run before the first showDialog.
     */
    private static NormalPwdDialogFragment instance;

    private Button submitButton;
    private SheetPayTitleBar titleBar;
    private EditText pwdEdit;
    private SheetPayLoadingView loadingView;
    private TextView tipsView;
    private Application application;
    private CloseListener closeListener;
    private CompleteListener completeListener;
    private FindPwdListener findPwdListener;
    private NewSafeKeyboardPopWindow safeKeyboard;
    /**
     * Kept so that a hint setting made before the keyboard exists is applied when initViews
     * creates it; showDialog resets it to true on every show.
     */
    private boolean showKeyboardHint;
    /**
     * True only when onCreateView added FLAG_SECURE to the activity window, so onDestroyView
     * clears just a flag this fragment set and leaves alone one the activity already had.
     */
    private boolean addedActivitySecureFlag;

    public static NormalPwdDialogFragment getInstance() {

        if (null == instance) {
            instance = new NormalPwdDialogFragment();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ppwdiv_dialog_fullscreen);
            //设置点其他地方关闭dialog
            instance.setCancelable(true);
            if (instance.getDialog() != null) {
                instance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return instance;
    }

    public void showDialog(FragmentManager fragmentManager, CloseListener closeListener, NormalPwdDialogFragment.CompleteListener completeListener, FindPwdListener findPwdListener) {
        showDialog(null, fragmentManager, closeListener, completeListener, findPwdListener);
    }

    public void showDialog(FragmentManager fragmentManager, String tips, CloseListener closeListener, NormalPwdDialogFragment.CompleteListener completeListener, FindPwdListener findPwdListener) {
        showDialog(null, fragmentManager, tips, closeListener, completeListener, findPwdListener);
    }

    public void showDialog(Application application, FragmentManager fragmentManager, CloseListener closeListener, NormalPwdDialogFragment.CompleteListener completeListener, FindPwdListener findPwdListener) {
        showDialog(application, fragmentManager, null, closeListener, completeListener, findPwdListener);
    }

    /**
     * All other showDialog overloads end here, passing null for the application or tips they lack.
     */
    public void showDialog(Application application, FragmentManager fragmentManager, String tips, CloseListener closeListener, NormalPwdDialogFragment.CompleteListener completeListener, FindPwdListener findPwdListener) {
        this.application = application;
        this.closeListener = closeListener;
        this.completeListener = completeListener;
        this.findPwdListener = findPwdListener;
        showKeyboardHint = true;

        // 移除已有dialog，同步方法
        removeDialogFragment(fragmentManager);

        if (null != instance) {
            instance.setCancelable(true);
        }
        // 设置参数
        Bundle bundle = new Bundle();
        // Tips go into the arguments only when non-empty; initViews then finds none and hides the
        // tips view.
        if (!TextUtils.isEmpty(tips)) {
            bundle.putString("tips", tips);
        }
        instance.setArguments(bundle);

        // 显示dialog
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(instance, FRAGMENT_TAG);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, at the cost of the change not being restored.
        ft.commitAllowingStateLoss();
    }


    /**
     * Hides the safe keyboard, dismisses the shared instance and drops the completion listener, so
     * a later submit reports nothing until showDialog sets a new listener.
     */
    public void dismissDialog() {
        dismissSafeKey();
        if (null != instance) {
            try {
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e("NormalPwdDialogFragment", Log.getStackTraceString(e));
            }
        }

        if (null != completeListener) completeListener = null;
    }

    public void hideTips() {
        if (tipsView != null) {
            tipsView.setVisibility(View.INVISIBLE);
        }
    }

    public void dismissSafeKey() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    /**
     * Removes the fragment found by tag, or else the shared instance, in one transaction; pending
     * transactions run first so this removal is ordered after them. An IllegalStateException, such
     * as from removing twice, is logged and swallowed.
     */
    public static void removeDialogFragment(FragmentManager fragmentManager) {
        NormalPwdDialogFragment previousDialog = (NormalPwdDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        try {
            fragmentManager.executePendingTransactions();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (null != ft) {
                if (null != previousDialog) {
                    ft.remove(previousDialog);
                } else if (null != instance) {
                    ft.remove(instance);
                }
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: " + previousDialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater;
        // With an application supplied, the layout is inflated through the application's inflater
        // instead of the one the fragment framework passes in.
        if (application != null) {
            layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            layoutInflater = inflater;
        }
        View view = layoutInflater.inflate(R.layout.ppwdiv_sdk_fragment_pay_pwd_input, container, false);
        // FLAG_SECURE blocks screenshots and screen recording of the password entry. The
        // activity's flag, if added here, is cleared again in onDestroyView.
        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
            addedActivitySecureFlag = true;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The dialog has its own window, so it is marked secure on every creation, apart from the
        // activity flag.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initViews(view);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any password the framework restored into the field, so a recreated dialog starts
        // empty.
        pwdEdit.setText("");
    }


    private void initViews(View view) {

        titleBar = view.findViewById(R.id.ppwdiv_sdk_pwd_titlebar);
        titleBar.setTitle(R.string.ppwdiv_pwd_input_title);
        pwdEdit = view.findViewById(R.id.ppwdiv_sdk_pwd_edit);
        submitButton = view.findViewById(R.id.ppwdiv_sdk_submit_btn);
        loadingView = view.findViewById(R.id.ppwdiv_sdk_pwd_loading);
        loadingView.setVisibility(View.GONE);
        tipsView = view.findViewById(R.id.tv_tips);
        // Reads the tips argument set by showDialog; with no arguments at all the tips view keeps
        // its layout visibility.
        Bundle args = getArguments();
        if (null != args) {
            String mTips = args.getString("tips");
            if (!TextUtils.isEmpty(mTips)) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(mTips);
            } else {
                tipsView.setVisibility(View.INVISIBLE);
            }
        }
        // 安全键盘
        if (application != null) {
            safeKeyboard = new NewSafeKeyboardPopWindow(application, getActivity(), pwdEdit, 0, null, true);
        } else {
            safeKeyboard = new NewSafeKeyboardPopWindow(getActivity(), pwdEdit, true);
        }
        // Applies a hint setting made through setShowKeyboardHint before the view existed.
        safeKeyboard.setShowHint(showKeyboardHint);
        initListeners();
    }

    private void initListeners() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                // Title bar id 0 notifies the close listener and then dismisses; id 1 hides the
                // keyboard and calls the forgot-password listener without closing the dialog.
                switch (id) {
                    case 0:
                        if (null != closeListener) {
                            closeListener.close();
                        }
                        dismissDialog();
                        break;
                    case 1:
                        dismissSafeKey();
                        // 忘记密码
                        if (null != findPwdListener) {
                            findPwdListener.findPwd();
                        }
                        break;
                }

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            private int endIndex = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submission is allowed from six characters: five characters keep the button
                // disabled and the sixth enables it.
                if (null != s && s.length() >= 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                if (null != s) {
                    endIndex = s.toString().length();
                    // Entry is capped at twenty: a 21st character makes the length 21, so the
                    // character at index 20 is deleted. The delete fires this watcher again, which
                    // sees 20 characters and changes nothing more.
                    if (s.toString().length() > 20) {
                        s.delete(endIndex - 1, endIndex);
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and loading shown so the same password is not submitted
                // twice while waiting; resetView undoes both.
                dismissSafeKey();
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setEnabled(false);
                if (null != completeListener) {
                    completeListener.submit(pwdEdit.getText().toString());
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is a popup window, so it is hidden whenever the fragment pauses and shown
        // again in onResume.
        dismissSafeKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a submission is loading, the title bar state and the keyboard are left unchanged
        // on resume.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        titleBar.setTitleBarClickStatus(true);
        // The keyboard popup is only shown for a live activity that is not finishing.
        if (null != getActivity() && !getActivity().isFinishing()) {
            if (null != safeKeyboard) {
                safeKeyboard.showPop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (addedActivitySecureFlag) {
            addedActivitySecureFlag = false;
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dismissSafeKey();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != closeListener) {
            closeListener.close();
        }
    }

    /**
     * Returns the dialog to its entry state after a submission: loading hidden, submit disabled,
     * field cleared and keyboard shown again.
     */
    public void resetView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (submitButton != null) {
            submitButton.setEnabled(false);
        }
        if (pwdEdit != null) {
            pwdEdit.setText("");
        }
        if (safeKeyboard != null) {
            safeKeyboard.showPop();
        }
    }

    /**
     * Can be called before or after the view exists; the value is stored for initViews and also
     * pushed to a keyboard already created.
     */
    public void setShowKeyboardHint(boolean showKeyboardHint) {
        this.showKeyboardHint = showKeyboardHint;
        if (safeKeyboard != null) {
            safeKeyboard.setShowHint(showKeyboardHint);
        }
    }

    /**
     * Receives the entered password text when the submit button is pressed.
     */
    public interface CompleteListener {
        void submit(String password);
    }

    public interface CloseListener {
        void close();
    }

    public interface FindPwdListener {
        void findPwd();
    }
}
