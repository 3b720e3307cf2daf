package com.mivaro.mobile.mp.snview.svideo;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a replaceable list of items; subclasses make and bind the rows with the
 * inflater.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Replaces the items; null means none. The caller refreshes the list. */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
