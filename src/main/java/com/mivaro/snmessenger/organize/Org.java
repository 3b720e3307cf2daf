package com.mivaro.snmessenger.organize;

import org.json.JSONObject;

/**
 * One department of the organisation tree, as the organisation query and locate replies list it:
 * "orgId", its name ("orgName", or "fullName" when that is missing) and its parent ("parentOrgId").
 */
public class Org {

    private String id;
    private String name;
    private String parentId;

    public Org(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    /** Reads one department entry of a reply. */
    public static Org format2Org(JSONObject jo) {
        String name = jo.optString("orgName", null);
        if (name == null) {
            name = jo.optString("fullName", null);
        }
        return new Org(jo.optString("orgId", null), name, jo.optString("parentOrgId", null));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public String toString() {
        return "Org id:" + id + ", name:" + name + ", parentId:" + parentId;
    }
}
