/*
 * Shows the guide screen for turning on password-free single-click payment, then hands off to a
 * fingerprint or password fragment. onCreate reads the parcelled response bean from the arguments
 * into leadInfo and securityInfo. onCreateView creates the image loader, binds the views with
 * initView and fills them with initData, which sets the protocol link, the pay button, the
 * background image and the privilege rows; this order matters because initData reads both the
 * fields and the views. A pay-button tap records a click event and stacks the chosen verification
 * fragment over this one in the full-screen container, handing it the same arguments.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.assist.AssistSecurityInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.assist.PayAssistResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayPrivilegeInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 免密引导界面
 */
public class PayAssistScpMainFragment extends BaseFragment {
    /**
     * Also serves as the page name passed to StatisticUtil.onPause.
     */
    public static final String TAG = "PayAssistScpMainFragment";
    //background icon
    public ImageView iconView;
    //privilege imagelist
    public LinearLayout recommendLayout;
    //protocol
    public LinearLayout protocolLayout;
    public TextView protocolText;
    //pay button
    public Button payButton;

    /**
     * Filled in onCreate from the arguments; initData and addPrivilegeItems check it for null
     * before use.
     */
    public SingleClickPayNewLeadInfo leadInfo;
    public AssistSecurityInfoBean securityInfo;

    /**
     * Created in onCreateView before initData runs, because loadBackground and addPrivilegeItems
     * both call it.
     */
    public ImageLoader imageLoader;

