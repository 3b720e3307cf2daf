/*
 * Shows the screen reached after identity info is submitted. Both the finish button and back press
 * report FAIL with an empty message to the registered callback, if there is one, and then close
 * the host activity.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.view.View;
import android.widget.Button;

import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;

/**
 * 实名信息提交成功界面
 */
public class IdInfoSubmitFinishFragment extends BaseFragment2 implements View.OnClickListener {
    @Override
    public void initView() {

    }

    @Override
    public String getFragmentTag() {
        return "PrnIdInfoSubmitFinishFragment";
    }

    @Override
    public void initData() {
        Button finishBtn = (Button) findView(R.id.id_info_finish);
        // This is the only view given a click listener, so onClick handles just this id.
        finishBtn.setOnClickListener(this);
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_sdk_activate_id_info;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_id_info_submit_finish_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_info_finish) {
            if (RealNameConfig.getCallback() != null) {
                // The logon flag sent with the result is read from RealNameConfig at click time.
                RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.FAIL,
                        RealNameConfig.isLogonRequired(), "");
            }
            finishHostActivity();
        }
    }

    @Override
    public void handleBackPress() {
        // Back press takes the same path as the finish button: FAIL is reported only when a
        // callback is set, then the host activity closes.
        if (RealNameConfig.getCallback() != null) {
            RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.FAIL,
                    RealNameConfig.isLogonRequired(), "");
        }
        finishHostActivity();
    }
}
