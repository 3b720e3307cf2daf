/*
 * Shows a grid of pictures and videos for the user to pick from, and returns the picks to the
 * caller as MediaSelectItem entries. The media list either comes in the launching intent's DATA
 * bundle or is loaded by GetMediaList, which posts it back through mHandler. Both paths wrap the
 * list in a Model, which reports its selection count to the BottomBar. The bar's send button turns
 * the selection into a result; its preview button and grid taps open PicturePreview;
 * onActivityResult takes in what the preview and folder screens hand back. mModel, mAdapter and
 * mBottomBar are shared by all these paths.
 */
package com.mivaro.snmessenger.picture.browser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.filemanager.Common;
import com.mivaro.snmessenger.session.PicturePreview;
import com.mivaro.snmessenger.session.imageloader.ImageFileUtil;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMDialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageSelectActivity extends SNBaseActivity {

    public static final String EXTRA_MAX_MEDIA_COUNT = "max_media_count";
    public static final String EXTRA_PREVIEW_BACK_MEDIA = "preview_back_media";
    /**
     * Total number of media one selection may hold. onCreate subtracts the count already chosen
     * elsewhere from it to get mMaxSelectCount.
     */
    public static final int MAX_MEDIA_COUNT = 9;
    /**
     * This is 0, the same value as RESULT_CANCELED, so the RESULT_CODE branch of onActivityResult
     * also runs when a child screen is cancelled; it acts only when the child returned data.
     */
    private static final int RESULT_CODE = 0;
    private static final String TAG = ImageSelectActivity.class.getSimpleName();
    /**
     * Cap on how many loaded entries reach the grid. They are taken from the end of the loaded
     * list, working backwards.
     */
    private static final int LATEST_PICTURE_COUNT = 100;
    private GridView mGridView;
    private ArrayList<Media> mOldlist = new ArrayList<Media>();
    /**
     * Cleared and refilled in place on every load. Model keeps the list it is given without
     * copying it, so the previous Model sees the refill as well.
     */
    private final ArrayList<Media> mNewlist = new ArrayList<Media>();
    private ChildAdapter mAdapter;
    private Model mModel;
    private BottomBar mBottomBar;
    private ProgressDialog mProgressDialog;
    private int mMaxSelectCount;
    /**
     * Created without an explicit looper, so it runs on the thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Drops a load result that arrives after finish(), so a closing activity's dialog and
            // views are not touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            // media list loaded by GetMediaList
            case 10013:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mOldlist = msg.getData().getParcelableArrayList("media_list");
                int oldListSize = mOldlist.size();
                if (oldListSize > LATEST_PICTURE_COUNT) {
                    if (mNewlist != null) {
                        mNewlist.clear();
                        // With 250 loaded entries, i runs from 249 down to 150, copying 100 items
                        // in reverse order. With 40 entries the else branch copies all 40,
                        // starting at index 39.
                        for (int i = oldListSize - 1; i >= oldListSize - LATEST_PICTURE_COUNT; i--) {
                            mNewlist.add(mOldlist.get(i));
                        }
                    }

                } else {
                    if (mNewlist != null) {
                        mNewlist.clear();
                        for (int i = oldListSize - 1; i >= 0; i--) {
                            mNewlist.add(mOldlist.get(i));
                        }
                        LogX.d(TAG, "newlist.size = " + mNewlist.size());
                    }

                }

                if (mNewlist != null && !mNewlist.isEmpty()) {

                    // In the dynamic flow only pictures stay. Videos are removed through the
                    // iterator so the loop can keep walking the list.
                    if (mIsFromDynamic) {
                        Iterator<Media> itr = mNewlist.iterator();
                        while (itr.hasNext()) {
                            Media media = itr.next();

                            if (media instanceof Video) {
                                itr.remove();
                            }
                        }
                    }

                    // A new Model starts with an empty selection, so earlier picks are dropped on
                    // each reload.
                    mModel = new Model(mNewlist);
                    mModel.setCallBack(mBottomBar);

                    if (mAdapter != null) {
                        mAdapter.updateList(mModel);
                    } else {
                        mAdapter = new ChildAdapter(ImageSelectActivity.this, mModel);
                        mGridView.setAdapter(mAdapter);
                    }
                } else {
                    // The previous model and adapter, if any, stay in place when the load finds
                    // nothing.
                    Toast.makeText(ImageSelectActivity.this,
                            R.string.there_is_no_pictures_or_videos, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
            }
        }
    };
    private boolean mIsFromDynamic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_image);

        mGridView = (GridView) findViewById(R.id.child_grid);

        this.init();

        Intent intent = getIntent();

        // Read before initData, which passes this flag on to GetMediaList.
        mIsFromDynamic = intent.getBooleanExtra("com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", false);

        // The bar comes first: initData makes it the callback of the model of a list given with the intent.
        this.initBottomBar();

        this.initData(intent);

        int selectedMediaCount = intent.getIntExtra(
                "com.mivaro.snmessenger.intent.extra.SELECTED_DYNAMIC_PICTURE_COUNT", 0);
        // Media already chosen elsewhere count against the limit: with 3 chosen, 9 - 3 = 6 may be
        // picked here.
        mMaxSelectCount = MAX_MEDIA_COUNT
                - selectedMediaCount;
        mBottomBar.setMaxPictureCount(mMaxSelectCount);
    }

    /**
     * Sets up the title bar. The left icon opens ImageFolderActivity with request code 0, and its
     * answer comes back through onActivityResult. The right icon closes this screen without
     * setting a result.
     */
    private void init() {

        View view = this.findViewById(R.id.select_picture_title);

        IconText back = (IconText) view.findViewById(R.id.title_icon1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", mIsFromDynamic);

                intent.setClass(ImageSelectActivity.this, ImageFolderActivity.class);
                startActivityForResult(intent, 0);

            }
        });

        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(R.string.pictures_videos);

        IconText t2 = (IconText) view.findViewById(R.id.title_icon2);
        t2.setVisibility(View.GONE);

        IconText cancle = (IconText) view.findViewById(R.id.title_icon3);
        cancle.setText(R.string.ttf_no);

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the grid from a media list in the intent's DATA bundle. When no such bundle exists,
     * it starts a load whose result arrives in mHandler. onActivityResult also calls this with the
     * intent a child returned, which is why an existing adapter is reused.
     */
    private void initData(Intent intent) {

        if (intent.getBundleExtra("com.mivaro.snmessenger.intent.extra.DATA") != null) {

            Bundle data = intent.getBundleExtra("com.mivaro.snmessenger.intent.extra.DATA");

            ArrayList<Media> medialist = new ArrayList<Media>();
            // If the key is absent this is null, and Model then substitutes an empty list.
            medialist = data.getParcelableArrayList("media_list");

            mModel = new Model(medialist);
            mModel.setCallBack(mBottomBar);
            if (mAdapter != null) {
                mAdapter.updateList(mModel);
            } else {
                mAdapter = new ChildAdapter(this, mModel);
                mGridView.setAdapter(mAdapter);
            }

        } else {
            // Dismissed by mHandler when the load result arrives.
            mProgressDialog = ProgressDialog.show(this, null,
                    getResources().getString(R.string.loading_dialog_wait));

            GetMediaList imagePaths = new GetMediaList(this, mHandler, mIsFromDynamic);
            imagePaths.getPaths();
        }

        // The listener reads mModel at click time, so a tap indexes whichever model is current.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                previewPics(mModel, mModel.getList().get(position));
            }
        });
    }

    /**
     * Restores the selection that the preview screen hands back. An existing Model keeps its list
     * and only loses its old marks; a Model is built from the returned list only when none exists
     * yet. update() then pushes the new count to the bar.
     */
    private void refreshModel(ArrayList<Media> medias) {
        if (mModel != null) {
            mModel.clearSeletedMap();
        } else {
            mModel = new Model(medias);
            mModel.setCallBack(mBottomBar);

            if (mAdapter != null) {
                mAdapter.updateList(mModel);
            } else {
                mAdapter = new ChildAdapter(this, mModel);
                mGridView.setAdapter(mAdapter);
            }
        }
        // Matching is by path string in a nested loop. For example, 100 entries and 3 returned
        // media give 300 comparisons, and every entry whose path matches is marked selected.
        if (!medias.isEmpty()) {
            List<Media> list = mModel.getList();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                for (Media media : medias) {

                    if (list.get(i).getPath().equals(media.getPath())) {
                        mModel.put(Integer.valueOf(i), Boolean.TRUE);
                    }
                }
            }
        }

        mModel.update();
    }

    /**
     * Both buttons read mModel when clicked, so they act on the model that is current at that
     * moment.
     */
    private void initBottomBar() {
        mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        mBottomBar.getSendBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sendPics(mModel);
            }
        });

        mBottomBar.getPreviewBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                previewPics(mModel);
            }
        });

    }

    /**
     * The result is set only when the user confirms. Otherwise the picker stays open with its
     * selection intact.
     */
    private void showConfirmSelectionDialog(final Intent intent) {
        IMDialog2 dialog = new IMDialog2(this);
        dialog.setTitle(R.string.media_send_big_file_tip);
        dialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {

            @Override
            public void onBtnConfirmClick() {
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        dialog.show();
    }

    /**
     * Turns the selected Media into MediaSelectItem entries and sums their getSize values. All
     * entries are flagged as compressed, and videos also carry a first-frame path and a duration.
     * Nothing happens when the selection is empty.
     */
    private void sendPics(Model model) {
        if (model != null) {
            ArrayList<Media> list = model.getSelectItemsMedia();
            ArrayList<MediaSelectItem> selectedList = new ArrayList<MediaSelectItem>();
            long totalSize = 0l;
            if (!list.isEmpty()) {
                int size = list.size();
                for (int i = 0; i < size; i++) {

                    String path = list.get(i).getPath();
                    totalSize += list.get(i).getSize();

                    MediaSelectItem mediaSelectItem;

                    if (list.get(i) instanceof Video) {

                        Video video = (Video) list.get(i);

                        mediaSelectItem = new MediaSelectItem(path, true, "media_video",
                                ImageFileUtil.getFirstFrameImagePath(path), video.getDuration());
                    } else {
                        mediaSelectItem = new MediaSelectItem(list.get(i).getPath(), true,
                                "media_image", null, 0l);
                    }

                    selectedList.add(mediaSelectItem);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH", selectedList);
                intent.putExtras(bundle);

                // The limit is 5 * 1024 * 1024 = 5,242,880 in getSize's units. Two items of
                // 3,000,000 each sum to 6,000,000, which asks for confirmation unless Wi-Fi is
                // connected.
                if (totalSize > 5 * 1024 * 1024 && !Common.isWifiConnected()) {
                    showConfirmSelectionDialog(intent);
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Opens PicturePreview with the current selection, the full list, the pick limit and the
     * dynamic flag. It uses request code 0, so the preview's answer follows the same
     * onActivityResult path as the folder screen's.
     */
    private void previewPics(Model model) {
        if (model != null) {
            Intent intent = new Intent(ImageSelectActivity.this, PicturePreview.class);
            Bundle b = new Bundle();

            b.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH",
                    model.getSelectItemsMedia());

            b.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH_ALL", model.getList());
            b.putInt("com.mivaro.snmessenger.intent.extra.MAX_SELECT_IMAGE_COUNT", mMaxSelectCount);
            b.putBoolean("com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", mIsFromDynamic);
            intent.putExtras(b);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Passes the same extras as previewPics(Model), plus the tapped Media under its own key.
     */
    private void previewPics(Model model, Media mediaClick) {

        Intent intent = new Intent(ImageSelectActivity.this, PicturePreview.class);
        Bundle b = new Bundle();
        b.putParcelable("com.mivaro.snmessenger.intent.extra.MAGE_PATH_CLICK", mediaClick);
        b.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH", model.getSelectItemsMedia());
        b.putParcelableArrayList("com.mivaro.snmessenger.intent.extra.IMAGE_PATH_ALL", model.getList());
        b.putInt("com.mivaro.snmessenger.intent.extra.MAX_SELECT_IMAGE_COUNT", mMaxSelectCount);
        b.putBoolean("com.mivaro.snmessenger.intent.extra.IS_FROM_DYNAMIC", mIsFromDynamic);
        intent.putExtras(b);
        startActivityForResult(intent, 0);
    }

    /**
     * Request code 0 is shared by the folder screen and both previews. RESULT_OK forwards the
     * child's intent as this screen's result and closes. Code 255 rebuilds the grid from the
     * returned intent. RESULT_CODE restores the selection from the returned preview list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0) {

            switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK, data);
                finish();
                break;

            case 255:
                initData(data);
                break;

            case RESULT_CODE:
                if (data != null) {
                    ArrayList<Media> medias = data.getExtras().getParcelableArrayList(
                            EXTRA_PREVIEW_BACK_MEDIA);
                    refreshModel(medias);
                    // Redraws the grid so the restored selection marks appear.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
