package com.mivaro.mobile.epa.paypwdinputview;

import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.LogUtils;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.paypwdinputview.view.SecurityPasswordEditText;
import com.mivaro.mobile.epa.paypwdinputview.view.SheetPayLoadingView;
import com.mivaro.mobile.epa.paypwdinputview.view.SheetPayTitleBar;

/**
 * Six-digit (simple) payment password sheet, shared through one static instance like
 * NormalPwdDialogFragment: the password is submitted as soon as the sixth digit is typed.
 */
public class SimplePwdDialogFragment extends DialogFragment {

    private static final String FRAGMENT_TAG = "SimplePwdDialogFragment";
    private static SimplePwdDialogFragment instance;

    private SheetPayTitleBar titleBar;
    private SecurityPasswordEditText pwdEdit;
    private SheetPayLoadingView loadingView;
    private TextView tipsView;
    private Application application;
    private CloseListener closeListener;
    private CompleteListener completeListener;
    private FindPwdListener findPwdListener;
    private NewSafeKeyboardPopWindow safeKeyboard;
    private boolean addedActivitySecureFlag;

    public static SimplePwdDialogFragment getInstance() {
        if (null == instance) {
            instance = new SimplePwdDialogFragment();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ppwdiv_dialog_fullscreen);
            instance.setCancelable(true);
        }
        return instance;
    }

    public void showDialog(FragmentManager fragmentManager, CloseListener closeListener, CompleteListener completeListener, FindPwdListener findPwdListener) {
        showDialog(null, fragmentManager, null, closeListener, completeListener, findPwdListener);
    }

    public void showDialog(FragmentManager fragmentManager, String tips, CloseListener closeListener, CompleteListener completeListener, FindPwdListener findPwdListener) {
        showDialog(null, fragmentManager, tips, closeListener, completeListener, findPwdListener);
    }

    public void showDialog(Application application, FragmentManager fragmentManager, String tips, CloseListener closeListener, CompleteListener completeListener, FindPwdListener findPwdListener) {
        this.application = application;
        this.closeListener = closeListener;
        this.completeListener = completeListener;
        this.findPwdListener = findPwdListener;
        removeDialogFragment(fragmentManager);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(tips)) {
            bundle.putString("tips", tips);
        }
        instance.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(instance, FRAGMENT_TAG);
        ft.commitAllowingStateLoss();
    }

    public void dismissDialog() {
        dismissSafeKey();
        if (null != instance) {
            try {
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e("SimplePwdDialogFragment", String.valueOf(e));
            }
        }
        completeListener = null;
    }

    public void dismissSafeKey() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    public static void removeDialogFragment(FragmentManager fragmentManager) {
        SimplePwdDialogFragment previous = (SimplePwdDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        try {
            fragmentManager.executePendingTransactions();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (null != previous) {
                ft.remove(previous);
            } else if (null != instance) {
                ft.remove(instance);
            }
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of simple password dialog: " + previous);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = application != null
                ? (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) : inflater;
        View view = layoutInflater.inflate(R.layout.ppwdiv_sdk_fragment_simple_password, container, false);
        // The password entry is kept out of screenshots and recordings. The activity's flag, if
        // added here, is cleared again in onDestroyView.
        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
            addedActivitySecureFlag = true;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.ppwdiv_sdk_simple_titlebar);
        titleBar.setTitle(R.string.ppwdiv_simple_pwd_input_title);
        pwdEdit = view.findViewById(R.id.ppwdiv_sdk_simple_pwd_edit);
        loadingView = view.findViewById(R.id.ppwdiv_sdk_simple_loading);
        loadingView.setVisibility(View.GONE);
        tipsView = view.findViewById(R.id.tv_tips);
        Bundle args = getArguments();
        String tips = args == null ? null : args.getString("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        } else {
            tipsView.setVisibility(View.INVISIBLE);
        }
        if (application != null) {
            safeKeyboard = new NewSafeKeyboardPopWindow(application, getActivity(), pwdEdit.getSecurityEdit(), 3, null, true);
        } else {
            safeKeyboard = new NewSafeKeyboardPopWindow(getActivity(), pwdEdit.getSecurityEdit(), 3);
        }
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                if (id == SheetPayTitleBar.ID_CLOSE) {
                    if (null != closeListener) {
                        closeListener.close();
                    }
                    dismissDialog();
                } else if (id == SheetPayTitleBar.ID_FIND_PWD) {
                    dismissSafeKey();
                    if (null != findPwdListener) {
                        findPwdListener.findPwd();
                    }
                }
            }
        });
        pwdEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleteListener() {
            @Override
            public void onNumCompleted(String num) {
                // One entry is submitted once: the sheet shows busy until resetView or dismissal.
                dismissSafeKey();
                loadingView.setVisibility(View.VISIBLE);
                titleBar.setTitleBarClickStatus(false);
                if (null != completeListener) {
                    completeListener.submit(num);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissSafeKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        titleBar.setTitleBarClickStatus(true);
        if (null != getActivity() && !getActivity().isFinishing() && null != safeKeyboard) {
            safeKeyboard.showPop();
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

    /** Back to an empty entry, for another try after a wrong password. */
    public void resetView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (titleBar != null) {
            titleBar.setTitleBarClickStatus(true);
        }
        if (pwdEdit != null) {
            pwdEdit.clearSecurityEdit();
        }
        if (safeKeyboard != null) {
            safeKeyboard.showPop();
        }
    }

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
