/*
 * Collects a code typed into PaperInputLayout for risk verification and submits it through
 * RiskVerifyPresenter once the input is complete. initData reads the verify type from the fragment
 * arguments, and initView uses it to name the prompt, so initData has to run first. Finishing the
 * input shows the progress dialog and calls verifyPaper. onVerifySucc then hands the merchant to
 * AuthLoginManager.success, and onVerifyFailed shows messages and passes the error to
 * ErrorProcess. The SMS callbacks of the shared contract do nothing here.
 */
package com.mivaro.mobile.epa.authenticate.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.contract.RiskVerifyContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.model.entity.VerifyType;
import com.mivaro.mobile.epa.authenticate.login.presenter.RiskVerifyPresenter;
import com.mivaro.mobile.epa.authenticate.login.request.ErrorProcess;
import com.mivaro.mobile.epa.authenticate.login.view.PaperInputLayout;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class RiskVerifyPaperFragment extends AbstractFragment implements View.OnClickListener, RiskVerifyContract.IView {
    public static final String TAG = RiskVerifyPaperFragment.class.getSimpleName();

    public RiskVerifyPresenter presenter;
    public String verifyType;
    public String verifyTypeName;

    public TextView titleText;
    public PaperInputLayout paperInputLayout;


    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.authenticate_login_risk_paper_title);
        titleText = (TextView) findView(R.id.paper_input_title_tv);
        paperInputLayout = (PaperInputLayout) findView(R.id.paper_input_layout);

        // verifyTypeName must already be set by initData, because it fills the prompt's
        // placeholder here.
        titleText.setText(String.format(getString(R.string.authenticate_login_risk_paper_input_tip), verifyTypeName));
        paperInputLayout.setOnCodeFinishListener(new PaperInputLayout.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                submitPaperCode(content);
            }
        });

        // The keyboard request is posted with a 200 ms delay instead of running during initView.
        paperInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 主动拉起键盘
                showSoftKeyboard();
            }
        }, 200);
    }

    @Override
    public int getLayoutId() {
        return R.layout.authenticate_login_frag_risk_verify_paper;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Expects arguments holding VERIFY_TYPE. getTypeName turns it into the display name used
        // by the prompt.
        verifyType = bundle.getString("VERIFY_TYPE");
        verifyTypeName = VerifyType.getTypeName(verifyType);
        presenter = new RiskVerifyPresenter(this);
    }

    @Override
    public void onClick(View v) {

    }

    // 提交答案
    public final void submitPaperCode(String paperCode) {
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        // The progress dialog stays open until onVerifySucc or onVerifyFailed closes it.
        presenter.verifyPaper(paperCode);
    }

    public final void showSoftKeyboard() {
        // Focus goes to the first input box before the keyboard is requested, so the typed
        // characters land there.
        paperInputLayout.getFirst().requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            LogUtils.e(TAG, "打开键盘");
            imm.showSoftInput(paperInputLayout.getFirst(), 0);
        }
    }

    @Override
    public void onSMSSendFailed(String resultCode, String errMsg) {
        // Ignore
    }

    @Override
    public void onSMSSendSucc() {
        // Ignore
    }

    @Override
    public void onVerifyFailed(String resultCode, String errMsg) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // LC00009 adds a fixed "verification failed" toast before the server message. Every
        // failure then shows errMsg and is passed to ErrorProcess.
        if ("LC00009".equals(resultCode)) {
            ToastUtil.showMessage("验证失败");
        }
        ToastUtil.showMessage(errMsg);
        ErrorProcess.process(resultCode, errMsg);
    }

    @Override
    public void onVerifySucc(Merchant merchant) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // Success ends the flow through AuthLoginManager.success, as it does on the register page.
        AuthLoginManager.success(merchant);
    }
}
