/*
 * Lets the user pick a group of pictures and videos and returns that group to the caller. On
 * create it shows a wait dialog and asks for the media list in the background. When message 10013
 * arrives, the handler builds a recent group of up to 100 items plus one group per parent folder
 * name, and shows them in the list with the recent group first. Tapping a row puts that group's
 * media into the result intent and finishes. Separately, each resume connects to the media scanner
 * and scans external storage for images and videos, and each pause disconnects.
 */
package com.mivaro.snmessenger.picture.browser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BounceListView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.tools.IconText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取图片文件列表的主Ativity
 * 
 */
public class ImageFolderActivity extends SNBaseActivity implements MediaScannerConnection.MediaScannerConnectionClient {

    private static final String TAG = ImageFolderActivity.class.getSimpleName();

    /**
     * Result code 255, sent with the chosen group through setResult.
     */
    public static final int RESULT_CODE_INIT = 0xff;

    private BounceListView mListView;
    private ProgressDialog mProgressDialog;
    /**
     * Media grouped by the name of their parent folder.
     */
    private final HashMap<String, ArrayList<Media>> mGroupMap = new HashMap<String, ArrayList<Media>>();
    /**
     * Holds only the recent group, keyed by its localized title.
     */
    private final HashMap<String, ArrayList<Media>> mVirtualGruopMap = new HashMap<String, ArrayList<Media>>();
    /**
     * Rows shown by the adapter, rebuilt by subGroupOfImage on each media-list message.
     */
    private List<ImageBean> list = new ArrayList<ImageBean>();
    private GroupAdapter adapter;
    private MediaScannerConnection conn;
    /**
     * Scanner callbacks still expected; set to 2 before the two scans so the connection closes
     * after both report.
     */
    private final AtomicInteger mPendingScans = new AtomicInteger();
    private boolean mIsFromDynamic = false;

