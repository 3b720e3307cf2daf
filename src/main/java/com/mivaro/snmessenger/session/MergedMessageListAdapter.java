/*
 * Shows the messages carried inside a MergedMessageJex as list rows, one row per MessageEntity.
 * getView builds or reuses a row, fills the sender portrait, name and date from the agent or staff
 * caches, then calls setContentData. setContentData parses the message into a jex and fills plain
 * text, a single image or a mixed text-and-image layout, depending on the message type. For images
 * it picks a local upload file, a cached original, a cached 500x500 thumbnail or a download size
 * chosen from the file size. Long presses on content open a copy menu, and taps on images open an
 * emoji detail screen or an image viewer, both fed the session id and seq given to the
 * constructor.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MergedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.TextServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.emoji.activity.EmojiDetailActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.setting.favorite.listener.ChatImageClickListener;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MergedMessageListAdapter extends BaseAdapter {

    private static final String TAG = MergedMessageListAdapter.class.getSimpleName();
    private List<MessageEntity> mMessageList;
    private Context mContext;
    /**
     * Session id of the merged bundle itself. It decides whether portraits come from the agent
     * cache or the staff cache, and it feeds sender-name resolution.
     */
    private String mCreatorSessionId;

    /**
     * Session id and seq of the message holding the merged bundle, forwarded unchanged to every
     * PictureDisplayer call and ChatImageClickListener.
     */
    private String mSessionId;
    private long mSeq;

    public MergedMessageListAdapter(Context context, MergedMessageJex jex, String sessionId, long seq) {
        this.mContext = context;
        this.mCreatorSessionId = jex.getSessionId();
        this.mMessageList = jex.getMessageEntities();
        this.mSessionId = sessionId;
        this.mSeq = seq;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return mMessageList != null ? mMessageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list return null instead of throwing.
        return mMessageList != null && position < mMessageList.size() && position >= 0 ?
                mMessageList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag. mType records the message type whose content
     * layout was inflated into the row's ViewStub. A stub inflates only once, so a row built for
     * one type cannot later show another.
     */
    public static final class ViewHolder {
        private View mContentView;
        private CommonHeadView mCommonHeadView;
        private TextView mName;
        private TextView mDate;
        public TextView mContentText;
        public ImageView mContentImage;
        public LinearLayout mMixContentLayout;
        private int mType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageBean messageBean;
        final int type;
        messageBean = mMessageList.get(position).getMessageBean();
        type = messageBean.getMsgType();
        // A recycled row whose holder was built for a different message type is dropped, so a
        // fresh row with the right content layout gets inflated below.
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.mType != type) {
                convertView = null;
            }
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.merged_message_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mCommonHeadView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.content);
            // Inflates the type-specific content into the stub and captures its views in the
            // holder before the holder is attached as the tag.
            setContentLayout(viewStub, type, holder);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Stored on every bind so the type check above sees the type this row last showed.
        holder.mType = type;

        final String jid = messageBean.getSenderJid();
        String name = SessionTools.getMergedMessageSenderName(messageBean, mCreatorSessionId);
        String photoName = null, labelId = null;
        int honorLevel = 0;


        // Agent portraits are used only when the bundle came from an agent chat session and the
        // sender's jid does not occur in that session id. For example, a sender whose jid appears
        // in the session id still goes to SmallStaffCache. The staff path also supplies the label
        // and honor level.
        if (!TextUtils.isEmpty(mCreatorSessionId)
                && ProtocolUtils.isAgentChatSession(mCreatorSessionId) && !mCreatorSessionId.contains(jid)) {
            AgentBean agentBean = AgentCache.getAgent(jid);
            if (agentBean != null) {
                photoName = agentBean.getPhotoName();
            }
        } else {
            SmallStaffBean smallStaffBean = SmallStaffCache.get(jid);
            if (smallStaffBean != null) {
                photoName = smallStaffBean.getPortraitId();
                labelId = smallStaffBean.getLabelObjectId();
                honorLevel = smallStaffBean.getHonorLevel();
            }
        }
        // 只有公司内部才会显示标签和荣誉等级
        if (StaffUtils.isMyColleague(jid)) {
            holder.mCommonHeadView.setLabelId(labelId);
            holder.mCommonHeadView.setHonorLevel(honorLevel);
        } else {
            // INVISIBLE rather than GONE keeps the header layout the same size for colleagues and
            // others.
            holder.mCommonHeadView.setLabelVisibility(View.INVISIBLE);
            holder.mCommonHeadView.setHonorLevelVisibility(View.INVISIBLE);
        }

        holder.mCommonHeadView.setPortraitId(photoName);
        // A new listener is set on every bind so a recycled header opens the profile of the
        // current row's sender, not a previous one.
        holder.mCommonHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(mContext, jid);
            }
        });

        holder.mName.setText(name);
        String date = SessionTool.formatDateString(messageBean.getTimestamp(), false);
        holder.mDate.setText(date);
        // Content filling depends on the holder fields that setContentLayout set up for this same
        // type.
        setContentData(messageBean, type, holder);
        return convertView;
    }

    /**
     * Types 0, 3, 4 and 32 share a layout with a text view and an image view, and the image starts
     * hidden until setContentData has a file id to show. Type 1 gets a container for mixed parts.
     * For any other type the stub stays uninflated and the content fields stay null, which the
     * null checks in setContentData handle.
     */
    private void setContentLayout(ViewStub viewStub, int type, ViewHolder holder) {
        switch (type) {
            case 0:
            case 3:
            case 4:
            case 32:
                viewStub.setLayoutResource(R.layout.merge_message_item_mix);
                holder.mContentView = viewStub.inflate();
                holder.mContentText = (TextView) holder.mContentView.findViewById(R.id.content_text);
                holder.mContentImage = (ImageView) holder.mContentView.findViewById(R.id.content_image);
                holder.mContentImage.setVisibility(View.GONE);
                break;
            case 1:
                viewStub.setLayoutResource(R.layout.favorite_mix);
                holder.mContentView = viewStub.inflate();
                holder.mMixContentLayout = (LinearLayout) holder.mContentView.findViewById(R.id.mix_content_layout);
        }
    }


    /**
     * Text types take the raw message text. Image types work out a file id, a size choice and
     * dimensions, and the shared code at the bottom then shows the text or the image. The mixed
     * type builds its own child views and returns early.
     */
    private void setContentData(final MessageBean messageBean, final int type, ViewHolder holder) {
        String contentText = null;
        String imageFileId = null;
        String imageFileName = null;
        String productPacketId = null;
        String localUploadPath = null;
        int width = 0, height = 0;
        boolean isOrginal = false;
        File cacheFile = null;
        // Parsed once here and reused both for the type-specific casts and for the long-click
        // menus.
        MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
        switch (type) {
            case 0:
            case 32:
                contentText = messageBean.getMessage();
                break;
            case 4:
            case 3:
                // Types 3 and 4 are treated as images and cast directly, so the parsed jex must be
                // an ImageMessageJex for them.
                ImageMessageJex imageJex = (ImageMessageJex) jex;
                width = imageJex.getWidth();
                height = imageJex.getHeight();
                productPacketId = imageJex.getPacketId();
                imageFileName = imageJex.getFileName();
                // The stored upload path is a list encoded as a string. Only its first entry is
                // used, and an empty or blank value ends up as null.
                localUploadPath = messageBean.getLocalUploadPath();
                ArrayList<String> localUploadFileNameList = null;
                if (!TextUtils.isEmpty(localUploadPath)) {
                    localUploadFileNameList = CommonUtils.getStringArrayListByListString(localUploadPath);
                }
                if (localUploadFileNameList != null && !localUploadFileNameList.isEmpty()) {
                    localUploadPath = localUploadFileNameList.get(0);
                } else {
                    localUploadPath = null;
                }

                if (!TextUtils.isEmpty(localUploadPath)) {
                    if (localUploadPath.startsWith("file://")) {
                        localUploadPath = localUploadPath.substring("file://".length());
                    }
                    cacheFile = new File(localUploadPath);
                }

                // 本地上传图片存在时直接使用，否则优先加载原图
                if (cacheFile != null && cacheFile.exists()) {
                    // The local path itself serves as the id handed to PictureDisplayer.
                    imageFileId = localUploadPath;
                    isOrginal = false;
                } else {
                    imageFileId = imageJex.getFileId();
                    cacheFile = PictureDisplayer.getCachedBitmapFile(imageFileId, "temporary",
                            DownloaderConstant.PictureSize.ORGINAL, true);
                    isOrginal = true;
                }
                // Tried when neither a local upload nor a cached original exists on disk.
                if (cacheFile == null || !cacheFile.exists()) {
                    imageFileId = imageJex.getFileId();
                    cacheFile = PictureDisplayer.getCachedBitmapFile(imageFileId, "temporary",
                            DownloaderConstant.PictureSize.THUM500X500, true);
                    isOrginal = false;
                }

                // 原图和缩略图本地都没有，并且也没有本地上传图片路径，再确认是下载原图还是缩略图
                if (cacheFile == null || !cacheFile.exists()) {
                    imageFileId = imageJex.getFileId();
                    long size = imageJex.getFileSize();
                    // Decides what to download. A file size of 300000, above 204800, gives the
                    // thumbnail unless the jex forces the original. A size of 100000 gives the
                    // original.
                    if (size > 204800L &&
                            !imageJex.forceDownloadOriginal()) {
                        isOrginal = false;
                    } else {
                        isOrginal = true;
                    }

                }
                break;
            case 1:
                List<MessageJex> subMessages = ((MixedMessageJex) jex).getMessages();
                int len = subMessages.size();
                // A recycled row still holds the previous message's parts, so they are cleared
                // before rebuilding.
                holder.mMixContentLayout.removeAllViews();
                for (int i = 0; i < len; i++) {
                    MessageJex subJex = subMessages.get(i);
                    if (subJex instanceof TextMessageJex) {
                        TextView view = createMixTextView();
                        // The link color is read from the view's current drawable state and used
                        // as the span color for the @ mentions.
                        int color = view.getLinkTextColors().getColorForState(view.getDrawableState(), 0);
                        WrapSpannableString wrapSpannableString = new WrapSpannableString();
                        wrapSpannableString.setContent(((TextMessageJex) subJex).getText());
                        wrapSpannableString.setActivity(mContext);
                        wrapSpannableString.setSpannableColor(color);
                        SpannableString spannableString = wrapSpannableString.getAtSpannableString();
                        view.setText(EmojiSwitcher.replaceTextWithGif(spannableString, view));
                        // Without this movement method the spans in the text would not react to
                        // taps.
                        view.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
                        holder.mMixContentLayout.addView(view);
                    } else if (subJex instanceof ImageMessageJex) {
                        ViewGroup imageView = createMixImageView();
                        showImage(imageView, (ImageMessageJex) subJex);
                        holder.mMixContentLayout.addView(imageView);
                    }
                }
                // For mixed messages the long-press menu sits on the whole container, not on the
                // individual parts.
                holder.mMixContentLayout.setOnLongClickListener(new LongClickPopMenu(type, messageBean, jex));

                // Returning here skips the shared text/image code below, whose views are null for
                // this layout.
                return;
        }



        // Runs only when the content view holds text, and sets the text only when there is any.
        if (holder.mContentText != null) {
            if (!TextUtils.isEmpty(contentText)) {
                holder.mContentText.setVisibility(View.VISIBLE);
                // Linkify.ALL makes the view turn web addresses, emails, phone numbers and map
                // addresses into links.
                holder.mContentText.setAutoLinkMask(Linkify.ALL);
                int color = holder.mContentText.getLinkTextColors()
                                                .getColorForState(holder.mContentText.getDrawableState(), 0);
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setContent(contentText);
                wrapSpannableString.setActivity(mContext);
                wrapSpannableString.setSpannableColor(color);
                SpannableString spannableString = wrapSpannableString.getAtSpannableString();
                holder.mContentText.setText(EmojiSwitcher.replaceTextWithGif(spannableString,
                        holder.mContentText));
                holder.mContentText.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
                holder.mContentText.setOnLongClickListener(new LongClickPopMenu(type, messageBean, jex));

            }
        }

        if (holder.mContentImage != null) {
            if (!TextUtils.isEmpty(imageFileId)) {
                // Explicit sizing is used when the product of the dimensions is positive, for
                // example 640 x 480. A zero dimension falls back to the default sizing.
                if (width * height > 0) {
                    ViewUtils.resizeImageView(holder.mContentImage, width, height);
                } else {
                    ViewUtils.resizeImageView(holder.mContentImage);
                }

                // The placeholder and failure drawables come from the application context, not
                // from mContext.
                Resources resources = SnApp.getAppContext().getResources();
                Drawable defaultDrawable = resources.getDrawable(R.drawable.chat_pic_loading);
                Drawable failureDrawable = resources.getDrawable(R.drawable.chat_pic_loading_failure);

                holder.mContentImage.setVisibility(View.VISIBLE);

                // Type 4 is shown through the animated-GIF path. Type 3 is shown as a bitmap. The
                // isOrginal choice made above selects original or thumbnail size.
                if (type == 4) {
                    PictureDisplayer.displayGif(holder.mContentImage, imageFileId, "temporary"
                            , isOrginal ? DownloaderConstant.PictureSize.ORGINAL : DownloaderConstant.PictureSize.THUM500X500, defaultDrawable, failureDrawable, null, mSessionId, mSeq);
                } else {
                    PictureDisplayer.displayBitmap(holder.mContentImage, imageFileId, "temporary"
                            , isOrginal ? DownloaderConstant.PictureSize.ORGINAL : DownloaderConstant.PictureSize.THUM500X500, defaultDrawable, failureDrawable, null, null, mSessionId, mSeq);
                }
                // 有点击效果,展示详情
                if (!TextUtils.isEmpty(productPacketId)) {
                    // A product packet id marks the image as coming from an emoji packet, so
                    // tapping it opens the emoji detail screen. Otherwise the generic image viewer
                    // opens, told whether the image is a GIF.
                    holder.mContentImage.setOnClickListener(new EmojiClickListener(productPacketId, imageFileName,
                            imageFileId, messageBean));
                } else {
                    holder.mContentImage.setOnClickListener(new ChatImageClickListener(mContext, imageFileId,
                            imageFileName, type == 4, mSessionId, mSeq));
                }
                holder.mContentImage.setOnLongClickListener(new LongClickPopMenu(type, messageBean, jex));
            }
        }
    }

    /**
     * Shows one image part of a mixed message. It uses the same order as the single-image path:
     * cached original, then cached thumbnail, then a download size based on file size. This path
     * has no local upload check. A message type of 4 on the part selects the GIF view and GIF
     * display.
     */
    private void showImage(ViewGroup imageLayout, ImageMessageJex jex) {
        final boolean isGif = jex.getMessageType() == 4;
        final ImageView transferImage = (ImageView) imageLayout.findViewById(isGif ?
                R.id.transfer_gif_pic : R.id.transfer_pic);
        transferImage.setVisibility(View.VISIBLE);
        final ProgressBar progressBar = (ProgressBar)
                imageLayout.findViewById(R.id.progress);
        // The progress bar in this layout is always hidden here.
        progressBar.setVisibility(View.GONE);
        Resources resources = mContext.getResources();
        Drawable failureDrawable = resources.getDrawable(R.drawable.chat_pic_loading_failure);
        Drawable defaultDrawable = resources.getDrawable(R.drawable.chat_pic_loading);
        String fileId = jex.getFileId();
        DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        File cacheFile = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, false);
        // Falls back to the cached thumbnail when no original is on disk.
        if (cacheFile == null || !cacheFile.exists()) {
            pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            cacheFile = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, false);
        }
        if (cacheFile == null || !cacheFile.exists()) {
            long size = jex.getFileSize();
            // Same rule as for single images: above 204800 the thumbnail is downloaded unless the
            // original is forced.
            if (size > 204800L && !jex.forceDownloadOriginal()) {
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            } else {
                pictureSize = DownloaderConstant.PictureSize.ORGINAL;
            }
        }
        if (jex.getWidth() * jex.getHeight() > 0) {
            ViewUtils.resizeImageView(transferImage, jex.getWidth(), jex.getHeight());
        } else {
            ViewUtils.resizeImageView(transferImage);
        }
        if (isGif) {
            PictureDisplayer.displayGif(transferImage, fileId, "temporary",
                    pictureSize, defaultDrawable, failureDrawable, null, mSessionId, mSeq);
            transferImage.setOnClickListener(new ChatImageClickListener(mContext, fileId, jex.getFileName(), true, mSessionId, mSeq));
        } else {
            PictureDisplayer.displayBitmap(transferImage, fileId, "temporary",
                    pictureSize, defaultDrawable, failureDrawable, null, null, mSessionId, mSeq);
            transferImage.setOnClickListener(new ChatImageClickListener(mContext, fileId, jex.getFileName(), false, mSessionId, mSeq));
        }
    }

    /**
     * Inflated without a parent; the caller adds it to the mixed container.
     */
    private TextView createMixTextView() {
        return (TextView) LayoutInflater.from(mContext).inflate(R.layout
                .merged_message_detail_textview, null);
    }

    private ViewGroup createMixImageView() {
        return (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout
                .mixed_image_item_view, null);
    }

    /**
     * Long-press handler offering one Copy item. Types 0 and 32 copy the message text, and type 21
     * copies the text content of the service message's sub-jex. Any other type stores the whole
     * MessageBean in the application's clipboard message. It returns true so the long press is
     * consumed and no click follows.
     */
    public class LongClickPopMenu implements View.OnLongClickListener {


        private int msgType;
        private MessageBean messageBean;
        private MessageJex messageJex;

        public LongClickPopMenu(int msgType, MessageBean messageBean, MessageJex messageJex) {
            this.msgType = msgType;
            this.messageBean = messageBean;
            this.messageJex = messageJex;
        }

        @Override
        public boolean onLongClick(View v) {
            List<PopMenuItem> popMenuItems = new ArrayList<>();
            popMenuItems.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (msgType == 0
                                                || msgType == 32) {
                                            SysApplication.copyToClipboard(messageBean.getMessage());
                                        } else if (msgType == 21) {
                                            // Assumes a type 21 jex is a ServiceMessageJex whose
                                            // sub-jex is a TextServiceMessageSubJex; otherwise the
                                            // cast throws.
                                            SysApplication.copyToClipboard(((TextServiceMessageSubJex)
                                                    ((ServiceMessageJex) messageJex)
                                                    .getSubJex()).getContent());
                                        } else {
                                            SnApp.getApplication().setClipboardMessage(messageBean);
                                        }
                                        Toast.makeText(SnApp.getAppContext(), R.string
                                                .has_been_copied, Toast.LENGTH_LONG)
                                             .show();
                                    }
                                }));
            LongClickPopUpMenu longClickPopUpMenu = new LongClickPopUpMenu(mContext, popMenuItems);
            longClickPopUpMenu.show(v);
            return true;
        }
    }

    /**
     * Opens EmojiDetailActivity for an emoji image, passing the packet id, name, file id and the
     * whole message bean as intent extras.
     */
    public class EmojiClickListener implements View.OnClickListener {


        private String mPacketId;
        private String mFileName;
        private String mFileId;
        private MessageBean mMessageBean;

        public EmojiClickListener(String packetId, String fileName, String fileId, MessageBean messageBean) {
            this.mPacketId = packetId;
            this.mFileName = fileName;
            this.mFileId = fileId;
            this.mMessageBean = messageBean;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(mContext, EmojiDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, mPacketId);
            intent.putExtra(EventUtils.EXTRA_EMOJI_NAME, mFileName);
            intent.putExtra(EventUtils.EXTRA_EMOJI_FILE_ID, mFileId);
            intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, mMessageBean);
            mContext.startActivity(intent);
        }
    }
}
