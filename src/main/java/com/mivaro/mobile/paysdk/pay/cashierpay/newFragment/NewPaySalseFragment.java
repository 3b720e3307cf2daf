/*
 * Lists the promotions that apply to the selected payment channel, one row per promotion, each row
 * a title with either a text value or a money amount. onCreate reads the arguments, picks which
 * promotion object to show and loads the inflater and format strings. onCreateView then inflates
 * the layout, sets up the title bar and appends the rows to the container. Amount rows put the
 * result of StringUtil.fenToYuan into a format string, and an empty amount shows a fixed
 * random-amount label instead.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;

/**
 * <p>
 * 促销信息
 * </p>
 */
public class NewPaySalseFragment extends NewPayBaseFragment {

    /**
     * 渲染View
     */
    public View rootView;
    /**
     * 层级容器
     */
    public LinearLayout container;
    /**
     * Inflater
     */
    public LayoutInflater inflater;
    /**
     * 币种单位
     */
    public String currencyUnit;
    /**
     * 分期数
     */
    public String installments;
    /**
     * 支付通用参数
     */
    public CashierResponseInfoBean cashierResponseInfo;
    /**
     * PayChannelInfoBean
     */
    public PayChannelInfoBean payChannelInfo;
    /**
     * 营销信息
     */
    public Promotion promotion;
    /**
     * TitleBar
     */
    public SheetPayTitleBar titleBar;
    /**
     * 支付信息格式
     */
    public String detailMoneyFormat;
    /**
     * 当前选中支付方式位置
     */
    public int checkedModelIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before onCreateView, because addPromotionItems uses the inflater,
        // promotion and detailMoneyFormat set here.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_salse_fragment, null);
        interceptViewClickListener(rootView);
        initViews();
        return rootView;
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_salse_titlebar);
        container = (LinearLayout) findView(rootView, R.id.sheet_pay_salse_container);
        titleBar.initTitleBar(R.string.sheet_pay_salse_tip2, R.drawable.paysdk2_back, 1001);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {

            @Override
            public void onTitleBarClickListener(int clickIndex) {
                if (clickIndex == 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        addPromotionItems();
    }

    /**
     * 读取传递过来的参数
     */
    public final void readArguments() {
        inflater = payActivity.getLayoutInflater();
        // The cashier bean is read under the key "cashierPrepaResponseInfoBean" and must be
        // present, because the next lines call it directly.
        cashierResponseInfo = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        checkedModelIndex = getArguments().getInt("checkedModel");
        installments = getArguments().getString("mInstallments");
        payChannelInfo = cashierResponseInfo.getPayModeStamp().get(checkedModelIndex);
        // The channel's plain promotion is taken first. For installment pay types with an
        // installment promotion, that promotion replaces it. If both are null, promotion stays
        // null and no rows are added.
        if (payChannelInfo.getPromotion() != null) {
            promotion = payChannelInfo.getPromotion(); // 优惠信息
        }
        if (FunctionUtils.isInstallmentPayType(payChannelInfo.getPayTypeCode())
                && payChannelInfo.getRxfPromotion() != null) {
            promotion = payChannelInfo.getRxfPromotion();// 分期支付优惠信息
        }
        currencyUnit = ResUtil.getString(R.string.paysdk_money_rmb);// 币种单位
        detailMoneyFormat = ResUtil.getString(R.string.sheet_pay_salse_detail_money);// 支付信息格式
    }

    /**
     * 增加层级Item
     */
    public final void addPromotionItems() {
        // Rows appear in the order of these checks: coupon, interest discount, EPP_TONGBAN,
        // EPP_REWARD, e-coupons, channel sales, channel random sales, order random sales.
        if (promotion != null) {
            // 优惠券
            if (promotion.getCouponInfos() != null && promotion.getCouponInfos().size() > 0) {
                CoupondsSalse coupondsSalse = promotion.getCouponInfos().get(0);// 只取第一个优惠券
                addTextItem(coupondsSalse.getCouponTypeName(), coupondsSalse.getCouponName());
            }
            // 利息优惠
            if (promotion.getInterestDiscount() != null) {
                addTextItem(promotion.getInterestDiscount().getActivityLable(), promotion.getInterestDiscount()
                        .getActivityName());
            }
            // 组合支付：EPP_TONGBAN，只展示第一个
            if (promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                // Each loop stops at its first match. Because the list is scanned twice, a list
                // ordered [EPP_REWARD, EPP_TONGBAN] still shows the EPP_TONGBAN row first.
                for (EppCombPayInfo eppCombPayInfo : promotion.getEppCombPayInfo()) {
                    if ("EPP_TONGBAN".equals(eppCombPayInfo.getPayTypeCode())) {
                        addAmountItem(eppCombPayInfo.getActivityName(), eppCombPayInfo.getAvailableAmount());
                        break;
                    }
                }
            }
            // 组合支付：EPP_REWARD，只展示第一个
            if (promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                for (EppCombPayInfo eppCombPayInfo : promotion.getEppCombPayInfo()) {
                    if ("EPP_REWARD".equals(eppCombPayInfo.getPayTypeCode())) {
                        addAmountItem(eppCombPayInfo.getActivityName(), eppCombPayInfo.getAvailableAmount());
                        break;
                    }
                }
            }
            // Epp优惠
            if (promotion.getEppSalesInfoV2() == null && promotion.getEppCouponsInfo() == null) {
                // 无渠道优惠和电子券时不显示
            } else {
                //电子券
                if (promotion.getEppCouponsInfo() != null) {
                    ArrayList<VirtualTicketBean> ticketBeen = promotion.getEppCouponsInfo().getCouponsInfo();
                    // Unlike the coupon row above, every e-coupon in the list gets its own row.
                    for (VirtualTicketBean bean : ticketBeen) {
                        addAmountItem(bean.getCouponName(), bean.getShowAmount());
                    }
                }
                //渠道优惠
                ArrayList<SalesModeBean> salesModes =
                        FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments);
                for (SalesModeBean salesModeBean : salesModes) {
                    addAmountItem(salesModeBean.getActivityName(), salesModeBean.getOrderSaleAmount());
                }
            }
            // 渠道随机优惠
            if (promotion.getChannelRandomSales() != null && promotion.getChannelRandomSales().isIsChannelRandomSales()) {
                // An empty cost makes addAmountItem show the random-amount label.
                addAmountItem(promotion.getChannelRandomSales().getActivityName(), "");
            }
            // 订单随机优惠
            if (cashierResponseInfo.getOrderRandomSales() != null
                    && cashierResponseInfo.getOrderRandomSales().isIsOrderRandomSales() && promotion != null
                    && promotion.isHasOrderRandomSales()) {
                addAmountItem(cashierResponseInfo.getOrderRandomSales().getActivityName(), "");
            }
        }
    }

    /**
     * 增加金额信息
     *
     * @param text
     * @param cost
     */
    public final void addAmountItem(String text, String cost) {
        // Each call inflates a new row with no parent and appends it to the end of the container.
        View itemView = inflater.inflate(R.layout.sheet_salse_item, null);
        TextView salse_name_tv = (TextView) findView(itemView, R.id.sheet_pay_salse_item_title);
        TextView salse_name_val = (TextView) findView(itemView, R.id.sheet_pay_salse_item_val);
        salse_name_tv.setText(text);
        // A null or empty cost shows a fixed label. Otherwise the converted amount fills
        // detailMoneyFormat, which is loaded in readArguments.
        if (TextUtils.isEmpty(cost)) {
            salse_name_val.setText("金额随机");
        } else {
            salse_name_val.setText(String.format(detailMoneyFormat, StringUtil.fenToYuan(cost)));
        }
        container.addView(itemView);
    }

    /**
     * 文本形式的推广信息
     *
     * @param title
     * @param text
     */
    public final void addTextItem(String title, String text) {
        View itemView = inflater.inflate(R.layout.sheet_salse_item, null);
        TextView salse_name_tv = (TextView) findView(itemView, R.id.sheet_pay_salse_item_title);
        TextView salse_name_val = (TextView) findView(itemView, R.id.sheet_pay_salse_item_val);
        salse_name_tv.setText(title);
        // The text is shown as given, with no money formatting.
        salse_name_val.setText(text);
        container.addView(itemView);
    }

    @Override
    public void onPause() {
        // Here the statistic is recorded before super.onPause, whereas onResume calls super first.
        StatisticUtil.onPause(this, ResUtil.getString(R.string.sdk_static_pay_salse), "NewPaySalseFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onResume(this, ResUtil.getString(R.string.sdk_static_pay_salse));
    }
}
