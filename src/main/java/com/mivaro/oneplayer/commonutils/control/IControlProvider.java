package com.mivaro.oneplayer.commonutils.control;

import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import java.util.Map;

/** What the statistics need from the player control while a play runs. */
public interface IControlProvider {
    AdSsaInfo getAdSsaInfo();

    Map<String, String> getStatMap();

    SNStatsInfoBean getSnStatsInfoBean();
}
