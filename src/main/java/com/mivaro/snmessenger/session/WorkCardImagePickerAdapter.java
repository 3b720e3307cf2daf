/*
 * Binds picked image paths into fixed-size tiles of a RecyclerView, where an entry equal to "+" is
 * shown as the add-picture tile instead of an image. Every tile is sized from the image width and
 * height in mEntity. Tile taps and delete taps pass the entry's path to the optional
 * OnItemClickListener.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageImagePickerSubEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.logic.util.IoUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;

public class WorkCardImagePickerAdapter extends RecyclerView.Adapter<WorkCardImagePickerAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<String> mDataList;
    private ServiceCardMessageImagePickerSubEntity mEntity;

    private OnItemClickListener mListener;
    /**
     * Set once at construction; decides whether image tiles show their delete view.
     */
    private final boolean mShowDelete;

    public WorkCardImagePickerAdapter(Context context, ArrayList<String> dataList,
            boolean showDelete, ServiceCardMessageImagePickerSubEntity entity) {
        mContext = context;
        mDataList = dataList;
        mShowDelete = showDelete;
        mEntity = entity;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.workcard_image_picker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = mDataList.get(position);
        // The "+" entry shows only the add-picture layout; every other entry shows its image, plus
        // the delete view when mShowDelete is true.
        if (path.contentEquals("+")) {
            holder.addPicLy.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.addPicLy.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility((mShowDelete) ? View.VISIBLE : View.GONE);

            // 设置图片
            Drawable loading = this.mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
            Drawable onFailure = this.mContext.getResources().getDrawable (R.drawable.chat_pic_loading_failure);
            // The path is passed with its file extension removed. The pic_loading_bg drawable
            // shows while loading and chat_pic_loading_failure shows if display fails.
            PictureDisplayer.displayBitmap(holder.imageView, IoUtils.removeFileExtension(path), "temporary", DownloaderConstant.PictureSize.ORGINAL, loading, onFailure, null, null);
        }

        // mEntity's width and height are in dp and are converted to pixels here, so mEntity must
        // be non-null. Every tile, including the add tile, gets the same size.
        ViewGroup.LayoutParams params = holder.mContentLayout.getLayoutParams();
        params.height = DisplayUtils.dp2px((float) mEntity.getImageHeight());
        params.width = DisplayUtils.dp2px((float) mEntity.getImageWidth());
        holder.mContentLayout.setLayoutParams(params);

        // Taps are ignored while no listener is set. Tapping the add tile reports "+" as the path,
        // so listeners can tell it apart by that value.
        holder.mContentLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(path);
            }

        });

        // The delete view is hidden on the add tile and whenever mShowDelete is false, so this
        // fires only for image tiles that show delete.
        holder.deleteView.setOnClickListener(v -> {

            if (mListener != null) {
                mListener.onDeleteAction(path);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(String image);

        void onDeleteAction(String image);
    }

    /**
     * mContentLayout is the item's root view, which the adapter resizes and makes clickable.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mContentLayout;
        public ImageView imageView;
        public TextView deleteView;
        public LinearLayout addPicLy;

        public ViewHolder(@NonNull View view) {
            super(view);
            mContentLayout = view;
            imageView = (ImageView) view.findViewById(R.id.image);
            deleteView = (TextView) view.findViewById(R.id.delete);
            addPicLy = (LinearLayout) view.findViewById(R.id.add_pic);
        }
    }
}
