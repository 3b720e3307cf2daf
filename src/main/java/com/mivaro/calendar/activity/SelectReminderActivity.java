/*
 * Lets the user pick one reminder option and returns it to the caller. The options come from
 * CalendarTools for an all-day or a timed event. The choice is held in mSelectedSet, which the
 * adapter is given and which is redrawn after each change, while a separate "no reminder" row
 * shows mSelectIcon. Back and close both return RESULT_OK with the chosen text, or the
 * reminder_none string when nothing is selected.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.adapter.ReminderListViewAdapter;
import com.mivaro.calendar.customview.IconTextView;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.utils.CalendarTools;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectReminderActivity extends CalendarBaseActivity implements View.OnClickListener {
    private String mReminderContent;
    private ArrayList<String> mDatas = new ArrayList<String>();
    /**
     * Holds at most one option because every change clears it before adding; empty means no
     * reminder.
     */
    private HashSet<String> mSelectedSet = new HashSet<String>();
    private ListView mListView;
    private ReminderListViewAdapter mAdapter;
    private View mNoRemindView;
    private boolean mIsAllDay;
    private int mReminderType;
    private IconTextView mSelectIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reminder);

        mIsAllDay = getIntent().getBooleanExtra("com.mivaro.calendar.intent.extra.CALENDAR_ALLDAY", false);
        mReminderContent = getIntent().getStringExtra("com.mivaro.calendar.intent.extra.REMINDER_CONTENT");
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finishUI();
        } else if (id == R.id.close) {
            finishUI();
        } else if (id == R.id.no_remind_layout) {
            // Acts only when "no reminder" is not already marked: it shows that mark and clears
            // the list selection.
            if (mSelectIcon.getVisibility() != View.VISIBLE) {
                mSelectIcon.setVisibility(View.VISIBLE);
                mSelectedSet.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void finishUI() {
        String selectedContent = "";
        // An empty set means the no-reminder row is marked, so the localized none text is
        // returned.
        if (mSelectedSet.isEmpty()) {
            selectedContent = getString(R.string.reminder_none);
        } else {
            selectedContent = mSelectedSet.iterator().next();
        }
        Intent intent = new Intent();
        intent.putExtra("com.mivaro.calendar.intent.extra.REMINDER_CONTENT", selectedContent);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mDatas = CalendarTools.getReminderStrings(mIsAllDay);
        // Seeds the first option; the block below replaces it according to the incoming content.
        mSelectedSet.add(mDatas.get(0));
        mNoRemindView = findViewById(R.id.no_remind_layout);
        mSelectIcon = (IconTextView) findViewById(R.id.selected_icon);
        mAdapter = new ReminderListViewAdapter(this, mDatas, mSelectedSet);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedSet.clear();
                mSelectedSet.add(mDatas.get(position));
                // Picking a list row hides the no-reminder mark so only one choice shows.
                mSelectIcon.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Type 0 marks no reminder and empties the set; any other type selects the incoming text
        // exactly as it was passed.
        mReminderType = CalendarTools.getReminderType(mReminderContent);
        if (mReminderType == 0) {
            mSelectIcon.setVisibility(View.VISIBLE);
            mSelectedSet.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mSelectIcon.setVisibility(View.GONE);
            mSelectedSet.clear();
            mSelectedSet.add(mReminderContent);
            mAdapter.notifyDataSetChanged();
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        mNoRemindView.setOnClickListener(this);
    }
}
