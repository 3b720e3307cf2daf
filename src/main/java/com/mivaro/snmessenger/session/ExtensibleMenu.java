/*
 * A service menu entry that also holds child entries; the list reference passed in is stored as-is
 * and is replaced wholesale by setChilds.
 */
package com.mivaro.snmessenger.session;

import java.util.List;

public class ExtensibleMenu extends ServiceMenuData {
    private List<ServiceMenuData> mChilds;

    public ExtensibleMenu(String title, boolean isUrlAvailable, List<ServiceMenuData> childs) {
        super(title, isUrlAvailable);
        mChilds = childs;
    }

    public List<ServiceMenuData> getChilds() {
        return mChilds;
    }

    public void setChilds(List<ServiceMenuData> childs) {
        mChilds = childs;
    }
}