    /**
     * Weak reference to this activity, used as the context handed to GetMediaList.
     */
    private WeakReference<Activity> activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_folder);

        activity = new WeakReference<Activity>(ImageFolderActivity.this);

        mIsFromDynamic = getIntent().getBooleanExtra(
                "com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", false);

        // Cancelable wait dialog, dismissed when the media-list message arrives.
        mProgressDialog = ProgressDialog.show(ImageFolderActivity.this, null,
                getResources().getString(R.string.loading_dialog_wait), false, true);
        // mHandler is bound to the main thread's looper, so its message cannot be handled before
        // onCreate returns and mListView is set below.
        GetMediaList getMediaList = new GetMediaList(activity.get(), mHandler, mIsFromDynamic);

        getMediaList.getPaths();

        mListView = (BounceListView) findViewById(R.id.picture_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ArrayList<Media> childList;

                // Row 0 is the recent group because subGroupOfImage adds the virtual group before
                // any folder; other rows are looked up by folder name.
                if (position == 0) {
                    childList = mVirtualGruopMap.get(list.get(position).getFolderName());
                } else {
                    childList = mGroupMap.get(list.get(position).getFolderName());
                }

                Intent mIntent = new Intent();
                Bundle b = new Bundle();
                // The group is wrapped in a Bundle under media_list, and that Bundle goes under
                // the DATA extra.
                b.putParcelableArrayList("media_list", childList);
                mIntent.putExtra("com.mivaro.snmessenger.intent.extra.DATA", b);

                // The caller's from-dynamic flag is echoed back only when it is true.
                if (getIntent().getBooleanExtra(
                        "com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", false)) {
                    mIntent.putExtra("com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", true);
                }

                ImageFolderActivity.this.setResult(RESULT_CODE_INIT, mIntent);
                ImageFolderActivity.this.finish();
            }
        });

        View view = findViewById(R.id.photo_album_title);
        IconText back = (IconText) view.findViewById(R.id.title_icon1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageFolderActivity.this.finish();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(R.string.select_photo_folder);

        IconText icon2 = (IconText) view.findViewById(R.id.title_icon2);
        IconText icon3 = (IconText) view.findViewById(R.id.title_icon3);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
    }

    /**
     * Builds the rows: entries of the virtual map first, then one per folder, each with its name,
     * size and first media as its cover. Returns null when the virtual map is empty. Folder order
     * follows HashMap iteration, so it is not a fixed order.
     */
    private List<ImageBean> subGroupOfImage(HashMap<String, ArrayList<Media>> mGruopMap,
            HashMap<String, ArrayList<Media>> mVirtualGruopMap) {

        ArrayList<ImageBean> list = new ArrayList<ImageBean>();

        if (mVirtualGruopMap.isEmpty()) {
            list = null;
        } else {
            Iterator<Map.Entry<String, ArrayList<Media>>> iterator = mVirtualGruopMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                ImageBean mImageBean = new ImageBean();
                Map.Entry<String, ArrayList<Media>> entry = iterator.next();
                String key = entry.getKey();
                mImageBean.setFolderName(key);
                mImageBean.setImageCounts(entry.getValue().size());
                // Every list here holds at least one media, because groups are only created by
                // adding one, so get(0) always has an item.
                mImageBean.setTopMedia(entry.getValue().get(0));

                list.add(mImageBean);
            }

            Iterator<Map.Entry<String, ArrayList<Media>>> it = mGruopMap.entrySet().iterator();
            while (it.hasNext()) {
                ImageBean mImageBean = new ImageBean();
                Map.Entry<String, ArrayList<Media>> entry = it.next();
                String key = entry.getKey();
                List<Media> value = entry.getValue();
                mImageBean.setFolderName(key);
                mImageBean.setImageCounts(value.size());
                mImageBean.setTopMedia(entry.getValue().get(0));

                list.add(mImageBean);
            }
        }
        return list;
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after finish are dropped, so no dialog or list is touched.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // media list loaded
                case 10013:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    ArrayList<Media> mGruopL = new ArrayList<Media>();
                    ArrayList<Media> newlist = new ArrayList<Media>();
                    // Items are taken from the end of the list and reversed, so the recent group
                    // starts with the last item.
                    ArrayList<Media> mediaList = msg.getData().getParcelableArrayList("media_list");

                    if (mediaList.size() > 100) {
                        // Takes the last 100 items: with 150 items, i runs from 149 down to 50.
                        for (int i = mediaList.size() - 1; i >= mediaList.size() - 1 - 99; i--) {
                            newlist.add(mediaList.get(i));
                        }
                    } else {
                        for (int i = mediaList.size() - 1; i >= 0; i--) {
                            newlist.add(mediaList.get(i));
                        }
                    }

                    // With no media, only a toast is shown and the list stays empty.
                    if (newlist.isEmpty()) {
                        Toast.makeText(ImageFolderActivity.this,
                                R.string.there_is_no_pictures_or_videos, Toast.LENGTH_SHORT).show();
                    } else {
                        mGruopL.addAll(newlist);
                        mVirtualGruopMap.put(getString(R.string.lately_pictures_videos), mGruopL);

                        // Folders are built from the whole list, not only the 100 recent items,
                        // and entries with an empty path are skipped.
                        for (Media media : mediaList) {
                            String path = media.getPath();
                            if (!TextUtils.isEmpty(path)) {
                                // The key is the folder name alone, so /a/Camera and /b/Camera
                                // fall into one group.
                                String pa = new File(path).getParentFile().getName();
                                if (!mGroupMap.containsKey(pa)) {
                                    ArrayList<Media> chileList = new ArrayList<Media>();
                                    chileList.add(media);
                                    mGroupMap.put(pa, chileList);
                                } else {
                                    mGroupMap.get(pa).add(media);
                                }
                            }
                        }

                        list = subGroupOfImage(mGroupMap, mVirtualGruopMap);
                        // The adapter is created once; later messages only notify it of changes.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new GroupAdapter(ImageFolderActivity.this, list);
                            mListView.setAdapter(adapter);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // A fresh scan starts on every resume.
        startScan();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes the scanner connection so it does not outlive the visible activity.
        if (conn != null) {
            conn.disconnect();
        }
        super.onPause();
    }

    private void startScan() {
        // Drops any earlier connection before opening a new one, so only one is held at a time.
        if (conn != null) {
            conn.disconnect();
        }
        conn = new MediaScannerConnection(this, this);
        conn.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The count is set before either scanFile call, because a completion callback may
                // arrive before the second call is made.
                mPendingScans.set(2);
                // scan the image
                conn.scanFile(
                        Environment.getExternalStorageDirectory().getAbsolutePath(), "image/*");
                // scan the video
                conn.scanFile(
                        Environment.getExternalStorageDirectory().getAbsolutePath(), "video/*");
            }
        } catch (IllegalStateException e) {
            // scanFile throws IllegalStateException when the connection is not connected; the
            // exception is logged instead of crashing the activity.
            LogX.e(TAG, e);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects once both scans have reported completion.
        if (mPendingScans.decrementAndGet() <= 0) {
            conn.disconnect();
        }
    }
}
