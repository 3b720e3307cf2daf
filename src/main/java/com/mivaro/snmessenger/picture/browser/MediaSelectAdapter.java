/*
 * Backs a grid of media thumbnails in which the user ticks items to pick them, up to a maximum
 * count. getView binds each Media to a recycled cell. It shows or hides the checkbox by mode and
 * media kind, restores the tick from the shared selected map keyed by path, and shows a size label
 * only for items that are not an Image. Ticks and unticks are reported through OnSelectedListener.
 * The adapter never writes the selected map itself, so the count it checks against the limit only
 * changes when the listener's owner updates that map.
 */
package com.mivaro.snmessenger.picture.browser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaSelectAdapter extends BaseAdapter {

    private final static String TAG = MediaSelectAdapter.class.getSimpleName();

    private Context mContext;

    private ArrayList<Media> mMediaList;

    /**
     * Selected media keyed by path, shared with the caller; getView reads it to restore ticks and
     * the click handler compares its size with mMaxCount.
     */
    private HashMap<String, Media> mSelectedMap;

    private int mMaxCount;

    private int mMode;

    private OnSelectedListener mOnSelectedListener;


    public static class ViewHolder {
        private ImageView mImageView;
        public CheckBox mCheckBox;
        public IconText mVideo;
        public TextView mSize;
    }

    public MediaSelectAdapter(Context context, ArrayList<Media> dataList, HashMap<String, Media> selectedMap, int maxCount,
                              int mode) {
        this.mContext = context;
        this.mMediaList = dataList;
        this.mSelectedMap = selectedMap;
        this.mMaxCount = maxCount;
        this.mMode = mode;
    }

    private void showRemindDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(mContext).setMessage(mContext.getString(R.string.max_select_picture, mMaxCount)).setNegativeButton(R.string.ok, null).create();
        // mContext must be an Activity here, since its fragment manager hosts the dialog; any
        // other Context fails the cast.
        dialog.show(((Activity) mContext).getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        return (mMediaList != null) ? mMediaList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mMediaList != null) ? mMediaList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Media picture = mMediaList.get(position);
        final String path = picture.getPath();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_child_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.child_image);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            holder.mVideo = (IconText) convertView.findViewById(R.id.video);
            holder.mSize=(TextView) convertView.findViewById(R.id.media_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell may still be ticked from an earlier item, and the selected-map check
            // below only ever sets the tick, so it has to be cleared first.
            holder.mCheckBox.setChecked(false);
        }
        // 模式2不可选；模式1下视频不可选
        if (mMode == 2 || (mMode == 1 && picture instanceof Video)) {
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }
        holder.mImageView.setTag(path);
        final ViewHolder viewHolder = holder;
        // The listener runs after the CheckBox has toggled itself, so isChecked() gives the new
        // state. A new tick when the map already holds mMaxCount entries, e.g. a tenth with a
        // limit of 9, is undone and the reminder dialog shown, with no callback.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.mCheckBox.isChecked()) {
                    if (mSelectedMap.size() >= mMaxCount) {
                        viewHolder.mCheckBox.setChecked(false);
                        showRemindDialog();
                    } else {
                        if (mOnSelectedListener != null) {
                            mOnSelectedListener.onSelected(viewHolder.mCheckBox.isChecked(), picture);
                        }
                    }
                } else {
                    if (mOnSelectedListener != null) {
                        mOnSelectedListener.onSelected(viewHolder.mCheckBox.isChecked(), picture);
                    }
                }
            }
        });
        // Keys are paths, so any Media whose path matches a selected one shows as ticked.
        if (mSelectedMap != null && mSelectedMap.containsKey(picture.getPath())) {
            holder.mCheckBox.setChecked(true);
        }
        // Anything that is not an Image, such as a Video, gets the video icon and its formatted
        // file size.
        if(picture instanceof  Image){
            holder.mVideo.setVisibility(View.GONE);
            holder.mSize.setVisibility(View.GONE);

        }else {
            holder.mVideo.setVisibility(View.VISIBLE);
            holder.mSize.setVisibility(View.VISIBLE);
            holder.mSize.setText(CommonUtils.formatFileSize(picture.getSize()));
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Cells are square at a quarter of the display width, e.g. 270 by 270 px on a 1080 px wide
        // display.
        params.height = params.width = DisplayUtils.getDisplayWidth() / 4;
        holder.mImageView.setLayoutParams(params);
        PictureDisplayer.displayNativeThumbnailBitmap(holder.mImageView, path, R.drawable.snim_pic, R.drawable.snim_pic);
        return convertView;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(boolean isChecked, Media picture);
    }

}
