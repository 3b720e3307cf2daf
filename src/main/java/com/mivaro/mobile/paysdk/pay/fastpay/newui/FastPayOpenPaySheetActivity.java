/*
 * Hosts the open-pay sheet and swaps in the simple password fragment after a successful password
 * recovery. On a fresh start it shows FastPayOpenPaySheetFragment with the intent extras. On
 * recreation it uses the saved bundle instead. findPwdSuccess only raises a flag, and onResume
 * consumes that flag to replace the top fragment.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.newui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

public class FastPayOpenPaySheetActivity extends PayBaseSheetActivity {

    public boolean pwdFound;
    public Bundle argsBundle;

    public void findPwdSuccess(){
        pwdFound = true;
    }



    @Override
    public void onBackPressed() {
        // With an empty back stack, back is ignored, so the sheet stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return;
        }
        // Fragments get the first chance to consume back; the stack is popped only if none does.
        if (!BackHandlerHelper.handleFastPayBackPress(FastPayOpenPaySheetActivity.this)) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            // 外部传入参数
            argsBundle = getIntent().getExtras();
        } else {
            // 异常场景恢复
            argsBundle = savedInstanceState;
        }
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if(savedInstanceState == null) {
            Fragment openPayFragment = new FastPayOpenPaySheetFragment();
            openPayFragment.setArguments(argsBundle);
            replaceFragmentWithAnim(openPayFragment, "FastPayNewFragment", false, R.anim.paysdk_down_up);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset first so the swap happens once. The current top entry is popped and
        // the simple fragment is added with the same argsBundle.
        if(pwdFound){
            pwdFound = false;
            getSupportFragmentManager().popBackStack();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment simpleFragment = new FastPayNewSimpleFragment();
            simpleFragment.setArguments(argsBundle);
            ft.add(R.id.sheet_pay_base_container, simpleFragment, null);
            ft.addToBackStack(null);
            // Allowing state loss keeps the commit from throwing if state has already been saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Setting the class loader lets the Parcelable values be unmarshalled from this bundle.
        outState.setClassLoader(FastPayOpenPaySheetActivity.class.getClassLoader());
        // Only these six keys survive recreation, and they become the arguments of later
        // fragments.
        outState.putParcelable("singleClickPaySecurity",
                argsBundle.getParcelable("singleClickPaySecurity"));
        outState.putParcelable("singleClickPayLeadInfo",
                argsBundle.getParcelable("singleClickPayLeadInfo"));
        outState.putBoolean("isOnlyOpen",
                argsBundle.getBoolean("isOnlyOpen", false));
        outState.putString("leadType",
                argsBundle.getString("leadType", ""));
        outState.putBoolean("isPre",
                argsBundle.getBoolean("isPre", false));
        outState.putBoolean("isEbuy",
                argsBundle.getBoolean("isEbuy", false));
    }
}
