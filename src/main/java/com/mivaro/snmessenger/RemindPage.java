/*
 * Full-screen reminder screen that reads a ReminderEntity from the launching Intent and shows one
 * of three layouts chosen by its type. An event reminder gets an image banner with a countdown
 * that closes the page; a birthday or hire reminder gets a skip label and an optional link.
 * onCreate builds the countdown, asks the application whether a lock pattern must be shown,
 * initialises the page and registers an EventBus handler. While the lock pattern is up, the event
 * countdown waits in mPendingRunnable until the lock-pattern-checked event runs it. Tapping
 * content that has a URL opens BrowserActivity and finishes.
 */
package com.mivaro.snmessenger;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ReminderEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemindPage extends BaseActivity implements View.OnClickListener {

    /**
     * Display time per banner image in milliseconds; the countdown length is this value times the
     * image count.
     */
    private static final int MILLIS_IN_FUTURE = 3000;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * True while the lock pattern screen is expected. It keeps the event countdown from starting
     * until EventBusHandler clears it.
     */
    private boolean mShowLockPattern = false;
    private ReminderEntity mReminder;
    private ReminderBannerPage mReminderBannerView;
    private TextView mTimerText;
    /**
     * Created in onCreate for every reminder type, but started only from the event page's pending
     * runnable.
     */
    private CountDownTimer mTimer;
    /**
     * Deferred start of mTimer, built by showEventReminderPage. It stays null for birthday and
     * hire pages, so the lock-pattern event does nothing for them.
     */
    private Runnable mPendingRunnable;
    private RelativeLayout mEventContainer;
    /**
     * Registered in onCreate and unregistered in onDestroy. It stays null when onCreate returned
     * early.
     */
    private EventBusHandler mEventBusHandler;

    //Hire layout
    private FrameLayout mHireLayout;
    private View mHireTopView;
    private ImageView mHireStamp;
    private Button mHireEnterButton;
    private ImageView mHireContentImage;
    private LinearLayout mHireTextLayout;
    private ImageView mHireEdgeTop;
    private ImageView mHireEdgeEnd;
    private ImageView mHireEdgeBottom;
    private ImageView mHireEdgeStart;
    private TextView mHireReminderText;

    //Birth layout
    private FrameLayout mBirthLayout;
    private View mBirthTopView;
    private ImageView mBirthBackgroundImage;
    private ImageView mBirthContentImage;
    private TextView mBirthReminderText;


    public RemindPage() {

    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    /**
     * An unknown type matches no branch, so no layout is made visible.
     */
    private void init(String reminderType) {
        if (reminderType.equals("event")) {
            initEventReminderPage();
            showEventReminderPage();
        } else if (reminderType.equals("birthday")) {
            initBirthReminderPage();
            showBirthReminderPage();
        } else if (reminderType.equals("hire")) {
            initHireReminderPage();
            showHireReminderPage();
        }
    }

    private void initBirthReminderPage() {

        // Follows the user's rotation, unlike the event page. The show method re-reads the layout
        // weights from resources on each configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        mBirthLayout = findViewById(R.id.birth_layout);
        mBirthBackgroundImage = findViewById(R.id.image_view_birth_background);
        mBirthContentImage = findViewById(R.id.image_view_birth_content);
        mBirthTopView = findViewById(R.id.birth_reminder_top_view);
        mBirthReminderText = findViewById(R.id.tv_birth_reminder_text);
        mBirthBackgroundImage.setOnClickListener(this);

        // Birthday and hire pages show a static skip label with no countdown. mTimerText must
        // already be bound, which onCreate does before calling init.
        mTimerText.setVisibility(View.VISIBLE);
        mTimerText.setText(getString(R.string.snim_skip));

        mBirthReminderText.setText(mReminder.getContent());

        LogX.customData4Reminder("birthday");
    }

    private void initEventReminderPage() {

        // 无论竖屏横屏，都固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mEventContainer = findViewById(R.id.event_container);
        mReminderBannerView = findViewById(R.id.event_banner);
        LinearLayout pointContainer = findViewById(R.id.point_container);
        // The banner draws its page indicator dots into this container.
        mReminderBannerView.setPointLayout(pointContainer);
    }

    private void initHireReminderPage() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        mHireLayout = findViewById(R.id.hire_layout);
        mHireStamp = findViewById(R.id.hire_stamp);
        mHireEnterButton = findViewById(R.id.enter);
        mHireContentImage = findViewById(R.id.image_view_hire_remind);
        mHireTextLayout = findViewById(R.id.hire_text_layout);
        mHireEdgeTop = findViewById(R.id.edge_top);
        mHireEdgeEnd = findViewById(R.id.edge_end);
        mHireEdgeBottom = findViewById(R.id.edge_bottom);
        mHireEdgeStart = findViewById(R.id.edge_start);
        mHireTopView = findViewById(R.id.hire_top_view);
        mHireReminderText = findViewById(R.id.tv_hire_reminder_text);
        // Tapping the content image opens the reminder URL when one is set; onClick ignores the
        // tap otherwise.
        mHireContentImage.setOnClickListener(this);

        mHireReminderText.setText(mReminder.getContent());

        // Without a URL the enter button keeps its layout-defined visibility and gets no listener.
        if (!TextUtils.isEmpty(mReminder.getUrl())) {
            mHireEnterButton.setVisibility(View.VISIBLE);
            mHireEnterButton.setOnClickListener(this);
        }

        mTimerText.setVisibility(View.VISIBLE);
        mTimerText.setText(getString(R.string.snim_skip));

        LogX.customData4Reminder("hire");
    }

    /**
     * Kept apart from init so onConfigurationChanged can re-run it. It reloads the drawables and
     * re-reads the top and text weights from resources, which may differ per configuration.
     */
    private void showBirthReminderPage() {

        mBirthLayout.setVisibility(View.VISIBLE);

        mBirthBackgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.snim_birth_reminder_background));

        mBirthContentImage.setImageDrawable(getResources().getDrawable(R.drawable.snim_birth_reminder_content));

        LinearLayout.LayoutParams topViewLayoutParams = (LinearLayout.LayoutParams) mBirthTopView.getLayoutParams();
        LinearLayout.LayoutParams reminderTextLayoutParams = (LinearLayout.LayoutParams) mBirthReminderText.getLayoutParams();

        topViewLayoutParams.weight = getResources().getInteger(R.integer.birth_reminder_top_weight);
        reminderTextLayoutParams.weight = getResources().getInteger(R.integer.birth_reminder_bottom_weight);

        mBirthTopView.setLayoutParams(topViewLayoutParams);
        mBirthReminderText.setLayoutParams(reminderTextLayoutParams);
    }

    private void showEventReminderPage() {
        mEventContainer.setVisibility(View.VISIBLE);
        // Loads the reminder's images into the banner; the countdown length in onCreate is derived
        // from the same list.
        mReminderBannerView.initData(mReminder.getImgArray());

        // A banner tap with a non-empty URL opens it in BrowserActivity with from = 3 and closes
        // this page. An empty URL is ignored.
        mReminderBannerView.setOnItemViewPagerClickListener(url -> {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
                intent.putExtra("from", 3);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        mTimerText.setVisibility(View.VISIBLE);

        // Wrapping the start lets it run now, or later from EventBusHandler once the lock pattern
        // is checked.
        mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                mTimer.start();
            }
        };

        // When this is re-run from onConfigurationChanged with no lock pattern pending,
        // mTimer.start() is called again on the same timer.
        if (!mShowLockPattern) {
            mPendingRunnable.run();
        }
    }

    private void showHireReminderPage() {

        mHireLayout.setVisibility(View.VISIBLE);

        mHireContentImage.setImageDrawable(getResources().getDrawable(R.drawable.snim_hire_reminder_content));

        // The stamp image depends on the logged-in account's company code.
        if (TextUtils.equals(LoginAccountManager.getAccount().getCompanyCode(), "sn")) {
            mHireStamp.setImageResource(R.drawable.snim_remind_hire_stamp_yigou);
        } else {
            mHireStamp.setImageResource(R.drawable.snim_remind_hire_stamp);
        }

        mHireEdgeTop.setImageDrawable(getResources().getDrawable(R.drawable.hire_reminder_top));
        mHireEdgeEnd.setImageDrawable(getResources().getDrawable(R.drawable.hire_reminder_end));
        mHireEdgeBottom.setImageDrawable(getResources().getDrawable(R.drawable.hire_reminder_bottom));
        mHireEdgeStart.setImageDrawable(getResources().getDrawable(R.drawable.hire_reminder_start));

        LinearLayout.LayoutParams topViewLayoutParams = (LinearLayout.LayoutParams) mHireTopView.getLayoutParams();
        LinearLayout.LayoutParams reminderTextLayoutParams = (LinearLayout.LayoutParams) mHireReminderText.getLayoutParams();

        topViewLayoutParams.weight = getResources().getInteger(R.integer.hire_reminder_top_weight);
        reminderTextLayoutParams.weight = getResources().getInteger(R.integer.hire_reminder_bottom_weight);
        // Portrait centres the text. Otherwise the text starts one tenth of the display width in;
        // for example, a display width of 1920 gives a margin of 192.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHireTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            reminderTextLayoutParams.setMarginStart(0);
        } else {
            mHireTextLayout.setGravity(Gravity.START);
            reminderTextLayoutParams.setMarginStart(DisplayUtils.getDisplayWidth() / 10);
        }

        mHireTopView.setLayoutParams(topViewLayoutParams);
        mHireReminderText.setLayoutParams(reminderTextLayoutParams);
    }

    /**
     * Closes with the same fade animation used on entry.
     */
    private void skipRemindPage() {

        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer_text: {
                // For event reminders, the skip time is saved under last_skip_time_<id> in the
                // account preferences before closing. Birthday and hire skips save nothing.
                if (mReminder.getType().equals("event")) {
                    String timeKey = String.format("last_skip_time_%s", mReminder.getId());
                    SharedPreferencesManager.getAccountSharedPreferences(this)
                            .edit()
                            .putLong(timeKey, System.currentTimeMillis())
                            .apply();
                }
                skipRemindPage();
            }
            break;
            case R.id.enter:
            case R.id.image_view_birth_background:
            case R.id.image_view_hire_remind:
            case R.id.image_view_event_background: {
                // All content targets share the reminder's single URL. Without one, the tap is
                // ignored and the page stays open.
                if (!TextUtils.isEmpty(mReminder.getUrl())) {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LINK_URL, mReminder.getUrl());
                    intent.putExtra("from", 3);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the show methods are re-run, not init, so view lookups and listeners set earlier
        // are kept while layout values are refreshed for the new configuration.
        String reminderType = mReminder.getType();
        if (reminderType.equals("event")) {
            showEventReminderPage();
        } else if (reminderType.equals("birthday")) {
            showBirthReminderPage();
        } else if (reminderType.equals("hire")) {
            showHireReminderPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_page);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // 参数校验
        mReminder = getIntent().getParcelableExtra(EventUtils.EXTRA_REMINDER);
        // Without a reminder extra there is nothing to show. Returning here leaves mTimer and
        // mEventBusHandler null, which onDestroy checks for.
        if (mReminder == null) {
            finish();
            return;
        }
        String reminderType = mReminder.getType();

        // Length is 3000 ms per banner image plus 50 ms. For example, 3 images give 9050 ms, and
        // ticks near 9050, 8050, and so on show 9, 8, 7 seconds; the extra 50 ms keeps the first
        // value at the full 9 despite small start delays. With no images the timer ends after 50
        // ms.
        mTimer = new CountDownTimer(MILLIS_IN_FUTURE * (long) mReminder.getImgArray().size() + 50L, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimerText.setText(getString(R.string.three_second_skip_format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                skipRemindPage();
            }
        };

        SnApp application = SnApp.getApplication();
        // Must be known before init so the event page can decide whether to start the countdown
        // now or defer it.
        mShowLockPattern = application.showLockPatternIfNecessary(this);

        // Bound before init, because each init method writes to this view.
        mTimerText = findViewById(R.id.timer_text);
        mTimerText.setOnClickListener(this);

        init(reminderType);

        mEventBusHandler = new EventBusHandler();
        // The inner handler, not the activity, is the subscriber, so registering and unregistering
        // both use this object.
        EventBus.getDefault().register(mEventBusHandler);

        /* 生日和入职提醒 只提醒一次 */
        if (TextUtils.equals(reminderType, "birthday")
                || TextUtils.equals(reminderType, "hire")) {
            // The id of the latest birthday or hire reminder shown is stored under
            // remind_id_<type>. The write is skipped when that id is already stored.
            String remindId = mReminder.getId();
            String key = String.format("remind_id_%s", reminderType);
            String oldData = SharedPreferencesManager.getAccountSharedPreferences(this).getString(key, null);

            if (!TextUtils.equals(oldData, remindId)) {
                SharedPreferencesManager.getAccountSharedPreferences(this)
                        .edit()
                        .putString(key, remindId)
                        .apply();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending onFinish from calling finish on a destroyed
        // activity. Unregistering stops lock-pattern events from reaching it.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive fullscreen flags are reapplied each time the window regains focus, hiding
        // the status and navigation bars again.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int immersiveSystemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(immersiveSystemUiFlags);
        }
    }

    /**
     * Declared as an inner class so it can reach the activity's fields; its private constructor
     * limits creation to RemindPage.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLockPatternCheckedEvent(UiEvents.LockPatternCheckedEvent event) {

            // Delivered on the main thread. It clears the lock flag and runs the deferred
            // countdown start if the event page created one.
            mShowLockPattern = false;
            if (mPendingRunnable != null) {
                mPendingRunnable.run();
            }
        }

    }

}
