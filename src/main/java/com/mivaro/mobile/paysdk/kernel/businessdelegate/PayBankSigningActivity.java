/*
 * Hosts PayBankSigningFragment under the SDK title bar and finishes with a result code once the
 * server reports the order status. Both title-bar buttons call queryOrderStatus, which sends
 * payOrderId through netDataHelper, and every reply, including the one sent after face
 * verification, comes back to QueryObserver. A reply carrying a face-verification element goes
 * through PaySdkKernelFaceVerifyManager, whose success callback resends the query with the face
 * token; otherwise onQueryStatus picks the result. Result codes are 1 for status "1", 2 or 3 after
 * the user confirms the dialog, and 4 when face verification is aborted or fails.
 */
package com.mivaro.mobile.paysdk.kernel.businessdelegate;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.faceverify.PaySdkKernelFaceVerifyManager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.BusinessQueryResult;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.net.BusinessDelegateNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

import java.util.HashMap;
import java.util.Map;

public class PayBankSigningActivity extends BaseActivity {
    /**
     * Holds the intent extras on first creation and the saved state after recreation. It is also
     * set as the fragment's arguments and handed to PaySdkKernelFaceVerifyManager.
     */
    public Bundle extras;
    public BusinessDelegateNetDataHelper<BusinessQueryResult> netDataHelper;
    public NetDataListener<CashierBean> queryListener;
    public String payOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadTitle(R.string.paysdk2_external_webview_title);
        // After recreation, only the three keys written in onSaveInstanceState are carried forward
        // from the old extras.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        setHeadRightBtn(R.string.paysdk_complete_item, new OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrderStatus();
            }
        });

        setHeadLeftBtn(new OnClickListener() {
            @Override
            public void onClick(View view) {
                queryOrderStatus();
            }
        });
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set first;
        // without them the close icon would have zero size.
        Button button = findViewById(R.id.btn_back);
        Drawable drawable = getResources().getDrawable(R.drawable.pay_kernel_act_close_black);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);

        // Goes through replaceFragment without the back stack, so the fragment is the container's
        // root and a back-stack pop does not remove it.
        Fragment newInstance = new PayBankSigningFragment();
        newInstance.setArguments(extras);
        initFragment(newInstance, PayBankSigningFragment.class.getSimpleName());

        payOrderId = extras.getString("payOrderId");
        // Created after the click listeners are registered; this order is fine because those
        // listeners only use these fields when a button is tapped after onCreate has returned.
        netDataHelper = new BusinessDelegateNetDataHelper<>();
        queryListener = new QueryObserver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != extras) {
            outState.putString("payOrderId", extras.getString("payOrderId"));
            outState.putString("url", extras.getString("url"));
            outState.putString("htmlData", extras.getString("htmlData"));
        }
    }

    public final void queryOrderStatus() {
        // The progress view stays until QueryObserver.onUpdate dismisses it, unless the activity
        // has been destroyed by then.
        ProgressView.getInstance().showSDKProgressView(PayBankSigningActivity.this, ResUtil.getString(R.string.paysdk_loading), false);
        netDataHelper.sendQueryResult(payOrderId, null, queryListener, BusinessQueryResult.class);
    }

    /**
     * Resends the same status query with the face token and serial number attached. It shows no
     * progress view of its own, because faceVerifySuccess calls showFaceVerifyLoading just before
     * it and onUpdate clears that loading screen.
     */
    public final void sendFaceVerifyResult(String faceToken, String faceSerialNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("faceToken", faceToken);
        params.put("faceSerialNo", faceSerialNo);

        netDataHelper.sendQueryResult(payOrderId, params, queryListener, BusinessQueryResult.class);
    }

    /**
     * The dialog cannot be cancelled, so the user must press the confirm button. Only codes "2"
     * and "3" finish the activity; any other code just dismisses the dialog.
     */
    public final void showResultDialog(String statusTips, final String resultStatusCode) {
        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
        CustomDialog.setContent(bundle, statusTips);
        CustomDialog.setLeftBtnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                if ("2".equals(resultStatusCode)) {
                    setResult(2);
                    finish();
                } else if ("3".equals(resultStatusCode)) {
                    setResult(3);
                    finish();
                }
            }
        });

        CustomDialog dialog = CustomDialog.show(getSupportFragmentManager(), bundle);
        dialog.setCancelable(false);
    }

    public class QueryObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(final CashierBean cashierBean) {
            // Returns before touching the progress view or the fragment manager when the activity
            // is already destroyed, since the reply can arrive after the screen is gone.
            if (ActivityUtil.isActivityDestory(PayBankSigningActivity.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            // Cleared for every reply that gets past the destroyed check, success or failure, so
            // the face-verification loading screen does not outlive the query it was waiting on.
            clearFaceVerifyLoading();
            if (null == cashierBean) {
                return;
            }
            final BusinessQueryResult businessQueryResult = (BusinessQueryResult) cashierBean.getResponseData();
            // "0000" marks a successful reply. Any other code is shown as a help dialog when a
            // help link is present, and otherwise as a toast of the response message.
            if ("0000".equals(cashierBean.getResponseCode())) {
                SnStatisticUtils.log("商业委托H5查询成功", cashierBean.getResponseCode() + "",
                        cashierBean.getResponseMsg() + "", businessQueryResult.getStatus() + "");

                if (businessQueryResult.getValidateFaceElement() != null) {
                    // A first-attempt flag of "1" opens the face dialog straight away. Any other
                    // value shows the failure screen, where retry reopens the same dialog and
                    // abort finishes with result 4.
                    if (!TextUtils.isEmpty(businessQueryResult.getValidateFaceElement().getFirstValidateFaceFlag())
                            && "1".equals(businessQueryResult.getValidateFaceElement().getFirstValidateFaceFlag())){
                        showFaceVerifyDialog(PayBankSigningActivity.this, businessQueryResult.getValidateFaceElement());
                    } else {
                        PaySdkKernelFaceVerifyManager.getInstance().toFaceVerifyFailedFragment(getSupportFragmentManager(), extras, new PaySdkKernelFaceVerifyManager.FaceVerifyListener() {
                            @Override
                            public void faceVerifySuccess(String faceToken) {
                            }

                            @Override
                            public void faceVerifyRetry() {
                                showFaceVerifyDialog(PayBankSigningActivity.this, businessQueryResult.getValidateFaceElement());
                            }

                            @Override
                            public void faceVerifyAbort() {
                                onFaceVerifyAbort();
                            }

                            @Override
                            public void faceVerifyFailed() {
                            }
                        });
                    }
                } else{
                    onQueryStatus(businessQueryResult.getStatusTips(), businessQueryResult.getStatus());
                }
            } else {
                SnStatisticUtils.log("商业委托H5查询失败", cashierBean.getResponseCode() + "",
                        cashierBean.getResponseMsg() + "", "");
                String errorMsg = cashierBean.getResponseMsg();
                if (!TextUtils.isEmpty(cashierBean.getErrorHelpLink())){
                    FunctionUtils.showHelpDialog(PayBankSigningActivity.this, errorMsg, cashierBean.getErrorHelpLink());
                }else {
                    ToastUtil.showMessage(cashierBean.getResponseMsg());
                }
            }
        }
    }

    public final void onQueryStatus(String statusTips, String status) {
        // Any status other than "1", "2" or "3" leaves the screen open so the user can query again
        // from the title bar.
        if ("1".equals(status)) {
            setResult(1);
            finish();
        } else if ("2".equals(status) || "3".equals(status)) {
            showResultDialog(statusTips, status);
        }
    }

    public final void onFaceVerifyAbort() {
        setResult(4);
        finish();
    }

    public final void showFaceVerifyLoading(){
        PaySdkKernelFaceVerifyManager.getInstance().showFaceVerifyLoadingFragment(getSupportFragmentManager(), extras, new PaySdkKernelFaceVerifyManager.FaceVerifyListener() {
            @Override
            public void faceVerifySuccess(String faceToken) {
            }

            @Override
            public void faceVerifyRetry() {
            }

            @Override
            public void faceVerifyAbort() {
                onFaceVerifyAbort();
            }

            @Override
            public void faceVerifyFailed() {
            }
        });
    }

    public final void clearFaceVerifyLoading(){
        PaySdkKernelFaceVerifyManager.getInstance().clearFaceVerifyLoadingFragment();
    }

    public final void showFaceVerifyDialog(FragmentActivity fragmentActivity, final ValidateFaceElement validateFaceElement){
        // Abort and failure both end the activity with result 4. Success first shows the loading
        // screen and then resends the query, whose reply clears that screen in onUpdate.
        PaySdkKernelFaceVerifyManager.getInstance().showFaceVerifyDialog(this, validateFaceElement, new PaySdkKernelFaceVerifyManager.FaceVerifyListener() {
            @Override
            public void faceVerifySuccess(String faceToken) {
                showFaceVerifyLoading();
                sendFaceVerifyResult(faceToken, validateFaceElement.getSerialNo());
            }

            @Override
            public void faceVerifyRetry() {
            }

            @Override
            public void faceVerifyAbort() {
                onFaceVerifyAbort();
            }

            @Override
            public void faceVerifyFailed() {
                onFaceVerifyAbort();
            }
        });

    }

    /**
     * Left empty, so the system back key does nothing here; the title-bar back button has its own
     * listener that queries the order status instead.
     */
    @Override
    public void onBackPressed() {
    }
}
