package com.mivaro.statistics.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app state that module timings are reported with, as the app last gave it.
 */
public class ModuleInfoBean {
    public static volatile ModuleInfoBean appExclusiveInfo = new ModuleInfoBean();

    public String cpuLevel = "";
    public String totalMem = "";
    public String availableMem = "";
    public String graphicsLevel = "";
    public String versionName = "";
    public String totalSpace = "";
    public String availableSpace = "";
    public String sampledFlag = "";
    public String customSampling = "";
    public String netType = "";

    public static void updateAppExclusiveInfo(String cpuLevel, String totalMem, String availableMem, String graphicsLevel,
                                              String versionName, String totalSpace, String availableSpace,
                                              String sampledFlag, String customSampling, String netType) {
        ModuleInfoBean bean = new ModuleInfoBean();
        bean.cpuLevel = cpuLevel;
        bean.totalMem = totalMem;
        bean.availableMem = availableMem;
        bean.graphicsLevel = graphicsLevel;
        bean.versionName = versionName;
        bean.totalSpace = totalSpace;
        bean.availableSpace = availableSpace;
        bean.sampledFlag = sampledFlag;
        bean.customSampling = customSampling;
        bean.netType = netType;
        appExclusiveInfo = bean;
    }

    /**
     * A copy of the state as it is now.
     */
    public static ModuleInfoBean create() {
        ModuleInfoBean src = appExclusiveInfo;
        ModuleInfoBean bean = new ModuleInfoBean();
        bean.cpuLevel = src.cpuLevel;
        bean.totalMem = src.totalMem;
        bean.availableMem = src.availableMem;
        bean.graphicsLevel = src.graphicsLevel;
        bean.versionName = src.versionName;
        bean.totalSpace = src.totalSpace;
        bean.availableSpace = src.availableSpace;
        bean.sampledFlag = src.sampledFlag;
        bean.customSampling = src.customSampling;
        bean.netType = src.netType;
        return bean;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cpuLevel", cpuLevel).put("totalMem", totalMem).put("availableMem", availableMem)
                    .put("graphicsLevel", graphicsLevel).put("versionName", versionName).put("totalSpace", totalSpace)
                    .put("availableSpace", availableSpace).put("sampledFlag", sampledFlag)
                    .put("customSampling", customSampling).put("netType", netType);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
