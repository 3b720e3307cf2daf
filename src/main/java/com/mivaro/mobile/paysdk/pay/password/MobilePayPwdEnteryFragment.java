/*
 * Shows the entry screen of the mobile password flow and, when the open button is tapped, replaces
 * itself in MobilePayPwdActivity with the set fragment.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

public class MobilePayPwdEnteryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts below assume the host is MobilePayPwdActivity and throw with any other
        // activity.
        View v = inflater.inflate(R.layout.paysdk_mobile_pwd_entery,null);
        interceptViewClickListener(v);
        ((MobilePayPwdActivity)getActivity()).setHeadTitle(ResUtil.getString(R.string.paysdk_mobile_pwd_title_yfb));
        v.findViewById(R.id.paysdk_pwd_open_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseFragment fragment = new MobilePayPwdSetFragment();
                // The same arguments bundle is handed on, so the extras the activity received
                // reach the set fragment, which later adds the password to it.
                fragment.setArguments(getArguments());
                ((MobilePayPwdActivity)getActivity()).replaceFragment(fragment, MobilePayPwdSetFragment.class.getSimpleName(),true);
            }
        });
        return v;
    }
}
