/*
 * Collects a company's registration details, checks them on the main thread and passes them to a
 * background task whose outcome comes back as Handler messages. Scale, location and industry are
 * chosen on separate screens opened with startActivityForResult, and onActivityResult copies each
 * returned string into the matching field by request code. Pressing register validates name, code
 * and password in order; companyRegister then shows a progress dialog and submits a
 * CompanyRegisterRunnalbe to ThreadPoolManager. mHandler closes the dialog and either shows the
 * message text or opens the result screen, and onDestroy cancels a task that is still running.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.CompanyRegisterRunnalbe;
import com.mivaro.snmessenger.selfInfor.ProvinceActivity;
import com.mivaro.snmessenger.tools.LimitLengthTextWatcher;
import com.mivaro.snmessenger.util.PatternUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class CompanyRegisterActivity extends BaseActivity implements View.OnClickListener {
    /*****************************公司注册信息********************************/
    private EditText mCompanyName;			// 公司名称
    private EditText mCompanyCode;			// 公司口令(代号)
    private TextView mScale;				// 公司规模
    private TextView mLocation;				// 公司所在地
    private TextView mIndustry;				// 行业
    private TextView mProtocol;				// 服务协议
    private Button mRegisterBtn;			// 注册按钮
    private EditText mPassword;             // 注册密码
    /*****************************公司注册信息********************************/

    private CompanyRegisterRunnalbe mCompanyRegisterRunnable;	// 公司注册的线程
    private ProgressBarDialogFragment mProgressDialog;			// 进度框

    /**
     * Enforced while typing by the LimitLengthTextWatcher instances attached in init, so both
     * fields stop at 100 and 11 characters.
     */
    private static final int COMPANY_NAME_MAX_LENGTH = 100;     // 公司名称最大长度
    private static final int COMPANY_CODE_MAX_LENGTH = 11;      // 公司码最大长度

    /**
     * Built with the no-argument constructor while the activity is created, so it uses the main
     * thread's Looper and handleMessage may touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, every message is dropped, including the dialog
            // dismissal below, so no UI is changed on a closing screen.
            if (isFinishing())
                return;

            // Runs for every message code; clearing the field lets companyRegister create a new
            // dialog, since it only shows one when mProgressDialog is null.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Intent intent = new Intent();
            switch (msg.what) {
                // Codes 369 and 370 are handled the same way; msg.obj must be the String to show,
                // or the cast fails.
                case 369: {
                    String string = (String) msg.obj;
                    Toast.makeText(CompanyRegisterActivity.this, string, Toast.LENGTH_SHORT).show();
                }
                    break;

                // The result screen is started without finish(), so this form stays on the back
                // stack beneath it.
                case 368: {
                    // 注册成功，跳转到注册结果页面
                    intent.setClass(CompanyRegisterActivity.this, CompanyRegisterResultActivity.class);
                    startActivity(intent);
                }
                    break;

                case 370: {
                    String string = (String) msg.obj;
                    Toast.makeText(CompanyRegisterActivity.this, string, Toast.LENGTH_SHORT).show();
                }
                    break;

                // Any other code only closes the progress dialog.
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_register_layout);

        init();
    }

    private void init() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.company_registration);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCompanyName = (EditText) findViewById(R.id.company_name);
        mCompanyCode = (EditText) findViewById(R.id.company_code);
        mScale = (TextView) findViewById(R.id.scale);
        mLocation = (TextView) findViewById(R.id.location);
        mIndustry = (TextView) findViewById(R.id.industry);
        mProtocol = (TextView) findViewById(R.id.protocol);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mPassword = (EditText) findViewById(R.id.password);

        // All these views share onClick, which dispatches on the view id; a view whose id has no
        // case there does nothing.
        mCompanyCode.setOnClickListener(this);
        mScale.setOnClickListener(this);
        mIndustry.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        mCompanyName.addTextChangedListener(new LimitLengthTextWatcher(mCompanyName,
                COMPANY_NAME_MAX_LENGTH));
        mCompanyCode.addTextChangedListener(new LimitLengthTextWatcher(mCompanyCode,
                COMPANY_CODE_MAX_LENGTH));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without setting result data, for example through back, leaves the
        // field's current text unchanged.
        if (data == null)
            return;

        // resultCode is never checked, so any returned Intent updates the field;
        // CompanyScaleActivity returns 1205 and still gets through.
        switch (requestCode) {
            // 返回公司规模
            case 1079:
                String scale = data.getStringExtra(EventUtils.EXTRA_COMPANY_SCALE);
                mScale.setText(scale);
                break;

            // 公司地址
            case 1080:
                String location = data.getStringExtra(EventUtils.EXTRA_COMPANY_LOCATION);
                mLocation.setText(location);
                break;

            // 公司行业
            case 1081:
                String industry = data.getStringExtra(EventUtils.EXTRA_COMPANY_INDUSTRY);
                mIndustry.setText(industry);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // 点击选择公司规模
            case R.id.scale:
                intent.setClass(CompanyRegisterActivity.this, CompanyScaleActivity.class);
                startActivityForResult(intent, 1079);
                break;

            // 点击选择公司所在地
            case R.id.location:
                intent.setClass(CompanyRegisterActivity.this, ProvinceActivity.class);
                startActivityForResult(intent, 1080);
                break;

            // 点击选择公司所属行业
            case R.id.industry:
                intent.setClass(CompanyRegisterActivity.this, CompanyIndustryActivity.class);
                startActivityForResult(intent, 1081);
                break;

            // 服务协议
            case R.id.protocol:
                // Only displays the agreement; no result is expected, so startActivity is used.
                intent.setClass(CompanyRegisterActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.SERVICE_PROTOCOL_URL);
                startActivity(intent);
                break;

            // 点击注册按钮
            case R.id.register_btn: {
                // Values are trimmed before checking, and companyRegister trims them again when
                // building the request, so what is sent matches what passed validation.
                String companyName = mCompanyName.getText().toString().trim();
                String companyCode = mCompanyCode.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                // Checks stop at the first failure, so only one message is shown: with an empty
                // name and a bad password, only the empty-name message appears. Scale, location
                // and industry are not checked and may be sent empty.
                if (TextUtils.isEmpty(companyName)){
                    Toast.makeText(this, R.string.company_name_empty_notify, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PatternUtils.isLegalCompanyName(companyName)){
                    Toast.makeText(this, R.string.company_name_rule, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(companyCode)){
                    Toast.makeText(this, R.string.company_code_empty_notify, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PatternUtils.isLegalCompanyCode(companyCode)){
                    Toast.makeText(this, R.string.company_code_rule, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(password)){
                    Toast.makeText(this, R.string.password_setting_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!PatternUtils.isLegalPassword(password)){
                    Toast.makeText(this, R.string.password_rule, Toast.LENGTH_SHORT).show();
                    return;
                }
                companyRegister();
            }
            break;

            case R.id.title_icon:
                finish();
                break;
            default:
                break;
        }
    }

    private void companyRegister() {
        // Skips a new submission while the previous task reports isExisting(), so repeated taps do
        // not start a second registration.
        if (mCompanyRegisterRunnable != null && mCompanyRegisterRunnable.isExisting())
            return;

        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            // The dialog cannot be dismissed by the user; only mHandler closes it when the task
            // reports back.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        String companyName = mCompanyName.getText().toString().trim();
        String companyCode = mCompanyCode.getText().toString().trim();
        String scale = mScale.getText().toString().trim();
        String location = mLocation.getText().toString().trim();
        String industry = mIndustry.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        // mHandler is the only route by which the task's outcome reaches this screen.
        mCompanyRegisterRunnable = new CompanyRegisterRunnalbe(mHandler, companyName, companyCode, scale,
                location, industry, password);
        ThreadPoolManager.execute(mCompanyRegisterRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only a task that still reports isExisting(); the field is cleared in every case.
        if (mCompanyRegisterRunnable != null && mCompanyRegisterRunnable.isExisting())
            ThreadPoolManager.cancel(mCompanyRegisterRunnable);
        mCompanyRegisterRunnable = null;
    }
}
