/*
 * Binds a list of RoomAppEntity items to RecyclerView rows, each showing the app name and a
 * text-drawn icon in the entity's color. Taps go to one registered OnAppClickListener. A click
 * carries only the entity's RoomAppType, so the listener decides what to open from the type alone.
 * The listener field is read when a click fires, not when the row is bound, so it can be
 * registered or replaced at any time.
 */
package com.mivaro.snmessenger.session.roomtodo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.RoomAppEntity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

/**
 * Describe: 群应用适配器
 */

public class RoomApplicationAdapter extends RecyclerView.Adapter<RoomApplicationAdapter.ViewHolder> {
    private final Context mContext;
    private final List<RoomAppEntity> mApps;
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private OnAppClickListener mOnAppClickListener;

    public RoomApplicationAdapter(Context context, List<RoomAppEntity> apps) {
        this.mContext = context;
        this.mApps = apps;
    }

    @Override
    public int getItemCount() {
        // A null app list counts as empty.
        return mApps == null ? 0 : mApps.size();
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.mOnAppClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RoomAppEntity entity = mApps.get(position);
        holder.mName.setText(entity.getName());
        // The icon is an IconText: its glyph comes from the entity's icon value and its tint from
        // setTextColor.
        holder.mAppIcon.setText(entity.getIconRes());
        holder.mAppIcon.setTextColor(entity.getIconTextColor());
        // A new listener is attached on every bind and captures the final entity, so a recycled
        // row reports the app it currently shows.
        holder.mRootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomAppEntity.RoomAppType appType = entity.getRoomType();
                if (mOnAppClickListener != null) {
                    mOnAppClickListener.onAppClickListener(appType);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.group_application_item, parent, false);
        return new ViewHolder(root);
    }

    public interface OnAppClickListener {
        /**
         * Receives only the tapped app's type, not its position or entity.
         */
        void onAppClickListener(RoomAppEntity.RoomAppType type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mRootItem;
        public IconText mAppIcon;
        public TextView mName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Child views are looked up once per holder, so binding never searches the row
            // hierarchy again.
            mName = (TextView) itemView.findViewById(R.id.base_app_name);
            mRootItem = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            mAppIcon = (IconText) itemView.findViewById(R.id.app_icon);
        }
    }
}
