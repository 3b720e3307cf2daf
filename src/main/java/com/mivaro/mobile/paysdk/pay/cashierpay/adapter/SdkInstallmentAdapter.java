/*
 * Builds the rows of a selectable list of installment options, one row per InstallmentItem.
 * getView reuses row views through an InstallmentHolder kept as the view tag. It fills the row
 * with the single-payment layout when the period count is "1" and the multi-period layout
 * otherwise, then adds promotion badges to the row through addSalseMsg and highlights the row at
 * selectedPosition. Multi-period rows shrink their text in autoSetContentWidth until the measured
 * widths fit the screen. updateSelectedItem changes the shared selectedPosition and redraws every
 * row.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSalseLayout;

import java.util.ArrayList;

/**
 * 分期选项列表适配器
 *
 */
public class SdkInstallmentAdapter extends BaseAdapter {

    /**
     * Context used to create the inflater, to build promotion badges and to convert the 85dp
     * reserve in isWidthFit.
     */
    public Activity activity;
    /**
     * Passed unchanged to FunctionUtils.setInstallmentStatus for every multi-period row.
     */
    public boolean showStatus = false;
    public ArrayList<InstallmentItem> items;
    public LayoutInflater inflater;
    public SalesModeBean salesMode;
    /**
     * Compared with each row's position in getView, so a value outside 0..count-1 leaves no row
     * highlighted.
     */
    public int selectedPosition;//当前选中条目位置
    public String customTitle;

    /**
     * The list may be null, in which case getCount reports zero rows; position is the row
     * highlighted at first.
     */
    public SdkInstallmentAdapter(Activity activity, boolean showStatus, ArrayList<InstallmentItem> list, int position,String customTitle) {
        this.items = list;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.selectedPosition = position;
        this.showStatus = showStatus;
        this.customTitle = customTitle;
    }

    /*************
     * 列表项视图持有者，用于放置单个项目中的视图元素
     ************/
    public class InstallmentHolder {
        public ImageView checkImage;// 选中的hook
        public TextView numText;// 期数
        public TextView payMoneyText;// 支付金额
        public TextView feeText;// 手续费说明
        public TextView interestFreeText;// 免息券说明
        public TextView finishText;
        public LinearLayout installLayout;// 分期信息布局
        public TextView onePayText;// 单期支付金额
        /**
         * Set only when the view is first inflated, so on a reused view it still holds the row
         * that view was created for.
         */
        public int position;// 标识使用
        public LinearLayout salseContainer;// 活动容器布局
        public TextView yearRateText;// 年化利率展示
    }

