package com.mivaro.mobile.paysdk.kernel.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;

/**
 * Base activity with a title bar and a fragment container.
 */
public class BaseActivity extends RootActivity {
    /**
     * Assigned in onCreate; the fragment methods below need onCreate to have run first, or this is
     * still null.
     */
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_kernel_activity_sdk_base);
        fragmentManager = getSupportFragmentManager();
        // A null listener installs the default back action, so the back button works even when a
        // subclass never sets it.
        setHeadLeftBtn(null);
    }

    @Override
    public View getTopView() {
        return findViewById(R.id.layout_base);
    }

    public void hideHeadRightBtn() {
        ((Button) findViewById(R.id.btn_right)).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public void showHeadRightBtn() {
        ((Button) findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
    }

    public void displayHeadTitle() {
        ((RelativeLayout) findViewById(R.id.paysdk_title)).setVisibility(View.VISIBLE);
    }

    public void setHeadRightBtn(int btnTxtId, OnClickListener listener) {
        Button button = findViewById(R.id.btn_right);
        button.setVisibility(View.VISIBLE);
        button.setText(btnTxtId);
        button.setOnClickListener(listener);
    }

    public void setHeadLeftBtn(OnClickListener listener) {
        Button button = findViewById(R.id.btn_back);
        button.setVisibility(View.VISIBLE);
        if (listener == null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard first so it does not stay open over the screen that is
                    // shown after going back.
                    FunctionUtils.hideSoftInputFromWindow(BaseActivity.this);
                    onBackPressed();
                }
            });
        } else {
            button.setOnClickListener(listener);
        }
    }

    public void setHeadLeftBtn(int btnTxtId, OnClickListener listener) {
        Button button = findViewById(R.id.btn_back);
        button.setVisibility(View.VISIBLE);
        // Clears the background so the button shows only the text set next.
        button.setBackgroundResource(0);
        button.setText(btnTxtId);
        // Goes through the single-listener overload, so a null listener here also gets the default
        // back action.
        setHeadLeftBtn(listener);
    }

    public void dismissHeadLeftBtn() {
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
    }

    public void dismissHeadTitle() {
        ((RelativeLayout) findViewById(R.id.paysdk_title)).setVisibility(View.GONE);
    }

    /**
     * Passed to setBackgroundResource, so this must be a resource id, not a packed color value.
     */
    public void setHeadBackground(int color) {
        ((RelativeLayout) findViewById(R.id.paysdk_title)).setBackgroundResource(color);
    }

    public void setHeadTitle(int titleTxtId) {
        TextView title = findViewById(R.id.title);
        title.setText(titleTxtId);
    }

    public void setHeadTitle(String titleTxt) {
        TextView title = findViewById(R.id.title);
        title.setText(titleTxt);
    }

    /**
     * titleTxt must not be null. Over 16 chars uses 15sp and 13 to 16 chars uses 17sp. For 12 or
     * fewer the size is left alone, so it keeps whatever size was set last.
     */
    public void setHeadTitleByLeg(String titleTxt) {
        TextView title = findViewById(R.id.title);
        if (titleTxt.length() > 16) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        } else if (titleTxt.length() > 12) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        }
        title.setText(titleTxt);
    }

    /**
     * Add an instance in the layout of the base
     *
     * @param newInstance New instance
     */
    public void addFragment(Fragment newInstance, String tag, boolean addBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.layout_frament, newInstance, tag);

        if (addBackStack) {
            // A null name means this entry can only be popped by position, not by name.
            ft.addToBackStack(null);
        }
        // Allows the commit even after state has been saved; the change can then be lost if the
        // activity is recreated.
        ft.commitAllowingStateLoss();
    }


    /**
     * Initialize an instance in the layout of the base, and will not join the backstack
     *
     * @param newInstance New instance
     */
    public void initFragment(Fragment newInstance) {
        // Never added to the back stack, so back cannot return to the fragment this replaces.
        replaceFragment(newInstance, null, false);
    }

    /**
     * Initialize an instance in the layout of the base, and will not join the backstack, add tags
     *
     * @param newInstance New instance
     */
    public void initFragment(Fragment newInstance, String tag) {
        replaceFragment(newInstance, tag, false);
    }

    /**
     * Replace an instance in the layout of the base
     *
     * @param newInstance  New instance
     * @param tag          Fragment tag
     * @param addBackStack Whether to add the transaction to the back stack
     */
    public void replaceFragment(Fragment newInstance, String tag, boolean addBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Removes every fragment currently in layout_frament before adding the new one.
        ft.replace(R.id.layout_frament, newInstance, tag);

        if (addBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Add an instance in the layout of the base
     *
     * @param newInstance New instance
     */
    public void addFragment(Fragment newInstance, boolean addBackStack) {
        addFragment(newInstance, null, addBackStack);
    }

    /**
     * Replace an instance in the layout of the base
     *
     * @param newInstance New instance
     */
    public void replaceFragment(Fragment newInstance, boolean addBackStack) {
        replaceFragment(newInstance, null, addBackStack);
    }

    public void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }
}
