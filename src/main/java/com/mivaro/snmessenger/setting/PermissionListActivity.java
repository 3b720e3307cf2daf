/*
 * Shows a settings screen with seven permission rows, each with a status label and a detail entry.
 * On every resume it asks PermissionChecker which entries of PERMISSIONS are still missing and
 * stores them in mLackPermissions. It then relabels each row from that set. If either storage
 * permission is missing, it raises a dialog that can't be cancelled; its buttons either open the
 * system app-details page or restart StartPager in a fresh task. Tapping a row either requests the
 * permission at runtime, updating only that row's label on a grant, or opens the app-details page.
 * Tapping a detail entry opens PermissionDetailActivity with the row's index.
 */
package com.mivaro.snmessenger.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionChecker;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.HashSet;
import java.util.Set;

public class PermissionListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every permission the screen reports on. Location, storage and calendar each contribute two
     * entries that share a single row and label.
     */
    private static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_CALENDAR,
            android.Manifest.permission.WRITE_CALENDAR
    };

    /**
     * Tag used to find an already shown missing-storage dialog, so repeated resumes don't stack
     * copies of it.
     */
    private static final String MISSING_PERMISSION_DIALOG_TAG = "missing_permission_dialog";

    private TextView mLocationInfoPermissionStatus;
    private TextView mPhoneInfoPermissionStatus;
    private TextView mCameraPermissionStatus;
    private TextView mContactListPermissionStatus;
    private TextView mStoragePermissionStatus;
    private TextView mMicrophonePermissionStatus;
    private TextView mCalendarPermissionStatus;

    /**
     * Permissions from PERMISSIONS that are not granted, rebuilt on each resume. updateUI and
     * onClick read it, so a row's action reflects the state at the last resume, not a grant made
     * since then.
     */
    private Set<String> mLackPermissions = new HashSet<>();

    /**
     * Rebuilds the set from scratch; clearing first lets a permission granted in the system
     * settings page drop out when the user comes back. Only storage triggers the dialog: a missing
     * camera or contacts permission shows only in the row labels.
     */
    private void checkNecessaryPermissions() {
        mLackPermissions.clear();
        for (String permission : PermissionChecker.lackPermissions(PERMISSIONS)) {
            mLackPermissions.add(permission);
        }
        if (mLackPermissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                || mLackPermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showMissingPermissionDialog();
        }
    }

    /**
     * Wires both the main and detail views of each row to this activity's onClick and caches the
     * seven status labels. It must run after setContentView, because every lookup reads the
     * inflated layout.
     */
    private void init() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.system_permissions);
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.location_info_permission).setOnClickListener(this);
        findViewById(R.id.location_info_permission_detail).setOnClickListener(this);
        findViewById(R.id.phone_info_permission).setOnClickListener(this);
        findViewById(R.id.phone_info_permission_detail).setOnClickListener(this);
        findViewById(R.id.camera_permission).setOnClickListener(this);
        findViewById(R.id.camera_permission_detail).setOnClickListener(this);
        findViewById(R.id.contact_list_permission).setOnClickListener(this);
        findViewById(R.id.contact_list_permission_detail).setOnClickListener(this);
        findViewById(R.id.storage_permission).setOnClickListener(this);
        findViewById(R.id.storage_permission_detail).setOnClickListener(this);
        findViewById(R.id.microphone_permission).setOnClickListener(this);
        findViewById(R.id.microphone_permission_detail).setOnClickListener(this);
        findViewById(R.id.calendar_permission).setOnClickListener(this);
        findViewById(R.id.calendar_permission_detail).setOnClickListener(this);

        mLocationInfoPermissionStatus = (TextView) findViewById(R.id.location_info_permission_granted);
        mPhoneInfoPermissionStatus = (TextView) findViewById(R.id.phone_info_permission_granted);
        mCameraPermissionStatus = (TextView) findViewById(R.id.camera_permission_granted);
        mContactListPermissionStatus = (TextView) findViewById(R.id.contact_list_permission_granted);
        // The storage row's label is found under a gallery id in the layout.
        mStoragePermissionStatus = (TextView) findViewById(R.id.gallery_permission_granted);
        mMicrophonePermissionStatus = (TextView) findViewById(R.id.microphone_permission_granted);
        mCalendarPermissionStatus = (TextView) findViewById(R.id.calendar_permission_granted);
    }

    /**
     * Runs the runtime request through the base activity and, on a grant, sets only the given
     * label to allowed. mLackPermissions is not touched here, so it keeps the old entries until
     * the next onResume re-checks. A denial leaves the label unchanged.
     */
    private void requestPermission(String[] permissions, final TextView statusView) {
        requestPermissionsIfNecessary(permissions, new PermissionResultAction() {
            @Override
            public void onGranted() {
                statusView.setText(R.string.allowed);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Shown when the app-details page can't be opened. The single OK button only closes it, and
     * back or outside taps can't dismiss it.
     */
    private void showFailDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder;
        builder = new CustomDialogFragment.SingleButtonBuilder(PermissionListActivity.this);

        builder.setMessage(R.string.start_permission_setting_activity_fail)
                .setNegativeButton(R.string.ok, null);
        CustomDialogFragment customDialogFragment = builder.create();
        customDialogFragment.show(getFragmentManager(), null);
        customDialogFragment.setCancelable(false);
    }

    private void showMissingPermissionDialog() {
        // onResume runs again each time the user returns from settings, so without this check one
        // more dialog would be added on every resume while storage stays denied.
        if (getFragmentManager().findFragmentByTag(MISSING_PERMISSION_DIALOG_TAG) != null) {
            return;
        }
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder;
        builder = new CustomDialogFragment.TwoButtonsBuilder(PermissionListActivity.this);
        builder.setTitle(R.string.tips)
                .setMessage(R.string.permission_tip)
                .setNegativeButton(R.string.cancel, new MyOnQuitClick())
                .setPositiveButton(R.string.settings, new OnSettingClick());

        CustomDialogFragment customDialogFragment = builder.create();
        customDialogFragment.show(getFragmentManager(), MISSING_PERMISSION_DIALOG_TAG);
        customDialogFragment.setCancelable(false);
    }

    /**
     * Opens the system details page for this app's own package through a package: URI. A missing
     * handler or a security refusal is caught and reported through showFailDialog instead of
     * ending the activity with an exception.
     */
    private void startApplicationDetailActivitySafely() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            showFailDialog();
        }
    }

    /**
     * A row reads go_to_set only when every permission in its group is missing. For the
     * two-permission groups, holding either one counts as allowed. For example, fine location
     * denied but coarse location granted leaves the location row at allowed.
     */
    private void updateUI() {
        if (mLackPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)
                && mLackPermissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mLocationInfoPermissionStatus.setText(R.string.go_to_set);
        } else {
            mLocationInfoPermissionStatus.setText(R.string.allowed);
        }
        if (mLackPermissions.contains(android.Manifest.permission.READ_PHONE_STATE)) {
            mPhoneInfoPermissionStatus.setText(R.string.go_to_set);
        } else {
            mPhoneInfoPermissionStatus.setText(R.string.allowed);
        }
        if (mLackPermissions.contains(android.Manifest.permission.CAMERA)) {
            mCameraPermissionStatus.setText(R.string.go_to_set);
        } else {
            mCameraPermissionStatus.setText(R.string.allowed);
        }
        if (mLackPermissions.contains(android.Manifest.permission.READ_CONTACTS)) {
            mContactListPermissionStatus.setText(R.string.go_to_set);
        } else {
            mContactListPermissionStatus.setText(R.string.allowed);
        }
        if (mLackPermissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                && mLackPermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mStoragePermissionStatus.setText(R.string.go_to_set);
        } else {
            mStoragePermissionStatus.setText(R.string.allowed);
        }
        if (mLackPermissions.contains(android.Manifest.permission.RECORD_AUDIO)) {
            mMicrophonePermissionStatus.setText(R.string.go_to_set);
        } else {
            mMicrophonePermissionStatus.setText(R.string.allowed);
        }
        if (mLackPermissions.contains(android.Manifest.permission.READ_CALENDAR)
                && mLackPermissions.contains(android.Manifest.permission.WRITE_CALENDAR)) {
            mCalendarPermissionStatus.setText(R.string.go_to_set);
        } else {
            mCalendarPermissionStatus.setText(R.string.allowed);
        }
    }

    /**
     * Location, contacts, microphone and calendar rows ask for the permission only when the same
     * missing rule as in updateUI holds; otherwise they open the app-details page. Phone, camera
     * and storage rows open that page in every case. Detail entries pass an index from 0 for
     * location to 6 for calendar, in the order of the cases below.
     */
    @Override
    public void onClick(View v) {
        // Only the detail cases use this intent; each sets its own index and target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.location_info_permission:
                if (mLackPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)
                        && mLackPermissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Both location permissions are requested together, even though either one
                    // alone turns the row to allowed.
                    requestPermission(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION}, mLocationInfoPermissionStatus);
                } else {
                    startApplicationDetailActivitySafely();
                }
                break;
            case R.id.location_info_permission_detail:
                intent.putExtra(EventUtils.EXTRA_INFO, 0);
                intent.setClass(this, PermissionDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.phone_info_permission:
                startApplicationDetailActivitySafely();
                break;
            case R.id.phone_info_permission_detail:
                intent.putExtra(EventUtils.EXTRA_INFO, 1);
                intent.setClass(this, PermissionDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.camera_permission:
                startApplicationDetailActivitySafely();
                break;
            case R.id.camera_permission_detail:
                intent.putExtra(EventUtils.EXTRA_INFO, 2);
                intent.setClass(this, PermissionDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.contact_list_permission:
                if (mLackPermissions.contains(android.Manifest.permission.READ_CONTACTS)) {
                    requestPermission(new String[]{android.Manifest.permission.READ_CONTACTS}, mContactListPermissionStatus);
                } else {
                    startApplicationDetailActivitySafely();
                }
                break;
            case R.id.contact_list_permission_detail:
                intent.putExtra(EventUtils.EXTRA_INFO, 3);
                intent.setClass(this, PermissionDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.storage_permission:
                startApplicationDetailActivitySafely();
                break;
            case R.id.storage_permission_detail:
                intent.putExtra(EventUtils.EXTRA_INFO, 4);
                intent.setClass(this, PermissionDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.microphone_permission:
                if (mLackPermissions.contains(android.Manifest.permission.RECORD_AUDIO)) {
                    requestPermission(new String[]{android.Manifest.permission.RECORD_AUDIO}, mMicrophonePermissionStatus);
                } else {
                    startApplicationDetailActivitySafely();
                }
                break;
            case R.id.microphone_permission_detail:
                intent.putExtra(EventUtils.EXTRA_INFO, 5);
                intent.setClass(this, PermissionDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.calendar_permission:
                if (mLackPermissions.contains(android.Manifest.permission.READ_CALENDAR)
                        && mLackPermissions.contains(android.Manifest.permission.WRITE_CALENDAR)) {
                    requestPermission(new String[]{android.Manifest.permission.READ_CALENDAR,
                            android.Manifest.permission.WRITE_CALENDAR}, mCalendarPermissionStatus);
                } else {
                    startApplicationDetailActivitySafely();
                }
                break;
            case R.id.calendar_permission_detail:
                intent.putExtra(EventUtils.EXTRA_INFO, 6);
                intent.setClass(this, PermissionDetailActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
        init();
    }

    /**
     * Checking here rather than in onCreate picks up changes the user made in the system settings
     * page before returning. checkNecessaryPermissions must run before updateUI, which only reads
     * the set.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkNecessaryPermissions();
        updateUI();
    }

    /**
     * Cancel button of the storage dialog. It starts StartPager with NEW_TASK and CLEAR_TASK,
     * which removes this activity and everything else in the task, so the user is not left on this
     * screen without storage access.
     */
    class MyOnQuitClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PermissionListActivity.this, StartPager.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PermissionListActivity.this.startActivity(intent);
        }
    }

    /**
     * Settings button of the storage dialog. It opens the app-details page so storage can be
     * granted, and onResume re-checks when the user comes back.
     */
    class OnSettingClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startApplicationDetailActivitySafely();
        }
    }
}
