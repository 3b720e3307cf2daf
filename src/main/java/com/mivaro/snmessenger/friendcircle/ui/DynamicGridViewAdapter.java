/*
 * Fills a grid with a post's pictures, each cell an ImageView loaded through PictureDisplayer. A
 * picture whose local upload file still exists is shown from that path at original size; otherwise
 * it is shown by file id as a 500x500 thumbnail. A single picture is sized to its own aspect ratio
 * by reading only its bounds. Several pictures each get an equal square cell one third of the
 * usable screen width.
 */
package com.mivaro.snmessenger.friendcircle.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.io.File;
import java.util.List;

public class DynamicGridViewAdapter extends BaseAdapter {

    private Context mContext = null;

    private List<DynamicStateMediaBean> mPicList = null;

    public DynamicGridViewAdapter(Context context, List<DynamicStateMediaBean> picList) {
        mContext = context;
        mPicList = picList;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the grid asks for no views.
        int result;
        if (mPicList == null) {
            result = 0;
        } else {
            result = mPicList.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return mPicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions; the adapter does not declare stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pictures, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DynamicStateMediaBean pic = mPicList.get(position);
        //文件标识
        String fileIdentify;
        //文件规格大小
        DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        fileIdentify = pic.getFileUploadPath();
        //本地文件不用下载
        if (TextUtils.isEmpty(fileIdentify) || !(new File(fileIdentify).exists())) {
            pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            fileIdentify = pic.getFileId();
        }

        Drawable placeholderDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable failDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_failure);
        // 当只有一张图片时
        int imageViewWidth;
        int imageViewHeight;
        if (mPicList.size() == 1) {
            File imageFile;
            String picPath = pic.getFileUploadPath();
            if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
                imageFile = new File(picPath);
            } else {
                //按500x500规格查找缓存
                imageFile = PictureDisplayer.getCachedBitmapFile(pic.getFileId(), "permanent", DownloaderConstant.PictureSize.THUM500X500,
                        false);
            }
            // If no file is found, the layout params are not touched and the view keeps whatever
            // size it already had.
            if (imageFile != null && imageFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image header is decoded, which fills outWidth and outHeight without
                // loading the pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                int layoutParamswidth = DisplayUtils.getDisplayWidth() - DisplayUtils.dp2px(24);
                int layoutParamsHeight = DisplayUtils.dp2px(300);
                // The longer side is fitted to its limit and the other side scaled to keep the
                // ratio; with a 1080 px screen, dp2px(24)=72 and dp2px(300)=900, a 2000x1000 image
                // gets 1008 by 1000*1008/2000=504, while a 600x900 image keeps height 900 and gets
                // width 600*900/900=600.
                if (outWidth > outHeight) {
                    layoutParamsHeight = (outHeight * layoutParamswidth) / outWidth;
                } else {
                    layoutParamswidth = (outWidth * layoutParamsHeight) / outHeight;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutParamswidth, layoutParamsHeight);
                viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.mImageView.setLayoutParams(layoutParams);
            }
        } else {
            // Cells are square: 26dp is taken from the screen width and the rest split in three,
            // for example (1080-78)/3=334 px when dp2px(26) is 78.
            imageViewWidth = (DisplayUtils.getDisplayWidth() - DisplayUtils.dp2px(26)) / 3;
            imageViewHeight = (DisplayUtils.getDisplayWidth() - DisplayUtils.dp2px(26)) / 3;
            viewHolder.mImageView.setLayoutParams(new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight));
        }
        // Loading starts for every row, reused ones included, so the view shows the picture for
        // its current position.
        PictureDisplayer.displayBitmap(viewHolder.mImageView, fileIdentify, "permanent", pictureSize,
                placeholderDrawable, failDrawable, null, null);
        return convertView;
    }

    public static final class ViewHolder {

        public ImageView mImageView;

        /**
         * The private constructor means only the enclosing adapter creates holders.
         */
        private ViewHolder() {
        }
    }

}
