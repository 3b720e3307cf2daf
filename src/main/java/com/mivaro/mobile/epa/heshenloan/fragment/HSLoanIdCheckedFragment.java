/*
 * Shows an ID-check step in which the face-liveness button follows an agreement checkbox, and a
 * separate link opens HSLoanTreatyActivity. Pressing the button records statistics and starts the
 * liveness flow through STLiveProxy. On confirm, and only if the activity has not been destroyed,
 * it asks the host HSLoanActivity to send the authentication request with this fragment's UomBean.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.Utils.HSStaticsClick;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanActivity;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanTreatyActivity;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.heshenloan.R;

public class HSLoanIdCheckedFragment extends HSBaseFragment implements View.OnClickListener {

    public TextView faceLiveButton;

    /**
     * A fixed statistics context that is sent with the authentication request after liveness
     * confirms.
     */
    public UomBean uomBean = new UomBean("xdhs", "JR01050500210009001C", "HSLoanIdCheckedFragment");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        initPageName(getString(R.string.hsloan_statistics_page_id_checked), getString(R.string.hsloan_statistics_page_id_checked_title));
        View view = inflater.inflate(R.layout.hsloan_fragment_idchecked, null);
        faceLiveButton = view.findViewById(R.id.to_face_live);
        faceLiveButton.setOnClickListener(this);
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button is enabled or disabled on each checkbox change, and its state before
                // any change comes from the layout.
                if (isChecked) {
                    faceLiveButton.setEnabled(true);
                } else {
                    faceLiveButton.setEnabled(false);
                }
            }
        });

        view.findViewById(R.id.treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), HSLoanTreatyActivity.class));
            }
        });
        HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode03));
        return view;
    }

    @Override
    public void onClick(View v) {
        HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_id_checked), getString(R.string.hsloan_modid_id_checked), getString(R.string.hsloan_click_page_id_checked));
        HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode06));
        // confirm may arrive after the activity is gone, so the lifecycle check drops it rather
        // than casting and calling a destroyed activity.
        STLiveProxy.getInstance().toSTLive(getActivity(), new ISTLive() {
            @Override
            public void confirm() {
                if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
                    return;
                }
                ((HSLoanActivity) getActivity()).sendAuthRequest(uomBean);
            }
        });
    }
}
