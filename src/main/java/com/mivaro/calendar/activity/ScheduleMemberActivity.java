/*
 * Lists schedule participants from the intent and, in delegate mode, lets the user toggle
 * participants into a selection keyed by employee ID, add more through a contact picker, and
 * confirm that selection as the result. The adapter is built over the same list and map that the
 * item handler and onActivityResult change, so each change is followed by notifyDataSetChanged. In
 * show mode taps are ignored and the search and confirm controls are hidden, and close finishes
 * without setting a result.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.adapter.MemberAdapter;
import com.mivaro.calendar.customview.IconTextView;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ScheduleMemberActivity extends CalendarBaseActivity implements View.OnClickListener {

    public static final int MODE_SHOW_MEMBER = 1;
    public static final int MODE_DELEGATE_OTHER = 2;
    /**
     * The cap is checked when the user confirms and is also passed to the picker as its maximum
     * count.
     */
    public static final int MAX_DELEGATE_MEMBER_COUNT = 5;
    /**
     * Read from the intent, with show mode as the default.
     */
    private int mMode;

    private MemberAdapter mAdapter;
    private ArrayList<CalendarParticipantEntity> mEntities = new ArrayList<>();
    /**
     * JIDs the picker is told to leave out.
     */
    private ArrayList<String> mExceptJids = new ArrayList<>();
    /**
     * Employee codes already added from picker results. It starts empty and is filled only in
     * onActivityResult, so picks are compared only with earlier picks.
     */
    private HashSet<String> mEmpIds = new HashSet<>();
    /**
     * The selection, keyed by employee ID, which the adapter also reads. Tapping the same ID twice
     * removes it again.
     */
    private HashMap<String, CalendarParticipantEntity> mSelectedMap = new HashMap<>();
    private ListView mListView;
    private TextView mTitleTv;
    private TextView mBottomBtn;
    private IconTextView mSearchIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_member);
        ArrayList<CalendarParticipantEntity> entities = getIntent().getParcelableArrayListExtra("com.mivaro.calendar.intent.extra.SCHEDULE_PARTICIPANT_LIST");
        if (entities!=null) {
            mEntities.addAll(entities);
        }
        ArrayList<String> jids = getIntent().getStringArrayListExtra("com.mivaro.calendar.intent.extra.EXCEPT_PARTICIPANT_JIDS");
        if (jids!=null) {
            mExceptJids.addAll(jids);
        }
        mMode = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.SCHEDULE_MEMBER_MODE", MODE_SHOW_MEMBER);
        String title = getIntent().getStringExtra("com.mivaro.calendar.intent.extra.ACTIVITY_TITLE");
        mListView = (ListView) findViewById(R.id.member_list);
        mTitleTv = (TextView) findViewById(R.id.title);
        mBottomBtn = (TextView) findViewById(R.id.bottom_btn);
        mSearchIcon = (IconTextView) findViewById(R.id.search);
        mBottomBtn.setOnClickListener(this);
        mSearchIcon.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        mTitleTv.setText(title);
        mAdapter = new MemberAdapter(this, mEntities, mSelectedMap);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mMode == MODE_SHOW_MEMBER) {
                    return;
                }
                // Position i indexes mEntities directly, the list the adapter was constructed
                // with.
                CalendarParticipantEntity entity = mEntities.get(i);
                if (mSelectedMap.containsKey(entity.getEmployeeId())) {
                    mSelectedMap.remove(entity.getEmployeeId());
                } else {
                    mSelectedMap.put(entity.getEmployeeId(), entity);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // A mode other than 1 or 2 keeps the layout's visibility, yet taps still toggle the
        // selection because only show mode returns early.
        switch (mMode) {
            case MODE_SHOW_MEMBER:
                mSearchIcon.setVisibility(View.GONE);
                mBottomBtn.setVisibility(View.GONE);
                break;
            case MODE_DELEGATE_OTHER:
                mSearchIcon.setVisibility(View.VISIBLE);
                mBottomBtn.setVisibility(View.VISIBLE);
                mBottomBtn.setText(R.string.confirm_commission);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // Request 1005 is the contact picker opened from the search icon.
            case 1005:
                ArrayList<SmallStaffBean> beans = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                if (beans!=null) {
                    ArrayList<CalendarParticipantEntity> entities = new ArrayList<>();
                    for (SmallStaffBean bean : beans) {
                        // Skips codes seen in earlier picks. For example, if A was added before
                        // and the picker returns A and B, only B is added.
                        if (mEmpIds.contains(bean.getEmployeeCode())) {
                            continue;
                        }
                        mEmpIds.add(bean.getEmployeeCode());
                        // Maps the bean onto a participant, with employee code as ID, display name
                        // as name and JID as uid.
                        CalendarParticipantEntity entity = new CalendarParticipantEntity();
                        entity.setCompanyCode(bean.getCompanyCode());
                        entity.setEmployeeId(bean.getEmployeeCode());
                        entity.setEmployeeName(bean.getDisplayName());
                        entity.setUid(bean.getJid());
                        entities.add(entity);
                        // New picks are selected at once and appended to the end of the list.
                        mSelectedMap.put(entity.getEmployeeId(), entity);
                    }
                    mEntities.addAll(entities);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bottom_btn) {
            // The limit is enforced only here, so six selections show a toast and keep the screen
            // open, while five or fewer are returned. An empty selection returns an empty list.
            if (mSelectedMap.size()>MAX_DELEGATE_MEMBER_COUNT) {
                Toast.makeText(this, R.string.commission_member_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<CalendarParticipantEntity> entities = new ArrayList<>();
            // The order comes from the HashMap's values, not from the list order.
            entities.addAll(mSelectedMap.values());
            Intent intent = new Intent();
            intent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_SELECT_ENTITY", entities);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (id == R.id.search) {
            try {
                // The picker is loaded by name, and if the class is not found the exception is
                // printed and nothing opens.
                Class<?> clz = Class.forName("com.mivaro.snmessenger.contacts.MultipleChoiceContactActivity");
                Intent intent = new Intent(this, clz);
                intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE, getString(R.string.select_delegate_member));
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mExceptJids);
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, MAX_DELEGATE_MEMBER_COUNT);
                startActivityForResult(intent, 1005);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (id == R.id.close) {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            finish();
        }
    }
}
