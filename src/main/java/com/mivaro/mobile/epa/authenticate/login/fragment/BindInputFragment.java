/*
 * Registers the account to bind, which can be a phone number or an email, checks it with
 * VerifyAccountPresenter, and routes the user by the result. Typing unlocks the slide button.
 * Finishing the slide checks the trimmed text, shows the shared progress dialog and calls
 * verifyAccount. The answer comes back through onQueryAccount or onQueryFailed, and both close the
 * dialog and reset the slider so the user can try again. A registered account with a bound mobile
 * opens VerifyCodeActivity, and an unregistered one gets a dialog that leads to RegisterFragment.
 */
package com.mivaro.mobile.epa.authenticate.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.slidingdraglayout.SlidingButtonLayout;
import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.activity.ContainerActivity;
import com.mivaro.mobile.epa.authenticate.login.activity.VerifyCodeActivity;
import com.mivaro.mobile.epa.authenticate.login.contract.VerifyAccountContract;
import com.mivaro.mobile.epa.authenticate.login.model.QueryAccountModel;
import com.mivaro.mobile.epa.authenticate.login.model.entity.BundleKey;
import com.mivaro.mobile.epa.authenticate.login.presenter.VerifyAccountPresenter;
import com.mivaro.mobile.epa.authenticate.login.utils.AuthLoginRouter;
import com.mivaro.mobile.epa.kits.utils.EditInputRuleUtil;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

/**
 * 账号绑定输入页
 */

public class BindInputFragment extends AbstractFragment implements VerifyAccountContract.IView {

    public EditText inputEdit;
    public SlidingButtonLayout slidingButton;
    public TextView registerText;

    public VerifyAccountContract.IPresenter presenter;
    /**
     * Set only when a slide finishes and read again in onQueryAccount, so it keeps the submitted
     * value even if the text is edited while the query runs.
     */
    public String account; // 当前输入的绑定账号

    @Override
    public void initView() {
        super.initView();
        inputEdit = (EditText) findView(R.id.authenticate_login_input_edit);
        slidingButton = (SlidingButtonLayout) findView(R.id.authenticate_login_sliding_btn);
        registerText = (TextView) findView(R.id.authenticate_login_register_text);

        setTitleText(R.string.authenticate_login_input_title);
        // The slider starts locked because the input is empty. The watcher below unlocks it once
        // any character is present.
        slidingButton.setDragFlag(false);

        // 输入状态
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, even spaces only, unlocks the slide. The format check
                // happens only when the slide finishes.
                slidingButton.setDragFlag(editable.length() > 0);
            }
        });

        // 滑动完成
        slidingButton.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String number) {
                account = inputEdit.getText().toString().trim();
                if (EditInputRuleUtil.isEmail(account)) { // 邮箱
                    ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                    presenter.verifyAccount(getContext(), account, true);
                } else if (EditInputRuleUtil.isMobileNo(account)) { // 手机号
                    ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                    presenter.verifyAccount(getContext(), account, false);
                } else {
                    ToastUtil.showMessage("请输入正确的手机号或邮箱");
                    // Rejected input puts the slider back so the user can slide again after
                    // correcting the text.
                    slidingButton.refreshToInitStatus();
                }
            }
        });

        // 注册按钮
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegisterPage();
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
        // Must exist before any slide finishes, because the drag listener calls it.
        presenter = new VerifyAccountPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.authenticate_login_bind_input;
    }

    // 跳转到注册绑定页
    public final void openRegisterPage() {
        ContainerActivity.start(this, RegisterFragment.class, null, 0);
    }

    // 提示无绑定手机号
    public final void showNoPhoneTip() {
        ToastUtil.showMessage(getString(R.string.authenticate_login_tip_no_phone));
    }

    // 提示账号未注册的弹窗
    public final void showUnregisteredDialog(String account) {
        // Returns early when the fragment has no activity, because the dialog is shown through the
        // activity's fragment manager.
        if (getActivity() == null) {
            return;
        }
        String content = String.format(getString(R.string.authenticate_login_dialog_content), account);
        CustomAlertDialog.showNoTitleTwoBtn(getActivity().getFragmentManager(), content
                , ResUtil.getString(getContext(), R.string.authenticate_login_btn_cancel)
                , null
                , ResUtil.getString(getContext(), R.string.authenticate_login_dialog_register), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRegisterPage();
                    }
                }, false);
    }

    /**
     * 账号是否注册回调
     *
     * @param isNotEppAccount 账号是否不是易付宝账号
     * @param isRegistered    账号是否注册
     * @param model           详情
     */
    @Override
    public void onQueryAccount(boolean isNotEppAccount, boolean isRegistered, QueryAccountModel model) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // The slider is reset before the activity check, so it is ready again whichever branch
        // follows.
        slidingButton.refreshToInitStatus();

        if (getActivity() == null) {
            return;
        }
        if (isRegistered) { // 注册了 跳转到短信验证 参数包括返回的证件类型、绑定的手机号
            // Without a bound mobile there is no number to hand to VerifyCodeActivity, so only a
            // toast is shown and nothing is opened.
            if (TextUtils.isEmpty(model.getBindMobile())) {
                showNoPhoneTip();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString(BundleKey.PAPER_TYPE, model.getIdType());
            // This key is the literal "ALAIS", not a BundleKey constant, so the reading side must
            // use exactly this spelling.
            bundle.putString("ALAIS", account);
            bundle.putString(BundleKey.PHONE, model.getBindMobile());
            AuthLoginRouter.openActivity(getContext(), VerifyCodeActivity.class, bundle);
        } else { // 没注册
            // Unregistered accounts split on isNotEppAccount: true shows a fixed toast, and false
            // opens the dialog that offers registration.
            if (isNotEppAccount) { // 不是EPP账号
                ToastUtil.showMessage("该账号不是易付宝账号");
            } else {
                showUnregisteredDialog(account);
            }
        }
    }

    @Override
    public void onQueryFailed(String resultCode, String errMsg) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        slidingButton.refreshToInitStatus();
        // Shows the server message as it is; resultCode is not used here.
        ToastUtil.showMessage(errMsg);
    }
}
