/*
 * Shows a centered dialog that recommends banks for quickly adding a card, built from a
 * NoCardResponseInfoBean passed in the argument Bundle, with an optional auto-playing banner above
 * the list. The static show method replaces any dialog already registered under TAG, stores the
 * caller's ClickCallback and the new instance in static fields, and commits the fragment. When the
 * view is created, initView binds views first and initArguments then fills the banner and the bank
 * list, so views must exist before any data is applied. Tapping a bank row reports a click, passes
 * its CardActivityInfo to the static callback and dismisses the dialog. Lifecycle hooks and every
 * click or exposure send statistics maps that all extend one shared base map.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.flexbox.FlexboxLayout;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CardActivityInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardBankInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.common.banner.BannerIndicator;
import com.mivaro.mobile.paysdk.pay.common.banner.BannerLayoutManager;
import com.mivaro.mobile.paysdk.pay.common.banner.BannerPager;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.adapter.QPayBannerAdapter;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BannerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QPayQuickAddCardDialog extends DialogFragment {
    public static final String TAG = "QPayQuickAddCardDialog";
    /**
     * Holds the instance created by the latest show call; getInstance and dismissDialog read it,
     * so the static helpers act only on the newest dialog.
     */
    public static QPayQuickAddCardDialog currentDialog;
    public BannerPager bannerPager;
    public BannerIndicator bannerIndicator;

    /**
     * Static, so it outlives any single fragment instance; cardItemClickListener reaches it
     * through getClickCallback, so show must have stored it before a bank row is tapped.
     */
    public static ClickCallback clickCallback;
    public RelativeLayout bannerLayout;
    public LinearLayout addCardListLayout;


    public Bundle savedBundle;
    public NoCardResponseInfoBean noCardResponse;
    public boolean isFrontCashier;
    /**
     * Filled by initArguments from the response bean; it stays null when the bundle carries no
     * bean, and then no rows are added.
     */
    public ArrayList<CardActivityInfo> cardActivityInfos;
    public String orderType;
    public ArrayList<BannerInfo> bannerInfos;
    /**
     * Created on the first icon load and reused for later rows.
     */
    public ImageLoader imageLoader;
    public ImageView closeButton;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments are supplied through setArguments instead.
     */
    public QPayQuickAddCardDialog() {
    }


    /**
     * 以dialog 的形式展示当前的页面
     */
    public static QPayQuickAddCardDialog show(FragmentManager fragmentManager, Bundle args, ClickCallback callback) {
        // Pending transactions are flushed first so that a dialog added by an earlier show call
        // can be found by findFragmentByTag and removed, rather than a second copy being stacked.
        try {
            fragmentManager.executePendingTransactions();
            QPayQuickAddCardDialog fastQuickAddCardDialog = (QPayQuickAddCardDialog) fragmentManager.findFragmentByTag(TAG);
            FragmentTransaction transaction = null;
            if (fastQuickAddCardDialog != null) {
                transaction = fragmentManager.beginTransaction();
            }
            if (transaction != null) {
                transaction.remove(fastQuickAddCardDialog).commitAllowingStateLoss();
            }
            // Defaults to false when the key is absent, so the dialog is not cancelable unless the
            // caller asks for it.
            boolean isCancelable = args.getBoolean("isCancelable", false);
            clickCallback = callback;
            currentDialog = new QPayQuickAddCardDialog();
            currentDialog.setCancelable(isCancelable);
            currentDialog.setArguments(args);
            currentDialog.show(fragmentManager, TAG);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return currentDialog;
    }

    public static QPayQuickAddCardDialog getInstance() {
        return currentDialog;
    }

    /**
     * Closes only the instance recorded in currentDialog and leaves the field set, so getInstance
     * still returns that dialog after it is dismissed.
     */
    public static void dismissDialog() {
        if (currentDialog != null) {
            try {
                currentDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Overrides the framework show so that the add is committed with commitAllowingStateLoss,
        // which does not throw when the host has already saved its state.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Sized from the screen each time the dialog starts; casting truncates fractions, so a
        // width of 1080 gives 918 and a height of 1920 gives 1440.
        window.setLayout((int) (DeviceInfoUtil.getScreenWidth() * 0.85), (int) (DeviceInfoUtil.getScreenHight() * 0.75));
    }

    /**
     * 初始化View
     */
    public final void initView(View view) {
        // Must run before initArguments, which writes banner and list content into these views.
        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_advert_quick_add_card);
        addCardListLayout = view.findViewById(R.id.ll_quick_add_card_list);
        bannerPager = view.findViewById(R.id.banner_page_quick_add_card);
        bannerIndicator = view.findViewById(R.id.banner_indicator_quick_add_card);
        closeButton = view.findViewById(R.id.iv_quick_add_card_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the close event, using the base map plus the close button's module and
                // element ids, before the dialog is dismissed.
                SnStatisticUtils.setClickEvent(getDismissClickStatisticsData());
                // Dismisses this instance, which may have been recreated by the framework.
                dismissAllowingStateLoss();
            }
        });
    }

    public final void initArguments(Bundle bundle) {
        // A null bundle returns early, so neither the banner nor the list is filled.
        if (bundle == null) {
            return;
        }
        savedBundle = bundle;
        noCardResponse = bundle.getParcelable("noCardResponseInfoBean");
        isFrontCashier = bundle.getBoolean("isFrontCashier");
        orderType = bundle.getString("orderType");
        // Without a response bean both lists stay null; setupBanner then hides the banner area and
        // addCardActivityItems adds nothing.
        if (noCardResponse != null) {
            cardActivityInfos = noCardResponse.getAddCardShowCashierStamp().getAddCardActivityInfo();
            bannerInfos = noCardResponse.getBannerInfo();
        }

        //设置Banner内容
        setupBanner();

        //添加快捷协议列表
        addCardActivityItems();
    }

    /**
     * 动态添加推荐
     */
    public final void addCardActivityItems() {
        // Inflates one row per recommendation into addCardListLayout; with a null or empty list no
        // rows are added and no exposure event is sent.
        if (cardActivityInfos != null && cardActivityInfos.size() > 0) {
            for (CardActivityInfo cardActivityInfo : cardActivityInfos) {
                View bankItemView = LayoutInflater.from(getActivity()).inflate(R.layout.paysdk_fragment_qpay_add_card_item, null);
                ImageView iv_bank_icon = (ImageView)bankItemView.findViewById(R.id.iv_add_card_item_bank_icon);
                loadBankIcon(iv_bank_icon, cardActivityInfo.getBankIconUrl());

                // Rows without NoCardBankInfo hide both the arrow and the hint, and rows with it
                // show the hint, so the hint's visibility follows that field row by row.
                if(cardActivityInfo.getNoCardBankInfo()==null){
                    ((ImageView)bankItemView.findViewById(R.id.iv_arrow)).setVisibility(View.GONE);
                    ((TextView)bankItemView.findViewById(R.id.tv_hint)).setVisibility(View.GONE);
                }
                ((TextView)bankItemView.findViewById(R.id.tv_add_card_item_bank_name)).setText(cardActivityInfo.getBankName());
                if(cardActivityInfo.getNoCardBankInfo()!=null){
                    bankItemView.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
                }

                // The tag chips reuse the TextView children already present in this FlexboxLayout
                // instead of creating new views.
                FlexboxLayout bankItemFlexboxLayout = ((FlexboxLayout)bankItemView.findViewById(R.id.ll_add_card_fl));
                bankItemFlexboxLayout.setVisibility(View.VISIBLE);
                // Collects the non-empty labels, up to four, in a fixed order: bank label,
                // promotion tips, coupons label, pay-return label.
                List <String>validStringList = new ArrayList<>();
                if(!TextUtils.isEmpty(cardActivityInfo.getBankLable())){
                    validStringList.add(cardActivityInfo.getBankLable());
                }
                if(!TextUtils.isEmpty(cardActivityInfo.getPromotionTips())){
                    validStringList.add(cardActivityInfo.getPromotionTips());
                }
                if(!TextUtils.isEmpty(cardActivityInfo.getCouponsInfoLable())){
                    validStringList.add(cardActivityInfo.getCouponsInfoLable());
                }
                if(!TextUtils.isEmpty(cardActivityInfo.getPayReturnLable())){
                    validStringList.add(cardActivityInfo.getPayReturnLable());
                }

                List <TextView> invalidTagList = new ArrayList<>();
                // Every child is hidden first, and then the first N children are shown with the N
                // labels. For example, with only a promotion tip and a pay-return label, child 0
                // shows the tip, child 1 shows the return label and the rest stay hidden. The
                // layout must therefore hold at least as many TextView children as there are
                // labels.
                for(int i=0;i<bankItemFlexboxLayout.getChildCount();i++){
                    TextView tv = (TextView) bankItemFlexboxLayout.getChildAt(i);
                    tv.setVisibility(View.GONE);
                    invalidTagList.add(tv);
                }
                for( int i=0;i< validStringList.size() ;i++){
                    invalidTagList.get(i).setVisibility(View.VISIBLE);
                    invalidTagList.get(i).setText(validStringList.get(i));
                }

                addCardListLayout.addView(bankItemView);
                // Stores the row's CardActivityInfo under the rl_add_card_item key so the shared
                // cardItemClickListener can tell which bank was tapped.
                bankItemView.setTag(R.id.rl_add_card_item,cardActivityInfo);
                bankItemView.setOnClickListener(cardItemClickListener);

            }

            // One exposure event is sent for the whole list, after all rows have been added.
            SnStatisticUtils.setExposureEvent(getRecommendListExposureStatisticsData());

        }
    }

    public final void setupBanner() {
        if (bannerInfos != null && bannerInfos.size() > 0) {
            bannerPager.setLayoutManager(new BannerLayoutManager(getActivity()));
            QPayBannerAdapter bannerAdapter = new QPayBannerAdapter(getActivity());
            // On SUCCESS the open-cashier flag is set to "1", and then the SDK exits with
            // ADD_CARD_SUCCESS for the front cashier or payment is started again otherwise. On
            // ABORT the dialog is closed, and any other result only records the click.
            bannerAdapter.setBannerAdapterCallback(new QPayBannerAdapter.BannerAdapterCallback() {
                @Override
                public void onUpdate(KernelConfig.SDKResult sdkResult, String extInfo) {
                    SnStatisticUtils.setClickEvent(getBannerItemClickStatisticsData());
                    if (KernelConfig.SDKResult.SUCCESS.equals(sdkResult)) {
                        PayKernelApplication.setOpenCashierFlag("1");
                        if (isFrontCashier) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ADD_CARD_SUCCESS);
                        } else {//非前置收银台时重新调起支付
                            SDKUtils.reCommonPay(getActivity());
                        }
                    } else if (KernelConfig.SDKResult.ABORT.equals(sdkResult)) {
                        dismissDialog();
                    }
                }
            });

            bannerAdapter.setNewDatas(bannerInfos);
            bannerPager.setAutoRun(true);
            bannerPager.setAutoPlayTime(3);
            // The indicator gets one dot per item but is hidden when there is only a single item,
            // since there is no paging to track.
            bannerIndicator.setIndicatorCount(bannerAdapter.getItemCount());
            if (bannerAdapter.getItemCount() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            }
            bannerPager.setBannerAdapter(bannerAdapter);
            bannerPager.addOnPageChangeListener(new BannerPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int adapterPosition) {
                    // Keeps the indicator dot in step with the page the pager settles on.
                    bannerIndicator.setCurrentIndicator(adapterPosition);
                }
            });
            bannerPager.notifyDataSetChanged();

             SnStatisticUtils.setExposureEvent(getBannerExposureStatisticsData());

        } else {
            bannerLayout.setVisibility(View.GONE);
        }

    }

    /*
     * 载入银行卡Icon的方法
     */
    public final void loadBankIcon(ImageView bankIconImageView, String bankIconUrl) {
        // An empty or null URL hides the icon. Otherwise the icon is made visible and the listener
        // receives paysdk_bank_round_default as its default resource.
        if (TextUtils.isEmpty(bankIconUrl)){
            bankIconImageView.setVisibility(View.GONE);
        }else{
            bankIconImageView.setVisibility(View.VISIBLE);

            ImageLoader.ImageListener listener = ImageNetListener.getImageListener(bankIconImageView,R.drawable.paysdk_bank_round_default );
            try {
                if (imageLoader == null) {
                    imageLoader = new ImageWorker();
                }
                imageLoader.get(bankIconUrl, listener);
            } catch (Exception e) {
                LogUtils.e(TAG,"setIcon url is illegal: "+e.getMessage());
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is set up here because the no-title feature has to be requested before the
        // dialog's content is set, and the content is set only after onCreateView returns.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // A transparent background means only the inflated layout is drawn, without the default
        // dialog frame behind it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View quickAddCardDialogView = inflater.inflate(R.layout.paysdk_dialog_qpay_quick_add_card, container, false);
        initView(quickAddCardDialogView);
        // Arguments are applied only after the views are bound, as initArguments requires.
        initArguments(getArguments());
        return quickAddCardDialogView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops banner auto-play once the view is torn down, so the pager does not keep cycling
        // pages.
        bannerPager.stop();
    }
    /**
     * Implemented by the caller of show to receive the bank row the user picked.
     */
    public interface ClickCallback {
        /**
         * 银行卡条目点击回调
         *
         */
        void onClickCallback(CardActivityInfo cardActivityInfo);
    }




    public View.OnClickListener cardItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores any view that does not carry a CardActivityInfo under the rl_add_card_item
            // key.
            if ((view != null) && (view.getTag(R.id.rl_add_card_item) != null) && (view.getTag(R.id.rl_add_card_item) instanceof CardActivityInfo)) {
                CardActivityInfo cardActivityInfo = (CardActivityInfo) view.getTag(R.id.rl_add_card_item);
                // The bank name used for statistics comes from the first NoCardBankInfo entry when
                // that entry exists and is non-null; otherwise the row's own bank name is used.
                if(cardActivityInfo.getNoCardBankInfo()!=null && cardActivityInfo.getNoCardBankInfo().size()>0 && cardActivityInfo.getNoCardBankInfo().get(0)!=null){
                    SnStatisticUtils.setClickEvent(getBankClickStatisticsData(((NoCardBankInfo) cardActivityInfo.getNoCardBankInfo().get(0)).getBankName()));
                }else{
                    SnStatisticUtils.setClickEvent(getBankClickStatisticsData(cardActivityInfo.getBankName()));
                }




                // The callback gets the selected card before the dialog closes, so the caller can
                // start the add-card flow while the dialog is dismissed.
                getClickCallback().onClickCallback(cardActivityInfo);
                // Closes currentDialog, which is the instance recorded by the latest show call.
                dismissDialog();
            }
        }
    };

    public static ClickCallback getClickCallback() {
        return clickCallback;
    }

    /**
     * fragment展示的统计数据
     * @return
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        // Builds a new base map on each call, so every statistics method can add its own modid and
        // eleid without touching the others. The cashier value is "01" for the front cashier and
        // "02" otherwise.
        Map<String, String> params = new HashMap<>();
        params.put("pageid", "JR010101003100090015");
        params.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_recommend));
        params.put("cashier", isFrontCashier?"01":"02");
        params.put("orderType", orderType);
        return params;
    }

    /**
     * 推荐列 表的展示统计数据
     * @return
     */
    private Map<String, String> getRecommendListExposureStatisticsData() {
        // Exposure of the bank list uses the list's module id with an empty element id.
        Map<String, String> params =  getFragmentShowStatisticsData();
        params.put("modid", "div20200708120104946");
        params.put("eleid", "");
        return params;
    }

    /**
     * banner 的展示统计数据
     * @return
     */
    private Map<String, String> getBannerExposureStatisticsData() {
        // Exposure of the banner uses the banner's module id with an empty element id.
        Map<String, String> params =  getFragmentShowStatisticsData();
        params.put("modid", "div20200708113500888");
        params.put("eleid", "");
        return params;
    }


    /**
     * 关闭按钮点击事件
     * @return
     */
    private Map<String, String> getDismissClickStatisticsData() {
        // Uses the same module id as the bank list, with the close button's element id.
        Map<String, String> params =  getFragmentShowStatisticsData();
        params.put("modid", "div20200708120104946");
        params.put("eleid", "pit20200708120437911");
        return params;
    }

    /**
     * banner 图点击事件
     * @return
     */
    private Map<String, String> getBannerItemClickStatisticsData() {
        // Uses the banner's module id with the banner item's element id.
        Map<String, String> params =  getFragmentShowStatisticsData();
        params.put("modid", "div20200708113500888");
        params.put("eleid", "pit20200708115623220");
        return params;
    }

    /**
     * 推荐银行item 点击事件
     * @return
     */
    public final Map<String, String> getBankClickStatisticsData(String bankName) {
        // Uses the bank list's module id with a bank item's element id, and adds the name of the
        // tapped bank.
        Map<String, String> params =  getFragmentShowStatisticsData();
        params.put("modid", "div20200708120104946");
        params.put("eleid", "pit20200708120312869");
        params.put("bankName", bankName);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported with the same base map, so each period the dialog is
        // visible produces a matching resume and pause event.
        SnStatisticUtils.onResume(this,getFragmentShowStatisticsData());

    }
    @Override
    public void onPause() {
        // The pause is reported before super.onPause runs, while the fragment's fields are still
        // set.
        SnStatisticUtils.onPause(this,getFragmentShowStatisticsData());
        super.onPause();
    }
}
