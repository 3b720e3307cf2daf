/*
 * Builds a horizontal row of icon-and-label buttons inside a popup that spans the screen width.
 * Callers add entries with addData, which appends an Item to a list the adapter holds by
 * reference, and then call showAtLocation. showAtLocation refreshes the adapter before showing, so
 * entries added since the last show appear. Each entry's click first dismisses the popup and then
 * runs the caller's listener. The adapter copies the title resource, icon and click handler from
 * each Item onto the holder's views.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议操作item面板PopWindow 视频会议
 */

public class VideoConferenceOperatePad {


    private PopupWindow mPopupWindow;
    /**
     * This is the same list instance the adapter reads, so additions become visible at the next
     * notifyDataSetChanged.
     */
    private List<Item> mItemList;

    private RecyclerView mRecyclerView;
    private VideoConferenceOperatePadAdapter mAdapter;
    private Context mContext;

    public VideoConferenceOperatePad(Context context){
        mContext = context;
        initPopWindow();

    }

    /**
     * The adapter is notified first because addData never notifies it. x and y are offsets passed
     * straight to PopupWindow.
     */
    public void showAtLocation(View parent, int gravity, int x, int y){
        mAdapter.notifyDataSetChanged();
        mPopupWindow.showAtLocation(parent,gravity,x,y);
    }

    private void initPopWindow() {
        // Inflated with no parent, so the width and height given to the PopupWindow on the next
        // line set its size.
        RelativeLayout itemPadLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.video_conference_pop_window,null);
        mPopupWindow  = new PopupWindow(itemPadLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside-touchable and focusable, lets taps outside
        // the popup and the back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Must exist before the adapter is created, because the adapter keeps this same reference.
        mItemList = new ArrayList<Item>();
        //init recycler view
        mRecyclerView = (RecyclerView)itemPadLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VideoConferenceOperatePadAdapter(mContext,mItemList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * itemNameId is a string resource id, later passed to TextView.setText. listener must be
     * non-null, because the wrapper calls it without a check.
     */
    public void addData(Drawable icon, int itemNameId, final View.OnClickListener listener){
        Item item = new Item();
        item.setTitle(itemNameId);
        item.setIcon(icon);
        item.setOnClickListener(listener);
        mItemList.add(item);
        // Replaces the listener set a few lines above, so the stored listener is this wrapper. It
        // dismisses the popup first, then forwards the clicked view to the caller's listener.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                listener.onClick(v);
            }
        });
    }

    public class VideoConferenceOperatePadAdapter extends RecyclerView.Adapter<OperatePadViewHolder> {

        private Context mContext;
        private List<Item> mData;

        public VideoConferenceOperatePadAdapter(Context context,List<Item> data){
            mContext = context;
            mData = data;
        }

        @Override
        public OperatePadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_conference_operate_item, parent, false);
            return new OperatePadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OperatePadViewHolder holder, int position) {
            Item item = mData.get(position);
            holder.mIconName.setText(item.getTitle());
            // The drawable is set as the ImageView background, not as its image source.
            holder.mIcon.setBackground(item.getIcon());
            // The click handler goes on the whole item layout, so the label area is clickable as
            // well as the icon.
            holder.mItemLayout.setOnClickListener(item.getOnClickListener());
        }

        @Override
        public int getItemCount() {
            // Null-safe, although this class always passes a non-null list.
            return mData == null?0:mData.size();
        }
    }

    public class OperatePadViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private LinearLayout mItemLayout;
        private TextView mIconName;
        public OperatePadViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView)itemView.findViewById(R.id.icon);
            mIconName = (TextView)itemView.findViewById(R.id.icon_name);
            mItemLayout = (LinearLayout)itemView.findViewById(R.id.item_layout);
        }
    }

    public class Item {
        private Drawable mIcon;
        private int mTitle;
        private View.OnClickListener mOnClickListener;

        public Drawable getIcon() {
            return mIcon;
        }

        public void setIcon(Drawable icon) {
            mIcon = icon;
        }

        public void setTitle(int title) {
            mTitle = title;
        }

        public int getTitle() {
            return mTitle;
        }

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }
    }
}
