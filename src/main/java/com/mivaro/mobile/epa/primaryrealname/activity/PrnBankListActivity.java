/*
 * Lists the banks that support quick-payment signing, split into credit and debit tabs that share
 * one adapter and a LetterListView. onCreate builds the views and requests the credit list first.
 * Tapping a tab restyles both tabs, then either reuses that tab's cached list or queries
 * QuickPayApi with the matching product code. Each callback flattens a JSON object keyed by
 * capital letters into one list: a header entry for each letter comes before its banks, and the
 * last bank of each group is flagged for the adapter's layout. A progress dialog is shown before
 * every request and dismissed on both success and failure.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.adapter.BankListAdapter;
import com.mivaro.mobile.epa.primaryrealname.base.BaseActivity2;
import com.mivaro.mobile.epa.primaryrealname.net.BankInfo2;
import com.mivaro.mobile.epa.primaryrealname.presenter.QuickPayApi;
import com.mivaro.mobile.epa.primaryrealname.view.LetterListView;
import com.mivaro.mobile.epa.primaryrealname.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支持签约显示列表
 */
public class PrnBankListActivity extends BaseActivity2 implements View.OnClickListener {
    public BankListAdapter adapter;
    public TextView creditTab;
    public TextView debitTab;

    /**
     * Assigned in loadBankList. onClick reuses it, so tab taps rely on onCreate having run first.
     */
    public QuickPayApi request;
    /**
     * Sent unchanged with every query; no code here gives it a value other than empty.
     */
    public String queryParam = "";
    public List<BankInfo2> creditList;
    public List<BankInfo2> debitList;
    /**
     * Sets the A-to-Z order of groups when a response is read. Response keys outside these 26
     * letters are ignored.
     */
    public final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_bank_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleView title = (TitleView) findViewById(R.id.title_view);
        title.setTitle(R.string.prn_sdk_bank_list);
        title.hideRightViews();
        title.setBackVisible(true);
        title.setBackBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrnBankListActivity.this.onBackPressed();
            }
        });
        initViews();
        loadBankList();
    }

    public final void initViews() {
        creditTab = (TextView) findViewById(R.id.tv_credit_card_list);
        debitTab = (TextView) findViewById(R.id.tv_debit_card_list);
        creditTab.setOnClickListener(this);
        debitTab.setOnClickListener(this);

        // The credit tab starts selected to match the credit request that loadBankList sends.
        creditTab.setSelected(true);
        debitTab.setSelected(false);
        creditTab.setTextColor(Color.parseColor("#ffffff"));
        debitTab.setTextColor(Color.parseColor("#3399ff"));

        LetterListView livSortList = (LetterListView) findViewById(R.id.letter_list_view);
        livSortList.setLetterHeaderEnable(false);
        livSortList.setLetterFooterEnable(false);
        adapter = new BankListAdapter(this);
        livSortList.setAdapter(adapter);
    }

    public final void loadBankList() {
        // Creates the API object that onClick reuses for later tab queries.
        request = new QuickPayApi(this);
        ProgressViewDialog.getInstance().showProgressDialog(this);
        request.querySignableRcsInfo("CREDIT_QUICKPAYMENT", queryParam, creditCallback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_credit_card_list) {
            creditTab.setSelected(true);
            debitTab.setSelected(false);
            creditTab.setTextColor(Color.parseColor("#ffffff"));
            debitTab.setTextColor(Color.parseColor("#3399ff"));
            // An empty cached list counts as not loaded. A tab whose last response held no banks
            // is therefore queried again on every tap.
            if (creditList == null || creditList.size() == 0) {
                ProgressViewDialog.getInstance().showProgressDialog(this);
                request.querySignableRcsInfo("CREDIT_QUICKPAYMENT", queryParam, creditCallback);
            } else {
                // The cached list is shown without a network call.
                adapter.setItems(creditList);
                adapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.tv_debit_card_list) {
            debitTab.setSelected(true);
            creditTab.setSelected(false);
            debitTab.setTextColor(Color.parseColor("#ffffff"));
            creditTab.setTextColor(Color.parseColor("#3399ff"));
            if (debitList == null || debitList.size() == 0) {
                ProgressViewDialog.getInstance().showProgressDialog(this);
                request.querySignableRcsInfo("DEBIT_QUICKPAYMENT", queryParam, debitCallback);
            } else {
                adapter.setItems(debitList);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Clears debitList before parsing, so a repeat response replaces earlier entries rather than
     * appending to them. For example, {"debitRcsInfoList":{"B":[b1,b2],"C":[]}} yields [header B,
     * b1, b2 with lastInGroup], and C is skipped.
     */
    public QuickPayApi.QuickPayCallback debitCallback = new QuickPayApi.QuickPayCallback() {
        @Override
        public void onSuccess(JSONObject obj) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (debitList == null) {
                debitList = new ArrayList<>();
            }
            debitList.clear();
            try {
                // If the key is absent the list stays cleared and the adapter is not updated.
                if (obj.has("debitRcsInfoList")) {
                    JSONObject debitList1 = obj.getJSONObject("debitRcsInfoList");
                    for (int i = 0; i < LETTERS.length; i++) {
                        if (debitList1.has(LETTERS[i])) {
                            JSONArray subList = debitList1.getJSONArray(LETTERS[i]);
                            List<BankInfo2> infos = new ArrayList<>();
                            // Empty letter groups get no header, so every header is followed by at
                            // least one bank.
                            if (subList.length() == 0) {
                                continue;
                            }
                            debitList.add(new BankInfo2(LETTERS[i]));
                            for (int j = 0; j < subList.length(); j++) {
                                JSONObject info = subList.getJSONObject(j);
                                BankInfo2 bankInfo = new BankInfo2(info);
                                debitList.add(bankInfo);
                            }
                            // Flags the group's last bank so the adapter hides its divider. set
                            // writes back the same object that get returned.
                            BankInfo2 copy = debitList.get(debitList.size() - 1);
                            copy.lastInGroup = true;
                            debitList.set(debitList.size() - 1, copy);
                        }
                    }
                    adapter.setItems(debitList);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A parse error stops the loop before the adapter update. Entries already added
                // stay in debitList.
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public void onFail(String reason) {
            // On failure the cached list is left as it was and the reason is shown as a toast.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(reason);
        }
    };

    /**
     * Handles credit responses the same way as debitCallback, reading "creditRcsInfoList" into
     * creditList. The first credit response fills the tab that is selected at startup.
     */
    public QuickPayApi.QuickPayCallback creditCallback = new QuickPayApi.QuickPayCallback() {
        @Override
        public void onSuccess(JSONObject obj) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (creditList == null) {
                creditList = new ArrayList<>();
            }
            creditList.clear();
            try {
                if (obj.has("creditRcsInfoList")) {
                    JSONObject creditList1 = obj.getJSONObject("creditRcsInfoList");
                    for (int i = 0; i < LETTERS.length; i++) {
                        if (creditList1.has(LETTERS[i])) {
                            JSONArray subList = creditList1.getJSONArray(LETTERS[i]);
                            List<BankInfo2> infos = new ArrayList<>();
                            if (subList.length() == 0) {
                                continue;
                            }
                            creditList.add(new BankInfo2(LETTERS[i]));
                            for (int j = 0; j < subList.length(); j++) {
                                JSONObject info = subList.getJSONObject(j);
                                BankInfo2 bankInfo = new BankInfo2(info);
                                creditList.add(bankInfo);
                            }
                            BankInfo2 copy = creditList.get(creditList.size() - 1);
                            copy.lastInGroup = true;
                            creditList.set(creditList.size() - 1, copy);
                        }
                    }
                    adapter.setItems(creditList);
                    adapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public void onFail(String reason) {
            // Same failure handling as the debit callback: dismiss the dialog and toast the
            // reason.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(reason);
        }
    };

}
