/*
 * Builds the Android views for the parts of a card message and wires their clicks.
 * getCardMessageSubView reads an entity's type string and hands it to one private builder per
 * kind: text, image, mixed, time, file or button. Each builder inflates its own layout with no
 * parent. The title and "unsupported" views have their own public builders. Text and mixed views
 * share one text path: a WrapSpannableString, emoji replacement, then optional color, size and
 * bold. Images load through PictureDisplayer by server id. File clicks open an access-URL request
 * or the file viewer, and button clicks pass a URI to RouterManager.
 */
package com.mivaro.snmessenger.session.viewprovider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.tcp.ext.CardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageButtonSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageFileSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageImgSubEntiy;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageMixedSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageTextSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageTimeSubEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.RouterManager;
import com.mivaro.snmessenger.businessunit.GetAccessUrlRunnable;
import com.mivaro.snmessenger.command.GetAccessUrlHandler;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

/**
 * 卡片消息工具类
 */

public class CardMessageViewFactory {

    /**
     * Style codes compared with getStyle(): the mixed view tests only IMAGE_STYLE_SMALL, and any
     * other value gets the larger size.
     */
    public static final int IMAGE_STYLE_BIG = 1;
    public static final int IMAGE_STYLE_SMALL = 2;

    public static final int IMAGE_STYLE_BIG_PX = 63;
    public static final int IMAGE_STYLE_SMALL_PX = 21;

    private CardMessageViewFactory() {

    }

    /**
     * Returns null for a null context or entity, or for a type that matches none of the six
     * strings (including a null type); matching is exact and case-sensitive. Each cast assumes the
     * runtime class fits the type string, and a mismatch throws ClassCastException.
     */
    public static View getCardMessageSubView(final Context context, CardMessageSubEntity entity, String sessionId) {
        if (context == null || entity == null) {
            return null;
        }
        String type = entity.getType();
        if (TextUtils.equals(type, "text")) {
            return getCardMessageTextView(context, (CardMessageTextSubEntity)entity, sessionId);
        } else if (TextUtils.equals(type, "image")) {
            return getCardMessageImgView(context, (CardMessageImgSubEntiy)entity);
        } else if (TextUtils.equals(type, "mixed")) {
            return getCardMessageMixedView(context, (CardMessageMixedSubEntity)entity, sessionId);
        } else if (TextUtils.equals(type, "time")) {
            return getCardMessageTimeView(context, (CardMessageTimeSubEntity)entity);
        } else if (TextUtils.equals(type, "file")) {
            return getCardMessageFileView(context, (CardMessageFileSubEntity)entity);
        } else if (TextUtils.equals(type, "button")) {
            return getCardMessageButtonView(context, (CardMessageButtonSubEntity)entity);
        }
        return null;
    }

