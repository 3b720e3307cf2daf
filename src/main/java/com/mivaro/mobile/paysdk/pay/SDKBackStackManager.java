/*
 * Tracks the SDK's own activities in a stack with a separate counter, and its registered fragments
 * in a shared list. pushActivity pushes and raises actNum. Only actSysDesCount lowers it;
 * popActivty, clearOtherActs, clearStack and reset leave it unchanged. So getActNum, which
 * PageHelper.hasNoPage uses, can differ from getSDKStackLen. clearOtherActs and clearStack finish
 * activities, while reset only drops the references.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment.PayAssistScpHandlerFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayHandlerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SDKBackStackManager {
    public static final SDKBackStackManager instance = new SDKBackStackManager();
    /**
     * Holds fragments of the three overload types; add does not check for duplicates.
     */
    public static final List<Fragment> fragmentStack = new ArrayList<>();
    public Stack<Activity> activityStack = new Stack<Activity>();
    public int actNum;
    /**
     * A "-"-separated trail built by appendStackInfo, emptied by clearStack and reset.
     */
    public StringBuffer stackInfo = new StringBuffer();

    public static SDKBackStackManager getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
        actNum++;
    }

    public int getActNum() {
        return actNum;
    }

    public void actSysDesCount() {
        actNum--;
    }

    public StringBuffer appendStackInfo(String info) {
        stackInfo.append(info).append("-");
        return stackInfo;
    }

    public void popActivty(Activity activity) {
        try {
            if (activityStack != null && !activityStack.isEmpty()) {
                // Compared by identity: if the activity is not on top, the stack stays as it is.
                // Exceptions are logged, not thrown.
                if (activityStack.lastElement() == activity) {
                    LogUtils.d("popActivty", "" + activity);
                    activityStack.pop();
                }
            }
        } catch (Exception e) {
            LogUtils.e("popActivty", e.getMessage());
        }
    }

    /**
     * 从栈底依次关闭activity，直到遇到保留的activity
     */
    public void clearOtherActs(Activity keepActivity) {
        if(this.activityStack == null || this.activityStack.isEmpty() || this.activityStack.size() <= 0) {
            return;
        }
        // Works from the bottom up. For example, with [A, B, C] and keep B, A is finished and
        // removed, then B matches and the loop returns, so C stays. If keepActivity is not there,
        // every activity is finished and the stack ends up empty.
        while(activityStack != null && activityStack.size() > 0 ) {
            Activity delAct = activityStack.elementAt(0);
            LogUtils.d("clearOtherActs", "" + delAct);
            if(delAct == keepActivity) {
                return;
            }
            delAct.finish();
            if(activityStack.size() > 0) {
                activityStack.remove(0);
            }
        }
    }

    public Activity getCurrActivity() {
        Activity act = null;
        if (activityStack != null && activityStack.size() > 0) {
            // Returns null when the stack is empty.
            act = activityStack.lastElement();
        }
        return act;
    }

    public int getSDKStackLen() {
        return activityStack != null ? activityStack.size() : 0;
    }

    public String getStackInfo() {
        return stackInfo.toString();
    }

    public void pushFragment(NewPayBaseFragment fragment) {
        fragmentStack.add(fragment);
    }

    public void popFragment(NewPayBaseFragment fragment) {
        // Only this overload checks contains first; the others call remove straight away, which
        // leaves the list unchanged when the fragment is absent and otherwise removes the first
        // occurrence.
        if (fragmentStack != null && fragmentStack.size() > 0 && fragmentStack.contains(fragment)) {
            fragmentStack.remove(fragment);
        }
    }

    public void pushFragment(FastPayHandlerFragment fragment) {
        fragmentStack.add(fragment);
    }

    public void popFragment(FastPayHandlerFragment fragment) {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            fragmentStack.remove(fragment);
        }
    }

    public void pushFragment(PayAssistScpHandlerFragment fragment) {
        fragmentStack.add(fragment);
    }

    public void popFragment(PayAssistScpHandlerFragment fragment) {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            fragmentStack.remove(fragment);
        }
    }


    public void clearStack() {
        // Pops from the top and calls finish only on activities that are not already finishing;
        // actNum is left unchanged.
        while (activityStack != null && activityStack.size() > 0) {
            Activity delAct = activityStack.pop();
            if (delAct != null && !delAct.isFinishing()) {
                delAct.finish();
            }
        }
        stackInfo.setLength(0);
        fragmentStack.clear();
    }

    public void reset() {
        // Same bookkeeping as clearStack, but the activities are only forgotten, not finished.
        while (activityStack != null && activityStack.size() > 0) {
            activityStack.pop();
        }
        stackInfo.setLength(0);
        fragmentStack.clear();
    }


}
