/*
 * Runs the card-number entry screen of the add-card flow. It reads the cashier and no-card
 * responses from its arguments, then shows promotion rows and rows for banks that can add a card
 * without one. As the user types, a text watcher strips spaces and, once the number reaches
 * minCardNoLength digits, asks for the card's promotion; that listener rebinds the promotion area
 * and enables the next button, but only for numbers of at least 14 digits. The next button, a
 * bank-app result or the not-supported dialog each send a sign-card check, whose listener routes
 * to delegate signing, the sign-card fragment or an error dialog. Bank rows and the promotion
 * dialog instead dispatch by jump type, and the shared arguments Bundle is written to before each
 * forward navigation.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.flexbox.FlexboxLayout;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AddCardShowCashierStamp;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CardActivityInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardBankInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayGetCardByCardBinBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.UnfreezeDialog;
import com.mivaro.mobile.paysdk.pay.common.AddCardBackDialog;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.qpayfirst.appaddcard.QPayQuickAppAddCardManager;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles the next button, the promotion description row and the bank name row,
 * telling them apart by view id.
 */
public class QPayAddCardFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Assigned in initView by casting getActivity, so the host must be a BaseActivity; it is used
     * for addFragment, startActivity and the bank-row inflater.
     */
    public BaseActivity activity;

    /**
     * The same Bundle object returned by getArguments. It is written to in onCreateView,
     * openSignFragment and the sign-check listener, and passed on whole to the promotion dialog,
     * the next fragments and BankListActivity, so keys put here stay in it for every later
     * navigation.
     */
    public Bundle arguments;

    public static final String TAG = "QPayAddCardFragment";

    public String orderType;

    public OrderInfoBean orderInfo;

    /**
     * One-shot flag sent with the next sign-card check. Only the not-supported dialog's continue
     * button sets "1"; sendSignCardCheckRequest resets it to "0" right after copying it into the
     * request, so a later plain check sends "0" again.
     */
    public String confirmAddCard;

    public boolean frontCashier;//是否从前置收银台进入

    public String activityLabelDesc;

    public CardActivityInfo defaultActivityInfo;

    public ArrayList<CardActivityInfo> activityInfoList;

    public AddCardShowCashierStamp addCardStamp;

    /**
     * Number of digits at which handleCardNumChanged starts asking for the card's promotion. It
     * defaults to 12 and initData replaces it with the stamp's min-card-number value when that is
     * non-empty.
     */
    public int minCardNoLength = 12;

    /**
     * Labels for the leave-page dialog: index 0 is the title or content, index 1 the content and
     * index 2 the promotion text. The promotion listener refills it in place, but only when it was
     * already set from the stamp.
     */
    public ArrayList<String> stayLabels;

    /**
     * Safe keyboard popup bound to cardNumInput. It is shown on focus or after the input is
     * cleared, and dismissed on next, pause, destroy and the bank-limit and not-supported dialogs.
     */
    public NewPaySafeKeyboardPopWindow mKeyBoardPop;

    //	是否为快捷加卡入口
    public boolean quickToAddCard;
    /**
     * 控件
     */
    public ScrollView scrollView;
    public EditText cardNumInput;
    public ImageView deleteIcon;
    public Button nextButton;
    public LinearLayout promotionDescLayout;
    public TextView promotionDescText;
    public LinearLayout promotionLayout;
    public LinearLayout bankInfoLayout;
    public FlexboxLayout promotionFlexLayout;
    public LinearLayout addCardListLayout;
    public ImageView bankMoreIconView;
    public ImageView bankIconView;
    public TextView tipsTitleText;
    public TextView tipsContentText;
    public TextView bankNameText;
    public LinearLayout bankNameLayout;
    public TextView errorTipText;
    public LinearLayout quickAddCardLayout;
    public TextView binErrorText;
    public TextView declareText;
    public TextView innerDeclareText;



    /**
     * 网络请求
     */
    public QPayNetHelper netHelper;
    /**
     * Both listeners are created and registered in initNetHelper, so no request may be sent before
     * onCreateView has reached that call.
     */
    public SignCardCheckListener signCardCheckListener;
    public GetSignCardPromotionListener promotionListener;

    /**
     * Source of orderInfo, the unfreeze info, useCopper and the account list. Since orderInfo is
     * only ever taken from it, a non-null orderInfo means this is non-null too.
     */
    public CashierResponseInfoBean cashierBean;

    /**
     * Taken from the arguments, or built from cashierBean when the screen is entered from the
     * front cashier. Its no-card add-card info drives the quick-add section in initData.
     */
    public NoCardResponseInfoBean noCardResponse;

    public ArrayList<NoCardBankInfo> noCardBankInfos;

    /**
     * Activity currently shown in the promotion row. It starts as the default activity and is
     * replaced by a pick in the promotion dialog. The text watcher and handleCardNumChanged rebind
     * it when the input becomes too short or empty.
     */
    public CardActivityInfo selectedActivityInfo;


    /**
     * Last space-stripped card number acted on. It starts null, so the first text change always
     * counts, and it is compared against the 14-digit threshold when promotion responses arrive.
     */
    public String lastCardNum;


	/**
	 * Created lazily in loadBankIcon as an ImageWorker and reused for every bank icon on this
	 * screen.
	 */
	public ImageLoader imageLoader;

	/**
	 * True only while a card number came back from a bank app. It chooses between appAddCardNo and
	 * the typed number for the sign-card check and the not-supported dialog, and it is passed to
	 * the net helper. The next button resets it to false.
	 */
	public boolean appAddCardSuccess;
	public String appAddCardNo;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initView runs because the hint and the stamp-derived fields
        // must be ready first. Without arguments the bare layout is returned and nothing is
        // initialised.
        LogUtils.d(TAG,"onCreateView");
        View rootView = inflater.inflate(R.layout.paysdk_fragment_qpay_add_card, container, false);
        arguments = getArguments();
        if (arguments == null) {
            return rootView;
        }
        cashierBean = arguments.getParcelable("cashierBean");
        noCardResponse = arguments.getParcelable("noCardResponseInfoBean");

        // Both flags default to false when the keys are absent.
        frontCashier = arguments.getBoolean("isFrontCashier", false);
        quickToAddCard = arguments.getBoolean("isQuickToAddCard", false);

        // These two views are found here rather than in initView because the hint and the
        // quick-add visibility are set below, before initView runs.
        quickAddCardLayout = rootView.findViewById(R.id.ll_quick_add_card);
        cardNumInput = rootView.findViewById(R.id.et_add_card_input_num);

        if (noCardResponse != null) {
            // A missing stamp is replaced by an empty one, so addCardStamp is never null on this
            // path and the stamp-dependent lookups below still run.
            if (noCardResponse.getAddCardShowCashierStamp() != null) {
                addCardStamp = noCardResponse.getAddCardShowCashierStamp();
            } else {
                addCardStamp = new AddCardShowCashierStamp();
            }
            if (!TextUtils.isEmpty(noCardResponse.getInputTips())) {
                cardNumInput.setHint(noCardResponse.getInputTips());
            }
        } else {
            //从前置收银台进入时，由cashierBean构造noCardResponse
            if (frontCashier && cashierBean != null && cashierBean.getNoCardAddCardInfo() != null && cashierBean.getNoCardAddCardInfo().isSupportNoCardAddCard()) {
                //     在收银台中显示为 true的情况下 按钮展示
                quickAddCardLayout.setVisibility(View.VISIBLE);
                // The response built from cashierBean is written back into arguments under the
                // same key, so the promotion dialog and the later fragments find a no-card
                // response as if one had been passed in.
                noCardResponse = new NoCardResponseInfoBean();
                noCardResponse.setAddCardShowCashierStamp(cashierBean.getAddCardShowCashierStamp());
                noCardResponse.setAddCardTipsLabel(cashierBean.getAddCardTipsLabel());
                noCardResponse.setNoCardAddCardInfo(cashierBean.getNoCardAddCardInfo());
                noCardResponse.setNoCardBankInfo(cashierBean.getNoCardBankInfo());
                noCardResponse.setNoCardIdInfo(cashierBean.getNoCardIdInfo());
                noCardResponse.setUnfreezeInfo(cashierBean.getUnfreezeInfo());
                noCardResponse.setJumpNoCardAddCard(cashierBean.getJumpNoCardAddCard());
                noCardResponse.setBannerInfo(cashierBean.getBannerInfo());
                //InputTips
                noCardResponse.setInputTips(cashierBean.getInputTips());
                arguments.putParcelable("noCardResponseInfoBean", noCardResponse);
            }
            //为拿到的玩法设置参数
            if (cashierBean != null && cashierBean.getAddCardShowCashierStamp() != null) {
                // On this path addCardStamp stays null when cashierBean has no stamp, and the
                // activity fields below are then left unset.
                addCardStamp = cashierBean.getAddCardShowCashierStamp();
            }
            //inputTips
            if (cashierBean != null) {
                // The hint is set whenever cashierBean exists, even when its input tips are empty,
                // unlike the no-card path, which only sets a non-empty hint.
                cardNumInput.setHint(cashierBean.getInputTips());
            }
        }

        //orderinfo
        if (cashierBean != null) {
            orderInfo = cashierBean.getOrderInfo();
        }

        //玩法
        if (addCardStamp != null) {
            activityLabelDesc = addCardStamp.getActivityLabelDesc();
            defaultActivityInfo = addCardStamp.getDefaultSelectedAddCardActivityInfo();
            activityInfoList = addCardStamp.getAddCardActivityInfo();
        }

        //银行卡信息
        if (noCardResponse != null) {
            noCardBankInfos = noCardResponse.getNoCardBankInfo();
        }

        // Without order info no request can be built, so the SDK exits with FAILURE and the view
        // is returned without listeners or net helper.
        if (null == orderInfo) {
            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            return rootView;
        }
        orderType = orderInfo.getOrderType();

        // Order matters: initView finds the views that initData fills, and initNetHelper must run
        // before any text change can trigger a promotion request.
        initView(rootView);
        initData();
        initNetHelper();
        // 显示解冻引导弹框
        showUnfreezeDialog(cashierBean.getUnfreezeInfo());
        return rootView;
    }

    /**
     * Looks up the remaining views and wires the listeners. It then chooses the initial promotion
     * area: a non-empty activity description wins over the default activity, and when neither
     * exists both rows keep their layout visibility.
     */
    public final void initView(View rootView) {
        activity = (BaseActivity) getActivity();
        setQpayAddCardFragmentTitle();
        declareText = rootView.findViewById(R.id.tv_declare);
        innerDeclareText = rootView.findViewById(R.id.tv_inner_declare);
        // The declaration text is shown in two places; initData's layout pass later keeps only one
        // of them visible, depending on whether the content scrolls.
        if (TextUtils.isEmpty(PaySwitchUtil.getEnterCardNumPag())) {
            declareText.setVisibility(View.GONE);
            innerDeclareText.setVisibility(View.GONE);
        } else {
            innerDeclareText.setText(PaySwitchUtil.getEnterCardNumPag());
            declareText.setText(PaySwitchUtil.getEnterCardNumPag());
        }
        scrollView = rootView.findViewById(R.id.scroll_view_list);
        // The focus listener uses deleteIcon, which is assigned a few lines later; that works
        // because focus changes can only arrive after initView returns.
        cardNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    showSafeKeyboard();
                }
            }
        });
        cardNumInput.addTextChangedListener(cardNumWatcher);
        deleteIcon = rootView.findViewById(R.id.iv_add_card_delete_input);
        // Hands the input and delete icon to the shared card-formatting helper; getCardNum strips
        // the spaces the formatted text contains.
        EditTextUtils.editTextCard(cardNumInput, deleteIcon, 23);
        mKeyBoardPop = new NewPaySafeKeyboardPopWindow(getActivity(), cardNumInput, 6);
        mKeyBoardPop.setNeedSupportLongPress(true);
        promotionDescLayout = rootView.findViewById(R.id.ll_add_card_promotion_desc);
        promotionDescText = rootView.findViewById(R.id.tv_add_card_promotion_desc);
        promotionLayout = rootView.findViewById(R.id.ll_add_card_promotion);
        promotionFlexLayout = rootView.findViewById(R.id.ll_add_card_promotion_fl);
        nextButton = rootView.findViewById(R.id.btn_add_card_next);
        nextButton.setOnClickListener(this);
        addCardListLayout = rootView.findViewById(R.id.ll_add_card_list);
        bankIconView = rootView.findViewById(R.id.iv_add_card_bank_icon);
        bankMoreIconView = rootView.findViewById(R.id.iv_add_card_bank_more);
        tipsTitleText = rootView.findViewById(R.id.tv_add_card_tips_title);
        tipsContentText = rootView.findViewById(R.id.tv_add_card_tips_content);
        bankNameText = rootView.findViewById(R.id.tv_add_card_bank_name);
        bankNameLayout = rootView.findViewById(R.id.tv_add_card_bank_name_layout);
        bankNameLayout.setOnClickListener(this);
        errorTipText = rootView.findViewById(R.id.tv_add_card_error_tip);

        binErrorText = rootView.findViewById(R.id.tv_add_card_promotion_bin_error);
        bankInfoLayout = rootView.findViewById(R.id.ll_add_card_promotion_bank_info);

        promotionDescLayout.setOnClickListener(this);



        // Showing the description row also logs its exposure event; the default activity instead
        // becomes selectedActivityInfo, so later resets of the input go back to it.
        if (!TextUtils.isEmpty(activityLabelDesc)) {
            promotionDescLayout.setVisibility(View.VISIBLE);
            SnStatisticUtils.setExposureEvent(getRecommendTextExposureStatisticsData());
            promotionDescText.setText(activityLabelDesc);
            promotionLayout.setVisibility(View.GONE);
        } else if (null != defaultActivityInfo) {
            selectedActivityInfo = defaultActivityInfo;
            bindActivityInfo(defaultActivityInfo);
            promotionDescLayout.setVisibility(View.GONE);
            promotionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the promotion row from one activity. With error tips it shows the error, hides the
     * tags, disables next and makes the bank row unclickable. Otherwise it hides both error texts
     * and builds up to four tag texts in a fixed order: bank label, promotion tips, coupons label,
     * pay-return label.
     */
    public final void bindActivityInfo(CardActivityInfo selectedActivityInfo) {
        bankNameText.setText(selectedActivityInfo.getBankName());

        // An empty icon URL hides the icon instead of loading a placeholder.
        loadBankIcon(bankIconView, selectedActivityInfo.getBankIconUrl());

        if (!TextUtils.isEmpty(selectedActivityInfo.getErrorTips())) {
            errorTipText.setVisibility(View.VISIBLE);
            errorTipText.setText(selectedActivityInfo.getErrorTips());
            promotionFlexLayout.setVisibility(View.GONE);
            nextButton.setEnabled(false);
            bankMoreIconView.setVisibility(View.GONE);
            bankNameLayout.setClickable(false);
        } else {
            //无错误提示时, 将bin、promotion errorTips隐藏掉, 显示银行信息
            bankInfoLayout.setVisibility(View.VISIBLE);
            errorTipText.setVisibility(View.GONE);
            binErrorText.setVisibility(View.GONE);
            // The bank row opens the activity picker only when the stamp's show-activity flag is
            // "1"; with no stamp the row stays unclickable.
            if (addCardStamp != null && "1".equals(addCardStamp.getNeedToShowActivityInfo())) {
                // 银行logo显示‘>’
                bankMoreIconView.setVisibility(View.VISIBLE);
                bankNameLayout.setClickable(true);
            } else {
                bankMoreIconView.setVisibility(View.GONE);
                bankNameLayout.setClickable(false);
            }
            List<String> tipsList = new ArrayList<>();
            if (!TextUtils.isEmpty(selectedActivityInfo.getBankLable())) {
                tipsList.add(selectedActivityInfo.getBankLable());
            }
            if (!TextUtils.isEmpty(selectedActivityInfo.getPromotionTips())) {
                tipsList.add(selectedActivityInfo.getPromotionTips());
            }
            if (!TextUtils.isEmpty(selectedActivityInfo.getCouponsInfoLable())) {
                tipsList.add(selectedActivityInfo.getCouponsInfoLable());
            }
            if (!TextUtils.isEmpty(selectedActivityInfo.getPayReturnLable())) {
                tipsList.add(selectedActivityInfo.getPayReturnLable());
            }
            if (tipsList.isEmpty()) {
                promotionFlexLayout.setVisibility(View.GONE);
            } else {
                promotionFlexLayout.setVisibility(View.VISIBLE);
                // Every child of the flex layout is cast to TextView and hidden, and the tags are
                // then written into the first children in order. The layout therefore needs at
                // least as many TextView children as tags; for example, two tags leave children 0
                // and 1 visible and all others hidden.
                List<TextView> tipsViewList = new ArrayList<>();
                for (int i = 0; i < promotionFlexLayout.getChildCount(); i++) {
                    TextView textView = (TextView) promotionFlexLayout.getChildAt(i);
                    textView.setVisibility(View.GONE);
                    tipsViewList.add(textView);
                }
                for (int i = 0; i < tipsList.size(); i++) {
                    tipsViewList.get(i).setVisibility(View.VISIBLE);
                    tipsViewList.get(i).setText(tipsList.get(i));
                }
            }
        }
    }

    /**
     * Fills the quick-add section, reads the minimum card length and stay labels from the stamp,
     * and registers a one-shot layout pass that places the declaration text.
     */
    public final void initData() {
        if (noCardResponse != null && noCardResponse.getNoCardAddCardInfo() != null) {
            if (!TextUtils.isEmpty(noCardResponse.getNoCardAddCardInfo().getNoCardAddCardTipsFirstLabel())) {
                tipsTitleText.setText(noCardResponse.getNoCardAddCardInfo().getNoCardAddCardTipsFirstLabel());
            }
            if (!TextUtils.isEmpty(noCardResponse.getNoCardAddCardInfo().getNoCardAddCardTipsSecLabel())) {
                tipsContentText.setText(noCardResponse.getNoCardAddCardInfo().getNoCardAddCardTipsSecLabel());
            }
            // When the flag is false the quick-add layout keeps its current visibility, which on
            // the front-cashier path was set only when the flag was true.
            if (noCardResponse.getNoCardAddCardInfo().isSupportNoCardAddCard()) {
                quickAddCardLayout.setVisibility(View.VISIBLE);
                SnStatisticUtils.setExposureEvent(getQuickAddCardExposureStatisticsData());
                // Each bank becomes one clickable row appended to addCardListLayout in list order;
                // an empty or null list adds none.
                if (noCardBankInfos != null && noCardBankInfos.size() > 0) {
                    for (NoCardBankInfo item : noCardBankInfos) {
                        addNoCardBankItem(item);
                    }
                }
            }
        } else {
            quickAddCardLayout.setVisibility(View.GONE);
        }


        if (addCardStamp != null && !TextUtils.isEmpty(addCardStamp.getMinCardNoQuery())) {
            // A non-empty min-card value replaces the default of 12; for example "16" means no
            // promotion request is sent until 16 digits are entered.
            minCardNoLength = Integer.parseInt(addCardStamp.getMinCardNoQuery());
        }
        if (addCardStamp != null && addCardStamp.getStayLabel() != null) {
            stayLabels = addCardStamp.getStayLabel();
        }

        // Runs once after the first layout, when heights are known. The listener removes itself
        // first, so later layouts do not move the declaration again.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @RequiresApi(api = 16)
            public void onGlobalLayout() {
                //获取第一个子View实例
                View contentView = scrollView.getChildAt(0);
                LogUtils.d(TAG,"contentView.getMeasuredHeight():" + contentView.getMeasuredHeight());
                LogUtils.d(TAG,"mScrollView.getHeight():" + scrollView.getHeight());
                LogUtils.d(TAG,"mTVDeclare.getHeight():" + declareText.getHeight());
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // If the content is taller than the scroll view, the declaration is shown inside
                // the scrolling content. Otherwise the inner copy is made INVISIBLE, keeping its
                // space, and the copy outside the scroll view is shown.
                if (contentView.getMeasuredHeight() > scrollView.getHeight()) {
                    innerDeclareText.setVisibility(View.VISIBLE);
                    declareText.setVisibility(View.GONE);
                } else {
                    innerDeclareText.setVisibility(View.INVISIBLE);
                    declareText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the net helper and registers one listener for sign-card checks and one for promotion
     * lookups. Both requests made later go through this helper.
     */
    public final void initNetHelper() {

        netHelper = new QPayNetHelper();
        signCardCheckListener = new SignCardCheckListener();
        netHelper.setSignCardCheck(signCardCheckListener);
        promotionListener = new GetSignCardPromotionListener();
        netHelper.setGetSignCardPromotion(promotionListener);
    }

    public void setQpayAddCardFragmentTitle() {
        String title = ResUtil.getString(R.string.paysdk_head_title_add_new_card);
        setHeadTitle(title);
    }

    @Override
    public void onClick(View view) {
        // The system soft input is hidden on every click; the next button also dismisses the safe
        // keyboard.
        FunctionUtils.hideSoftInputFromWindow(activity);
        int i = view.getId();
        if (i == R.id.btn_add_card_next) {
            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_addcard_code));
            SnStatisticUtils.setClickEvent(getNextClickStatisticsData());

            dismissKeyboard();
			// 下一步不是app添加
			appAddCardSuccess = false;
            sendSignCardCheckRequest(getCardNum());

        } else if (i == R.id.ll_add_card_promotion_desc || i == R.id.tv_add_card_bank_name_layout) {
            SnStatisticUtils.setClickEvent(getRecommendTextClickStatisticsData());
            // The dialog gets the whole arguments Bundle, including any no-card response written
            // in onCreateView.
            QPayQuickAddCardDialog.show(getFragmentManager(), arguments, new QPayQuickAddCardDialog.ClickCallback() {
                @Override
                public void onClickCallback(CardActivityInfo selectedActivityInfo) {
                    ArrayList<NoCardBankInfo> noCardBankInfo = selectedActivityInfo.getNoCardBankInfo();
                    // An activity that carries no-card bank info skips the row update: its first
                    // bank is dispatched by jump type, with false so that openSignFragment passes
                    // order type and front-cashier flag.
                    if (noCardBankInfo != null && selectedActivityInfo.getNoCardBankInfo().size() > 0) {
                        NoCardBankInfo item = selectedActivityInfo.getNoCardBankInfo().get(0);
                        String text = "";
                        if (!TextUtils.isEmpty(item.getNeedJumpType())) {
                            text = item.getNeedJumpType();
                        }
                        dispatchNeedJumpType(text, item, false);
                    } else {
                        // Clearing activityLabelDesc makes the picked activity, not the
                        // description row, reappear when the input is later emptied or shortened.
                        QPayAddCardFragment.this.selectedActivityInfo = selectedActivityInfo;
                        activityLabelDesc = "";
                        bindActivityInfo(selectedActivityInfo);
                        promotionLayout.setVisibility(View.VISIBLE);
                        promotionDescLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Inflates one row for a bank that can add a card without a card. The title joins name and
     * type with a space, so name "A" and type "B" give "A B", and an empty name gives " B". A null
     * item adds nothing.
     */
    public final void addNoCardBankItem(final NoCardBankInfo data) {
        if (data == null) {
            return;
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.paysdk_fragment_qpay_add_card_item, null);


        TextView bankNameText = itemView.findViewById(R.id.tv_add_card_item_bank_name);
        itemView.findViewById(R.id.tv_hint).setVisibility(View.GONE);
        String title = "";
        if (!TextUtils.isEmpty(data.getBankName())) {
            title += data.getBankName();
        }
        if (!TextUtils.isEmpty(data.getSupportBankType())) {
            title = title + " " + data.getSupportBankType();
        }
        bankNameText.setText(title);

        ImageView iconImageView = itemView.findViewById(R.id.iv_add_card_item_bank_icon);
        loadBankIcon(iconImageView, data.getBankIconUrl());

        FlexboxLayout promotionFlexLayout = itemView.findViewById(R.id.ll_add_card_fl);
        promotionFlexLayout.setVisibility(View.VISIBLE);
        LinearLayout textContentLayout = itemView.findViewById(R.id.ll_add_card_item_text_content);

        // Tags fill the first child TextViews in order, as in bindActivityInfo, so the item layout
        // needs at least as many children as tips.
        if ((data.getPromotionTips() != null) && data.getPromotionTips().size() > 0) {
            List<TextView> tipsViewList = new ArrayList<>();
            for (int i = 0; i < promotionFlexLayout.getChildCount(); i++) {
                TextView textView = (TextView) promotionFlexLayout.getChildAt(i);
                textView.setVisibility(View.GONE);
                tipsViewList.add(textView);
            }
            for (int i = 0; i < data.getPromotionTips().size(); i++) {
                tipsViewList.get(i).setVisibility(View.VISIBLE);
                tipsViewList.get(i).setText(data.getPromotionTips().get(i));
            }
        } else {
            // Without tips the tag layout is hidden and the icon and text block get fixed margins
            // (16dp above the icon, 6dp and 10dp around the text) in its place.
            LogUtils.d(TAG,data.getBankName() + " no promotion");
            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            pm.topMargin = DeviceInfoUtil.dip2px(16);
            iconImageView.setLayoutParams(pm);
            LinearLayout.LayoutParams tm = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tm.topMargin = DeviceInfoUtil.dip2px(6);
            tm.bottomMargin = DeviceInfoUtil.dip2px(10);
            textContentLayout.setLayoutParams(tm);
            promotionFlexLayout.setVisibility(View.GONE);
        }


        addCardListLayout.addView(itemView);
        // The bank info is stored as a tag on the row so the shared click listener can read it
        // back without a per-row listener.
        itemView.setTag(R.id.rl_add_card_item, data);
        itemView.setOnClickListener(bankItemClickListener);
    }


    /**
     * Shared by every bank row. It ignores views without a NoCardBankInfo tag, logs the bank name
     * and dispatches the row's jump type with true, so the sign fragment is opened as the default
     * card.
     */
    public View.OnClickListener bankItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || v.getTag(R.id.rl_add_card_item) == null) {
                return;
            }
            if (!(v.getTag(R.id.rl_add_card_item) instanceof NoCardBankInfo)) {
                return;
            }
            NoCardBankInfo cardBankItem = (NoCardBankInfo) v.getTag(R.id.rl_add_card_item);
            SnStatisticUtils.setClickEvent(buildBankClickStatisticsData(cardBankItem.getBankName()));
            String needJumpType = "";
            if (!TextUtils.isEmpty(cardBankItem.getNeedJumpType())) {
                needJumpType = cardBankItem.getNeedJumpType();
            }
            dispatchNeedJumpType(needJumpType, cardBankItem, true);
        }
    };

    /**
     * Routes a bank by jump type. "1" and any other or empty value open the sign fragment. "2"
     * starts the bank app and falls back to the sign fragment if the user abandons it. "3" first
     * asks for confirmation and then starts the bank app without that fallback.
     * needOpenSignFragment is only passed through to openSignFragment.
     */
    public final void dispatchNeedJumpType(String needJumpType, NoCardBankInfo cardBankItem, boolean needOpenSignFragment) {
        switch (needJumpType) {
            case "1":
                openSignFragment(cardBankItem, needOpenSignFragment);
                break;
            case "2":
                startBankAppAddCard2(cardBankItem, true, needOpenSignFragment);
                break;
            case "3":
                CustomAlertDialog.showNoTitleTwoBtn(getActivity().getFragmentManager(), "将要跳转至"
                                + "【工商银行app】"
                                + "，是否同意跳转至"
                                + "【工商银行app】"
                                + "？",
                        "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, "同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startBankAppAddCard2(cardBankItem, false, needOpenSignFragment);
                            }
                        }, true);
                break;
            default:
                openSignFragment(cardBankItem, needOpenSignFragment);
                break;
        }
    }


    /**
     * Hands the bank's redirect URL to the app add-card manager. hasAlert decides whether an abort
     * falls back to the sign fragment. A non-empty card number from the bank app marks
     * appAddCardSuccess and sends a sign-card check for that number; an empty one is ignored.
     */
    public final void startBankAppAddCard2(NoCardBankInfo cardBankItem, boolean hasAlert, boolean isNoCardAddCard) {
        QPayQuickAppAddCardManager.getInstance().startBankAppAddCard(cardBankItem.getRedirectAppUrl(), activity, new QPayQuickAppAddCardManager.AppAddCardAbortListener() {
            @Override
            public void onAppAddCardAbort() {
                if (hasAlert) {
                    openSignFragment(cardBankItem, isNoCardAddCard);
                }
            }

            @Override
            public void onAppAddCardSuccess(String cardNo) {
				if (!TextUtils.isEmpty(cardNo)) {
					appAddCardSuccess = true;
					appAddCardNo = cardNo;
					sendSignCardCheckRequest(cardNo);
				}

            }
        });
    }

    /**
     * Opens the quick-add sign fragment with this fragment's own arguments plus the chosen bank.
     * True adds only isDefaultCard; false adds the order type and front-cashier flag instead. Keys
     * from an earlier call stay in the Bundle.
     */
    public final void openSignFragment(NoCardBankInfo cardBankItem, boolean needOpenSignFragment) {
        QPayQuickAddCardSignFragment fragment = new QPayQuickAddCardSignFragment();
        arguments.putParcelable("bankCardItem", cardBankItem);
        if (needOpenSignFragment) {
            arguments.putBoolean("isDefaultCard", true);
        } else {
            arguments.putString("orderType", orderType);
            arguments.putBoolean("isFrontCashier", frontCashier);
        }

        fragment.setArguments(arguments);
        activity.addFragment(fragment, "QPayQuickAddCardSignFragment", true);
    }

    /**
     * Only afterTextChanged does work, so each edit, including the formatter's own space
     * insertions, runs handleCardNumChanged once.
     */
    public TextWatcher cardNumWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            handleCardNumChanged();
            // Clearing the field also disables next, which handleCardNumChanged never does. The
            // row then resets to the description or to the selected activity, in the same priority
            // as at start-up.
            if (s.length() == 0) {
                nextButton.setEnabled(false);
                if (!TextUtils.isEmpty(activityLabelDesc)) {
                    promotionDescLayout.setVisibility(View.VISIBLE);
                    promotionDescText.setText(activityLabelDesc);
                    promotionLayout.setVisibility(View.GONE);
                    return;
                }

                if (selectedActivityInfo != null) {
                    promotionLayout.setVisibility(View.VISIBLE);
                    bindActivityInfo(selectedActivityInfo);
                    promotionDescLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Acts only when the space-stripped number really changed, so reformatting without new digits
     * sends nothing. With minCardNoLength 12, typing "1234 5678 901" (11 digits) resets the
     * promotion area, and one more digit sends a promotion request.
     */
    public final void handleCardNumChanged() {
        String newCardNum = getCardNum();
        if (!newCardNum.equals(lastCardNum)) {
            lastCardNum = newCardNum;
            if (lastCardNum.length() >= minCardNoLength) {
                getSignCardPromotionRequest();
            } else {
                if (!TextUtils.isEmpty(activityLabelDesc)) {
                    promotionDescLayout.setVisibility(View.VISIBLE);
                    promotionDescText.setText(activityLabelDesc);
                    promotionLayout.setVisibility(View.GONE);
                } else if (selectedActivityInfo != null) {
                    promotionDescLayout.setVisibility(View.GONE);
                    promotionLayout.setVisibility(View.VISIBLE);
                    //  重置bin错误提示为隐藏，显示银行信息
                    binErrorText.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.VISIBLE);
                    bindActivityInfo(selectedActivityInfo);
                } else {
                    promotionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Looks up the promotion for the number currently typed. When monitoring is on, the payment
     * start time is recorded first.
     */
    private void getSignCardPromotionRequest() {
        if (ConfigCashier.getInstance().isMonitor()) {
            SNPay.getInstance().setPaymentStartStime(
                    System.currentTimeMillis());
        }
        Bundle args = new Bundle();
        args.putString("payOrderId", orderInfo.getPayOrderId());
        args.putString("cardNo", getCardNum());
        args.putString("orderType", orderInfo.getOrderType());
        args.putStringArray("merchantOrderIds", orderInfo.getMerchantOrderIds());
        netHelper.getSignCardPromotionRequest(args);
    }


    /**
     * Handles promotion lookups. It ignores responses after the fragment is destroyed and null
     * data. A response is not tied to the number that sent it, so the 14-digit checks use
     * lastCardNum as it is when the response arrives.
     */
    public class GetSignCardPromotionListener implements
            NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean data) {

            if (ActivityUtil.isFragmentDestory(getActivity(), QPayAddCardFragment.this)) {
                return;
            }

            if (null == data) {
                return;
            }

            // On "0000" the response data is cast to PayGetCardByCardBinBean. Top-level error tips
            // are copied onto the card info, or a card info holding only those tips is created, so
            // bindActivityInfo shows them.
            if ("0000".equals(data.getResponseCode())) {
                bankInfoLayout.setVisibility(View.VISIBLE);
                binErrorText.setVisibility(View.GONE);
                PayGetCardByCardBinBean responseData = (PayGetCardByCardBinBean) data.getResponseData();
                if (responseData.getCardInfo() != null) {
                    if (!TextUtils.isEmpty(responseData.getErrorTips())) {
                        responseData.getCardInfo().setErrorTips(responseData.getErrorTips());
                    }
                    if (responseData.getCardInfo().getStayLabel() != null) {
                        // Stay labels are replaced in place, so the leave-page dialog uses the
                        // card's labels, but only when the stamp supplied a list first.
                        if (stayLabels != null) {
                            stayLabels.clear();
                            stayLabels.addAll(responseData.getCardInfo().getStayLabel());
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(responseData.getErrorTips())) {
                        CardActivityInfo cardInfo = new CardActivityInfo();
                        cardInfo.setErrorTips(responseData.getErrorTips());
                        responseData.setCardInfo(cardInfo);
                    }
                }
                if (responseData.getCardInfo() != null) {
                    promotionLayout.setVisibility(View.VISIBLE);
                    bindActivityInfo(responseData.getCardInfo());
                    promotionDescLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(responseData.getCardInfo().getErrorTips())) {
                        // 如果没有错误消息，判断置灰
                        if (lastCardNum.length() < 14) {
                            nextButton.setEnabled(false);
                        } else {
                            nextButton.setEnabled(true);
                            // 下一步按钮可用时，隐藏>号，disable banklayout
                            bankMoreIconView.setVisibility(View.GONE);
                            bankNameLayout.setClickable(false);
                        }

                    } else {
                        // 有错误消息，按钮置灰
                        nextButton.setEnabled(false);
                    }
                } else {
                    if (lastCardNum.length() < 14) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            } else {
                LogUtils.d(TAG,"getSignCardPromotion: " + data.getResponseCode());

                // On "1809" the response message replaces the bank info as a card-bin error and
                // next is disabled. Any other code only applies the 14-digit rule, leaving the
                // promotion row as it was.
                if ("1809".equals(data.getResponseCode())) {
                    
                    nextButton.setEnabled(false);
                    promotionDescLayout.setVisibility(View.GONE);

                    // 打开错误提示，屏蔽银行信息
                    bankInfoLayout.setVisibility(View.GONE);
                    promotionLayout.setVisibility(View.VISIBLE);
                    binErrorText.setVisibility(View.VISIBLE);
                    binErrorText.setText(data.getResponseMsg());
                } else {
                    if (lastCardNum.length() < 14) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }
        }
    }


    /**
     * Copies the card-bin fields the next screen reads. payMoney goes in as a long parsed from the
     * final pay amount, so a null or non-numeric amount makes Long.parseLong throw
     * NumberFormatException here.
     */
    public final void putCardBinExtras(Intent intent, CardBinCheck data) {
        intent.putExtra("rcsCode", data.getRcsCode());
        intent.putExtra("providerCode", data.getProviderCode());
        intent.putExtra("payTypeCode", data.getPayTypeCode());
        intent.putExtra("payChannelCode", data.getPayChannelCode());
        intent.putExtra("payMoney", Long.parseLong(data.getFinalPayAmount()));
        intent.putExtra("bankName", data.getBankName());
    }

    /**
     * Handles sign-card checks. The progress view shown by sendSignCardCheckRequest is dismissed
     * before any other check, so it also closes when the fragment is already gone or data is null.
     */
    public class SignCardCheckListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean data) {

            ProgressView.getInstance().dismissProgress();

            if (ActivityUtil.isFragmentDestory(getActivity(), QPayAddCardFragment.this)) {
                return;
            }

            if (null == data) {
                return;
            }

            if ("0000".equals(data.getResponseCode())) {

                // A "0000" response ends any confirmed-add state; the response data is cast to
                // CardBinCheck.
                confirmAddCard = "0";

                CardBinCheck responseData = (CardBinCheck) data
                        .getResponseData();

				// An unfreeze prompt takes precedence: when it shows, signing does not continue,
				// and the user must press next again after unfreezing.
				if (showUnfreezeDialog(responseData.getUnfreezeInfo())) {
					// 显示解冻引导弹框
					return;
				}
                // Sign-type flag "1" opens the delegate-signing guide with order ids, documents,
                // card-bin extras and, when present, sales modes, selected coupons and
                // combined-pay info. Any other flag opens the sign-card fragment.
                if ("1".equals(responseData.getSignTypeFlag())) {
                    //跳转代签约
                    Intent intent = new Intent(activity,
                            QPayDelegateGuideActivity.class);
                    if (orderInfo != null) {
                        intent.putExtra("payOrderId",
                                orderInfo.getPayOrderId());
                        intent.putExtra(
                                "merchantOrderIds",
                                orderInfo.getMerchantOrderIds());
                        intent.putExtra("orderType",
                                orderInfo.getOrderType());
                    } else {
                        // Without order info the order keys are still put, as empty strings, so
                        // the guide activity always finds them.
                        intent.putExtra("payOrderId", "");
                        intent.putExtra("merchantOrderIds", "");
                        intent.putExtra("orderType", "");
                    }
                    intent.putExtra("guideSignDoc",
                            responseData.getGuideSignDoc());
                    intent.putExtra("increaseLimitDoc",
                            responseData.getIncreaseLimitDoc());
                    intent.putExtra("bankDealInfo",
                            responseData.getDealInfo());
                    intent.putExtra("delegateDealInfo",
                            responseData.getEntrustProtocolInfo());
                    intent.putExtra("activityNameTemp", responseData.getActivityNameTemp());
                    intent.putExtra("activityDetailTemp", responseData.getActivityDetailTemp());
                    intent.putExtra("installment", "1");
                    putCardBinExtras(intent, responseData);
                    if (responseData.getPromotion() != null) {
                        if (responseData.getPromotion().getEppSalesInfoV2() != null) {
                            intent.putParcelableArrayListExtra(
                                    "salesModeStamp",
                                    responseData.getPromotion()
                                            .getEppSalesInfoV2().getSalesInfo());
                        }
                        if (responseData.getPromotion().getEppCouponsInfo() != null && responseData.getPromotion().getEppCouponsInfo().getCouponsInfo() != null) {
                            intent.putParcelableArrayListExtra(
                                    "selectedCoupons",
                                    responseData.getPromotion().getEppCouponsInfo()
                                            .getCouponsInfo());
                        }

                        if (responseData.getPromotion() != null && responseData.getPromotion().getEppCombPayInfo() != null && responseData.getPromotion().getEppCombPayInfo().size() > 0) {
                            intent.putParcelableArrayListExtra("otherCombPayInfo", responseData.getPromotion().getEppCombPayInfo());
                        }
                    }
                    activity.startActivity(intent);
                } else {
                    // For a bank-app card the number comes from the response, not from the input,
                    // which may be empty or hold another number.
                    arguments.putString("cardNum",
							appAddCardSuccess ? responseData.getCardNo() : getCardNum());
                    arguments.putParcelable("cardBinCheck",
                            responseData);
                    arguments.putStringArray("merchantOrderIds", orderInfo.getMerchantOrderIds());
                    QPaySignCardFragment signCardFragment = new QPaySignCardFragment();
                    signCardFragment.setArguments(arguments);
                    activity.addFragment(signCardFragment, "QPaySignCardFragment", true);
                }
            } else if ("0109".equals(data.getResponseCode())) {
                showBankLimitDialog();
            } else if ("1766".equals(data.getResponseCode())) {
				showCardNotSupportDialog(data.getResponseMsg(), appAddCardSuccess ? appAddCardNo : getCardNum());

          } else {
                if (TextUtils.isEmpty(data.getErrorHelpLink())) {
                    if (!TextUtils.isEmpty(data.getResponseMsg())) {
                        ToastUtil.showMessage(data.getResponseMsg());
                    }
                } else {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(),
                            data.getResponseMsg(), data.getErrorHelpLink());
                }
            }
        }
    }

    /**
     * Offers to re-enter or to continue with the same card. Re-enter clears the input, which
     * through the text watcher disables next and resets the promotion area, and shows the
     * keyboard. Continue sets confirmAddCard to "1" and resends the check for cardNo.
     */
    public final void showCardNotSupportDialog(String content, final String cardNo) {
        final Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, "重新输入");
        CustomDialog.setRightBtnTxt(bundle, "继续添卡");
        CustomDialog.setLeftBtnColor(bundle,
                R.color.paysdk_color_247CF0);
        CustomDialog.setRightBtnColor(bundle,
                R.color.paysdk_color_247CF0);
        CustomDialog.setTitleColor(bundle, R.color.paysdk_color_333333);
        CustomDialog.setTitle(bundle, content);

        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                dismissKeyboard();
                confirmAddCard = "1";

				sendSignCardCheckRequest(cardNo);
            }
        });

        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                cardNumInput.setText("");
                showSafeKeyboard();
            }
        });

        CustomDialog
                .setChannel(bundle, "NotSupportInstallment");

        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Tells the user the amount exceeds the card's single-transaction limit. The right button
     * opens the bank list with all arguments as extras; the left one only closes the dialog.
     */
    public final void showBankLimitDialog() {
        final Bundle bundle = new Bundle();
        bundle.putString("leftBtnTxt", ResUtil.getString(R.string.paysdk_confrim));
        bundle.putString("rightBtnTxt",
                "查看银行限额");
        bundle.putString("content",
                "支付金额超过银行卡单笔限额,请更换银行卡重试");
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                dismissKeyboard();
                Intent intent = new Intent(getActivity(),
                        BankListActivity.class);
                intent.putExtras(arguments);
                startActivity(intent);
            }
        });
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Sends the sign-card check for cardNo and shows a progress view that the listener always
     * dismisses. Order fields come from orderInfo, so this may only run after onCreateView passed
     * the null order check; useCopper is sent only when non-empty.
     */
    public final void sendSignCardCheckRequest(String cardNo) {
        if (ConfigCashier.getInstance().isMonitor()) {
            SNPay.getInstance().setPaymentStartStime(
                    System.currentTimeMillis());
        }

        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle args = new Bundle();
        args.putString("payOrderId", orderInfo.getPayOrderId());
        args.putString("cardNo", cardNo);
        args.putString("realPayAmount", orderInfo.getTotalFee());
        args.putString("orderType", orderInfo.getOrderType());
        args.putString("confirmAddCard", confirmAddCard);
        // Reset right after copying, so the "1" set by the continue button applies to exactly one
        // request.
        confirmAddCard = "0";
        args.putStringArray("merchantOrderIds", orderInfo.getMerchantOrderIds());
        String useCopper = cashierBean.getUseCopper();
        if (!TextUtils.isEmpty(useCopper)) {
            args.putString("useCopper", useCopper);
        }
		// The net helper receives appAddCardSuccess alongside the arguments, so bank-app checks
		// can be told apart from typed ones.
		netHelper.sendSignCardCheckRequest(args, appAddCardSuccess);
    }

    /**
     * Both keyboard helpers do nothing before initView has created the popup, which happens when
     * arguments were missing or order info was null.
     */
    public final void dismissKeyboard() {
        if (mKeyBoardPop != null) {
            mKeyBoardPop.dismiss();
        }
    }

    public final void showSafeKeyboard() {
        if (mKeyBoardPop != null) {
            mKeyBoardPop.showPop();
        }
    }

    /**
     * Returns the typed number without surrounding blanks or inner spaces; for example " 1234 5678
     * 9012 " becomes "123456789012".
     */
    private String getCardNum() {
        return cardNumInput.getText().toString().trim().replace(" ", "");
    }

    /**
     * 离开卡信息页面时的弹框
     *
     * @param finish 是否直接退出sdk false 是结束当前页面 true是直接sdk退出
     */
    public void showBackDialog(final boolean finish) {
        // Three or more stay labels show the rich back dialog with title, content and promotion.
        // Otherwise a plain dialog is used, whose text is the first label when exactly two exist
        // and the default not-complete text for zero or one label.
        SnStatisticUtils.setClickEvent(getExitClickStatisticsData());
        if (stayLabels != null && stayLabels.size() > 2) {
            Bundle bundle = new Bundle();
            bundle.putString("promotion", stayLabels.get(2));
            AddCardBackDialog.setTitle(bundle, stayLabels.get(0));
            AddCardBackDialog.setContent(bundle, stayLabels.get(1));
            AddCardBackDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_abandon));
            AddCardBackDialog.setLeftBtnColor(bundle, R.color.paysdk_color_light_gray);
            AddCardBackDialog
                    .setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_card_sign_dialog_continue));
            AddCardBackDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getDialogCancelClickStatisticsData());
                    AddCardBackDialog.dismissDialog();
                    // Giving up on a quick add-card entry returns to the pay entry page. Otherwise
                    // finish picks between exiting the SDK with ABORT and closing only the host
                    // activity.
                    if (quickToAddCard) {
                        navigateToPayEntry();
                    } else {
                        if (finish) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        } else {
                            getActivity().finish();
                        }
                    }
                }
            });
            AddCardBackDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getDialogContinueClickStatisticsData());
                    AddCardBackDialog.dismissDialog();
                }
            });
            AddCardBackDialog.show(getFragmentManager(), bundle);

        } else {
            String content = ResUtil.getString(R.string.paysdk_pay_addcard_not_complete);
            // With exactly two labels only the first is shown, since the plain dialog has no title
            // or promotion slot.
            if (stayLabels != null && stayLabels.size() > 1) {
                content = stayLabels.get(0);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("content", content);
            CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_abandon));
            CustomDialog.setLeftBtnColor(bundle, R.color.paysdk_color_light_gray);
            CustomDialog
                    .setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_card_sign_dialog_continue));
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getDialogCancelClickStatisticsData());
                    CustomDialog.dismissDialog();
                    if (quickToAddCard) {
                        navigateToPayEntry();
                    } else {
                        if (finish) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        } else {
                            getActivity().finish();
                        }
                    }
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getDialogContinueClickStatisticsData());
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(getFragmentManager(), bundle);
        }
    }

    /**
     * 携带cashierBean返回支付入口页
     */
    public final void navigateToPayEntry() {
        //账户未激活时直接退出
        if (cashierBean.getEppAccountUserInfoList() != null && !cashierBean.getEppAccountUserInfoList().isEmpty()) {
            // Only the first account is checked; if it is not activated the SDK exits with ABORT
            // instead of going back.
            AccountInfoBean accountInfo = cashierBean.getEppAccountUserInfoList().get(0);
            if (!accountInfo.isIsActivate()) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                return;
            }
        }

        Intent intent = new Intent(getActivity(), NewPayEntryActivity.class);

        //放置参数
        Bundle bundle;
        // A pending continue-pay Bundle is reused once and then cleared, so a second navigation
        // starts from a fresh Bundle.
        if (SNPay.getInstance().continuePayBundle != null) {
            bundle = SNPay.getInstance().continuePayBundle;
            SNPay.getInstance().continuePayBundle = null;
        } else {
            bundle = new Bundle();
        }

        // The cashier response and quick-add flag are added on top of any continue-pay extras, and
        // CLEAR_TOP reuses an existing pay entry activity in the task and removes the screens
        // above it.
        bundle.putParcelable("cashierBean", cashierBean);
        bundle.putBoolean("isQuickToAddCard", quickToAddCard);

        //跳转
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);

        //关闭本页面
        getActivity().finish();
    }

    @Override
    public void onPause() {
        // The keyboard popup is dismissed before the page-time statistics are recorded.
        dismissKeyboard();
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests keeps their listeners from touching this fragment after
        // destroy; the listeners also check for a destroyed fragment themselves.
        if (netHelper != null) {
            netHelper.cancelPendingRequests();
        }
        dismissKeyboard();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG,"onResume");
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    /**
     * Scrolls the card form back to its top.
     */
    public void toPageTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Shows the icon and starts loading url into it, using the round default bank drawable through
     * the image listener. An empty URL hides the icon. An exception from the loader is only logged
     * and leaves the icon visible.
     */
    public final void loadBankIcon(ImageView bankIconView, String url) {
        if (!TextUtils.isEmpty(url)) {
            bankIconView.setVisibility(View.VISIBLE);

            ImageLoader.ImageListener imageListener = ImageNetListener
                    .getImageListener(bankIconView,
                            R.drawable.paysdk_bank_round_default);
            try {
                if (null == imageLoader) {
                    imageLoader = new ImageWorker();
                }
                imageLoader.get(url, imageListener);

            } catch (Exception e) {
                LogUtils.e(TAG,"setIcon url is illegal: "
                        + e.getMessage());

            }
        } else {
            bankIconView.setVisibility(View.GONE);
        }
    }

	 /**
	 * 解冻弹框
	 */
	public boolean showUnfreezeDialog(final UnfreezeInfo unfreezeInfo) {
		// Returns false without showing anything unless both URL and message are non-empty;
		// callers use true to stop their own flow.
		if (unfreezeInfo == null || TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl())
                || TextUtils.isEmpty(unfreezeInfo.getUnfreezeMsg())) {
			return false;
		}
		SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
		// The activity is captured now so the unfreeze button can start unfreezing with it after
		// the dialog closes.
		final Activity activity = getActivity();
		UnfreezeDialog.Builder builder = new UnfreezeDialog.Builder(getContext());
		builder.setMessage(unfreezeInfo.getUnfreezeMsg());
		// The dialog cannot be cancelled by back or outside touch, so the user must pick exit or
		// unfreeze. The unfreeze result callback does nothing, and the method returns true as soon
		// as the dialog is shown.
		builder.setCancel(false)
				.setNegativeButton(ResUtil.getString(R.string.paysdk_card_sign_dialog_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SnStatisticUtils.setClickEvent(buildExitUnfreezeStatisticsData());
                            dialog.dismiss();
                        }
                    }).setPositionButton(ResUtil.getString(R.string.paysdk_dialog_user_unfreeze),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SnStatisticUtils.setClickEvent(buildUnfreezeStatisticsData());
							dialog.dismiss();
							SNFundUnfreezeManager.getInstance().unFreezeNew(activity,
                                    unfreezeInfo.getUnfreezeUrl(),
                                    new SNFundUnfreezeManager.FundUnfreezeListener() {
                                        @Override
                                        public void onFundFreezeCallBack(KernelConfig.SDKResult result) {

                                        }
                                    });
						}
					}).create().show();
		return true;
	}

	/**
	 * Each statistics builder starts from the page map and adds a module id and, for clicks, an
	 * element id; exposure maps put an empty element id.
	 */
	private Map<String, String> getQuickAddCardExposureStatisticsData() {
		Map<String, String> map = getFragmentShowStatisticsData();
		map.put("modid", "div20200708102631708");
		map.put("eleid", "");
		return map;
	}

	private Map<String, String> getRecommendTextExposureStatisticsData() {
		Map<String, String> map = getFragmentShowStatisticsData();
		map.put("modid", "div20200708110103256");
		map.put("eleid", "");
		return map;
	}

	private Map<String, String> getRecommendTextClickStatisticsData() {
		Map<String, String> map = getFragmentShowStatisticsData();
		map.put("modid", "div20200708102631708");
		map.put("eleid", "pit20200708114207102");
		return map;
	}

	/**
	 * The clicked bank's name is sent with the click event for that row.
	 */
	public final Map<String, String> buildBankClickStatisticsData(String bankName) {
		Map<String, String> map = getFragmentShowStatisticsData();
		map.put("modid", "div20200708110103256");
		map.put("eleid", "pit20200708112139608");
		map.put("bankName", bankName);
		return map;
	}

	/**
	 * The unfreeze maps start from the unfreeze dialog's exposure map and replace only its element
	 * id, so they carry no cashier or order type fields.
	 */
	public final Map<String, String> buildUnfreezeStatisticsData() {
		Map<String, String> map = dialogFreezeExposureStatisticsData();
		map.put("eleid", "pit20200220130303095");
		return map;
	}

	public final Map<String, String> buildExitUnfreezeStatisticsData() {
		Map<String, String> map = dialogFreezeExposureStatisticsData();
		map.put("eleid", "pit20200220140425376");
		return map;
	}

    private Map<String, String> getNextClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200708110103256");
        map.put("eleid", "pit20200728153717514");
        return map;
    }

    private Map<String, String> getExitClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200708110103256");
        map.put("eleid", "pit20200728150537536");
        return map;
    }

    private Map<String, String> getDialogCancelClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200708110103256");
        map.put("eleid", "pit20200728154225956");
        return map;
    }

    private Map<String, String> getDialogContinueClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200708110103256");
        map.put("eleid", "pit20200728154136958");
        return map;
    }

    /**
     * Base map for this page's events. The cashier field is "01" when entered from the front
     * cashier and "02" otherwise, and the order type is null until onCreateView has read order
     * info.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100090014");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_fragment));
        map.put("cashier", frontCashier ? "01" : "02");
		map.put("orderType", orderType);
        return map;
    }

	/**
	 * Separate page and module ids for the unfreeze dialog, built without the front-cashier or
	 * order-type fields.
	 */
	public Map<String, String> dialogFreezeExposureStatisticsData() {
		Map<String, String> map = new HashMap<>();
		map.put("pageid", "JR010101003100010001");
		map.put("modid", "div20200220130112235");
		map.put("eleid", "");
		return map;
	}

}
