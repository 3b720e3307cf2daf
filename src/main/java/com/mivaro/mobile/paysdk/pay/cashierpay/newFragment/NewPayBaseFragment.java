/*
 * Base fragment for the payment SDK sheets. On attach it records the host, registers itself with
 * SDKBackStackManager and logs each lifecycle callback under the subclass name; on detach it
 * unregisters. Back presses are routed through the final onBackPressed to interceptBackPressed,
 * which subclasses override.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.FragmentBackHandler;

/**
 * 支付sdk BaseFragment
 */
public class NewPayBaseFragment extends Fragment implements FragmentBackHandler {

    public PayBaseSheetActivity payActivity;
    public BaseActivity baseActivity;
    private static final String TAG = "BaseFragment";
    /**
     * getClass() gives the runtime subclass, so the logs name the concrete fragment.
     */
    public String simpleName = this.getClass().getSimpleName();


    /**
     * Generic unchecked cast: asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    public final <T extends View> T findView(View parentView, int id) {
        return parentView.findViewById(id);
    }

    /**
     * Consumes clicks on the given view, which only logs them, so they do not reach views behind
     * it.
     */
    public void interceptViewClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("onClick intercepted");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(TAG, String.format("onActivityCreated %s", simpleName));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only one host field is set; the other stays null, so subclasses must use the one that
        // matches their host.
        if (activity instanceof PayBaseSheetActivity) {
            this.payActivity = (PayBaseSheetActivity) activity;
        } else {
            // A host that is neither a PayBaseSheetActivity nor a BaseActivity throws here.
            this.baseActivity = (BaseActivity) activity;
        }
        // Registration here is paired with popFragment in onDetach, keeping the manager's stack in
        // step with attached fragments.
        SDKBackStackManager.getInstance().pushFragment(this);
        LogUtils.i(TAG, String.format("onAttach %s", simpleName));
    }

    @Override
    public final boolean onBackPressed() {
        return interceptBackPressed();
    }

    public boolean interceptBackPressed() {
        // By default back presses are not blocked.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, String.format("onCreate %s", simpleName));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG, String.format("onCreateView %s", simpleName));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, String.format("onDestroy %s", simpleName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, String.format("onDestroyView %s", simpleName));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SDKBackStackManager.getInstance().popFragment(this);
        LogUtils.i(TAG, String.format("onDetach %s", simpleName));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, String.format("onPause %s", simpleName));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, String.format("onResume %s", simpleName));
        // Records this fragment's tag on each resume; the tag is null if the fragment was added
        // without one.
        SDKBackStackManager.getInstance().appendStackInfo(getTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG, String.format("onStart %s", simpleName));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, String.format("onStop %s", simpleName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(TAG, String.format("onViewCreated %s", simpleName));
    }
}
