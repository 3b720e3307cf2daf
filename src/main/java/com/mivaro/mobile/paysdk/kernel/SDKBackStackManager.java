/*
 * Tracks the SDK's open activities and fragments and a dash-separated trail of page titles, so
 * that a whole flow can be torn down in one call. clearStack pops every pushed activity and
 * finishes each one still running, then empties the title trail and the fragment list.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SDKBackStackManager {
    public static final SDKBackStackManager instance = new SDKBackStackManager();
    public static final List<Fragment> fragmentStack = new ArrayList<>();
    public Stack<Activity> activityStack = new Stack<>();
    public StringBuffer stackInfo = new StringBuffer();

    public static SDKBackStackManager getInstance() {
        return instance;
    }

    /**
     * Adds the title plus a dash. Example: appending "A" then "B" gives "A-B-". clearStack resets
     * it to empty.
     */
    public StringBuffer appendStackInfo(String title) {
        stackInfo.append(title).append("-");
        return stackInfo;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Pops until the stack is empty, skipping null entries and activities already finishing, so
     * none is finished twice.
     */
    public void clearStack() {
        while (activityStack != null && activityStack.size() > 0) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        stackInfo.setLength(0);
        fragmentStack.clear();
    }

    public String getStackInfo() {
        return stackInfo.toString();
    }

    public void pushFragment(Fragment fragment) {
        fragmentStack.add(fragment);
    }

    /**
     * Removes the first entry equal to the fragment; if the fragment is absent, the list is
     * unchanged.
     */
    public void popFragment(Fragment fragment) {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            fragmentStack.remove(fragment);
        }
    }

}
