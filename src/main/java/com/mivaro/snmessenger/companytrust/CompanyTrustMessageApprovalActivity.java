/*
 * Shows a company trust application taken from a system message and lets the user agree to it or
 * refuse it. The message and its approval payload come from the launching intent, and updateViews
 * derives what is visible from the message's handling status. Agree or reject sends a
 * ConfirmApplyRunnable to the thread pool. mHandler then closes the progress dialog and shows a
 * toast, and on code 508 it takes the updated message from the reply and redraws.
 */
package com.mivaro.snmessenger.companytrust;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.ConfirmApplyRunnable;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 单位信任申请消息审批详情
 */
public class CompanyTrustMessageApprovalActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCompanyName;
    private TextView mApplyMessage;

    private View mHandleOperations;
    private TextView mHandledStatus;

    /**
     * Replaced by the reply's message after code 508, so the screen shows the status that came
     * back from the request.
     */
    private MessageBean messageBean;
    private ApprovalSystemMessageSubJex subJex;

    private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_trust_message_approval);
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.company_info);

        mCompanyName = (TextView) findViewById(R.id.company_name);
        mApplyMessage = (TextView) findViewById(R.id.apply_message);

        mHandleOperations = findViewById(R.id.handle_operations);
        mHandledStatus = (TextView) findViewById(R.id.handled_status);
        findViewById(R.id.reject).setOnClickListener(this);
        findViewById(R.id.agree).setOnClickListener(this);

        messageBean = (MessageBean) getIntent().getParcelableExtra(EventUtils.EXTRA_MESSAGE_BEAN);
        subJex = (ApprovalSystemMessageSubJex) getIntent().getParcelableExtra(EventUtils.EXTRA_MESSAGE_JEX);
        // The name and text shown come from the approval payload, not from the message bean.
        mCompanyName.setText(subJex.getNickname());
        mApplyMessage.setText(subJex.getContent());

        updateViews();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.back:
                finish();
                break;
            case R.id.agree:
                // Agree sends 0 and reject sends 1, the same values updateViews maps to the agreed
                // and refused labels.
                confirmApply(0);
                break;
            case R.id.reject:
                confirmApply(1);
                break;
            default:
                break;
        }
    }

    /**
     * 更新界面
     */
    private void updateViews() {
        // Only status 2 leaves the agree and reject buttons visible; 0, 1 and 3 show a fixed label
        // instead, and any other value hides both.
        switch (messageBean.getHandlingStatus()) {
            case 0:
                mHandleOperations.setVisibility(View.GONE);
                mHandledStatus.setVisibility(View.VISIBLE);
                mHandledStatus.setText(R.string.agreed);
                break;
            case 1:
                mHandleOperations.setVisibility(View.GONE);
                mHandledStatus.setVisibility(View.VISIBLE);
                mHandledStatus.setText(R.string.refused);
                break;
            case 2:
                mHandleOperations.setVisibility(View.VISIBLE);
                mHandledStatus.setVisibility(View.GONE);
                break;
            case 3:
                mHandleOperations.setVisibility(View.GONE);
                mHandledStatus.setVisibility(View.VISIBLE);
                mHandledStatus.setText(R.string.expired);
                break;
            default:
                mHandleOperations.setVisibility(View.GONE);
                mHandledStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 处理申请
     * @param result 审批结果（0：同意；1：拒绝）
     */
    private void confirmApply(int result) {
        // Without a working login nothing is sent and no dialog opens.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog(R.string.please_wait);

        // The runnable receives mHandler so it can report its result back to this activity.
        ConfirmApplyRunnable confirmApplyRunnable = new ConfirmApplyRunnable(mHandler, messageBean, subJex, result);
        ThreadPoolManager.execute(confirmApplyRunnable);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showProgressDialog(int messageId) {
        // Unlike the search screen's version, an open dialog is replaced here rather than kept.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(messageId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has started finishing are ignored, and the
            // dialog is left as it is.
            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            switch (msg.what) {
                case 508:
                    Toast.makeText(CompanyTrustMessageApprovalActivity.this, R.string.operate_successfully, Toast.LENGTH_SHORT).show();
                    // The reply carries the updated message, and storing it before updateViews
                    // makes the screen reflect the new status.
                    messageBean = (MessageBean) msg.obj;
                    updateViews();
                    break;
                case 509:
                    // A failed or expired reply leaves messageBean and the buttons unchanged.
                    Toast.makeText(CompanyTrustMessageApprovalActivity.this, R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    break;
                case 510:
                    Toast.makeText(CompanyTrustMessageApprovalActivity.this, R.string.expired, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };
}
