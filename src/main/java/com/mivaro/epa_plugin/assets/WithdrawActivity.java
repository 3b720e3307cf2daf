/*
 * A withdrawal screen that takes a card id from the launching intent, wires the help icon to a web
 * page, and queries the bank card list through WithdrawApi. The callback registered in
 * checkLoginAndProceed picks what fills the check_method container: the no-matching-card fragment
 * when no card was parsed, or else a card list fragment. That list fragment gets the card id, the
 * open flag and the cards through the shared arguments bundle. A failed response shows the server
 * message and closes the screen. Returning with request code 4 or 10 re-runs the query, and other
 * results are passed on to the card list fragment.
 */
package com.mivaro.epa_plugin.assets;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.bankcard.BankCardListFragment;
import com.mivaro.epa_plugin.assets.bankcard.NoCoincidentBankcardFragment;
import com.mivaro.epa_plugin.assets.info.InfoList;
import com.mivaro.epa_plugin.assets.withdraw.WithdrawApi;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;

import org.json.JSONException;

/**
 * @name WithdrawActivity
 * @description 提现
 */

public class WithdrawActivity extends EPAPluginBaseActivity {
    public WithdrawApi statusRequest;
    /**
     * 开通过提现标志
     */
    public boolean isOpenWithdraw;

    /**
     * Created in onCreate holding only cardId, then filled further and reused as the card list
     * fragment's arguments on every successful query.
     */
    public Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        int titleId = R.string.balance_withdraw_new;
        setPageId(getString(titleId));
        reportStatistics(getString(titleId));

        Intent gotIntent = getIntent();
        String cardId = gotIntent.getStringExtra("cardId");
        // Defaults to false when the extra is absent, and is handed on unchanged to the card list
        // fragment.
        isOpenWithdraw = gotIntent.getBooleanExtra("isOpenWithdraw", false);
        arguments = new Bundle();
        arguments.putString("cardId", cardId);
        //右上角问号图标
        ImageView imgRight = (ImageView) findViewById(R.id.img_right);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.drawable.question);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppConfig.getInstance().getWithdrawHelpUrl();
                EfwProxy.Companion.start(activity, url);
            }
        });
        // Registers the response callback before the first query is sent.
        checkLoginAndProceed();
    }

    public final void checkLoginAndProceed() {
        statusRequest = new WithdrawApi();
        // The callback is registered once here, and each later requestWithdrawStatus call reuses
        // it.
        statusRequest.setBankCardListCallback(new ResponseCallback<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                // The dialog is dismissed before the validity check, so the dialog shown by
                // requestWithdrawStatus is closed even when the screen is already gone.
                ProgressViewDialogHelper.getInstance().dismiss();
                if (ActivityUtils.isActivityInvalid(activity))
                    return;
                if (response != null && "0000".equals(response.getResponseCode())) {
                    // 拿到全部银行卡
                    InfoList infoList = new InfoList();
                    // A parse failure is only logged, and the branch below then goes by whatever
                    // items infoList holds.
                    try {
                        if (response.getJson() != null)
                            infoList.parseItems(response.getJson().getJSONArray("bankCardInfoList"));
                    } catch (JSONException e) {
                        Logger.logInfo(e);
                    }
                    Fragment withdrawNotHavCoincidentBankcardFragment = getFragmentManager().findFragmentByTag("WithdrawNotHaveCoincidentBankcardFragment");// 没有任何支持使用范围的卡
                    if (infoList.getItems().size() == 0) {// 没有任何支持使用范围的卡
                        // An existing fragment with this tag is shown again instead of a second
                        // one being added.
                        if (withdrawNotHavCoincidentBankcardFragment == null) {
                            NoCoincidentBankcardFragment fragment = new NoCoincidentBankcardFragment();
                            replaceFragment(fragment, "WithdrawNotHaveCoincidentBankcardFragment", false, R.id.check_method);
                        } else getFragmentManager().beginTransaction().show(withdrawNotHavCoincidentBankcardFragment).commitAllowingStateLoss();
                    } else {// 有支持使用范围的卡
                        Fragment withdrawFragment = new BankCardListFragment();
                        // The same bundle is updated on every query, so a later query overwrites
                        // the earlier flag and card list.
                        arguments.putBoolean("isOpenWithdraw", isOpenWithdraw);
                        arguments.putParcelableArrayList("bankCardInfoList", infoList.getItems());
                        withdrawFragment.setArguments(arguments);
                        // Removes the no-card fragment so it does not stay behind once a card
                        // exists.
                        if (withdrawNotHavCoincidentBankcardFragment != null)
                            getFragmentManager().beginTransaction().remove(withdrawNotHavCoincidentBankcardFragment).commitAllowingStateLoss();
                        replaceFragment(withdrawFragment, "WithdrawFragment", false, R.id.check_method);
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.getResponseMsg()))
                        ToastUtils.showMessage(response.getResponseMsg());
                    // A null response or any code other than "0000" closes the screen, and a toast
                    // appears only when the message is non-empty.
                    finish();
                }
            }

        });
        requestWithdrawStatus();
    }


    // 查询银行卡列表
    public final void requestWithdrawStatus() {
        // Dismissed in the bank card list callback.
        ProgressViewDialogHelper.getInstance().show(activity);
        statusRequest.queryBankCardList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4 and 10 both mean a return from adding a card, so the list is queried again and
        // the fragment choice is made afresh.
        switch (requestCode) {
            case 4:
            case 10:
                Logger.logInfo("H5 AddCard Successful ->NoAddCard");
                requestWithdrawStatus();    // 从添加卡界面返回
                break;
            default:
                // Results are forwarded only while the card list fragment exists.
                if (getFragmentManager().findFragmentByTag("WithdrawFragment") != null)
                    getFragmentManager().findFragmentByTag("WithdrawFragment").onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
