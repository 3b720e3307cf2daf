/*
 * Shows the waiting screen while the user is away in the bank app. Its one action, the continue
 * button, logs a click statistic, notifies the registered abort listener, then triggers the host
 * activity's back press. The manager registers that listener before adding the fragment and
 * removes the fragment itself when the bank app reports success. Show statistics are sent on pause
 * and resume.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.appaddcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 快捷支付
 * 去银行 App添加银行卡等待页面
 */

public class QPayQuickAppAddCardWaitingFragment extends BaseFragment {
    // TAG
    public final static String TAG = "QPayQuickAppAddCardWaitingFragment";
    /**
     * May be null; the click handler checks before calling it.
     */
    public AppAddCardWaitingAbortListener abortListener;//返回页面的回调

    public ImageView markView;
    public TextView tipsView;
    public Button continueButton;

    //----------------------SA--------------------
    // 获取此fragment的SA统计点击事件
    public final Map<String, String> getClickStatistics(boolean isCancel) {
        // isCancel selects between two element ids under one page and module id. The continue
        // button passes false.
        Map<String, String> data = new HashMap<>();
        data.put("pageid", "JR010101003100090008");
        data.put("modid", "div20200211175702353");
        if(isCancel) {
            data.put("eleid", "pit20200211175806249");
        } else {
            data.put("eleid", "pit20200211175835392");
        }
        return data;
    }
    /**
     * The same data goes to both pause and resume, so each show starts and ends under one page id.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> fragmentSaData = new HashMap<>();
        fragmentSaData.put("pageid", "JR010101004100090004");
        fragmentSaData.put("pageName", "SDK收银台-添卡-等待页");
        return fragmentSaData;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so no state is passed
     * here. A recreated fragment therefore has no abort listener until one is set again.
     */
    public QPayQuickAppAddCardWaitingFragment() {
    }

    public interface AppAddCardWaitingAbortListener {
        void onAppAddCardWaitingAbort();
    }

    public void setAppAddCardWaitingAbortListener(AppAddCardWaitingAbortListener listener) {
        abortListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.paysdk_fragment_app_addcard_waiting, container, false);
        interceptViewClickListener(mView);
        initView(mView);
        return mView;
    }

    public final void initView(View mView){
        markView = mView.findViewById(R.id.app_addcard_mark);
        tipsView = mView.findViewById(R.id.app_addcard_tips);
        continueButton = mView.findViewById(R.id.app_addcard_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG,"appAddCardWaitingAbortListener:appAddCardContinue---appAddCardWaitingAbortListener:"+abortListener);
                // sa
                SnStatisticUtils.setClickEvent(getClickStatistics(false));
                // The listener runs before the back press, so the manager has cleared its state by
                // the time the host activity handles back.
                if(null != abortListener) {
                    abortListener.onAppAddCardWaitingAbort();
                }
                getActivity().onBackPressed();
            }
        });
    }
    //======生命周期=======
    @Override
    public void onPause() {
        // SA统计
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        // Statistics are sent before super.onPause, and in onResume after super.onResume.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SA统计
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }
}
