/*
 * Routes a back press to the fragment on top of SDKBackStackManager's shared fragmentStack and
 * reports whether that fragment consumed it. The FragmentManager overloads receive a manager but
 * read only the singleton stack, and the Fragment and FragmentActivity overloads just fetch a
 * manager and delegate. A null or empty stack yields false, meaning the event was not consumed.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment.PayAssistScpHandlerFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayHandlerFragment;

import java.util.List;

public class BackHandlerHelper {
    /**
     * 将返回事件交由SDKBackStackManager栈顶的Fragment处理
     *
     * @param fragmentManager fragmentManager
     * @return 栈顶Fragment是否处理了该事件
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        // The stack lives in a process-wide singleton, so every overload sees the same fragments
        // regardless of which activity or manager is passed.
        SDKBackStackManager manager = SDKBackStackManager.getInstance();

        List<Fragment> fragmentList = manager.fragmentStack;
        if (fragmentList == null) {
            return false;
        }
        if (fragmentList.size() > 0) {
            // Precondition: the top entry must be a NewPayBaseFragment, because the cast is
            // unchecked.
            return ((NewPayBaseFragment) fragmentList.get(fragmentList.size() - 1)).interceptBackPressed();
        }
        return false;
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleFastPayBackPress(FragmentActivity activity) {
        return handleFastPayBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleFastPayBackPress(FragmentManager fragmentManager) {
        SDKBackStackManager manager = SDKBackStackManager.getInstance();
        List<Fragment> fragmentList = manager.fragmentStack;
        if (fragmentList == null) {
            return false;
        }
        if (fragmentList.size() > 0) {
            // In the fast-pay flow, a FastPayHandlerFragment on top decides for itself. Any other
            // top fragment is handled as in handleBackPress and must be a NewPayBaseFragment.
            if (fragmentList.get(fragmentList.size() - 1) instanceof FastPayHandlerFragment) {
                return ((FastPayHandlerFragment) fragmentList.get(fragmentList.size() - 1)).interceptBackPressed();
            } else {
                return ((NewPayBaseFragment) fragmentList.get(fragmentList.size() - 1)).interceptBackPressed();
            }
        }
        return false;
    }


    public static boolean handleAssistScpBackPress(FragmentActivity activity) {
        return handleAssistScpBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleAssistScpBackPress(FragmentManager fragmentManager) {
        SDKBackStackManager manager = SDKBackStackManager.getInstance();
        List<Fragment> fragmentList = manager.fragmentStack;
        if (fragmentList == null) {
            return false;
        }
        if (fragmentList.size() > 0) {
            // Only a PayAssistScpHandlerFragment on top may intercept. Any other top fragment
            // leaves the back press unconsumed, unlike the fast-pay variant, which falls back to
            // NewPayBaseFragment.
            if (fragmentList.get(fragmentList.size() - 1) instanceof PayAssistScpHandlerFragment) {
                return ((PayAssistScpHandlerFragment) fragmentList.get(fragmentList.size() - 1)).interceptBackPressed();
            } else {
                return false;
            }
        }
        return false;
    }
}
