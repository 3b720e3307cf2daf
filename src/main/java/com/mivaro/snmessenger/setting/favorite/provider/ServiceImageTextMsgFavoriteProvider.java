/*
 * Builds the list row for a favorited service image-text message: a header with the service's name
 * and portrait, and a content area with a title, text and a cover thumbnail. A fresh row is
 * inflated from favorite_item. Its header and content stubs are inflated once, and the views found
 * in them are kept in a FavoriteViewHolder stored as the row's tag. A recycled row reuses that
 * holder. Every shown field is reassigned on each call, so nothing from the row's previous entity
 * stays visible.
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
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.setting.favorite.FavoriteViewHolder;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.ViewUtils;

public class ServiceImageTextMsgFavoriteProvider implements IFavoriteViewProvider {

    /**
     * Runs only while a new row is being built, because a ViewStub can be inflated once; after
     * that it is replaced in the hierarchy by the inflated layout.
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
        // The entity must be a ServiceImageTextMsgFavoriteEntity whose sub-jex is a
        // HyperLinkServiceMessageSubJex; otherwise these casts throw ClassCastException.
        ServiceImageTextMsgFavoriteEntity serviceFavoriteEntity = (ServiceImageTextMsgFavoriteEntity) entity;
        HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) serviceFavoriteEntity
            .getServiceMessageJex().getSubJex();

        ServiceBean serviceBean = serviceFavoriteEntity.getServiceBean();

        if (null == convertView) {
            FavoriteViewHolder holder = new FavoriteViewHolder();
            // With a null root, the layout_ attributes on favorite_item's top view are not applied
            // at this point.
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
            ViewStub headerStub = (ViewStub) convertView.findViewById(R.id.favorite_header);
            View layout = headerStub.inflate();
            holder.mHeaderIcon = (CircleView) layout.findViewById(R.id.favorite_creator_icon);
            holder.mName = (TextView) layout.findViewById(R.id.favorite_creater_name);
            holder.mCreateTime = (TextView) layout.findViewById(R.id.favorite_create_time);
            holder.mCreateTime.setVisibility(View.VISIBLE);

            ViewStub contentStub = (ViewStub) convertView.findViewById(R.id.favorite_content);
            setLayout(contentStub, holder);

            // The tag carries the holder, so recycled rows skip the view lookups above; any
            // convertView passed in must therefore have been built by this provider.
            convertView.setTag(holder);
        }

        FavoriteViewHolder holder = (FavoriteViewHolder) convertView.getTag();

        if (serviceBean != null) {
            String serviceName = serviceBean.getName();
            String serviceIcon = serviceBean.getIcon();
            // An empty or null name clears the TextView's existing text.
            if (!TextUtils.isEmpty(serviceName)) {
                holder.mName.setText(serviceName);
            } else {
                holder.mName.setText("");
            }
            FriendCircleUtils.setPortraitIcon(holder.mHeaderIcon, serviceIcon, R.drawable.portrait_service);
        } else {
            // Without a service, the name is still blanked and the icon call still made, so the
            // header is reassigned for a recycled row too.
            holder.mName.setText("");
            FriendCircleUtils.setPortraitIcon(holder.mHeaderIcon, null, R.drawable.portrait_service);
        }

        String titleStr = subJex.getTitle();
        String coverUrl = subJex.getImageId();
        String contentStr = subJex.getContent();

        if (!TextUtils.isEmpty(titleStr)) {
            holder.mServiceContentTitle.setText(titleStr);
        } else {
            // Blanking instead of skipping keeps a recycled row from showing the previous item's
            // title; the content text below follows the same rule.
            holder.mServiceContentTitle.setText("");
        }

        if (!TextUtils.isEmpty(contentStr)) {
            holder.mContentText.setText(contentStr);
        } else {
            holder.mContentText.setText("");
        }

        Drawable default_drawable = context.getResources().getDrawable(R.drawable.snim_default_service_img);

        // When both dimensions are known, for example a 640 by 360 cover giving 230400, the view
        // is sized from them. A width of 0 makes the product 0, and the view gets the default
        // sizing.
        if (subJex.getWidth() * subJex.getHeight() > 0) {
            ViewUtils.resizeImageView(holder.mContentImage, subJex.getWidth(), subJex.getHeight());
        } else {
            ViewUtils.resizeImageView(holder.mContentImage);
        }

        // An empty cover id skips the download and shows the default image directly.
        if (!TextUtils.isEmpty(coverUrl)) {
            if (FileUtil.isGIF(coverUrl)) {
                // A GIF cover, recognised from the id string, goes through the GIF path. Both
                // paths request the 120x120 thumbnail and pass the default image twice.
                PictureDisplayer.displaySrvGif(holder.mContentImage, coverUrl,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    default_drawable, default_drawable, null);
            } else {
                PictureDisplayer.displaySrvBitmap(holder.mContentImage, coverUrl,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    default_drawable, default_drawable, null, null);
            }

        } else {
            holder.mContentImage.setImageResource(R.drawable.snim_default_service_img);
        }

        return convertView;
    }
}
