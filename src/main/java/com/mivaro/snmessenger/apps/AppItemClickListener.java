/*
 * Handles a click on one app entry by passing it to AppTools: a group bean goes to
 * onAppGroupBeanItemClick, and any other bean is cast to AppBean and goes to onAppBeanItemClick.
 */
package com.mivaro.snmessenger.apps;

import android.content.Context;
import android.view.View;

import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;

public class AppItemClickListener implements View.OnClickListener {

    private AppBaseBean mBaseBean;
    private Context mContext;

    public AppItemClickListener(Context context, AppBaseBean baseBean) {
        mBaseBean = baseBean;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (mBaseBean instanceof AppGroupBean) {
            AppGroupBean group = (AppGroupBean) mBaseBean;
            AppTools.onAppGroupBeanItemClick(mContext, group);
        } else {
            AppBean appBean = (AppBean) mBaseBean;
            AppTools.onAppBeanItemClick(mContext, appBean);
        }
    }
}
