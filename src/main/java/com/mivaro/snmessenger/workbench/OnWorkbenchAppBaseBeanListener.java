package com.mivaro.snmessenger.workbench;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;

/**
 * app分组的事件监听
 */

public interface OnWorkbenchAppBaseBeanListener {

    /**
     *点击事件
     */
    void onItemClick(WorkbenchAppBaseBean bean);

    /**
     *长点击事件
     */
    void onItemLongClick(WorkbenchAppBaseBean bean);

    /**
     *编辑事件(添加/删除)
     */
    void onItemEdit(WorkbenchAppBaseBean bean);
}
