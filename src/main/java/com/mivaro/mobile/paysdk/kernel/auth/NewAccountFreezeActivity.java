/*
 * Hosts NewAccountFreezeFragment and passes it the same bundle it reads isPre and tipMsg from,
 * using saved state when the activity is recreated. Backing out past the fragment stack logs a
 * click event, reports SUCCESS to SNNewAccountFreezeManager and finishes.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.HashMap;
import java.util.Map;

public class NewAccountFreezeActivity extends BaseActivity {

    public boolean isPre;
    public String tipMsg;

    /**
     * Fixed analytics identifiers for the back click; the page id and name are the same ones
     * NewAccountFreezeFragment reports.
     */
    private Map<String, String> getBackClickStatisticsData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageid","JR01010100310009001F");
        map.put("pageName","SDK收银台-反洗钱补全信息提示页面");
        map.put("modid","div20210107120251786");
        map.put("eleid","pit20210107120551207");
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_kernel_new_account_freeze_title);

        // On recreation the saved state replaces the intent extras; onSaveInstanceState writes
        // isPre and tipMsg under the same keys, so both sources read alike.
        Bundle data;
        if (savedInstanceState != null) {
            data = savedInstanceState;
        } else {
            data = getIntent().getExtras();
        }
        isPre = data.getBoolean("isPre", false);
        tipMsg = data.getString("tipMsg");
        // Without isPre the header's left button is hidden, which leaves the system back key and
        // the fragment's cancel link as the exits.
        if (!isPre) {
            dismissHeadLeftBtn();
        }
        Fragment f = new NewAccountFreezeFragment();
        f.setArguments(data);
        initFragment(f, NewAccountFreezeFragment.class.getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tipMsg is saved only when non-empty, so after recreation an empty tip reads back as
        // null.
        if (!TextUtils.isEmpty(tipMsg)) {
            outState.putString("tipMsg", tipMsg);
        }
        outState.putBoolean("isPre", isPre);
    }

    @Override
    public void onBackPressed() {
        // The click is logged before the stack check, so it is recorded even when back only pops a
        // fragment.
        SnStatisticUtils.setClickEvent(getBackClickStatisticsData());
        if(getSupportFragmentManager().getBackStackEntryCount() != 0){
            getSupportFragmentManager().popBackStack();
            return;
        }
        SNNewAccountFreezeManager.getInstance().finish(KernelConfig.SDKResult.SUCCESS);
        finish();

    }
}
