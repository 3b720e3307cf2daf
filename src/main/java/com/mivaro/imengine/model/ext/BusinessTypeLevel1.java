/*
 * Top node of a three-level business type tree: it holds an id, a name, a selection flag and a
 * list of second-level nodes, and each of those holds third-level nodes. All fields are plain
 * mutable fields with getters and setters, and nothing is copied or validated.
 */
package com.mivaro.imengine.model.ext;

import java.util.List;

public class BusinessTypeLevel1 {
    public String id;
    public String name;

    //控制选中状态
    public boolean select;

    public List<BusinessTypeLevel2> businessTypeList;

    /**
     * Returns the same list instance held in businessTypeList, so changes made through the
     * returned list show up in this node.
     */
    public List<BusinessTypeLevel2> getBusinessTyleList() {
        return businessTypeList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setBusinessTypeList(List<BusinessTypeLevel2> businessTypeList) {
        this.businessTypeList = businessTypeList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public BusinessTypeLevel1(String id, String name, boolean select, List<BusinessTypeLevel2> businessTypeList) {
        this.id = id;
        this.name = name;
        this.select = select;
        this.businessTypeList = businessTypeList;
    }

    public BusinessTypeLevel1() {

    }
}
