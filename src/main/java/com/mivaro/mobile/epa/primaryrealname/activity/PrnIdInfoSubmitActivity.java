/*
 * Decides whether the real-name flow shows the identity-submission form or the under-review status
 * page. It first checks a local flag from the user-info provider. Only when that flag is false
 * does it ask the presenter to query the server, and the callback then picks the fragment. Back
 * presses and query failures both go through onCancel, so the caller hears CANCEL before the page
 * closes.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.base.FragmentHostActivity;
import com.mivaro.mobile.epa.primaryrealname.bankcard.IdInfoSubmitFragment;
import com.mivaro.mobile.epa.primaryrealname.bankcard.IdInfoUnderReviewFragment;
import com.mivaro.mobile.epa.primaryrealname.presenter.CheckRemainApplyPresenter;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;

/**
 * <p/>
 * 实名信息认证页面，负责加载实名信息表单或审核状态页面
 */
public class PrnIdInfoSubmitActivity extends FragmentHostActivity {

    /**
     * Kept as a field so the presenter that runs the remote check stays reachable from this
     * activity while its query is pending.
     */
    public CheckRemainApplyPresenter checkPresenter;

    public boolean needRefresh = true;

    @Override
    public void initContent() {
        // Without a provider neither check can run, so the page closes without notifying the
        // caller.
        if (RealNameConfig.getUserInfoProvider() == null) {
            finish();
            return;
        }

        if (RealNameConfig.getUserInfoProvider().isExistRemainPIC()) {
            // 已提交过实名信息，展示状态审核页面
            addFragment(new IdInfoUnderReviewFragment());
        } else {
            if (getIntent().getExtras() != null) {
                // Stays true both when the extra is missing and when the intent carries no extras
                // at all.
                needRefresh = getIntent().getExtras().getBoolean("needRefresh", true);
            }
            checkPresenter = new CheckRemainApplyPresenter(this);
            checkPresenter.checkRemainApply(new CheckRemainApplyPresenter.RemainApplyCallback() {
                @Override
                public void exist() {
                    // 已提交过实名信息，展示状态审核页面
                    addFragment(new IdInfoUnderReviewFragment());
                }

                @Override
                public void notExist() {
                    // 不存在申请，展示申请实名资料页面
                    IdInfoSubmitFragment idInfoSubmitFragment = new IdInfoSubmitFragment();
                    // The whole launch bundle is forwarded, so extras given to this activity reach
                    // the form fragment unchanged.
                    idInfoSubmitFragment.setArguments(getIntent().getExtras());
                    addFragment(idInfoSubmitFragment);
                }

                @Override
                public void queryFail(String errorMsg) {
                    ToastUtil.showMessage(errorMsg);
                    // A failed query counts as a cancel: the message is shown, then the caller
                    // gets CANCEL and the page closes.
                    onCancel();
                }
            }, new UomBean("cjsmx", "2011", this.getClass().getName()));
        }
    }

    public final void onCancel() {
        // 通知调用方已取消
        RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.CANCEL, RealNameConfig.isLogonRequired(), "");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sending back presses through onCancel means leaving this page always reports CANCEL
        // instead of closing silently.
        onCancel();
    }
}
