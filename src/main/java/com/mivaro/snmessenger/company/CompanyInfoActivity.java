/*
 * Shows a company homepage. The user id and company code come from the intent, the company info is
 * fetched on a thread pool, and the views are filled when mHandler receives the result. When the
 * logged-in main administrator views a different company, apply and relieve trust controls appear.
 * Those actions also run as pool runnables that report to the same handler. All three requests
 * share one progress dialog, which the handler dismisses on whichever message arrives first.
 */
package com.mivaro.snmessenger.company;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.imengine.entity.http.SopGetCompanyInfoEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.ApplyCompanyTrustRunnable;
import com.mivaro.snmessenger.businessunit.RelieveCompanyTrustRunnable;
import com.mivaro.snmessenger.businessunit.SopGetCompanyInfoRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class CompanyInfoActivity extends BaseActivity implements OnClickListener {
    private String mUserId;
    private String mCompanyCode;
    /**
     * Filled by refreshData and used in the 1036 reply text and in the relieve confirmation. It
     * stays null until the company info has loaded.
     */
    private String mCompanyName;
    private CircleView mCompanyIcon;
    private TextView mCompanyNameView;
    private TextView mAuthType;
    private TextView mCompanyStore;
    private TextView mCompanyIndustry;
    private TextView mCompanyAddress;
    private TextView mCompanyAuth;
    /**
     * Kept so that a repeat call can see the fetch is still running, and so that onDestroy can
     * cancel it.
     */
    private SopGetCompanyInfoRunnable mSopGetCompanyInfoRunnable;
    private LinearLayout mCompanyStoreLayout;
    private View mReleaseTrustView;
    private View mApplyTrustLayout;
    /**
     * Kept, like the relieve runnable, so a repeat tap is ignored while a request is still
     * running.
     */
    private ApplyCompanyTrustRunnable mApplyCompanyTrustRunnable;
    private RelieveCompanyTrustRunnable mRelieveCompanyTrustRunnable;
    /**
     * A non-null value means a progress dialog is on screen. showProgressDialog sets it and
     * mHandler clears it.
     */
    private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info_layout);
        // Either extra may be null; both are passed to the fetch as they are.
        mUserId = getIntent().getStringExtra(EventUtils.EXTRA_JID);
        mCompanyCode = getIntent().getStringExtra(EventUtils.EXTRA_COMPANY_CODE);
        // The views are looked up before the fetch starts, so refreshData can fill them when the
        // reply arrives.
        initTitle();
        init();
        getCompanyInfo(mUserId, mCompanyCode);
    }

    private void init() {
        mCompanyIcon = (CircleView) findViewById(R.id.company_icon);
        mCompanyNameView = (TextView) findViewById(R.id.company_name);
        mAuthType = (TextView) findViewById(R.id.sop_auth);
        mCompanyStore = (TextView) findViewById(R.id.company_store_content);
        mCompanyIndustry = (TextView) findViewById(R.id.industry_content);
        mCompanyAddress = (TextView) findViewById(R.id.address_area_content);
        mCompanyAuth = (TextView) findViewById(R.id.auth_content);
        mCompanyStoreLayout = (LinearLayout) findViewById(R.id.company_store_layout);
        mApplyTrustLayout = findViewById(R.id.apply_trust_layout);

        View applyTrustView = findViewById(R.id.apply_mutual_trust);
        applyTrustView.setOnClickListener(this);
        mReleaseTrustView = findViewById(R.id.relieve_mutual_trust);
        mReleaseTrustView.setOnClickListener(this);
    }

    private void initTitle() {
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.company_homepage);
    }

    /**
     * Only the entity is null-checked; its company info is used without a check.
     */
    private void refreshData(SopGetCompanyInfoEntity sopGetCompanyInfoEntity) {
        if (sopGetCompanyInfoEntity == null) {
            return;
        }
        SopCompanyInfo companyInfo = sopGetCompanyInfoEntity.getCompanyInfo();
        if (!TextUtils.isEmpty(companyInfo.getPortrait())) {// 设置图像
            Drawable drawableLoading = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            Drawable drawableFomLoadError = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            PictureDisplayer.displayPortrait(mCompanyIcon, companyInfo.getPortrait(), "permanent", DownloaderConstant.PictureSize.THUM120X120, drawableLoading, drawableFomLoadError, null);
        } else {
            mCompanyIcon.setImageResource(R.drawable.portrait_douya);
        }
        int authType = companyInfo.getAuthType();
        // Badge mapping: 0 gives gray uncertified, 1 gives the themed certification style, and 2
        // gives orange and also reveals the store row. Any other value, for example 3, hides the
        // badge.
        switch (authType) {
        case 0:
            mAuthType.setText(R.string.uncertified);
            mAuthType.setTextColor(getResources().getColor(R.color.snim_white));
            mAuthType.setBackgroundResource(R.drawable.rectangle_mid_gray);
            break;
        case 1:
            mAuthType.setText(R.string.douya_certification);
            mAuthType.setTextColor(getResources().getColor(R.color.snim_theme_text_color));
            mAuthType.setBackgroundResource(R.drawable.bg_text_authorizer);
            break;
        case 2: {
            mAuthType.setText(R.string.sop_certification);
            mAuthType.setTextColor(getResources().getColor(R.color.snim_white));
            mAuthType.setBackgroundResource(R.drawable.rectangle_yellow_orange);
        }
            // The store row is shown only for type 2; other types leave it as the layout defines
            // it.
            setCompanyStoreLayoutVisibility(View.VISIBLE);
            break;
        default: {
            mAuthType.setVisibility(View.GONE);
        }
        }

        mCompanyName = companyInfo.getCompanyName();
        mCompanyNameView.setText(mCompanyName);
        mCompanyStore.setText(companyInfo.getShopName());
        mCompanyIndustry.setText(companyInfo.getIndustry());
        mCompanyAddress.setText(companyInfo.getOfficeAddress());
        // 主管理员查看其他企业时显示企业信任关系的操作入口
        String companyCode = companyInfo.getCompanyCode();
        // Trust controls change only when both checks pass. Otherwise the two trust views keep
        // their layout visibility.
        boolean isMainAdmin = LoginAccountManager.getAccount().isMainAdmin();
        boolean isSameCompany = TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode());
        if (isMainAdmin && !isSameCompany) {
            boolean isTrust = sopGetCompanyInfoEntity.isTrust();
            updateTrustViews(isTrust);
        }
    }

    /**
     * The divider follows the store row, so no stray line shows when the row is hidden.
     */
    private void setCompanyStoreLayoutVisibility(int visibility) {
        mCompanyStoreLayout.setVisibility(visibility);
        View divideLine = findViewById(R.id.company_store_layout_divide_line);
        divideLine.setVisibility(visibility);
    }

    /**
     * Returns early while a previous fetch still reports isExisting, so a second call neither
     * queues another request nor opens a dialog.
     */
    private void getCompanyInfo(String userId, String companyCode) {
        if ((mSopGetCompanyInfoRunnable != null) && mSopGetCompanyInfoRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mSopGetCompanyInfoRunnable = new SopGetCompanyInfoRunnable(mHandler, userId, companyCode);
        ThreadPoolManager.execute(mSopGetCompanyInfoRunnable);
    }
    
    /**
     * Receives mCompanyCode from the intent, not the code returned in the fetched info.
     */
    private void relieveCompanyTrust(String code) {
        if ((mRelieveCompanyTrustRunnable != null) && mRelieveCompanyTrustRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mRelieveCompanyTrustRunnable = new RelieveCompanyTrustRunnable(mHandler, code);
        ThreadPoolManager.execute(mRelieveCompanyTrustRunnable);
    }

    private void applyCompanyTrust(String code) {
        if ((mApplyCompanyTrustRunnable != null) && mApplyCompanyTrustRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mApplyCompanyTrustRunnable = new ApplyCompanyTrustRunnable(mHandler, code);
        ThreadPoolManager.execute(mApplyCompanyTrustRunnable);
    }

    /**
     * Exactly one control is visible: the relieve button when trusted, the apply layout when not.
     */
    private void updateTrustViews(boolean isTrust) {
        if (isTrust) {
            mReleaseTrustView.setVisibility(View.VISIBLE);
            mApplyTrustLayout.setVisibility(View.GONE);
        } else {
            mReleaseTrustView.setVisibility(View.GONE);
            mApplyTrustLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fetch is cancelled here. A pending trust request keeps running, and its reply
        // is dropped by the isFinishing check in mHandler.
        if ((mSopGetCompanyInfoRunnable != null) && mSopGetCompanyInfoRunnable.isExisting()) {
            ThreadPoolManager.cancel(mSopGetCompanyInfoRunnable);
        }
        mSopGetCompanyInfoRunnable = null;
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages are handled
     * on the UI thread. The progress dialog is dismissed before the switch, so any code, known or
     * not, closes it. If an apply starts while the fetch is still pending, the fetch reply closes
     * the shared dialog early.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
            case 100:// 网络错误
                Toast.makeText(CompanyInfoActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
            case 547:
                // msg.obj is expected to be the fetched entity; a null value is ignored by
                // refreshData.
                refreshData((SopGetCompanyInfoEntity) msg.obj);// 刷新页面
                break;
            case 1039:// 申请企业信任成功
                // A successful application shows only a dialog; the trust views stay unchanged
                // until the next load.
                showRemindDialog(getString(R.string.application_sent_successfully));
                break;
            case 1036:
                // The company name fills the message and is null if the info never loaded.
                showRemindDialog(getString(R.string.have_submitted_the_enterprise_mutual_trust, mCompanyName));
                break;
            case 1037:// 不能重复发起互信申请
                showRemindDialog(getString(R.string.mutual_trust_cannot_repeat));
                break;
            case 1033:
            case 1040:
                Toast.makeText(CompanyInfoActivity.this, R.string.operation_failed_try_later, Toast.LENGTH_SHORT).show();
                break;
            case 1034:// 参数错误
                Toast.makeText(CompanyInfoActivity.this, R.string.parameter_error, Toast.LENGTH_SHORT).show();
                break;
            case 1035:
            case 1041:// 该账号无权限
                Toast.makeText(CompanyInfoActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                break;
            case 1038:
            case 1042:// 服务器内部错误
                Toast.makeText(CompanyInfoActivity.this, R.string.server_internal_error, Toast.LENGTH_SHORT).show();
                break;
            case 1043:// 解除信任关系成功
                showRemindDialog(getString(R.string.mutual_trust_removed_successfully));
                // After a successful relieve the screen switches back to offering an application.
                updateTrustViews(false);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.relieve_mutual_trust:
            // Relieving goes through a confirmation first; applying starts at once.
            showConfirmDialog();
            break;
        case R.id.apply_mutual_trust:
            applyCompanyTrust(mCompanyCode);
            break;

        default:
            break;
        }
    }

    private void showConfirmDialog() {
        CustomDialogFragment.TwoButtonsBuilder twoButtonsBuilder = new CustomDialogFragment.TwoButtonsBuilder(this);
        // The positive button reruns the relieve flow, including its duplicate-request guard.
        CustomDialogFragment dialog = twoButtonsBuilder.setMessage(getString(R.string.want_to_cancel_trust_relationship, mCompanyName)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                relieveCompanyTrust(mCompanyCode);
            }
        }).create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }
    
    private void showProgressDialog() {
        // Overlapping requests reuse the dialog already on screen instead of stacking a second
        // one.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }
    
    /**
     * A single OK button and no back-key dismissal, so the user must acknowledge the result.
     */
    private void showRemindDialog(String message) {
        CustomDialogFragment.SingleButtonBuilder singleButtonBuilder = new CustomDialogFragment.SingleButtonBuilder(this);
        CustomDialogFragment dialog = singleButtonBuilder.setMessage(message).setNegativeButton(R.string.ok, null).create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }
}
