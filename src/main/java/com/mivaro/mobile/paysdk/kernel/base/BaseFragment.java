/*
 * Base fragment for the SDK. For each lifecycle callback it writes a log line under the tag
 * "BaseFragment" that names the concrete subclass, and on every resume it records its own tag in
 * SDKBackStackManager. The title-bar methods forward to the host's matching methods only when the
 * host is a BaseActivity. With any other host, or when getActivity() returns null because the
 * fragment is detached, they do nothing.
 */
package com.mivaro.mobile.paysdk.kernel.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.SDKBackStackManager;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

/**
 * Fragment 基类，记录生命周期日志并转发标题栏操作
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Taken from the runtime class when the instance is constructed, so each subclass logs under
     * its own name rather than BaseFragment.
     */
    public String className = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.i("BaseFragment", String.format("onAttach %s", className));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i("BaseFragment", String.format("onCreate %s", className));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.i("BaseFragment", String.format("onCreateView %s", className));
        // Only adds the log line and returns the superclass result. That result is null for a
        // Fragment built with the no-argument constructor, so a subclass must override this to
        // show a view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i("BaseFragment", String.format("onActivityCreated %s", className));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("BaseFragment", String.format("onStart %s", className));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("BaseFragment", String.format("onResume %s", className));

        // Runs on every resume, not just the first, so returning to this fragment appends its tag
        // again. The tag is the one passed when the fragment was added, and it is null when
        // BaseActivity.initFragment(Fragment) or the tagless add/replace overloads were used.
        SDKBackStackManager.getInstance().appendStackInfo(getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("BaseFragment", String.format("onPause %s", className));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("BaseFragment", String.format("onStop %s", className));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("BaseFragment", String.format("onDestroyView %s", className));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("BaseFragment", String.format("onDestroy %s", className));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i("BaseFragment", String.format("onDetach %s", className));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i("BaseFragment", String.format("onViewCreated %s", className));
    }

    public void dismissHeadLeftBtn() {
        FragmentActivity activity = getActivity();
        // The instanceof check also rejects a null activity, so calling this while detached is a
        // silent no-op instead of a crash.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissHeadLeftBtn();
        }
    }

    public void dismissHeadTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissHeadTitle();
        }
    }

    public void displayHeadTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).displayHeadTitle();
        }
    }

    /**
     * Goes to BaseActivity.setHeadLeftBtn(int, OnClickListener), which clears the button
     * background, sets the text and then installs the listener.
     */
    public void setHeadLeftBtn(int btntxtid, OnClickListener listener) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadLeftBtn(btntxtid, listener);
        }
    }

    /**
     * A null listener makes BaseActivity install its default handler, which hides the soft
     * keyboard and calls onBackPressed on the host.
     */
    public void setHeadLeftBtn(OnClickListener listener) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadLeftBtn(listener);
        }
    }

    public void setHeadTitle(int titleId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadTitle(titleId);
        }
    }

    public void setHeadTitle(String titleTxt) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadTitle(titleTxt);
        }
    }

    /**
     * Replaces whatever click listener the view had with one that only logs, so taps no longer
     * reach the earlier handler. setOnClickListener also makes the view clickable.
     */
    public void interceptViewClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("onClick intercepted");
            }
        });
    }
}
