package com.selterel.base.androidcomponent.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the live SDK: a lifecycle-owning Fragment that can close its screen.
 */
public class LifecycleFragment extends Fragment {

    /**
     * Closes the activity this fragment is in.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
