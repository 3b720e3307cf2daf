/*
 * Shows the page reached after face verification fails and routes the user's choice. onCreateView
 * inflates the layout, keeps the fragment arguments in bundle and wires two buttons in initView.
 * Giving up records a click event and passes the activity and bundle to
 * PaySdkFaceVerifyManager.failToChangePayAays. Retesting records a click, reads the
 * ValidateFaceElement parcel from the same bundle, calls retryCallBack and finishes the host
 * activity. Page-view statistics are sent on resume and on pause with one shared data map.
 */
package com.mivaro.mobile.paysdk.pay.faceverify.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class PaySdkFaceVerifyFailedFragment extends BaseFragment{
    public final static String TAG = "PaySdkFaceVerifyFailedFragment";

    public ImageView icon;//状态icon
    public TextView trips;//提示语
    public Button goBack;//操作按钮，放弃认证
    public TextView retest;//重新认证
    /**
     * Holds the arguments captured in onCreateView. Both click handlers read it at click time, and
     * the retest handler dereferences it, so the fragment expects arguments to be set.
     */
    public Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_fragment_face_verify_failed, container, false);
        interceptViewClickListener(view);
        bundle = getArguments();
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    /**
     * Builds a new map on each call. Its pageid matches the one in buildClickStatistics, so page
     * events and click events carry the same page id.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> data = new HashMap<>();
        data.put("pageid", "JR010101003100090008");
        data.put("pageName", ResUtil.getString(R.string.paysdk_static_face_fail));
        return data;
    }

    public final Map<String, String> buildClickStatistics(boolean resubmit) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("pageid", "JR010101003100090008");
        data.put("modid", "div20200211175702353");
        // resubmit picks the element id: true selects the retest link's id, false selects the
        // give-up button's id.
        data.put("eleid", resubmit ? "pit20200211175806249" : "pit20200211175835392");
        return data;
    }

    public final void initView(View view){
        icon = view.findViewById(R.id.face_verify_failed_icon);
        trips = view.findViewById(R.id.face_verify_failed_trips);
        goBack = view.findViewById(R.id.face_verify_failed_goback);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(buildClickStatistics(false));
                new PaySdkFaceVerifyManager().failToChangePayAays(getActivity(), bundle);
            }
        });
        retest = view.findViewById(R.id.face_verify_failed_retest);
        retest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(buildClickStatistics(true));
                ValidateFaceElement validateFaceElement = bundle.getParcelable("validateFaceElement");
                new PaySdkFaceVerifyManager().retryCallBack(getActivity(), bundle, validateFaceElement);
                // Closes the host activity only after retryCallBack has been handed the activity
                // and the bundle.
                getActivity().finish();
            }
        });
    }
}
