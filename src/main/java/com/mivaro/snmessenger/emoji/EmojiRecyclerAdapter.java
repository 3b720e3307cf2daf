/*
 * Grid adapter for the emoji items of a packet, with an optional header view at position 0 that
 * spans the full grid width. Each item loads its thumbnail through PictureDisplayer. A long press
 * opens a popup above the cell that shows the full emoji as a GIF or a still image, and lifting or
 * cancelling the touch dismisses it. onBindViewHolder stores the data index as the item view's
 * tag, and the long-click listener reads it back, so binding must happen before any long press.
 * ExpressionPopupWindow builds and measures the popup layout lazily.
 */
package com.mivaro.snmessenger.emoji;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.util.FileUtil;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class EmojiRecyclerAdapter extends RecyclerView.Adapter<EmojiRecyclerAdapter.ViewHolder> {
    private ArrayList<EmojiPacketEmojiItem> mEmojis;
    private Drawable mEmojiLoading;
    private Drawable mEmotionLoadFailed;

    private static final String TAG = "EmojiRecyclerAdapter";

    /**
     * Popup opened by the last long press. It is shared between the long-click path that shows it
     * and the touch listener that dismisses it.
     */
    private PopupWindow mPopupWindow;

    /**
     * When non-null, every position shifts by one: adapter position 0 is the header and position p
     * maps to mEmojis index p - 1.
     */
    private View mHeaderView;

    public static enum ITEM_TYPE {
        //头部
        ITEM_TYPE_HEADER,
        //正常
        ITEM_TYPE_NORMAL
    }

    public EmojiRecyclerAdapter(ArrayList<EmojiPacketEmojiItem> emojis) {
        this.mEmojis = emojis;
        mEmojiLoading = SnApp.getAppContext().getResources().getDrawable(R.drawable.emoji_load_default);
        mEmotionLoadFailed = SnApp.getAppContext().getResources().getDrawable(R.drawable.image_load_failed);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is the list size plus one for a header; for example, 12 emojis with a header
        // gives 13. A null list still yields the header alone.
        if (mEmojis == null)
            return mHeaderView == null ? 0 : 1;
        else
            return mHeaderView == null ? mEmojis.size() : mEmojis.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null)
            return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
        if (position == 0)
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup. The header takes getSpanCount() columns so
        // it sits alone on its row, while each emoji takes one column.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // A full refresh is used because adding or removing the header shifts every item's
        // position.
        notifyDataSetChanged();
    }

    /**
     * Holds a GifImageView in a popup. Its size fields and image view are filled only after
     * getPopupInstance or initPopupWindow has run.
     */
    public static class ExpressionPopupWindow {
        private int popupWinWidth;
        private int popupWinHeight;
        private GifImageView imageGifView;
        private PopupWindow popupWindow;
        private Context context;

        public ExpressionPopupWindow(Context context) {
            this.context = context;
        }

        public GifImageView getGifImageView() {
            return imageGifView;
        }

        public PopupWindow getPopupInstance() {
            if (popupWindow == null) {
    			initPopupWindow();
            }
    		return popupWindow;
        }

        public int getPopupWindowHeight() {
            return popupWinHeight;
        }

        public int getPopupWindowWidth() {
            return popupWinWidth;
        }
        
        public int[] getWidthAndHeight(View view) {
            int[] widthAndHeight = new int[2];
            // UNSPECIFIED specs let the view report its natural content size, which is later used
            // to place the popup relative to the pressed cell.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            widthAndHeight[0] = view.getMeasuredWidth();
            widthAndHeight[1] = view.getMeasuredHeight();
            return widthAndHeight;
        }

        public void initPopupWindow() {
            // 自定义布局
            View popupView = LayoutInflater.from(context).inflate(R.layout.roaming_emoji_popup_window_layout, null);
            int[] widthAndHeight = getWidthAndHeight(popupView);
            popupWinWidth = widthAndHeight[0];
            popupWinHeight = widthAndHeight[1];
            imageGifView = (GifImageView) popupView.findViewById(R.id.expression_gif);

            // 创建PopupWindow实例
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // A non-null background together with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }
    }

    /**
     * If the instance is already showing, it is dismissed and cleared. Otherwise the image is
     * loaded by emoji id, as a GIF when FileUtil.isGIF accepts the name and as a bitmap otherwise,
     * and the popup is shown.
     */
    private void initExpressionPopupWindow(View v, String emojiName, String emojiId) {
        ExpressionPopupWindow expressionPopupWindow =
        new ExpressionPopupWindow(SnApp.getAppContext());
		mPopupWindow = expressionPopupWindow.getPopupInstance();
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
            mPopupWindow = null;
		} else {
			GifImageView imageView = expressionPopupWindow.getGifImageView();
            if (FileUtil.isGIF(emojiName)) {
                // gif
                PictureDisplayer.displayGif(imageView, emojiId, "temporary", DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null);
            } else {
                // static image
                PictureDisplayer.displayBitmap(imageView, emojiId, "temporary", DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
			}
			// The x offset centres the popup on v. The y offset of minus (cell height plus popup
			// height) moves it from below v to just above it; for example, a 100 px cell and an 80
			// px popup give y = -180.
			mPopupWindow.showAsDropDown(v, (v.getWidth() - expressionPopupWindow.getPopupWindowWidth()) / 2,
					-(v.getHeight() + expressionPopupWindow.getPopupWindowHeight()) );
		} 
	}

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal())
            return;
        // Maps the adapter position to a data index by skipping the header.
        final int pos = mHeaderView == null ? position : position - 1;

        EmojiPacketEmojiItem emoji = mEmojis.get(pos);
        String thumbnailUrl = emoji.getThumbnailId();
        // An item with no thumbnail id shows the default portrait drawable instead of starting a
        // load.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            viewHolder.emojiImage.setImageResource(R.drawable.portrait_default);
        } else {
            PictureDisplayer.displayBitmap(viewHolder.emojiImage, thumbnailUrl, "temporary", DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
        }
        // The tag carries the data index for the long-click listener.
        viewHolder.itemView.setTag(pos);
    }

    @Override
    public EmojiRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return new ViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoji_packet_emoji_item, null);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EmojiPacketEmojiItem emoji = mEmojis.get((int) view.getTag());
                initExpressionPopupWindow(view, emoji.getEmojiName(), emoji.getEmojiId());
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action codes 1 and 3 are MotionEvent.ACTION_UP and ACTION_CANCEL, so lifting the
				// finger or losing the gesture closes the preview. Returning false leaves the
				// event unconsumed, so long-press detection still proceeds.
				if (1 == event.getAction() || 3 == event.getAction()) {
				    if (mPopupWindow != null) {
				        mPopupWindow.dismiss();
				    }
				}
				return false;
			}
		});
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView emojiImage;

        public ViewHolder(View view) {
            super(view);
            // The header holder skips the lookup and leaves emojiImage null. onBindViewHolder
            // returns early for the header, so it is never touched.
            if (view == mHeaderView) {
                return;
            }
            this.emojiImage = (ImageView) view.findViewById(R.id.emoji_image);
        }
    }
}
