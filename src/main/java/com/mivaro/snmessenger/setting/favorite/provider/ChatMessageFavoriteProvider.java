/*
 * Builds or rebinds one list row for a favorited chat message. getItemView parses the message into
 * a MessageJex and reuses convertView only when its tagged FavoriteViewHolder was built for the
 * same message type. Otherwise it inflates favorite_item, fills the shared creator header and lets
 * setLayout inflate a type-specific content stub into the holder. A switch on the type then
 * gathers text, an image file id with size flags, or a file name and size into locals. Three final
 * blocks bind whichever of those the chosen layout has widgets for.
 */
package com.mivaro.snmessenger.setting.favorite.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.setting.favorite.FavoriteViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 聊天消息的收藏样式
 */
public class ChatMessageFavoriteProvider implements IFavoriteViewProvider {

    /**
     * 根据消息类型设置不同的收藏樣式
     */
    private void setLayout(ViewStub stub, int type, FavoriteViewHolder viewHolder) {
        // Picks the content layout by message type. Types 0 to 4, 12, 32 and 76 share the
        // text-plus-image layout, and types 5, 10 and 11 share the file layout. Any other type
        // inflates nothing, so the holder gets no content widgets and getItemView's null checks
        // skip the binding blocks.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 12:
            case 32:
            case 76:
                stub.setLayoutResource(R.layout.favorite_item_mix);
                View convertView = stub.inflate();
                viewHolder.mContentText = (TextView) convertView.findViewById(R.id.favorite_content_text);
                viewHolder.mContentImage = (ImageView) convertView.findViewById(R.id.favorite_content_image);
                // The image starts hidden, and getItemView shows it only after it finds a file id.
                viewHolder.mContentImage.setVisibility(View.GONE);
                break;
            case 5:
            case 10:
            case 11:
                stub.setLayoutResource(R.layout.favorite_item_file);
                convertView = stub.inflate();
                viewHolder.mFileLayout = convertView.findViewById(R.id.file_item_layout);
                // The file block starts hidden, and only cases 5, 10 and 11 in getItemView make it
                // visible.
                viewHolder.mFileLayout.setVisibility(View.GONE);
                viewHolder.mFileIcon = (IconText) convertView.findViewById(R.id.file_icon);
                viewHolder.mFileName = (TextView) convertView.findViewById(R.id.file_name);
                viewHolder.mFileSize = (TextView) convertView.findViewById(R.id.file_size);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"NullableProblems"})
    @Override
    public View getItemView(Context context, View convertView, FavoriteEntity item) {
        // The caller must route only ChatMessageFavoriteEntity items to this provider, otherwise
        // this cast throws ClassCastException.
        ChatMessageFavoriteEntity messageFavoriteEntity = (ChatMessageFavoriteEntity) item;
        MessageBean message = messageFavoriteEntity.getMessageBean();
        //Chat中的类型对应MessageJex中的类型
        int type = message.getMsgType();
        //解析出对应的MessageJex对象
        MessageJex messageJex =
                MessageResolver.parseMessageJexFromMessageBean(message);

        SmallStaffBean sender = messageFavoriteEntity.getSmallStaffBean();
        FavoriteViewHolder viewHolder;
        // A recycled row is reused only when its holder was built for the same message type. Its
        // content ViewStub was already inflated into one type's layout, and a ViewStub can be
        // inflated only once. A type change therefore forces a fresh favorite_item tree.
        if (null == convertView || ((FavoriteViewHolder) convertView.getTag()).mType != type) {
            viewHolder = new FavoriteViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
            ViewStub stub = (ViewStub) convertView.findViewById(R.id.favorite_header);
            View headerView = stub.inflate();
            viewHolder.mHeaderIcon = (CircleView) headerView.findViewById(R.id.favorite_creator_icon);
            viewHolder.mName = (TextView) headerView.findViewById(R.id.favorite_creater_name);
            viewHolder.mCreateTime = (TextView) headerView.findViewById(R.id.favorite_create_time);
            viewHolder.mCreateTime.setVisibility(View.VISIBLE);
            stub = (ViewStub) convertView.findViewById(R.id.favorite_content);
            stub.setLayoutInflater(null);
            setLayout(stub, type, viewHolder);
            convertView.setTag(viewHolder);
        }
        // Reading the tag here gives one holder for both the new-view path and the recycled path.
        viewHolder = (FavoriteViewHolder) convertView.getTag();
        viewHolder.mType = type;
        // These locals collect what the type switch finds, and the binding blocks after it act on
        // whichever were set. A fileSize of 0 means the size was not read.
        String content = null;
        String fileId = null;

        boolean large = false;
        boolean smallImage = true;
        String fileName = null;
        long fileSize = 0;

        // With a null sender, the header name and portrait are left as they are.
        if (null != sender) {
            String creatorName = sender.getName();
            String employeeCode = sender.getEmployeeCode();
            String portraitId = sender.getPortraitId();
            // The name line is formatted only when both name and employee code are non-empty;
            // otherwise it is cleared.
            if (!TextUtils.isEmpty(creatorName) && !TextUtils.isEmpty(employeeCode)) {
                viewHolder.mName.setText(context.getString(R.string.name_employee_code_format, creatorName, employeeCode));
            } else {
                viewHolder.mName.setText(null);
            }
            FriendCircleUtils.setPortraitIcon(viewHolder.mHeaderIcon, portraitId);
        }

        switch (type) {
            case 0:
            case 1:
                // Type 1 holds a MixedMessageJex. The loop keeps the first image's file id and
                // size flags and the first non-empty text, then stops once both are set. For parts
                // [text "hi", image A, image B] it breaks at index 1 with content "hi" and fileId
                // A.
                if (1 == type) {
                    List<MessageJex> jexList = ((MixedMessageJex) messageJex).getMessages();
                    int jexListSize = jexList.size();

                    for (int i = 0; i < jexListSize; i++) {
                        MessageJex jex = jexList.get(i);

                        if (jex instanceof ImageMessageJex) {
                            if (TextUtils.isEmpty(fileId)) {
                                fileId = ((ImageMessageJex) jex).getFileId();
                                // large means width or height is 0, that is, unknown dimensions.
                                // smallImage means the longer side is at most 256 pixels, so
                                // 200x300 is not small.
                                large = ((ImageMessageJex) jex).getWidth() * ((ImageMessageJex) jex).getHeight() == 0 ? true : false;
                                smallImage = Math.max(((ImageMessageJex) jex).getWidth(), ((ImageMessageJex) jex).getHeight()) <= 256;
                            }

                        } else if (jex instanceof TextMessageJex) {
                            if (TextUtils.isEmpty(content)) {
                                content = ((TextMessageJex) jex).getText();
                            }
                        }

                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(fileId)) {
                            break;
                        }
                    }
                } else {
                    // Type 0 shows the stored message text directly.
                    content = message.getMessage();
                }
                break;
            case 3:
            case 4:
                // Types 3 and 4 carry an ImageMessageJex. Unlike the mixed case, the file size is
                // read here, and the unknown-dimensions branch below needs it.
                ImageMessageJex imageJex = (ImageMessageJex) messageJex;
                fileId = imageJex.getFileId();
                fileSize = imageJex.getFileSize();
                large = imageJex.getWidth() * imageJex.getHeight() == 0 ? true : false;
                smallImage = Math.max(imageJex.getWidth(), imageJex.getHeight()) <= 256;
                break;
            case 5:
                // Types 5, 10 and 11 each read the name and size from their own file MessageJex
                // and show the file block that setLayout hid.
                OfflineFileMessageJex offlineFileJex = (OfflineFileMessageJex) messageJex;
                viewHolder.mFileLayout.setVisibility(View.VISIBLE);
                fileName = offlineFileJex.getFileName();
                fileSize = offlineFileJex.getFileSize();
                break;
            case 10:
                ShareFileMessageJex shareFileJex = (ShareFileMessageJex) messageJex;
                viewHolder.mFileLayout.setVisibility(View.VISIBLE);
                fileName = shareFileJex.getFileName();
                fileSize = shareFileJex.getFileSize();
                break;
            case 11:
                CloudFileMessageJex cloudFileJex = (CloudFileMessageJex) messageJex;
                viewHolder.mFileLayout.setVisibility(View.VISIBLE);
                fileName = cloudFileJex.getFileName();
                fileSize = cloudFileJex.getFileSize();
                break;
            case 2:
            case 32:
                // Types 2 and 32 show the raw message text. Types 12 and 76 fall to default, so
                // below their text is cleared and their image hidden.
                content = message.getMessage();
                break;
            default:
                break;
        }

        // Only the mixed layout provides mContentText, so file types skip this block. Text is
        // capped at three lines.
        if (null != viewHolder.mContentText && !TextUtils.isEmpty(content)) {
            viewHolder.mContentText.setMaxLines(3);
            viewHolder.mContentText.setVisibility(View.VISIBLE);
            // The span colour is the view's link colour for its current drawable state, with 0 as
            // fallback.
            int linkColor = viewHolder.mContentText.getLinkTextColors().getColorForState(viewHolder.mContentText.getDrawableState(), 0);

            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setContent(content);
            wrapSpannableString.setSpannableColor(linkColor);
            SpannableString tSpannableString = wrapSpannableString.getAtSpannableString();
            // The built spannable goes through EmojiSwitcher.replaceTextWithGif with the target
            // view and is rewrapped as a SpannableString before display.
            tSpannableString = new SpannableString(EmojiSwitcher.replaceTextWithGif(tSpannableString, viewHolder.mContentText));
            viewHolder.mContentText.setText(tSpannableString);
        } else if (null != viewHolder.mContentText) {
            viewHolder.mContentText.setText(null);
        }

        if (null != viewHolder.mContentImage && !TextUtils.isEmpty(fileId)) {
            DownloaderConstant.PictureSize size = DownloaderConstant.PictureSize.ORGINAL;
            // The original is requested by default. If it is already cached under "temporary", it
            // is used whatever the image size.
            File file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", size, false);

            //处理原图时
            if (null == file || !file.exists()) {
                //宽高未知时按文件大小判断
                if (large) {
                    // A fileSize above 204800 bytes (200 KB) switches to the 500x500 thumbnail. A
                    // mixed message never sets fileSize, so with unknown dimensions it keeps the
                    // original.
                    if (fileSize > 1024 * 200) {
                        size = DownloaderConstant.PictureSize.THUM500X500;
                    }
                } else {
                    //如果是小图直接取原图
                    if (!smallImage) {
                        // Example: 400x300 has a longer side of 400, which is over 256, so the
                        // thumbnail is requested; 200x150 keeps the original.
                        size = DownloaderConstant.PictureSize.THUM500X500;
                    }
                }
            }

            Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.chat_pic_loading);
            Drawable loadFailDrawable = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);

            viewHolder.mContentImage.setVisibility(View.VISIBLE);
            // GIF file ids go through displayGif and others through displayBitmap, with the same
            // size, cache name and placeholder drawables.
            if (FileUtil.isGIF(fileId)) {
                PictureDisplayer.displayGif(viewHolder.mContentImage, fileId, "temporary", size, loadingDrawable, loadFailDrawable, null);
            } else {
                PictureDisplayer.displayBitmap(viewHolder.mContentImage, fileId, "temporary", size, loadingDrawable, loadFailDrawable, null, null);
            }
        } else if (null != viewHolder.mContentImage) {
            viewHolder.mContentImage.setVisibility(View.GONE);
        }

        if (null != viewHolder.mFileName && !TextUtils.isEmpty(fileName)) {
            // The file icon is chosen from the file name.
            FileIconUtil.setFileTypeIcon(fileName, viewHolder.mFileIcon, false);
            viewHolder.mFileName.setText(fileName);
        }

        // A size of 0 or less leaves the size text unchanged.
        if (null != viewHolder.mFileSize && fileSize > 0) {
            viewHolder.mFileSize.setText(CommonUtils.formatFileSize(fileSize));
        }
        return convertView;
    }



}
