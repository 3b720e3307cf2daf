/*
 * Binds each payment channel in the shared items list to one reusable row, showing its name,
 * balance, limits, usability colouring, checked mark, promotion chips and status icons. getView
 * inflates a row or reuses its ViewHolder tag, then runs the bind methods in a fixed order, with
 * later steps overriding views set earlier, such as the icon and typeText. State kept on the
 * adapter (checkedIndex, hideCheckedIcon, addingStatus and the adapter-wide saleInfos) feeds every
 * row, and its setters call notifyDataSetChanged so all rows are rebound. The static
 * SDKUtils.isShowDot flag gates red dots across all rows.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayAddCardSaleInfos;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSalseLayout;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: SdkChannelCheckedAdapter<br>
 * Description: 已选渠道页适配器 class <br>
 *
 */
public class SdkChannelCheckedAdapter extends SdkAdapter<PayChannelInfoBean> {
    /**
     * Promotion entries for the whole list rather than for one channel; addPromotionSales turns
     * each one into a chip on every row whose pay type code is "2007".
     */
    public ArrayList<PayAddCardSaleInfos> saleInfos;
    public Context context;
    /**
     * Row position that gets the checked icon; as an int field it starts at 0, so the first row
     * shows as checked until setCheckedItem is called, unless hideCheckedIcon is set.
     */
    public int checkedIndex;
    public LayoutInflater inflater;
    // 余额格式
    public String balanceFormat = ResUtil.getString(R.string.paysdk2_str_format_brace);
    // 消费金额格式
    public String balanceConsumeFormat = ResUtil.getString(R.string.paysdk2_xfj_str_format_brace);

    // epp额度格式
    public String eppLimitFormat = ResUtil.getString(R.string.paysdk2_str_limit_epp);
    // 日限额格式
    public String stampLimitFormat = ResUtil.getString(R.string.paysdk2_str_limit_stamp_time);

    // 银行说明提示
    public String bankNoticeFormat = ResUtil.getString(R.string.paysdk_pay_addcard_tip);
    public boolean hideCheckedIcon;// 隐藏选中的勾

    public boolean addingStatus;// 绑卡支付加载中状态

