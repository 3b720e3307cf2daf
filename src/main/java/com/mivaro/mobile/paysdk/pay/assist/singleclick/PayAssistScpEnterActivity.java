/*
 * Hosts the single-click assist payment screens. It builds a white header whose close button
 * records a statistics click and ends the SDK with ABORT. It then starts PayAssistScpMainFragment
 * with the intent extras, or with the restored state. After a successful password recovery,
 * signalled through findPwdSuccess, the next onResume replaces the top fragment with
 * PayAssistScpSimpleFragment.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPayAssist;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment.PayAssistScpMainFragment;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment.PayAssistScpSimpleFragment;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

import java.util.HashMap;
import java.util.Map;

public class PayAssistScpEnterActivity extends BaseActivity {

    /**
     * On a first start this is the intent extras; after a restore it is the saved bundle, which
     * holds only assistBean.
     */
    public Bundle arguments;
    /**
     * Set by findPwdSuccess and consumed once in onResume.
     */
    public boolean findPwdSucceeded;

    public final void initHeadView() {
        setHeadTitle(R.string.paysdk_app_title_new_fastpay);
        setHeadBackground(R.color.paysdk_colorWhite);
        TextView textView= (TextView) findViewById(R.id.title);
        textView.setTextColor(0xFF000000);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getCloseClickMap());
                SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.ABORT);
            }
        });

        Button btnBack = (Button) findViewById(R.id.btn_back);
        Drawable drawable = getResources().getDrawable(R.drawable.paysdk2_act_close_black);
        // setCompoundDrawables uses the drawable's bounds as given, so without setBounds the close
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnBack.setCompoundDrawables(drawable, null, null, null);


    }

    /**
     * Fixed page, module and element identifiers that SnStatisticUtils records for the close
     * click.
     */
    private Map<String, String> getCloseClickMap() {
        Map<String, String> points = new HashMap<>();
        points.put("pageid", "JR010101003100090001");
        points.put("modid", "div20191025144219378");
        points.put("eleid", "pit20191025144337259");
        return points;
    }

    public void findPwdSuccess() {
        findPwdSucceeded = true;
    }

    @Override
    public void onBackPressed() {
        // 回退栈为空时不做处理
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // BackHandlerHelper gets the first chance; only when it does not consume the press is
            // one fragment popped.
            if (!BackHandlerHelper.handleAssistScpBackPress(this)) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            arguments = getIntent().getExtras();
        } else {
            arguments = savedInstanceState;
        }
        initHeadView();
        Fragment fragment = new PayAssistScpMainFragment();
        fragment.setArguments(arguments);
        initFragment(fragment, "PayAssistScpMainFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared first so the swap happens once. The top fragment is popped and the
        // simple fragment is added on top with a back-stack entry.
        if (findPwdSucceeded) {
            findPwdSucceeded = false;
            getSupportFragmentManager().popBackStack();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new PayAssistScpSimpleFragment();
            fragment.setArguments(arguments);
            ft.add(R.id.layout_fullscreen_fragment, fragment, null);
            ft.addToBackStack(null);
            // Allowing state loss keeps the commit from throwing if the state has already been
            // saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Sets the class loader so the parcelable under assistBean can be unmarshalled when the
        // activity is recreated.
        outState.setClassLoader(PayAssistScpEnterActivity.class.getClassLoader());
        // Only assistBean survives recreation; any other intent extras are lost.
        outState.putParcelable("assistBean", arguments.getParcelable("assistBean"));
    }

}
