/*
 * Middle node of the business type tree: an id and a name plus its list of third-level nodes,
 * reached from a BusinessTypeLevel1 node's list.
 */
package com.mivaro.imengine.model.ext;

import java.util.List;

public class BusinessTypeLevel2 {

    public String id;
    public String name;
    public List<BusinessTypeLevel3> businessTypeList;

    public List<BusinessTypeLevel3> getBusinessTypeList() {
        return businessTypeList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBusinessTypeList(List<BusinessTypeLevel3> businessTypeList) {
        this.businessTypeList = businessTypeList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the list reference as given, and a null list stays null, so code that walks the tree
     * must check it before iterating.
     */
    public BusinessTypeLevel2(String id, String name, List<BusinessTypeLevel3> businessTypeList) {
        this.id = id;
        this.name = name;
        this.businessTypeList = businessTypeList;
    }

    public BusinessTypeLevel2() {

    }
}
