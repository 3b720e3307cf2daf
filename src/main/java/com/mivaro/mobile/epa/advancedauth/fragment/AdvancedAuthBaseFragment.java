/*
 * Reports each page pause and resume to the SA statistics proxy under pageName, which subclasses
 * set through updatePageName in onCreateView, before the first onResume.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.app.Fragment;

import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public class AdvancedAuthBaseFragment extends Fragment {
    /**
     * SA统计 页面名称
     */
    public String pageName;
    /**
     * Derives the reported name from the id, the title and the module page map; until this runs,
     * pageName is null.
     */
    public void updatePageName(String pageId, String pageName) {
           this.pageName = CustomStatisticsProxy.getSANewPageName(pageId, pageName, ModuleInfoUtil.getPageMap());
     }

    @Override
    public void onPause() {
        CustomStatisticsProxy.onPauseForSA(getActivity(), "", "", pageName, "");
        super.onPause();
    }

    @Override
    public void onResume() {
        CustomStatisticsProxy.onResumeForSA(getActivity(), "", pageName, null);
        super.onResume();
    }
}
