/*
 * Builds the settings screen: a list of menu rows with gray spacer rows, plus footers for
 * switching account and for logging out. The rows are built once from SettingItem objects and
 * drawn by SettingAdapter, and OnSettingItemClick maps click positions to screens or actions.
 * Background lookups of the user's phone number and of the vcards tied to it, and the push unbind
 * before logout, report back through InnerHandler on the main thread. Version-check results and
 * red-mark refreshes arrive as EventBus events in EventBusHandler between onCreate and onDestroy.
 * The switch-account footer is shown only once the lookup finds at least two vcards.
 */
package com.mivaro.snmessenger.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.GetVCardsByMobileEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.WelcomePageActivity;
import com.mivaro.snmessenger.autoupdate.AppVersionManager;
import com.mivaro.snmessenger.businessunit.GetUserMobileRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsByMobileRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.login.FaceLoginActivity;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.login.SelectOtherAccountActivity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.PushUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：设置页面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Item ids stored in each SettingItem and switched on in OnSettingItemClick; they are
     * positive, so none equals SettingItem.SETTING_ITEM_GRAY, which marks the spacer rows.
     */
    private static final int SETTING_ITEM_ACCOUNT_SECURITY = 1;
    private static final int SETTING_ITEM_NOTICE = 2;
    private static final int SETTING_ITEM_PRIVACY = 3;
    private static final int SETTING_ITEM_COMMON = 4;
    private static final int SETTING_ITEM_FEEDBACK = 5;
    private static final int SETTING_ITEM_ABOUT = 6;
    private static final int SETTING_ITEM_EXPRESSION = 7;
    private static final int SETTING_ITEM_CHECK_UPDATE = 8;
    /**
     * Milliseconds allowed between consecutive taps on the title before the tap count resets.
     */
    private static final int TRIPPLE_TAP_TIMEOUT = 500;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Created while the activity is being constructed, so it is tied to the main thread's looper
     * and its handleMessage may touch views.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * Taps on the title counted so far; mTrippleTapUnsetRunnable sets it back to 0 after a pause,
     * and the third tap also sets it back to 0 when it opens the network check.
     */
    private int mTapCount = 0;
    private final Runnable mTrippleTapUnsetRunnable = new Runnable() {

        @Override
        public void run() {
            mTapCount = 0;
        }
    };

    /**
     * The adapter keeps this same list, and click positions index straight into it, so row order
     * here is display order.
     */
    private ArrayList<SettingItem> mSettingItems = new ArrayList<>();

    /**
     * Vcards for the user's phone number; null unless the lookup returns at least two, which is
     * also the only case that shows the switch-account footer.
     */
    private ArrayList<VcardEntity> mEntities;
    private ListView mListView;
    private LoginAccount mLoginAccount;
    private View mLogoutView;
    private AdapterView.OnItemClickListener mOnItemClickListener = new OnSettingItemClick();
    private SettingAdapter mAdapter;

    private EventBusHandler mEventBusHandler;
    private View mSwitchAccountView;
    /**
     * Phone number used for the vcard lookup, either read from preferences or fetched by
     * GetUserMobileRunnable; passed on to SelectOtherAccountActivity.
     */
    private String mMobile;

    /**
     * When "login_phone" is missing or empty, the number is fetched first and the handler's 1581
     * case chains the vcard request; otherwise the vcard request starts directly and its answer
     * arrives as 1030.
     */
    private void getVcardsByMobile() {
        showProgressDialog(R.string.loading_ellipsis);

        SharedPreferences sharedPreferences = SharedPreferencesManager.getAppSharedPreferences(this);
        mMobile = sharedPreferences.getString("login_phone", null);
        if (TextUtils.isEmpty(mMobile)) {
            ThreadPoolManager.execute(new GetUserMobileRunnable(mHandler));
        } else {
            ThreadPoolManager.execute(new GetVcardsByMobileRunnable(mHandler, mMobile, false));
        }
    }

    /**
     * Each no-argument SettingItem is a gray spacer row that the adapter draws as a divider and
     * that clicks ignore. The check-update row exists only from KitKat on, so the list holds 11
     * items there and 10 below. This changes the footer positions computed in OnSettingItemClick.
     */
    private void initSettingsItems() {
        SettingItem item_1 = new SettingItem(SETTING_ITEM_ACCOUNT_SECURITY);
        item_1.setPrimaryTextId(R.string.account_and_security);
        item_1.setHasMore(true);
        mSettingItems.add(item_1);

        mSettingItems.add(new SettingItem());

        SettingItem item_2 = new SettingItem(SETTING_ITEM_NOTICE);
        item_2.setPrimaryTextId(R.string.notify_settings);
        item_2.setHasMore(true);
        mSettingItems.add(item_2);

        SettingItem item_3 = new SettingItem(SETTING_ITEM_PRIVACY);
        item_3.setPrimaryTextId(R.string.privacy);
        item_3.setHasMore(true);
        mSettingItems.add(item_3);

        SettingItem item_4 = new SettingItem(SETTING_ITEM_COMMON);
        item_4.setPrimaryTextId(R.string.currency);
        item_4.setHasMore(true);
        mSettingItems.add(item_4);

        mSettingItems.add(new SettingItem());

        SettingItem item_5 = new SettingItem(SETTING_ITEM_FEEDBACK);
        item_5.setPrimaryTextId(R.string.feedback);
        item_5.setHasMore(true);
        mSettingItems.add(item_5);

        SettingItem item_6 = new SettingItem(SETTING_ITEM_ABOUT);
        item_6.setPrimaryTextId(R.string.about);
        item_6.setHasMore(true);
        mSettingItems.add(item_6);

        SettingItem item_7 = new SettingItem(SETTING_ITEM_EXPRESSION);
        item_7.setPrimaryTextId(R.string.welcome_page);
        item_7.setHasMore(true);
        mSettingItems.add(item_7);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SettingItem item_8 = new SettingItem(SETTING_ITEM_CHECK_UPDATE);
            item_8.setPrimaryTextId(R.string.check_for_updates);
            String currentVersion = VersionUtils.getCurrentVersion();
            // A non-empty version string is what makes the adapter show the version text and the
            // new-version dot on this row.
            item_8.setAppVersion(currentVersion);
            item_8.setHasMore(true);
            mSettingItems.add(item_8);
        }

        mSettingItems.add(new SettingItem());
    }

    private void initWidgets() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.settings);
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap cancels the pending reset, so the count keeps growing only while every
                // tap comes within 500 ms of the previous one. For example, taps at 0, 300 and 700
                // ms reach 3 and open NetworkCheckActivity, while taps at 0 and 600 ms restart at
                // 1 because the reset ran at 500 ms.
                mHandler.removeCallbacks(mTrippleTapUnsetRunnable);
                if ((++mTapCount) < 3) {
                    mHandler.postDelayed(mTrippleTapUnsetRunnable, TRIPPLE_TAP_TIMEOUT);
                } else {
                    mTapCount = 0;
                    Intent intent = new Intent(SettingActivity.this, NetworkCheckActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void showLogoutDialog() {
        new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.will_not_clear_historys_when_logout)
                .setNegativeButton(R.string.cancel, null).setNegativeButtonTextColor(R.color.snim_one_level_text_color)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mHandler is passed along, so the result arrives in InnerHandler, which
                        // dismisses this dialog before its 964 case logs out.
                        showProgressDialog(R.string.loading_wait_dialog);

                        PushUtils.imPushUnbind(mHandler);
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * Clearing the reference is what lets showProgressDialog create a new dialog next time;
     * InnerHandler calls this for every message it handles.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        
        // Kept for the logout path, which checks its company code to choose between face login and
        // the normal login screen.
        mLoginAccount = LoginAccountManager.getAccount();
        initWidgets();

        mListView = (ListView) findViewById(R.id.list_view);
        // Both footers are added before setAdapter because older platform versions accept footers
        // only before the adapter is set. The switch-account footer is removed right after and
        // comes back only when the vcard lookup finds two or more vcards.
        mSwitchAccountView = LayoutInflater.from(this).inflate(R.layout.setting_switch_account_footer_view, null);
        mListView.addFooterView(mSwitchAccountView);
        mLogoutView = LayoutInflater.from(this).inflate(R.layout.setting_logout_footer_view, null);
        mListView.addFooterView(mLogoutView);

        initSettingsItems();

        mAdapter = new SettingAdapter(this, mSettingItems);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mSwitchAccountView);

        mListView.setOnItemClickListener(mOnItemClickListener);

        // Events are delivered to EventBusHandler on the main thread until onDestroy unregisters
        // it.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // With the version-update extra, a version check starts at once, in addition to the one
        // the check-update row can start.
        if (getIntent().getBooleanExtra(EventUtils.EXTRA_FOR_VERSION_UPDATE, false)) {
            AppVersionManager.versionCheckImmediately();
        }

        getVcardsByMobile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mEventBusHandler is null only if onCreate did not reach registration.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * At most one non-cancelable progress dialog is shown; a call made while one is up is ignored,
     * even if it asks for a different message.
     */
    public void showProgressDialog(int hintResId) {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(hintResId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRefreshSettingRedMark(UiEvents.RefreshSettingRedMark event) {
            // Redraws the rows so the adapter re-reads its preference flags for the new-version
            // dot.
            mAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVersionCheckEvent(UiEvents.VersionCheckEvent event) {
            // The list is redrawn first so that the version row reflects flags already stored.
            // Codes 0, 3, 4 and 6 only show a toast using the application context. Codes 1, 2 and
            // 5 record the newest version number in preferences and show an update dialog. Any
            // other code is ignored.
            mAdapter.notifyDataSetChanged();
            Context context = SnApp.getAppContext();
            switch (event.getResultCode()) {
                case 0:
                    Toast.makeText(context, R.string.current_version_is_newset, Toast.LENGTH_LONG).show();
                    break;

                case 1: {
                    SharedPreferences sharedPreferences = SharedPreferencesManager
                            .getAppSharedPreferences(SnApp.getAppContext());
                    String newestVersionCode = sharedPreferences.getString("version_check_newest_version_code", null);
                    ClientVersionCheckEntity entity = event.getEntity();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The stored number is rewritten only when it differs. The remind flag is set
                    // only if showUpdateDialog reports that a dialog was shown. Both edits go out
                    // in one apply.
                    if (!TextUtils.equals(newestVersionCode, entity.getOfficialVersionEntity().getVersionNo())) {
                        editor.putString("version_check_newest_version_code",
                                entity.getOfficialVersionEntity().getVersionNo());
                    }
                    boolean showUpdateDialog = AppVersionManager.showUpdateDialog(SettingActivity.this, entity);
                    if (showUpdateDialog) {
                        editor.putBoolean("version_check_newest_version_code_remind", true);
                    }
                    editor.apply();
                }
                    break;

                case 2: {
                    ClientVersionCheckEntity entity = event.getEntity();
                    // Unlike case 1, the number is written unconditionally, the remind flag is
                    // removed, and the dialog's return value is ignored.
                    SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext()).edit()
                            .putString("version_check_newest_version_code",
                                    entity.getOfficialVersionEntity().getVersionNo())
                            .remove("version_check_newest_version_code_remind").apply();
                    AppVersionManager.showUpdateDialog(SettingActivity.this, entity);
                }
                    break;

                case 3:
                    Toast.makeText(context, R.string.server_response_failure, Toast.LENGTH_LONG).show();
                    break;

                case 4:
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                    break;

                case 5: {
                    SharedPreferences sharedPreferences = SharedPreferencesManager
                            .getAppSharedPreferences(SnApp.getAppContext());
                    String newestVersionCode = sharedPreferences.getString("version_check_newest_version_code", null);
                    ClientVersionCheckEntity entity = event.getEntity();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Same steps as case 1, but using the gray version entity and
                    // showGrayUpdateDialog.
                    if (!TextUtils.equals(newestVersionCode, entity.getGrayVersionEntity().getVersionNo())) {
                        editor.putString("version_check_newest_version_code",
                                entity.getGrayVersionEntity().getVersionNo());
                    }
                    boolean showUpdateDialog = AppVersionManager.showGrayUpdateDialog(SettingActivity.this,
                            entity.getGrayVersionEntity());
                    if (showUpdateDialog) {
                        editor.putBoolean("version_check_newest_version_code_remind", true);
                    }
                    editor.apply();
                }
                    break;

                case 6:
                    Toast.makeText(context, R.string.service_busy_temporarily_closed, Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    }

    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish are dropped, so no dialog or view on a closing
            // activity is touched.
            if (isFinishing()) {
                return;
            }
            // Every message, known or not, closes the loading dialog. After 1581 this means the
            // follow-up vcard request runs with no dialog showing.
            dismissProgressDialog();
            switch (msg.what) {
                // local sessions cleared
                case 131:
                    Toast.makeText(SnApp.getAppContext(), R.string.clear_successfully, Toast.LENGTH_SHORT).show();
                    break;

                // push unbound, log out
                case 964:
                    SnApp.getApplication().logout();

                    // Face login opens only when the company code passes the check, the FACE_ID
                    // function is enabled and a login cookie remains; otherwise the normal login
                    // screen opens. The settings screen then finishes behind it.
                    if (LoginAccountManager.isSNCompanyCode(mLoginAccount.getCompanyCode())
                            && FunctionManager.isFunctionEnabled("FACE_ID")
                            && CookieManagerWrapper.hasLoginCookie()) {
                        startActivity(new Intent(SettingActivity.this, FaceLoginActivity.class));
                    } else {
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    }
                    finish();
                    break;

                // vcards for the mobile number loaded
                case 1030:
                    GetVCardsByMobileEntity entity = (GetVCardsByMobileEntity) msg.obj;
                    ArrayList<VcardEntity> entities = entity.getVcardEntities();
                    // With fewer than two vcards, mEntities stays null and the footers are left as
                    // they are.
                    if (entities == null || entities.isEmpty() || entities.size() == 1) {
                        mEntities = null;
                    } else {
                        mEntities = entities;

                        // Logout is removed and re-added after switch-account so it stays the last
                        // footer, which OnSettingItemClick relies on.
                        mListView.removeFooterView(mLogoutView);
                        mListView.addFooterView(mSwitchAccountView);
                        mListView.addFooterView(mLogoutView);
                    }
                    break;

                // user mobile number loaded
                case 1581:
                    mMobile = ((String) msg.obj);
                    // The same request getVcardsByMobile makes when the number is already stored;
                    // its answer returns as 1030.
                    ThreadPoolManager.execute(new GetVcardsByMobileRunnable(mHandler, mMobile, false));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Footers sit after the mSettingItems.size() item rows, so positions are checked against the
     * footers before indexing the list.
     */
    public class OnSettingItemClick implements AdapterView.OnItemClickListener {

        private OnSettingItemClick() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The logout footer is always last. With 11 items and both footers, 11 + 2 - 1 = 12 is
            // logout and 11 is switch-account. With only the logout footer, 11 + 1 - 1 = 11 is
            // logout.
            if (position == mSettingItems.size() + mListView.getFooterViewsCount() - 1) {
                showLogoutDialog();
                return;
            }

            // The view comparison confirms that the row at mSettingItems.size() is the
            // switch-account footer.
            if (position == mSettingItems.size() && (view == mSwitchAccountView)) {
                Intent intent = new Intent(SettingActivity.this, SelectOtherAccountActivity.class);
                intent.putExtra(EventUtils.EXTRA_VCARD_ENTITIES, mEntities);
                intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                startActivity(intent);
                return;
            }
            // Spacer rows have id SETTING_ITEM_GRAY and fall through to default, so tapping them
            // does nothing.
            SettingItem settingItem = mSettingItems.get(position);
            Intent intent = new Intent();
            switch (settingItem.getId()) {
                case SETTING_ITEM_ACCOUNT_SECURITY:
                    intent.setClass(SettingActivity.this, AccountSecurityActivity.class);
                    startActivity(intent);
                    break;

                case SETTING_ITEM_NOTICE:
                    intent.setClass(SettingActivity.this, NotifySettingsActivity.class);
                    startActivity(intent);
                    break;

                case SETTING_ITEM_PRIVACY:
                    intent.setClass(SettingActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                    break;

                case SETTING_ITEM_COMMON:
                    intent.setClass(SettingActivity.this, CommonActivity.class);
                    startActivity(intent);
                    break;

                case SETTING_ITEM_FEEDBACK:
                    // Feedback goes through Jumper using the clicked view's context, not through
                    // the shared intent.
                    Jumper.jump2BeanTeamSessionActivity(view.getContext());
                    break;

                case SETTING_ITEM_ABOUT:
                    intent.setClass(SettingActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;

                case SETTING_ITEM_EXPRESSION:
                    intent.setClass(SettingActivity.this, WelcomePageActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FROM_SETTING_ACTIVITY, true);
                    startActivity(intent);
                    break;

                case SETTING_ITEM_CHECK_UPDATE:
                    // The version label is set back to the current version at once, whatever the
                    // check later reports; findViewById returns the first view with that id in the
                    // activity's layout.
                    AppVersionManager.versionCheckImmediately();
                    TextView appVersion = (TextView) findViewById(R.id.app_version);
                    String currentVersion = VersionUtils.getCurrentVersion();
                    appVersion.setText(currentVersion);
                    break;

                default:
                    break;
            }
        }
    }
}
