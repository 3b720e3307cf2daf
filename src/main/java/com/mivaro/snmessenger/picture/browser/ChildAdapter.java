package com.mivaro.snmessenger.picture.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

/**
 * Grid of the pictures (and videos) to pick from. A row's box marks its position in the Model;
 * no more than ImageSelectActivity.MAX_MEDIA_COUNT can be marked at once.
 */
public class ChildAdapter extends BaseAdapter {

    private final Context mContext;
    private Model mModel;

    public ChildAdapter(Context context, Model model) {
        mContext = context;
        mModel = model;
    }

    public void updateList(Model model) {
        mModel = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModel == null ? 0 : mModel.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return mModel.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_child_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.child_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            holder.video = convertView.findViewById(R.id.video);
            holder.size = (TextView) convertView.findViewById(R.id.media_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Media media = mModel.getList().get(position);
        holder.checkBox.setChecked(mModel.isChecked(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = holder.checkBox.isChecked();
                if (checked && mModel.getSelectItemsMedia().size() >= ImageSelectActivity.MAX_MEDIA_COUNT) {
                    holder.checkBox.setChecked(false);
                    Toast.makeText(mContext, mContext.getString(R.string.max_select_picture,
                            ImageSelectActivity.MAX_MEDIA_COUNT), Toast.LENGTH_SHORT).show();
                    return;
                }
                mModel.put(position, checked);
                mModel.update();
            }
        });
        boolean isVideo = media instanceof Video;
        holder.video.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        holder.size.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            holder.size.setText(CommonUtils.formatFileSize(media.getSize()));
        }
        holder.image.setTag(media.getPath());
        PictureDisplayer.displayNativeThumbnailBitmap(holder.image, media.getPath(), R.drawable.snim_pic, R.drawable.snim_pic);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        CheckBox checkBox;
        View video;
        TextView size;
    }
}
