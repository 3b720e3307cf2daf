package com.mivaro.statistics.beans;

/**
 * An app launch record: the page, the launch time and the kind of launch.
 */
public class AcsDataBean {
    public String logTime;
    public String page;
    public long launchTime;
    public com.mivaro.statistics.agent.outenum.AppLaunchType appLaunchType;

    public AcsDataBean() {
    }

    public AcsDataBean(String logTime, String page, long launchTime, com.mivaro.statistics.agent.outenum.AppLaunchType appLaunchType) {
        this.logTime = logTime;
        this.page = page;
        this.launchTime = launchTime;
        this.appLaunchType = appLaunchType;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("logTime", logTime);
            json.put("page", page);
            json.put("launchTime", launchTime);
            json.put("appLaunchType", appLaunchType);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
