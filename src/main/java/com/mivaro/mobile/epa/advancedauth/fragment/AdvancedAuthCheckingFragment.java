/*
 * Runs the in-review result screen. On view creation it sets the SA page name, tells the hosting
 * activity that the status is checking, and starts a countdown that relabels the confirm button
 * each second and closes the activity at zero. Tapping confirm logs an SA click and closes the
 * activity at once.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthSAUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;

public class AdvancedAuthCheckingFragment extends AdvancedAuthBaseFragment implements View.OnClickListener {

    /**
     * Status code handed to AdvancedAuthActivity.setAuthStatus for this screen.
     */
    public final int checkingState = 1;
    public int countdown = 2;
    public TextView confirmButton;

    /**
     * 倒计时Handler，计时结束后关闭页面
     */
    public Handler timerHandler = new Handler() {

        // Each message shows the remaining seconds, then reschedules itself: with countdown 2 the
        // button reads (2s) at once and (1s) a second later, and a second after that the activity
        // finishes.
        public void handleMessage(Message msg) {

            if (countdown == 0) {
                getActivity().finish();
            } else {
                confirmButton.setText(getString(R.string.advan_confirm) + "(" + countdown + "s)");
                countdown--;
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_checking), getString(R.string.advan_auth_sa_modid_checking),
                getString(R.string.advan_auth_sa_eleid_checking));
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.advanced_auth_fragment_checking,null);

        /** 进行sa页面统计的页面名称更新***/
        updatePageName(getString(R.string.advan_auth_sa_pageid_checking), getString(R.string.advan_auth_sa_pagetitle_checking));

        ((AdvancedAuthActivity)getActivity()).setAuthStatus(checkingState);

        confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        // The tip text is replaced only when the module info says the page need not finish.
        if (!ModuleInfoUtil.getInfoBeanNew().isNeedPageFinish()){
            ((TextView) view.findViewById(R.id.advan_checking_tip)).setText(R.string.advan_checking_tip);
        }
        timerHandler.sendEmptyMessage(1);
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown messages so none fires after the fragment is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
