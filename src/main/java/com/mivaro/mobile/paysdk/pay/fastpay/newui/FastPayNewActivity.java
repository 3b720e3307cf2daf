/*
 * Hosts the fast-pay setup flow and owns the argument bundle shared by its fragments. onCreate
 * takes the bundle from the intent extras, or from saved state after recreation, builds the header
 * and adds a FastPayNewFragment tagged "FastPayNewFragment" with that bundle. The header's close
 * button sends cancel to that fragment. A fragment calls findPwdSuccess after a password recovery
 * succeeds, and the next onResume swaps the top back-stack entry for a FastPayNewSimpleFragment.
 * onSaveInstanceState keeps five keys so a recreated activity can rebuild the same arguments.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.newui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

public class FastPayNewActivity extends BaseActivity {

    /**
     * On recreation this holds only the five keys written in onSaveInstanceState, so any other
     * extra is absent afterwards.
     */
    public Bundle bundle;
    /**
     * Set by findPwdSuccess and cleared in onResume, so each recovery triggers the fragment swap
     * once.
     */
    public boolean isInteraction = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            bundle = this.getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        initHeader();
        Fragment fastPayNewFragment = new FastPayNewFragment();
        fastPayNewFragment.setArguments(bundle);
        initFragment(fastPayNewFragment, "FastPayNewFragment");
    }

    public final void initHeader() {
        // A missing leadType defaults to "", which selects the new-fastpay title; only
        // "UPDATE_SCP" gives the update title.
        if ("UPDATE_SCP".equals(bundle.getString("leadType", ""))) {
            setHeadTitle(R.string.paysdk_app_title_update_fastpay);
        } else {
            setHeadTitle(R.string.paysdk_app_title_new_fastpay);
        }
        setHeadBackground(R.color.paysdk_colorWhite);
        final TextView tvtitle = (TextView) findViewById(R.id.title);// 标题
        // Opaque black in ARGB, so the title stays readable on the white header set just above.
        tvtitle.setTextColor(0xFF000000);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up by the tag used in onCreate; if the fragment is not attached, the
                // click does nothing.
                FastPayNewFragment fastPayNewFragment = (FastPayNewFragment) getSupportFragmentManager().findFragmentByTag("FastPayNewFragment");
                if (fastPayNewFragment != null) {
                    fastPayNewFragment.executeCancelBtn();
                }
            }
        });
        Button btn = (Button) findViewById(R.id.btn_back);
        Drawable drawable = getResources().getDrawable(R.drawable.paysdk2_act_close_black);
        // setCompoundDrawables uses the bounds as given, so without this line the icon would have
        // zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The class loader is needed so the Parcelable lead and security objects can be read back
        // on restore.
        outState.setClassLoader(FastPayNewActivity.class.getClassLoader());
        outState.putParcelable("singleClickPaySecurity",
                bundle.getParcelable("singleClickPaySecurity"));
        outState.putParcelable("singleClickPayLeadInfo",
                bundle.getParcelable("singleClickPayLeadInfo"));
        outState.putBoolean("isOnlyOpen",
                bundle.getBoolean("isOnlyOpen", false));
        outState.putString("leadType",
                bundle.getString("leadType", ""));
        outState.putBoolean("isPre",
                bundle.getBoolean("isPre", false));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInteraction) {
            isInteraction = false;
            // Drops the top back-stack entry before the simple fragment is added in its place.
            getSupportFragmentManager().popBackStack();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fastPayNewSimpleFragment = new FastPayNewSimpleFragment();
            fastPayNewSimpleFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.layout_fullscreen_fragment, fastPayNewSimpleFragment, null);
            fragmentTransaction.addToBackStack(null);
            // Commits even if state has already been saved, accepting that this change may be lost
            // if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back with an empty back stack does nothing. It also does
        // nothing while the helper reports the press as handled.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0 && !BackHandlerHelper.handleFastPayBackPress(this)) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void findPwdSuccess() {
        isInteraction = true;
    }

}
