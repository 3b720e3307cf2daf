/*
 * Shows the promotions offered for a pay label inside the PDP sheet. The base frame calls
 * bindViews, which finds the views and makes an empty adapter, then loadData, which reads the
 * response bean from the activity intent, sets the title bar and headline by pay label, creates
 * the image loader and fills the list. The list gets an optional real-auth coupon row first, then
 * the server's promotions. For the EPP_OCPAY label up to three one-tap-pay title rows with icons
 * are also shown, and a statement, if present, fills the bottom text.
 */
package com.mivaro.mobile.paysdk.pay.pdp.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPOcpsBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPPromotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPromotionDetail;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.pdp.adapter.PayPDPPromotionListAdapter;

import java.util.ArrayList;

public class PayPDPPromotionListFragment extends PayPDPBaseFragment {

    public TextView  titleText;
    public TextView  bottomText;
    public ListView           promotionList;
    public PayPDPPromotionListAdapter promotionAdapter;
    public PayModesPDPResponseBean responseBean;
    public LinearLayout ocpayLayout;//一键付title

    /**
     * Three fixed slots for the first three entries of the ocps title list; this class only ever
     * makes them VISIBLE, so their starting visibility comes from the layout.
     */
    public LinearLayout oneLayout;
    public LinearLayout twoLayout;
    public LinearLayout threeLayout;
    public ImageView      iconOne;
    public ImageView      iconTwo;
    public ImageView      iconThree;
    public TextView  nameOne;
    public TextView  nameTwo;
    public TextView  nameThree;
    public TextView  tipsOne;
    public TextView  tipsTwo;
    public TextView  tipsThree;

    public ImageLoader imageLoader;

    /**
     * Appends a 12sp light-gray text row as a ListView footer, which scrolls with the list items
     * rather than staying fixed.
     */
    public void addRxfFooterView(String text) {
        TextView footerView = new TextView(getContext());
        footerView.setText(text);
        footerView.setTextColor(ResUtil.getColor(R.color.paysdk_color_light_gray));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        promotionList.addFooterView(footerView);
    }

    @Override
    public int setContentView() {
        return R.layout.sheet_pay_pdp_promotion_list_fragment;
    }

