/*
 * Groups a list of pictures and videos by the name of each file's parent folder and shows the
 * groups, after one row holding every item, in a drop-down PopupWindow. The constructor builds the
 * window and list view first and then fills them, since filling attaches the adapter to that list
 * view. Each group, and the all-items row, is also handed to MediaListCache under the name shown
 * on its row, so the name passed to OnFolderSelectedListener when a row is tapped matches that
 * cache key. An empty media list only shows a toast and leaves the list without an adapter.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.picture.browser.Media;
import com.mivaro.snmessenger.picture.browser.MediaFolderBean;
import com.mivaro.snmessenger.picture.browser.MediaFolderListAdapter;
import com.mivaro.snmessenger.picture.browser.MediaListCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaFolderPopupWindow {

    private PopupWindow mPopupWindow;

    private ListView mListView;

    private View mContentView;

    private final Context mContext;

    /**
     * Kept by reference; the all-items row and its cache entry receive this same list.
     */
    private final ArrayList<Media> mMediaList;

    /**
     * Maps each folder name to its media, in input order; filled by initData.
     */
    private final HashMap<String, ArrayList<Media>> mGroupMap = new HashMap<>();

    /**
     * Holds only the all-items entry, keyed by the pictures_videos string.
     */
    private final HashMap<String, ArrayList<Media>> mVirtualGroupMap = new HashMap<>();

    private MediaFolderListAdapter adapter;

    /**
     * Rows in the adapter's order; it stays empty when there is no media, so the click listener
     * indexes the same rows the adapter shows.
     */
    private List<MediaFolderBean> mFolderBeanList = new ArrayList<>();

    private OnFolderSelectedListener mOnSelectedListener;

    public MediaFolderPopupWindow(Context context, ArrayList<Media> mediaList) {
        mContext = context;
        mMediaList = mediaList;
        mContentView = null;
        initView();
        initData();
    }

    private void initData() {
        if (mMediaList.isEmpty()) {
            Toast.makeText(mContext, R.string.there_is_no_pictures_or_videos, Toast.LENGTH_SHORT).show();
        } else {
            mVirtualGroupMap.put(mContext.getString(R.string.pictures_videos), mMediaList);
            MediaListCache.getInstance().putMediaList(mContext.getString(R.string.pictures_videos), mMediaList);
            for (Media media : mMediaList) {
                String path = media.getPath();
                // Items with no path or no parent directory appear only under the all-items row,
                // not in any folder group.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                final File file = new File(path);
                final File parentFile = file.getParentFile();
                if (parentFile == null) {
                    continue;
                }
                // Grouping uses only the folder's name, so folders with the same name in different
                // locations fall into one group.
                final String name = parentFile.getName();
                if (!mGroupMap.containsKey(name)) {
                    ArrayList<Media> list = new ArrayList<>();
                    list.add(media);
                    mGroupMap.put(name, list);
                } else {
                    mGroupMap.get(name).add(media);
                }
            }
            // Cache
            for (String key : mGroupMap.keySet()) {
                MediaListCache.getInstance().putMediaList(key, mGroupMap.get(key));
            }
            // The virtual map has exactly one entry at this point, so a list is returned, not
            // null.
            mFolderBeanList = subGroupOfImage(mGroupMap, mVirtualGroupMap);
            adapter = new MediaFolderListAdapter(mContext, mFolderBeanList);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Builds one row per group with its name, item count and first item as cover; virtual rows
     * come first, then folders in HashMap iteration order, which is not sorted. Returns null only
     * for an empty virtual map.
     */
    private List<MediaFolderBean> subGroupOfImage(HashMap<String, ArrayList<Media>> groupMap,
            HashMap<String, ArrayList<Media>> virtualGroupMap) {
        List<MediaFolderBean> mediaFolderBeanList = new ArrayList<>();
        if (virtualGroupMap.isEmpty()) {
            return null;
        } else {
            for (Map.Entry<String, ArrayList<Media>> entry : virtualGroupMap.entrySet()) {
                MediaFolderBean mediaFolderBean = new MediaFolderBean();
                mediaFolderBean.setFolderName(entry.getKey());
                mediaFolderBean.setMediaCount(entry.getValue().size());
                // Every group was created together with its first item, so each list has at least
                // one entry for get(0).
                mediaFolderBean.setTopMedia(entry.getValue().get(0));
                mediaFolderBeanList.add(mediaFolderBean);
            }
            for (Map.Entry<String, ArrayList<Media>> entry : groupMap.entrySet()) {
                MediaFolderBean mediaFolderBean = new MediaFolderBean();
                String key = entry.getKey();
                List<Media> value = entry.getValue();
                mediaFolderBean.setFolderName(key);
                mediaFolderBean.setMediaCount(value.size());
                mediaFolderBean.setTopMedia(entry.getValue().get(0));
                mediaFolderBeanList.add(mediaFolderBean);
            }
            return mediaFolderBeanList;
        }
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.activity_image_folder, null);

        mPopupWindow = new PopupWindow(mContext);

        mListView = (ListView) mContentView.findViewById(R.id.picture_listview);

        // position indexes mFolderBeanList, the same list given to the adapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(mFolderBeanList.get(position).getFolderName());
                }
                dismiss();
            }
        });

        // 设置整个PopupWindow的宽和高
        mPopupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        // The window spans the full width and is as tall as its content.
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置touch事件,这里主要想达到点击空白处自动使Dialog消失的效果
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.update();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public void show(View view) {
        if (view == null) {
            return;
        }
        // Opens directly below the anchor with no offset; the adapter must already be set for rows
        // to appear.
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    public interface OnFolderSelectedListener {
        void onSelected(String folderName);
    }
}
