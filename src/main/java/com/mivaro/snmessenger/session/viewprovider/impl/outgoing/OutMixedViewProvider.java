/*
 * Builds the chat-list row for an outgoing mixed message whose parts are text and images, stacking
 * one child view per part inside a single container. getItemView inflates or reuses the row
 * through the ViewHolder, sets the @-read counter, rebuilds the part views, then sets the sending
 * spinner and the quoted-message line. For each image part, showImage tries sources in a fixed
 * order: the local upload path, the cached original, the cached 500x500 thumbnail, and finally a
 * download whose size depends on the file size. It then hands the result to PictureDisplayer as a
 * GIF or a bitmap. isReferenceMessageRecalled checks the quoted sequence against the session's
 * recall region.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReadAtNumClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReferenceMsgClickListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutMixedViewProvider implements IViewProvider {

	@Override
	public View getItemView(final Context context, View convertView, int position,
			SessionItemEntity sessionItem, MessageCallBack messageCallBack) {
		final String sessionId = sessionItem.getSessionId();
		MixedMessageJex mixMessage = (MixedMessageJex) sessionItem
				.getMessageJex();
		final MessageBean messageBean = sessionItem.getMessage();

		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its child views are cached in a holder stored as the tag. Later binds read that holder
		// back and only rebind data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_right_item_mixed, null);
			holder.failSend = (IconText) convertView
					.findViewById(R.id.send_fail);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView
					.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);

			holder.mixContent = (LinearLayout) convertView
					.findViewById(R.id.mixed_content);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.sending_progressbar);
			holder.ampStatus = (TextView) convertView
					.findViewById(R.id.tv_ampStatus);
			holder.readNum = (TextView) convertView.findViewById(R.id.tv_unread_num);
			
			holder.tvInvalidWordTips = (TextView) convertView
					.findViewById(R.id.invalid_word);

			holder.referenceView = (TextView) convertView.findViewById(R.id.ref_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are reassigned on every bind so that a recycled row does not keep handlers
		// bound to the message it showed before.
		holder.mixContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItem, messageCallBack));
		
		long seq = messageBean.getSeq();
        // The read counter appears only for messages that carry @ ids and have a positive
        // sequence. Otherwise it is hidden, so a recycled row does not keep a stale count.
        if (!TextUtils.isEmpty(messageBean.getAtIds()) && seq > 0) {
                int atReadCount = messageBean.getAtReadCount();
                holder.readNum.setText(String.format(context.getResources().getString(R.string.read_num), atReadCount));
                holder.readNum.setVisibility(View.VISIBLE);
                View.OnClickListener clickListener = new ReadAtNumClickListener(context, sessionItem);
                holder.readNum.setOnClickListener(clickListener);
        } else {
                holder.readNum.setVisibility(View.GONE);
        }

		List<MessageJex> messages = mixMessage.getMessages();
		int count = messages.size();
		// The part views are discarded and rebuilt on each bind because the number and kind of
		// parts differ between messages. Parts that are neither text nor image get no view.
		holder.mixContent.removeAllViews();
		for (int i = 0; i < count; i++) {
			final MessageJex message = messages.get(i);
			if (message instanceof TextMessageJex) {
				CharSequence text = ((TextMessageJex) message).getText();
				TextView textView = createTextView(context);
				// In group sessions the text is rewritten into a span-marked string for @
				// mentions, coloured with the text view's highlight colour, before emoji
				// replacement runs on it.
				if (ProtocolUtils.isGroupChatSession(sessionId)) {
					int spanColor = textView.getHighlightColor();
					WrapSpannableString spannable = new WrapSpannableString();
					spannable.setActivity(context);
					spannable.setContent(text.toString());
					spannable.setRoomJid(sessionId);
					spannable.setSpannableColor(spanColor);
					text = spannable.getAtSpannableString();
				}
				textView.setText(EmojiSwitcher.replaceTextWithGif(text, textView));
				holder.mixContent.addView(textView);
			} else if (message instanceof ImageMessageJex) {
				final ImageMessageJex imageMessage = (ImageMessageJex) message;
				ViewGroup imageView = createImageView(context);

				// The part index goes to the click and long-click listeners so they can tell which
				// image was touched. The index counts text parts too: an image that is the second
				// part gets index 1.
				final int nCurrent = i;

				imageView.setOnClickListener(MessageClickListenerFactory
						.getClickListener(context, messageCallBack, sessionItem,
								null, nCurrent));
				imageView
						.setOnLongClickListener(new MessageLongClickListener(
								context, sessionItem, nCurrent, messageCallBack));
				
				showImage(context, imageView, imageMessage, sessionId, messageBean);
				
				holder.mixContent.addView(imageView);
			}
		}
		
		// The sending spinner is shown only while the message sequence is exactly -1.
		holder.progress.setVisibility(-1L == messageBean.getSeq() ? View.VISIBLE :View.GONE);
		
		
		// The quoted line shows the reference content, swapped for the recalled label when the
		// quoted sequence falls inside the session's recall region. A null or empty reference
		// hides the line.
		if(messageBean.getReferenceContent() != null && !messageBean.getReferenceContent().isEmpty()){
            holder.referenceView.setVisibility(View.VISIBLE);
            holder.referenceView.setText(messageBean.getReferenceContent());
            
			SessionBean session = SessionStorage.getSession(sessionId);
			if (isReferenceMessageRecalled(session, messageBean.getReferenceSequenceId())) {
				holder.referenceView.setText(R.string.quote_recalled);
			}
        }else{
        	holder.referenceView.setVisibility(View.GONE);
        }
		// The listener is attached even when the quoted line is hidden; a view set to GONE
		// receives no clicks.
		holder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, messageBean, sessionId));
		
		return convertView;
	}

	private ViewGroup createImageView(Context context) {
		return (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.mixed_image_item_view, null);
	}

	private TextView createTextView(Context context) {
		return (TextView) LayoutInflater.from(context).inflate(
				R.layout.out_mixed_textview, null);
	}

	/**
	 * Shows one image part in its inflated item view. It takes the GIF or still ImageView by
	 * message type, prefers a local or cached file before falling back to a download, and toggles
	 * the item's progress bar through the load callback.
	 */
	private void showImage(Context context, ViewGroup mRootView, final ImageMessageJex msg, final String sessionJid, MessageBean messageBean) {
        // 消息类型 4 为 GIF 图片
        boolean isGif = (msg.getMessageType() == 4) ? true : false;
        final ImageView mImageView = (ImageView) mRootView.findViewById(isGif ? R.id.transfer_gif_pic : R.id.transfer_pic);
        mImageView.setVisibility(View.VISIBLE);
        final ProgressBar mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress);
        
        // The local upload path is stored as a list string, and only its first entry is used as
        // the local source.
        String path = null;
        String uploadPath = messageBean.getLocalUploadPath();
	    if (!TextUtils.isEmpty(uploadPath)) {
	    		ArrayList<String> paths = CommonUtils.getStringArrayListByListString(uploadPath);
	            if (paths != null && !paths.isEmpty()) {
	                    path = paths.get(0);
	            }
	    }
	    
        // Without a local upload path, the file id itself is tried as a path; it is used as a file
        // only if a file by that name exists.
        if (TextUtils.isEmpty(path)) {
            path = msg.getFileId();
        }
        
        // onPreLoad shows the item's progress bar, and every completion or failure hides it;
        // onLoadStarted and onLoading leave it as it is.
        UiLoadEventCallback callback = new UiLoadEventCallback() {
            @Override
            public void onLoadStarted(String url) {}

            @Override
            public void onLoading(String url, long current, long total) {}

            @Override
            public void onLoadFailed(String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadGifCompleted(String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadBitmapCompleted(String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPreLoad(String url) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        };

        Drawable failure = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure);
        Drawable loading = context.getResources().getDrawable(R.drawable.chat_pic_loading);
        //加载大图
        DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        BitmapSize mBitmapSize = SizeBitmap.getBitmapSize();
        
        File file = null;
        if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("file://")) {
                        path = path.substring(7);
                }

                file = new File(path);
        }

        if (file == null || !file.exists()) {
                // From here on, path holds the file id, so the displayer looks the image up by id
                // rather than by local path.
                path = msg.getFileId();
                //找缓存的原图
                file = PictureDisplayer.getCachedBitmapFile(path, "temporary", DownloaderConstant.PictureSize.ORGINAL, false);
        }
        
        if (file == null || !file.exists()) {
                path = msg.getFileId();
                //再找缩略图
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
                file = PictureDisplayer.getCachedBitmapFile(path, "temporary", pictureSize, false);
        }
        
        if (file == null || !file.exists()) {
        	//缓存中没有，按文件大小决定下载尺寸
            path = msg.getFileId();
            // For example, a 307200-byte file exceeds 200 * 1024 = 204800, so the 500x500
            // thumbnail is fetched unless the message forces the original. A file of exactly
            // 204800 bytes still loads the original.
            if (msg.getFileSize() > 200 * 1024 && !msg.forceDownloadOriginal()) {
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            }else{
                pictureSize = DownloaderConstant.PictureSize.ORGINAL;
            }
        }
        
        // A positive width times height sizes the view from the message's own dimensions;
        // otherwise the view gets the default sizing.
        if (msg.getWidth() * msg.getHeight() > 0) {
                ViewUtils.resizeImageView(mImageView, msg.getWidth(), msg.getHeight());
        } else {
                ViewUtils.resizeImageView(mImageView);
        }
        // Both branches pass the session jid and the message sequence, plus the same "temporary"
        // cache tag used in the cache lookups above.
        if (isGif) {
                PictureDisplayer.displayGif(mImageView, path, "temporary", pictureSize, loading, failure, new LoadGifCallback(callback), sessionJid, messageBean.getSeq());
        } else {
                PictureDisplayer.displayBitmap(mImageView, path, "temporary", pictureSize, loading, failure, new LoadBitmapCallback<View>(callback), mBitmapSize, sessionJid, messageBean.getSeq());
        }
	}
	
	
    /**
     * Returns false for a missing session or an empty recall region; otherwise it lets
     * SequenceRegion test whether the sequence lies in the stored region string.
     */
    private boolean isReferenceMessageRecalled(SessionBean session, long sequenceId) {
        if (session == null) {
            return false;
        }
        String recallRegion = session.getRecallRegion();
        if (!TextUtils.isEmpty(recallRegion)) {
            return SequenceRegion.regionContains(recallRegion, sequenceId);
        }
        return false;
    }
	
	/**
	 * Adds the part container and the @-read counter to the shared row fields; the private
	 * constructor limits creation to this provider.
	 */
	public class ViewHolder extends SessionViewHolder {
		public ViewGroup mixContent;
		public TextView readNum;

		private ViewHolder() {}
	}

}
