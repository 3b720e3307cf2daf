/*
 * Lists the user's emoji packets, each with a cover image, name and instruction, behind an
 * optional full-width header at position 0. The MODE set at construction or through switchMode
 * decides each row's control. EMOJI_DEFAULT shows a remove button that reports the packet id to
 * the OnEmojiPacketOperationListener, while EMOJI_SORT hides it and shows a sort icon.
 * setHeaderView and switchMode both rebind every row with notifyDataSetChanged.
 */
package com.mivaro.snmessenger.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class MyEmojiPacketRecyclerAdapter extends RecyclerView.Adapter<MyEmojiPacketRecyclerAdapter.ViewHolder> {
    private static final String TAG = EmojiRecyclerAdapter.class.getSimpleName();
    private ArrayList<EmojiPacketBean> mEmojiPacketBeans;
    private Drawable mFailedDrawable;
    /**
     * When set, adapter positions shift by one relative to mEmojiPacketBeans, so position 3 binds
     * list index 2.
     */
    private View mHeaderView;
    private OnEmojiPacketOperationListener mListener;

    public static enum ITEM_TYPE {
        //头部
        ITEM_TYPE_HEADER,
        //正常
        ITEM_TYPE_NORMAL
    }

    public static enum MODE {
        //表情整理
        EMOJI_DEFAULT,
        //表情排序
        EMOJI_SORT
    }

    private MODE mMode;

    public MyEmojiPacketRecyclerAdapter(Context context, ArrayList<EmojiPacketBean> emojiPacketBeans, OnEmojiPacketOperationListener listener, MODE mode) {
        this.mEmojiPacketBeans = emojiPacketBeans;
        // One drawable serves as both the loading and the failure placeholder for cover images.
        this.mFailedDrawable = context.getResources().getDrawable(R.drawable.emoji_load_default);
        this.mListener = listener;
        this.mMode = mode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (mEmojiPacketBeans == null)
            return mHeaderView == null ? 0 : 1;
        else
            return mHeaderView == null ? mEmojiPacketBeans.size() : mEmojiPacketBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null)
            return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
        if (position == 0)
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Every row is rebound because the mode is read only in onBindViewHolder.
     */
    public void switchMode(MODE mode) {
        this.mMode = mode;
        notifyDataSetChanged();
    }

    public interface OnEmojiPacketOperationListener {
        void removeEmojiPacket(String emojiPacketId);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal())
            return;
        final int position = mHeaderView == null ? i : i - 1;
        final EmojiPacketBean emojiPacketBean = mEmojiPacketBeans.get(position);
        // The tag stores the data index, not the adapter position.
        viewHolder.itemView.setTag(position);
        PictureDisplayer.displayBitmap(viewHolder.coverImage, emojiPacketBean.getCoverId(), "temporary", DownloaderConstant.PictureSize.ORGINAL, mFailedDrawable, mFailedDrawable, null, null);
        viewHolder.name.setText(emojiPacketBean.getName());
        viewHolder.instruction.setText(emojiPacketBean.getInstruction());
        // Visibilities are reset before the switch because a recycled holder may still carry the
        // other mode's state.
        viewHolder.remove.setVisibility(View.VISIBLE);
        viewHolder.sortIcon.setVisibility(View.GONE);
        switch (mMode) {
            case EMOJI_DEFAULT:
                viewHolder.remove.setVisibility(View.VISIBLE);
                viewHolder.sortIcon.setVisibility(View.GONE);
                // The listener captures the bean bound here, so a recycled row reports its current
                // packet id. In sort mode no listener is set here, but the button is hidden.
                viewHolder.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.removeEmojiPacket(emojiPacketBean.getEmojiPacketId());
                    }
                });
                break;
            case EMOJI_SORT:
                viewHolder.remove.setVisibility(View.GONE);
                viewHolder.sortIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return new ViewHolder(mHeaderView);
        }
        // Inflating with the parent and false applies the item layout's root parameters without
        // attaching the view, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_emoji_packet_list_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView name;
        private TextView instruction;
        private TextView remove;
        private IconText sortIcon;

        public ViewHolder(View view) {
            super(view);
            // The header holder leaves all child views null; onBindViewHolder returns before
            // touching them.
            if (view == mHeaderView) {
                return;
            }
            coverImage = (ImageView) view.findViewById(R.id.cover_image);
            name = (TextView) view.findViewById(R.id.emoji_packet_name);
            instruction = (TextView) view.findViewById(R.id.emoji_packet_instruction);
            remove = (TextView) view.findViewById(R.id.remove);
            sortIcon = (IconText) view.findViewById(R.id.sort_icon);
        }
    }
}
