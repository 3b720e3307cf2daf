/*
 * Renders credit-pay installment plans in one of two row styles chosen by listStatus: 2 is the
 * not-opened style and any other value is the opened style. Both styles live in the same item
 * layout. A RxfItemHolder only looks up the views of the style that was active when its row was
 * inflated, so the other half stays null. getView uses that null half to detect a recycled row
 * built for the other style and inflates a fresh one, which lets setListStatus switch styles on an
 * existing adapter. Each row shows repayment text, interest text, an optional annualized-rate tip,
 * up to two promotions, a promotion mark and a recommended or selected state.
 */
package com.mivaro.mobile.paysdk.pay.pdp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesInstallmentDetail;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

import java.util.ArrayList;

/**
 * <p>
 * 融信付分期列表 Adapter
 */
public class PayPDPRxfListAdapter extends SdkAdapter<PayModesInstallmentDetail> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Row style selector: 2 is the not-opened style and anything else is the opened style. It
     * decides which holder fields get filled for each inflated row.
     */
    public int listStatus;
    public int displayMode = 0;

    public PayPDPRxfListAdapter(Context context, int listStatus, int displayMode) {
        super();
        items = new ArrayList<>();
        this.displayMode = displayMode;
        this.listStatus = listStatus;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void destory() {
        super.clearList();
        this.inflater = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RxfItemHolder holder;
        // Reinflates when there is no view to reuse, or when the reused holder lacks the root
        // layout of the current style. For example, after listStatus changes from 1 to 2, an old
        // row has notOpenLayout null and gets a new view. Every view this method inflates is
        // tagged with a RxfItemHolder.
        if (null == convertView || null == (2 == listStatus
                ? ((RxfItemHolder) convertView.getTag()).notOpenLayout
                : ((RxfItemHolder) convertView.getTag()).openedLayout)) {
            convertView = inflater.inflate(R.layout.sheet_pay_pdp_rxf_list_item, null);
            holder = new RxfItemHolder();
            // 2: 未开通
            if (2 == listStatus) {
                holder.notOpenLayout = (RelativeLayout) convertView.findViewById(R.id.pdp_rxf_item_not_open);
                holder.notOpenPrice = (TextView) convertView.findViewById(R.id.pdp_rxf_item_not_open_price);
                holder.notOpenRecommend = (TextView) convertView.findViewById(R.id.pdp_rxf_item_not_open_recommend);
                holder.notOpenPromotionOne = (TextView) convertView.findViewById(R.id.pdp_rxf_item_not_open_promotion_one);
                holder.notOpenPromotionTwo = (TextView) convertView.findViewById(R.id.pdp_rxf_item_not_open_promotion_two);
                holder.notOpenPriceTips = (TextView) convertView.findViewById(R.id.pdp_rxf_item_not_open_price_tips);
                holder.notOpenPriceInstallment = (TextView) convertView.findViewById(R.id.pdp_rxf_item_not_open_price_installment);
                holder.notOpenPromotionMark = (TextView) convertView.findViewById(R.id.pdp_rxf_item_not_open_promotion_mark);
                holder.notOpenPromotionMarkLayout = (RelativeLayout) convertView.findViewById(R.id.pdp_rxf_item_not_open_promotion_mark_layout);
                holder.notOpenTitle = (LinearLayout) convertView.findViewById(R.id.pdp_rxf_item_not_open_title);
            } else {
                holder.openedLayout = (RelativeLayout) convertView.findViewById(R.id.pdp_rxf_item_opened);
                holder.openedPrice = (TextView) convertView.findViewById(R.id.pdp_rxf_item_opened_price);
                holder.openedPromotionOne = (TextView) convertView.findViewById(R.id.pdp_rxf_item_opened_promotion_one);
                holder.openedPromotionTwo = (TextView) convertView.findViewById(R.id.pdp_rxf_item_opened_promotion_two);
                holder.openedPriceTips = (TextView) convertView.findViewById(R.id.pdp_rxf_item_opened_price_tips);
                holder.openedPriceInstallment = (TextView) convertView.findViewById(R.id.pdp_rxf_item_opened_price_installment);
                holder.openedSelected = (ImageView) convertView.findViewById(R.id.pdp_rxf_item_opened_selected);
                holder.openedPromotionMark = (TextView) convertView.findViewById(R.id.pdp_rxf_item_open_promotion_mark);
                holder.openedPromotionMarkLayout = (RelativeLayout) convertView.findViewById(R.id.pdp_rxf_item_open_promotion_mark_layout);
                holder.openedTitle = (LinearLayout) convertView.findViewById(R.id.pdp_rxf_item_opened_title);
            }
            convertView.setTag(holder);
        } else {
            holder = (RxfItemHolder) convertView.getTag();
        }
        PayModesInstallmentDetail rxfItem = getItem(position);
        // Every U+FFE5 fullwidth yen sign in the repayment text is replaced by the currency-mark
        // string resource. Null or empty text is passed to setText unchanged.
        String repaymentDesc = rxfItem.getRepaymentDesc();
        if (!TextUtils.isEmpty(repaymentDesc)) {
            repaymentDesc = repaymentDesc.replace("\uffe5", ResUtil.getString(R.string.paysdk_pay_orignal_money_mark));
        }
        // Width budget for the promotion texts: screen width minus a 150dp inset in pixels. If the
        // screen is 1080 px and the inset comes to 450 px, the budget is 630, and a first
        // promotion that shares the row is capped at 315.
        int allContentWidth = FunctionUtils.getScreenWidth(context) - ResUtil.dip2px(context, 150.0F);
        // Only the active style's root is made visible. This holder's fields for the other style
        // are null and are not touched.
        if (2 == listStatus) {
            holder.notOpenLayout.setVisibility(View.VISIBLE);
            holder.notOpenPrice.setText(repaymentDesc);
            // The interest text is set without an empty check, so a null description leaves the
            // view blank.
            holder.notOpenPriceTips.setText(rxfItem.getInterestDesc());
            //年化利率描述
            if (!TextUtils.isEmpty(rxfItem.getAnnualizedRateTips())) {
                // Shown only for a non-empty tip; otherwise it is GONE and takes no room in the
                // row.
                holder.notOpenPriceInstallment.setText(rxfItem.getAnnualizedRateTips());
                holder.notOpenPriceInstallment.setVisibility(View.VISIBLE);
            } else {
                holder.notOpenPriceInstallment.setVisibility(View.GONE);
            }
            //优惠描述
            if (null != rxfItem.getPromotionList() && rxfItem.getPromotionList().size() > 1) {
                if (TextUtils.isEmpty(rxfItem.getPromotionList().get(1))) {
                    holder.notOpenPromotionTwo.setVisibility(View.GONE);
                    holder.notOpenPromotionOne.setMaxWidth(allContentWidth);
                } else {
                    holder.notOpenPromotionOne.setMaxWidth(allContentWidth / 2);
                    holder.notOpenPromotionTwo.setVisibility(View.VISIBLE);
                    holder.notOpenPromotionTwo.setText(rxfItem.getPromotionList().get(1));
                }
            } else {
                holder.notOpenPromotionOne.setMaxWidth(allContentWidth);
                holder.notOpenPromotionTwo.setVisibility(View.GONE);
            }
            // Promotion one's visibility depends only on index 0. A list of "" and "B" hides the
            // first view and shows "B" in the second.
            if (null != rxfItem.getPromotionList() && rxfItem.getPromotionList().size() > 0) {
                if (TextUtils.isEmpty(rxfItem.getPromotionList().get(0))) {
                    holder.notOpenPromotionOne.setVisibility(View.GONE);
                } else {
                    holder.notOpenPromotionOne.setVisibility(View.VISIBLE);
                    holder.notOpenPromotionOne.setText(rxfItem.getPromotionList().get(0));
                }
            } else {
                holder.notOpenPromotionOne.setVisibility(View.GONE);
            }
            //优惠标记
            if ("1".equals(rxfItem.getInterestFreeFlag())) {
                holder.notOpenPromotionMarkLayout.setVisibility(View.VISIBLE);
                holder.notOpenPromotionMark.setText(ResUtil.getString(R.string.sheet_pay_pdp_rxf_promotion));
            } else if (!TextUtils.isEmpty(rxfItem.getDiscount())) {
                holder.notOpenPromotionMarkLayout.setVisibility(View.VISIBLE);
                holder.notOpenPromotionMark.setText(rxfItem.getDiscount());
            } else {
                holder.notOpenPromotionMarkLayout.setVisibility(View.GONE);
            }
            //推荐标记
            if ("1".equals(rxfItem.getDefaultChecked())) {
                // In the not-opened style, a default-checked flag of "1" only shows the recommend
                // tag.
                holder.notOpenRecommend.setVisibility(View.VISIBLE);
            } else {
                holder.notOpenRecommend.setVisibility(View.GONE);
            }
        } else {
            // The opened style uses the same text, rate-tip, promotion-sizing and mark rules as
            // above, but shows a selected state instead of a recommend tag.
            holder.openedLayout.setVisibility(View.VISIBLE);
            holder.openedPrice.setText(repaymentDesc);
            holder.openedPriceTips.setText(rxfItem.getInterestDesc());
            //年化利率描述
            if (!TextUtils.isEmpty(rxfItem.getAnnualizedRateTips())) {
                holder.openedPriceInstallment.setText(rxfItem.getAnnualizedRateTips());
                holder.openedPriceInstallment.setVisibility(View.VISIBLE);
            } else {
                holder.openedPriceInstallment.setVisibility(View.GONE);
            }
            //优惠描述
            if (null != rxfItem.getPromotionList() && rxfItem.getPromotionList().size() > 1) {
                if (TextUtils.isEmpty(rxfItem.getPromotionList().get(1))) {
                    holder.openedPromotionOne.setMaxWidth(allContentWidth);
                    holder.openedPromotionTwo.setVisibility(View.GONE);
                } else {
                    holder.openedPromotionOne.setMaxWidth(allContentWidth / 2);
                    holder.openedPromotionTwo.setVisibility(View.VISIBLE);
                    holder.openedPromotionTwo.setText(rxfItem.getPromotionList().get(1));
                }
            } else {
                holder.openedPromotionOne.setMaxWidth(allContentWidth);
                holder.openedPromotionTwo.setVisibility(View.GONE);
            }
            if (null != rxfItem.getPromotionList() && rxfItem.getPromotionList().size() > 0) {
                if (TextUtils.isEmpty(rxfItem.getPromotionList().get(0))) {
                    holder.openedPromotionOne.setVisibility(View.GONE);
                } else {
                    holder.openedPromotionOne.setVisibility(View.VISIBLE);
                    holder.openedPromotionOne.setText(rxfItem.getPromotionList().get(0));
                }
            } else {
                holder.openedPromotionOne.setVisibility(View.GONE);
            }
            //优惠标记
            if ("1".equals(rxfItem.getInterestFreeFlag())) {
                holder.openedPromotionMarkLayout.setVisibility(View.VISIBLE);
                holder.openedPromotionMark.setText(ResUtil.getString(R.string.sheet_pay_pdp_rxf_promotion));
            } else if (!TextUtils.isEmpty(rxfItem.getDiscount())) {
                holder.openedPromotionMarkLayout.setVisibility(View.VISIBLE);
                holder.openedPromotionMark.setText(rxfItem.getDiscount());
            } else {
                holder.openedPromotionMarkLayout.setVisibility(View.GONE);
            }
            //默认选中
            if ("1".equals(rxfItem.getDefaultChecked())) {
                // Default-checked rows get the selected icon, the mark colour on price and tips,
                // and the selected background. The else branch restores the normal colours and
                // background, because a recycled view keeps whatever the previous row set.
                holder.openedSelected.setVisibility(View.VISIBLE);
                holder.openedPrice.setTextColor(ResUtil.getColor(R.color.sheet_pay_pdp_promotion_list_item_mark));
                holder.openedPriceTips.setTextColor(ResUtil.getColor(R.color.sheet_pay_pdp_promotion_list_item_mark));
                holder.openedLayout.setBackgroundResource(R.drawable.sheet_pay_pdp_rxf_item_select_bg);
            } else {
                holder.openedSelected.setVisibility(View.GONE);
                holder.openedPrice.setTextColor(ResUtil.getColor(R.color.paysdk_pdp_sheet_title));
                holder.openedPriceTips.setTextColor(ResUtil.getColor(R.color.paysdk_color_light_gray));
                holder.openedLayout.setBackgroundResource(R.drawable.sheet_pay_pdp_rxf_item_open_bg);
            }
        }
        return convertView;
    }

    /**
     * Rows whose views were set up for another status are inflated again; see getView.
     */
    public void setListStatus(int listStatus) {
        // Only rows rendered after this call use the new style, since getView reads listStatus at
        // render time.
        this.listStatus = listStatus;
    }

    /**
     * Holds the views of both styles. On any given holder only one half is filled, and getView
     * checks the null half to decide whether a recycled row fits the current style.
     */
    public class RxfItemHolder {

        public RelativeLayout openedLayout;
        public TextView openedPrice;
        public TextView openedPromotionOne;
        public TextView openedPromotionTwo;
        public TextView openedPriceTips;
        public TextView openedPriceInstallment;
        public ImageView openedSelected;
        public TextView openedPromotionMark;
        public RelativeLayout openedPromotionMarkLayout;
        public LinearLayout openedTitle;


        public RelativeLayout notOpenLayout;
        public TextView notOpenPrice;
        public TextView notOpenRecommend;
        public TextView notOpenPromotionOne;
        public TextView notOpenPromotionTwo;
        public TextView notOpenPriceTips;
        public TextView notOpenPriceInstallment;
        public TextView notOpenPromotionMark;
        public RelativeLayout notOpenPromotionMarkLayout;
        public LinearLayout notOpenTitle;
    }

}
