/*
 * Shows a two-tab login screen, password and SMS, each backed by a child fragment inside
 * login_child_layout. onCreateView inflates the layout, and initView finds the tabs, labels the
 * second tab from the activity's smsValidateType extra and creates the children. bindTabClicks
 * then wires the tabs. The password child is added at creation, and the SMS child is added the
 * first time showSelectedChild runs. pwdTabSelected is the single flag that both tab highlighting
 * and child visibility follow.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.tab.SdkPwdLoginFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.tab.SdkSMSLoginFragment;

public class SdkLoginTabFragment extends BaseFragment {

    public boolean pwdTabSelected;
    /**
     * Index 0 holds the password child and index 1 the SMS child, in the order of
     * childFragmentClasses; each is added under its index as a string tag.
     */
    public Fragment[] childFragments;
    public RelativeLayout pwdTab, smsTab;
    public TextView tabTitle;


    // 子Fragment类型表
    public Class<?>[] childFragmentClasses = new Class<?>[]{
            SdkPwdLoginFragment.class, // 密码
            SdkSMSLoginFragment.class, // 短信
    };

    /**
     * 刷新child
     */
    public static void refreshChildFragment(SdkLoginTabFragment fragment){
        fragment.showSelectedChild();
    }

    /**
     * 显示当前选中的ChildFragment
     */
    public final void showSelectedChild() {
        FragmentManager fm = getChildFragmentManager();
        // Looks up the SMS child by tag "1" and adds it only when missing, so repeated tab
        // switches never add it twice.
        if (fm.findFragmentByTag(String.valueOf(1)) == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.login_child_layout, childFragments[1], String.valueOf(1));
            transaction.commitAllowingStateLoss();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (pwdTabSelected) {
            transaction.hide(childFragments[1]);
            transaction.show(childFragments[0]);
            transaction.commitAllowingStateLoss();
        } else {
            transaction.hide(childFragments[0]);
            transaction.show(childFragments[1]);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 初始化ChildFragment
     */
    public final void initChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        // An existing array is reused, but its entries are replaced with fresh instances on every
        // call.
        if (childFragments == null) {
            childFragments = new Fragment[childFragmentClasses.length];
        }
        try {
            for (int i = 0, len = childFragmentClasses.length; i < len; i++) {
                // Instances are built by reflection from the class names, which requires a public
                // no-argument constructor; any failure is only printed.
                childFragments[i] = (Fragment) Class.forName(childFragmentClasses[i].getName()).newInstance();
            }
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.login_child_layout, childFragments[0], String.valueOf(0));
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs whether or not child creation succeeded, so the password tab starts selected.
        setTabStatus(true);

    }

    /**
     * 绑定点击事件
     */
    public final void bindTabClicks() {
        pwdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabStatus(true);
                refreshChildFragment(SdkLoginTabFragment.this);
            }
        });

        smsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabStatus(false);
                refreshChildFragment(SdkLoginTabFragment.this);
            }
        });
    }

    /**
     * 初始化视图
     */
    public void initView(View view) {
        pwdTab = (RelativeLayout) view.findViewById(R.id.pwdTab);
        smsTab = (RelativeLayout) view.findViewById(R.id.smsTab);
        ((TextView) pwdTab.findViewById(R.id.tab_content)).setText(R.string.paysdk_login_pwd_tab_text);
        tabTitle = (TextView) smsTab.findViewById(R.id.tab_content);
        // An extra of "2" labels the second tab with paysdk_login_voice_tab_text; any other value,
        // including a missing extra, uses paysdk_login_sms_tab_text.
        if ("2".equals(getActivity().getIntent().getStringExtra("smsValidateType"))) {
            changTabTitle(false);
        } else {
            changTabTitle(true);
        }
        // 初始化子Fragment
        initChildFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_tab_login_fragment, container, false);
        initView(view);
        bindTabClicks();
        return view;
    }

    /**
     * 修改选中状态
     */
    public void setTabStatus(boolean pwdTabSelected) {
        this.pwdTabSelected = pwdTabSelected;
        pwdTab.setSelected(pwdTabSelected);
        smsTab.setSelected(!this.pwdTabSelected);
    }

    /**
     * Passing true sets the SMS label and false the voice label; tabTitle must already be found,
     * as initView does first.
     */
    public void changTabTitle(boolean isVoiceTab){
        TextView secondTab = tabTitle;
        if (isVoiceTab) {
            secondTab.setText(R.string.paysdk_login_sms_tab_text);////短信登录
        } else {
            secondTab.setText(R.string.paysdk_login_voice_tab_text);////语音登录
        }
    }

    /**
     * 切换tab
     */
    public void changeTab() {
        // Flips to the tab that is not selected, then updates child visibility to match.
        setTabStatus(!pwdTabSelected);
        showSelectedChild();
    }
}
