/*
 * Reports page resume and pause to the statistics proxy under a page name built from an event
 * name, a title and the module's page map. Subclasses must call initPageName before onResume, or
 * the events carry a null name.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.app.Fragment;

import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanModuleInfoUtil;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public abstract class HSBaseFragment extends Fragment {

    public String pageName;

    public void initPageName(String eventName, String eventTitle) {
        pageName = CustomStatisticsProxy.getSANewPageName(eventName, eventTitle, HSLoanModuleInfoUtil.getPageMap());
    }

    @Override
    public void onResume() {
        CustomStatisticsProxy.onResumeForSA(this, "", pageName, null);
        super.onResume();
    }

    @Override
    public void onPause() {
        CustomStatisticsProxy.onPauseForSA(this, "", "", pageName, "");
        super.onPause();
    }
}
