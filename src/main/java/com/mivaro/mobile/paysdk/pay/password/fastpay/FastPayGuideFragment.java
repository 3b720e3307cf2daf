/*
 * Shows the fast-pay guide screen, driven by the SingleClickPayLeadInfo that arrives in the host
 * activity's intent. The screen has a guide text ending in a tappable "了解更多" link, a tappable
 * agreement line, and campaign and sale images loaded from links in that info. onCreate must run
 * first, because it creates the imageLoader that the image loads use. Inside onCreateView,
 * initView binds the views, then initData sets leadInfo, and both image loads read these. Cancel
 * bumps a persisted no-ask counter and exits the SDK with SUCCESS, while the pay button hands off
 * to PasswordActionManager.openFastPay.
 */
package com.mivaro.mobile.paysdk.pay.password.fastpay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayLeadInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;

/**
 * 免密支付引导-Fragment.
 *
 */
public class FastPayGuideFragment extends BaseFragment implements View.OnClickListener{
    public TextView guideLabel;
    public TextView protocolLabel;
    public TextView cancelLabel;
    public ImageView campImageView;
    public ImageView saleImageView;
    public View payButton;
    /**
     * Null until initData runs, and it stays null if the intent lacks the extra; every reader in
     * this class checks it for null first.
     */
    public SingleClickPayLeadInfo leadInfo;
    /**
     * Created as an ImageWorker in onCreate and dropped in onDestroy.
     */
    public ImageLoader imageLoader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageWorker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout_* attributes are not
        // resolved against container.
        View view = inflater.inflate(R.layout.paysdk2_fragment_fastpay_guide,null);
        interceptViewClickListener(view);
        initView(view);
        initData();
        loadCampImage();
        loadSaleImage();
        return view;
    }

    /**
     * 加载活动图片.
     */
    public final void loadCampImage() {
        if(leadInfo != null && !TextUtils.isEmpty(leadInfo.getOpenSingleClickRtnCouponLink())) {
            // The guide background drawable is passed as the fallback image, which is why the view
            // is made visible even when no link exists.
            ImageLoader.ImageListener imageListener = ImageNetListener.getImageListener(campImageView, R.drawable.paysdk_fastpay_guide_bg);
            try {
                imageLoader.get(leadInfo.getOpenSingleClickRtnCouponLink(), imageListener);
            }catch (Exception e){
                LogUtils.e("campImg is illegal "+e.getMessage());
            }
        }
        // This runs unconditionally, so the campaign image view is shown whether or not a link was
        // loaded.
        campImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载推荐图片.
     */
    public final void loadSaleImage() {
        if(leadInfo != null && !TextUtils.isEmpty(leadInfo.getOpenSingleClickRtnSaleLink())) {
            // Passes 0 instead of a drawable id, and the view is made visible only when a sale
            // link exists.
            ImageLoader.ImageListener imageListener = ImageNetListener.getImageListener(saleImageView, 0);
            try {
                imageLoader.get(leadInfo.getOpenSingleClickRtnSaleLink(), imageListener);
            }catch (Exception e){
                LogUtils.e("saleImg is illegal "+e.getMessage());
            }
            saleImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 递增免密不询问计数器
     */
    public final void incrementNoAskCount(){
        // Reads the count stored under "fastPayNoAskCount", defaulting to 0, and writes back one
        // more; for example, a stored 2 becomes 3.
        int noAskCount = SdkPreferenceUtil.getInt(CashierApplication.getInstance(), "fastPayNoAskCount",0);
        noAskCount++;
        SdkPreferenceUtil.putInt(CashierApplication.getInstance(), "fastPayNoAskCount",noAskCount);
    }

    /**
     * 初始化数据
     */
    public final void initData(){
        leadInfo = getActivity().getIntent().getParcelableExtra("singleClickPayLeadInfo");
        if(leadInfo != null){
            // A space and the link text are always appended. With an empty message the result is "
            // 了解更多", which is 5 characters long.
            String expression = TextUtils.isEmpty(leadInfo.getSingleClickGuideMsg()) ? " 了解更多" :leadInfo.getSingleClickGuideMsg() + " 了解更多";
            SpannableString spannableString = new SpannableString(expression);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(leadInfo != null && !TextUtils.isEmpty(leadInfo.getSingleClickPayDetailLink())){
                        ActivityUtil.RouteToH5(getActivity(),leadInfo.getSingleClickPayDetailLink());
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF3399FF);
                    ds.setUnderlineText(false);
                }
            },spannableString.length() - 4,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            guideLabel.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
            // transparent highlight suppresses the colored flash on press.
            guideLabel.setMovementMethod(LinkMovementMethod.getInstance());
            guideLabel.setHighlightColor(Color.TRANSPARENT);
            guideLabel.setVisibility(View.VISIBLE);
        }else{
            guideLabel.setVisibility(View.GONE);
        }
    }


    /**
     * 设置协议点击事件
     */
    public void initProtocol(TextView textView, String text){
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
               if(leadInfo != null && !TextUtils.isEmpty(leadInfo.getSingleClickPayUserAgreement())){
                    ActivityUtil.RouteToH5(getActivity(),leadInfo.getSingleClickPayUserAgreement());
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF3399FF);
                ds.setUnderlineText(false);
            }
        },2,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 初始化View
     */
    public final void initView(View view){
        campImageView = view.findViewById(R.id.paysdk_fastpay_camp_img);
        saleImageView = view.findViewById(R.id.paysdk_fastpay_sale_img);
        guideLabel = view.findViewById(R.id.paysdk_fastpay_lab);
        protocolLabel = view.findViewById(R.id.paysdk_fastpay_protocal_lab);
        // The label text is fixed, and its agreement link comes from leadInfo. leadInfo is read
        // only when the link is tapped, so it may still be null at this point.
        initProtocol(protocolLabel, "同意 《示例支付一键付授权协议》");
        cancelLabel = view.findViewById(R.id.paysdk_cancle_lab);
        payButton = view.findViewById(R.id.paysdk_fastpay_btn);
        cancelLabel.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view.
        int i = v.getId();
        if (i == R.id.paysdk_fastpay_protocal_lab) {
            if (leadInfo != null && !TextUtils.isEmpty(leadInfo.getSingleClickPayUserAgreement())) {
                ActivityUtil.RouteToH5(getActivity(), leadInfo.getSingleClickPayUserAgreement());
            }
        } else if (i == R.id.paysdk_cancle_lab) {
            // The counter is saved before exitSDK, so the cancel is recorded even though the SDK
            // closes right after.
            incrementNoAskCount();
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (i == R.id.paysdk_fastpay_btn) {
            PasswordActionManager actionManager = new PasswordActionManager();
            actionManager.openFastPay(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the loader be collected with the fragment.
        if(imageLoader != null){
            imageLoader = null;
        }
    }
}