    @Override
    public int getCount() {
        // A null list yields an empty list; getItem and getView index the list directly and rely
        // on being called only below this count.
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
        InstallmentHolder holder = null;

        // 设置视图控件
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paysdk2_list_item_installment, null);
            holder = new InstallmentHolder();
            holder.checkImage = (ImageView) convertView
                    .findViewById(R.id.sdk2_installment_check);
            holder.numText = (TextView) convertView
                    .findViewById(R.id.sdk2_installment_num);
            holder.payMoneyText = (TextView) convertView
                    .findViewById(R.id.sdk_pay_instalment_paymoney);
            holder.feeText = (TextView) convertView
                    .findViewById(R.id.sdk_pay_instalment_sxf);
            holder.interestFreeText = (TextView) convertView
                    .findViewById(R.id.sdk_pay_instalment_mxq);
            holder.finishText = (TextView) convertView
                    .findViewById(R.id.sdk_pay_instalment_finish);
            holder.installLayout = (LinearLayout) convertView
                    .findViewById(R.id.sdk_pay_install_layout);
            holder.onePayText = (TextView) convertView
                    .findViewById(R.id.sdk_pay_one);
            holder.yearRateText = (TextView) convertView
                    .findViewById(R.id.sdk_pay_year_rate);
            holder.salseContainer = (LinearLayout) convertView.findViewById(R.id.sdk_installment_salse_container);
            holder.position = position;
            // Storing the holder as the tag lets reused rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (InstallmentHolder) convertView.getTag();
        }

        // Hiding the container before each bind is what lets addSalseMsg clear badges left over
        // from the row this view showed before.
        holder.salseContainer.setVisibility(View.GONE);// 默认隐藏
        // 设置数值
        InstallmentItem item = items.get(position);
        // The period count is compared as a string, so any other value, including null, takes the
        // multi-period layout.
        if ("1".equals(item.getInstalments())) {// 金额是一期的
            bindOnePay(holder, item);
        } else {// 金额是两期或者更多的
            setInstallmentInfo(holder, item);
        }
        // 年化利率提示
        if (!TextUtils.isEmpty(item.getAnnualizedRateTips())) {
            holder.yearRateText.setVisibility(View.VISIBLE);
            holder.yearRateText.setText(item.getAnnualizedRateTips());
        } else {
            holder.yearRateText.setVisibility(View.GONE);
        }
        if (item.getPromotion() != null) {
            // 分期活动展示
            SalesModeBean integralBean = FunctionUtils.getInstalmentSalesBean(item.getPromotion().getEppSalesInfoV2());// 分期活动信息
            // The activity badge appears only when this item's period count is in the activity's
            // period list; with periods ["3","6"], an item of "6" gets the badge and "12" does
            // not.
            if (integralBean != null && integralBean.getInstalmentPeriods().contains(item.getInstalments())) {
                addSalseMsg(activity, 1, integralBean.getActivityName(), holder, "");
            }

            // eppCouponsInfo维度的代金券的展示
            if (item.getPromotion().getEppCouponsInfo() != null && item.getPromotion().getEppCouponsInfo().getCouponsInfo() != null && item.getPromotion().getEppCouponsInfo().getCouponsInfo().size() > 0) {
                // Adds one badge per channel coupon, in list order; coupons that are not channel
                // coupons add nothing.
                for (VirtualTicketBean ticketBean : item.getPromotion().getEppCouponsInfo().getCouponsInfo()) {// 只显示渠道券
                    if (ticketBean.isIsChannelCoupon()) {
                        {
                            if (!TextUtils.isEmpty(ticketBean.getCouponLable())) {
                                addSalseMsg(activity, 2, ticketBean.getCouponName(), holder, ticketBean.getCouponLable());
                            } else {
                                // An empty coupon label falls back to the fixed text "电子券".
                                addSalseMsg(activity, 2, ticketBean.getCouponName(), holder, "电子券");
                            }
                        }
                    }
                }
            }


            if (item.getPromotion().getCouponInfos() != null && item.getPromotion().getCouponInfos().size() > 0) {
                // The preference "sdkSwitch" defaults to true when unset; only the first entry of
                // couponInfos is shown, and it is cast to CoupondsSalse.
                if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true)) {// 优惠券的总开关true打开，false关闭
                    // 券维度代金券展示
                    addSalseMsg(activity, 2, ((CoupondsSalse) item.getPromotion().getCouponInfos().get(0)).getCouponName(),
                            holder, ((CoupondsSalse) item.getPromotion().getCouponInfos().get(0)).getCouponTypeName());
                }
            }

            // 利率优惠展示
            if (item.getPromotion().getInterestDiscount() != null) {
                // The interest-rate discount badge is added last, so it appears after any activity
                // and coupon badges.
                addSalseMsg(activity, 2, item.getPromotion().getInterestDiscount().getActivityName(), holder, item.getPromotion().getInterestDiscount().getActivityLable());
            }

        }

        // Both branches set the background and the check mark, so a reused view never keeps the
        // previous row's highlight.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(ResUtil.getColor(R.color.paysdk_color_bg_letter));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
            holder.checkImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 单期支付展示
     *
     * @param holder
     * @param item
     */
    public final void bindOnePay(InstallmentHolder holder, InstallmentItem item) {
        // Title precedence is customTitle, then the item's own name, then the default string
        // resource.
        if (!TextUtils.isEmpty(customTitle)) {
            holder.numText.setText(customTitle);
        } else if (!TextUtils.isEmpty(item.getInstallmentName())) {
            holder.numText.setText(item.getInstallmentName());
        } else {
            holder.numText.setText(ResUtil.getString(R.string.paysdk2_installment_payment));
        }
        holder.installLayout.setVisibility(View.GONE);
        holder.onePayText.setVisibility(View.VISIBLE);
        // The final amount is inserted as returned, with no formatting.
        holder.onePayText.setText("支付" + item.getFinalAmount() + "元");
    }

    /**
     * 设置分期信息
     *
     * @param holder
     * @param item
     */
    public final void setInstallmentInfo(InstallmentHolder holder,
                                    InstallmentItem item) {
        // Replaces a null or empty fee tip with "" on the item itself, before
        // FunctionUtils.setInstallmentStatus reads the item.
        if (TextUtils.isEmpty(item.getFeeTips())) {
            item.setFeeTips("");
        }
        holder.numText.setText(String.format(ResUtil.getString(R.string.paysdk2_num_installment), item.getInstalments()));
        holder.onePayText.setVisibility(View.GONE);
        FunctionUtils.setInstallmentStatus(holder.installLayout, holder.interestFreeText, holder.payMoneyText, holder.feeText, showStatus, item);
        // Runs after setInstallmentStatus, so it measures the texts of this row and not those of
        // the row the view held before.
        autoSetContentWidth(holder);
    }

    /**
     * 更新选中条目
     *
     * @param selectedPosition
     */
    public void updateSelectedItem(int selectedPosition) {
        // notifyDataSetChanged makes the list call getView again for the visible rows, which moves
        // the highlight.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();

    }

    /**
     * @Description:增加活动信息
     */
    public final void addSalseMsg(Context context, int type, String name, InstallmentHolder holder, String couponLabel) {
        // Type 1 draws the installment-activity badge without a label, and type 2 draws a coupon
        // badge with couponLabel.
        SdkSalseLayout salseLayout = new SdkSalseLayout(context);
        switch (type) {
            case 1:
                salseLayout.setSalseMsg(R.drawable.paysdk_channel_new_lj, name, 1, "");
                break;
            case 2:
                salseLayout.setSalseMsg(R.drawable.paysdk_virtual_ticket_bg, name, 2, couponLabel);
                break;

        }
        // The first badge of a bind finds the container hidden, shows it and removes the old
        // children; later badges in the same bind find it visible and append. Badges therefore
        // build up in the order they are added.
        if (holder.salseContainer.getVisibility() != View.VISIBLE) {
            holder.salseContainer.setVisibility(View.VISIBLE);
            if (holder.salseContainer.getChildCount() > 0)
                holder.salseContainer.removeAllViews();
        }

        holder.salseContainer.addView(salseLayout);

    }

    /**
     * 字号从13逐级缩小到10，直到各项内容的总宽度适配屏幕
     * 
     * @param holder
     */
    public void autoSetContentWidth(InstallmentHolder holder){
        // Tries 13, 12, 11 and 10 sp and stops at the first size that fits; if none fits, the
        // texts stay at 10 sp.
        for(int i = 13; i > 9; i--){
             
            holder.payMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP,i);
            holder.feeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,i);
            holder.interestFreeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,i); 
            holder.finishText.setTextSize(TypedValue.COMPLEX_UNIT_SP,i);  
            // Sums the widths of the four texts at the current size, using each view's own paint.
            float sumWidth = measureTextWidth(holder.payMoneyText, holder.payMoneyText.getText()
                    .toString());
            sumWidth += measureTextWidth(holder.feeText, holder.feeText.getText().toString());
            sumWidth += measureTextWidth(holder.interestFreeText, holder.interestFreeText.getText()
                    .toString());
            sumWidth += measureTextWidth(holder.finishText, holder.finishText.getText().toString());
            if(isWidthFit(sumWidth)){
                break;
            }
        }
    }
    
    /**
     * Null views and empty texts count as zero width.
     */
    public final float measureTextWidth(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            return textView.getPaint().measureText(text);
        }
        return 0;
    }
    
    public final boolean isWidthFit(float sumWidth) {
        int screenWidth = DeviceInfoUtil.getScreenWidth();
        // Reserves 85dp for the rest of the row; on a 1080px screen at density 3, 255px is
        // reserved, so the texts fit when their sum is below 825px.
        int checkImgWidth = ResUtil.dip2px(activity, 85);
        // The test is strict, so a sum exactly equal to the free width does not fit.
        if (screenWidth - checkImgWidth - sumWidth > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * @Description:设置促销信息
     */
    public void setSalse(SalesModeBean salesMode) {
        this.salesMode = salesMode;
    }

}
