package com.mivaro.epa_plugin.assets.bankcard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.PluginBaseFragment;
import com.mivaro.epa_plugin.R;

/**
 * Shown in the withdraw page when none of the user's cards may receive a withdrawal.
 */
public class NoCoincidentBankcardFragment extends PluginBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tip = new TextView(getActivity());
        tip.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setText(R.string.epaplugin_withdraw_no_card);
        return tip;
    }
}
