/*
 * Shows the new account-freeze prompt: a five-part coloured tip, an unfreeze button and, only when
 * isPre is false, a cancel link. The button logs a click and hands the activity to
 * SNNewAccountFreezeManager.unFreeze. Cancel logs its own click, reports SUCCESS and finishes the
 * activity. onResume and onPause report page views with the shared page map.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.HashMap;
import java.util.Map;

public class NewAccountFreezeFragment extends BaseFragment {

    /**
     * Read from the fragment arguments, which the host activity fills from its intent or saved
     * state; false shows the cancel link.
     */
    public boolean isPre;
    public TextView tripsText;
    public Button actionButton;
    public TextView cancelText;
    public ImageView freezeImage;

    /**
     * Starts from a fresh page map on each call, so the click maps never change the map used for
     * page-view tracking.
     */
    private Map<String, String> getCloseClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid","div20210107120251786");
        map.put("eleid","pit20210107120940557");
        return map;
    }

    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageid", "JR01010100310009001F");
        map.put("pageName", "SDK收银台-反洗钱补全信息提示页面");
        return map;
    }

    private Map<String, String> getInfoClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid","div20210107120251786");
        map.put("eleid","pit20210107120922534");
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {

        final View v = inflater.inflate(R.layout.pay_kernel_fragment_new_account_freeze, null);
        Bundle bundle = getArguments();
        // The arguments bundle must already be set when the view is created; the host activity
        // sets it before adding this fragment.
        isPre = bundle.getBoolean("isPre", false);
        initView(v);

        return v;
    }

    public final void initView(View v) {
        freezeImage = (ImageView) v.findViewById(R.id.paysdk_new_account_freeze_image);
        tripsText = (TextView) v.findViewById(R.id.paysdk_new_account_freeze_trips);
        String tip1 = ResUtil.getString(R.string.paysdk_kernel_new_account_freeze_trips1);
        String tip2 = ResUtil.getString(R.string.paysdk_kernel_new_account_freeze_trips2);
        String tip3 = ResUtil.getString(R.string.paysdk_kernel_new_account_freeze_trips3);
        String tip4 = ResUtil.getString(R.string.paysdk_kernel_new_account_freeze_trips4);
        String tip5 = ResUtil.getString(R.string.paysdk_kernel_new_account_freeze_trips5);
        // The five resource strings are joined into one HTML run so that each part gets its own
        // fixed font colour; the strings are not escaped, so any markup inside them is parsed as
        // well.
        tripsText.setText(Html.fromHtml("<font color=\"#666666\">" + tip1 + "</font><font color=\"#151515\">" + tip2 + "</font><font color=\"#666666\">" + tip3 + "</font><font color=\"#007BF8\">" + tip4 + "</font><font color=\"#666666\">" + tip5  + "</font>"));
        actionButton = (Button) v.findViewById(R.id.paysdk_new_account_freeze_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getInfoClickStatisticsData());
                unFreezeAccount();
            }
        });

        // The cancel link is looked up and shown only in this branch, so cancelText stays null
        // when isPre is true.
        if (!isPre) {
            cancelText = (TextView) v.findViewById(R.id.paysdk_new_account_freeze_cancel);
            cancelText.setVisibility(View.VISIBLE);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	SnStatisticUtils.setClickEvent(getCloseClickStatisticsData());
                    finishWithSuccess();
                }
            });
        }
    }

    /**
     * Same outcome as backing out of the host activity: SUCCESS goes to the manager, then the
     * activity finishes.
     */
    public final void finishWithSuccess() {
        SNNewAccountFreezeManager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);
        getActivity().finish();
    }

    public final void unFreezeAccount() {
        SNNewAccountFreezeManager.getInstance().unFreeze(getActivity());
    }
    
    @Override
	public void onPause() {
		// Page statistics stop before the base pause and start after the base resume, so the
		// tracked span lies inside the fragment's resumed state.
		SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		SnStatisticUtils.onResume(this,getFragmentShowStatisticsData());
	}
}
