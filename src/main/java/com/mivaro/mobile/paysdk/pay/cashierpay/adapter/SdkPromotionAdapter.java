/*
 * Builds the rows of a promotion-tips list, each row with a description, a reason the promotion
 * cannot be used, and an amount. getView reuses row views through a PromotionHolder kept as the
 * view tag. It first resets the description's colour and strike-through, then binds the texts
 * according to the activity status: "F" hides the amount, greys out and strikes through a present
 * description, and shows the disabled reason. Any other status shows the amount and hides the
 * reason.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.TextViewUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PromotionTipsDetail;

import java.util.ArrayList;

/**
 * 促销优惠信息列表适配器
 */

public class SdkPromotionAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<PromotionTipsDetail> items;
    public Activity activity;

    public SdkPromotionAdapter(Activity activity, ArrayList<PromotionTipsDetail> list) {
        this.inflater = LayoutInflater.from(activity);
        this.items = list;
        this.activity = activity;
    }

    public class PromotionHolder {
        public TextView nameText;//活动描述
        public TextView newNameText;// 不可用原因描述
        public TextView valText;//优惠值描述
    }

    @Override
    public int getCount() {
        // A null list yields an empty list; getItem and getView index the list directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionHolder holder = null;
        //设置视图控件
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sheet_paysdk_promotion, null);
            holder = new PromotionHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.heet_promotion_name);
            holder.newNameText = (TextView) convertView.findViewById(R.id.heet_promotion_name_new);
            holder.valText = (TextView) convertView.findViewById(R.id.heet_promotion_val);
            convertView.setTag(holder);
        } else {
            holder = (PromotionHolder) convertView.getTag();
        }
        //设置数值
        PromotionTipsDetail promotionTips = items.get(position);

        //解决重用的问题
        holder.nameText.setTextColor(ResUtil.getColor(R.color.paysdk_color_little_gray));
        // Clearing the strike-through bit with a masked AND, along with the colour reset above,
        // keeps a view reused from an unavailable row from carrying that styling over.
        holder.nameText.setPaintFlags(holder.nameText.getPaintFlags()
                & (~Paint.STRIKE_THRU_TEXT_FLAG));
        bindDescription(holder.nameText, promotionTips);
        // The status must equal "F" exactly; null or any other value is treated as available.
        if ("F".equals(promotionTips.getActivityStatus())) {//不可用
            holder.valText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(promotionTips.getActivityDescription())) {
                // Styling applies only when a description exists, since bindDescription has
                // already hidden an empty one.
                holder.nameText.setTextColor(ResUtil.getColor(R.color.paysdk_color_CACACA));
                holder.nameText.setPaintFlags(holder.nameText.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            bindDisabledReason(holder.newNameText, promotionTips);
        } else {
            // Each branch sets both the amount and the reason visibility, which reused views need.
            holder.valText.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.valText, promotionTips.getActivityAmount());
            holder.newNameText.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * 描述信息 activityDescription
     *
     * @param nameText
     * @param promotionTips
     */
    public final void bindDescription(TextView nameText, PromotionTipsDetail promotionTips) {
        // A null or empty description hides the view instead of leaving the previous row's text
        // visible.
        if (!TextUtils.isEmpty(promotionTips.getActivityDescription())) {
            TextViewUtils.setText(nameText, promotionTips.getActivityDescription());
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
        }
    }

    /**
     * 不可用原因描述
     *
     * @param newNameText
     * @param promotionTips
     */
    public final void bindDisabledReason(TextView newNameText, PromotionTipsDetail promotionTips) {
        // A null or empty reason hides the view, which a view reused from another unavailable row
        // needs.
        if (!TextUtils.isEmpty(promotionTips.getDisabledReason())) {
            TextViewUtils.setText(newNameText, promotionTips.getDisabledReason());
            newNameText.setVisibility(View.VISIBLE);
        } else {
            newNameText.setVisibility(View.GONE);
        }
    }


}
