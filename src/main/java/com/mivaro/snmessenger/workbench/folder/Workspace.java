/*
 * Hosts a two-level grid of workbench entries: a main RecyclerView supplied by the caller, and a
 * folder overlay whose RecyclerView shows the children of one folder. The overlay is inflated once
 * and stays hidden until a folder is opened. Both lists use WorkspaceAdapter and share one
 * RecycledViewPool. Every touch goes first to ItemDragHelper, and a long click on any row starts a
 * drag. When a drag ends on another item in the main list, OnBaseDragListener merges the two
 * entries into a new or existing folder. bindMainData must run before a folder is shown or any
 * notify call is made, because it creates the main adapter and attaches the overlay.
 */
package com.mivaro.snmessenger.workbench.folder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.workbench.FolderIcon;
import com.mivaro.snmessenger.workbench.OnWorkbenchAppBaseBeanListener;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类名称：工作台{@link Workspace}
 * 类描述：实现拖拽合并，拖拽生成新类
 */
public class Workspace extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = Workspace.class.getSimpleName();
    /**
     * Adapter over the caller's main list; it is created in bindMainData and is null until then.
     */
    private WorkspaceAdapter mMainAdapter;
    /**
     * Adapter over the open folder's children; a new one replaces it each time showSubContainer
     * runs.
     */
    private WorkspaceAdapter mSubAdapter;
    private EditText mSubNameEditText;
    private IconText mClearEdit;
    /**
     * Role id that is copied onto every folder a merge creates.
     */
    private String mRoleId;
    /**
     * When true, rows show add or delete icons instead of red marks, and the folder name can be
     * edited.
     */
    private boolean mEditable = false;
    /**
     * Master switch for red marks; a mark also needs the bean's own flag, and folders also need
     * edit mode to be off.
     */
    private boolean mShowRedMark = false;

    /**
     * While this is true, a finished drag does not merge anything.
     */
    private boolean mIsSubContainerShow = false;
    private OnWorkbenchAppBaseBeanListener mOnWorkbenchAppBaseBeanListener;
    private ItemDragHelper mItemDragHelper;
    private ViewScaleHelper mScaleHelper;

    /**
     * Holds what getChildren returned for the open folder; the sub adapter is built on this list.
     */
    private ArrayList<WorkbenchAppBaseBean> mSubList;
    private WorkbenchAppFolderBean mSubBean;

    private RecyclerView mMainRecyclerView;
    private RecyclerView mSubRecyclerView;
    private LinearLayout mSubContainer;
    private InputMethodManager inputMethodManager;

    /**
     * Keys are app codes for apps and ids for groups; a present key gives the delete icon and a
     * missing key gives the add icon.
     */
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap = new HashMap<>();

    /**
     * Shared by both RecyclerViews, so a view holder recycled by one list can be reused by the
     * other.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool();

    public Workspace(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Workspace(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Workspace(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The overlay is built first so the drag helper and scale helper exist before bindMainData
     * adds it; the drag listener reads the scale helper only when it is called.
     */
    private void init(Context context) {
        initSubContainer(context);
        mItemDragHelper = new ItemDragHelper(this, new OnBaseDragListener());
        mScaleHelper = new ViewScaleHelper();
        mScaleHelper.setContentView(this);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The overlay is inflated without a parent and is only added to this layout in bindMainData.
     * Tapping its background closes it and saves the typed name, and the clear icon empties the
     * name field.
     */
    private void initSubContainer(Context context) {
        mSubContainer = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.workbench_sub_container, null);
        mSubContainer.setVisibility(GONE);
        mSubRecyclerView = mSubContainer.findViewById(R.id.sub_recyclerView);
        mSubRecyclerView.setRecycledViewPool(mRecycledViewPool);
        mSubContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSubContainer();
            }
        });
        mSubNameEditText = mSubContainer.findViewById(R.id.sub_name_edit_text);
        mClearEdit = mSubContainer.findViewById(R.id.clear);
        mClearEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSubNameEditText.setText(null);
            }
        });
    }

    /**
     * Stores the role id, edit flag, red-mark flag and popular map, and wraps the given list in an
     * adapter without copying it, so later merges edit the caller's list. The overlay is added
     * last, which puts it above the other children of this FrameLayout.
     */
    public void bindMainData(RecyclerView recyclerView, String roldId, ArrayList<WorkbenchAppBaseBean> list
            , HashMap<String, WorkbenchAppBaseBean> popularMap, boolean editable, boolean showRedMark) {
        mMainRecyclerView = recyclerView;
        mMainRecyclerView.setRecycledViewPool(mRecycledViewPool);
        mRoleId = roldId;
        mMainAdapter = new WorkspaceAdapter(list);
        mMainRecyclerView.setAdapter(mMainAdapter);
        mPopularMap = popularMap;
        mEditable = editable;
        mShowRedMark = showRedMark;
        addView(mSubContainer);
    }

    /**
     * Turns finished drags into folder merges and keeps the main list consistent when an item
     * moves between the two lists.
     */
    public class OnBaseDragListener extends OnItemDragListener {
        @Override
        public float getScale() {
            // Returns the scale helper's factor while scale mode is on, otherwise the base
            // listener's value.
            return mScaleHelper.isInScaleMode() ? mScaleHelper.getScale() : super.getScale();
        }

        @Override
        public void onDragFinish(RecyclerView rv, int endPos) {
            WorkspaceAdapter adapter = (WorkspaceAdapter) rv.getAdapter();
            if (mIsDragEnter) {
                if (!isSubContainerShow()) {
                    ArrayList<WorkbenchAppBaseBean> data = adapter.getData();
                    int dragType = mDragData.getType();
                    WorkbenchAppBaseBean endData = data.get(endPos);
                    // Dropping an item onto itself changes nothing.
                    if (mDragData != endData) {
                        int endType = endData.getType();
                        // 类型 2 为文件夹，文件夹 + 文件夹不支持合并
                        if (dragType != 2
                                && endType != 2) {
                            //APP + APP   => folder
                            WorkbenchAppFolderBean folderBean = new WorkbenchAppFolderBean();
                            ArrayList<WorkbenchAppBaseBean> children = new ArrayList<>();
                            folderBean.setName(SnApp.getAppContext().getResources().getString(R.string.new_toolkit));
                            folderBean.setType(2);
                            folderBean.setRoleId(mRoleId);
                            children.add(endData);
                            children.add(mDragData);
                            folderBean.setChildren(children);

                            // The target is replaced before the dragged bean is removed, so endPos
                            // still points at the target when set runs; removing first would shift
                            // the index whenever the dragged item stood earlier.
                            data.set(endPos, folderBean);
                            data.remove(mDragData);
                        } else if (dragType != 2
                                && endType == 2) {
                            //APP + folder => folder
                            WorkbenchAppFolderBean folderBean = (WorkbenchAppFolderBean) endData;
                            // App onto folder appends the app to the end of the folder's children;
                            // a dragged folder never merges with anything.
                            folderBean.getChildren().add(mDragData);
                            data.set(endPos, folderBean);
                            data.remove(mDragData);
                        }
                    }
                }
            }
            // Restores the item the drop landed on and clears its drag highlight.
            View itemView = rv.getLayoutManager().findViewByPosition(endPos);
            if (itemView != null) {
                itemView.setVisibility(View.VISIBLE);
                onDragItemExit(rv, itemView);
            }
            // Uses a full refresh, because a merge changes both the content at an index and the
            // length of the list.
            adapter.notifyDataSetChanged();
        }

        //拖拽item的数据在两个adapter中转移
        @Override
        public void onRecyclerChanged(RecyclerView oldRecycler, RecyclerView newRecycler, int startPos, int endPos) {
            // After the base listener handles the move, a folder left with one child is replaced
            // in the main list by that child. Example: folder [A, B] with B dragged out becomes
            // plain A at the folder's index. Both adapters are then refreshed.
            super.onRecyclerChanged(oldRecycler, newRecycler, startPos, endPos);
            ArrayList<WorkbenchAppBaseBean> subList = mSubBean.getChildren();
            if (subList.size() == 1) {
                WorkbenchAppBaseBean data = subList.get(0);
                int position = mMainAdapter.getData().indexOf(mSubBean);
                mMainAdapter.getData().set(position, data);
            }
            mMainAdapter.notifyDataSetChanged();
            mSubAdapter.notifyDataSetChanged();
        }
    }

    public RecyclerView getSubRecyclerView() {
        return mSubRecyclerView;
    }

    public RecyclerView getMainRecyclerView() {
        return mMainRecyclerView;
    }

    public boolean isSubContainerShow() {
        return mIsSubContainerShow;
    }

    /**
     * Renames the open folder only when the field is not empty, refreshes the main list so the
     * name shows, and hides the keyboard. If the field holds text, showSubContainer must have run
     * first, because mSubBean is used here.
     */
    public void dismissSubContainer() {
        mSubContainer.setVisibility(GONE);
        mIsSubContainerShow = false;
        String name = mSubNameEditText.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            mSubBean.setName(name);
        }
        mMainAdapter.notifyDataSetChanged();
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * A null bean is ignored. Each call builds a fresh adapter over the folder's children. An
     * empty name is shown as the new_toolkit string, and the cursor is placed after the last
     * character. Name editing and the clear icon follow mEditable.
     */
    public void showSubContainer(WorkbenchAppFolderBean bean) {
        if (bean == null) {
            return;
        }
        mSubBean = bean;
        mSubList = mSubBean.getChildren();
        mSubAdapter = new WorkspaceAdapter(mSubList);
        mSubRecyclerView.setAdapter(mSubAdapter);
        if (TextUtils.isEmpty(mSubBean.getName())) {
            mSubNameEditText.setText(R.string.new_toolkit);
        } else {
            mSubNameEditText.setText(mSubBean.getName());
        }
        mSubNameEditText.setSelection(mSubNameEditText.getEditableText().length());

        mSubContainer.setVisibility(VISIBLE);
        mIsSubContainerShow = true;
        if (mEditable) {
            mClearEdit.setVisibility(VISIBLE);
            mSubNameEditText.setEnabled(true);
        } else {
            mClearEdit.setVisibility(GONE);
            mSubNameEditText.setEnabled(false);
        }
    }

    public void notifyMainDataSetChanged() {
        mMainAdapter.notifyDataSetChanged();
    }

    public void notifySubDataSetChanged() {
        mSubAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The drag helper sees each event first; when it consumes the event, child views never
        // receive it.
        return mItemDragHelper.onTouch(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * A double tap switches the scale helper between normal and scaled mode.
     */
    private GestureDetector mDoubleTapGesture = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    mScaleHelper.toggleScaleModel();//切换缩放模式
                    return super.onDoubleTap(e);
                }
            });

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds the double-tap detector first, then falls back to this layout's own touch
        // handling.
        mDoubleTapGesture.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * One adapter class serves both lists and holds the list by reference, so the move, remove and
     * add helpers edit that list directly and fire matching change events.
     */
    public class WorkspaceAdapter extends RecyclerView.Adapter<WorkspaceViewHolder> {
        private ArrayList<WorkbenchAppBaseBean> mList;

        public WorkspaceAdapter(ArrayList<WorkbenchAppBaseBean> mData) {
            mList = mData;
        }

        //允许更改list,区别于setData
        public ArrayList<WorkbenchAppBaseBean> getData() {
            return mList;
        }

        public void setData(ArrayList<WorkbenchAppBaseBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        /**
         * Example: with [A, B, C], startPos 0 and endPos 2, removing A gives [B, C] and inserting
         * it at 2 gives [B, C, A].
         */
        public void moveDataItem(int startPos, int endPos) {
            //先删除再添加
            mList.add(endPos, mList.remove(startPos));

            notifyItemMoved(startPos, endPos);
        }

        public void removeDataItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        public void addDataItem(int position, WorkbenchAppBaseBean baseBean) {
            mList.add(position, baseBean);
            notifyItemInserted(position);
        }

        /**
         * Appends and then refreshes every row, instead of firing a single insert.
         */
        public void addDataItem(WorkbenchAppBaseBean baseBean) {
            mList.add(baseBean);
            notifyDataSetChanged();
        }

        @Override
        public WorkspaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the bean's type: 2 builds a folder holder and any other value
            // builds an app holder. Every inflated row is registered with the scale helper.
            WorkspaceViewHolder viewHolder;
            if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workbench_folder_item, parent, false);
                viewHolder = new FolderViewHolder(view);
                mScaleHelper.addVerticalView(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workbench_base_app_item, parent, false);
                viewHolder = new AppViewHolder(view);
                mScaleHelper.addVerticalView(view);
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return mList.get(position).getType();
        }

        @Override
        public void onBindViewHolder(WorkspaceViewHolder holder, int position) {
            // Rows are recycled, so visibility and the drag highlight are reset on every bind.
            WorkbenchAppBaseBean itemData = mList.get(position);
            holder.mItemData = itemData;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.onDragExit();
            holder.itemView.setOnLongClickListener(new MyLongClickListener(holder));
            if (itemData instanceof WorkbenchAppBean) {
                AppViewHolder appViewHolder = (AppViewHolder) holder;
                viewHolderSettings(appViewHolder, position);
                final WorkbenchAppBean appBean = (WorkbenchAppBean) itemData;
                if (!mEditable) {
                    appViewHolder.editIcon.setVisibility(GONE);
                    //更新应用提醒消息数量
                    if (TextUtils.equals("iapp100", appBean.getAppCode())
                            || TextUtils.equals("iapp108", appBean.getAppCode())) {
                        WorkbenchAppTools.setDynamicNotifyNum(appViewHolder.notifyNum);
                    }
                    // A red mark needs the global switch, the bean's flag and a hidden count
                    // badge, so a count and a dot never show together.
                    appViewHolder.redMark.setVisibility(mShowRedMark && appBean.isRedMark()
                            && appViewHolder.notifyNum.getVisibility() == GONE ? VISIBLE : GONE);
                } else { //有编辑和未编辑两种状态切换
                    appViewHolder.editIcon.setVisibility(VISIBLE);
                    // Apps are looked up in the popular map by app code.
                    if (mPopularMap.containsKey(appBean.getAppCode())) {
                        appViewHolder.editIcon.setImageResource(R.drawable.workbench_app_delete);
                    } else {
                        appViewHolder.editIcon.setImageResource(R.drawable.workbench_app_add);
                    }
                }
                WorkbenchAppTools.setAppIcon(appViewHolder.appIcon, appBean.getIcon(), appBean.getAppCode());
            } else if (itemData instanceof WorkbenchAppGroupBean) {
                WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) itemData;
                AppViewHolder appViewHolder = (AppViewHolder) holder;
                viewHolderSettings(appViewHolder, position);
                if (mEditable) {
                    appViewHolder.editIcon.setVisibility(VISIBLE);
                    // Groups are looked up by id instead of app code.
                    if (mPopularMap.containsKey(groupBean.getId())) {
                        appViewHolder.editIcon.setImageResource(R.drawable.workbench_app_delete);
                    } else {
                        appViewHolder.editIcon.setImageResource(R.drawable.workbench_app_add);
                    }
                } else {
                    appViewHolder.editIcon.setVisibility(GONE);
                    appViewHolder.redMark.setVisibility(mShowRedMark && groupBean.isRedMark() ? VISIBLE : GONE);
                }
                WorkbenchAppTools.setAppIcon(appViewHolder.appIcon, groupBean.getIcon(), groupBean.getId());
            } else if (itemData instanceof WorkbenchAppFolderBean) {
                FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                folderViewHolder.folderIcon.setFolderBean((WorkbenchAppFolderBean) itemData);
                // The listener gets the folder bean and decides what opening it means.
                folderViewHolder.folderIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnWorkbenchAppBaseBeanListener != null) {
                            mOnWorkbenchAppBaseBeanListener.onItemClick(itemData);
                        }
                    }
                });
                folderViewHolder.folderIcon.setOnLongClickListener(new MyLongClickListener(holder));
                folderViewHolder.folderName.setOnLongClickListener(new MyLongClickListener(holder));
                folderViewHolder.folderName.setText(itemData.getName());
                folderViewHolder.notifyNum.setVisibility(GONE);
                //编辑状态下不显示红点
                boolean hasNotify = false;
                // A folder shows a red mark if any child app or group has its flag set. Other
                // kinds of child are skipped, and the mark is hidden in edit mode.
                for (WorkbenchAppBaseBean temp : ((WorkbenchAppFolderBean) itemData).getChildren()) {
                    if ((temp instanceof WorkbenchAppBean && ((WorkbenchAppBean) temp).isRedMark())
                            || (temp instanceof WorkbenchAppGroupBean && ((WorkbenchAppGroupBean) temp).isRedMark())) {
                        hasNotify = true;
                        break;
                    }
                }
                folderViewHolder.redMark.setVisibility(mShowRedMark && !mEditable && hasNotify ? VISIBLE : GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mList == null ? 0 : mList.size();
        }

        /**
         * Shared setup for apps and groups. It first hides all badges, then sends clicks to the
         * listener and long clicks to a drag start. The click handlers hold the bean rather than
         * the position.
         */
        private void viewHolderSettings(AppViewHolder holder, int position) {
            WorkbenchAppBaseBean mItemData = mList.get(position);
            holder.appIcon.setDrawRectangle(true);
            holder.appName.setText(mItemData.getName());
            holder.redMark.setVisibility(GONE);
            holder.notifyNum.setVisibility(GONE);
            holder.recommend.setVisibility(GONE);
            holder.editIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnWorkbenchAppBaseBeanListener != null) {
                        mOnWorkbenchAppBaseBeanListener.onItemEdit(mItemData);
                    }
                }
            });
            holder.appIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnWorkbenchAppBaseBeanListener != null) {
                        mOnWorkbenchAppBaseBeanListener.onItemClick(mItemData);
                    }
                }
            });
            holder.appIcon.setOnLongClickListener(new MyLongClickListener(holder));
            holder.appName.setOnLongClickListener(new MyLongClickListener(holder));
        }

        /**
         * app类型view holder，包括应用和应用组
         */
        public class AppViewHolder extends WorkspaceViewHolder {
            private CircleView appIcon;
            private View appIconBackground;
            private TextView appName;
            //应用或工具角标数量
            private TextView notifyNum;
            //红点
            private ImageView redMark;
            //编辑状态小图标
            private ImageView editIcon;
            //推荐小红点
            private View recommend;

            public AppViewHolder(View itemView) {
                super(itemView);
                appIcon = itemView.findViewById(R.id.base_app_icon);
                appIconBackground = itemView.findViewById(R.id.app_icon_background);
                appName = itemView.findViewById(R.id.base_app_name);
                notifyNum = itemView.findViewById(R.id.notify_num);
                redMark = itemView.findViewById(R.id.img_red_mark);
                editIcon = itemView.findViewById(R.id.edit_icon);
                recommend = itemView.findViewById(R.id.img_red_hot);
            }

            /**
             * The icon background is the hover highlight; it is set INVISIBLE rather than GONE so
             * the row keeps its layout space.
             */
            @Override
            public void onDragEnter() {
                appIconBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDragExit() {
                appIconBackground.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Folder rows use the same view ids as app rows for the background, name and badges;
         * onBind always hides the count badge.
         */
        public class FolderViewHolder extends WorkspaceViewHolder {
            private FolderIcon folderIcon;
            private View foderIconBackground;
            private TextView folderName;
            private TextView notifyNum;
            private ImageView redMark;

            public FolderViewHolder(View itemView) {
                super(itemView);
                folderIcon = itemView.findViewById(R.id.folder_icon);
                foderIconBackground = itemView.findViewById(R.id.app_icon_background);
                folderName = itemView.findViewById(R.id.base_app_name);
                notifyNum = itemView.findViewById(R.id.notify_num);
                redMark = itemView.findViewById(R.id.img_red_mark);
            }

            @Override
            public void onDragEnter() {
                foderIconBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDragExit() {
                foderIconBackground.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Starts a drag of the holder it was created for and consumes the long click.
     */
    public class MyLongClickListener implements OnLongClickListener {
        public WorkspaceViewHolder holder;

        public MyLongClickListener(WorkspaceViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            mItemDragHelper.startDrag(holder);
            return true;
        }
    }

    public void setOnWorkbenchAppBaseBeanListener(OnWorkbenchAppBaseBeanListener onWorkbenchAppBaseBeanListener) {
        mOnWorkbenchAppBaseBeanListener = onWorkbenchAppBaseBeanListener;
    }

    /**
     * Replaces the map that decides add or delete icons; rows change only after the next notify.
     */
    public void setPopularMap(HashMap<String, WorkbenchAppBaseBean> popularMap) {
        mPopularMap = popularMap;
    }
}
