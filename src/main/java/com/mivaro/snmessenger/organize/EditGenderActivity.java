/*
 * Gender picker that returns 1 for male or 2 for female to its caller. The incoming sex code
 * preselects a row. Tapping a row records and marks that choice and then calls onBackPressed,
 * which always returns the current choice with RESULT_OK, so the toolbar back, the system back and
 * row taps all deliver a result.
 */
package com.mivaro.snmessenger.organize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

public class EditGenderActivity extends BaseActivity {

    private static final String TAG = EditGenderActivity.class.getSimpleName();

    private LinearLayout mMaleLayout, mFemaleLayout;
    private IconText mMaleRB, mFemaleRB;

    private int mSelectGender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gender);

        initView();

    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(R.string.gender);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mMaleRB = (IconText) findViewById(R.id.male_rb);
        mFemaleRB = (IconText) findViewById(R.id.female_rb);

        Intent intent = getIntent();

        // 1: male, 2: female
        int gender = intent.getIntExtra(EventUtils.EXTRA_ORG_EMP_SEX, 0);
        // Seeded from the extra, so leaving without a tap returns the original value; a missing
        // extra gives 0 and no row is marked.
        mSelectGender = gender;

        if (gender == 1) {
            mMaleRB.setSelected(true);
            // The marker text goes on the chosen row and the other row's text is cleared, so only
            // one row shows as chosen.
            mMaleRB.setText(R.string.ttf_circle_checkbox1_on_sloid);
            mFemaleRB.setText(null);
        } else if (gender == 2) {
            mFemaleRB.setSelected(true);
            mFemaleRB.setText(R.string.ttf_circle_checkbox1_on_sloid);
            mMaleRB.setText(null);
        }

        mMaleLayout = (LinearLayout) findViewById(R.id.male_layout);
        mFemaleLayout = (LinearLayout) findViewById(R.id.female_layout);

        mMaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectGender = 1;
                mMaleRB.setSelected(true);
                mMaleRB.setText(R.string.ttf_circle_checkbox1_on_sloid);
                mFemaleRB.setText(null);
                onBackPressed();
            }
        });

        mFemaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectGender = 2;
                mFemaleRB.setSelected(true);
                mFemaleRB.setText(R.string.ttf_circle_checkbox1_on_sloid);
                mMaleRB.setText(null);
                onBackPressed();
            }
        });

    }

    /**
     * Back never cancels here: the caller receives the chosen value under EXTRA_FRIEND_SEX, the
     * key its onActivityResult reads.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_FRIEND_SEX, mSelectGender);
        setResult(RESULT_OK, intent);
        finish();
    }
}
