/*
 * Card-selection screen that seeds its list from a CardCalculateModel passed in the arguments.
 * Whenever the adapter reports a new selection, it recalculates the deduction through
 * ChooseCardPresenter, and it hands the outcome back to the host through setResult. The selection
 * lives in selectedCardNos and the latest calculation in cardCalculate; onGetCardCalculate keeps
 * both in step with the presenter's answers. Confirm returns confirmClick true with the current
 * cardCalculate, while back returns confirmClick false. Both use RESULT_OK, so callers must read
 * the extra to tell them apart.
 */
package com.mivaro.mobile.epa.sncard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.sncard.R;
import com.mivaro.mobile.epa.sncard.adapter.ChooseCardAdapter;
import com.mivaro.mobile.epa.sncard.contract.ChooseCardContract;
import com.mivaro.mobile.epa.sncard.model.CardCalculateModel;
import com.mivaro.mobile.epa.sncard.model.ChooseCardListModel;
import com.mivaro.mobile.epa.sncard.presenter.ChooseCardPresenter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardFragment extends AbstractFragment implements ChooseCardContract.IView,
        ChooseCardAdapter.IChooseCardSelectionListener, View.OnClickListener {

    public ListView listView;
    public TextView confirmView;
    public TextView deductMoneyView;
    public TextView systemTipView;
    public ChooseCardPresenter presenter;
    public ChooseCardAdapter adapter;
    public String orderNo;
    /**
     * Latest successful calculation; it becomes null after a failed non-forced recalculation,
     * which then blocks confirm.
     */
    public CardCalculateModel cardCalculate;
    public List<ChooseCardListModel> cardModels = new ArrayList<>();
    /**
     * Card numbers currently selected. The adapter's list replaces it in chooseCardList, and
     * collectSelectedCardNos rebuilds it from the result after a forced recalculation.
     */
    public List<String> selectedCardNos = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();

        setupTitle();
        bindViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sncard_choose_card_fragment;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("confirmClick", false);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // An empty selection only shows a toast; nothing is returned to the host and the
            // screen stays open.
            if (selectedCardNos.size() <= 0) {
                ToastUtil.showMessage(getActivity(), R.string.sncard_choose_pick_tip);
                return;
            }
            // No valid calculation for the current selection after a failed recalculation.
            if (cardCalculate == null) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("confirmClick", true);
            intent.putExtra("cardCalculate", cardCalculate);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (v.getId() == R.id.tv_system_tip) {
            // A forced recalculation passes no selection, so the chooseStatus values in the result
            // decide the new selection in collectSelectedCardNos.
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            presenter.getCardCalculate(orderNo, true, null);
        }
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new ChooseCardPresenter(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            orderNo = arguments.getString("orderNo");
            cardCalculate = (CardCalculateModel) arguments.getSerializable("cardCalculate");
        }

        // Both lists are cleared first because initData runs on every onCreateView; without this,
        // a recreated view would list every card twice.
        cardModels.clear();
        selectedCardNos.clear();
        if (cardCalculate != null && cardCalculate.getCardList().size() > 0) {
            for (ChooseCardListModel cardItem : cardCalculate.getCardList()) {
                // Every card is listed, but only those whose chooseStatus is "01" start out
                // selected.
                if (cardItem.getChooseStatus().equals("01")) {
                    selectedCardNos.add(cardItem.getCardNo());
                }

                cardModels.add(cardItem);
            }
        }
    }

    @Override
    public void chooseCardList(List<String> selectedCardNos) {
        // The adapter's list is kept by reference, not copied, so collectSelectedCardNos later
        // clears and refills that same list object.
        this.selectedCardNos = selectedCardNos;
        if (selectedCardNos != null && selectedCardNos.size() > 0) {
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            presenter.getCardCalculate(orderNo, false, this.selectedCardNos);
        } else {
            // With nothing selected, no request is made and the total reads " ￥0.00";
            // cardCalculate is left as it was, but confirm is still blocked by the empty
            // selection.
            deductMoneyView.setText(String.format(" ￥%s", "0.00"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Stops the presenter once the views are released, since onGetCardCalculate writes to
            // deductMoneyView and adapter.
            presenter.stop();
        }
    }

    @Override
    public void onGetCardCalculate(CardCalculateModel cardCalculate, String resultCode, String errorMsg, boolean isForce) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // On a null result errorMsg is shown. After a selection change the previous calculation is
        // discarded, so it cannot be confirmed for a different selection.
        if (cardCalculate == null) {
            // A failed forced request keeps the old calculation, because the selection it belongs
            // to has not changed.
            if (!isForce) {
                this.cardCalculate = null;
            }
            ToastUtil.showMessage(getActivity(), errorMsg);
            return;
        }
        this.cardCalculate = cardCalculate;

        if (isForce) {
            // Only the forced path rebuilds the selection; on the normal path it already matches
            // what the user picked.
            collectSelectedCardNos();
        }

        deductMoneyView.setText(String.format(" ￥%s", this.cardCalculate.getTotalAllocateAmount()));
        // From here the adapter shows the result's card list instead of cardModels, so cardModels
        // only ever holds the initial list.
        adapter.setDetailList(cardCalculate.getCardList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Assumes cardCalculate is non-null; it is called only after a successful result has been
     * stored.
     */
    public final void collectSelectedCardNos() {
        selectedCardNos.clear();
        List<ChooseCardListModel> list = cardCalculate.getCardList();
        for (ChooseCardListModel item : list) {
            if (item.getChooseStatus().equals("01")) {
                selectedCardNos.add(item.getCardNo());
            }
        }
    }

    public final void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        deductMoneyView = (TextView) rootView.findViewById(R.id.tv_deduct_money);
        systemTipView = (TextView) rootView.findViewById(R.id.tv_system_tip);

        confirmView.setOnClickListener(this);
        systemTipView.setOnClickListener(this);

        adapter = new ChooseCardAdapter(getActivity());
        adapter.setDetailList(cardModels);
        adapter.setChooseCardSelectionListener(this);
        listView.setAdapter(adapter);

        // Requires a cardCalculate from the arguments; for example, a total allocate amount of
        // 12.50 is shown as " ￥12.50".
        deductMoneyView.setText(String.format(" ￥%s", cardCalculate.getTotalAllocateAmount()));
    }

    public final void setupTitle() {
        setTitleText(R.string.sncard_choose_card_title);
        // The title's back button takes the same cancel path as the system back key.
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