    @Override
    public void bindViews(View rootView) {
        ocpayLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_pdp_promotion_ocpay);
        promotionList = (ListView) findView(rootView, R.id.sheet_pay_pdp_promotion_list);
        bottomText = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_bottom);
        titleText = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_title);
        oneLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_pdp_promotion_one);
        iconOne = (ImageView) findView(rootView, R.id.sheet_pay_pdp_promotion_icon_one);
        nameOne = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_name_one);
        tipsOne = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_tips_one);
        twoLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_pdp_promotion_two);
        iconTwo = (ImageView) findView(rootView, R.id.sheet_pay_pdp_promotion_icon_two);
        nameTwo = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_name_two);
        tipsTwo = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_tips_two);
        threeLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_pdp_promotion_three);
        iconThree = (ImageView) findView(rootView, R.id.sheet_pay_pdp_promotion_icon_three);
        nameThree = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_name_three);
        tipsThree = (TextView) findView(rootView, R.id.sheet_pay_pdp_promotion_tips_three);
        // Starts empty; bindPromotionData fills it and attaches it to the list.
        promotionAdapter = new PayPDPPromotionListAdapter(getActivity());
    }

    @Override
    public void loadData() {

        // Read with no null check, and initTitleBar and bindPromotionData both dereference it, so
        // the launching intent must carry this extra.
        responseBean = getActivity().getIntent().getParcelableExtra("recommendInfo");

        initTitleBar();
        //netImg
        imageLoader = new ImageWorker();
        bindPromotionData();
    }

    public final void initTitleBar() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                // An id of 1 exits the choose SDK with ABORT; other ids do nothing on this page.
                if (id == 1) {
                    SDKUtils.exitChooseSDK(SNPay.SDKResult.ABORT);
                }
            }
        });

        //判断Paylabel
        if ("EPP_OCPAY".equals(responseBean.getPayLabelCode())) {
            // The EPP_OCPAY label gets the one-tap-pay title and an HTML headline whose middle
            // phrase is drawn in #333333; any other label, null included, gets the default title
            // and headline string.
            titleBar.initTitleBar(R.string.paysdk_app_title_fastpay_opay, 1, 1001);
            titleText.setText(Html.fromHtml("使用<font color=\"#333333\">一键付</font>可参加以下优惠活动"));
        } else {
            titleBar.initTitleBar(R.string.sheet_pay_pdp_suning_pay, 1, 1001);
            titleText.setText(ResUtil.getString(R.string.sheet_pay_pdp_promotion_title));
        }

        titleBar.initTitleRight(R.drawable.paysdk2_close);
        titleBar.setBackTransparent();
    }

    public final void bindPromotionData() {
        // getPayMoreDetail is dereferenced directly; only the promotion detail under it may be
        // null, and then the list gets an empty adapter and the bottom text keeps its layout
        // value.
        PayModesPromotionDetail promotionDetail = responseBean.getPayMoreDetail().getPromotionDetail();
        if (promotionDetail != null) {
            if (promotionDetail.getRealAuthActivityInfo() != null
                    && !TextUtils.isEmpty(promotionDetail.getRealAuthActivityInfo().getRealAuthCouponUrl())) {
                //当存在实名认证url的时候 展示实名认证优惠
                promotionAdapter.setCertInfo(promotionDetail.getRealAuthActivityInfo());
                // The real-auth coupon becomes a synthetic promotion row added before the server
                // list, so when shown it is always the first row.
                PayModesPDPPromotion promotion = new PayModesPDPPromotion();
                promotion.setPromotionName(promotionDetail.getRealAuthActivityInfo().getRealAuthCouponDesc());
                promotion.setPromotionType(ResUtil.getString(R.string.sheet_pay_pdp_promotion_item_get_cash));
                promotionAdapter.addItem(promotion);
            }
            // A null or empty list adds nothing, leaving only the coupon row, if any.
            if (promotionDetail.getPromotionList()!=null && promotionDetail.getPromotionList().size() > 0) {
                promotionAdapter.addAll(promotionDetail.getPromotionList());
            }

            // The label is checked again here, so the one-tap-pay rows appear only for EPP_OCPAY
            // even when the detail carries ocps titles.
            if ("EPP_OCPAY".equals(responseBean.getPayLabelCode())) {

                bindOcpsTitles(promotionDetail);
            }

            // An empty or null statement leaves bottomText as the layout set it.
            if (!TextUtils.isEmpty(promotionDetail.getStatement())) {
                bottomText.setText(promotionDetail.getStatement());
            }

        }

        promotionList.setAdapter(promotionAdapter);
    }

    //绑定ocps数据
    public final void bindOcpsTitles(PayModesPromotionDetail data) {
        // Becomes true only when the ocps list has at least one entry, and then triggers the
        // headline margin below.
        boolean isOcsp = false;
        ArrayList<PayModesPDPOcpsBean> ocpsBeanList = data.getOcpsDetailTitleList();

        if (ocpsBeanList != null && ocpsBeanList.size() > 0) {
            ocpayLayout.setVisibility(View.VISIBLE);
            isOcsp = true;

            if (ocpsBeanList.size() > 0) {
                // Entries past the third are ignored; for example a list of two fills slots one
                // and two and leaves slot three as the layout set it.
                oneLayout.setVisibility(View.VISIBLE);
                nameOne.setText(ocpsBeanList.get(0).getOcpsDetailTitleTipsOne());
                tipsOne.setText(ocpsBeanList.get(0).getOcpsDetailTitleTipsTwo());
                // Binds the fetch to iconOne with the default fast-pay logo resource.
                ImageLoader.ImageListener oneListener = ImageNetListener.getImageListener(iconOne,
                        R.drawable.paysdk_fastpay_default_logo);

                // A fetch call that throws is only logged, so the name and tips already set stay
                // and the later slots are still filled.
                try {
                    imageLoader.get(ocpsBeanList.get(0).getOcpsDetailTitleIconUrl(), oneListener);
                } catch (Exception e) {
                    LogUtils.e("logoUrl is illegal " + e.getMessage());
                }

            }

            if (ocpsBeanList.size() > 1) {
                twoLayout.setVisibility(View.VISIBLE);
                nameTwo.setText(ocpsBeanList.get(1).getOcpsDetailTitleTipsOne());
                tipsTwo.setText(ocpsBeanList.get(1).getOcpsDetailTitleTipsTwo());
                ImageLoader.ImageListener twoListener = ImageNetListener.getImageListener(iconTwo,
                        R.drawable.paysdk_fastpay_default_logo);

                try {
                    imageLoader.get(ocpsBeanList.get(1).getOcpsDetailTitleIconUrl(), twoListener);
                } catch (Exception e) {
                    LogUtils.e("logoUrl is illegal " + e.getMessage());
                }
            }

            if (ocpsBeanList.size() > 2) {
                threeLayout.setVisibility(View.VISIBLE);
                nameThree.setText(ocpsBeanList.get(2).getOcpsDetailTitleTipsOne());
                tipsThree.setText(ocpsBeanList.get(2).getOcpsDetailTitleTipsTwo());
                ImageLoader.ImageListener threeListener = ImageNetListener.getImageListener(iconThree,
                        R.drawable.paysdk_fastpay_default_logo);

                try {
                    imageLoader.get(ocpsBeanList.get(2).getOcpsDetailTitleIconUrl(), threeListener);
                } catch (Exception e) {
                    LogUtils.e("logoUrl is illegal " + e.getMessage());
                }

            }
        }

        // Gives the headline an 18dp top margin when the one-tap rows are shown; the new
        // wrap_content LinearLayout params replace whatever params titleText had, so its parent
        // has to be a LinearLayout.
        if (isOcsp) {
            int margin = ResUtil.dip2px(getContext(), 18);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            titleText.setLayoutParams(params);
        }

    }
}
