/*
 * Lets the user choose male or female and submits the choice. The two radio buttons are
 * preselected from an int intent extra and kept mutually exclusive by onClick. On confirm, the
 * button disables itself. If nothing is checked the screen just closes; otherwise
 * UserUtils.modifySex gets the female flag and a UIChangeHandler bound to this activity, and that
 * handler closes the screen when a reply code it knows arrives.
 */
package com.mivaro.snmessenger.selfInfor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UserUtils;

public class SexActivity extends SNBaseActivity implements View.OnClickListener{

    /**
     * Made non-clickable on its first press so a second tap cannot start another request; nothing
     * in this class makes it clickable again.
     */
    private Button confirmselect ;

    /**
     * Each row wraps its radio button; clicks on a row and on its button go to onClick alike.
     */
    private RelativeLayout mLLMale;
    private RelativeLayout mLLFemale;
    private RadioButton mMale;
    private RadioButton mFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_select_dialog);
        init();
    }

    private void init() {
        // The title views are looked up inside the header layout; the back icon closes the screen
        // without saving anything.
        View view = findViewById(R.id.sex_title_layout);
        IconText back = (IconText)view.findViewById(R.id.title_icon1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        IconText icon3 = (IconText)view.findViewById(R.id.title_icon3);
        IconText icon2 = (IconText)view.findViewById(R.id.title_icon2);
        TextView titleText = (TextView)findViewById(R.id.title_text);
        icon3.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        titleText.setText(R.string.change_sex);

        confirmselect = (Button) findViewById(R.id.confirmselect);
        confirmselect.setClickable(true);
        confirmselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmselect.setClickable(false);

                // Neither button is checked when the extra was missing or not 1 or 2 and the user
                // picked nothing, so the screen closes with no request.
                if (!mFemale.isChecked() && !mMale.isChecked()) {
                   finish();
                } else {
                    // Only the female flag is sent, so female unchecked with male checked means
                    // male.
                    boolean isFemale = mFemale.isChecked();
                    UserUtils.modifySex(getApplicationContext(), isFemale,
                            new UIChangeHandler(SexActivity.this));
                }
            }
        });

        // These are assigned before any click can happen, which the confirm listener above relies
        // on when it reads mMale and mFemale.
        mLLMale = (RelativeLayout)findViewById(R.id.layout_male);
        mLLFemale = (RelativeLayout)findViewById(R.id.layout_female);
        mMale = (RadioButton)findViewById(R.id.male_icon);
        mFemale = (RadioButton)findViewById(R.id.female_icon);

		// 1 = male, 2 = female, anything else leaves both unchecked
		int sex = getIntent().getIntExtra("com.mivaro.snmessenger.intent.extra.SEX",
				0);
		// For example, a SEX extra of 2 gives male unchecked and female checked.
		mMale.setChecked(sex == 1);
		mFemale.setChecked(sex == 2);

        mLLMale.setOnClickListener(this);
        mLLFemale.setOnClickListener(this);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The checked side is set after the other side is cleared, so at most one button stays
        // checked whichever view was tapped.
        switch (v.getId()){
            case R.id.layout_female:
            case R.id.female_icon:
                mMale.setChecked(false);
                mFemale.setChecked(true);
                break;
            case R.id.layout_male:
            case R.id.male_icon:
                mFemale.setChecked(false);
                mMale.setChecked(true);
                break;

            // Clicks from other views change nothing.
            default:
                break;

        }
    }
}
