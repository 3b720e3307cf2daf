/*
 * Hosts a stack of BaseFragment2 pages in one container view. Each added fragment goes onto both
 * the platform back stack and fragmentStack. On back, the top entry is popped from fragmentStack
 * and told to release its resources and dismiss the progress dialog. It then calls
 * activityOnBackPressed, which runs the default Activity back handling to pop the platform back
 * stack.
 */
package com.mivaro.mobile.epa.primaryrealname.base;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mivaro.mobile.epa.primaryrealname.R;

import java.util.Stack;

public abstract class FragmentHostActivity extends BaseActivity2 {
    public FragmentManager fragmentManager;
    /**
     * Mirrors the platform back stack entries so that onBackPressed knows which fragment is on
     * top.
     */
    public Stack<BaseFragment2> fragmentStack = new Stack<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        initContent();
    }

    public abstract void initContent();

    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_fragment_base;
    }

    public void addFragment(BaseFragment2 fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(BaseFragment2 fragment, @Nullable Bundle args) {
        // The fragment's own tag doubles as the back stack entry name.
        commitFragment(fragment, fragment.getFragmentTag(), true, args);
    }

    public void activityOnBackPressed() {
        super.onBackPressed();
    }

    public final void commitFragment(BaseFragment2 fragment, String tag, boolean needAddToBackStack, Bundle args) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }
        transaction.add(R.id.fl_prn_main_content, fragment, tag);
        if (needAddToBackStack) {
            transaction.addToBackStack(tag);
            fragmentStack.push(fragment);
        }
        // Allows a commit after state saving without throwing; such a commit can be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With no tracked fragment, back finishes the activity outright.
        if (fragmentStack.isEmpty()) {
            finish();
            return;
        }
        BaseFragment2 fragment = fragmentStack.pop();
        fragment.releaseAndDismissProgress();
        fragment.handleBackPress();
    }

}
