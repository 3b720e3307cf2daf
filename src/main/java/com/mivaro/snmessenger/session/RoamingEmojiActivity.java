/*
 * Shows the user's saved emoji images in a grid and lets them pick some to move forward or delete.
 * The list is copied from RoamingEmojiManager in onCreate and reloaded on the main thread whenever
 * a RoamingEmojiChangedEvent arrives while the activity is registered. Grid position 0 is always
 * an add tile, so the image at list index i sits at position i+1. An edit toggle shows checkboxes
 * and a bottom bar, and the chosen names feed change or delete. Those start a runnable on
 * ThreadPoolManager that reports back through mHandler, which closes the progress dialog and
 * either updates the manager or shows a failure toast.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ChangeEmojiOrderEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.IoUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangeEmojiOrderRunnable;
import com.mivaro.snmessenger.businessunit.DeleteEmojiRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.picture.browser.MediaSelectActivity;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoamingEmojiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RoamingEmojiActivity.class.getSimpleName();

    private RecyclerView mContent;
    private RoamingEmojiAdapter mAdapter;
    
    /**
     * Emoji file names in display order, copied from the manager; the adapter reads index
     * position-1 for each image tile.
     */
    private ArrayList<String> mImageNames = new ArrayList<String>();
    /**
     * Names the user has checked in edit mode, still carrying their extension; cleared whenever
     * edit mode toggles or the list is reloaded.
     */
    private ArrayList<String> mChosenImageNames = new ArrayList<String>();
    
    private RoamingEmojiManager mEmojiManager;
    private TextView mTitleView;
    private TextView mEditView;
    
    /**
     * Read on every bind, so each change must be followed by notifyDataSetChanged to show or hide
     * checkboxes and swap the tile click listeners.
     */
    private boolean mIsEditing = false;
    private View mOperationsView;
    private TextView mMoveForward;
    private TextView mDelete;
    /**
     * Both runnables are kept so that a second request is refused while the previous one still
     * reports isExisting.
     */
    private ChangeEmojiOrderRunnable mChangeEmojiOrderRunnable;
    private DeleteEmojiRunnable mDeleteEmojiRunnable;
    private ProgressBarDialogFragment mProgressDialog;
    private Drawable mEmojiLoading;
    private Drawable mEmotionLoadFailed;
    /**
     * Subscriber object kept apart from the activity; registered in onCreate and unregistered in
     * onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roaming_emoji_layout);
        
        mEmojiManager = RoamingEmojiManager.getInstance();
        mImageNames.addAll(mEmojiManager.getLocalEmojiList());
        
        initView();
        mEventBusHandler = new EventBusHandler();
        // Registered only after initView, because the event callback uses mAdapter and mTitleView.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding recomputes each tile's size from the current display width, which changes when
        // the screen rotates.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mContent = (RecyclerView) findViewById(R.id.content);
        findViewById(R.id.back).setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mAdapter = new RoamingEmojiAdapter();
        mContent.setAdapter(mAdapter);
        // The count excludes the add tile, since it comes from mImageNames rather than the
        // adapter.
        mTitleView.setText(getString(R.string.my_expression_format, mImageNames.size()));
        
        mEditView = (TextView) findViewById(R.id.title_operate_text);
        mEditView.setText(R.string.edit);
        mEditView.setOnClickListener(this);
        mOperationsView = findViewById(R.id.operations_layout);
        mMoveForward = (TextView) findViewById(R.id.move_forward);
        mMoveForward.setOnClickListener(this);
        mDelete = (TextView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        
        mEmojiLoading = getResources().getDrawable(R.drawable.emoji_load_default);
        mEmotionLoadFailed = getResources().getDrawable(R.drawable.image_load_failed);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.title_operate_text:
                mIsEditing = !mIsEditing;
                mEditView.setText(mIsEditing ? R.string.ser_cancle : R.string.edit);
                mAdapter.notifyDataSetChanged();
                mOperationsView.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
                
                // Entering or leaving edit mode drops any selection, so the title count and the
                // bottom bar are reset to the empty-selection state.
                mChosenImageNames.clear();
                mTitleView.setText(getString(R.string.my_expression_format, mImageNames.size()));
                updateBottomView();
                break;
                
            case R.id.move_forward:
                change(getChosenImageRequestIdList());
                break;
                
            case R.id.delete:
                delete(getChosenImageRequestIdList());
                break;

            default:
                break;
        }
    }
    
    /**
     * With no selection, delete is hidden and both buttons are disabled with the grey colour;
     * otherwise both are enabled and delete shows the selection count.
     */
    private void updateBottomView() {
        if (mChosenImageNames == null || mChosenImageNames.isEmpty()) {
            mDelete.setVisibility(View.GONE);
            mDelete.setEnabled(false);
            mMoveForward.setEnabled(false);
            mMoveForward.setTextColor(getResources().getColor(R.color.snim_solid_bg_disabled_color));
        } else {
            mDelete.setEnabled(true);
            mMoveForward.setEnabled(true);
            mDelete.setVisibility(View.VISIBLE);
            mDelete.setText(getString(R.string.delete_format, mChosenImageNames.size()));
            mMoveForward.setTextColor(getResources().getColor(R.color.snim_solid_bg_normal_color));
        }
    }
    
    /**
     * Turns chosen file names into request ids with IoUtils.removeFileExtension and skips any that
     * come out empty. The result can therefore be shorter than the selection, or empty, which
     * change and delete treat as nothing to do.
     */
    private ArrayList<String> getChosenImageRequestIdList() {
        ArrayList<String> requestIds = new ArrayList<String>();
        for (String name : mChosenImageNames) {
            name = IoUtils.removeFileExtension(name);
            if (!TextUtils.isEmpty(name)) {
                requestIds.add(name);
            }
        }
        return requestIds;
    }
    
    public class RoamingEmojiAdapter extends RecyclerView.Adapter<ViewHolder> {

        private RoamingEmojiAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View layout = getLayoutInflater().inflate(R.layout.roaming_emoji_item, null);
            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Each tile is a square a quarter of the display width, so a 1080 px wide display
            // gives 270 x 270 before the margins.
            lp.width = DisplayUtils.getDisplayWidth() / 4;
            lp.height = DisplayUtils.getDisplayWidth() / 4;
            int margin = getResources().getDimensionPixelSize(R.dimen.snim_roaming_emoji_item_margin);
            lp.setMargins(margin, margin, margin, margin);
            holder.mImageView.setLayoutParams(lp);
            // The checkbox appears only in edit mode, and never on the add tile.
            holder.mChoosed.setVisibility(mIsEditing && position != 0 ? View.VISIBLE : View.GONE);

            if (position == 0) {
                // Holders are recycled, so the add tile explicitly resets a checked state left
                // over from an image tile.
                holder.mChoosed.setChecked(false);
                holder.mImageView.setImageResource(R.drawable.add_roaming_emoji);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Adding is refused once the server-side list holds 500 entries. Otherwise
                        // MediaSelectActivity opens with video hidden and mode value 2.
                        if (RoamingEmojiManager.getInstance().getServerEmojiListSize() >= 500) {
                            Toast.makeText(RoamingEmojiActivity.this, R.string.expression_reached_maximum_number_cannot_add, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(RoamingEmojiActivity.this, MediaSelectActivity.class);
                            intent.putExtra(EventUtils.EXTRA_IS_SHOW_VIDEO, false);
                            intent.putExtra(EventUtils.EXTRA_MEDIA_SELECT_MODE, 2);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // The checked state is restored from mChosenImageNames on every bind, because a
                // recycled holder may carry another tile's state.
                if (mChosenImageNames.contains(mImageNames.get(position - 1))) {
                    holder.mChoosed.setChecked(true);
                } else {
                    holder.mChoosed.setChecked(false);
                }
                if (mIsEditing) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle follows the checkbox's current state. The position is the
                            // one captured at bind time, so it relies on the grid being rebound
                            // after any list change.
                            if (holder.mChoosed.isChecked()) {
                                holder.mChoosed.setChecked(false);
                                mChosenImageNames.remove(mImageNames.get(position - 1));
                            } else {
                                holder.mChoosed.setChecked(true);
                                mChosenImageNames.add(mImageNames.get(position - 1));
                            }
                            updateBottomView();
                        }
                    });
                } else {
                    // Clears a listener left by edit mode, so a recycled holder no longer toggles
                    // selection outside edit mode.
                    holder.itemView.setOnClickListener(null);
                }

                // The picture is requested by the name without its extension.
                String fileName = mImageNames.get(position - 1);
                fileName = IoUtils.removeFileExtension(fileName);
                PictureDisplayer.displayBitmap(holder.mImageView, fileName, "temporary",
                        DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one item for the add tile: three saved emojis give four items, and positions 1
            // to 3 map to list indices 0 to 2.
            return mImageNames.size() + 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private CheckBox mChoosed;

        public ViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.image_view);
            mChoosed = (CheckBox) view.findViewById(R.id.choose);
        }

    }
    
    /**
     * Created by a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and runnable results run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity started finishing are dropped without
            // touching views or the manager.
            if (isFinishing()) {
                return;
            }
            // Every message, including unknown codes, closes the progress dialog before the
            // switch.
            dismissProgressDialog();
            switch (msg.what) {
                case 739:
                    ChangeEmojiOrderEntity emojiEntity = (ChangeEmojiOrderEntity) msg.obj;
                    RoamingEmojiManager.getInstance().updateEmoji(emojiEntity.getEmojis());
                    updateBottomView();
                    break;
                case 740:
                    Toast.makeText(RoamingEmojiActivity.this, R.string.operate_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 737:
                    // Passes the selection as it stands when the result arrives, with extensions,
                    // not the stripped ids that were sent.
                    RoamingEmojiManager.getInstance().deleteWithNames(mChosenImageNames);
                    updateBottomView();
                    break;
                case 738:
                    Toast.makeText(RoamingEmojiActivity.this, R.string.operate_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void change(ArrayList<String> requestIds) {
        // An empty id list starts nothing and shows no dialog.
        if (requestIds == null || requestIds.isEmpty()) {
            return;
        }
        // While an earlier order change is still running, the tap is ignored.
        if (mChangeEmojiOrderRunnable != null && mChangeEmojiOrderRunnable.isExisting()) {
            return;
        }

        showProgressDialog();
        mChangeEmojiOrderRunnable = new ChangeEmojiOrderRunnable(mHandler, LoginAccountManager.getAccount().getUid(), requestIds);
        ThreadPoolManager.execute(mChangeEmojiOrderRunnable);
    }
    
    private void delete(final ArrayList<String> requestIds) {
        if (requestIds == null || requestIds.isEmpty()) {
            return;
        }
        if (mDeleteEmojiRunnable != null && mDeleteEmojiRunnable.isExisting()) {
            return;
        }

        // The progress dialog and the runnable start only after OK. Cancel has a null listener and
        // does nothing.
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(R.string.whether_to_delete_selected_expression).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                mDeleteEmojiRunnable = new DeleteEmojiRunnable(mHandler, LoginAccountManager.getAccount().getUid(), requestIds);
                ThreadPoolManager.execute(mDeleteEmojiRunnable);
            }
        }).setNegativeButton(R.string.cancel, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), "confirm_to_delete");
        dialog.setCancelable(true);
    }
    
    /**
     * At most one progress dialog exists at a time. It cannot be cancelled, so it stays until
     * mHandler receives a result.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(RoamingEmojiActivity.this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRoamingEmojiChangedEvent(LogicEvents.RoamingEmojiChangedEvent event) {
            // Selection is cleared together with the reload, because the old names may no longer
            // match positions in the new list.
            mChosenImageNames.clear();
            mImageNames.clear();
            mImageNames.addAll(mEmojiManager.getLocalEmojiList());
            mAdapter.notifyDataSetChanged();
            mTitleView.setText(RoamingEmojiActivity.this.getString(R.string.my_expression_format, mImageNames.size()));
        }
    }
}
