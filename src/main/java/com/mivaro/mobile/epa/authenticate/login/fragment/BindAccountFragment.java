/*
 * Asks the user to confirm a found account by showing its masked phone and, when one is present,
 * its masked name. The values are read from AuthLoginManager.Cache; the arguments bundle only has
 * to contain the PHONE key. Confirming opens VerifyCodeActivity with the cached certificate type.
 * Rejecting opens BindInputFragment in a ContainerActivity.
 */
package com.mivaro.mobile.epa.authenticate.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.activity.ContainerActivity;
import com.mivaro.mobile.epa.authenticate.login.activity.VerifyCodeActivity;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.entity.BundleKey;
import com.mivaro.mobile.epa.authenticate.login.utils.AuthLoginRouter;
import com.mivaro.mobile.epa.authenticate.login.utils.BundleUtils;
import com.mivaro.mobile.epa.authenticate.login.utils.StringUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class BindAccountFragment extends AbstractFragment implements View.OnClickListener {
    public static final String TAG = BindAccountFragment.class.getSimpleName();

    private String userPhone;
    private String userName;
    private TextView brandDesTextView;
    private EditText phoneEditText;
    private EditText nameEditText;
    private Button notMyAccountButton;
    private Button myAccountButton;
    private View dividerView;
    private LinearLayout nameLayout;

    public static BindAccountFragment newInstance() {
        return new BindAccountFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        brandDesTextView = findView(R.id.brand_des_tv);
        // The brand description is forced visible whatever its layout default is.
        brandDesTextView.setVisibility(View.VISIBLE);
        phoneEditText = findView(R.id.phone_et);
        nameEditText = findView(R.id.name_et);
        notMyAccountButton = findView(R.id.not_my_account_btn);
        myAccountButton = findView(R.id.my_account_btn);
        dividerView = findView(R.id.divider_v);
        nameLayout = findView(R.id.name_layout);
        notMyAccountButton.setOnClickListener(this);
        myAccountButton.setOnClickListener(this);
        // Called after all views are looked up, since fillAccountInfo writes to them.
        fillAccountInfo(getArguments());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.authenticate_login_frag_bind;
    }

    private void fillAccountInfo(Bundle bundle) {
        // Only the key's presence is checked. When it is absent, the fields keep their layout
        // contents and userPhone and userName stay null.
        if (!BundleUtils.hasKey(bundle, BundleKey.PHONE)) {
            LogUtils.d(TAG, "error: has no phone and name!");
            return;
        }
        //手机号展示给用户
        userPhone = AuthLoginManager.Cache.userAlias;
        userName = AuthLoginManager.Cache.name;
        // A null or empty name hides both the name row and its divider instead of showing a blank
        // field.
        if(TextUtils.isEmpty(userName)){
            dividerView.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        }else {
            dividerView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            nameEditText.setText(StringUtils.maskName(userName));
        }
        phoneEditText.setText(StringUtils.maskPhone(userPhone));//仅展示，不存值

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.not_my_account_btn) {//不是我的账户
            openBindInput();
        } else if (v.getId() == R.id.my_account_btn) {//是我的账户
            openVerifyCode();
        }
    }


    private void openVerifyCode() {
        Bundle bundle = new Bundle();
        // certType is read from the cache at click time and passed under PAPER_TYPE.
        bundle.putString(BundleKey.PAPER_TYPE,AuthLoginManager.Cache.certType);
        AuthLoginRouter.openActivity(getContext(), VerifyCodeActivity.class, bundle);
    }

    private void openBindInput() {
        // Passes no arguments bundle, so BindInputFragment starts without data from this screen.
        ContainerActivity.start(this, BindInputFragment.class, null, 0);
    }
}
