/*
 * Base class for this module's fragments. It fixes the view-creation order: initData, then
 * inflating getLayoutId(), then initView. It also logs each lifecycle step, reports page resume
 * and pause to CustomStatisticsProxy, and creates a SafeHandler in onCreate. Subclasses supply the
 * layout and the back handling, and override the empty initData, initView and handleMessage hooks.
 * The title and button helpers forward to the host only when it is a ContainerActivity and do
 * nothing otherwise.
 */
package com.mivaro.mobile.epa.sncard.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.sncard.activity.ContainerActivity;
import com.mivaro.mobile.epa.sncard.common.SafeHandler;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public abstract class AbstractFragment extends Fragment implements SafeHandler.IHandler {

    private static final String TAG = "AbstractFragment";

    /**
     * Set in onCreateView and null before then, so findView and subclass view lookups only work
     * from initView onward.
     */
    public View rootView;
    /**
     * Created in onCreate with this fragment passed for both arguments, so it is still null in
     * onAttach and earlier.
     */
    public SafeHandler handler;

    /**********************************抽象方法*****************************************/

    /**
     * 获取布局文件
     */
    public abstract int getLayoutId();

    /**
     * 处理返回键
     */
    public abstract void onBackPressed();

    /*********************************重写方法********************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(TAG, String.format("onActivityCreated %s", TAG));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.i(TAG, String.format("onAttach %s", TAG));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, String.format("onCreate %s", TAG));
        //处理安全队列
        handler = new SafeHandler(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG, String.format("onCreateView %s", TAG));
        // initData runs before inflation so that state read from arguments is ready when initView
        // binds views; initView runs after inflation because it needs rootView.
        initData();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, String.format("onDestroy %s", TAG));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, String.format("onDestroyView %s", TAG));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(TAG, String.format("onDetach %s", TAG));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing through a fragment transaction does not call onPause or onResume, so
        // page statistics are reported here instead; nothing is reported once the host is reported
        // destroyed.
        if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
            if (!hidden) {
                CustomStatisticsProxy.onResume(getActivity(), getClass().getName());
            } else {
                CustomStatisticsProxy.onPause(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, String.format("onPause %s", TAG));
        if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
            CustomStatisticsProxy.onPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, String.format("onResume %s", TAG));
        if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
            // The page is reported under the runtime subclass name, so each subclass shows up as
            // its own page rather than as this base class.
            CustomStatisticsProxy.onResume(getActivity(), getClass().getName());
        }
    }

    /**
     * Empty by default; subclasses that use handler override this to act on their messages.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /******************************************************************************/

    /**
     * 初始化上下文数据
     */
    public void initData() {
    }

    /**
     * 初始化 编辑 查询类组件信息
     */
    public void initView() {
    }

    /*********************************提供方法**********************************************/

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        // Every title and button helper below uses the same instanceof guard; it is also false
        // when the fragment is detached and getActivity() is null, which makes the call a no-op.
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setTitleText(title);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(int titleResId) {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setTitleText(titleResId);
        }
    }

    public void setLeftButton(View.OnClickListener listener) {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setLeftBtnClick(listener);
        }
    }

    public void setRightBtn(int bgRes, View.OnClickListener listener) {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setRightBtn(bgRes, listener);
        }
    }

    public void setRightImg(int imgRes, View.OnClickListener listener) {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setRightImg(imgRes, listener);
        }
    }

    /**
     * Unlike the helpers above, this finishes the host whatever its type; it is skipped only when
     * the fragment is detached.
     */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void hideTitle() {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).hideTitle();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int resId) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment; rootView must already be inflated.
        return (T) rootView.findViewById(resId);
    }

    /**
     * Setting a listener also makes the view clickable, so from then on it consumes taps that
     * would otherwise reach its parent.
     */
    public void interceptViewClickListener(View view) {
        //replace any existing click listener with one that only logs
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("onClick intercepted");
            }
        });
    }
}
