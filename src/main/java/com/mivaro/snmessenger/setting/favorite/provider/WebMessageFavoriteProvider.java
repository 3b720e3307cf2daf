/*
 * Builds the list row for a favorited web page message: a header with the sender's name and
 * portrait from its SmallStaffBean, and a content area with the page title, its link and a cover
 * thumbnail. A new row inflates favorite_item plus its header and content stubs once and keeps the
 * views in a FavoriteViewHolder tag; recycled rows reuse it. The cover loads as a 120x120 GIF or
 * bitmap thumbnail. When there is no cover id, it falls back to the default service image.
 */
package com.mivaro.snmessenger.setting.favorite.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.WebMessageFavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.setting.favorite.FavoriteViewHolder;
import com.mivaro.snmessenger.util.FileUtil;

public class WebMessageFavoriteProvider implements IFavoriteViewProvider {

    /**
     * Uses the same extra-info layout as the service image-text row, and runs only for a new row
     * because a ViewStub inflates once.
     */
    private void setLayout(ViewStub stub, FavoriteViewHolder holder) {
        stub.setLayoutResource(R.layout.favorite_item_extra_info);
        View layout = stub.inflate();
        holder.mContentImage = (ImageView) layout.findViewById(R.id.extra_info_image);
        holder.mContentText = (TextView) layout.findViewById(R.id.extra_info_content);
        holder.mServiceContentTitle = (TextView) layout.findViewById(R.id.extra_info_title);
    }

    @Override
    public View getItemView(Context context, View convertView, FavoriteEntity entity) {
        // The entity must be a WebMessageFavoriteEntity, or the cast throws ClassCastException.
        // The jex is dereferenced below, so it must not be null.
        WebMessageFavoriteEntity webMessageFavoriteEntity = (WebMessageFavoriteEntity) entity;
        WebMessageJex jex = webMessageFavoriteEntity.getWebPageMessagJex();
        SmallStaffBean staffBean = webMessageFavoriteEntity.getSmallStaffBean();

        if (null == convertView) {
            FavoriteViewHolder holder = new FavoriteViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
            ViewStub headerStub = (ViewStub) convertView.findViewById(R.id.favorite_header);
            View layout = headerStub.inflate();
            holder.mHeaderIcon = (CircleView) layout.findViewById(R.id.favorite_creator_icon);
            holder.mName = (TextView) layout.findViewById(R.id.favorite_creater_name);
            holder.mCreateTime = (TextView) layout.findViewById(R.id.favorite_create_time);
            holder.mCreateTime.setVisibility(View.VISIBLE);

            ViewStub contentStub = (ViewStub) convertView.findViewById(R.id.favorite_content);
            setLayout(contentStub, holder);
            // The cached holder lets recycled rows skip the lookups, so any convertView passed in
            // must come from this provider.
            convertView.setTag(holder);
        }

        FavoriteViewHolder holder = (FavoriteViewHolder) convertView.getTag();

        // Without a staff bean, the header clears the name and keeps whatever portrait it already
        // showed.
        if (staffBean != null) {
            String name = staffBean.getName();
            String portraitId = staffBean.getPortraitId();
            holder.mName.setText(name);
            FriendCircleUtils.setPortraitIcon(holder.mHeaderIcon, portraitId, R.drawable.portrait_service);
        } else {
            holder.mName.setText(null);
        }

        // Title and link are set without empty checks, so null values show as empty text. The link
        // text fills the content line.
        holder.mServiceContentTitle.setText(jex.getTitle());
        holder.mContentText.setText(jex.getHlink());

        String cover = jex.getImageId();

        Drawable default_drawable = context.getResources().getDrawable(R.drawable.snim_default_service_img);

        // An empty cover id shows the default image without a download; otherwise the id string
        // decides between GIF and bitmap loading.
        if (!TextUtils.isEmpty(cover)) {
            if (FileUtil.isGIF(cover)) {
                PictureDisplayer.displaySrvGif(holder.mContentImage, cover, "permanent", DownloaderConstant.PictureSize.THUM120X120, default_drawable, default_drawable, null);
            } else {
                PictureDisplayer.displaySrvBitmap(holder.mContentImage, cover, "permanent", DownloaderConstant.PictureSize.THUM120X120, default_drawable, default_drawable, null,null);
            }
        } else {
        	holder.mContentImage.setImageResource(R.drawable.snim_default_service_img);
        }

        return convertView;
    }
}
