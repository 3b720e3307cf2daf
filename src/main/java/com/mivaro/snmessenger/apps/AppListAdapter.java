/*
 * Adapts app entries for both the app list screen and the app search screen. Each row shows the
 * AppBean's icon and name. For apps that AppTools does not treat as stationary, it also shows a
 * description and a subscribe/unsubscribe control. Tapping that control runs
 * ModifyHttpSubAppRunnable on the thread pool, which reports back through mHandler; the adapter
 * then redraws unless the hosting activity is finishing.
 */
package com.mivaro.snmessenger.apps;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.AppBean;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ModifyHttpSubAppRunnable;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private List<AppBean> mData;
    private Context mContext;

    /**
     * Subscription type for which the cancel-subscription control is made invisible, so such a
     * subscription is shown with no way to cancel it.
     */
    private static final int FORCE_SUB = 2;

    public AppListAdapter(List<AppBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder is built on every call, but it is replaced when a recycled view supplies
        // its own holder through the tag.
        ViewHodler viewHolder = new ViewHodler();
        AppBean currentBean = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.app_list_item, null);
            viewHolder.mAppIcon = (CircleView) convertView
                    .findViewById(R.id.app_icon);
            viewHolder.mAppName = (TextView) convertView
                    .findViewById(R.id.app_name);
            viewHolder.mAppIntroduce = (TextView) convertView
                    .findViewById(R.id.app_intruduce);
            viewHolder.mAddApp = (TextView) convertView
                    .findViewById(R.id.add_app_key);
            viewHolder.mAddAppLayout = (FrameLayout) convertView
                    .findViewById(R.id.add_app_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHodler) convertView.getTag();
        }
        AppTools.setIcon(viewHolder.mAppIcon, currentBean.getIcon());
        viewHolder.mAppName.setText(currentBean.getName());
        // Recycled rows may still carry another app's state, so both branches set every visibility
        // they rely on; a stationary app shows only its icon and name.
        if (!AppTools.isStationaryApp(currentBean.getAppCode())) {
            AppBean bean = currentBean;
            viewHolder.mAppIntroduce.setText(bean.getDescription());
            viewHolder.mAppIntroduce.setVisibility(View.VISIBLE);
            viewHolder.mAddApp.setVisibility(View.VISIBLE);
            AddAppListener listener = new AddAppListener(bean);
            if (bean.isSub()) {
                viewHolder.mAddApp.setText(R.string.cancle_sub);
                // Checked after VISIBLE was set above, so only forced subscriptions hide the
                // control. INVISIBLE keeps its space in the row, unlike GONE.
                if (bean.getSubType() == FORCE_SUB) {
                    viewHolder.mAddApp.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.mAddApp.setText(R.string.add_app);
            }
            viewHolder.mAddAppLayout.setOnClickListener(listener);
        } else {
            viewHolder.mAppIntroduce.setVisibility(View.GONE);
            viewHolder.mAddApp.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHodler {
        TextView mAppName;
        TextView mAppIntroduce;
        TextView mAddApp;
        FrameLayout mAddAppLayout;
        CircleView mAppIcon;
    }

    private class AddAppListener implements View.OnClickListener {

        private AppBean mAppBean;

        public AddAppListener(AppBean appBean) {
            this.mAppBean = appBean;
        }

        @Override
        public void onClick(View v) {
            ModifyHttpSubAppRunnable runnable = new ModifyHttpSubAppRunnable(
                    mHandler, mAppBean);
            ThreadPoolManager.execute(runnable);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Casts the context to Activity, so the adapter must be built with an Activity
            // context.
            if (!((Activity) mContext).isFinishing()) {
                notifyDataSetChanged();
            }
        }
    };
}
