/*
 * Lets the user build a list of people to remind: people passed in by the caller start out listed
 * and checked, and more can be added through two external picker screens. Rows are kept in
 * mStaffJids, the beans are looked up in mStaffHashMap, and the checked subset is kept in
 * mSelectedJids. The adapter receives all three, and notifyDataSetChanged is called after each
 * change. Tapping a row toggles its check. Finish returns the checked people's beans to the
 * caller, unless a maximum count passed in is exceeded.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.adapter.SelectedMemberAadpter;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 *     desc   : 选择提醒人页面
 * </pre>
 */
public class CalendarSelectMemberActivity extends CalendarBaseActivity implements View.OnClickListener {
    /**
     * Request codes for the two picker screens; onActivityResult uses them to accept only results
     * from these pickers.
     */
    private static final int REQUEST_CODE_FOR_SELECT_ROOM_MEMBER = 1014;
    private static final int REQUEST_CODE_FOR_SELECT_ORGANIZATION = 1015;

    //被选中的人员显示列表
    private ListView mSelectedListView;

    /**
     * mStaffJids sets the order of the list rows, and the row click handler indexes it by
     * position; mStaffHashMap maps each jid to its bean so Finish can rebuild beans from jids.
     */
    private SelectedMemberAadpter mAdapter;
    private ArrayList<String> mStaffJids = new ArrayList<>();
    private HashMap<String, SmallStaffBean> mStaffHashMap = new HashMap<>();

    //选择的人员List
    private ArrayList<String> mSelectedJids = new ArrayList<>();

    //邀请人最大数量
    private int mMaxCount = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // Both pickers return their choice under the same extra key, so one branch handles
            // both.
            if (data != null && (requestCode == REQUEST_CODE_FOR_SELECT_ROOM_MEMBER || requestCode == REQUEST_CODE_FOR_SELECT_ORGANIZATION)) {
                ArrayList<SmallStaffBean> staffs = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                if (staffs == null || staffs.isEmpty()) {
                    return;
                }

                ArrayList<String> needAddIds = new ArrayList<>();
                for (SmallStaffBean staffBean : staffs) {
                    String id = staffBean.getJid();
                    // A jid that is already listed is not added as a new row; if it is unchecked,
                    // picking that person again checks them.
                    if (!mStaffJids.contains(id)) {
                        needAddIds.add(id);
                        mStaffHashMap.put(id, staffBean);
                    } else if (!mSelectedJids.contains(id)) {
                        mSelectedJids.add(id);
                    }
                }
                // New people are appended after the loop, in the order the picker returned them,
                // both as rows and as checked, so row order matches the order of picking.
                mSelectedJids.addAll(needAddIds);
                mStaffJids.addAll(needAddIds);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.select_room_member_layout) {
            try {
                // The picker is resolved by class name at run time; if that class is absent, the
                // exception is printed and no screen opens.
                Intent intent = new Intent(this, Class.forName("com.mivaro.snmessenger.contacts.SingleSelectRoomActivity"));
                intent.putExtra(EventUtils.EXTRA_MODE, 3);
                startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_ROOM_MEMBER);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (viewId == R.id.select_organization_layout) {
            try {
                Intent intent = new Intent(this, Class.forName("com.mivaro.snmessenger.organize.OrganizationSelectActivity"));
                intent.putExtra(EventUtils.EXTRA_MODE, 3);
                intent.putExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, false);
                // The current selection goes to the organization picker as its exception list.
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mSelectedJids);
                startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_ORGANIZATION);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (viewId == R.id.back) {
            finish();
        }
        if (viewId == R.id.finish) {
            //超过最大邀请数量 提示
            if (mMaxCount != -1 && mSelectedJids.size() > mMaxCount) {
                Toast.makeText(this, R.string.schedule_participants_limit_500, Toast.LENGTH_SHORT).show();
                return;
            }

            // Beans are built in the order of mSelectedJids, so the result lists people in the
            // order they were checked.
            ArrayList<SmallStaffBean> beans = new ArrayList<>();
            for (String jid : mSelectedJids) {
                beans.add(mStaffHashMap.get(jid));
            }
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, beans);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_select_member);

        // Missing extra leaves -1, which disables the limit check in onClick.
        mMaxCount = getIntent().getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
        ArrayList<SmallStaffBean> locationDatas = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_CONTACT_SELECTED_STAFFS);
        // Every person passed in by the caller starts both listed and checked.
        if (locationDatas != null && !locationDatas.isEmpty()) {
            for (SmallStaffBean data : locationDatas) {
                mStaffJids.add(data.getJid());
                mSelectedJids.add(data.getJid());
                mStaffHashMap.put(data.getJid(), data);
            }
        }
        mSelectedListView = findViewById(R.id.selected_list);
        mAdapter = new SelectedMemberAadpter(this, mStaffJids, mStaffHashMap, mSelectedJids);
        mSelectedListView.setAdapter(mAdapter);
        mSelectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes mStaffJids, so that list must keep the same order the
                // adapter shows; remove(Object) drops the jid from the checked list, and add
                // re-checks it at the end.
                String jid = mStaffJids.get(i);
                if (mSelectedJids.contains(jid)) {
                    mSelectedJids.remove(jid);
                } else {
                    mSelectedJids.add(jid);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.select_room_member_layout).setOnClickListener(this);
        findViewById(R.id.select_organization_layout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }
}
