/*
 * Shows the withdraw result page. The back arrow is hidden, which leaves a done button and a
 * view-balance button, and both of them finish the hosting activity. Page time is reported to the
 * statistics proxy from onResume to onPause, and each button also logs its own click event.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseFragment;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketEntryHelp;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedRouteUtils;
import com.mivaro.mobile.epa.ebuyredpacket.utils.ResUtil;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public class NewRedPacketWithdrawSuccessFragment extends EbuyRedPacketBaseFragment {
    public View balanceButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.erp_fragment_redpacket_withdraw_success, container, false);
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    /**
     * Reports this page under the withdraw-result page name, and onPause reports the matching
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(R.string.page_ebuy_redpkg_withdraw_result));
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomStatisticsProxy.onPause(getActivity());
    }

    public final void initView(View rootView){

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(ResUtil.getString(R.string.new_redpkg_title_withdraw_success));

        ImageView backIconView = (ImageView) rootView.findViewById(R.id.back_icon);
        // With the back arrow hidden, the user leaves the page through the two buttons or the
        // system back key, which the hosting activity turns into finish.
        backIconView.setVisibility(View.GONE);

        TextView doneButton = (TextView) rootView.findViewById(R.id.head_right);
        doneButton.setText(ResUtil.getString(R.string.new_redpkg_title_done));
        doneButton.setOnClickListener(clickListener);

        balanceButton = rootView.findViewById(R.id.btn_withdraw_view_balance);
        balanceButton.setOnClickListener(clickListener);
    }

    /**
     * Shared by both buttons, which are told apart by view id; a null view is ignored.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null)
                return;

            int id = v.getId();
            if (id == R.id.btn_withdraw_view_balance) {
                CustomStatisticsProxy.setCustomEventOnClick("clickno", getString(R.string.statistics_ebuy_redpkg_check));
                // When the entry is from epa, the balance page opens through a route string with
                // the key accountbalance; otherwise the entry helper opens it.
                if(EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
                    String switchKey = "accountbalance";
                    EbuyRedRouteUtils.pageJump(getActivity(), "com.mivaro.jr://?key=" + switchKey );
                }else {
                    EbuyRedPacketEntryHelp.getInstance().onGoAccountBalance(getActivity());
                }
                // The activity finishes whichever way the balance page was opened.
                getActivity().finish();
            } else if (id == R.id.head_right) {
                CustomStatisticsProxy.setCustomEventOnClick("clickno", getString(R.string.statistics_ebuy_redpkg_done));
                // Done only logs the click and closes the activity.
                getActivity().finish();
            }
        }
    };
}
