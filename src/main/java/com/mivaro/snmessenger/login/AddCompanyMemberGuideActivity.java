/*
 * Entry page that offers to add company members now or later: add_member opens
 * AddCompanyMemberActivity and closes this page, so backing out of the form does not return here,
 * while back and add_later just close it.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * 添加企业成员引导页面
 */
public class AddCompanyMemberGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_member_guide_layout);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add_member).setOnClickListener(this);
        findViewById(R.id.add_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.add_member:
            startActivity(new Intent(this, AddCompanyMemberActivity.class));
            finish();
            break;
        case R.id.add_later:
            finish();
            break;
        }
    }

}
