/*
 * Shows a service card's pictures as a horizontal row of tiles and lets the user add or remove
 * them. The list starts from the entity's comma-separated picture ids. A trailing "+" tile is
 * added when the entity is enabled and below its maximum. Tapping "+" opens the media picker with
 * a fresh UUID, and the picked files come back through an EventBus event that must carry that same
 * UUID. Each picked file is uploaded, its returned value is inserted before the last tile, and the
 * entity's picture ids are rewritten. A progress dialog covers the uploads that are still
 * outstanding.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageImagePickerSubEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.util.IoUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.picture.browser.NormalMediaSelectActivity;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkCardImagePickerView extends LinearLayout {

    /**
     * UUID of the most recent picker request; selection events carrying any other UUID are
     * ignored.
     */
    private String mCurrentUUID;
    private RecyclerView mRecyclerView;
    private WorkCardImagePickerAdapter mAdapter;
    private Activity mActivity;
    private ServiceCardMessageImagePickerSubEntity mEntity;
    /**
     * Shared with the adapter, so changes here show after a notify call; the "+" tile, when
     * present, is kept as the last element.
     */
    private ArrayList<String> mDataList;
    private ProgressBarDialogFragment dialogFragment;
    /**
     * Number of uploads from the current selection that have not yet reported success or failure.
     */
    private int uploadCount = 0;
    private boolean dialogShown = false;

    private WorkCardImagePickerView(Context context) {
        super(context);
    }

    public WorkCardImagePickerView(Activity activity, ServiceCardMessageImagePickerSubEntity entity) {
        this(activity);
        mActivity = activity;
        mEntity = entity;
        LayoutInflater.from(activity).inflate(R.layout.workcard_image_picker_layout,this,true);

        mDataList = new ArrayList<String>();
        // Example: "a,b" becomes the tiles [a, b].
        if(!TextUtils.isEmpty(entity.getPicIds())){
            String[] picIds = entity.getPicIds().split(",");
            mDataList.addAll(Arrays.asList(picIds));
        }
        // Example: with a maximum of 3 and two ids, "+" is appended, giving three tiles.
        if(entity.isEnable() && mDataList.size() < entity.getMaxPic()) {
            mDataList.add("+");
        }

        initView(mActivity);
        dialogFragment = ProgressBarDialogFragment.getInstance(mActivity);
        dialogFragment.setCanceledOnTouchOutside(false);
    }

    private void initView(Activity activity) {
        mRecyclerView = findViewById(R.id.recycler_view);

        mAdapter = new WorkCardImagePickerAdapter(activity,mDataList,mEntity.isEnable(),mEntity);
        mAdapter.setListener(new WorkCardImagePickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                if(id.contentEquals("+")) {
                    Intent intent = new Intent(activity, NormalMediaSelectActivity.class);
                    intent.putExtra(EventUtils.EXTRA_IS_SHOW_VIDEO, false);
                    // mDataList still holds the "+" tile, so adding 1 cancels it. Example: maximum
                    // 5 with [a, b, +] allows 5 - 3 + 1 = 3 more pictures.
                    intent.putExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT,mEntity.getMaxPic() - mDataList.size() + 1);
                    String uuid = CommonUtils.getUUID();
                    mCurrentUUID = uuid;
                    intent.putExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_UUID, uuid);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ImageViewActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PHOTO_URI, IoUtils.removeFileExtension(id));
                    intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
                    mActivity.startActivity(intent);
                }
            }

            @Override
            public void onDeleteAction(String id) {
                // "+" is removed before the join so the stored ids never contain it, then
                // re-appended so the add tile stays last.
                mDataList.remove(id);

                mDataList.remove("+");
                mEntity.setPicIds(String.join(",", mDataList));
                mDataList.add("+");

                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity,RecyclerView.HORIZONTAL,false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(5)));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only while attached, so selection events reach the view only while it is on
        // screen; it is unregistered on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImagePickerDidSelectedImagesEvent(UiEvents.ImagePickerDidSelectedImagesEvent event) {
        // Drops events from other pickers, and any event that arrives before "+" has been tapped
        // here.
        if(mCurrentUUID == null || !TextUtils.equals(mCurrentUUID,event.getUUID())) {
            return;
        }
        ArrayList<MediaSendEntity> entityList = event.getMediaList();
        uploadCount = entityList.size();
        // The 100 ms delay means uploads that all finish first (count back to 0) never show the
        // dialog.
        postDelayed(() -> {
            if(uploadCount > 0 && !dialogShown) {
                dialogShown = true;
                dialogFragment.show(mActivity.getFragmentManager(), "");
            }
        }, 100);
        for(MediaSendEntity entity : entityList) {
            UploadManager.startWithoutEvent(UploadKey.generate(), entity.getPath(), "temporary", null, null, new BaseHttpTask.UploadCallBack() {
                @Override public void onFailure(String errorMessage) {
                    uploadCount --;
                    if(uploadCount == 0)
                        dismissDialogIfShown();
                }

                @Override public void onSuccess(String httpList, Object uploadKey) {
                    // Inserts before the last element, which is the "+" tile when one exists, e.g.
                    // [a, +] becomes [a, url, +].
                    mDataList.add(mDataList.size() - 1,httpList);
                    // Example: with a maximum of 2, [a, url, +] has size 3, so the last tile ("+")
                    // is dropped because the limit has been reached.
                    if(mDataList.size() > mEntity.getMaxPic()) {
                        mDataList.remove(mDataList.size() - 1);
                    }
                    mAdapter.notifyDataSetChanged();

                    // Copy without the "+" tile so only real ids are joined into the entity.
                    ArrayList<String> picIds = new ArrayList<>(mDataList);
                    picIds.remove("+");
                    mEntity.setPicIds(String.join(",", picIds));

                    uploadCount --;
                    if(uploadCount == 0)
                        dismissDialogIfShown();
                }
            });
        }
    }

    /**
     * Resets the flag so a later selection can show the dialog again.
     */
    private void dismissDialogIfShown() {
        if(dialogShown) {
            dialogShown = false;
            dialogFragment.dismiss();
        }
    }

    /**
     * Adds a fixed gap to the right edge of every item in the row.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
        }
    }
}
