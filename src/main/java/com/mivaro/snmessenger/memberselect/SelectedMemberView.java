/*
 * Shows the selected staff in a horizontal list next to a confirm button. The button's label
 * carries the selection count, and it is enabled only while at least one member is selected. The
 * selection lives in one HashList keyed by jid that the adapter reads directly. Each add, remove,
 * clear or set method updates that list, then refreshes the label, the enable state and the
 * adapter. Tapping a member removes it and then informs the item listener; tapping confirm runs
 * the custom listener or, if none is set, returns the selection to the hosting activity and
 * finishes it.
 */
package com.mivaro.snmessenger.memberselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectedMemberView extends LinearLayout {

    private static final String TAG = SelectedMemberView.class.getSimpleName();
    private SelectedMemberAdapter mSelectedMemberAdapter;
    private RecyclerView mRecyclerView;
    private TextView mConfirmView;
    private View.OnClickListener mOnConfirmClickListener;
    private SelectedViewOnItemClickListener mOnItemClickListener;

    /**
     * Shared with the adapter by reference; it is looked up both by jid and by position.
     */
    private HashList<String, SmallStaffBean> mList = new HashList<>();

    public SelectedMemberView(Context context) {
        this(context, null);
    }

    public SelectedMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedMemberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.selected_member_layout, null);

        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mConfirmView = (TextView) view.findViewById(R.id.confirm);
        // Starts at a count of 0 and stays disabled until a member is added.
        mConfirmView.setText(context.getString(R.string.confirm_format, 0));
        mConfirmView.setEnabled(false);
        mConfirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom listener replaces the default result handling entirely.
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onClick(v);
                    return;
                }

                // Without a custom listener, return the selection to the hosting activity
                if (getContext() instanceof Activity) {
                    Intent data = new Intent();
                    // Copies the selection into a new ArrayList in the HashList's iteration order,
                    // so the activity result holds the list that is put as an extra.
                    ArrayList<SmallStaffBean> staffs = new ArrayList<>();
                    for (SmallStaffBean item : mList)
                        staffs.add(item);
                    data.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffs);
                    Activity activity = (Activity) getContext();
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        });

        mSelectedMemberAdapter = new SelectedMemberAdapter(mList);
        mSelectedMemberAdapter.setOnItemClickListener(new SelectedMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SmallStaffBean staffBean = mList.get(position);
                // Returns quietly if no entry is found at the tapped position.
                if (staffBean == null)
                    return;
                removeMember(staffBean.getJid());
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClicked(staffBean);
            }
        });
        mRecyclerView.setAdapter(mSelectedMemberAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Ignores a null staff, an empty jid and a jid already selected, so adding the same member
     * twice leaves the count unchanged. A new member is appended and the list scrolls to its last
     * item.
     */
    public void addMember(SmallStaffBean staff) {
        if (staff == null)
            return;

        String jid = staff.getJid();
        if (TextUtils.isEmpty(jid) || mList.containsKey(jid))
            return;
        mList.add(jid, staff);
        mConfirmView.setText(getContext().getString(R.string.confirm_format, mList.size()));
        mConfirmView.setEnabled(mList.size() != 0);
        mSelectedMemberAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mSelectedMemberAdapter.getItemCount() - 1);
    }

    /**
     * Adds each entry with a non-empty jid, then refreshes once at the end; a null or empty list
     * changes nothing.
     */
    public void addMembers(ArrayList<SmallStaffBean> staffs) {
        if (staffs == null || staffs.isEmpty())
            return;

        for (SmallStaffBean staff : staffs) {
            String jid = staff.getJid();
            if (TextUtils.isEmpty(jid))
                continue;
            mList.add(jid, staff);
        }

        mConfirmView.setText(getContext().getString(R.string.confirm_format, mList.size()));
        mConfirmView.setEnabled(mList.size() != 0);
        mSelectedMemberAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mSelectedMemberAdapter.getItemCount() - 1);
    }

    /**
     * Empties the selection, resets the label to a count of 0 and disables confirm.
     */
    public void clear() {
        mList.clear();
        mConfirmView.setText(getContext().getString(R.string.confirm_format, mList.size()));
        mConfirmView.setEnabled(mList.size() != 0);
        mSelectedMemberAdapter.notifyDataSetChanged();
    }

    public SmallStaffBean getMember(int index) {

        return mList.get(index);
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the label, enable-state and
     * adapter refresh that the member methods perform.
     */
    public HashList<String, SmallStaffBean> getMemberList() {
        return mList;
    }

    /**
     * Builds a new ArrayList each call, so callers may add to or remove from it without touching
     * the selection.
     */
    public ArrayList<SmallStaffBean> getMembers() {
        ArrayList<SmallStaffBean> staffs = new ArrayList<>();

        for (SmallStaffBean item : mList)
            staffs.add(item);

        return staffs;
    }

    /**
     * Returns early for an empty or unselected jid, so nothing is refreshed when nothing changed.
     * The full notifyDataSetChanged rebinds the rows, which also refreshes their position tags
     * after the remaining entries shift.
     */
    public void removeMember(String jid) {
        if (TextUtils.isEmpty(jid))
            return;

        if (!mList.containsKey(jid))
            return;
        mList.remove(jid);
        mConfirmView.setText(getContext().getString(R.string.confirm_format, mList.size()));
        mConfirmView.setEnabled(mList.size() != 0);
        mSelectedMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Removes each listed jid and skips empty ones, then refreshes once at the end even if none of
     * them was selected.
     */
    public void removeMembers(ArrayList<SmallStaffBean> staffs) {

        if (staffs == null || staffs.isEmpty())
            return;

        for (SmallStaffBean staff : staffs) {
            String jid = staff.getJid();
            if (TextUtils.isEmpty(jid))
                continue;
            mList.remove(jid);
        }

        mConfirmView.setText(getContext().getString(R.string.confirm_format, mList.size()));
        mConfirmView.setEnabled(mList.size() != 0);
        mSelectedMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection with the map's entries; the map must not be null. Entries
     * follow the HashMap's iteration order, which that class does not define. The view scrolls to
     * the end only if the selection grew: going from 2 to 3 members scrolls, while going from 3 to
     * 3 does not.
     */
    public void setMembers(HashMap<String, SmallStaffBean> map) {
        int listSizeBefore = mList.size();
        mList.clear();

        for (Map.Entry<String, SmallStaffBean> entry : map.entrySet())
            mList.add(entry.getKey(), entry.getValue());

        mConfirmView.setText(getContext().getString(R.string.confirm_format, mList.size()));
        mConfirmView.setEnabled(mList.size() != 0);
        mSelectedMemberAdapter.notifyDataSetChanged();

        if (mList.size() > listSizeBefore)
            mRecyclerView.scrollToPosition(mSelectedMemberAdapter.getItemCount() - 1);
    }

    public void setOnConfirmClickListener(OnClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public void setOnItemClickListener(SelectedViewOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Called after the tapped member has already been removed from the selection.
     */
    public interface SelectedViewOnItemClickListener {
        void onItemClicked(SmallStaffBean staff);
    }

}
