/*
 * Renders an incoming service message as a chat row with a headline block (optional title,
 * full-size picture and optional @ line) followed by a vertical list of sub-items, each with a
 * title and a thumbnail. getItemView reads the message extension as a ServiceMessageJex holding a
 * HyperLinkServiceMessageSubJex, then binds the headline into views cached in a ViewHolder stored
 * as the row's tag. For each sub-item it inflates a fresh view through createSubItemView and fills
 * it through setView. Both the headline picture and the thumbnails are loaded through showImage.
 * getLegalMobileLink decides whether a sub-item gets a click listener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageMultiImageItem;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

import java.util.List;

/**
 * @Description: 服务消息 混合消息  （多图文）
 */
public class ComingSrvMsgMixedProvider implements IViewProvider {

    /**
     * Caches the child views of one inflated row so later binds skip the findViewById lookups; the
     * private constructor means only this provider creates holders, and getItemView stores each
     * one as the row's tag.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView mServiceTitle;
        public ImageView tansfPic;
        public TextView tvAt;
        public View tvContentLayout;

        /**
         * Holds one child view per sub-item; it is emptied and refilled on every bind, so its
         * children never outlive a single message.
         */
        public LinearLayout mServiceSubItems;

        private ViewHolder() {
        }
    }

    /**
     * 创建SUBITEM布局
     *
     * @param context
     * @return
     */

    private View createSubItemView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with a null parent ignores the root's layout_ attributes, so the view takes
        // the LinearLayout defaults when it is later added to mServiceSubItems.
        View subItemView = inflater.inflate(R.layout.service_sub_item, null);

        return subItemView;

    }

    /**
     * Expects a view inflated from service_sub_item, which must contain sub_content and img; the
     * sub-item picture is requested as a 120x120 thumbnail rather than at full size.
     */
    private void setView(View view, ServiceMessageMultiImageItem subItem, Context context) {

        TextView mSubContent = (TextView) view.findViewById(R.id.sub_content);
        ImageView mSubImage = (ImageView) view.findViewById(R.id.img);

        mSubContent.setText(subItem.getTitle());

        showImage(context, mSubImage, subItem.getImageId(), DownloaderConstant.PictureSize.THUM120X120);
    }

    @Override
    public View getItemView(Context context, View convertView, int position,
                            SessionItemEntity msg, MessageCallBack messageCallBack) {
        ViewHolder holder = null;
        MessageBean messageBean = msg.getMessage();
        // Both casts assume this provider is only chosen for service messages whose sub-extension
        // is a HyperLinkServiceMessageSubJex; any other message type throws ClassCastException
        // here.
        ServiceMessageJex serviceMessageJex = (ServiceMessageJex) msg.getMessageJex();

        HyperLinkServiceMessageSubJex mixedServiceMessageSubJex = (HyperLinkServiceMessageSubJex) serviceMessageJex
                .getSubJex();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(msg.getSessionId());
        messageBx.setMessageBean(messageBean);

        // First bind inflates the row and caches its views in a new holder; a recycled row reuses
        // the holder from its tag, which must have been created by this provider for the cast to
        // succeed.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_service_sub_multi_image_text, null);

            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);

            holder.tvAt = (TextView) convertView.findViewById(R.id.at);
            holder.tvContentLayout = convertView.findViewById(R.id.content_layout);
            holder.tansfPic = (ImageView) convertView.findViewById(R.id.service_msg_image);
            holder.mServiceTitle = (TextView) convertView.findViewById(R.id.service_msg_title);
            holder.mServiceSubItems = (LinearLayout) convertView.findViewById(R.id.sub_items_layout);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the sub-item views of the message it showed before, and
            // without this clear the new sub-items would be appended after them.
            holder.mServiceSubItems.removeAllViews();
        }

        String title = mixedServiceMessageSubJex.getTitle();
        // Null and "" both hide the title; the else branch must set VISIBLE again because a
        // recycled row may have been hidden for an earlier message.
        if (TextUtils.isEmpty(title)) {
            holder.mServiceTitle.setVisibility(View.GONE);
        } else {
            holder.mServiceTitle.setVisibility(View.VISIBLE);
            holder.mServiceTitle.setText(title);
        }
        // The headline picture is requested at original size, unlike the 120x120 sub-item
        // thumbnails.
        showImage(context, holder.tansfPic, mixedServiceMessageSubJex.getImageId(), DownloaderConstant.PictureSize.ORGINAL);

        if (TextUtils.isEmpty(mixedServiceMessageSubJex.getAt())) {
            holder.tvAt.setVisibility(View.GONE);
        } else {
            holder.tvAt.setVisibility(View.VISIBLE);
            String sessionId = msg.getSessionId();
            // In a group chat the mention text is colored with the title's link color for its
            // current drawable state, falling back to 0 if no color matches, and the session id is
            // passed as the room; in other sessions toString() keeps only the plain text and drops
            // any spans.
            if (ProtocolUtils.isGroupChatSession(sessionId)) {
                int color = holder.mServiceTitle.getLinkTextColors().getColorForState(
                        holder.mServiceTitle.getDrawableState(), 0);
                WrapSpannableString span = new WrapSpannableString();
                span.setActivity(context);
                span.setContent(mixedServiceMessageSubJex.getAt());
                span.setRoomJid(sessionId);
                span.setSpannableColor(color);
                holder.tvAt.setText(span.getAtSpannableString());
            } else {
                WrapSpannableString span = new WrapSpannableString();
                span.setActivity(context);
                span.setContent(mixedServiceMessageSubJex.getAt());
                holder.tvAt.setText(span.getAtSpannableString().toString());
            }
        }

        // These listeners act on the message as a whole; per-sub-item listeners below carry the
        // sub-item index instead.
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory
                .getClickListener(context, msg));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, msg, messageCallBack));
        List<ServiceMessageMultiImageItem> subItems = mixedServiceMessageSubJex.getSubItems();
        // A null or empty list leaves the container empty, so only the headline is shown.
        if (subItems != null && !subItems.isEmpty()) {

            for (int i = 0; i < subItems.size(); i++) {

                ServiceMessageMultiImageItem item = subItems.get(i);
                View itemView = createSubItemView(context);
                holder.mServiceSubItems.addView(itemView);
                setView(itemView, item, context);
                // Only sub-items with a mobile or web link become clickable; because each sub-item
                // view is freshly inflated there is no stale listener to clear when the link is
                // missing.
                if (!TextUtils.isEmpty(getLegalMobileLink(item.getMlink(), item.getHlink())))
                    itemView.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallBack, msg, null, i));
                // The index i tells the long-click handler which sub-item was pressed, for example
                // 2 for the third entry.
                itemView.setOnLongClickListener(new MessageLongClickListener(context, msg, i, messageCallBack));
            }

        }

        return convertView;
    }

    /**
     * With a non-empty file id the download goes through PictureDisplayer, showing the loading
     * drawable until it finishes and the failure drawable on error; with a null or empty id the
     * failure drawable is set at once and nothing is requested.
     */
    private void showImage(Context context, ImageView imageView, String fileId, DownloaderConstant.PictureSize pictureSize) {
        if (!TextUtils.isEmpty(fileId)) {
            Drawable failDrawable = context.getResources().getDrawable(
                    R.drawable.chat_pic_loading_failure_symmetry);
            PictureDisplayer.displaySrvBitmap(imageView,
                    fileId, "permanent", pictureSize,
                    context.getResources().getDrawable(R.drawable.chat_pic_loading), failDrawable, null, null);
        } else {
            imageView.setImageResource(R.drawable.chat_pic_loading_failure_symmetry);
        }
    }

    /**
     * Prefers the mobile link and falls back to the web link: ("a", "b") gives "a", ("", "b")
     * gives "b", and when both are null or empty the result is null, which TextUtils.isEmpty
     * treats as no link.
     */
    public String getLegalMobileLink(String mobileLink, String webLink) {
        String legalLink = null;
        if (!TextUtils.isEmpty(mobileLink)) {
            legalLink = mobileLink;
        } else if (!TextUtils.isEmpty(webLink)) {
            legalLink = webLink;
        }
        return legalLink;
    }
}
