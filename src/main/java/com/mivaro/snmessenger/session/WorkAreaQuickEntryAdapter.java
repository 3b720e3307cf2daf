/*
 * Shows a list of RoomAppEntity items as RecyclerView rows, each with the entity's name and an
 * icon glyph in its own color, and forwards a tap on a row, with its position and view, to the
 * listener set through setOnItemClickListener.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.RoomAppEntity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

public class WorkAreaQuickEntryAdapter extends RecyclerView.Adapter<WorkAreaQuickEntryAdapter.ViewHolder>{
    //日志TAG标签
    private static final String TAG = "WorkAreaQuickEntryAdapter";

    private Context mContext;

    /**
     * Held by reference, not copied; the adapter reads it on every count and bind, so callers that
     * change it must notify the adapter.
     */
    private List<RoomAppEntity> mList;

    /**
     * May stay null; taps are then ignored.
     */
    private WorkAreaQuickEntryAdapter.OnItemClickListener mListener;

    public WorkAreaQuickEntryAdapter(Context context, List<RoomAppEntity> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public WorkAreaQuickEntryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item XML root are not
        // applied by any parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_area_quick_entry_item, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WorkAreaQuickEntryAdapter.ViewHolder holder, final int position) {
        RoomAppEntity roomAppEntity = mList.get(position);
        holder.name.setText(roomAppEntity.getName());
        // getIconRes is passed to setText, so its value is shown as the IconText glyph.
        holder.icon.setText(roomAppEntity.getIconRes());
        holder.icon.setTextColor(roomAppEntity.getIconTextColor());
        // mListener is read at click time, so a listener set after binding still receives clicks;
        // the position reported is the one captured at bind.
        holder.mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnItemClick(position, v);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mContentLayout;
        public IconText icon;
        public TextView name;

        public ViewHolder(View view) {
            super(view);
            // The whole item view is the click target.
            mContentLayout = view;
            icon = (IconText) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, View view);
    }
}
