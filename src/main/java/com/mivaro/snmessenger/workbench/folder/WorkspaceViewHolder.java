/*
 * Base class for workbench rows. It carries the bean bound to the row, and its drag hover hooks do
 * nothing unless a subclass overrides them to show a highlight.
 */
package com.mivaro.snmessenger.workbench.folder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;

public abstract class WorkspaceViewHolder extends RecyclerView.ViewHolder {
    public WorkbenchAppBaseBean mItemData;

    public WorkspaceViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns RecyclerView.NO_POSITION while the holder is not bound.
     */
    public int getItemPosition() {
        return getAdapterPosition();
    }

    /**
     * 当被拖拽的Item拖动到当前Item之上时被调用
     */
    public void onDragEnter() {
    }

    /**
     * 当被拖拽的Item拖动到当前Item之外时被调用
     */
    public void onDragExit() {
    }
}
