/*
 * Binds the activity's pending approval items to rows, keeping the list it was given by reference
 * so the activity's changes appear after notifyDataSetChanged. Rows are reused through a
 * ViewHolder stored in each view's tag. Each bind attaches fresh click listeners that report the
 * row's processId to the callback: the ignore button reports reject and the process button reports
 * approve.
 */
package com.mivaro.snmessenger.workbench.workremind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.WorkbenchAgencyInfoEntity;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class WorkRemindAdapter extends BaseAdapter {

    private RemindMessageCallBack mRemindMessageCallBack;

    private Context mContext;
    private ArrayList<WorkbenchAgencyInfoEntity> mDataList;

    public WorkRemindAdapter(Context context, ArrayList<WorkbenchAgencyInfoEntity>
            dataList, RemindMessageCallBack remindMessageCallBack) {
        mContext = context;
        mDataList = dataList;
        mRemindMessageCallBack = remindMessageCallBack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for later rows when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        // On first inflation the holder is stored in the view's tag, so a recycled view gets its
        // holder back without new findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.work_remind_item, viewGroup,
                    false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.ignore = (TextView) view.findViewById(R.id.ignore);
            holder.process = (TextView) view.findViewById(R.id.process);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final WorkbenchAgencyInfoEntity entity = mDataList.get(position);
        holder.title.setText(entity.getTitle());
        String date = entity.getTime();
        // Cuts the time at its last ':' and drops the seconds, so "12:30:45" is shown as "12:30";
        // the string must contain at least one ':'.
        int index = date.lastIndexOf(':');
        date = date.substring(0, index);
        holder.date.setText(date);
        // Listeners are replaced on every bind so that a recycled row reports the entity it now
        // shows, captured as final.
        holder.ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRemindMessageCallBack == null) {
                    return;
                }
                mRemindMessageCallBack.reject(entity.getProcessId());
            }
        });
        holder.process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRemindMessageCallBack == null) {
                    return;
                }
                mRemindMessageCallBack.approve(entity.getProcessId());
            }
        });
        return view;
    }

    public class ViewHolder {
        private TextView title;
        private TextView date;
        private TextView ignore;
        private TextView process;

        private ViewHolder() {
        }
    }

    /**
     * Implemented by the owner of the adapter: reject is called from the ignore button and approve
     * from the process button, each with the row's processId.
     */
    public interface RemindMessageCallBack {

        void approve(String processId);

        void reject(String processId);
    }

}
