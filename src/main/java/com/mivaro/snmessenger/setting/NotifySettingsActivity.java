/*
 * Shows the notification toggles and keeps them in step with NotifySettings. The push and night
 * do-not-disturb toggles go together through PushUtils.imPushBind while a progress dialog shows.
 * Any reply on mHandler closes that dialog, and the handled codes reload both toggles from
 * NotifySettings, with a toast for two of them. The hands-up, sound, vibrate and lock-screen
 * toggles write to NotifySettings directly. With push on, Android O and later show a row that
 * opens the system channel notification settings.
 */
package com.mivaro.snmessenger.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;
import com.mivaro.snmessenger.util.PushUtils;
import com.mivaro.snmessenger.widget.BaseDialogFragment;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 消息通知设置.
 *
 */
public class NotifySettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = NotifySettingsActivity.class.getSimpleName();

    // 消息推送总开关.
    private ToggleButton mBtnPushOn;
    // 夜间免打扰开关.
    private ToggleButton mBtnNightDnd;
    // 声音提醒开关.
    private ToggleButton mBtnSound;
    // 振动提醒.
    private ToggleButton mBtnVibrate;
    // 锁屏提醒.
    private ToggleButton mBtnScreenCtrl;
    /**
     * At most one progress dialog at a time; null means none is showing.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Last push and night-DND states read from NotifySettings. Each is sent alongside the other
     * toggle's new value, so changing one keeps the other setting.
     */
    private boolean mIsPushOn;
    private boolean mIsNightDnd;
    private ToggleButton mBtnHandsUp;
    // 去系统设置页设置通知的 layout
    private LinearLayout mToSystemSettingsLayout;

    private LinearLayout mLessThanAndroidOShowLayout;

    /**
     * Every message closes the progress dialog first, even an unlisted code, so any reply unblocks
     * the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                // All three handled codes reload both toggles from NotifySettings, so the switches
                // show what is stored after the request rather than what was tapped. 100 and 963
                // also show a failure toast.
                case 962:
                    resetState();
                    break;
                case 100:
                    resetState();
                    Toast.makeText(
                            NotifySettingsActivity.this,
                            R.string.network_connect_failed_check_to_retry,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 963:
                    resetState();
                    Toast.makeText(NotifySettingsActivity.this, R.string.operation_failed_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nulling the field lets showProgressDialog create a fresh dialog for the next request.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.notify_settings);

        mBtnPushOn = (ToggleButton) findViewById(R.id.btn_push_on);
        mBtnPushOn.setOnCheckedChangeListener(this);
        mBtnNightDnd = (ToggleButton) findViewById(R.id.btn_notify_night_dnd);
        mBtnNightDnd.setOnCheckedChangeListener(this);
        mBtnHandsUp = (ToggleButton) findViewById(R.id.btn_hands_up);
        // The local toggles are set before their listeners are attached; the push and night-DND
        // toggles are set later by resetState.
        mBtnHandsUp.setChecked(NotifySettings.isHandsUpOn());
        mBtnHandsUp.setOnCheckedChangeListener(this);
        mBtnSound = (ToggleButton) findViewById(R.id.btn_notify_sound);
        mBtnSound.setChecked(NotifySettings.isRingerPromptOn());
        mBtnSound.setOnCheckedChangeListener(this);
        mBtnVibrate = (ToggleButton) findViewById(R.id.btn_notify_vibrate);
        mBtnVibrate.setChecked(NotifySettings.isVibratePromptOn());
        mBtnVibrate.setOnCheckedChangeListener(this);
        mBtnScreenCtrl = (ToggleButton) findViewById(R.id.btn_notify_screen_ctrl);
        mBtnScreenCtrl.setChecked(NotifySettings.isScreenOn());
        mBtnScreenCtrl.setOnCheckedChangeListener(this);
        mToSystemSettingsLayout = findViewById(R.id.to_system_settings_layout);
        mToSystemSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChannelNotificationSettingsActivitySafely();
            }
        });
        mLessThanAndroidOShowLayout = findViewById(R.id.less_than_android_o_show_layout);
        // Must run after both layouts are found, because it also refreshes their visibility.
        resetState();
    }

    /**
     * With push off, both rows are hidden. With push on, below Android O the in-app layout shows,
     * and from O on the link to system channel settings shows instead.
     */
    private void refreshMessageNotificationLayout() {
        if (NotifySettings.isPushOn()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mToSystemSettingsLayout.setVisibility(View.GONE);
                mLessThanAndroidOShowLayout.setVisibility(View.VISIBLE);
            } else {
                mToSystemSettingsLayout.setVisibility(View.VISIBLE);
                mLessThanAndroidOShowLayout.setVisibility(View.GONE);
            }
        } else {
            mToSystemSettingsLayout.setVisibility(View.GONE);
            mLessThanAndroidOShowLayout.setVisibility(View.GONE);
        }
    }

    private void resetState() {
        mIsPushOn = NotifySettings.isPushOn();
        mBtnPushOn.setChecked(mIsPushOn);
        mIsNightDnd = NotifySettings.isNightDndOn();
        mBtnNightDnd.setChecked(mIsNightDnd);
        refreshMessageNotificationLayout();
    }

    /**
     * Has a single OK button and cannot be cancelled, so the user must tap OK to close it.
     */
    private void showFailDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder =
                new CustomDialogFragment.SingleButtonBuilder(this);
        builder.setMessage(R.string.start_notification_setting_activity_fail)
                .setNegativeButton(R.string.ok, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    private void showProgressDialog() {
        // Returns early so repeated toggles do not stack dialogs.
        if (null != mProgressDialog) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.please_wait);
        // Cannot be cancelled, so the user waits for the handler reply that dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    // 跳转到系统消息通知设置页面，通知栏消息通知相关设置
    private void startChannelNotificationSettingsActivitySafely() {
        try {
            // ACTION_CHANNEL_NOTIFICATION_SETTINGS只有在Android 8.0及以上才支持
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            // EXTRA_CHANNEL_ID picks the channel page to open, so this literal must match the id
            // the app's notification channel is created with.
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "SNIM_NOTIFICATION_CHANNEL_ID");
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            showFailDialog();
            LogX.e(TAG, activityNotFoundException);
        } catch (SecurityException securityException) {
            showFailDialog();
            LogX.e(TAG, securityException);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls from resetState also fire this listener. Only user presses get past
        // this check, so reloading state never sends another bind request.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.btn_push_on:
                showProgressDialog();
                // Sends the new push value with the stored night-DND value; the toggle keeps its
                // new look until the reply triggers resetState.
                PushUtils.imPushBind(mHandler, isChecked, mIsNightDnd);
                break;
            case R.id.btn_notify_night_dnd:
                showProgressDialog();
                PushUtils.imPushBind(mHandler, mIsPushOn, isChecked);
                break;
            case R.id.btn_hands_up:
                // These four toggles apply at once on the device, with no request and no dialog.
                NotifySettings.setHandsUpOn(isChecked);
                break;
            case R.id.btn_notify_sound:
                NotifySettings.setRingerPromptOn(isChecked);
                break;
            case R.id.btn_notify_vibrate:
                NotifySettings.setVibratePromptOn(isChecked);
                break;
            case R.id.btn_notify_screen_ctrl:
                NotifySettings.setScreenOn(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_settings);
        init();
    }

}
