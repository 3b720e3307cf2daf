/*
 * Shows the page that reports submitted ID information as under review. The confirm button records
 * a click, reports a FAIL result to the registered real-name callback with the current
 * logon-required flag and "NoIdentityIdNo", and then finishes the host activity. A second control
 * offers to dial the online service number.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.SaTracker;

/**
 * Description:上传身份信息完成，审核中页面
 */

public class IdInfoUnderReviewFragment extends BaseFragment2 implements View.OnClickListener {

    @Override
    public String getFragmentTag() {
        return "PrnIdInfoUnderReviewFragment";
    }

    @Override
    public void initData() {
        // The views are local because only their click listeners are needed after setup.
        Button confirmBtn = (Button) findView(R.id.id_info_confirm);
        confirmBtn.setOnClickListener(this);
        TextView underReviewOnlineTel = (TextView) findView(R.id.under_review_online_tel);
        underReviewOnlineTel.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initStatisticsPageName(getString(R.string.prn_sa_pageid_upload_checking) , getString(R.string.prn_sa_pagetitle_upload_checking));
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_sdk_activate_id_info;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_fragment_id_info_under_review;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_info_confirm) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_upload_checking) , getString(R.string.prn_sa_modid_upload_checking),getString(R.string.prn_sa_eleid_upload_checking));
            // The result is reported only when a callback is registered, but the host activity is
            // finished either way.
            if (RealNameConfig.getCallback() != null) {
                RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.FAIL,
                        RealNameConfig.isLogonRequired(), "NoIdentityIdNo");
            }
            finishHostActivity();
        } else if (id == R.id.under_review_online_tel) {
            // The dialog shows the service number, and its call button opens the dialer with that
            // number.
            CustomAlertDialog.showNoTitleTwoBtn(getActivity(), getFragmentManager(), R.string.prn_sdk_activate_online_service_tel, R.string.prn_sdk_dialog_cancel, null, R.string.prn_sdk_dialog_call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ResUtil.getString(getActivity(),R.string.prn_sdk_activate_online_service_tel)));
                    // This check prevents ActivityNotFoundException on a device that has no app
                    // able to dial.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }, false);
        }
    }
}
