/*
 * Builds the chat-list row for an incoming service-account image-text message in one of three
 * forms. A forwarded message uses one of two forwarded layouts, chosen by msgFrom. It is the only
 * form that reuses convertView, and only when the holder's mForward and mLayoutId match. A
 * non-forwarded message that carries a service card gets a new card layout. The card is filled
 * with a title, then top, middle and bottom entries, filtered by hidden flag and by the viewer's
 * staff permission. Any other message gets a new image-text layout showing a title, either an
 * image or a detail hint, and emoji-converted content.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSubEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.session.WorkCardListViewAdapter;
import com.mivaro.snmessenger.RouterManager;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.ServiceCardMessageViewFactory;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;

import java.util.List;

/**
 * 服务号图文混编消息
 */
public class ComingSrvMsgImageTextProvider implements IViewProvider {
    /**
     * 图文混编Holder
     */
    public class ViewHolder extends SessionViewHolder {
        public ImageView tansfPic;
        public TextView tvAt;
        public TextView mServiceTitle;
        public TextView tvContent;
        public View tvContentLayout;
        public ViewGroup cardContent;
        public View mCheckDetailLayout;
        public TextView mCheckDetailText;
        public IconText mCheckDetailArrow;
        /**
         * True only for holders built by the forwarded branch. That branch reuses a view only when
         * this flag is set.
         */
        public boolean mForward = false;
        /**
         * Layout inflated for a forwarded row.
         */
        public int mLayoutId = 0;

        /**
         * Private, so only this provider creates holders.
         */
        private ViewHolder() {}
    }

    /**
     * Casts the message extension to ServiceMessageJex and its sub-extension to
     * HyperLinkServiceMessageSubJex, so this provider must only receive messages of those types.
     */
    @Override
    public View getItemView(final Context context, View convertView, int position,
            final SessionItemEntity itemEntity, MessageCallBack callBack) {
        MessageBean message = itemEntity.getMessage();
        ServiceMessageJex jex = (ServiceMessageJex) itemEntity.getMessageJex();
        final HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex) jex.getSubJex();

        MessageBx item = new MessageBx();
        item.setSessionId(itemEntity.getSessionId());
        item.setMessageBean(message);
        ViewHolder holder = null;

        if (message.getForword()) {
            // A msgFrom of 1 selects the push-to-room layout; any other value selects the plain
            // forward layout.
            int layoutId = message.getMsgFrom() == 1 ? R.layout.chat_list_left_item_service_push_to_room_msg : R.layout.chat_list_left_item_service_forward_msg;
            if (convertView != null) {
                // The tag is cast to this class's ViewHolder, so any recycled view passed in must
                // have come from this provider.
                holder = (ViewHolder) convertView.getTag();
                // A reused view built by another branch has a different layout, so it is dropped
                // and a new one is inflated. So is a forwarded view built with the other layout.
                if (!holder.mForward || holder.mLayoutId != layoutId) {
                    convertView = null;
                }
            }
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
                holder.nameLayout = convertView.findViewById(R.id.name_layout);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.attentionLabel = convertView.findViewById(R.id.attention_label);
                holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
                
                holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.tansfPic = (ImageView) convertView.findViewById(R.id.img);
                holder.mServiceTitle = (TextView) convertView.findViewById(R.id.title);
                holder.tvContent = (TextView) convertView.findViewById(R.id.content);
                holder.tvAt = (TextView) convertView.findViewById(R.id.at);
                holder.tvContentLayout = convertView.findViewById(R.id.service_layout);
                // “查看详情”的 View
                holder.mCheckDetailLayout = convertView.findViewById(R.id.lay_show_detail);
                holder.mCheckDetailText = (TextView) convertView.findViewById(R.id.check_detail_text);
                holder.mCheckDetailArrow = (IconText) convertView.findViewById(R.id.check_detail_arrow);

                // Both values are recorded so the check above can decide on the next bind whether
                // this view fits.
                holder.mForward = true;
                holder.mLayoutId = layoutId;
                convertView.setTag(holder);
            }
            // at
            if (TextUtils.isEmpty(subJex.getAt())) {
                holder.tvAt.setVisibility(View.GONE);
            } else {
                holder.tvAt.setVisibility(View.VISIBLE);
                String sessionId = itemEntity.getSessionId();
                // In a group chat the at-text gets the room jid and the view's highlight colour,
                // and the spannable result is set as it is.
                if (ProtocolUtils.isGroupChatSession(sessionId)) {
                    WrapSpannableString obtainSpan = new WrapSpannableString();
                    obtainSpan.setActivity(context);
                    obtainSpan.setContent(subJex.getAt());
                    obtainSpan.setRoomJid(sessionId);
                    obtainSpan.setSpannableColor(holder.tvAt.getHighlightColor());
                    holder.tvAt.setText(obtainSpan.getAtSpannableString());
                } else {
                    WrapSpannableString span = new WrapSpannableString();
                    span.setActivity(context);
                    span.setContent(subJex.getAt());
                    // Calling toString drops any spans, so outside group chats the at-text is
                    // shown unstyled.
                    holder.tvAt.setText(span.getAtSpannableString().toString());
                }
            }

