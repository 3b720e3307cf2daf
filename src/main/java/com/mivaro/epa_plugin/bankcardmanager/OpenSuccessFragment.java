/*
 * Shows the result screen after a card is added, in one of two forms chosen by the "open_success"
 * argument: a withdraw message, or the quick-pay card line with an account query behind it.
 * onCreateView binds the views, builds an AccountRequest with two listeners, then fills the
 * screen. The first listener's reply decides whether the agreement row is visible, and that
 * visibility later decides whether the confirm button also calls openAccount. When both certNo and
 * cardName are passed, they are stored through UserInfoUtils together with fixed auth-flag and
 * id-type values.
 */
package com.mivaro.epa_plugin.bankcardmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.PluginBaseFragment;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.bankcardmanager.request.AccountRequest;
import com.mivaro.epa_plugin.bankcardmanager.bean.AccountInfoBean2;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;

public class OpenSuccessFragment extends PluginBaseFragment {

    public FrameLayout quickSuccessLayout;
    public FrameLayout withdrawSuccessLayout;
    public TextView bankInfoText;
    public AccountRequest presenter;
    public LinearLayout agreeLayout;
    /**
     * Set only by BankInfoResponseListener from the account query reply; null until that reply
     * arrives.
     */
    public AccountInfoBean2 bankCardInfo;

    /**
     * Despite its name, this does not check login: it creates the request object and attaches the
     * query listener and the listener used when openAccount answers. It must run before
     * updateViews, which calls presenter.queryAccount.
     */
    public final void checkLoginAndProceed() {
        presenter = new AccountRequest();
        presenter.setCallback(new BankInfoResponseListener());
        presenter.setSecondCallback(new CloseOnResponseListener());
    }

    /**
     * Depends on bankCardInfo having been filled by the account query reply.
     */
    public final void openAgreement() {
        EfwProxy.Companion.start(hostActivity, bankCardInfo.getLqbProtocolUrl());
    }

    /**
     * Finds the layouts and attaches the three click handlers; it must run before updateViews,
     * which writes to these views.
     */
    public final void bindViews(View view) {
        quickSuccessLayout = view.findViewById(R.id.framelayout_quickcard_success);
        withdrawSuccessLayout = view
                .findViewById(R.id.framelayout_withdraw_success);
        bankInfoText = view
                .findViewById(R.id.textview_bank_info);
        agreeLayout = view.findViewById(R.id.bcm_open_success_linear_agree);

        // 设置监听
        view.findViewById(R.id.bcm_open_withdraw_success_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
        view.findViewById(R.id.bcm_open_success_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppInfoHelper.reportClick(getActivity(), R.string.sn090010);

                        // The agreement row is visible only when the query reply carried an
                        // account exit flag of "1". In that case, openAccount is sent and the
                        // screen goes back at once without waiting for the reply.
                        if (agreeLayout.isShown()) {
                            presenter.openAccount();
                            goBack();
                        } else {

                            goBack();
                        }
                    }
                });
        view.findViewById(R.id.bcm_open_success_linkcontent)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAgreement();
                    }
                });
    }

    /**
     * Requires non-null arguments. Any "open_success" value other than "bcm_withdraw" takes the
     * quick-card path, but only if bankName is present. Otherwise neither layout's visibility is
     * changed here.
     */
    public final void updateViews() {
        // 根据来源，填充文字
        if ("bcm_withdraw".equals(getArguments()
                .getString("open_success"))) {
            quickSuccessLayout.setVisibility(View.GONE);
            withdrawSuccessLayout.setVisibility(View.VISIBLE);
            bankInfoText.setText(getString(R.string.open_success_withdraw));
        } else {
            // This starts the progress dialog and the account query that BankInfoResponseListener
            // later answers. The line reads, for example, bankName "Demo Bank" and cardNum "4444"
            // as "Demo Bank  尾号4444".
            if (getArguments().getString("bankName")!=null) {
                ProgressViewDialogHelper.getInstance().show(getActivity());
                presenter.queryAccount("");
                quickSuccessLayout.setVisibility(View.VISIBLE);
                withdrawSuccessLayout.setVisibility(View.GONE);
                String bankInfo = getArguments().getString("bankName") + "  尾号"
                        + getArguments().get("cardNum");
                bankInfoText.setText(bankInfo);
            }
        }
        setTitle("添加成功");
        // Both values must be present; the fixed flag and id-type strings are stored alongside
        // them.
        if (getArguments().getString("certNo")!=null&&getArguments().getString("cardName")!=null){
            // 填入信息
            UserInfoUtils.setAuthFlagSimple2("02");
            UserInfoUtils.setIdType2("131000000010");
            UserInfoUtils.setIdNo2(getArguments().getString("certNo"));
            UserInfoUtils.setUserName2(getArguments().getString("cardName"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_open_card_success, container, false);
        // 防止穿透点击
        interceptClick(view);

        // 触发 (进入 Fragment 的页面访问路径 接口)
        String pageId = "钱包/开通快捷/添加成功";
        sendPageIdMessage(pageId);
        //触发 关闭\进入 Activity的统计接口
        sendStatisticsMessage(getString(R.string.statisticsdata0015));

        // Order matters: the views must exist before the presenter is built, and the presenter
        // must exist before updateViews sends the query.
        bindViews(view);
        checkLoginAndProceed();
        updateViews();
        return view;
    }



    /**
     * Handles the account query reply by deciding whether the agreement row is shown.
     */
    public class BankInfoResponseListener implements ResponseCallback<ResponseBean2> {

        @Override
        public void onResponse(ResponseBean2 response) {
            // Returns before dismissing the dialog if the screen is gone, so the dialog is left to
            // whatever owns it then.
            if (ActivityUtils.isActivityInvalid(getActivity()) || isDetached()) {
                return;
            }

            ProgressViewDialogHelper.getInstance().dismiss();
            if (response == null) {
                return;
            }
            // "5015" leads to re-login, whether or not the reply carries data.
            if ("5015".equals(response.getResponseCode())) {
                // 掉线重登
                retryLogin();
                return;
            }
            if (response.getData() == null) {
                return;
            }
            // Makes the reply data available to openAgreement. Any flag other than "1", including
            // a missing one, hides the row.
            bankCardInfo = (AccountInfoBean2) response.getData();
            if (bankCardInfo != null && "1".equals(bankCardInfo.getAccountExitFlag())) {
                agreeLayout.setVisibility(View.VISIBLE);
            } else {
                agreeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Answers the openAccount request by closing the progress dialog and then leaving the screen,
     * but only while the fragment is still attached to a live activity.
     */
    public class CloseOnResponseListener implements ResponseCallback<ResponseBean2> {
        @Override
        public void onResponse(ResponseBean2 response) {
            ProgressViewDialogHelper.getInstance().dismiss();
            if (getActivity() == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }
            if (isDetached()) {
                return;
            }
            goBack();
        }
    }
}
