/*
 * Renders PDP promotion rows and can turn the first row into a cash-coupon entry. getView fills
 * each row from a PayModesPDPPromotion. When setCertInfo has supplied real-auth info with a
 * non-empty coupon URL and flag "0", getView also gives row 0 a click listener and shows its cash
 * layout. A click runs trustLoginCoupon, which performs a trust login for the coupon URL; its
 * callback calls openCouponPage, which opens the URL in CommonWapActivity with request code 1.
 * Both steps use buildCouponUrl to add the return parameters. The coupon entry appears only in
 * rows rendered after setCertInfo.
 */
package com.mivaro.mobile.paysdk.pay.pdp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNTrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.SNPayCookieType;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.wap.CommonWapActivity;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPPromotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesRealAuthActivityInfo;

import java.util.ArrayList;

/**
 * PDP优惠推荐Adapter
 */
public class PayPDPPromotionListAdapter extends SdkAdapter<PayModesPDPPromotion> {
    public LayoutInflater inflater;
    public Context context;
    //实名认证信息
    public PayModesRealAuthActivityInfo realAuthInfo;

    public PayPDPPromotionListAdapter(Context context) {
        super();
        items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sheet_pay_pdp_promotion_list_item, null);
            holder = new PromotionItemHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.sheet_pay_pdp_promotion_item);
            holder.contentView = (TextView) convertView.findViewById(R.id.sheet_pay_pdp_promotion_item_content);
            holder.nameView = (TextView) convertView.findViewById(R.id.sheet_pay_pdp_promotion_item_name);
            holder.cashLayout = (LinearLayout) convertView.findViewById(R.id.sheet_pay_pdp_promotion_item_cash);
            convertView.setTag(holder);
        } else {
            holder = (PromotionItemHolder) convertView.getTag();
        }
        // Views are recycled, so the else branch clears the listener and hides the cash layout.
        // Without it, a reused row-0 view would carry the coupon click into another position.
        if (position == 0 && realAuthInfo != null && !TextUtils.isEmpty(realAuthInfo
                .getRealAuthCouponUrl()) && "0".equals(realAuthInfo.getRealAuthFlag())) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trustLoginCoupon();
                }
            });
            holder.cashLayout.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setOnClickListener(null);
            holder.cashLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getItem(position).getPromotionType())) {
            holder.nameView.setVisibility(View.VISIBLE);
            String promotionType = getItem(position).getPromotionType();
            if (promotionType.length() == 2) {
                promotionType = getItem(position).getPromotionType().charAt(0) + "\u3000" + getItem(position).getPromotionType().charAt(1);
            }
            holder.nameView.setText(promotionType);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getItem(position).getPromotionName())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(getItem(position).getPromotionName());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 构建领取金额完成后的返回页面链接
     */
    public final String buildCouponUrl(String url) {
        StringBuilder sb = new StringBuilder();
        // Parameters are appended with "&", so the incoming URL needs an existing query string.
        // For "x?a=1" the ebuy result is "x?a=1&source=00&backUrl=" followed by ConfigNetwork's
        // coupon-complete target. The non-ebuy result is the same without "&source=00".
        if (PayKernelApplication.isEbuy()) {
            sb.append(url).append("&source=00").append("&backUrl=").append(ConfigNetwork.getInstance().getCouponCompletTarget);
        } else {
            sb.append(url).append("&backUrl=").append(ConfigNetwork.getInstance().getCouponCompletTarget);
        }
        LogUtils.d("PayPDPPromotionListAdapter", sb.toString());
        return sb.toString();
    }

    /**
     * 金额领取逻辑
     */
    public final void trustLoginCoupon() {
        // The context is cast to Activity. The built URL goes to the trust login, and the callback
        // ignores its result and message, so every callback calls openCouponPage.
        SNTrustLoginManager.getInstance().executeTrustLogin((Activity) context, SNPayCookieType
                .PWDSDK, buildCouponUrl(realAuthInfo.getRealAuthCouponUrl()), new SNTrustLoginManager.TrustLoginListener() {

            @Override
            public void onTrustLoginCallBack(KernelConfig.SDKResult result, String msg) {
                openCouponPage();
            }
        });
    }

    /**
     * 打开领取金额页面
     */
    public final void openCouponPage() {
        // Rebuilds from the raw coupon URL instead of reusing the URL built in trustLoginCoupon,
        // so the parameters are appended only once. An empty URL opens nothing.
        String couponUrl = realAuthInfo.getRealAuthCouponUrl();
        if (TextUtils.isEmpty(couponUrl)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, CommonWapActivity.class);
        couponUrl = buildCouponUrl(couponUrl);
        intent.putExtra("url", couponUrl);
        // Request code 1 is the value PayPDPChooseActivity.onActivityResult checks for this page.
        activity.startActivityForResult(intent, 1);
    }

    public void destory() {
        // Empties the items through clearList and releases the inflater reference.
        super.clearList();
        this.inflater = null;
    }

    public void setCertInfo(PayModesRealAuthActivityInfo realAuthActivityInfo) {
        this.realAuthInfo = realAuthActivityInfo;
    }

    public class PromotionItemHolder {
        public RelativeLayout itemLayout;
        public TextView nameView;
        public TextView contentView;
        public LinearLayout cashLayout;
    }
}