    /**
     * Builds a new map of fixed statistic identifiers on each call; startVerification passes it to
     * SnStatisticUtils.setClickEvent before choosing a path.
     */
    private Map<String, String> getOpenClickMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageid", "JR010101003100090001");
        map.put("modid", "div20191025144219378");
        map.put("eleid", "pit20191025144317516");
        return map;
    }

    /**
     * Inflates one item row per privilege entry and appends it to recommendLayout, so it must run
     * once per view; with a null or empty list nothing is added.
     */
    public final void addPrivilegeItems() {
        if (leadInfo != null && leadInfo.getScpPrivilegeList() != null && leadInfo.getScpPrivilegeList().size() != 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            int index = 0;
            for (SingleClickPayPrivilegeInfo item : leadInfo.getScpPrivilegeList()) {

                View view = inflater.inflate(R.layout.paysdk_fragment_fastpayguide_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // Only rows after the first get an 18dp left margin, so three items yield two 18dp
                // gaps and no leading gap.
                if (index > 0) {
                    layoutParams.setMargins(ResUtil.dip2px(getActivity(), 18), 0, 0, 0);
                }
                ImageView iconView = (ImageView) view.findViewById(R.id.paysdk_fastpay_mark_icon);
                TextView nameText = (TextView) view.findViewById(R.id.paysdk_fastpay_mark_name);
                TextView tipsText = (TextView) view.findViewById(R.id.paysdk_fastpay_mark_tips);

                ImageLoader.ImageListener listener = ImageNetListener.getImageListener(iconView, R.drawable.paysdk_fastpay_default_logo);
                // A failing load, such as a malformed URL, is only logged; the row still gets its
                // name and tips and is added.
                try {
                    imageLoader.get(item.getScpPrivilegeLogoUrl(), listener);
                } catch (Exception e) {
                    LogUtils.e("logoUrl is illegal " + e.getMessage());
                }
                nameText.setText(item.getScpPrivilegeName());
                tipsText.setText(item.getScpPrivilegeDesc());
                recommendLayout.addView(view, layoutParams);
                index++;
            }

        }

    }

    public final void startVerification() {
        SnStatisticUtils.setClickEvent(getOpenClickMap());
        // The fingerprint path needs all three checks to pass, including a non-empty server
        // response; any failing check falls back to the password fragment.
        if (securityInfo.isFingerprint()) {
            //指纹
            if (IfaaSdkHelper.isSupported(1) &&
                    IfaaSdkHelper.checkUserStatus(1, securityInfo.getFingerPrintToken()) == 2
                    && !TextUtils.isEmpty(securityInfo.getIfaaServerResponse())) {

                showFingerFragment();


            } else {

                showPwdFragment();
            }


        } else {
            //密码
            showPwdFragment();
        }
    }

    public final void loadBackground() {

        // The image is scaled to the screen width with its aspect ratio kept, then its height is
        // cut to 95%: on a 1080px-wide screen a 720x400 bitmap gives scale 1.5, height 600, then
        // 570.
        try {
            imageLoader.get(leadInfo.getScpBgPictureUrl(),
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Volley's ImageLoader may call onResponse right away with no bitmap
                            // while the request is pending, so only a real bitmap resizes the
                            // view.
                            if (response != null && response.getBitmap() != null) {
                                Bitmap bitmap = response.getBitmap();
                                int scWidth = DeviceInfoUtil.getScreenWidth();
                                float scale = (float) scWidth / (float) bitmap.getWidth();
                                float newHeight = (float) bitmap.getHeight() * scale;

                                //高比例缩放0。95
                                newHeight *= 0.95f;

                                ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                                layoutParams.width = scWidth;
                                // The float height is truncated to whole pixels by the cast.
                                layoutParams.height = (int) newHeight;
                                iconView.setLayoutParams(layoutParams);
                                iconView.setImageBitmap(bitmap);

                            }
                        }

                        // Load errors are ignored, so the icon view keeps its size and content
                        // from the layout.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
        } catch (Exception e) {
            LogUtils.e("logoUrl is illegal " + e.getMessage());
        }
    }

    /**
     * Adds rather than replaces, so this guide stays underneath and the back stack entry lets back
     * return to it; commitAllowingStateLoss lets the commit go through even after the state has
     * been saved.
     */
    public final void showFingerFragment() {
        Fragment fragment = new PayAssistScpFingerFragment();
        fragment.setArguments(getArguments());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.layout_fullscreen_fragment, fragment, null);


        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    public final void initData() {
        // The protocol row is filled and made clickable only when both the name and the URL are
        // non-empty; otherwise it keeps its layout defaults.
        if (leadInfo != null && !TextUtils.isEmpty(leadInfo.getScpProtocolName())
                && !TextUtils.isEmpty(leadInfo.getScpProtocolUrl())) {
            String sss = String.format(ResUtil.getString(R.string.paysdk_first_protal), leadInfo.getScpProtocolName());
            protocolText.setText(sss);
            protocolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.RouteToH5(getActivity(), leadInfo.getScpProtocolUrl());
                }
            });
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVerification();
            }
        });


        loadBackground();
        addPrivilegeItems();
    }

    public final void initView(View root) {

        iconView = (ImageView) root.findViewById(R.id.paysdk_fastpay_icon);
        recommendLayout = (LinearLayout) root.findViewById(R.id.paysdk_fastpay_recommend_layout);
        protocolLayout = (LinearLayout) root.findViewById(R.id.paysdk_fastpay_protocal_layout);
        protocolText = (TextView) root.findViewById(R.id.paysdk_fastpay_protocal);
        payButton = (Button) root.findViewById(R.id.paysdk_fastpay_btn);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bean under "assistBean" the host activity is finished; leadInfo and
        // securityInfo are only set when it exists.
        PayAssistResponseInfoBean payResponse = getArguments().getParcelable("assistBean");
        if (payResponse != null) {
            leadInfo = payResponse.getSingleClickPayLeadInfo();
            securityInfo = leadInfo.getSecurity();
        } else {
            getActivity().finish();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.paysdk_fragment_onlyopen_scp_guide, null);
        //防止点击事件穿透到下一层界面
        interceptViewClickListener(root);

        // A new loader is made each time the view is built, before initView and initData use it.
        imageLoader = new ImageWorker();
        initView(root);

        initData();

        return root;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatisticUtil.onResume below, using the same page string resource.
        StatisticUtil.onPause(this, ResUtil.getString(R.string.paysdk_static_only_scp), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        StatisticUtil.onResume(this, ResUtil.getString(R.string.paysdk_static_only_scp));
    }

    public final void showPwdFragment() {
        Fragment fragment = null;
        String type = securityInfo.getSimplePass();
        // A value of "1" picks the simple-password fragment and "2" the dense one; any other
        // value, null included, returns without navigating, so the tap only records its click
        // event.
        if ("1".equals(type)) {
            //simple
            fragment = new PayAssistScpSimpleFragment();

        } else if ("2".equals(type)) {
            //dense
            fragment = new PayAssistScpDenseFragment();

        }
        if (fragment == null) {
            return;
        }
        fragment.setArguments(getArguments());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.layout_fullscreen_fragment, fragment, null);


        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