            // title
            if (!TextUtils.isEmpty(subJex.getTitle())) {
                holder.mServiceTitle.setVisibility(View.VISIBLE);
                holder.mServiceTitle.setText(subJex.getTitle());
            } else {
                holder.mServiceTitle.setVisibility(View.GONE);
            }

            // content
            if (!TextUtils.isEmpty(subJex.getContent())) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(subJex.getContent());
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }

            // The link is worked out before the image check because it decides which detail hint
            // appears when there is no image.
            String legalMobileLink = getLegalMobileLink(subJex.getMlink(), subJex.getHlink());

            // image
            if (TextUtils.isEmpty(subJex.getImageId())) {
                holder.tansfPic.setVisibility(View.GONE);
                // Made visible first, then hidden again below when no link of any kind exists.
                holder.mCheckDetailLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(legalMobileLink)) {
                    // 合法链接
                    holder.mCheckDetailText.setVisibility(View.VISIBLE);
                    holder.mCheckDetailText.setText(R.string.view_detail);
                    holder.mCheckDetailArrow.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(subJex.getPlink())) {
                    // 非法链接
                    holder.mCheckDetailText.setVisibility(View.VISIBLE);
                    holder.mCheckDetailText.setText(R.string.please_check_detail_at_pc);
                    holder.mCheckDetailArrow.setVisibility(View.GONE);
                } else {
                    // 纯文本
                    holder.mCheckDetailLayout.setVisibility(View.GONE);
                }
            } else {
                holder.tansfPic.setVisibility(View.VISIBLE);
                holder.mCheckDetailLayout.setVisibility(View.GONE);

                // Both placeholders are the same service image, so the order they are passed in
                // makes no visible difference. The image is fetched as a 500x500 thumbnail.
                Drawable defaultDrawble = context.getResources().getDrawable(
                        R.drawable.snim_default_service_img);
                Drawable proDrawble = context.getResources().getDrawable(
                        R.drawable.snim_default_service_img);
                // GIF or not is judged from the image id alone.
                if (FileUtil.isGIF(subJex.getImageId())) {
                    PictureDisplayer.displaySrvGif(holder.tansfPic,
                            subJex.getImageId(), "permanent",
                            DownloaderConstant.PictureSize.THUM500X500, proDrawble, defaultDrawble, null);
                } else {
                    PictureDisplayer.displaySrvBitmap(holder.tansfPic,
                            subJex.getImageId(), "permanent",
                            DownloaderConstant.PictureSize.THUM500X500, proDrawble, defaultDrawble, null, null);
                }
            }

            // 添加点击事件
            holder.tvContent.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
                    itemEntity));
            // Both the content text and the whole service layout get click and long-click
            // listeners. They are set on every bind so a reused forwarded view acts on the current
            // entity.
            holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, itemEntity,
                    callBack));

            holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context,
                    itemEntity, callBack));
            holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
                    itemEntity));
        } else {
            // This branch and the plain image-text branch ignore convertView and always inflate a
            // new row. Nothing from an earlier message is carried over, and the forwarded branch
            // never reuses their views because mForward is false.
            if (subJex.getServiceCardMessageJex() != null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.chat_list_left_item_service_card_message, null);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
                holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
                holder.cardContent = (LinearLayout) convertView.findViewById(R.id.card_content);
                holder.cardContent.setOnLongClickListener(new MessageLongClickListener(context,
                        itemEntity, callBack));

                convertView.setTag(holder);
                // 监听整个 View 的点击事件，进入原始 url 页面
                holder.cardContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mobile URI comes first, then the general URI. When only a PC URI
                        // exists, a toast points the user to the PC and nothing opens. When no URI
                        // exists at all, the click does nothing.
                        String uri = "";
                        if (!TextUtils.isEmpty(subJex.getServiceCardMessageJex().getMobileUri())) {
                            uri = subJex.getServiceCardMessageJex().getMobileUri();
                        } else if (!TextUtils.isEmpty(subJex.getServiceCardMessageJex().getUri())) {
                            uri = subJex.getServiceCardMessageJex().getUri();
                        } else {
                            if (!TextUtils.isEmpty(subJex.getServiceCardMessageJex().getPcUri())) {
                                // 只有 PC 端链接，提示到 PC 上查看
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.mobile_unsupport_view_on_pc),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Stops before navigation whenever neither a mobile nor a general URI
                            // was found.
                            return;
                        }
                        RouterManager.navigation(context, uri);
                    }
                });

                // All three lists have size() called on them with no null check, so the card
                // entity must supply each one, even if it is empty.
                List list = subJex.getServiceCardMessageJex().getList();
                List bottomList = subJex.getServiceCardMessageJex().getBottomList();
                List topList = subJex.getServiceCardMessageJex().getTopList();
                int size = list.size();
                // Clears whatever the freshly inflated card container holds before entries are
                // added in a fixed order: title, top, middle, bottom, then the AI notice.
                holder.cardContent.removeAllViews();
                // 卡片标题
                if (!TextUtils.isEmpty(subJex.getServiceCardMessageJex().getLogoId())
                        || !TextUtils.isEmpty(subJex.getServiceCardMessageJex().getTitle())) {
                    // The title view is added when either a logo id or a title is present.
                    holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageTitleView(context,
                            subJex.getServiceCardMessageJex(), true));
                }
                // 顶部条目
                if (topList.size() > 0) {
                    // Each top entry is shown only if it is not hidden and the viewer has
                    // permission. The factory returns null for entry types it cannot render. Those
                    // entries are skipped, and a single unsupported notice is added after the
                    // section, however many were null. For example, three entries with the second
                    // returning null give two views followed by one notice.
                    boolean hasUnsupported = false;
                    for (int index = 0; index < topList.size(); index++) {
                        ServiceCardMessageSubEntity subEntity = (ServiceCardMessageSubEntity) topList.get(index);
                        // Staff is looked up again for each entry from the logged-in uid. It is
                        // used only when the entry has a permission string, because the ternary
                        // skips getEmployeeCode otherwise.
                        SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                        // 未设置权限时所有人可见
                        boolean hasPermission = !TextUtils.isEmpty(subEntity.getPermission())
                                ? WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staff.getEmployeeCode()) : true;
                        if (!subEntity.getIsHidden() && hasPermission) {
                            View subView = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context,
                                    "", subEntity, itemEntity.getSessionId(), itemEntity.getMessage().getSeq(),
                                    subJex.getServiceCardMessageJex(), false,
                                    ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                            if (subView == null) {
                                hasUnsupported = true;
                            } else {
                                holder.cardContent.addView(subView);
                            }
                        }
                    }
                    if (hasUnsupported) {
                        holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
                    }
                }
                // 中间条目
                boolean hasUnsupported = false;
                // Middle entries follow the same rules. There is no size guard because the loop
                // simply runs zero times on an empty list, and its unsupported flag is separate
                // from the top one.
                for (int index = 0; index < size; index++) {
                    ServiceCardMessageSubEntity subEntity = (ServiceCardMessageSubEntity) list.get(index);
                    SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                    boolean hasPermission = !TextUtils.isEmpty(subEntity.getPermission())
                            ? WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staff.getEmployeeCode()) : true;
                    if (!subEntity.getIsHidden() && hasPermission) {
                        View subView = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context,
                                "", subEntity, itemEntity.getSessionId(), itemEntity.getMessage().getSeq(),
                                subJex.getServiceCardMessageJex(), false,
                                ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                        if (subView == null) {
                            hasUnsupported = true;
                        } else {
                            holder.cardContent.addView(subView);
                        }
                    }
                }
                if (hasUnsupported) {
                    holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
                }
                // 底部条目
                if (bottomList.size() > 0) {
                    // Bottom entries have their own flag, so each of the three sections can add
                    // its own unsupported notice: up to three in one card.
                    boolean hasUnsupportedBottom = false;
                    for (int index = 0; index < bottomList.size(); index++) {
                        ServiceCardMessageSubEntity subEntity = (ServiceCardMessageSubEntity) bottomList.get(index);
                        SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                        boolean hasPermission = !TextUtils.isEmpty(subEntity.getPermission())
                                ? WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staff.getEmployeeCode()) : true;
                        if (!subEntity.getIsHidden() && hasPermission) {
                            View subView = ServiceCardMessageViewFactory.getServiceCardMessageSubView(context,
                                    "", subEntity, itemEntity.getSessionId(), itemEntity.getMessage().getSeq(),
                                    subJex.getServiceCardMessageJex(), false,
                                    ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                            if (subView == null) {
                                hasUnsupportedBottom = true;
                            } else {
                                holder.cardContent.addView(subView);
                            }
                        }
                    }
                    if (hasUnsupportedBottom) {
                        holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(context));
                    }
                }
                // 开启 AI 的服务号，消息未结束时显示更新提示
                ServiceBx serviceBx = ServiceCache.get(itemEntity.getMessage().getSrvCode());
                // The AI update notice is added last, only when the service is cached, its bean
                // exists, AI is on and the message is not marked as ended. A service missing from
                // the cache shows no notice.
                if (serviceBx != null && serviceBx.getServiceBean() != null
                        && serviceBx.getServiceBean().isOpenAI() && !subJex.getIsEnd()) {
                    holder.cardContent.addView(ServiceCardMessageViewFactory.getServiceAIUpdateView(context));
                }
            } else {
                // The plain image-text form, used for non-forwarded messages that carry no service
                // card.
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.chat_list_item_service_sub_image_text, null);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);

                holder.tvContentLayout = convertView.findViewById(R.id.content_layout);
                holder.tansfPic = (ImageView) convertView.findViewById(R.id.service_msg_image);
                holder.mServiceTitle = (TextView) convertView.findViewById(R.id.service_msg_title);
                holder.tvContent = (TextView) convertView.findViewById(R.id.service_msg_content);
                holder.mCheckDetailLayout = convertView.findViewById(R.id.lay_show_detail);
                holder.mCheckDetailText = (TextView) convertView.findViewById(R.id.check_detail_text);
                holder.mCheckDetailArrow = (IconText) convertView.findViewById(R.id.check_detail_arrow);

                // Marks the view so the forwarded branch will not reuse it.
                holder.mForward = false;
                convertView.setTag(holder);


                String legalMobileLink = getLegalMobileLink(subJex.getMlink(), subJex.getHlink());

                // title
                String title = subJex.getTitle();
                // Only the empty case changes visibility. That is enough because this view was
                // just inflated and starts with the layout's default state.
                if (TextUtils.isEmpty(title)) {
                    holder.mServiceTitle.setVisibility(View.GONE);
                } else {
                    holder.mServiceTitle.setText(title);
                }

                // With an image, the detail row is hidden and the picture is fetched at original
                // size, using the loading drawable as the default and the failure drawable for
                // errors.
                if (!TextUtils.isEmpty(subJex.getImageId())) {
                    // 有图片
                    holder.mCheckDetailLayout.setVisibility(View.GONE);
                    holder.tansfPic.setVisibility(View.VISIBLE);
                    Drawable proDrawble = context.getResources().getDrawable(
                            R.drawable.chat_pic_loading_failure);
                    Drawable defaultDrawble = context.getResources().getDrawable(
                            R.drawable.chat_pic_loading);
                    if (FileUtil.isGIF(subJex.getImageId())) {

                        PictureDisplayer.displaySrvGif(holder.tansfPic,
                                subJex.getImageId(), "permanent",
                                DownloaderConstant.PictureSize.ORGINAL, defaultDrawble, proDrawble, null);
                    } else {
                        PictureDisplayer.displaySrvBitmap(holder.tansfPic,
                                subJex.getImageId(), "permanent",
                                DownloaderConstant.PictureSize.ORGINAL, defaultDrawble, proDrawble, null, null);
                    }
                } else {
                    // 纯文本
                    holder.mCheckDetailLayout.setVisibility(View.VISIBLE);

                    // Uses the same three-way choice as the forwarded branch: link with arrow, PC
                    // hint without arrow, or no detail row.
                    if (!TextUtils.isEmpty(legalMobileLink)) {
                        // 合法链接
                        holder.mCheckDetailText.setVisibility(View.VISIBLE);
                        holder.mCheckDetailText.setText(R.string.view_detail);
                        holder.mCheckDetailArrow.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(subJex.getPlink())) {
                        // 非法链接
                        holder.mCheckDetailText.setVisibility(View.VISIBLE);
                        holder.mCheckDetailText
                                .setText(R.string.please_check_detail_at_pc);
                        holder.mCheckDetailArrow.setVisibility(View.GONE);
                    } else {
                        // 纯文本
                        holder.mCheckDetailLayout.setVisibility(View.GONE);
                    }

                    // The image view is hidden only in the no-image case; the image case makes it
                    // visible above.
                    holder.tansfPic.setVisibility(View.GONE);
                }
                // content
                holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(subJex.getContent(),
                        holder.tvContent));

                // 添加点击事件
                holder.tvContent.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
                        itemEntity));
                // The content text and its surrounding layout both get the same click and
                // long-click handling for this entity.
                holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, itemEntity,
                        callBack));
                holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
                        itemEntity));
                holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context,
                        itemEntity, callBack));
            }
        }
        // Each branch has assigned a new or checked view by this point, so the returned row always
        // matches the message form.
        return convertView;
    }

    /**
     * 返回合法 url，mlink>hlink
     */
    public String getLegalMobileLink(String mlink, String hlink) {
        // Returns mlink when it is non-empty, otherwise hlink when non-empty, otherwise null. For
        // example, (null, "h") gives "h", and ("", "") gives null, which the callers'
        // TextUtils.isEmpty checks treat as no link.
        String url = null;
        if (!TextUtils.isEmpty(mlink)) {
            // mlink 不为空，使用 mlink
            url = mlink;
        } else if (!TextUtils.isEmpty(hlink)) {
            url = hlink;
        }

        return url;
    }
}
