/*
 * Holds two parallel sets of values, one plain and one prefixed with new, each made of a string
 * and a string-to-string map. The fields are public and also have plain getters and setters.
 * Nothing is validated, and each setter stores the caller's object itself, not a copy.
 */
package com.mivaro.sastatistics.tools.entity;

import java.util.Map;

/**
 * 广告信息
 */

public class DeliverData {
    public String safp;

    public Map<String, String> safc;

    public String newSafp;

    public Map<String, String> newSafc;

    public Map<String, String> getNewSafc() {
        return newSafc;
    }

    public String getNewSafp() {
        return newSafp;
    }

    public Map<String, String> getSafc() {
        return safc;
    }

    public String getSafp() {
        return safp;
    }

    public void setNewSafc(Map<String, String> newSafc) {
        this.newSafc = newSafc;
    }

    public void setNewSafp(String newSafp) {
        this.newSafp = newSafp;
    }

    public void setSafc(Map<String, String> safc) {
        this.safc = safc;
    }

    public void setSafp(String safp) {
        this.safp = safp;
    }
}
