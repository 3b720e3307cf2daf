/*
 * Renders gateway payment channels, one row per PayModesPayLabelDetail, each with a logo, a label
 * name, promotion text and either a checkbox or an arrow. getView reuses or inflates the row, then
 * runs bindLogo, bindLabels and bindCheckState for the same position, and each of them reads the
 * item again through getItem. Logos load through a Volley ImageLoader backed by ImageWorker, with
 * a fallback drawable chosen by label code.
 */
package com.mivaro.mobile.paysdk.pay.pdp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPayLabelDetail;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;

import java.util.ArrayList;

/**
 * 网关支付方式渠道列表适配器
 */
public class PayPdpChannelCheckedAdapter extends SdkAdapter<PayModesPayLabelDetail> {

    public LayoutInflater inflater;
    /**
     * Created once per adapter and shared by all rows; ImageWorker is the ImageLoader
     * implementation used here.
     */
    public ImageLoader imageLoader;

    public PayPdpChannelCheckedAdapter(Context context) {
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        imageLoader = new ImageWorker();
    }

    @Override
    public PayModesPayLabelDetail getItem(int position) {
        // Returns null for a null or empty list instead of throwing. For a non-empty list the
        // index is passed straight to the list.
        return null != items && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelItemHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.paysdk2_pdp_channel_checked_item, null);
            holder = new ChannelItemHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.channel_logo);
            holder.labelView = (TextView) convertView.findViewById(R.id.channel_label);
            holder.promotionView = (TextView) convertView.findViewById(R.id.channel_promotion);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.channel_check);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.channel_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ChannelItemHolder) convertView.getTag();
        }
        bindLogo(position, holder);
        bindLabels(position, holder);
        bindCheckState(position, holder);
        return convertView;
    }

    /**
     * 绑定logo
     */
    public final void bindLogo(final int position, ChannelItemHolder holder) {

        // With a URL, the image is requested with a listener built for this row's logo view and
        // its placeholder drawable. Without a URL, the placeholder is set directly.
        String logoUrl = getItem(position).getPayLabelLogoUrl();
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader.ImageListener imageListener = ImageNetListener.getImageListener(holder.logoView, getLogoPlaceholder(position));
            try {
                imageLoader.get(logoUrl, imageListener);
            } catch (Exception e) {
                LogUtils.e("logoUrl is illegal " + e.getMessage());
            }
        } else {
            holder.logoView.setImageResource(getLogoPlaceholder(position));
        }
    }

    /**
     * 获取兜底图片
     */
    public final int getLogoPlaceholder(int position) {
        // Unknown or null codes keep the common default logo, which is also what "EPP_PAYS" maps
        // to. "EPP_CREDITPAYS" and "EPP_OCPAY" each have their own placeholder.
        String labelCode = getItem(position).getPayLabelCode();
        int placeholder = R.drawable.paysdk_common_default_logo;
        if ("EPP_PAYS".equals(labelCode)) {
            placeholder = R.drawable.paysdk_common_default_logo;
        } else if ("EPP_CREDITPAYS".equals(labelCode)) {
            placeholder = R.drawable.paysdk_rxf_default_logo;
        } else if ("EPP_OCPAY".equals(labelCode)) {
            placeholder = R.drawable.paysdk_fastpay_default_logo;
        }
        return placeholder;
    }

    public final void bindLabels(final int position, final ChannelItemHolder holder) {
        String label = getItem(position).getPayLabelName();
        String labelDesc = getItem(position).getPromotionName();

        // Empty label or promotion text hides its view, so a recycled row does not keep showing
        // the previous row's text.
        if (!TextUtils.isEmpty(label)) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(label);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(labelDesc)) {
            holder.promotionView.setVisibility(View.VISIBLE);
            holder.promotionView.setText(labelDesc);
        } else {
            holder.promotionView.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定勾选状态
     */
    public final void bindCheckState(final int position, final ChannelItemHolder holder) {
        // 设置checkBox是否选中
        if ("1".equals(getItem(position).getDefaultChecked())) {
            // Both branches set the checked state, because a recycled checkbox keeps its last
            // state.
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // 融信付，隐藏checkbox,显示arrow
        if ("EPP_CREDITPAYS".equals(getItem(position).getPayLabelCode())) {
            // This credit-pay override runs after the default-checked step, so even a
            // default-checked "EPP_CREDITPAYS" row ends up unchecked, with the checkbox hidden and
            // the arrow shown.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
        }
    }

    public class ChannelItemHolder {
        public ImageView logoView;
        public TextView labelView;
        public TextView promotionView;
        public CheckBox checkBox;
        public ImageView arrowView;
    }
}
