/*
 * Shows the company the user has applied to join, taken from the launching intent, with the login
 * phone read from app shared preferences. The user can close the page or start creating a new
 * company, which opens VerifyPhoneNumberActivity with the phone, the cached display name and a
 * flag for creation by a personal user. mHandler has no cases, so any message it receives is
 * ignored.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.UserJoinCompanyApplyItemEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * 申请加入的企业界面
 */
public class ApplyJoiningCompanyStatusActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = ApplyJoiningCompanyStatusActivity.class.getSimpleName();

    /** 手机号 */
    private String mMobile;
    /** 创建者名称 */
    private TextView mCompanyAdmin;
    /** 企业名称 */
    private TextView mCompanyName;

    /**
     * Only the default branch exists, so this handler acts on no message codes.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_joining_company_status_layout);

        // Null when no login_phone is stored; onClick then refuses to create a company.
        mMobile = SharedPreferencesManager.getAppSharedPreferences(this).getString("login_phone", null);

        findViewById(R.id.back).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.remind_text);
        textView.setText(getString(R.string.following_are_companies_have_applied_to_join, mMobile));
        findViewById(R.id.create_new_company).setOnClickListener(this);
        findViewById(R.id.personal_use).setOnClickListener(this);

        Intent intent = getIntent();
        // The caller must supply a UserJoinCompanyApplyItemEntity under EXTRA_INFO, because its
        // fields are read right away without a null check.
        UserJoinCompanyApplyItemEntity info = (UserJoinCompanyApplyItemEntity) intent
                .getParcelableExtra(EventUtils.EXTRA_INFO);

        mCompanyName = (TextView) findViewById(R.id.company_name);
        mCompanyAdmin = (TextView) findViewById(R.id.administrator);
        mCompanyName.setText(info.getCompanyName());
        mCompanyAdmin.setText(info.getCompanyAdmin());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.create_new_company:
            // The name falls back to an empty string when the cache has no entry for the logged-in
            // uid or the cached name is empty.
            SmallStaffBean infosIn = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
            String name = infosIn != null && !TextUtils.isEmpty(infosIn.getName()) ? infosIn.getName() : "";
            // Without a stored phone a toast is shown and the page stays open.
            if (TextUtils.isEmpty(mMobile)) {
                Toast.makeText(this, R.string.user_did_not_bind_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
            intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
            intent.putExtra(EventUtils.EXTRA_NAME, name);
            // This page is not finished here, so leaving the verification page returns to it.
            intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_CREATE_COMPANY, true);
            startActivity(intent);
            break;
        case R.id.personal_use:
        case R.id.back:
            finish();
            break;
        }
    }

}
