/*
 * Builds one row view for each promotion already applied at the cashier, showing a label and an
 * amount, and clears the rows a container holds. The constructor stores the container, an inflater
 * from its context and a money format string. createChild then picks the label and value text by
 * promotion type, and converts most amounts from fen to yuan through that format before showing
 * them.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newView;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;

/**
 * 收银台-已使用优惠抵扣的布局
 */

public class NewPaySalseView {

    public LayoutInflater inflater;

    public LinearLayout container;

    /**
     * Format string read once in the constructor; each case that shows an amount passes the
     * fenToYuan result into it with String.format.
     */
    public String moneyFormat;

    /**
     * Promotion type codes that createChild accepts; a type outside 1 to 8 matches no case, so the
     * row keeps whatever text the layout defines.
     */
    public static final int PROMOTION_COUPON = 1;//电子券
    public static final int PROMOTION_SALE = 2;//立减
    public static final int PROMOTION_RANDOM_SALE = 3;//立减随机
    public static final int PROMOTION_COMBPAY = 4;//奖励金
    public static final int PROMOTION_OTHER = 5;//其他优惠
    public static final int PROMOTION_COMBPAY_TONGBAN = 6;//铜板
    public static final int PROMOTION_DISCOUNT = 7;//折扣
    public static final int PROMOTION_COUPONINFO = 8;//电子券的详情

    public NewPaySalseView(LinearLayout container) {
        this.container = container;
        inflater = LayoutInflater.from(container.getContext());
        moneyFormat = ResUtil.getString(R.string.sheet_pay_salse_detail_money);
    }

    /**
     * Inflates a new row with no parent, so the caller must add the returned view to a container
     * itself; for most types value is an amount in fen.
     */
    public View createChild(int type, String value, String name) {
        View view = inflater.inflate(R.layout.sheet_main_salse, null);
        TextView m_name = view.findViewById(R.id.heet_pay_main_salse_name);
        TextView m_value = view.findViewById(R.id.heet_pay_main_salse_val);
        switch (type) {
            case PROMOTION_COUPON:
                if (TextUtils.isEmpty(name)) {
                    m_name.setText("电子券");
                } else {
                    m_name.setText(name);
                }
                m_value.setText(String.format(moneyFormat,
                        StringUtil.fenToYuan(value)));
                break;
            // For the instant discount the label is fixed, and a non-empty name replaces the
            // formatted amount as the value text.
            case PROMOTION_SALE:
                m_name.setText("立减");
                if (FunctionUtils.isEmpty(name)) {
                    m_value.setText(String.format(moneyFormat,
                            StringUtil.fenToYuan(value)));
                } else {
                    m_value.setText(name);
                }
                break;
            // Discount rows and coupon-detail rows show name and value exactly as given, with no
            // fen conversion.
            case PROMOTION_DISCOUNT:
                m_name.setText(name);
                m_value.setText(value);
                break;
            case PROMOTION_RANDOM_SALE:
                m_name.setText("立减");
                m_value.setText("金额随机");
                break;
            case PROMOTION_COMBPAY:
                m_name.setText("奖励金");
                m_value.setText(String.format(moneyFormat,
                        StringUtil.fenToYuan(value)));
                break;
            case PROMOTION_OTHER:
                m_name.setText("其他优惠");
                m_value.setText(String.format(moneyFormat,
                        StringUtil.fenToYuan(value)));
                break;
            case PROMOTION_COMBPAY_TONGBAN:
                m_name.setText("铜板");
                m_value.setText(String.format(moneyFormat,
                        StringUtil.fenToYuan(value)));
                break;
            case PROMOTION_COUPONINFO:
                m_name.setText(name);
                m_value.setText(value);
                break;
        }
        return view;
    }

    /**
     * Empties the container so a new set of rows can be added; it does nothing when the container
     * has no children.
     */
    public void removeExitView() {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
    }
}
