/*
 * Builds the list row for a favorited mixed service message: a header with the favorite's name and
 * icon, an optional title, and one preview image. Rows are created and recycled the same way as in
 * the other favorite providers: the header and content stubs are inflated once and their views
 * cached in a FavoriteViewHolder tag. The preview comes from the first image among the
 * sub-messages, loaded as a 500x500 GIF or bitmap thumbnail. When there is no image, a failure
 * picture is shown instead.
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
import com.mivaro.imengine.entity.http.ServiceNewMixedMsgFavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.setting.favorite.FavoriteViewHolder;

import java.util.ArrayList;

public class ServiceNewMixedMsgFavoriteProvider implements IFavoriteViewProvider {

    /**
     * 设置收藏子布局
     */
    private void setLayout(ViewStub stub, FavoriteViewHolder holder) {
        // This layout has only a title and an image, so the holder's content text field is left
        // unset for these rows.
        stub.setLayoutResource(R.layout.service_new_mixed_msg_favorite_content);
        View layout = stub.inflate();
        holder.mServiceContentTitle = (TextView) layout.findViewById(R.id.favorite_title_text);
        holder.mContentImage = (ImageView) layout.findViewById(R.id.favorite_content_image);
    }

    @Override
    public View getItemView(Context context, View convertView, FavoriteEntity entity) {
        // The casts here and below require a ServiceNewMixedMsgFavoriteEntity with a
        // NewMixedServiceMessageSubJex sub-jex; any other entity throws ClassCastException.
        ServiceNewMixedMsgFavoriteEntity favoriteEntity = (ServiceNewMixedMsgFavoriteEntity) entity;
        ServiceMessageJex serviceMessageJex = favoriteEntity.getServiceMessageJex();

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

            convertView.setTag(holder);
        }

        FavoriteViewHolder holder = (FavoriteViewHolder) convertView.getTag();

        // Set without an empty check; a null name shows as empty text.
        holder.mName.setText(favoriteEntity.getName());
        FriendCircleUtils.setPortraitIcon(holder.mHeaderIcon, favoriteEntity.getIcon(), R.drawable.portrait_service);

        NewMixedServiceMessageSubJex subJex = (NewMixedServiceMessageSubJex) serviceMessageJex.getSubJex();
        String titleStr = subJex.getTitle();
        // Visibility is set in both branches, so a recycled row whose earlier title was hidden
        // shows this one again.
        if (!TextUtils.isEmpty(titleStr)) {
            holder.mServiceContentTitle.setText(titleStr);
            holder.mServiceContentTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mServiceContentTitle.setVisibility(View.GONE);
        }

        ArrayList<MessageJex> messageJexs = subJex.getMessages();

        // Both start empty on every call, so a row with no image keeps nothing from a previous
        // pass.
        String foturl = null;
        boolean isGif = false;
        if (messageJexs != null) {
            int size = messageJexs.size();
            // Only the first image counts. For messages [text, image A, image B], the loop stops
            // at A, so foturl is A's file id and B is ignored. With no image, foturl stays null.
            for (int i = 0; i < size; i++) {
                MessageJex content = messageJexs.get(i);
                if (content instanceof ImageMessageJex) {
                    ImageMessageJex imageMessageJex = (ImageMessageJex) content;
                    foturl = imageMessageJex.getFileId();
                    // message type 4 marks a GIF image
                    if (imageMessageJex.getMessageType() == 4) {
                        isGif = true;
                    }
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(foturl)) {
            Drawable default_drawable = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);

            if (isGif) {
                PictureDisplayer.displaySrvGif(holder.mContentImage, foturl,
                    "permanent", DownloaderConstant.PictureSize.THUM500X500,
                    default_drawable, default_drawable, null);
            } else {
                PictureDisplayer.displaySrvBitmap(holder.mContentImage, foturl,
                    "permanent", DownloaderConstant.PictureSize.THUM500X500,
                    default_drawable, default_drawable, null, null);
            }
        } else {
            // A null or empty foturl sets the failure picture directly, replacing any preview a
            // recycled row was showing.
            holder.mContentImage.setImageResource(R.drawable.chat_pic_loading_failure_symmetry);
        }

        return convertView;
    }

}
