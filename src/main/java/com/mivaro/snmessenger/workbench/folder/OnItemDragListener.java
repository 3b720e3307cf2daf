/*
 * Supplies the default drag callbacks and auto-scroll math that ItemDragHelper calls while an item
 * is dragged, and subclasses may override any of them. setDragData stores the dragged item at drag
 * start, and onRecyclerChanged later inserts that stored item into the destination adapter. The
 * scroll math turns the finger's depth into a top or bottom edge band into a signed step, with
 * band and speed divided by getScale. The enter and exit callbacks forward to the
 * WorkspaceViewHolder under the finger and keep mIsDragEnter in step.
 */
package com.mivaro.snmessenger.workbench.folder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;

public abstract class OnItemDragListener {
    /**
     * Item captured at drag start. onRecyclerChanged inserts this same object into the destination
     * list.
     */
    public WorkbenchAppBaseBean mDragData;

    /**
     * 自动滚动的速度
     */
    public int verticalScrollMaxSpeed = 100;

    /**
     * 竖直方向滚动的阈值
     */
    public float verticalLimit = 200;

    public boolean mIsDragEnter = false;

    /**
     * 每次滚动计算位置，根据手指触点距离RecyclerView上下边距判断自动滚动的方向和速率，
     * 如果返回0，那么说明当前不需要滚动
     * 返回正值，那么用户滚动到了下边界，需要递增屏幕
     * 返回负值，那么用户滚动到了上边界，需要递减屏幕
     * 然后会继续调用calcScrollDistance()进行实际的滚动
     */
    public int calcVerticalScrollDistance(View recyclerView, int x, int y) {
        // With the defaults the band is 200 / 1.2 ≈ 166.67 px and the top speed is 100 / 1.2 → 83.
        // So y = 40 gives a ratio of 126.67 / 166.67 = 0.76 and returns -63, and in a 1000 px list
        // y = 950 gives 0.7 and returns 58.
        int scrollDirect = calcScrollVerticalDirect(y, recyclerView.getHeight());
        if (scrollDirect < 0) {
            return -calcScrollDistance((getVerticalLimit() - y) / getVerticalLimit(), getVerticalScrollMaxSpeed());
        } else if (scrollDirect > 0) {
            return calcScrollDistance((y - recyclerView.getHeight() + getVerticalLimit()) / getVerticalLimit(), getVerticalScrollMaxSpeed());
        }
        return 0;
    }

    /**
     * The ratio is capped at 1, so a finger past the list edge, e.g. y = -50, scrolls at full
     * speed. The cast truncates, so very small ratios give a step of 0, which ends the scroll
     * loop.
     */
    public int calcScrollDistance(float radio, int speed) {
        if (radio > 1) {
            radio = 1;
        }
        return (int) (radio * speed);
    }

    /**
     * A y exactly on a band edge returns 0. In a list shorter than two bands, the top band is
     * checked first.
     */
    public int calcScrollVerticalDirect(int y, int recyclerHeight) {
        if (y < getVerticalLimit()) {
            return -1;
        } else if (y > recyclerHeight - getVerticalLimit()) {
            return 1;
        }
        return 0;
    }

    /**
     * 绘制的比例
     */
    public float getScale() {
        return 1.2f;
    }

    public float getVerticalLimit() {
        return verticalLimit / getScale();
    }

    public int getVerticalScrollMaxSpeed() {
        return (int) (verticalScrollMaxSpeed / getScale());
    }

    /**
     * 移动的阈值
     */
    public float getMoveLimit() {
        return 0.5f;
    }

    public void onDragStart() {

    }

    public void onDragFinish(RecyclerView recyclerView, int p) {

    }

    /**
     * 修改floatView
     */
    public void onDrawFloatView(View floatView) {
        floatView.setScaleX(0.95f);
        floatView.setScaleY(0.95f);
        floatView.setRotation(0.9f);
        floatView.setAlpha(0.8f);
    }

    /**
     * 隐藏选中的child
     */
    public void onItemSelected(RecyclerView.ViewHolder selectedHolder) {
        if (selectedHolder == null) {
            return;
        }
        // Hides the source item so that only the float view shows it while dragging.
        selectedHolder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * 当某个item上拖动进入其它item中
     */
    public void onDragItemEnter(RecyclerView recyclerView, View view) {
        if (view == null) {
            return;
        }
        // Every child holder is cast to WorkspaceViewHolder, so a holder of any other type throws
        // here.
        WorkspaceViewHolder holder = (WorkspaceViewHolder) recyclerView.getChildViewHolder(view);
        holder.onDragEnter();
        setIsDragEnter(true);
    }

    public void onDragItemExit(RecyclerView recyclerView, View view) {
        if (view == null) {
            return;
        }
        WorkspaceViewHolder holder = (WorkspaceViewHolder) recyclerView.getChildViewHolder(view);
        holder.onDragExit();
        setIsDragEnter(false);
    }

    /**
     * child替换
     */
    public void onItemChanged(RecyclerView recyclerView, int fromPos, int toPos) {
        final Workspace.WorkspaceAdapter adapter = (Workspace.WorkspaceAdapter) recyclerView.getAdapter();
        final int count = adapter.getItemCount();
        // A position that is out of range or NO_POSITION makes the swap a no-op, e.g. toPos = 5 in
        // a 5-item list.
        if (fromPos >= count || fromPos == RecyclerView.NO_POSITION || toPos >= count || toPos == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.moveDataItem(fromPos, toPos);
        View moveView = recyclerView.getLayoutManager().findViewByPosition(toPos);
        // Both the old and the new slot get an exit call, so neither holder stays in the entered
        // state.
        onDragItemExit(recyclerView, recyclerView.getLayoutManager().findViewByPosition(fromPos));
        onDragItemExit(recyclerView, moveView);
    }

    /**
     * set drag enter state
     */
    public void setIsDragEnter(boolean isDragEnter) {
        mIsDragEnter = isDragEnter;
    }

    /**
     * item 跨recyclerview
     */
    public void onRecyclerChanged(RecyclerView fromReycler, RecyclerView toRecycler, int fromPos, final int itemToPos) {
        final Workspace.WorkspaceAdapter toAdapter = (Workspace.WorkspaceAdapter) toRecycler.getAdapter();
        final Workspace.WorkspaceAdapter fromAdapter = (Workspace.WorkspaceAdapter) fromReycler.getAdapter();
        final RecyclerView toRecyclerFinal = toRecycler;
        // itemToPos equal to the count is the append case that ItemDragHelper uses when no child
        // is under the finger.
        if (itemToPos == toAdapter.getItemCount()) {
            toAdapter.addDataItem(mDragData);
            // The new item may not have a view holder right after the insert, so it is hidden
            // after 50 ms and a null holder is skipped.
            toRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = toRecyclerFinal.findViewHolderForAdapterPosition(toAdapter.getItemCount() - 1);
                    if (holder != null) {
                        holder.itemView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 50);
        } else {
            toAdapter.addDataItem(itemToPos, mDragData);
            toRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = toRecyclerFinal.findViewHolderForAdapterPosition(itemToPos);
                    if (holder != null) {
                        holder.itemView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 50);
        }
        // Removal from the source list comes after the insert, and fromPos must still index the
        // dragged item there.
        fromAdapter.removeDataItem(fromPos);
    }

    /**
     * 设置拖拽data
     */
    public void setDragData(WorkbenchAppBaseBean dragData) {
        mDragData = dragData;
    }
}
