/*
 * Base fragment for the login screens. onCreateView inflates the subclass layout from getLayoutId,
 * then calls initData and initView in that order, so both can reach views through findView.
 * Lifecycle callbacks are logged. A SafeHandler is created in onCreate and emptied in onDestroy.
 * Title-bar helpers forward to the host only when it is a ContainerActivity and do nothing
 * otherwise.
 */
package com.mivaro.mobile.epa.authenticate.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.authenticate.login.activity.ContainerActivity;
import com.mivaro.mobile.epa.authenticate.login.commmon.SafeHandler;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public abstract class AbstractFragment extends Fragment implements SafeHandler.IHandler {
    private static final String TAG = "AbstractFragment";
    protected SafeHandler safeHandler;
    /**
     * Set only in onCreateView and null before that, so findView must not be called earlier.
     */
    protected View rootView;

    public AbstractFragment() {
    }

    protected abstract int getLayoutId();

    @CallSuper
    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a wrong type fails with
     * ClassCastException at the assignment, and an unknown id yields null.
     */
    protected <T> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // TAG is fixed, so every subclass logs under this same name rather than its own class.
        LogUtils.i(TAG, String.format("onAttach %s", TAG));
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, String.format("onCreate %s", TAG));
        // Created in onCreate, so it exists before any view setup. Pending messages are removed
        // in onDestroy so none reach this fragment afterwards.
        safeHandler = new SafeHandler(this, this);
    }

    /**
     * 禁止重写此方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG, String.format("onCreateView %s", TAG));
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initData runs before initView, so subclasses can prepare fields that the view setup
        // reads.
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(TAG, String.format("onActivityCreated %s", TAG));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, String.format("onResume %s", TAG));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onEditTextTouched(boolean touched) {
    }

    /**
     * 截掉具体子类里面给view添加的点击监听
     **/
    public void interceptViewClickListener(View rootView) {
        // Setting a click listener makes the root clickable, so taps on its background are
        // consumed and logged instead of reaching views underneath; any listener already on that
        // view is replaced.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("onClick intercepted");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, String.format("onPause %s", TAG));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, String.format("onDestroyView %s", TAG));
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, String.format("onDestroy %s", TAG));
        if (safeHandler != null) {
            // Passing null as the token clears every queued message and posted Runnable, not only
            // those carrying a specific token.
            safeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(TAG, String.format("onDetach %s", TAG));
    }

    /**
     * No-op by default; subclasses override it to receive messages posted to safeHandler, which
     * forwards them only while this fragment is still reachable.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    public void onBackPressed() {
        // getActivity returns null once the fragment is detached, and the press is then ignored.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setTitleText(String title) {
        // Does nothing when hosted by any other activity; the same check guards each title-bar
        // helper below.
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setTitleText(title);
        }
    }

    public void setTitleText(int resId) {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setTitleText(resId);
        }
    }

    public void setRightBtn(int resId, View.OnClickListener listener) {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setRightBtn(resId, listener);
        }
    }

    protected void setLeftButton(View.OnClickListener listener) {
        if (getActivity() instanceof ContainerActivity) {
            ContainerActivity actAuthenLogin = (ContainerActivity) getActivity();
            actAuthenLogin.setLeftBtnClick(listener);
        }
    }

    protected void setRightImg(int resourceId, View.OnClickListener listener) {
        if (getActivity() instanceof ContainerActivity) {
            ContainerActivity actAuthenLogin = (ContainerActivity) getActivity();
            actAuthenLogin.setRightImg(resourceId, listener);
        }
    }

    protected void hideTitle() {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).hideTitle();
        }
    }

    protected void hideSoftInputFromWindow(Activity activity) {
        // Without a focused view there is no window token to hand to the input method manager, so
        // the call is skipped.
        if (activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
