/*
 * Holds one list group: its header name and the item names shown under it; the item list is kept
 * by reference as passed to setItemName.
 */
package com.eltatro.oa.nzl.ui.taskmodel;

import java.util.List;

public class TaskModelBean {

    public String groupName;
    public List<String> itemNames;

    public String getGroupName() {
        return groupName;
    }

    public List<String> getItemName() {
        return itemNames;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setItemName(List<String> itemNames) {
        this.itemNames = itemNames;
    }

}
