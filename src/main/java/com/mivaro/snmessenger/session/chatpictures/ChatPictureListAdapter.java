/*
 * Feeds a sticky-header grid of one session's pictures and videos: each cell shows one
 * ChatPictureListItem's thumbnail, loaded through PictureDisplayer, and items with the same
 * section value sit under one header that shows their time string. In edit mode each cell gains a
 * checkbox whose clicks update the selection map and call the registered OnSelectedListener. While
 * binding, getView records which ViewHolder shows which message id in two maps, so that outside
 * download-progress and transfer-state callbacks can reach the right cell's progress bar on the UI
 * thread.
 */
package com.mivaro.snmessenger.session.chatpictures;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.entity.SessionMediaEntity;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * 聊天图片列表的Adapter
 */
public class ChatPictureListAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    private final static String TAG = ChatPictureListAdapter.class.getSimpleName();

    /**
     * Called from an edit-mode checkbox click with the box's new checked state and the entity of
     * the clicked item.
     */
    public interface OnSelectedListener {
        public void onSelected(boolean isSelect, SessionMediaEntity SessionMediaEntity);
    }

    /**
     * Cell views are looked up once when a cell is inflated, then reused through the view's tag as
     * the grid recycles cells.
     */
    public static class ViewHolder {
        private ImageView mImage;
        private CheckBox mCheckBox;
        private TextView mDuration;
        private IconText mVideo;
        private ProgressBar mProgressBar;
        private ProgressBar mDownloadProgress;

        private ViewHolder() {}
    }

    public static class HeaderViewHolder {
        public TextView mTextView;

        private HeaderViewHolder() {}
    }

    /**
     * 正常模式
     */
    public static final int MODE_NORMAL = 101;

    /**
     * 编辑模式
     */
    public static final int MODE_EDIT = 102;

    /**
     * Either MODE_NORMAL or MODE_EDIT; getView reads it on each bind to show or hide the checkbox.
     */
    private int mMode = MODE_NORMAL;

    private ArrayList<ChatPictureListItem> mList;

    private Context mContext;

    private String mSessionId;

    /**
     * Items checked in edit mode, keyed by list position; only the checkbox click handler in
     * getView adds or removes entries.
     */
    private HashMap<Integer, ChatPictureListItem> mSelectedItems = new HashMap<Integer, ChatPictureListItem>();

    /**
     * 以下两个HashMap，ViewHolder与MessageBean的id建立对应关系
     */
    private HashMap<Integer, ViewHolder> mId2ViewHolderMap = new HashMap<Integer, ViewHolder>();
    private HashMap<ViewHolder, Integer> mViewHolder2IdMap = new HashMap<ChatPictureListAdapter.ViewHolder, Integer>();

    /**
     * Records the pairing both ways. A recycled holder gets a new message id here while its old id
     * still maps to it in mId2ViewHolderMap, which is why the progress callbacks look the id back
     * up in mViewHolder2IdMap before touching the holder.
     */
    private void addViewHolder(int msgId, ViewHolder holder) {
        mId2ViewHolderMap.put(msgId, holder);
        mViewHolder2IdMap.put(holder, msgId);
    }

    /**
     * Keeps the given list itself rather than a copy; sessionId filters the progress callbacks to
     * this session.
     */
    public ChatPictureListAdapter(Context context,
            ArrayList<ChatPictureListItem> list, String sessionId) {
        this.mList = list;
        this.mSessionId = sessionId;
        this.mContext = context;
    }

    private OnSelectedListener mSelectedListener = null;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change when items move in the list.
        return position;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mSelectedListener = listener;
    }

    @Override
    public long getHeaderId(int position) {
        return mList.get(position).getSection();
    }

    @Override
    public View getHeaderView(final int position, View convertView,
            ViewGroup parent) {
        HeaderViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_picture_item_header, parent, false);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // If the item's time equals the current time formatted with the yyyy_year_MM_month string
        // resource, the localized "this month" text replaces it; otherwise the time string is
        // shown as is.
        String time = mList.get(position).getTime();
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat mSDFormat = new SimpleDateFormat(mContext.getString(R.string.yyyy_year_MM_month));
        if (TextUtils.equals(mSDFormat.format(new Date(currentTime)), time)) {
            viewHolder.mTextView.setText(R.string.this_month);
        } else {
            viewHolder.mTextView.setText(time);
        }
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_picture_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.chat_picture);
            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            viewHolder.mDuration = (TextView) convertView.findViewById(R.id.duration);
            viewHolder.mVideo = (IconText) convertView.findViewById(R.id.video);
            viewHolder.mDownloadProgress = (ProgressBar) convertView.findViewById(R.id.progress_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final copy so the load callback and click listener below can capture the holder.
        final ViewHolder viewHolder1 = viewHolder;

        // Ties the cell's spinner to the image load: shown when loading is about to start, hidden
        // when a bitmap or GIF completes or the load fails.
        final UiLoadEventCallback callback = new UiLoadEventCallback() {

            @Override
            public void onPreLoad(String uri) {
                viewHolder1.mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadStarted(String uri) {

            }

            @Override
            public void onLoadGifCompleted(String uri) {
                viewHolder1.mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(String uri) {
                viewHolder1.mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(String uri, long loadedSize, long totalSize) {

            }

            @Override
            public void onLoadBitmapCompleted(String uri) {
                viewHolder1.mProgressBar.setVisibility(View.GONE);
            }
        };
        final ChatPictureListItem item = mList.get(position);
        SessionMediaEntity entity = item.getSessionMediaEntity();
        if (mMode == MODE_NORMAL) {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // Check state comes from the entity rather than mSelectedItems, so a recycled cell
            // shows the state of the item it now holds.
            viewHolder.mCheckBox.setChecked(entity.isSelected());
            // A new listener is set on each edit-mode bind, capturing this bind's position and
            // item.
            viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder1.mCheckBox.isChecked()) {
                        mSelectedItems.put(position, item);
                    } else {
                        mSelectedItems.remove(position);
                    }
                    mSelectedListener.onSelected(viewHolder1.mCheckBox.isChecked(), item.getSessionMediaEntity());
                }
            });
        }
        MessageBean msg = entity.getMessageBean();
        // Rebinds the holder to this message id on each getView, keeping the id maps current for
        // the progress callbacks.
        addViewHolder(msg.getId(), viewHolder);
        // Hidden on each bind so a recycled cell does not keep another message's download bar;
        // onPercentChanged shows it again.
        if (viewHolder.mDownloadProgress != null) {
            viewHolder.mDownloadProgress.setVisibility(View.GONE);
        }
        // 消息类型7为视频消息
        if (7 == msg.getMsgType()) {
            VideoMessageJex jex = (VideoMessageJex) entity.getMessageJex();
            viewHolder.mDuration.setText(VideoUtils.getVideoDuration(jex.getDuration()));
            String uri = jex.getPicUrl();
            // Prefers an already cached file: the original size first, then the 500x500 thumbnail.
            DownloaderConstant.PictureSize size = DownloaderConstant.PictureSize.ORGINAL;
            File file = PictureDisplayer.getCachedBitmapFile(uri, "temporary", size, false);
            if ((file == null) || (!file.exists())) {
                size = DownloaderConstant.PictureSize.THUM500X500;
                file = PictureDisplayer.getCachedBitmapFile(uri,
                        "temporary", size, false);
            }
            DownloaderConstant.PictureSize sizeUsed;
            if (file != null && file.exists()) {
                sizeUsed = size;
            } else {
                // Nothing cached, so the size follows the picture's file size: 300000 is above 200
                // * 1024 (204800) and loads the thumbnail, while 100000 loads the original.
                if (jex.getPicFileSize() > 200 * 1024) {
                    sizeUsed = DownloaderConstant.PictureSize.THUM500X500;
                } else {
                    sizeUsed = DownloaderConstant.PictureSize.ORGINAL;
                }
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Cells are square, a third of the display width after two 3 dp gaps: with a 1080 px
            // display and dip2px(3.0F) returning 9, each side is (1080 - 18) / 3 = 354 px.
            params.width = params.height = (DisplayUtils.getDisplayWidth() - 2 * DensityUtils
                    .dip2px(3.0F)) / 3;
            viewHolder.mImage.setLayoutParams(params);
            Resources resource = mContext.getResources();
            Drawable errorDrawable = resource.getDrawable(R.drawable.pic_overdue);
            Drawable waitingDrawable = resource.getDrawable(R.drawable.chat_pic_loading);
            // Requests a bitmap of twice the cell size, 708x708 in that example, passing
            // "temporary", the session id and the message seq.
            PictureDisplayer.displayBitmap(viewHolder.mImage,
                    uri, "temporary", sizeUsed, waitingDrawable,
                    errorDrawable, new LoadBitmapCallback<View>(callback), new BitmapSize(
                            params.width * 2, params.height * 2), mSessionId, msg.getSeq());

            // Video icon and duration are shown here and hidden in the picture branch, because a
            // recycled cell may last have shown the other kind.
            viewHolder.mVideo.setVisibility(View.VISIBLE);
            viewHolder.mDuration.setVisibility(View.VISIBLE);
        } else {
            boolean isUseOrginal = false;
            ImageMessageJex imgJex = (ImageMessageJex) entity.getMessageJex();
            String defaultResizeParams = imgJex.getFileId();
            String path = null;
            // 方向1为发送的消息
            if (1 == msg.getDirection()) {
                // The local upload path is a list encoded as one string; only its first entry is
                // used.
                String local = msg.getLocalUploadPath();
                if (!TextUtils.isEmpty(local)) {
                    ArrayList<String> listvalue = CommonUtils
                            .getStringArrayListByListString(local);
                    if ((listvalue != null) && (!listvalue.isEmpty())) {
                        path = listvalue.get(0);
                    }
                }
            }

            File file = null;
            if (!TextUtils.isEmpty(path)) {
                // Strips the seven-character scheme so File gets a plain filesystem path.
                if (path.startsWith("file://")) {
                    // path like "file:///sdcard/tw.jpg"
                    path = path.substring(7);
                }
                file = new File(path);
            }
            // A sent picture whose local file still exists is shown from that path at original
            // size.
            if ((file != null) && (file.exists())) {
                // first use local
                isUseOrginal = true;
            } else {
                // then use remote
                if (Math.max(imgJex.getWidth(), imgJex.getHeight()) <= 256) {
                    // Remote pictures whose longer side is at most 256 load at original size:
                    // 200x300 has max 300 and loads the 500x500 thumbnail, while 256x100 loads the
                    // original.
                    isUseOrginal = true;
                }
                // Falls back to the file id as the load key whenever no usable local file is
                // found.
                path = defaultResizeParams;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = params.height = (DisplayUtils.getDisplayWidth() - 2 * DensityUtils
                    .dip2px(3.0F)) / 3;
            viewHolder.mImage.setLayoutParams(params);
            Drawable loadingDrawable = mContext.getResources().getDrawable(
                    R.drawable.pic_loading_bg);
            Drawable errorDrawable = mContext.getResources().getDrawable(
                    R.drawable.pic_overdue);
            PictureDisplayer.displayBitmap(viewHolder.mImage,
                    path, "temporary",
                    isUseOrginal ? DownloaderConstant.PictureSize.ORGINAL : DownloaderConstant.PictureSize.THUM500X500,
                    loadingDrawable,
                    errorDrawable, new LoadBitmapCallback<View>(callback), new BitmapSize(
                            params.width * 2, params.height * 2), mSessionId, msg.getSeq());

            viewHolder.mVideo.setVisibility(View.GONE);
            viewHolder.mDuration.setVisibility(View.GONE);
        }

        return convertView;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Cells show the new mode only when getView runs for them again.
     */
    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    /**
     * Shows a download percentage on the cell bound to msg. The update is dropped when there is no
     * activity, the session differs, or no cell ever held the message, and the reverse-map check
     * leaves alone a cell since rebound to another message. The view change runs on the UI thread
     * through the activity. Returns false on every path.
     */
    public boolean onPercentChanged(String sessionId, MessageBean msg, final int progress, Activity activity) {
        if (activity == null) {
            return false;
        }

        if (!TextUtils.equals(mSessionId, sessionId)) {
            return false;
        }

        final ViewHolder viewHolder = mId2ViewHolderMap.get(msg.getId());
        if (viewHolder == null) {
            return false;
        }

        Integer msgId = mViewHolder2IdMap.get(viewHolder);

        if (msgId != null && msgId == msg.getId()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (viewHolder.mDownloadProgress != null) {
                        viewHolder.mDownloadProgress.setProgress(progress);
                        viewHolder.mDownloadProgress.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        return false;
    }

    /**
     * Hides the download bar of the cell still bound to msg when its transfer state changes, with
     * the same activity, session and binding checks as onPercentChanged.
     */
    public void onTransferStateChanged(String sessionId, MessageBean msg, Activity activity) {
        LogX.d(TAG, "onTransferStateChanged()");

        if (activity == null) {
            return;
        }

        if (!TextUtils.equals(mSessionId, sessionId)) {
            return;
        }

        final ViewHolder viewHolder = mId2ViewHolderMap.get(msg.getId());
        if (viewHolder == null) {
            return;
        }

        Integer msgId = mViewHolder2IdMap.get(viewHolder);

        if (msgId != null && msgId == msg.getId()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    viewHolder.mDownloadProgress.setVisibility(View.GONE);
                }
            });
        }
    }
}
