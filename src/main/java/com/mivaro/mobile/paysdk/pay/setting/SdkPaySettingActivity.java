package com.mivaro.mobile.paysdk.pay.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

/**
 * The cashier's pay settings (from the pay-channel list): retrieving a forgotten pay password
 * through the password SDK.
 */
public class SdkPaySettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_pay_setting);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.paysdk_forget_pwd)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                findPayPwd();
            }
        });
        ((ViewGroup) findViewById(R.id.layout_fragment)).addView(list);
    }

    private void findPayPwd() {
        new FindPwdActionManager().findPayPwd(this, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                if (sdkResult == KernelConfig.SDKResult.SUCCESS) {
                    ToastUtil.showMessage(getString(R.string.paysdk_complete_setting));
                }
            }
        });
    }
}
