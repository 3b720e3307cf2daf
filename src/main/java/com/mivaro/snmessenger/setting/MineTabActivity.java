/*
 * Builds the "Me" tab. It shows the logged-in user's name, signature and portrait from the staff
 * cache, and keeps them current through an EventBus subscriber that also refreshes the settings
 * red dot. Entry rows for the QR code, profile, settings, medals, cloud files, favorites, money
 * management and wallet or red packets are shown or hidden by feature flags and open their screens
 * on click. Sharing the QR code runs on the thread pool. The wallet flow shows a progress dialog,
 * fetches call parameters in the background and continues in mHandler, which launches the payment
 * SDK. The tab host forwards lifecycle calls through the TabActivityCallBack methods.
 */
package com.mivaro.snmessenger.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.TabActivityCallBack;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetWalletCallParametersRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.selfInfor.createqrcode.MyQRCodeActivity;
import com.mivaro.snmessenger.selfInfor.createqrcode.QRCodeEncoder;
import com.mivaro.snmessenger.setting.favorite.FavoriteListActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.workbench.StartWalletSdkCallback;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineTabActivity extends BaseActivity
        implements View.OnClickListener, StartWalletSdkCallback, TabActivityCallBack {
    private static final String TAG = MineTabActivity.class.getSimpleName();
    private RelativeLayout mCloudPanLayout;
    private RelativeLayout mFavoriteLayout;
    private TextView mUserName;
    private TextView mUserSign;
    private CommonHeadView mCommonHeadView;
    private ImageView mHaveNew;
    /**
     * Registered with the default EventBus in init and unregistered in onDestroy; null once
     * unregistered so a second destroy call skips it.
     */
    private EventBusHandler mEventBusHandler;
    /**
     * Null when the cache has no entry for the logged-in uid, in which case refreshUserInfo leaves
     * the header untouched until a matching staff event arrives.
     */
    private SmallStaffBean mCurrentUser;
    /**
     * Kept so a second share tap while one is still running does not start another, and so
     * onDestroy can cancel it.
     */
    private StartChooserRunnable mStartChooserRunnable;
    private RelativeLayout mManageMoneyLayout;
    private RelativeLayout mMyWalletLayout;
    private RelativeLayout mMyRedPacketLayout;
    private RelativeLayout mMyMedalsLayout;
    private ProgressBarDialogFragment mProgressDialog;
    private GetWalletCallParametersRunnable mGetWalletCallParametersRunnable;
    /**
     * Read by mHandler when wallet parameters arrive; each wallet or red-packet click overwrites
     * it first, so the last click decides which SDK page opens.
     */
    private String mFunctionKey = "myWalletPage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogX.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_tab_activity_layout);
        // init registers the EventBus handler, so the subscriber methods can fire from here on and
        // depend on the views found in init.
        init();
        initLocalApp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG, "onDestroy()");
        // Both clean-up blocks null their fields, so running this again through
        // onTabActivityDestroy does not cancel or unregister twice.
        if (null != mStartChooserRunnable && mStartChooserRunnable.isExisting()) {
            ThreadPoolManager.cancel(mStartChooserRunnable);
        }
        mStartChooserRunnable = null;

        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    public void onResume() {
        LogX.d(TAG, "onResume()");
        super.onResume();
    }

    private void init() {
        initTitle();
        findViewById(R.id.share_douya).setOnClickListener(this);
        mUserName = (TextView) findViewById(R.id.self_name);
        mUserSign = (TextView) findViewById(R.id.sign);
        mCommonHeadView = (CommonHeadView) findViewById(R.id.user_head_layout);
        // Reads the cached profile once at startup; later changes come only through
        // EventBusHandler.
        mCurrentUser = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        refreshUserInfo();
        findViewById(R.id.self_info_item).setOnClickListener(this);
        // 设置item的处理
        mHaveNew = (ImageView) findViewById(R.id.have_new);
        refreshAppItem();
        findViewById(R.id.setting_item).setOnClickListener(this);

        // 我的勋章
        mMyMedalsLayout = (RelativeLayout) findViewById(R.id.my_medals);
        // The medal row needs both the MEDAL feature flag and a non-empty company code; otherwise
        // it is hidden and gets no click listener.
        if (FunctionManager.isFunctionEnabled("MEDAL")
                && !TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            mMyMedalsLayout.setVisibility(View.VISIBLE);
            mMyMedalsLayout.setOnClickListener(this);
        } else {
            mMyMedalsLayout.setVisibility(View.GONE);
        }

        // Registered last so events cannot reach refreshUserInfo or refreshAppItem before the
        // views they touch are assigned.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    private void initTitle() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.me);

        // The same local variable is reused for two title icons: the add icon is hidden and the
        // search slot becomes the QR-code button handled in onClick.
        IconText iconBtn = (IconText) findViewById(R.id.title_add);
        iconBtn.setVisibility(View.GONE);
        iconBtn = (IconText) findViewById(R.id.title_search);
        iconBtn.setText(R.string.ttf_qrcode_icon);
        iconBtn.setOnClickListener(this);
    }

    private void refreshAppItem() {
        // INVISIBLE rather than GONE keeps the dot's space reserved, so the settings row layout
        // does not shift when the dot toggles.
        mHaveNew.setVisibility(
                showSettingRedMark() ?
                        View.VISIBLE :
                        View.INVISIBLE);
    }

    /**
     * True when either the normal or the gray-release version check flag is stored as true; both
     * default to false when the key is absent.
     */
    private boolean showSettingRedMark() {
        SharedPreferences sp = SharedPreferencesManager.getAppSharedPreferences(this);
        boolean isVersionCheckNeedUpdate = sp.getBoolean(
                "version_check_need_update",
                false);
        // 灰度推送也需要有状态更新提示
        boolean isGrayVersionCheckNeedUpdate = sp
                .getBoolean("gray_version_check_need_update",
                        false);
        return isVersionCheckNeedUpdate || isGrayVersionCheckNeedUpdate;
    }

    private void refreshUserInfo() {
        if (null != mCurrentUser) {
            mUserName.setText(mCurrentUser.getName());
            String signature = mCurrentUser.getSignature();
            // An empty or null signature hides the line entirely instead of showing a blank row.
            if (TextUtils.isEmpty(signature)) {
                mUserSign.setVisibility(View.GONE);
            } else {

                mUserSign.setVisibility(View.VISIBLE);
                mUserSign.setText(signature);

            }
            mCommonHeadView.setPortraitId(mCurrentUser.getPortraitId());
            mCommonHeadView.setLabelId(mCurrentUser.getLabelObjectId());
            mCommonHeadView.setHonorLevel(mCurrentUser.getHonorLevel());
        }
    }

    @Override
    public void onClick(View v) {
        // Created before the switch so the simple cases only set a target class; the medal case
        // replaces it with its own intent.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.share_douya:
                startChooser();
                break;

            case R.id.title_search:
                // 资料二维码
                i.setClass(MineTabActivity.this, MyQRCodeActivity.class);
                i.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                // The QR payload is generated from the current user, while the portrait id goes in
                // separately for the QR screen to use.
                i.putExtra("ENCODE_DATA", SnQRCodeUtil.genCurUserQRCode());
                String portraitId = "";
                // Falls back to an empty portrait id so the extra is never null when the cached
                // user is missing.
                if (mCurrentUser != null) {
                    portraitId = mCurrentUser.getPortraitId();
                }
                i.putExtra("ENCODE_PIC_URL", portraitId);
                startActivity(i);
                break;

            case R.id.self_info_item:
                LogReportingManager.getInstance().setCustomClickEvent("8_2_1");
                i.setClass(this, SelfInfoActivity.class);
                startActivity(i);
                break;
            case R.id.setting_item:
                LogReportingManager.getInstance().setCustomClickEvent("8_2_6");
                i.setClass(this, SettingActivity.class);
                startActivity(i);
                break;
            case R.id.my_medals: {
                // 我的勋章
                LogReportingManager.getInstance().setCustomClickEvent("4_0_21");
                i = new Intent(this, BrowserActivity.class);
                // The format string is filled with the rewritten medal-wall address and the user's
                // uid to form the page the browser opens.
                String url = String.format(getString(R.string.format_url_medal_all),
                        ServerAddress.rewrite(HttpConstants.URL_HONOR_MEDAL_WALL),
                        LoginAccountManager.getAccount().getUid());
                i.putExtra(EventUtils.EXTRA_LINK_URL, url);
                i.putExtra("from", 4);
                this.startActivity(i);
            }
            break;
            default:
                break;
        }
    }

    /**
     * All handlers run on the main thread, so they can update views directly and share
     * mCurrentUser with the click code without locking.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateStaffEvent(ContactEvents.UpdateStaffEvent event) {
            SmallStaffBean target = event.getStaff();
            if (null == target) {
                return;
            }
            // Staff updates arrive for any contact; only those whose jid is the current user's
            // replace mCurrentUser and redraw the header.
            if (ProtocolUtils.isMyJid(target.getJid())) {
                mCurrentUser = target;
                refreshUserInfo();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            SmallStaffBean target = event.getStaff();
            if (ProtocolUtils.isMyJid(target.getJid())) {
                mCurrentUser = target;
                refreshUserInfo();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAppNotifyEntityEvent(ProtocolEvents.AppNotifyEntityEvent e) {
            LogX.d(TAG, "onAppNotifyEntityEvent()");
            // Forwards the notification to the workbench red-mark logic for the current role;
            // nothing on this screen is redrawn here.
            WorkbenchAppTools.refreshAppRedMark(e.getEntity(), WorkbenchAppTools.getCurrentRoleId());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVersionCheckEvent(UiEvents.VersionCheckEvent e) {
            // Re-reads the stored version flags, since a version check may have changed whether
            // the settings dot should show.
            refreshAppItem();
        }

        // 需要有地方通知该事件，红点才会刷新
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRefreshSettingRedMark(UiEvents.RefreshSettingRedMark e) {
            refreshAppItem();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false without calling super means the back key is reported as
                // unhandled here, so whatever the base class does on back is skipped on this tab.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void startChooser() {
        // Starts a new share task only when none exists or the last one has finished, so repeated
        // taps do not queue duplicates.
        if (mStartChooserRunnable == null || !mStartChooserRunnable.isExisting()) {
            ThreadPoolManager.execute(mStartChooserRunnable = new StartChooserRunnable());
        }
    }

    public class StartChooserRunnable extends BusinessRunnable {
        private StartChooserRunnable() {}

        @Override
        public void run() {
            Intent intent = new Intent();
            // The same intent first carries the encode type and data for QRCodeEncoder, then
            // becomes the SEND intent once the image stream is attached.
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
            intent.putExtra("ENCODE_DATA", SnQRCodeUtil.genCurUserQRCode());
            Bitmap bitmap = getQRCodeBitmap(intent);
            File interFile = FileUtil
                    .saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
            FileUtil.setStreamUriAndTypeForShareIntent(intent, MineTabActivity.this, interFile,
                    "image/jpeg");
            Intent chooser = Intent.createChooser(intent, getTitle());
            // Wrapped in a chooser titled with the activity title, letting the user pick which app
            // receives the image.
            ActivityUtils.startActivitySafely(MineTabActivity.this, chooser);
        }
    }

    private Bitmap getQRCodeBitmap(Intent intent) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Uses the shorter screen side so the code fits in either orientation; for example
        // 1080x1920 gives 1080, then 1080*3/5 = 648 pixels.
        int smallerDimension = width < height ? width : height;
        // Multiplying before dividing keeps integer precision; dividing first would give 1080/5*3
        // = 648 only when the side divides evenly.
        smallerDimension = smallerDimension * 3 / 5;
        QRCodeEncoder qrCodeEncoder =
                new QRCodeEncoder(intent, smallerDimension, false);
        return qrCodeEncoder.encodeAsBitmap();
    }

    @Override
    public void onTabActivityDestroy() {
        // The tab host uses these callbacks to drive this activity's lifecycle methods directly
        // instead of the system calling them.
        onDestroy();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabActivityResume() {
        this.onResume();
    }

    @Override
    public void onTabActivityPause() {
        this.onPause();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    private void initLocalApp() {
        // Each optional row is looked up, made visible and given a listener only when its feature
        // flag is on; disabled rows keep their layout visibility and have no listener.
        if (FunctionManager.isFunctionEnabled("PAN")) {
            mCloudPanLayout = (RelativeLayout) findViewById(R.id.cloud_pan);
            mCloudPanLayout.setVisibility(View.VISIBLE);
            mCloudPanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("8_2_2");
                    // The cloud file screen is opened only after a successful login; otherwise a
                    // centered short toast explains the failure.
                    if (SnApp.getApplication().isLoginOK()) {
                        Intent intent = new Intent(MineTabActivity.this,
                                SNCloudFileManagerActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MODE, 0);
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(MineTabActivity.this,
                                R.string.cloud_file_login_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
        }

        // The favorites row does not depend on any feature flag and is always shown.
        mFavoriteLayout = (RelativeLayout) findViewById(R.id.favorite);
        mFavoriteLayout.setVisibility(View.VISIBLE);
        mFavoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("8_2_3");
                Intent intent = new Intent(MineTabActivity.this, FavoriteListActivity.class);
                startActivity(intent);
            }
        });
        if (FunctionManager.isFunctionEnabled("MONEY")) {
            mManageMoneyLayout = (RelativeLayout) findViewById(R.id.manage_money);
            mManageMoneyLayout.setVisibility(View.VISIBLE);
            mManageMoneyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("8_2_4");
                    Intent intent = new Intent(MineTabActivity.this, BrowserActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_MANAGE_MONEY);
                    startActivity(intent);
                }
            });
        }
        // Wallet and red packets are exclusive here: the red-packet row is set up only when the
        // wallet feature is off and NEW_RED_PACKETS is on.
        if (FunctionManager.isFunctionEnabled("WALLET")) {
            mMyWalletLayout = (RelativeLayout) findViewById(R.id.my_wallet);
            mMyWalletLayout.setVisibility(View.VISIBLE);
            mMyWalletLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("8_2_5");
                    // Sets the SDK page key before starting the request, because mHandler reads
                    // mFunctionKey only when the reply arrives.
                    mFunctionKey = "myWalletPage";
                    startWalletSdk();
                }
            });
        } else if (FunctionManager.isFunctionEnabled("NEW_RED_PACKETS")) {
            mMyRedPacketLayout = (RelativeLayout) findViewById(R.id.my_red_packet);
            mMyRedPacketLayout.setVisibility(View.VISIBLE);
            mMyRedPacketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFunctionKey = "myWalletIMRedPacket";
                    startWalletSdk();
                }
            });
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing the reply is dropped, including the dialog dismissal
            // and the SDK launch.
            if (isFinishing()) {
                return;
            }
            // The dialog is closed for every message, success, error or unknown code, before the
            // code is inspected.
            dismissProgressDialog();
            switch (msg.what) {
                case 232: {
                    // Code 232 carries a Bundle whose merchantInfo map and image URL are passed to
                    // the SDK launch with the page key chosen by the last click.
                    Bundle data = (Bundle) msg.obj;
                    HashMap<String, String> merchantInfo =
                            (HashMap<String, String>) data.getSerializable("merchantInfo");
                    String userImage = data.getString("imgUrl");
                    startMyWalletPageActivity(merchantInfo, userImage, mFunctionKey);
                }
                break;
                // Code 233 only shows the network error toast; the dialog was already dismissed
                // above.
                case 233: {
                    Toast.makeText(MineTabActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the reference lets showProgressDialog create a fresh dialog for the next
            // request.
            mProgressDialog = null;
        }
    }

    private void getSignature() {
        // The dialog is shown even when a request is already running, so it relies on that
        // request's reply through mHandler to close it.
        showProgressDialog();
        if (mGetWalletCallParametersRunnable == null || !mGetWalletCallParametersRunnable
                .isExisting()) {
            // The runnable gets mHandler so its result comes back on the main thread; it is
            // started only when no earlier request is still active.
            ThreadPoolManager.execute(mGetWalletCallParametersRunnable =
                    new GetWalletCallParametersRunnable(mHandler));
        }
    }

    private void showProgressDialog() {
        // Only one dialog exists at a time; repeated calls while it is showing do nothing. It is
        // not cancelable, so the user waits for the reply.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(MineTabActivity.this);
            mProgressDialog.setMessage(R.string.loading_ellipsis);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void startWalletSdk() {
        // When the app reports no successful login, the wallet request is not sent and the network
        // error toast is shown instead.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        getSignature();
    }

    private void startMyWalletPageActivity(HashMap<String, String> merchantInfo,
            String userImage, String functionKey) {

        Bundle bundle = new Bundle();
        bundle.putString("senderUserId", LoginAccountManager.getAccount().getUid());
        // The SDK extras carry the sender uid, the sign value from merchantInfo as signKey, the
        // user image and the configured red-packet server type.
        bundle.putBoolean("goMyRedPackets", true);
        bundle.putString("signKey", merchantInfo.get("sign"));
        bundle.putString("userImage", userImage);
        bundle.putString("netEnv",
                IMConstants.RED_PACKET_SERVER_TYPE);
        EPAFusionProxy.EPAFusionByAuthLoginListener
                loginListener = new EPAFusionProxy.EPAFusionByAuthLoginListener() {
            @Override
            public String getFPToken() {
                return SnApp.getApplication().getToken();
            }

            @Override
            public void callExternalFunction(Context context, String event,
                    String externalFunctionParam) {

            }

            @Override
            public Bundle getLocationInfo() {
                return null;
            }

            @Override
            public void callExternalSharePopupWindow(Context context, String title, String
                    content, String webPageUrl, String messageType,
                    String extParameter, int shareType,
                    EPAFusionProxy.EPAExternalShareListener externalShareListener) {
            }

            @Override
            public void callExternalShare(Context context, int type, String title,
                    String description, String path, Bitmap thumbBmp) {

            }
        };
        LogX.d(TAG, "merchantInfo: " + merchantInfo.toString());
        // functionKey selects the SDK page, "myWalletPage" or "myWalletIMRedPacket" as set by the
        // row click, and merchantInfo and the bundle go along with it.
        EPAFusionProxy
                .gotoEPAByAuthLoginWithParameters(this, false, functionKey, merchantInfo, bundle,
                        loginListener);
    }
}
