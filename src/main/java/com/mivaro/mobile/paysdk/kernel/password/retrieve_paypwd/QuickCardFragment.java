/*
 * Collects a bound bank card number so the payment password can be recovered by card. Cards passed
 * in the arguments are listed through RetrieveBankAdapter: at most three rows at first, plus a
 * footer that reveals the rest. A text watcher enables the next button only for plausible lengths.
 * Pressing it sends the number and the pay order id through RetrievePayPwdNetDataHelper, and a
 * successful check opens RetrievePwdSMSFragment with the details for the SMS step.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.CardBinItemInfo;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.CommEdit;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

import java.util.ArrayList;

public class QuickCardFragment extends BaseFragment {

    /**
     * Read in onCreate; the fragment must be created with arguments, since every use dereferences
     * them without a null check.
     */
    public Bundle arguments;
    public RetrievePayPwdNetDataHelper retrieveHelper;

    public EditText cardNoEdit;//银行卡号输入框
    /**
     * Card number with spaces removed, refreshed by the watcher and again on each press of the
     * next button.
     */
    public String cardNo;
    public Button nextButton;//下一步按钮
    public ListView bankListView;//已绑定银行卡显示
    public RetrieveBankAdapter bankAdapter;
    /**
     * Full list from the "cardList" argument; displayCards holds the rows currently given to the
     * adapter.
     */
    public ArrayList<CardBinItemInfo> allCards;
    public ArrayList<CardBinItemInfo> displayCards;

    public String findType;
    public String payOrderId;
    public String[] merchantOrderIds;

    public BaseActivity baseActivity;

    public TextWatcher cardNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Spaces are removed before measuring, so display spacing does not count toward the
            // length.
            cardNo = cardNoEdit.getText().toString().trim().replaceAll(" ", "");
            // Only 14 to 23 digits enable the button; for example, 16 digits enable it, while 13
            // or 24 do not.
            if (cardNo == null || cardNo.length() <= 13 || cardNo.length() >= 24) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    };

    public int getLayoutId() {
        return R.layout.pay_kernel_logon_pwd_find_verify_id_num;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        payOrderId = arguments.getString("payOrderId");
        merchantOrderIds = arguments.getStringArray("merchantOrderIds");
        displayCards = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before bindListeners, which attaches to the views that initView finds;
        // the helper created in initData is used only when the next button is pressed.
        View view = inflateLayout(inflater, getLayoutId());
        interceptViewClickListener(view);
        baseActivity = (BaseActivity) getActivity();
        initView(view);
        bindListeners();
        initData();
        return view;
    }

    /**
     * With a null root, the attach flag has no effect and the inflated layout itself is returned.
     */
    public final View inflateLayout(LayoutInflater inflater, int id) {
        return inflater.inflate(id, null, true);
    }

    /**
     * Creates the helper and registers the card check listener before any request can be sent.
     */
    public void initData() {
        findType = arguments.getString("findType");
        retrieveHelper = new RetrievePayPwdNetDataHelper();
        retrieveHelper.setQuickCardNoCheckListener(new QuickCardNoCheckListener());
        retrieveHelper.setMerchantOrderIds(merchantOrderIds);
    }

    public void initView(View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.paysdk_comm_subtitle_account_content);
        titleTextView.setText("请输入已绑定的银行卡号找回密码");
        final CommEdit cardNoComEdit = (CommEdit) view.findViewById(R.id.paysdk_find_IDCard_no);
        // Caps input at 23 characters.
        cardNoComEdit.setInputMaxlenth(23);
        cardNoEdit = cardNoComEdit.getEditText();
        cardNoEdit.setHint("请输入银行卡号");
        nextButton = (Button) view.findViewById(R.id.paysdk_next_btn);
        // Stays disabled until the watcher sees a valid length.
        nextButton.setEnabled(false);
        nextButton.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        bankListView = (ListView) view.findViewById(R.id.sdk2_bank_listView);
        refreshBankList();
    }

    //加载银行卡列表
    public final void refreshBankList() {
        // The adapter is built before loadCardList, which sets its footer flag; clearing
        // displayCards first keeps repeated calls from duplicating rows.
        displayCards.clear();
        bankAdapter = new RetrieveBankAdapter(getActivity());
        loadCardList();
        bankAdapter.addAll(displayCards);
        bankListView.setAdapter(bankAdapter);
    }

    /**
     * Without a "cardList" argument, no cards are listed. With more than three cards, only the
     * first three are shown and a footer is added once; tapping it shows the rest. With three or
     * fewer cards, all are shown and the footer is not attached.
     */
    public final void loadCardList() {
        if (arguments.getSerializable("cardList") != null) {
            allCards = (ArrayList<CardBinItemInfo>) arguments.getSerializable("cardList");
            final View footView = getActivity().getLayoutInflater().inflate(R.layout.paysdk2_bank_bottom, null);
            if (allCards.size() > 3) {
                displayCards.addAll(allCards.subList(0, 3));
                // Keeps a second footer from being added when the list is refreshed.
                if (bankListView.getFooterViewsCount() == 0) {
                    bankAdapter.setFootViewTag(true);
                    bankListView.addFooterView(footView, null, true);
                    bankListView.setFooterDividersEnabled(false);
                }
            } else {
                displayCards.addAll(allCards);
            }

            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Appends the cards from index 3 onward; for example, with five cards the rows
                    // grow from three to five. The footer then removes itself, and clearing the
                    // adapter's flag hides the last row's divider.
                    displayCards.addAll(allCards.subList(3, allCards.size()));
                    bankAdapter.clearList();
                    bankAdapter.setFootViewTag(false);
                    bankAdapter.addAll(displayCards);
                    bankAdapter.notifyDataSetChanged();
                    bankListView.setFooterDividersEnabled(false);
                    bankListView.removeFooterView(footView);
                }
            });
        }

    }

    /**
     * EditTextUtils adds display spacing to the field, which is why cardNo is read with spaces
     * removed.
     */
    public void bindListeners() {
        EditTextUtils.setEditTextAddSpace(cardNoEdit, 4);
        cardNoEdit.addTextChangedListener(cardNoWatcher);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardNo = cardNoEdit.getText().toString().trim().replaceAll(" ", "");
                // The loading view stays up until QuickCardNoCheckListener dismisses it.
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                FunctionUtils.hideSoftInputFromWindow(getActivity());
                retrieveHelper.sendQuickCardNoCheck(cardNo, payOrderId);
            }
        });
    }

    @Override
    public void onResume() {
        // The statistic resume and pause calls use the same page name so the pair matches.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_card));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_card),
                "QuickCardFragment");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancels outstanding requests so no check reply is handled after the view is gone.
        if (retrieveHelper != null) {
            retrieveHelper.cancelPendingRequests();
        }
        super.onDestroyView();
    }

    // 快捷卡号有效性校验回调
    public class QuickCardNoCheckListener implements NetDataListener<FindPayPwdMethodBean> {
        /**
         * Dismisses the loading view first, then ignores the reply if the fragment is already
         * destroyed. Code "0000" moves on to the SMS step; for any other code, the server message
         * is shown only when it is non-empty.
         */
        @Override
        public void onUpdate(FindPayPwdMethodBean findPayPwdMethodBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QuickCardFragment.this)) {
                return;
            }
            if ("0000".equals(findPayPwdMethodBean.getResponseCode())) {//快捷卡号有效
                Bundle bundle = new Bundle();
                // The number is read again from the field rather than from cardNo, with spaces
                // removed.
                bundle.putString("quickCardNo", cardNoEdit.getText().toString().trim().replaceAll(" ", ""));
                bundle.putString("method", "quickCard");
                bundle.putString("findType", findType);
                bundle.putString("payOrderId", payOrderId);
                bundle.putBoolean("isSendSMS", findPayPwdMethodBean.getIsSendSMS());//是否已经发送短信验证码
                bundle.putString("hidePhone", findPayPwdMethodBean.getHidePhone());//已绑手机号
                bundle.putString("smsValidateType", findPayPwdMethodBean.getSmsValidateType());
                RetrievePwdSMSFragment fragment = new RetrievePwdSMSFragment();
                fragment.setArguments(bundle);
                ((BaseActivity) getActivity()).addFragment(fragment, true);
            } else {
                if (!TextUtils.isEmpty(findPayPwdMethodBean.getResponseMsg())) {
                    ToastUtil.showMessage(findPayPwdMethodBean.getResponseMsg());
                }
            }
        }
    }

}
