/*
 * Base for the pages hosted by FragmentHostActivity. onCreate passes non-empty arguments to
 * handleArguments and caches the host activity. onCreateView inflates getLayoutRes, runs initView
 * and sets up the title bar, then runs initData only when RealNameConfig has a user info provider;
 * otherwise it finishes the host. releaseResources runs on every pause, stop and destroy, so
 * overrides must allow repeated calls. Statistics page events are sent on resume and pause only
 * after initStatisticsPageName has set pageName.
 */
package com.mivaro.mobile.epa.primaryrealname.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.view.TitleView;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public abstract class BaseFragment2 extends Fragment implements View.OnTouchListener {

    public Activity activity;

    public TitleView titleView;

    public LayoutInflater layoutInflater;


    public View rootView;

    public String pageName;

    public void initStatisticsPageName(String majorKey, String minorKey) {
        pageName = CustomStatisticsProxy.getSANewPageName(majorKey, minorKey, RealNameConfig.getExtraParams());
    }

    public abstract void initData();

    public abstract void initView();

    public abstract String getFragmentTag();

    @StringRes
    public abstract int getTitleRes();

    @LayoutRes
    public abstract int getLayoutRes();

    public void handleArguments(Bundle bundle) {
    }

    public void finishHostActivity() {
        if (!ActivityLifeCycleUtil.isFragmentDestory(activity, this))
            activity.finish();
    }

    public void releaseResources() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            handleArguments(args);
        }
        // getActivity is non-null here because onCreate runs after the fragment is attached; later
        // callbacks and the navigation helpers use this cached value.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = inflater.inflate(getLayoutRes(), container, false);
        initView();
        initTitle();
        // Without a user info provider the data step is skipped and the host is finished, though
        // the inflated view is still returned.
        if (RealNameConfig.getUserInfoProvider() != null) {
            initData();
        } else {
            finishHostActivity();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(!TextUtils.isEmpty(pageName)) {
            CustomStatisticsProxy.onPauseForSA(this, "", "", pageName, "");
        }
        releaseResources();
        super.onPause();
    }

    @Override
    public void onResume() {
        if(!TextUtils.isEmpty(pageName)) {
            CustomStatisticsProxy.onResumeForSA(this, "", pageName, null);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        releaseResources();
        super.onStop();
    }

    /**
     * 释放资源，销毁进度框
     */
    public void releaseAndDismissProgress() {
        releaseResources();
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }

    private void initTitle() {
        // Every layout from getLayoutRes must contain a TitleView with this id; otherwise findView
        // returns null and the next call throws NullPointerException.
        titleView = (TitleView) findView(R.id.prn_view_title);
        titleView.setTitle(getTitleRes());
        titleView.init();
        titleView.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through the activity, so FragmentHostActivity.onBackPressed
                // pops its page stack.
                activity.onBackPressed();
            }
        });
    }

    public View findView(@IdRes int resId) {
        return rootView != null ? rootView.findViewById(resId) : null;
    }

    public void startFragment(BaseFragment2 fragment) {
        startFragmentWithBundle(fragment, null);
    }

    public void startFragmentWithBundle(BaseFragment2 fragment, @Nullable Bundle args) {
        // Ignored for a null fragment or a missing or destroyed host.
        if (fragment == null || activity == null || ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return;
        }
        ((FragmentHostActivity) activity).addFragment(fragment, args);
        // After the new page is added, this page releases its resources and the shared progress
        // dialog is dismissed.
        releaseAndDismissProgress();
    }

    /**
     * Requires the host to be a FragmentHostActivity. Its default back handling pops the platform
     * back stack entry that matches the fragment just popped from fragmentStack.
     */
    public void handleBackPress() {
        ((FragmentHostActivity) activity).activityOnBackPressed();
    }

    /**
     * Consuming every touch keeps taps from reaching pages beneath, since commitFragment adds each
     * page over earlier ones rather than replacing them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
    }
}