    /**
     * Opens WapViewActivity with the "shift" extra set; for app id "120001" the url is
     * shiftCompleteUrl itself, for any other app it is the passport url with mode=restrict,
     * sysCode=epp and shiftCompleteUrl as targetUrl. getView sets it on the highlight text of
     * EPP_BALANCE rows that carry highlight tips.
     */
    public View.OnClickListener shiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WapViewActivity.class);
            LogUtils.d("EppPortalclickListener", "appId: " + StringUtil.getAppId());
            if ("120001".equals(StringUtil.getAppId())) {
                intent.putExtra("url", ConfigNetwork.getInstance().shiftCompleteUrl);
            } else {
                intent.putExtra("url", ConfigNetwork.getInstance().ebuyPassortUrl
                        + "?mode=restrict&sysCode=epp&targetUrl=" + ConfigNetwork.getInstance().shiftCompleteUrl);
            }
            intent.putExtra("shift", true);
            context.startActivity(intent);
        }
    };

    /**
     * 构造函数
     *
     * @param context
     * @param saleInfos 营销信息
     */
    public SdkChannelCheckedAdapter(Context context, ArrayList<PayAddCardSaleInfos> saleInfos) {
        // Creates the items list that SdkAdapter's getCount, addAll and addItem read without null
        // checks.
        items = new ArrayList<PayChannelInfoBean>();
        this.context = context;
        this.saleInfos = saleInfos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Moves the checked mark to index, or with hideCheckedIcon true clears it on every row, then
     * rebinds all visible rows.
     */
    public void setCheckedItem(int index, boolean hideCheckedIcon) {
        checkedIndex = index;
        this.hideCheckedIcon = hideCheckedIcon;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views; it is stored as the row's tag so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        public LinearLayout salesContainer;
        public TextView typeText;
        public TextView balanceText;
        public TextView bottomBalanceText;
        public ImageView icon;
        public LinearLayout bankLayout;
        public TextView bankNameText;
        public TextView bankTailText;
        public ImageView redDot;
        public RelativeLayout rxfSalesItem;
        public ImageView arrow;
        public TextView highlightText;
        public ProgressBar loadingBar;// 绑卡支付时的正在加载图标
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so the row is inflated and each
        // child looked up once. A reused row keeps its views and any state left by its previous
        // position, which is why the steps below reset visibility on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paysdk2_channel_checked_msg_item, null);
            holder = new ViewHolder();
            holder.salesContainer = (LinearLayout) convertView.findViewById(R.id.sdk_channel_salse_container);
            holder.typeText = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_type2);
            holder.balanceText = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_balance2);
            holder.bottomBalanceText = (TextView) convertView.findViewById(R.id.sdk2_channel_msg__bottom_checked_balance2);
            holder.icon = (ImageView) convertView.findViewById(R.id.sdk2_channel_msg_checked_icon2);
            holder.bankLayout = (LinearLayout) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_);
            holder.bankNameText = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_name);
            holder.bankTailText = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_tail);
            holder.redDot = (ImageView) convertView.findViewById(R.id.paysdk2_channel_red_dot);
            holder.rxfSalesItem = (RelativeLayout) convertView.findViewById(R.id.paysdk2_channel_item_rxf_sale);
            holder.arrow = (ImageView) convertView.findViewById(R.id.paysdk2_channel_arrow);
            holder.highlightText = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_bottom_checked_balance3);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.paysdk2_channel_addCard_load);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Highlight tips are shown only for the EPP_BALANCE pay type and open the shift page when
        // tapped.
        if (!TextUtils.isEmpty(getItem(position).getHighlightTips())
                && "EPP_BALANCE".equals(getItem(position).getPayTypeCode())) {
            holder.highlightText.setVisibility(View.VISIBLE);
            holder.highlightText.setText(getItem(position).getHighlightTips());

            holder.highlightText.setOnClickListener(shiftClickListener);
        } else {
            holder.highlightText.setVisibility(View.GONE);
        }

        // This runs after the block above, so it decides the final visibility. With an empty
        // unusable reason the highlight text is hidden even if a highlight tip was just set. With
        // a reason, it shows the button text, and a tap opens a dialog carrying that reason.
        if (TextUtils.isEmpty(getItem(position).getBofNoUseReason())) {
            holder.highlightText.setVisibility(View.GONE);
        } else {
            // 不可用渠道
            final PayChannelInfoBean channelInfo = getItem(position);
            holder.highlightText.setVisibility(View.VISIBLE);
            holder.highlightText.setText(channelInfo.getBofNoUseButton());

            holder.highlightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    CustomDialog.setTitle(bundle, R.string.paysdk_channel_bof_dialog_title);
                    CustomDialog.setTitleColor(bundle, R.color.paysdk_color_333333);
                    CustomDialog.setTitleBold(bundle, true);
                    CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_channel_bof_dialog_text);
                    CustomDialog.setContent(bundle, channelInfo.getBofNoUseReason());
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                        }
                    });
                    // Needs context to be a FragmentActivity, since the dialog is shown through
                    // its support fragment manager; any other Context type fails this cast.
                    CustomDialog.show(((FragmentActivity) context).getSupportFragmentManager(), bundle);
                }
            });
        }

        // The order of these binds matters. bindQpayStamp runs after bindCheckedIcon and hides the
        // icon for rows with a qpay stamp. bindUsableState hides salesContainer, which makes the
        // next addSalesLayout call clear chips left by a recycled row.
        bindLimitInfo(position, holder);

        // 已选勾图标
        bindCheckedIcon(position, holder);

        // 设置可用与否的显示
        bindUsableState(position, convertView, holder);

        // 快钱卡DK显示银行卡背景
        bindQpayStamp(position, holder);

        // Arrow, red dot and spinner are reset to their defaults each time, because a recycled row
        // may still show them for its previous channel; the checks below only turn them back on.
        holder.arrow.setVisibility(View.INVISIBLE);
        holder.redDot.setVisibility(View.INVISIBLE);
        holder.loadingBar.setVisibility(View.GONE);
        // The red dot needs a usable channel, a red-point flag accepted by needShowRedDot, and the
        // static isShowDot, which uploadRedDot turns off for every row.
        if (getItem(position).isIsUsable() && FunctionUtils.needShowRedDot(getItem(position).getPayModeRedPointFlag())
                && SDKUtils.isShowDot) {
            holder.redDot.setVisibility(View.VISIBLE);
        }

        // For installment pay types the arrow also needs isCanInstallment; quick-pay installment
        // rows only need to be usable.
        if (FunctionUtils.isInstallmentPayType(getItem(position).getPayTypeCode())) {
            //易付通的分期状态通过可否分期展示箭头
            if (getItem(position).isIsUsable() && getItem(position).isCanInstallment()) {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }
        if (getItem(position).isSupportQuickPayInstallment()) {
            /*快付通分期不需要判断当前是否可分期*/
            if (getItem(position).isIsUsable()) {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }

        // Rows with pay type code "2007" swap the arrow for a spinner while addingStatus is on,
        // append the adapter-wide saleInfos chips, clear the checked icon, and use balanceText for
        // the bank notice when one is given.
        if ("2007".equals(getItem(position).getPayTypeCode())) {
            if (addingStatus) {
                holder.arrow.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.loadingBar.setVisibility(View.GONE);
            }
            addPromotionSales(holder);
            holder.icon.setImageDrawable(null);
            if (!TextUtils.isEmpty(getItem(position).getBankNotice())) {
                holder.balanceText.setVisibility(View.VISIBLE);
                // The notice stays unless the balance block below replaces it with a balance; for
                // this pay type an absent balance leaves it untouched.
                holder.balanceText.setGravity(Gravity.FILL_VERTICAL);
                holder.balanceText.setText(String.format(bankNoticeFormat, getItem(position).getBankNotice()));
            } else {
                holder.balanceText.setVisibility(View.GONE);
            }
        }

        // Any exception in this block, such as one from fenToYuan, is logged, and the row is still
        // returned with whatever was bound so far.
        try {
            // 支付面板显示金额
            String balanceStr = getItem(position).getBalance();
            // A balance that is empty or the text "null" in any letter case counts as absent. For
            // example, "NULL" hides balanceText except on "2007" rows, while "1234" is shown
            // through fenToYuan in balanceFormat, or together with the consume amount in
            // balanceConsumeFormat when that amount is not empty.
            if (!TextUtils.isEmpty(balanceStr) && !(balanceStr != null && balanceStr.toLowerCase().equals("null"))) {
                holder.balanceText.setVisibility(View.VISIBLE);
                String consumAmount = getItem(position).getConsumeAmount();
                if (TextUtils.isEmpty(consumAmount)) {
                    holder.balanceText.setText(String.format(balanceFormat, StringUtil.fenToYuan(balanceStr)));
                } else {
                    holder.balanceText.setText(String.format(balanceConsumeFormat, StringUtil.fenToYuan(balanceStr),
                            StringUtil.fenToYuan(consumAmount)));
                }

            } else {
                if ("2007".equals(getItem(position).getPayTypeCode())) {// 银行卡不消失
                    // nothing todo
                } else {
                    holder.balanceText.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return convertView;
    }

    /**
     * 绑定选中图标
     *
     * @param position
     * @param holder
     */
    public final void bindCheckedIcon(int position, ViewHolder holder) {
        // With hideCheckedIcon set, every row's icon drawable is cleared; otherwise only the
        // checkedIndex row gets paysdk2_sel_icon. bindQpayStamp runs later and can still change
        // the visibility set here.
        if (hideCheckedIcon) {
            holder.icon.setImageDrawable(null);
        } else {
            if (checkedIndex == position) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.paysdk2_sel_icon);
            } else {
                holder.icon.setImageDrawable(null);
            }
        }
    }

    /**
     * 绑定可用与否的显示
     *
     * @param position
     * @param convertView
     * @param holder
     */
    public final void bindUsableState(int position, View convertView, ViewHolder holder) {
        // salesContainer is hidden first so that the first chip added below through addSalesLayout
        // clears chips from a recycled row.
        holder.salesContainer.setVisibility(View.GONE);
        // Unusable channels get grey text and a non-clickable row, and skip all promotion chips.
        if (!getItem(position).isIsUsable()) {
            applyTextColor(
                    ResUtil.getColor(R.color.paysdk_color_CACACA),
                    holder.bankNameText);
            applyTextColor(
                    ResUtil.getColor(R.color.paysdk_color_CACACA),
                    holder.bankTailText);
            applyTextColor(
                    ResUtil.getColor(R.color.paysdk_color_CACACA),
                    holder.typeText);
            convertView.setClickable(false);
            holder.balanceText.setTextColor(ResUtil
                    .getColor(R.color.paysdk_color_CACACA));
        } else {
            applyTextColor(
                    ResUtil.getColor(R.color.paysdk_color_333333),
                    holder.bankNameText);
            applyTextColor(
                    ResUtil.getColor(R.color.paysdk_color_909090),
                    holder.bankTailText);
            applyTextColor(
                    ResUtil.getColor(R.color.paysdk_color_333333),
                    holder.typeText);
            holder.balanceText.setTextColor(ResUtil
                    .getColor(R.color.paysdk_color_909090));
            // salesCount only tracks the reduction chip from eppSalesInfoV2, so the random-sales
            // chip is added only when that chip was not.
            int salesCount = 0;
            if (getItem(position).getPromotion() != null) {
                if (getItem(position).getPromotion().getEppSalesInfoV2() != null) {
                    // A non-instalment sales chip is added only when eppSalesInfoV2 yields no
                    // instalment sales bean.
                    SalesModeBean instalmentSalesBean = FunctionUtils.getInstalmentSalesBean(getItem(position).getPromotion()
                            .getEppSalesInfoV2());
                    if (instalmentSalesBean == null) {
                        SalesModeBean salesModeBean = FunctionUtils.getNoInstalmentSalesBean(getItem(position).getPromotion()
                                .getEppSalesInfoV2());
                        if (salesModeBean != null) {
                            addSalesLayout(
                                    context,
                                    1,
                                    salesModeBean.getActivityName(),
                                    holder, "");
                            salesCount++;
                        }
                    }
                }

                if (salesCount == 0) {
                    if (getItem(position).getPromotion().getChannelRandomSales() != null) {
                        if (getItem(position).getPromotion().getChannelRandomSales()
                                .isIsChannelRandomSales()) {
                            addSalesLayout(
                                    context,
                                    1,
                                    getItem(position).getPromotion().getChannelRandomSales()
                                            .getActivityName(),
                                    holder, "");
                        }
                    }
                }

                // Coupon chips need a non-empty coupon list. They are added for pay types that are
                // neither installment types nor quick-pay installment, and for those that are,
                // only when isCanInstallment is false. For example, an installment type that can
                // be split gets no coupon chips.
                if (getItem(position).getPromotion().getEppCouponsInfo() != null
                        && getItem(position).getPromotion().getEppCouponsInfo().getCouponsInfo() != null
                        && getItem(position).getPromotion().getEppCouponsInfo().getCouponsInfo().size() > 0) {
                    if (!FunctionUtils.isInstallmentPayType(getItem(position).getPayTypeCode())
                            && !getItem(position).isSupportQuickPayInstallment()) {
                        addChannelCoupons(position, holder);
                    } else if (!getItem(position).isCanInstallment()) {
                        addChannelCoupons(position, holder); // 不可分期添加渠道券
                    }
                }

            }
        }
    }

    /**
     * 绑定快钱卡DK显示银行卡背景
     *
     * @param position
     * @param holder
     */
    public final void bindQpayStamp(int position, ViewHolder holder) {
        // A qpay stamp switches the row to the bank layout: typeText gets the stamp's bank name,
        // the bank layout is shown and the icon hidden, overriding bindCheckedIcon. Without a
        // stamp the bank layout is GONE and the icon is shown.
        if (getItem(position).getQpayStamp() != null) {
            holder.typeText.setText(getItem(position).getQpayStamp().getBankName());
            setViewVisible(true, holder.bankLayout);
            setViewVisible(false, holder.icon);
            String formatString = context.getResources().getString(
                    R.string.paysdk2_str_format_tail);
            holder.bankNameText.setText(getItem(position).getQpayStamp()
                    .getTypecn());
            String bankTail = getItem(position).getQpayStamp().getEndNum();
            // Keeps only the text after the last '*', so "****1234" gives "1234"; with no '*',
            // lastIndexOf returns -1 and substring(0) keeps the whole string. getEndNum must not
            // be null, and this method is called outside getView's try block.
            int start = bankTail.lastIndexOf("*");
            bankTail = bankTail.substring(start + 1);
            holder.bankTailText.setText(String.format(formatString, bankTail));
        } else {
            setViewVisible(false, holder.bankLayout);
            setViewVisible(true, holder.icon);
        }
    }

    /**
     * 绑定额度提示文案
     *
     * @param position
     * @param holder
     */
    public final void bindLimitInfo(int position, ViewHolder holder) {

        // tips为空就隐藏底部提示
        if (!TextUtils.isEmpty(getItem(position).getTips())) {
            holder.bottomBalanceText.setVisibility(View.VISIBLE);
        } else {
            holder.bottomBalanceText.setVisibility(View.GONE);
        }
        // Both limits go through fenToYuanForChannel and are then compared with the text "0", so a
        // zero limit is detected only when that helper returns exactly "0".
        String dayLimit = StringUtil.fenToYuanForChannel(getItem(position).getDayLimit());
        String singleLimit = StringUtil.fenToYuanForChannel(getItem(position).getSingleLimit());
        // Branch order: an unusable channel with tips shows the tips. Otherwise, when both limits
        // are "0", only installment pay types with tips keep the bottom text. In every other case,
        // limits are shown only for qpay stamp rows.
        if (!getItem(position).isIsUsable() && !TextUtils.isEmpty(getItem(position).getTips())) {
            holder.bottomBalanceText.setText(getItem(position).getTips());
        } else if ("0".equals(singleLimit) && "0".equals(dayLimit)) {
            if (FunctionUtils.isInstallmentPayType(getItem(position).getPayTypeCode())) {
                if (!TextUtils.isEmpty(getItem(position).getTips())) {
                    holder.bottomBalanceText.setText(getItem(position).getTips());
                } else {
                    holder.bottomBalanceText.setVisibility(View.GONE);
                }
            } else {
                holder.bottomBalanceText.setVisibility(View.GONE);
            }
        } else {
            holder.bottomBalanceText.setVisibility(View.VISIBLE);
            String limitTip = "";
            // 快钱卡特殊处理
            if (getItem(position).getQpayStamp() != null) {
                // Builds the limit text from whichever limits are non-zero, joined by a comma. For
                // example, single "0" and day "500" gives only stampLimitFormat applied to "500";
                // two non-zero limits give the single part, a comma, then the day part.
                if (!"0".equals(singleLimit)) {
                    limitTip += String.format(
                            eppLimitFormat, singleLimit);
                }
                if (!"0".equals(dayLimit)) {
                    if (!TextUtils.isEmpty(limitTip)) {
                        limitTip += ",";
                    }
                    limitTip += String.format(
                            stampLimitFormat, dayLimit);
                }
                holder.bottomBalanceText.setText(ResUtil
                        .getString(R.string.paysdk2_str_limit_trip)
                        + limitTip);
            } else {
                // Channels without a stamp that have a limit show no bottom text here, even if
                // tips are set.
                holder.bottomBalanceText.setVisibility(View.GONE);
            }
        }

        //底部typeText区分快钱卡等渠道
        String typeText = getItem(position).getQpayStamp() != null ? getItem(position).getQpayStamp().getBankName() :
                getItem(position).getName();
        // typeText prefers the stamp's bank name over the channel name.
        holder.typeText.setText(typeText);
    }

    /**
     * A false flag uses GONE, so the hidden view also gives up its layout space.
     */
    public final void setViewVisible(boolean isvisable, View view) {
        if (isvisable) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void applyTextColor(int color, TextView tv) {
        tv.setTextColor(color);
    }

    /**
     * Appends one chip to salesContainer: type 1 uses the reduction background with no coupon
     * label, and type 2 uses the ticket background with the given coupon label. The container's
     * visibility doubles as a reset marker: while it is not VISIBLE, the next call shows it and
     * removes old children, so two calls after a hide leave exactly two chips.
     */
    public final void addSalesLayout(Context context, int type, String msg,
                                ViewHolder holder, String coupon) {
        SdkSalseLayout barSalese = new SdkSalseLayout(context);
        if (type == 1) {
            barSalese.setSalseMsg(R.drawable.paysdk_channel_new_lj, msg, 1, "");
        } else if (type == 2) {
            barSalese.setSalseMsg(R.drawable.paysdk_virtual_ticket_bg, msg, 2, coupon);
        }

        if (holder.salesContainer.getVisibility() != View.VISIBLE) {
            holder.salesContainer.setVisibility(View.VISIBLE);
            if (holder.salesContainer.getChildCount() > 0) {
                holder.salesContainer.removeAllViews();
            }
        }
        holder.salesContainer.addView(barSalese);
    }

    /**
     * Description: 支持渠道列表，添加立减信息
     */
    public final void addPromotionSales(ViewHolder holder) {
        // Adds one chip per adapter-wide sale entry. Activity type "01" becomes a type 1 chip,
        // "02" becomes a type 2 chip labelled with its coupon label or a fixed fallback, and any
        // other type becomes a type 2 chip with another fixed label. A null or empty list removes
        // all chips and hides the container.
        if (saleInfos != null && saleInfos.size() > 0) {

            for (PayAddCardSaleInfos saleInfo : saleInfos) {
                if ("01".equals(saleInfo.getActivityType())) {
                    addSalesLayout(
                            context,
                            1,
                            saleInfo.getActivityName(),
                            holder, "");
                } else if ("02".equals(saleInfo.getActivityType())) {
                    if (TextUtils.isEmpty(saleInfo.getCouponLable())) {
                        addSalesLayout(
                                context,
                                2,
                                saleInfo.getActivityName(),
                                holder, "电子券");
                    } else {
                        addSalesLayout(
                                context,
                                2,
                                saleInfo.getActivityName(),
                                holder, saleInfo.getCouponLable());
                    }
                } else {
                    addSalesLayout(
                            context,
                            2,
                            saleInfo.getActivityName(),
                            holder, "支付返");
                }
            }
        } else {
            if (holder.salesContainer.getChildCount() > 0) {
                holder.salesContainer.removeAllViews();
            }
            holder.salesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the item's promotion, coupon info and coupon list to be non-null, which
     * bindUsableState checks before calling. Only coupons marked as channel coupons become type 2
     * chips, named by coupon name and labelled with the coupon label or a fixed fallback.
     */
    public final void addChannelCoupons(int position, ViewHolder holder) {
        List<VirtualTicketBean> couponsList = getItem(position).getPromotion().getEppCouponsInfo().getCouponsInfo();
        for (VirtualTicketBean virtualTicketBean : couponsList) {
            if (virtualTicketBean.isIsChannelCoupon()) {
                if (!TextUtils.isEmpty(virtualTicketBean.getCouponLable())) {
                    addSalesLayout(context, 2, virtualTicketBean.getCouponName(), holder, virtualTicketBean.getCouponLable());
                } else {
                    addSalesLayout(context, 2, virtualTicketBean.getCouponName(), holder, "电子券");
                }
            }
        }
    }

    /**
     * 资源销毁
     */
    public void destory() {
        // Call only once the list no longer needs rows: items is emptied and inflater becomes
        // null, and getView needs inflater to create any new row.
        super.clearList();
        inflater = null;
    }

    /**
     * 设置红点的状态
     *
     * @param view
     */
    public void uploadRedDot(View view) {
        // Clearing the static isShowDot flag stops getView from showing the red dot on any row
        // afterwards, and the given view's dot is hidden at once. The view must be a row from
        // getView so that its tag is a ViewHolder.
        SDKUtils.isShowDot = false;
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.redDot.setVisibility(View.INVISIBLE);
    }

    /**
     * 改变绑卡支付时的加载状态
     */
    public void openAddingStatus() {
        // The rebind makes "2007" rows show the spinner instead of the arrow.
        addingStatus = true;
        notifyDataSetChanged();
    }

    /**
     * 关闭绑卡支付时的加载状态
     */
    public void closeAddingStatus() {
        // The rebind restores the arrow and hides the spinner on "2007" rows.
        addingStatus = false;
        notifyDataSetChanged();
    }
}
