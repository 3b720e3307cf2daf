/*
 * Screen for entering or editing an office location of four text fields (building, floor, area,
 * seat), then saving it on a background thread. onCreate picks add or update mode from whether the
 * launching intent carries an OfficeLocationEntity, and init fills the fields in update mode. A
 * tap on the title action copies the fields into mLocationInfo and submits an add or update
 * runnable to ThreadPoolManager, handing it mHandler. The runnable's result message comes back to
 * mHandler, which either finishes with RESULT_OK or shows a failure toast. onDestroy cancels any
 * runnable still pending.
 */
package com.mivaro.snmessenger.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddOfficeLocationRunnable;
import com.mivaro.snmessenger.businessunit.UpdateOfficeLocationRunnable;

/**
 * 添加或更新办公位置页面。
 *
 */
public class AddOrUpdateOfficeLocationActivity extends BaseActivity implements View.OnClickListener {

    private static final int MODE_ADD = 0X01;

    private static final int MODE_UPDATE = 0X02;

    private static final int TEXT_LIMIT_LENGTH = 10;

    /**
     * Starts as add and is switched to update only in onCreate, before init reads it.
     */
    private int mMode = MODE_ADD;

    /**
     * Null in add mode until a save is attempted; in update mode it is the caller's entity, edited
     * in place and returned to it on success.
     */
    private OfficeLocationEntity mLocationInfo;

    private EditText mBuildingNameText;

    private EditText mFloorText;

    private EditText mAreaText;

    private EditText mSeatNumText;

    private AddOfficeLocationRunnable mAddOfficeLocationRunnable;

    private UpdateOfficeLocationRunnable mUpdateOfficeLocationRunnable;

    /**
     * Runs on the thread that created the activity, so result messages from the worker can safely
     * touch views and finish the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the user has backed out; acting on it then would set a
            // result or toast for a closing screen.
            if (isFinishing()) {
                return;
            }
            // 650/651: add result, 654/655: update result
            switch (msg.what) {
            case 650:
                // A successful add returns no data, so the caller only learns that something
                // changed.
                AddOrUpdateOfficeLocationActivity.this.setResult(Activity.RESULT_OK);
                finish();
                break;
            case 651:
                // The screen stays open with the entered text intact, so the user can tap save
                // again.
                Toast.makeText(AddOrUpdateOfficeLocationActivity.this,
                        R.string.save_office_location_fail, Toast.LENGTH_LONG).show();
                break;
            case 654:
                Intent intent = new Intent();
                // Carries the edited entity back so the caller can refresh its copy without
                // reloading.
                intent.putExtra(EventUtils.EXTRA_INFO, mLocationInfo);
                AddOrUpdateOfficeLocationActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 655:
                Toast.makeText(AddOrUpdateOfficeLocationActivity.this,
                        R.string.save_office_location_fail, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_office_location_layout);
        // The presence of this extra is the only thing that selects update mode.
        mLocationInfo = getIntent().getParcelableExtra(EventUtils.EXTRA_INFO);
        if (mLocationInfo != null) {
            mMode = MODE_UPDATE;
        }
        init();
    }

    private void init() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(R.string.my_office_location);
        mBuildingNameText = (EditText) findViewById(R.id.building_name);
        mFloorText = (EditText) findViewById(R.id.floor);
        mAreaText = (EditText) findViewById(R.id.area);
        mSeatNumText = (EditText) findViewById(R.id.seat_number);
        if (MODE_UPDATE == mMode) {
            // Filled before the length filters are installed, so stored values longer than 10
            // characters are shown uncut.
            mBuildingNameText.setText(mLocationInfo.getBuildingName());
            mFloorText.setText(mLocationInfo.getFloor());
            mAreaText.setText(mLocationInfo.getArea());
            mSeatNumText.setText(mLocationInfo.getSeatNum());
        }
        // Caps each field at 10 characters; longer input is truncated as it is typed or pasted.
        mBuildingNameText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(TEXT_LIMIT_LENGTH)});
        mFloorText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TEXT_LIMIT_LENGTH)});
        mAreaText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TEXT_LIMIT_LENGTH)});
        mSeatNumText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(TEXT_LIMIT_LENGTH)});

        final View titleOperateText = findViewById(R.id.title_operate_text);
        titleOperateText.setOnClickListener(this);
        final View backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.title_operate_text:
            if (MODE_ADD == mMode) {
                addLocationInfo();
            } else {
                updateLocationInfo();
            }
            break;
        default:
            break;
        }
    }

    private void addLocationInfo() {
        // While the previous runnable still reports isExisting, repeated taps are ignored, which
        // prevents duplicate submissions.
        if (mAddOfficeLocationRunnable != null && mAddOfficeLocationRunnable.isExisting()) {
            return;
        }
        // Rejects the save only when all four fields are empty; a single filled field, for example
        // floor "3", is enough, and the rest are saved as empty strings.
        if (TextUtils.isEmpty(mBuildingNameText.getText())
                && TextUtils.isEmpty(mFloorText.getText()) && TextUtils.isEmpty(mAreaText.getText())
                && TextUtils.isEmpty(mSeatNumText.getText())) {
            Toast.makeText(this, R.string.office_space_can_not_null, Toast.LENGTH_LONG).show();
            return;
        }
        // A fresh entity is built on each add attempt, so a retry after failure sends the current
        // field values.
        mLocationInfo = new OfficeLocationEntity();
        mLocationInfo.setBuildingName(mBuildingNameText.getText().toString());
        mLocationInfo.setFloor(mFloorText.getText().toString());
        mLocationInfo.setArea(mAreaText.getText().toString());
        mLocationInfo.setSeatNum(mSeatNumText.getText().toString());
        mAddOfficeLocationRunnable = new AddOfficeLocationRunnable(mHandler, mLocationInfo);
        ThreadPoolManager.execute(mAddOfficeLocationRunnable);
    }

    private void updateLocationInfo() {
        if (mUpdateOfficeLocationRunnable != null && mUpdateOfficeLocationRunnable.isExisting()) {
            return;
        }
        if (TextUtils.isEmpty(mBuildingNameText.getText())
                && TextUtils.isEmpty(mFloorText.getText()) && TextUtils.isEmpty(mAreaText.getText())
                && TextUtils.isEmpty(mSeatNumText.getText())) {
            Toast.makeText(this, R.string.office_space_can_not_null, Toast.LENGTH_LONG).show();
            return;
        }
        // Mutates the entity that came from the intent, so its fields hold the edits even if the
        // update later fails.
        mLocationInfo.setBuildingName(mBuildingNameText.getText().toString());
        mLocationInfo.setFloor(mFloorText.getText().toString());
        mLocationInfo.setArea(mAreaText.getText().toString());
        mLocationInfo.setSeatNum(mSeatNumText.getText().toString());
        mUpdateOfficeLocationRunnable = new UpdateOfficeLocationRunnable(mHandler, mLocationInfo);
        ThreadPoolManager.execute(mUpdateOfficeLocationRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only runnables that still report isExisting; the isFinishing check in mHandler
        // covers results that arrive anyway.
        if (mAddOfficeLocationRunnable != null && mAddOfficeLocationRunnable.isExisting()) {
            ThreadPoolManager.cancel(mAddOfficeLocationRunnable);
        }
        if (mUpdateOfficeLocationRunnable != null && mUpdateOfficeLocationRunnable.isExisting()) {
            ThreadPoolManager.cancel(mUpdateOfficeLocationRunnable);
        }
        mAddOfficeLocationRunnable = null;
        mUpdateOfficeLocationRunnable = null;
    }

}
