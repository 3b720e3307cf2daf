/*
 * Lets the user pick a repeat rule for a calendar item and an end date, then returns both to the
 * caller as result extras. onCreate reads the current type, weekday codes, start date and end date
 * from the launching intent, initDatas builds the group rows and the seven weekday child rows, and
 * initView wires up the list and the click handlers. Group clicks keep the chosen group in
 * mSelectedMap, which the adapter also reads. Child clicks toggle weekdays in mChildSelectedList.
 * saveAndFinish validates the choice and turns it into the result.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selterel.coreviews.lzpickerview.TimePickerView;
import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.adapter.RepeatListViewAdapter;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SelecteRepeatActivity extends CalendarBaseActivity implements View.OnClickListener {

    private ExpandableListView mListView;
    private ArrayList<RepeatData> mDatas = new ArrayList<>();
    private ArrayList<RepeatData> mWeekChildDatas = new ArrayList<>();
    private RepeatListViewAdapter mAdapter;
    private int mRepeatType;
    /**
     * Shared with the adapter, which reads it to mark the chosen group; a group click clears it
     * and leaves a single entry keyed by repeat name.
     */
    private HashMap<String, RepeatData> mSelectedMap = new HashMap<>();
    /**
     * Weekday rows currently selected, in the order they were selected; the initially selected
     * ones are added in Sunday-first order. The weekly result is built from this list.
     */
    private ArrayList<RepeatData> mChildSelectedList = new ArrayList<>();
    private String mRepeatContent;
    private String mRepeatWeekContent;
    /**
     * Weekday codes parsed from the incoming week content, in the same form as the codes in
     * repeatWeekStringsForParam; initDatas accepts a null list.
     */
    private ArrayList<String> mWeekExtraDatas = new ArrayList<>();
    private TextView mEndTimeText;
    private long mStartDate;
    /**
     * Epoch milliseconds; 0 means no end date is set, and saveAndFinish rejects that for any
     * repeat type other than 0.
     */
    private long mEndDate;

    /**
     * One list row. Group rows use the name, type and hasChild fields. Weekday children use the
     * name, the day code in mTime, and the day index 0 to 6 in mType.
     */
    public class RepeatData {
        private String mName;
        private boolean mSelected;
        private String mTime;
        private boolean mHasChild;
        private int mType;

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            this.mSelected = selected;
        }

        public String getTime() {
            return mTime;
        }

        public void setTime(String time) {
            this.mTime = time;
        }

        public boolean isHasChild() {
            return mHasChild;
        }

        public void setHasChild(boolean hasChild) {
            this.mHasChild = hasChild;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_repeat);
        // Defaults to 0 when the extra is absent; type 0 is the only type saved without an end
        // date, and picking it clears the end date.
        mRepeatType = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.REPEAT_TYPE", 0);
        mRepeatWeekContent = getIntent().getStringExtra("com.mivaro.calendar.intent.extra.REPEAT_WEEK_CONTENT");
        mStartDate = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.REPEAT_START_DATE", 0);
        mEndDate = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.REPEAT_END_DATE", 0);
        mWeekExtraDatas = CommonUtils.getStringArrayListByListString(mRepeatWeekContent);
        initDatas();
        initView();
    }

    private void initDatas() {
        ArrayList<String> repeatStringList = CalendarTools.getRepeatStrings();
        for (int i = 0; i < repeatStringList.size(); i++) {
            String name = repeatStringList.get(i);
            int type = CalendarTools.getRepeatType(name);
            RepeatData data = new RepeatData();
            data.setName(name);
            data.setSelected(false);
            // type 3 is the weekly repeat, which has the weekday children
            data.setHasChild(type == 3 ? true : false);
            data.setType(type);
            // Pre-selects the group whose type matches the incoming one, so the list opens with
            // the current rule marked.
            if (mRepeatType == type) {
                mSelectedMap.put(name, data);
            }
            mDatas.add(data);
        }
        String[] repeatWeekStrings = getResources().getStringArray(R.array.weeks);
        // Indexed by the position in R.array.weeks, so that resource must have at most seven
        // entries and list the days in this same Sunday-first order.
        String[] repeatWeekStringsForParam = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        for (int i = 0; i < repeatWeekStrings.length; i++) {
            String name = repeatWeekStrings[i];
            String time = repeatWeekStringsForParam[i];
            RepeatData data = new RepeatData();
            data.setName(name);
            data.setSelected(false);
            data.setHasChild(false);
            data.setTime(time);
            data.setType(i);
            // Pre-selects the matching children; for example, if the incoming list holds MON and
            // FRI, rows 1 and 5 start selected and enter mChildSelectedList.
            if (mWeekExtraDatas != null && mWeekExtraDatas.contains(time)) {
                data.setSelected(true);
                mChildSelectedList.add(data);
            }
            mWeekChildDatas.add(data);
        }
    }

    private void initView() {
        mListView = (ExpandableListView) findViewById(R.id.expanded_list_view);
        mListView.setGroupIndicator(null);
        mEndTimeText = (TextView) findViewById(R.id.end_time_label);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.end_date).setOnClickListener(this);
        mAdapter = new RepeatListViewAdapter(this, mDatas, mWeekChildDatas, mSelectedMap);
        mListView.setAdapter(mAdapter);
        // Expands by the fixed position 2, so the weekly entry must be the third string returned
        // by getRepeatStrings for the right group to open.
        if (mRepeatType == 3) {
            mListView.expandGroup(2);
        } else {
            mListView.collapseGroup(2);
        }
        // With no saved end date the label keeps its layout text.
        if(mEndDate != 0){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String s = simpleDateFormat.format(new Date(mEndDate));
            mEndTimeText.setText(s);
        }
        mAdapter.setChildItemClickListener(new RepeatListViewAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int groupPosition, int childPosition, long id) {
                // Only the weekly group has children, so childPosition indexes mWeekChildDatas
                // directly and groupPosition is not needed.
                RepeatData repeatData = mWeekChildDatas.get(childPosition);
                repeatData.setSelected(!repeatData.isSelected());
                if (repeatData.isSelected()) {
                    mChildSelectedList.add(repeatData);
                } else {
                    mChildSelectedList.remove(repeatData);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
                RepeatData repeatData = mDatas.get(position);
                int repeatType = repeatData.getType();
                // Type 0 needs no end date, so any date already chosen is dropped together with
                // its label.
                if(repeatType == 0){
                    mEndDate = 0;
                    mEndTimeText.setText("");
                }
                if (repeatType == 3) {
                    mListView.expandGroup(position);
                } else {
                    // Choosing any other group closes the weekday group and deselects every chosen
                    // weekday, so none of them stays marked.
                    mListView.collapseGroup(2);
                    for (RepeatData child : mChildSelectedList) {
                        child.setSelected(false);
                    }
                    mChildSelectedList.clear();
                }
                mSelectedMap.clear();
                mSelectedMap.put(repeatData.mName, repeatData);
                mRepeatType = repeatData.getType();
                mAdapter.notifyDataSetChanged();
                // Returning true consumes the click, so the list does not toggle the group by
                // itself; expansion is handled only by the calls above.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.save) {
            saveAndFinish();
        }else if(v.getId() == R.id.end_date){
            showTimePickView(v);
        }
    }

    /**
     * The checks run in order: first an end date is required for any type other than 0, then a
     * weekly rule needs at least one weekday. Either failure shows a toast and keeps the screen
     * open.
     */
    private void saveAndFinish() {
        if (mRepeatType != 0 && mEndDate == 0) {
            Toast.makeText(this, R.string.end_date_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mRepeatType != 3) {
            mRepeatContent = CalendarTools.getRepeatContent(mRepeatType, "");
        } else {
            if(mChildSelectedList.isEmpty()){
                Toast.makeText(this, R.string.please_select_repeat_week, Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<String> stringArrayList = new ArrayList<>();
            ArrayList<String> dateArrayList = new ArrayList<>();
            for (RepeatData data : mChildSelectedList) {
                stringArrayList.add(data.getName());
                dateArrayList.add(data.getTime());
            }
            // Day names are joined in selection order; for example, picking Friday and then Monday
            // lists Friday first.
            mRepeatContent = this.getString(R.string.week_repeat_format, CommonUtils.getNoRepeatListString(stringArrayList));
            // The week content is rebuilt from the day codes only for the weekly type; for other
            // types the value read from the intent is returned.
            mRepeatWeekContent = CommonUtils.getNoRepeatListString(dateArrayList);
        }
        Intent data = new Intent();
        data.putExtra("com.mivaro.calendar.intent.extra.REPEAT_CONTENT", mRepeatContent);
        data.putExtra("com.mivaro.calendar.intent.extra.REPEAT_WEEK_CONTENT", mRepeatWeekContent);
        data.putExtra("com.mivaro.calendar.intent.extra.REPEAT_TYPE", mRepeatType);
        data.putExtra("com.mivaro.calendar.intent.extra.REPEAT_END_DATE", mEndDate);
        setResult(RESULT_OK, data);
        finish();
    }
    /**
     * Opens a date picker positioned at the start date; if no start date was passed, mStartDate is
     * 0 and the picker opens at the epoch. A picked date earlier than the start is rejected with a
     * toast and leaves mEndDate unchanged.
     */
    private void showTimePickView(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartDate);
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The comparison uses raw milliseconds, so a date on the same day as the start but
                // earlier in the day also counts as earlier.
                if(date.getTime() < mStartDate){
                    Toast.makeText(SelecteRepeatActivity.this,R.string.end_time_earlier_start_time, Toast.LENGTH_SHORT).show();
                }else{
                    mEndDate = date.getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String s = simpleDateFormat.format(date);
                    mEndTimeText.setText(s);
                }
            }
        }).setDate(calendar).setLabel("", "", "", "", "", "");
        // Only the first three of the six picker columns are turned on, matching the yyyy-MM-dd
        // form used for the label.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        builder.setType(type).
                isCenterLabel(false).
                setSubmitColor(getResources().getColor(R.color.worm_blue)).
                setCancelColor(getResources().getColor(R.color.worm_blue)).
                setLineSpacingMultiplier(1.5f).
                build().show();
    }
}
