/*
 * Screen for renaming the company. It prefills an edit field with the current name from the
 * launching intent, and the title's operate button sends the trimmed text to a
 * RenameCompanyRunnable on the thread pool. The runnable reports back through mHandler, which
 * closes the progress dialog and then either returns the new name to the caller with RESULT_OK or
 * shows a failure toast; both outcomes finish the activity. onDestroy cancels a rename that is
 * still running.
 */
package com.mivaro.snmessenger.organize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RenameCompanyRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.LimitLengthTextWatcher;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class ModifyCompanyNameActivity extends BaseActivity {
    private static final int COMPANY_NAME_MAX_LENGTH = 100;
    private ProgressBarDialogFragment mProgressDialog;
    private EditText mNameEdit;
    private IconText mDelete;
    private InputMethodManager mInputManager;
    private RenameCompanyRunnable mRenameCompanyRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_company_name);
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitle();
        initView();
    }

    private void initTitle() {
        View mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyCompanyNameActivity.this.finish();
            }
        });
        View mOperate = findViewById(R.id.title_operate_text);
        mOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
                // Leading and trailing whitespace is dropped, so a name made only of spaces
                // becomes empty and is rejected in modifyCompanyName.
                String companyName = mNameEdit.getText().toString().trim();
                modifyCompanyName(companyName);
            }
        });
        final TextView mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getString(R.string.modify_company_name));
    }

    private void initView() {
        mNameEdit = (EditText) findViewById(R.id.modify_name);
        String companyName = getIntent().getStringExtra(EventUtils.EXTRA_COMPANY_NAME);
        mNameEdit.setText(companyName);
        // Puts the cursor after the prefilled name, so typing appends to it.
        mNameEdit.setSelection(companyName.length());
        // Caps the field's length through LimitLengthTextWatcher using COMPANY_NAME_MAX_LENGTH
        // (100).
        mNameEdit.addTextChangedListener(new LimitLengthTextWatcher(mNameEdit, COMPANY_NAME_MAX_LENGTH));
        mDelete = (IconText) findViewById(R.id.delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null clears the field to empty text.
                mNameEdit.setText(null);
            }
        });
    }

    private void modifyCompanyName(String companyName) {
        if (TextUtils.isEmpty(companyName)) {
            android.widget.Toast.makeText(this, R.string.company_name_empty_notify, Toast.LENGTH_SHORT).show();
            return;
        }

        // A new rename starts only when there is no runnable or the previous one no longer reports
        // itself as existing, so repeated taps while a request is in flight do nothing.
        if (mRenameCompanyRunnable == null || !mRenameCompanyRunnable.isExisting()) {
            showProgressDialog();
            mRenameCompanyRunnable = new RenameCompanyRunnable(mHandler, companyName);
            ThreadPoolManager.execute(mRenameCompanyRunnable);
        }
    }

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has started finishing are dropped without
            // touching the dialog or the result.
            if (isFinishing()) {
                return;
            }
            // The dialog is dismissed and nulled for any message code before the switch, so
            // showProgressDialog can create a fresh dialog for the next attempt.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // 修改公司名称成功
                case 482: {
                    String modifyName = (String) msg.obj;
                    // A success message that carries no name string closes the dialog but leaves
                    // the activity open with no result set.
                    if (modifyName == null) {
                        return;
                    }
                    final Intent data = new Intent();
                    data.putExtra(EventUtils.EXTRA_COMPANY_NAME, modifyName);
                    // The caller receives the new name under EXTRA_COMPANY_NAME in the result
                    // intent.
                    setResult(RESULT_OK, data);
                    ModifyCompanyNameActivity.this.finish();
                    break;
                }
                // 修改公司名称失败
                case 483: {
                    Toast.makeText(ModifyCompanyNameActivity.this, R.string.modify_company_name_fail, Toast.LENGTH_SHORT)
                            .show();
                    ModifyCompanyNameActivity.this.finish();
                    break;
                }
                default:
                    break;
            }
        }
        ;
    };

    private void showProgressDialog() {
        // A non-null mProgressDialog means a dialog is already showing, so a second call adds
        // none.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        // Because the dialog is non-cancelable, only mHandler closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runnable is cancelled only if it still reports itself as existing; the reference is
        // cleared either way.
        if (null != mRenameCompanyRunnable && mRenameCompanyRunnable.isExisting()) {
            ThreadPoolManager.cancel(mRenameCompanyRunnable);
        }
        mRenameCompanyRunnable = null;
    }
}
