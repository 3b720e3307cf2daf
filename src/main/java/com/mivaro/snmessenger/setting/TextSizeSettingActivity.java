/*
 * Lets the user pick a chat font scale and previews it on four text views. onCreate reads the
 * stored scale from the account preferences and the base pixel size from a dimension, then
 * initView wires up the SetTextSizeView. Each selection is written to preferences at once and
 * applied to the previews. On leaving, onBackPressed compares the current scale with the one read
 * at start: if it is unchanged the screen closes normally, and if it changed every other activity
 * is finished and StartPager is started afresh.
 */
package com.mivaro.snmessenger.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.SetTextSizeView;

/*
    聊天设置_更改字体大小
 */
public class TextSizeSettingActivity extends BaseActivity implements View.OnClickListener {
    private IconText mBack;
    private TextView mTitle;
    private SetTextSizeView mSetTextSizeView;
    private TextView mTextSizeText;
    private TextView mFirstRemindText;
    private TextView mSecondRemindText;
    private TextView mThirdRemindText;

    private SharedPreferences mSharedPreferences;
    /**
     * Scale read at creation and never changed afterwards, so onBackPressed can tell whether a
     * different size was picked.
     */
    private float mOldmFontScale;
    private float mFontScale;

    // 默认字号（像素）
    private int mDefaultTextSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_size_setting);

        // 初始化数据
        mSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(this);
        // Falls back to 1.0 when no scale is stored, so the previews start at the plain dimension
        // size.
        mOldmFontScale = mSharedPreferences.getFloat(EventUtils.EXTRA_FONT_SCALE,1.0f);
        mDefaultTextSize = getResources().getDimensionPixelSize(R.dimen.snim_one_level_sp);
        initView();
    }

    private void initView() {
        mBack = (IconText) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        // 设置标题
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.font_size);

        mSetTextSizeView = (SetTextSizeView) findViewById(R.id.set_text_size_view);
        mSetTextSizeView.setCurrentFontScale(mOldmFontScale);
        mFontScale = mOldmFontScale;
        // The callback reads the preview fields only when a selection arrives, so they need to be
        // assigned below before the first selection, not before this registration.
        mSetTextSizeView.setOnSelectedListener(new SetTextSizeView.OnSelectedListener() {
            @Override
            public void onSelected(float fontScale) {
                mFontScale = fontScale;
                // Saved on every selection with apply(), so the choice is already stored when back
                // triggers the restart.
                mSharedPreferences.edit().putFloat(EventUtils.EXTRA_FONT_SCALE,mFontScale).apply();

                // 字体改变时更新当前页字体大小
                mTextSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mFontScale);
                mFirstRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mFontScale);
                mSecondRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mFontScale);
                mThirdRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mFontScale);
            }
        });

        mTextSizeText = (TextView) findViewById(R.id.text_size_text);
        mFirstRemindText = (TextView) findViewById(R.id.first_remind_text);
        mSecondRemindText = (TextView) findViewById(R.id.second_remind_text);
        mThirdRemindText = (TextView) findViewById(R.id.third_remind_text);

        // Previews start at base size times stored scale; for a 48 px base and a scale of 1.25
        // each view is set to 60 px.
        mTextSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mOldmFontScale);
        mFirstRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mOldmFontScale);
        mSecondRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mOldmFontScale);
        mThirdRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDefaultTextSize*mOldmFontScale);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through onBackPressed so the restart check runs; returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Exact float comparison: picking another size and then the original one again makes the
        // values equal, so the app is not restarted.
        if (mFontScale == mOldmFontScale) {
            super.onBackPressed();
        } else {
            // Finishes every tracked activity except instances of this class, then launches
            // StartPager and finishes itself, so the app starts over after a scale change.
            for (Activity activity : SnApp.getApplication().getActivities()) {
                if (activity instanceof TextSizeSettingActivity) {
                    continue;
                }
                activity.finish();
            }
            startActivity(new Intent(this, StartPager.class));
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
