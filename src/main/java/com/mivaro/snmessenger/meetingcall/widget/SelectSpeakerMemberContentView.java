/*
 * Presents up to four meeting members as radio buttons split across two RadioGroups and remembers
 * the member id of the one chosen. setData writes each member's display name as a button's text
 * and its jid as the button's tag. onCheckedChanged copies the tag of the newly checked button
 * into mSelectJid and clears the other group, so only one button stays checked across both groups.
 * getSelectedJid returns that value, which stays null until a button is checked.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class SelectSpeakerMemberContentView extends LinearLayout implements RadioButton.OnCheckedChangeListener {
    private Context mContext;
    private RadioGroup mRadioGroupViewOne;
    private RadioGroup mRadioGroupViewTwo;

    private RadioButton mRadioButtonOne;
    private RadioButton mRadioButtonTwo;
    private RadioButton mRadioButtonThree;
    private RadioButton mRadioButtonFour;
    private ArrayList<RadioButton> mButtons = new ArrayList<>();
    private String mSelectJid;

    public SelectSpeakerMemberContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.select_speaker_member_content_view, this, true);
        initView();
    }

    private void initView() {
        mRadioGroupViewOne = findViewById(R.id.radio_group_one);
        mRadioGroupViewTwo = findViewById(R.id.radio_group_two);

        mRadioButtonOne = findViewById(R.id.button_1);
        mRadioButtonTwo = findViewById(R.id.button_2);
        mRadioButtonThree = findViewById(R.id.button_3);
        mRadioButtonFour = findViewById(R.id.button_4);

        // List order matches the index used by setData, so staff entry 0 fills button_1 and entry
        // 3 fills button_4.
        mButtons.add(mRadioButtonOne);
        mButtons.add(mRadioButtonTwo);
        mButtons.add(mRadioButtonThree);
        mButtons.add(mRadioButtonFour);

        mRadioButtonOne.setOnCheckedChangeListener(this);
        mRadioButtonTwo.setOnCheckedChangeListener(this);
        mRadioButtonThree.setOnCheckedChangeListener(this);
        mRadioButtonFour.setOnCheckedChangeListener(this);
    }

    public String getSelectedJid() {
        return mSelectJid;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events, including those caused by clearCheck and by the RadioGroup itself, are
        // ignored, so only the newly checked button sets mSelectJid.
        if (!isChecked) return;

        switch (buttonView.getId()) {
            case R.id.button_1:
                // Buttons 1 and 2 clear group two, and buttons 3 and 4 clear group one, which
                // keeps a single selection across both groups.
                mRadioGroupViewTwo.clearCheck();
                mSelectJid = (String) mRadioButtonOne.getTag();
                break;
            case R.id.button_2:
                mRadioGroupViewTwo.clearCheck();
                mSelectJid = (String) mRadioButtonTwo.getTag();
                break;
            case R.id.button_3:
                mRadioGroupViewOne.clearCheck();
                mSelectJid = (String) mRadioButtonThree.getTag();
                break;
            case R.id.button_4:
                mRadioGroupViewOne.clearCheck();
                mSelectJid = (String) mRadioButtonFour.getTag();
                break;
            default:
                break;
        }
    }

    public void setData(ArrayList<SmallStaffBean> staffList) {
        // A null or empty list leaves all buttons as they are.
        if (staffList == null || staffList.isEmpty()) return;

        for (int i = 0; i < staffList.size(); i++) {
            SmallStaffBean smallStaffBean = staffList.get(i);
            // Indexes mButtons directly, so the list must hold at most four entries; buttons
            // beyond the list's length keep their earlier text and tag.
            RadioButton radioButton = mButtons.get(i);

            Drawable drawableLeft = getResources().getDrawable(R.drawable.large_video_meeting_checkbox);
            // setCompoundDrawables draws nothing without bounds, so the checkbox drawable is given
            // a 32 by 32 pixel box.
            drawableLeft.setBounds(0, 0, 32, 32);
            radioButton.setCompoundDrawables(drawableLeft, null, null, null);

            radioButton.setText(smallStaffBean.getDisplayName());
            radioButton.setTag(smallStaffBean.getJid());
        }
    }
}
