/*
 * Shows staff for choosing meeting participants, with each row's checkbox visible only in edit
 * mode. Check state lives in mMembers, a map keyed by the staff objects themselves, so lookups
 * rely on SmallStaffBean's equals and hashCode. Checkbox clicks update that map and report through
 * OnCheckedListener whether every entry is checked. removeItems deletes checked staff from both
 * the map and the list and reports their JIDs. The staff list is held by reference, so removals
 * change the caller's list too.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选择参会人BaseAdapter
 */
public class ReserveMemberAdapter extends BaseAdapter {
    private boolean mIsEdit;//是否为编辑模式
    private ArrayList<SmallStaffBean> mStaffs;
    private OnCheckedListener mListener;
    /**
     * Maps each staff to its checked flag. A staff with no entry shows as unchecked.
     */
    private HashMap<SmallStaffBean, Boolean> mMembers = new HashMap<SmallStaffBean, Boolean>();
    private static final String TAG = ReserveMemberAdapter.class
            .getSimpleName();

    public ReserveMemberAdapter(boolean isEdit,
                                ArrayList<SmallStaffBean> members) {
        super();
        this.mIsEdit = isEdit;
        this.mStaffs = members;
        // Seeds every staff as unchecked. This iterates mStaffs, so the list must not be null
        // here.
        selectAllItem(false);
    }

    /**
     * 往适配器添加数据
     *
     * @param staffs
     */
    public void addMembers(ArrayList<SmallStaffBean> staffs) {
        // Null or empty input does nothing. Otherwise the new staff, which the caller has
        // already added to the shared list, start unchecked.
        if (staffs != null && !staffs.isEmpty()) {
            for (SmallStaffBean staff : staffs) {
                mMembers.put(staff, false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mStaffs == null ? 0 : mStaffs.size();
    }

    @Override
    public Object getItem(int position) {
        return mStaffs == null ? null : mStaffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .reserve_member_select_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SmallStaffBean staff = mStaffs.get(position);
        String name = "";
        String portraitId = "";
        if (staff != null) {
            name = staff.getDisplayName();
            portraitId = staff.getPortraitId();
        }
        holder.memberName.setText(name);
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable loading = context.getResources().getDrawable(R.drawable
                    .portrait_default);
            Drawable fail = context.getResources().getDrawable(R.drawable
                    .portrait_default);
            PictureDisplayer.displayPortrait(holder.memberPortrait,
                    portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loading, fail,
                    null);
        } else {
            holder.memberPortrait.setImageResource(R.drawable
                    .portrait_default);
        }

        //编辑模式下
        if (!mIsEdit) {
            // Outside edit mode the checkbox is hidden and no click listener is set for this bind.
            holder.checkbox.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.VISIBLE);

            //选中状态
            boolean contains = mMembers.containsKey(staff);
            // containsKey is checked first because get on a missing key returns null, which cannot
            // unbox to boolean.
            boolean selected = contains ? mMembers.get(staff) :
                    false;
            holder.checkbox.setChecked(selected);
            final ViewHolder viewHolder = holder;
            // A new listener on each bind captures this row's staff and holder, so a recycled
            // checkbox updates the staff it now shows.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled when the click arrives, so isChecked is the
                    // new state.
                    boolean selectedT = viewHolder.checkbox.isChecked();
                    mMembers.put(staff, selectedT);
                    if (mListener == null){
                        return;
                    }
                    boolean state = false;
                    // Unchecking always reports false. Checking reports true only if no entry in
                    // mMembers is false; for example, with three staff and two checked, checking
                    // the third reports true.
                    if (selectedT) {
                        //全选状态
                        state = true;
                        for (Map.Entry<SmallStaffBean, Boolean> entry :
                                mMembers.entrySet()) {
                            if (!entry.getValue()) {
                                state = false;
                                break;
                            }
                        }
                    }
                    mListener.onSelectAll(state);
                }
            });
        }
        return convertView;
    }

    /**
     * 删除选中的条目
     */
    public void removeItems() {
        // Checked staff are removed through the iterator so the map can change during the loop.
        // Each one is also removed from the shared list.
        ArrayList<String> jids = new ArrayList<String>();
        Iterator<Map.Entry<SmallStaffBean, Boolean>> it = mMembers.entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<SmallStaffBean, Boolean> entry = it.next();
            boolean isChecked = entry.getValue();
            if (isChecked) {
                SmallStaffBean staff = entry.getKey();
                jids.add(staff.getJid());
                it.remove();
                mStaffs.remove(staff);
            }
        }
        notifyDataSetChanged();
        // The listener is called only when at least one item was removed.
        if (mListener != null && !jids.isEmpty()) {
            mListener.onRemoveItems(jids);
        }
    }

    /**
     * 全选与全不选
     *
     * @param isSelect true 全选
     */
    public void selectAllItem(boolean isSelect) {
        // Rebuilds the map from the current list, so entries for staff no longer listed are
        // dropped.
        mMembers.clear();
        for (SmallStaffBean staff : mStaffs) {
            mMembers.put(staff, isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置当前模式状态
     *
     * @param mode true 编辑
     */
    public void setCurMode(boolean mode) {
        this.mIsEdit = mode;
        // Rebinding makes checkboxes appear or hide. Check state is kept.
        notifyDataSetChanged();
    }

    public void setItemCheckedListener(OnCheckedListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder {
        public TextView memberName;
        public CircleView memberPortrait;
        public CheckBox checkbox;

        public ViewHolder(View convertView) {
            memberPortrait = (CircleView) convertView.findViewById(R.id
                    .user_header);
            memberName = (TextView) convertView.findViewById(R.id.nickname);
            checkbox = (CheckBox) convertView.findViewById(R.id.chkItem);
        }
    }

    public interface OnCheckedListener {
        /**
         * 全部条目的选中状态
         *
         * @param isAll true 全部选中
         */
        public void onSelectAll(boolean isAll);

        /**
         * 删除item的id集合
         *
         * @param jids
         */
        public void onRemoveItems(ArrayList<String> jids);
    }

}
