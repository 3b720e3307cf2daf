/*
 * Base fragment that logs each lifecycle step, reports page show and hide to the statistics proxy,
 * and forwards header changes to its host when that host is an EbuyRedPacketBaseActivity. The
 * header helpers do nothing when the host is another type or the fragment is detached, because
 * instanceof is false for null. A fragment can push data to a sibling by tag through
 * dispatchFragmentRefresh, which calls that sibling's refreshFragment hook.
 */
package com.mivaro.mobile.epa.ebuyredpacket.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public abstract class EbuyRedPacketBaseFragment extends Fragment {
    /**
     * Holds the runtime subclass name and is used only in the lifecycle log lines below.
     */
    public String simpleName = getClass().getSimpleName();

    /**
     * 去除标题
     */
    public void dismissHeadTitle() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).dismissHeadTitle();
        }
    }

    public void dispatchFragmentRefresh(String tag, Bundle bundle) {
        // Returns quietly when no fragment has this tag. A tagged fragment that does not extend
        // this class makes the cast throw ClassCastException.
        EbuyRedPacketBaseFragment fragment = (EbuyRedPacketBaseFragment) getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragment.refreshFragment(bundle);
        }
    }

    /**
     * 显示标题
     */
    public void displayHeadTitle() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).displayHeadTitle();
        }
    }

    /**
     * Returns the fully qualified runtime class name, which is the page name reported to
     * statistics in onResume and onHiddenChanged.
     */
    public String getPageName(){
        return getClass().getName();
    }
    public void interceptViewClickListener(View view) {
        // Replaces any existing listener on the view, so a click only writes a debug log and does
        // nothing else.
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
        LogUtils.i("CreditCardBaseFragment", String.format("onActivityCreated %s", simpleName));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.i("CreditCardBaseFragment", String.format("onAttach %s", simpleName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("CreditCardBaseFragment", String.format("onCreate %s", simpleName));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("CreditCardBaseFragment", String.format("onCreateView %s", simpleName));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("CreditCardBaseFragment", String.format("onDestroy %s", simpleName));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i("CreditCardBaseFragment", String.format("onDetach %s", simpleName));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // FragmentTransaction hide and show do not call onPause or onResume, so page visibility is
        // reported here as well. The call is skipped once the activity is destroyed.
        if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
            if (!hidden) {
                CustomStatisticsProxy.onResume(getActivity(),getPageName());
            } else {
                CustomStatisticsProxy.onPause(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("CreditCardBaseFragment", String.format("onPause %s", simpleName));
        // Closes the statistics page opened in onResume, unless the host activity is already
        // destroyed.
        if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
            CustomStatisticsProxy.onPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("CreditCardBaseFragment", String.format("onResume %s", simpleName));
        if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
            CustomStatisticsProxy.onResume(getActivity(),getPageName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("CreditCardBaseFragment", String.format("onStart %s", simpleName));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("CreditCardBaseFragment", String.format("onStop %s", simpleName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i("CreditCardBaseFragment", String.format("onViewCreated %s", simpleName));
    }


    /**
     * Empty hook that dispatchFragmentRefresh calls on the target fragment. Subclasses override it
     * to react to the bundle.
     */
    public void refreshFragment(Bundle bundle) {

    }

    /**
     * Passes null text, so the host shows erp_btn_webview_back as a left compound drawable and not
     * as a background.
     */
    public void setHeadLeftBtn() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).setHeadLeftBtn(R.drawable.erp_btn_webview_back,new View.OnClickListener() {
                public void onClick(View v) {
                    // Pops one back-stack entry when there is one. With zero entries, for example
                    // for a fragment placed through initFragment, it finishes the host activity.
                    int backCount = getFragmentManager().getBackStackEntryCount();
                    if(backCount==0){
                        EbuyRedPacketBaseFragment.this.getActivity().finish();
                    }else {
                        getFragmentManager().popBackStack();
                    }
                }
            },null);
        }
    }

    /**
     * Passes icon 0, so the host clears every drawable and the button shows only the given text.
     */
    public void setHeadLeftBtnText(View.OnClickListener listener, String text) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).setHeadLeftBtn(0,listener,text);
        }
    }

    public void setHeadRightImageView(int resId, View.OnClickListener listener) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).setHeadRightImageBtn(resId, listener);
        }
    }

    public void setHeadTitle(int resId) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).setHeadTitle(resId);
        }
    }

    public void setHeadTitle(String text) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).setHeadTitle(text);
        }
    }

    /**
     * 隐藏右侧的图标
     */
    public void HideRightImageView() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof EbuyRedPacketBaseActivity) {
            ((EbuyRedPacketBaseActivity) fragmentActivity).hideHeadRightImage();
        }
    }

    /**
     * 网络连接成功
     */
    public void networkConnected() {

    }
}
