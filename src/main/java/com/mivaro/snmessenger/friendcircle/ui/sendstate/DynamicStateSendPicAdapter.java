/*
 * Shows the pictures picked for a new post as a row of thumbnails followed by one extra cell
 * holding the add-picture image. The activity is held weakly and serves only as the inflater
 * context. Each getView call inflates a new cell and lets setPicOfViewHolder fill it from the
 * position and the current list size.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class DynamicStateSendPicAdapter extends BaseAdapter {

    /**
     * Weak reference, so the adapter does not keep the send activity from being collected.
     */
    private final WeakReference<DynamicStateSendActivity> mContext;
    private final List<String> picUriList;
    private boolean isRemove = false;

    public DynamicStateSendPicAdapter(DynamicStateSendActivity c, List<String> list) {
        mContext = new WeakReference<DynamicStateSendActivity>(c);
        picUriList = list;
    }

    @Override
    public int getCount() {
        // Returns one cell even with no pictures, for the add image; otherwise one cell per
        // picture plus the add cell, so 3 pictures give 4 cells.
        if (picUriList.isEmpty()) {
            return 1;
        }
        return picUriList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return picUriList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call builds a new holder and layout. The cell starts
        // VISIBLE, and setPicOfViewHolder may hide it.
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.activity_state_pic_item, null);
        convertView.setTag(viewHolder);
        viewHolder.picBitmap = (ImageView) convertView.findViewById(R.id.pic_res);
        viewHolder.picBitmap.setVisibility(View.VISIBLE);
        setPicOfViewHolder(viewHolder, picUriList.size(), position);
        return convertView;
    }

    // the last cell is the "add picture" button, hidden once nine pictures are chosen
    private void setPicOfViewHolder(ViewHolder viewHolder, int size, int position) {
        // With an empty list only position 0 exists, and it shows the add image.
        if (size == 0) {
            if (position == 0) {
                viewHolder.picBitmap.setImageResource(R.drawable.add_new_pic_send);
            }
        } else {
            // Positions below size are chosen pictures, loaded from their uri at 70 by 70 with a
            // spinner drawable as both placeholder and failure image.
            if (position < size) {
                String uri = picUriList.get(position);
                DownloadManager.displayNativeBitmap(viewHolder.picBitmap, uri, null,
                    R.drawable.abs_spinner_48_inner_holo, R.drawable.abs_spinner_48_inner_holo, 70, 70);
            } else if (position == size) {
                viewHolder.picBitmap.setImageResource(R.drawable.add_new_pic_send);
                // Example: 9 pictures give 10 cells; the tenth is still counted but is set to
                // GONE.
                if (size > 8) {
                    viewHolder.picBitmap.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Tag object for each cell; the same ImageView serves picture cells and the add cell.
     */
    private class ViewHolder {
        private ImageView picBitmap;

    }

}
