/*
 * Shows a description page for one permission, chosen by an int in the launching intent's
 * EventUtils.EXTRA_INFO extra. onCreate reads that value before initView. initView then fills the
 * page title, heading, detail and instruction text from the string resources for that type.
 */
package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * 权限详情页面
 *
 */

public class PermissionDetailActivity extends BaseActivity {

    /**
     * Values callers put in EXTRA_INFO to pick a page; each value from 0 to 6 has its own strings
     * in initView.
     */
    public static final int PERMISSION_LOCATION_INFO = 0;
    public static final int PERMISSION_PHONE_INFO = 1;
    public static final int PERMISSION_CAMERA = 2;
    public static final int PERMISSION_CONTACT_LIST = 3;
    public static final int PERMISSION_STORAGE = 4;
    public static final int PERMISSION_MICROPHONE = 5;
    public static final int PERMISSION_CALENDAR = 6;
    /**
     * Default when the extra is missing; initView treats it like any unknown value and closes the
     * page.
     */
    public static final int PERMISSION_UNDEFINED = -1;

    /**
     * Set once in onCreate before initView reads it.
     */
    private int mPermissionType;

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleTV = (TextView) findViewById(R.id.title);
        TextView permissionTitleTV = (TextView) findViewById(R.id.permission_title);
        TextView permissionDetailTV = (TextView) findViewById(R.id.permission_detail);
        TextView permissionInstructionTV = (TextView) findViewById(R.id.permission_instruction);

        // Each case uses the same string for the top-bar title and the page heading.
        switch (mPermissionType) {
            case PERMISSION_LOCATION_INFO:
                titleTV.setText(R.string.location_info);
                permissionTitleTV.setText(R.string.location_info);
                permissionDetailTV.setText(R.string.location_info_permission_detail);
                permissionInstructionTV.setText(R.string.location_permission_instructions);
                break;
            case PERMISSION_PHONE_INFO:
                titleTV.setText(R.string.phone_info_permission_title);
                permissionTitleTV.setText(R.string.phone_info_permission_title);
                permissionDetailTV.setText(R.string.phone_info_permission_detail);
                permissionInstructionTV.setText(R.string.phone_info_permission_instruction);
                break;
            case PERMISSION_CAMERA:
                titleTV.setText(R.string.camera_permission_title);
                permissionTitleTV.setText(R.string.camera_permission_title);
                permissionDetailTV.setText(R.string.camera_permission_detail);
                permissionInstructionTV.setText(R.string.camera_permission_instructions);
                break;
            case PERMISSION_CONTACT_LIST:
                titleTV.setText(R.string.contacts);
                permissionTitleTV.setText(R.string.contacts);
                permissionDetailTV.setText(R.string.contacts_permission_detail);
                permissionInstructionTV.setText(R.string.contacts_permission_instructions);
                break;
            case PERMISSION_STORAGE:
                titleTV.setText(R.string.storage_permission_title);
                permissionTitleTV.setText(R.string.storage_permission_title);
                permissionDetailTV.setText(R.string.storage_permission_detail);
                permissionInstructionTV.setText(R.string.storage_permission_instructions);
                break;
            case PERMISSION_MICROPHONE:
                titleTV.setText(R.string.microphone_permission_title);
                permissionTitleTV.setText(R.string.microphone_permission_title);
                permissionDetailTV.setText(R.string.microphone_permission_detail);
                permissionInstructionTV.setText(R.string.microphone_permission_instructions);
                break;
            case PERMISSION_CALENDAR:
                titleTV.setText(R.string.calendar_information);
                permissionTitleTV.setText(R.string.calendar_information);
                permissionDetailTV.setText(R.string.convenient_sync_calendar_info_for_better_service);
                permissionInstructionTV.setText(R.string.calendar_info_permission_instruction);
                break;
            // Any value outside 0 to 6, including a missing extra, finishes the activity without
            // filling any text.
            default:
                finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_detail);
        // Must come before initView, whose switch reads this field.
        mPermissionType = getIntent().getIntExtra(EventUtils.EXTRA_INFO, PERMISSION_UNDEFINED);
        initView();
    }


}
