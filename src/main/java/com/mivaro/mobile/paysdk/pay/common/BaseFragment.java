/*
 * Base class for SDK fragments: it logs each lifecycle callback with the concrete class name and
 * forwards header and space-view changes to the host activity. Each forwarding method acts only
 * when the host is a BaseActivity. Otherwise the call does nothing, including when the fragment is
 * detached and getActivity returns null. On every resume the fragment's tag is passed to
 * SDKBackStackManager.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    /**
     * Computed from getClass when the fragment is built, so it holds the subclass's simple name,
     * which tells the log lines of different fragments apart.
     */
    public String className = this.getClass().getSimpleName();

    public void dismissHeadLeftBtn() {
        FragmentActivity activity = getActivity();
        // instanceof is false for null, so this is a silent no-op when no activity is attached.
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

    public void dismissSpaceView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissSpaceView();
        }
    }

    public void displayHeadTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).displayHeadTitle();
        }
    }

    public void displaySpaceView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).displaySpaceView();
        }
    }

    /**
     * Replaces any existing listener with one that only logs. Setting a listener makes the view
     * clickable, so it takes the clicks that would otherwise reach views beneath it.
     */
    public void interceptViewClickListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("onClick intercepted");
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All lifecycle overrides call the superclass first and then log the callback name with
        // className under TAG.
        LogUtils.i(TAG,String.format("onActivityCreated %s", className));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.i(TAG,String.format("onAttach %s", className));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG,String.format("onCreate %s", className));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG,String.format("onCreateView %s", className));
        // Only logs and defers to the superclass; subclasses that show a layout override this to
        // return it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG,String.format("onDestroy %s", className));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG,String.format("onDestroyView %s", className));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(TAG,String.format("onDetach %s", className));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG,String.format("onPause %s", className));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG,String.format("onResume %s", className));
        // Runs on every resume, not only the first, so the same tag can be appended many times;
        // fragments added without a tag pass null.
        SDKBackStackManager.getInstance().appendStackInfo(getTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG,String.format("onStart %s", className));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG,String.format("onStop %s", className));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(TAG,String.format("onViewCreated %s", className));
    }

    public void setHeadLeftBtn(int resId, View.OnClickListener listener) {
        // The resId overload swaps the back button's icon for text; a null listener still gets the
        // activity's default back behaviour.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadLeftBtn(resId, listener);
        }
    }

    public void setHeadLeftBtn(View.OnClickListener listener) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadLeftBtn(listener);
        }
    }

    public void setHeadTitle(int resId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadTitle(resId);
        }
    }

    public void setHeadTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadTitle(title);
        }
    }
}
