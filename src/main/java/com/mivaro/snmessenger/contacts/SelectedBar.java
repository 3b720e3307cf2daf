/*
 * A bar that shows selected members as a single-row grid of portraits inside a horizontal scroll
 * view, beside a confirm button showing the count. setMembers must run before refresh, since
 * refresh uses the adapter it creates. refresh sizes the grid to one column per member, scrolls so
 * the last four stay in view and updates the count. Item taps and confirm taps go to the
 * registered MyClickedListener.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public final class SelectedBar extends LinearLayout {
    private static final String TAG = "SelectedBar";

    private static final int GRIDVIEW_COLUMN_WIDTH_DP = 60;

    private static final int GRIDVIEW_COLUMN_HORIZONTAL_SPACE_DP = 5;

    /**
     * Width of one cell including its gap: 60 + 5 = 65 dp.
     */
    private static final int GRIDVIEW_ITEM_WIDTH_DP = GRIDVIEW_COLUMN_WIDTH_DP
            + GRIDVIEW_COLUMN_HORIZONTAL_SPACE_DP;

    /**
     * Number of cells visible at once; the scroll in refresh keeps the last four members in view.
     */
    private static final int GRIDVIEW_MAX_COLUMN = 4;

    private Context mContext;

    private MeetingMembersFromContactAdapter mAdapter;

    private List<SmallStaffBean> members = new ArrayList<SmallStaffBean>();

    private HorizontalScrollView mMembersScroll;

    private GridView mGridView;

    private Button mConfirm;

    private MyClickedListener listener;

    public interface MyClickedListener {

        public void onConfirmClicked();


        public void onItemClicked(int itemIndex);
    }

    public SelectedBar(Context context) {
        this(context, null);
    }

    public SelectedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.contactslist_selected_bar, this, true);
        init();
    }

    /**
     * The style argument is ignored; this delegates to the two-argument constructor.
     */
    public SelectedBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void init() {
        mGridView = (GridView) findViewById(R.id.gridView);
        mMembersScroll = (HorizontalScrollView) findViewById(R.id.members_scroll);
        createEmptyGridView();

        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setText(mContext
                .getString(R.string.confirm_count, Integer.valueOf(0)));
        mConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onConfirmClicked();
                }
            }
        });
    }

    private void createEmptyGridView() {

        // Before any members are set, the grid is made wide enough for 200 columns (4 * 50) of 65
        // dp each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(GRIDVIEW_ITEM_WIDTH_DP)
                        * GRIDVIEW_MAX_COLUMN * 50, ViewGroup.LayoutParams.WRAP_CONTENT);

        mGridView.setLayoutParams(params);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(GRIDVIEW_MAX_COLUMN * 50);

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int index, long id) {

                if (listener != null) {

                    listener.onItemClicked(index);
                }
                // Runs after the listener, so any change it made to the member list shows in the
                // grid width, column count and confirm count.
                refresh();
            }
        });

    }

    public void setMyClickListener(MyClickedListener listener) {
        this.listener = listener;
    }

    public void setMembers(List<SmallStaffBean> members, String roomJid) {
        // The list is shared with the adapter, so edits by the owner followed by refresh update
        // the grid.
        this.members = members;
        mAdapter = new MeetingMembersFromContactAdapter(getContext(), members,
                roomJid);
        mGridView.setAdapter(mAdapter);
    }

    public void refresh() {
        int sizeOfElements = members.size();
        LogX.d(TAG, "refreshGridView----sizeOfElements:" + sizeOfElements);
        // Width for n members is (n + 2) cells; for example, 3 members give 5 * 65 = 325 dp before
        // density scaling.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(GRIDVIEW_ITEM_WIDTH_DP)
                        * (sizeOfElements + 2),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(DensityUtils
                .dip2px(GRIDVIEW_COLUMN_WIDTH_DP));
        mGridView.setHorizontalSpacing(DensityUtils
                .dip2px(GRIDVIEW_COLUMN_HORIZONTAL_SPACE_DP));
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per member keeps every cell in a single row.
        mGridView.setNumColumns(sizeOfElements);

        mAdapter.notifyDataSetChanged();

        // Example: with 6 members the scroll moves by (6 - 4) * 65 = 130 dp, leaving the last four
        // in view; with fewer than four no scroll is applied.
        if (sizeOfElements >= GRIDVIEW_MAX_COLUMN) {
            mMembersScroll.scrollTo((sizeOfElements - GRIDVIEW_MAX_COLUMN)
                    * DensityUtils.dip2px(GRIDVIEW_ITEM_WIDTH_DP), 0);
        }

        mConfirm.setText(mContext.getString(R.string.confirm_count,
                Integer.valueOf(members.size())));
    }
}
