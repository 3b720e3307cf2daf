/*
 * Adapts a list of workbench apps to rows showing icon, name and description, with add or remove
 * buttons chosen by whether the app's code is in the popular set given by the caller. The adapter
 * keeps the caller's list and set objects, so after the caller changes them, notifyDataSetChanged
 * refreshes the rows. Both the add and the remove click call the same listener method, onItemEdit,
 * with only the app and not which button was pressed. In mode 1 rows also show an open button, and
 * tapping the icon opens WorkbenchAppInfoActivity.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;

import java.util.HashSet;
import java.util.List;

public class WorkbenchAppListAdapter extends BaseAdapter {
    private List<WorkbenchAppBean> mData;
    private HashSet<String> mPopularSet;
    private OnWorkbenchAppBaseBeanListener mOnWorkbenchAppBaseBeanListener;
    /**
     * Only the value 1 is tested; any other value hides the open button.
     */
    private int mMode;

    public WorkbenchAppListAdapter(List<WorkbenchAppBean> data, HashSet<String> popularSet, OnWorkbenchAppBaseBeanListener onWorkbenchAppBaseBeanListener, int mode) {
        mData = data;
        mPopularSet = popularSet;
        mOnWorkbenchAppBaseBeanListener = onWorkbenchAppBaseBeanListener;
        mMode = mode;
    }

    @Override
    public int getCount() {
        // Null data counts as zero rows; getItem and getView use mData without a null check.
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
        ViewHolder holder;
        final Context context = parent.getContext();
        final WorkbenchAppBean app = mData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workbench_app_list_item, null);
            holder.appIcon = (CircleView) convertView.findViewById(R.id.app_icon);
            holder.appIcon.setDrawRectangle(true);
            holder.appName = (TextView) convertView.findViewById(R.id.app_name);
            holder.appIntroduce = (TextView) convertView.findViewById(R.id.app_introduce);
            holder.openBtn = (Button) convertView.findViewById(R.id.open_btn);
            holder.addBtn = (Button) convertView.findViewById(R.id.add_btn);
            holder.removeBtn = (Button) convertView.findViewById(R.id.remove_btn);
            // The holder is stored as the view tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkbenchAppTools.setAppIcon(holder.appIcon, app.getIcon(), app.getAppCode());

        holder.appName.setText(app.getName());

        holder.appIntroduce.setText(app.getDescription());
        holder.appIntroduce.setVisibility(View.VISIBLE);
        // 其他模式时不显示打开按钮，点击按钮打开应用，点击图标查看详情
        if (mMode == 1) {
            holder.openBtn.setVisibility(View.VISIBLE);
            holder.openBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkbenchAppTools.enterApp(context, app, null, "agsuU98aab", "0F9760u");
                }
            });
            holder.appIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkbenchAppInfoActivity.class);
                    // Only the bean is passed, with no group name extra.
                    intent.putExtra(EventUtils.EXTRA_ROLE_WORKBENCH_APP_BEAN, app);
                    context.startActivity(intent);
                }
            });
        } else {
            // mMode is set only in the constructor, so every row of one adapter takes the same
            // branch and a recycled view never keeps an icon listener from the other mode.
            holder.openBtn.setVisibility(View.GONE);
        }

        // mPopularSet must be non-null here; it is matched by app code.
        if (mPopularSet.contains(app.getAppCode())) {
            holder.addBtn.setVisibility(View.GONE);
            holder.removeBtn.setVisibility(View.VISIBLE);
        } else {
            holder.addBtn.setVisibility(View.VISIBLE);
            holder.removeBtn.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so a recycled row acts on its current app, not the
        // one it showed before.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnWorkbenchAppBaseBeanListener.onItemEdit(app);
            }
        });
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnWorkbenchAppBaseBeanListener.onItemEdit(app);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public CircleView appIcon;
        public TextView appName;
        public TextView appIntroduce;
        public Button addBtn;
        public Button removeBtn;
        public Button openBtn;

        private ViewHolder() {
        }
    }
}