    private static View getCardMessageTextView(final Context context, final CardMessageTextSubEntity entity, String sessionId) {
        // Inflating with a null root means the layout attributes on the XML root are not applied
        // until the view is added to a parent.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.card_message_text_view, null);
        WrapSpannableString span = new WrapSpannableString();
        span.setActivity(context);
        // The room JID is passed to the span only for group-chat sessions; other sessions give
        // null.
        String roomJid = ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : null;
        span.setRoomJid(roomJid);
        span.setContent(entity.getText());
        // The span uses the view's own highlight color, so styled spans match the view's theme.
        span.setSpannableColor(view.getHighlightColor());
        view.setText(EmojiSwitcher.replaceTextWithGif(span.getAtSpannableString(), view));
        if (!TextUtils.isEmpty(entity.getColor())) {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or known color names;
            // anything else throws IllegalArgumentException, which is caught, so the layout's
            // color stays.
            try {
                view.setTextColor(Color.parseColor(entity.getColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A size of 0 keeps the layout's text size; the one-argument setTextSize takes the value
        // in sp.
        if (entity.getSize() != 0) {
            view.setTextSize(entity.getSize());
        }
        // Non-bold resets to NORMAL, so any bold style from the layout is always overridden.
        view.setTypeface(entity.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        // This movement method lets taps reach the clickable spans in the text.
        view.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        return view;
    }

    private static View getCardMessageImgView(final Context context, final CardMessageImgSubEntiy entity) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_message_image_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        Drawable defaultBitmap = context.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable failBitmap = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure);
        // The image loads by server id as "permanent" at original size, showing the loading
        // drawable first and the failure drawable if loading fails.
        PictureDisplayer.displaySrvBitmap(imageView, entity.getId(), "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultBitmap, failBitmap, null, null);
        return view;
    }

    private static View getCardMessageMixedView(final Context context, CardMessageMixedSubEntity entity, String sessionId) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_message_mixed_view, null);
        ImageView leftImg = (ImageView) view.findViewById(R.id.left_image);
        CardMessageImgSubEntiy leftImgEntity = entity.getLeftImgEntity();
        if (leftImgEntity == null) {
            leftImg.setVisibility(View.GONE);
        } else {
            leftImg.setVisibility(View.VISIBLE);
            int defaultSize;
            // 42 for the small style and 126 otherwise; these are raw pixels written into
            // LayoutParams, not dp, so the size on screen changes with screen density.
            if (leftImgEntity.getStyle() == IMAGE_STYLE_SMALL) {
                defaultSize = 42;
            } else {
                defaultSize = 126;
            }
            ViewGroup.LayoutParams packetImgParams = leftImg.getLayoutParams();
            packetImgParams.width = defaultSize;
            packetImgParams.height = defaultSize;
            leftImg.setLayoutParams(packetImgParams);
            Drawable defaultBitmap = context.getResources().getDrawable(R.drawable.pic_loading_bg);
            Drawable failBitmap = context.getResources().getDrawable(R.drawable.pic_loading_failure);
            PictureDisplayer.displaySrvBitmap(leftImg, leftImgEntity.getId(), "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultBitmap, failBitmap, null, null);
        }

        // The right image follows the same rules as the left: hidden when absent, otherwise sized
        // by style and loaded by id.
        ImageView rightImg = (ImageView) view.findViewById(R.id.right_image);
        CardMessageImgSubEntiy rightImgEntity = entity.getRightImgEntity();
        if (rightImgEntity == null) {
            rightImg.setVisibility(View.GONE);
        } else {
            rightImg.setVisibility(View.VISIBLE);
            int defaultSize;
            if (rightImgEntity.getStyle() == IMAGE_STYLE_SMALL) {
                defaultSize = 42;
            } else {
                defaultSize = 126;
            }
            ViewGroup.LayoutParams packetImgParams = rightImg.getLayoutParams();
            packetImgParams.width = defaultSize;
            packetImgParams.height = defaultSize;
            rightImg.setLayoutParams(packetImgParams);
            Drawable defaultBitmap = context.getResources().getDrawable(R.drawable.pic_loading_bg);
            Drawable failBitmap = context.getResources().getDrawable(R.drawable.pic_loading_failure);
            PictureDisplayer.displaySrvBitmap(rightImg, rightImgEntity.getId(), "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultBitmap, failBitmap, null, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.content);
        // The text part is required: getTextEntity() must not return null, because its fields are
        // read below without a check.
        CardMessageTextSubEntity textEntity = entity.getTextEntity();

        WrapSpannableString span = new WrapSpannableString();
        span.setActivity(context);
        String roomJid = ProtocolUtils.isGroupChatSession(sessionId) ? sessionId : null;
        span.setRoomJid(roomJid);
        span.setContent(textEntity.getText());
        span.setSpannableColor(textView.getHighlightColor());
        textView.setText(EmojiSwitcher.replaceTextWithGif(span.getAtSpannableString(), textView));
        if (!TextUtils.isEmpty(textEntity.getColor())) {
            try {
                textView.setTextColor(Color.parseColor(textEntity.getColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (textEntity.getSize() != 0) {
            textView.setTextSize(textEntity.getSize());
        }
        textView.setTypeface(textEntity.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        return view;
    }

    private static View getCardMessageTimeView(final Context context, CardMessageTimeSubEntity entity) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_message_time_view, null);

        TextView timeView = (TextView) view.findViewById(R.id.time);
        TextView timeRemark = (TextView) view.findViewById(R.id.time_remarks);
        View clockIcon = view.findViewById(R.id.clock_icon);
        long time = entity.getTime();
        // A time of 0 or less hides the clock icon and the time text, but the remark is still set.
        if (time > 0) {
            if (SessionTool.isToday(time)) {
                // Times that fall on today get SessionTool.TODAY placed in front of the formatted
                // date.
                String timeContent = SessionTool.TODAY + SessionTool.formatDateString(time, false);
                timeView.setText(timeContent);
            } else {
                timeView.setText(SessionTool.formatDateString(time, false));
            }
        } else {
            clockIcon.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        }
        timeRemark.setText(entity.getRemarks());
        return view;
    }

    private static View getCardMessageFileView(final Context context, final CardMessageFileSubEntity entity) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_message_file_view, null);
        TextView filename = (TextView) view.findViewById(R.id.file_name);
        IconText fileIcon = (IconText) view.findViewById(R.id.file_icon);
        filename.setText(entity.getFileName());
        FileIconUtil.setFileTypeIcon(entity.getFileName(), fileIcon, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String docId = entity.getDocId();
                String fileId = entity.getId();

                // 创建代办实体
                TodoFileEntity todoEntity = new TodoFileEntity();
                todoEntity.setFileName(entity.getFileName());
                todoEntity.setFileSize(entity.getSize());
                todoEntity.setRequestId(fileId);
                todoEntity.setDocId(docId);

                if (!TextUtils.isEmpty(docId)) {
                    GetAccessUrlHandler handler = new GetAccessUrlHandler(context, entity.getFileName());
                    GetAccessUrlRunnable runnable = new GetAccessUrlRunnable(handler, fileId);
                    // The request runs on the shared thread pool, off the UI thread;
                    // GetAccessUrlHandler, built with the context and file name, is passed to the
                    // runnable.
                    ThreadPoolManager.execute(runnable);
                } else if (!TextUtils.isEmpty(fileId)) {
                    FileDownloadBean entitySDK = FileDownloadStorage.getDownloadFile(fileId);
                    Intent intent = new Intent();
                    intent.setClass(context, SNFileViewActivity.class);
                    // File mode is 2 when a download record exists for fileId and 3 when none
                    // does.
                    intent.putExtra(EventUtils.EXTRA_FILE_MODE, entitySDK == null ? 3 : 2);
                    intent.putExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY, todoEntity);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    private static View getCardMessageButtonView(final Context context, final CardMessageButtonSubEntity entity) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_message_button_view, null);
        Button btn = (Button) view.findViewById(R.id.button);
        btn.setText(entity.getText());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri;
                // The mobile URI is used before the generic one; when both are empty the tap is
                // ignored.
                if (!TextUtils.isEmpty(entity.getMobileUri())) {
                    uri = entity.getMobileUri();
                } else if (!TextUtils.isEmpty(entity.getUri())) {
                    uri = entity.getUri();
                } else {
                    uri = null;
                }
                if (TextUtils.isEmpty(uri)) {
                    return;
                }
                RouterManager.navigation(context, uri);
            }
        });
        return view;
    }

    /**
     * With a background color the text is white on that parsed color; without one it uses the
     * one-level text color and the background is cleared.
     */
    public static View getCardMessageTitleView(final Context context, CardMessageJex entity) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_message_title_view, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(entity.getTitle());
        if (!TextUtils.isEmpty(entity.getBgColor())) {
            try {
                text.setTextColor(context.getResources().getColor(R.color.white));
                text.setBackgroundColor(Color.parseColor(entity.getBgColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            text.setTextColor(context.getResources().getColor(R.color.snim_one_level_text_color));
            text.setBackground(null);
        }

        return view;
    }

    /**
     * Inflates a fixed placeholder layout with no data bound to it.
     */
    public static View getCardMessageUnsupportView(final Context context) {
        return LayoutInflater.from(context).inflate(R.layout.card_message_unsupport_view, null);
    }
}
