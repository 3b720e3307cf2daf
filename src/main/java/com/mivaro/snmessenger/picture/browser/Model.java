/*
 * Holds the media list shown in the picker grid, and which of its positions are selected, keyed by
 * list index in a SparseBooleanArray. The selection changes only through put and clearSeletedMap.
 * Only update() reports the selected count to the registered DataChangedCallBack, so callers must
 * call update after changing the selection.
 */
package com.mivaro.snmessenger.picture.browser;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

public class Model {

    public interface DataChangedCallBack {
        void onDataChanged(int selectedNum);
    }

    private final SparseBooleanArray mSelectMap = new SparseBooleanArray();
    private DataChangedCallBack callBack;

    private final ArrayList<Media> list;

    public Model(ArrayList<Media> list) {
        // The given list is kept by reference, not copied.
        this.list = list == null ? new ArrayList<Media>() : list;
    }

    public ArrayList<Media> getList() {
        return list;
    }

    public boolean isChecked(int position) {
        // Positions that were never put read as false.
        return mSelectMap.get(position);
    }

    public void setCallBack(DataChangedCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 预览回来，对已有的选择状态进行初始化
     */
    public void put(Integer key, Boolean value) {
        // Storing false keeps the key in the map, but every count and lookup skips false values.
        mSelectMap.put(key.intValue(), value);
    }

    public void update() {
        if (callBack != null) {
            callBack.onDataChanged(getSelectedNum());
        }
    }

    /**
     * 得到选择的位置
     */
    public ArrayList<Integer> getSelectItems() {
        // Positions come out in ascending order, because SparseBooleanArray keeps its keys sorted.
        final ArrayList<Integer> list = new ArrayList<Integer>();
        final int size = mSelectMap.size();
        for (int i = 0; i < size; i++) {
            if (mSelectMap.valueAt(i)) {
                list.add(mSelectMap.keyAt(i));
            }
        }
        return list;
    }

    public ArrayList<Media> getSelectItemsMedia() {
        final ArrayList<Media> returnValue = new ArrayList<Media>();
        final int count = list.size();
        // Walks the list indexes rather than the map, so keys at or beyond the list size are
        // ignored. For example, marks at 2 and 120 over a 100-item list return only item 2.
        for (int i = 0; i < count; i++) {
            if (mSelectMap.get(i)) {
                returnValue.add(list.get(i));
            }
        }
        return returnValue;
    }

    public void clearSeletedMap() {
        mSelectMap.clear();
    }

    /**
     * Counts every true entry in the map, including keys past the end of the list.
     */
    private int getSelectedNum() {
        int count = 0;
        final int size = mSelectMap.size();
        for (int i = 0; i < size; i++) {
            if (mSelectMap.valueAt(i)) {
                count++;
            }
        }
        return count;
    }
}
