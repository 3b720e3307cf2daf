/*
 * Launches workbench entries and keeps their red-mark badges in step across nested app and group
 * trees, the stored copies and the popular list. enterApp picks a launch path from the bean's app
 * type: a page activity, the in-app browser, a mini-program, a built-in screen chosen by app code,
 * or an external app opened through a redirect token. After most launches it clears the bean's red
 * mark, records the app as recent and posts an event. The setRedMark* methods compare freshly
 * fetched beans with beans read from WorkbenchAppStorage, so they are meant to run off the UI
 * thread. The refresh* methods copy recomputed marks into groups and into the beans held in the
 * popular map. The only shared state is the static progress dialog used while a redirect URL is
 * fetched.
 */
package com.mivaro.snmessenger.workbench;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.mivaro.calendar.activity.CalendarMainActivity;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.AppNotifyEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imsecure.entity.WatermarkEntity;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.events.WorkbenchAppEvents;
import com.mivaro.logic.manager.RecentAppManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.mobile.mp.SMPConfig;
import com.mivaro.mobile.mp.SMPManager;
import com.mivaro.mobile.mp.config.SMPUrl;
import com.mivaro.mobile.mp.sloader.SMPLoader;
import com.mivaro.mobile.mp.util.UrlUtil;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetRedirectUrlRunnable;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchMyAppsByGroupRunnable;
import com.mivaro.snmessenger.businessunit.SubmitIappStatisticsLoggerRunnable;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.forum.ForumListActivity;
import com.mivaro.snmessenger.friendcircle.DynamicManager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicMainActivity;
import com.mivaro.snmessenger.miniprogram.NativeNavigatorImpl;
import com.mivaro.snmessenger.miniprogram.NetworkingImpl;
import com.mivaro.snmessenger.miniprogram.PayImpl;
import com.mivaro.snmessenger.miniprogram.SCustomApiImpl;
import com.mivaro.snmessenger.miniprogram.SMPUtils;
import com.mivaro.snmessenger.miniprogram.ShareImpl;
import com.mivaro.snmessenger.miniprogram.StatisticsImpl;
import com.mivaro.snmessenger.miniprogram.SystemImpl;
import com.mivaro.snmessenger.miniprogram.UserImpl;
import com.mivaro.snmessenger.screencast.ScreenCastUtil;
import com.mivaro.snmessenger.screencast.ScreenMeetingListActivity;
import com.mivaro.snmessenger.setting.favorite.FavoriteListActivity;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.StatisticsUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.videoconference.activity.LargeLiveListActivity;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceListActivity;
import com.mivaro.snmessenger.voting.MyVoteActivity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Tools for the workbench app.
 */
public class WorkbenchAppTools {
    public static final int NUM_MAX_POPULARS = 15;
    public static final int POPULAR_SPAN_COUNT = 4;
    private static final String TAG = "WorkbenchAppTools";
    /**
     * Shared by every call; at most one dialog is held at a time because showProgressDialog
     * creates one only when this is null, and dismissDialog or a finishing Activity resets it.
     */
    private static ProgressBarDialogFragment mProgressDialog;

    /**
     * Safe to call when no dialog is showing. Nulling the field afterwards lets the next
     * showProgressDialog create a fresh dialog.
     */
    private static void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The statistics runnable is skipped only on the PDE server type. App types 0 to 4 each launch
     * differently, and any other type shows an update prompt and returns early. Returning early
     * also skips the red-mark clearing and the recent-app bookkeeping at the end of the method. So
     * does case 2 when login is required but the user is not logged in. Every path that ends in
     * break, including case 2 with an unusable URI, reaches the bookkeeping.
     */
    public static void enterApp(Context context, WorkbenchAppBean workbenchAppBean,
                                StartWalletSdkCallback startWalletSdkCallback, String pageCode, String eventName) {

        if (BuildProperties.SERVER_TYPE != BuildProperties.ServerType.PDE) {
            ThreadPoolManager.execute(new SubmitIappStatisticsLoggerRunnable(workbenchAppBean.getAppCode(), LoginAccountManager.getAccount().getCompanyCode()));
        }
        String appCode = workbenchAppBean.getAppCode();
        StatisticsUtils.setCustomClickEvent(pageCode, eventName, appCode);
        String mobileUrl = workbenchAppBean.getMobileUrl();
        int appType = workbenchAppBean.getAppType();
        switch (appType) {
            // A watermark is attached only when the bean asks for one and the current user is in
            // SmallStaffCache; otherwise null data is passed and the page opens without one.
            case 1:
                boolean isWatermark = workbenchAppBean.isWatermark();
                SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
                WatermarkEntity data = null;
                if (isWatermark && smallStaffBean != null) {
                    data = new WatermarkEntity();
                    data.setEmployeeCode(smallStaffBean.getEmployeeCode());
                    data.setStaffName(smallStaffBean.getName());
                }
                context.startActivity(UiUtils.getWXPageActivityIntent(context, mobileUrl, data));
                break;
            case 0:
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROLE_WORKBENCH_APP_BEAN, workbenchAppBean);
                context.startActivity(intent);
                break;
            case 4:
                // A type 4 mobile URL is either a full mini-program URL or a bare ad id;
                // loadMPWithCurrentApp works out which.
                loadMPWithCurrentApp(context, mobileUrl);
                break;
            case 3:
                enterDouyaLocalApp(context, workbenchAppBean, startWalletSdkCallback);
                break;
            case 2:
                // Type 2 is an external app. It needs both a launch URI and a fallback download
                // URI, and the literal text "null" counts as missing just like an empty string.
                String launchUri = workbenchAppBean.getLaunchUri();
                String downloadUri = workbenchAppBean.getDownloadUri();

                if (TextUtils.isEmpty(launchUri) || TextUtils.equals(launchUri, "null")
                        || TextUtils.isEmpty(downloadUri) || TextUtils.equals(downloadUri, "null")) {
                    // Breaks rather than returns, so the app is still marked read and added to
                    // recent apps even though nothing is launched.
                    break;
                }

                boolean isNeedLogin = workbenchAppBean.isNeedLogin();
                // For login apps the mobile URL is resolved on a worker thread to a redirect
                // location, which is then passed on to the external app as a token. The
                // bookkeeping after the switch runs at once, before the redirect arrives.
                if (isNeedLogin) {
                    if (!SnApp.getApplication().isLoginOK()) {
                        return;
                    }
                    // Has an effect only when the context is an Activity; for any other context
                    // the fetch runs with no dialog.
                    showProgressDialog(context);
                    ThreadPoolManager.execute(new GetRedirectUrlRunnable(mobileUrl, new GetRedirectUrlRunnable.GetRedirectUrlCallback() {
                        public void onRedirect(final String location) {
                            // The redirect callback runs off the main thread, so UI work is posted
                            // to the context's main looper. A finishing Activity only drops the
                            // held dialog reference and is skipped before any launch.
                            new Handler(context.getMainLooper()).post(
                                    new Runnable() {
                                        public void run() {
                                            // The dialog reference is dropped, not dismissed, when
                                            // the Activity is finishing, so the next call can
                                            // create a new one.
                                            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                                mProgressDialog = null;
                                                return;
                                            }
                                            dismissDialog();
                                            // An empty redirect location launches neither the app
                                            // nor the download page.
                                            if (TextUtils.isEmpty(location)) {
                                                return;
                                            }
                                            // The location is added to the launch URI as a query
                                            // parameter together with the user's uid. If no
                                            // installed activity can handle that URI, the download
                                            // URI is opened in a browser-like viewer instead.
                                            boolean starSuccess = startLocalAppSafely(context, launchUri, location);
                                            if (!starSuccess) { //IF start native app Failed, open download Url
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUri));
                                                ActivityUtils.startActivitySafely(context, intent);
                                            }
                                        }
                                    });
                        }
                    }));
                } else {
                    // Without login, the launch URI is used unchanged because a null token skips
                    // the query-parameter step.
                    boolean starSuccess = startLocalAppSafely(context, launchUri, null);
                    if (!starSuccess) { //if start native app Failed, open download Url
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUri));
                        ActivityUtils.startActivitySafely(context, downloadIntent);
                    }
                }
                break;
            default:
                Toast.makeText(context, R.string.update_app_remind, Toast.LENGTH_SHORT).show();
                return;
        }
        updateRedMarkToDb(workbenchAppBean);
        RecentAppManager.add(appCode);
        EventBus.getDefault().post(new WorkbenchAppEvents.AddOrUpdateRecentAppEvent());
    }

    /**
     * 狭义的APP（本地原生APP），需单独判断
     */
    private static void enterDouyaLocalApp(Context context, WorkbenchAppBean workbenchAppBean,
                                           StartWalletSdkCallback startWalletSdkCallback) {
        if (context instanceof Activity) {
            Activity parentAct = ((Activity) context).getParent();
            if (parentAct != null) {
                context = parentAct;
            }
        }
        String appCode = workbenchAppBean.getAppCode();
        switch (appCode) {
            case "iapp100":
                Intent intent = new Intent(context, DynamicStateListActivity.class);
                context.startActivity(intent);
                // Opening the dynamic list with a red mark resets the dynamic entrance flag so
                // that badge is not shown again. "iapp108" below does the same.
                if (workbenchAppBean.isRedMark()) {
                    DynamicManager.saveDynamicRedMarkShown(false, "dynamic_auto_check_entrance_shown");
                }
                break;
            case "iapp101":
                Intent intent2 = new Intent(context, TopicMainActivity.class);
                context.startActivity(intent2);
                break;
            case "iapp102":
                // Cloud files need a logged-in session; without one a centred toast explains the
                // failure and nothing opens.
                if (SnApp.getApplication().isLoginOK()) {
                    Intent intent3 = new Intent(context, SNCloudFileManagerActivity.class);
                    intent3.putExtra(EventUtils.EXTRA_MODE, 0);
                    context.startActivity(intent3);
                } else {
                    Toast toast = Toast.makeText(context, R.string.cloud_file_login_error, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case "iapp103":
                Intent intent4 = new Intent(context, FavoriteListActivity.class);
                context.startActivity(intent4);
                break;
            case "iapp104":
                Intent intent5 = new Intent(context, MyVoteActivity.class);
                context.startActivity(intent5);
                break;
            case "iapp105":
                Toast.makeText(context, R.string.voip_cannot_use, Toast.LENGTH_LONG).show();
                break;
            case "iapp106":
                // The wallet is started by the caller through its callback; with a null callback
                // this code does nothing.
                if (startWalletSdkCallback != null) {
                    startWalletSdkCallback.startWalletSdk();
                }
                break;
            case "iapp107":
                Intent intent6 = new Intent(context, VideoConferenceListActivity.class);
                intent6.putExtra(EventUtils.EXTRA_APP_CODE, "iapp107");
                context.startActivity(intent6);
                break;
            case "app532":
            case "app45":
                Intent intent11 = new Intent(context, VideoConferenceListActivity.class);
                intent11.putExtra(EventUtils.EXTRA_APP_CODE, "app45");
                context.startActivity(intent11);
                break;
            case "app533":
            case "app46":
                Intent intent12 = new Intent(context, VideoConferenceListActivity.class);
                intent12.putExtra(EventUtils.EXTRA_APP_CODE, "app46");
                context.startActivity(intent12);
                break;
            case "app12":
                // Screen casting opens its meeting list only when ScreenCastUtil reports device
                // support.
                boolean isSupport = ScreenCastUtil.isSupportScreenCast();
                if (isSupport) {
                    Intent intent7 = new Intent(context, ScreenMeetingListActivity.class);
                    context.startActivity(intent7);
                } else {
                    Toast.makeText(context, R.string.device_not_support_cast_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case "iapp108":
                Intent intent8 = new Intent(context, ForumListActivity.class);
                context.startActivity(intent8);
                if (workbenchAppBean.isRedMark()) {
                    DynamicManager.saveDynamicRedMarkShown(false, "dynamic_auto_check_entrance_shown");
                }
                break;
            case "app590":
            case "appzy590":
            case "appjr590":
            case "appjt590":
                Intent calendarIntent = new Intent(context, CalendarMainActivity.class);
                context.startActivity(calendarIntent);
                break;
            case "iapp100000117":
                Intent topicIntent = new Intent(context, ForumListActivity.class);
                topicIntent.putExtra(EventUtils.EXTRA_TOPIC_NAME, context.getString(R.string.suning_summer));
                topicIntent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, WorkbenchAppBean.TOPIC_ID_SUNING_SUMMER);
                context.startActivity(topicIntent);
                break;
            case "app739":
                Intent intent9 = new Intent(context, DynamicStateListActivity.class);
                context.startActivity(intent9);
                break;
            case "iappPObVtc22":
            case "iappzyPObVtc22":
            case "iappjtPObVtc22":
            case "iappjrPObVtc22":
                // The live list opens only while the "LIVE_TELECAST" function switch is on. The
                // toast uses the application context rather than the given one.
                if (FunctionManager.isFunctionEnabled("LIVE_TELECAST")) {
                    Intent intent10 = new Intent(context, LargeLiveListActivity.class);
                    context.startActivity(intent10);
                } else {
                    Toast.makeText(SnApp.getAppContext(), R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(context, R.string.update_app_remind, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Get workbench app bean from a list of base app bean by app code.
     */
    public static WorkbenchAppBean getAppBeanFromBaseBean(String appCode, List<WorkbenchAppBaseBean> appBeans) {
        for (WorkbenchAppBaseBean baseBean : appBeans) {
            if (baseBean instanceof WorkbenchAppBean) {
                WorkbenchAppBean appBean = (WorkbenchAppBean) baseBean;
                if (TextUtils.equals(appCode, appBean.getAppCode())) {
                    return appBean;
                }
            } else if (baseBean instanceof WorkbenchAppGroupBean) {
                WorkbenchAppGroupBean workbenchAppGroupBean = (WorkbenchAppGroupBean) baseBean;
                ArrayList<WorkbenchAppBaseBean> children = workbenchAppGroupBean.getChildren();
                if (children != null) {
                    WorkbenchAppBean childAppBean = getAppBeanFromBaseBean(appCode, children);
                    if (childAppBean != null) {
                        return childAppBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads from the account-scoped preferences written by updateCurrentRoleId. Returns null if no
     * role has been stored for the account yet.
     */
    public static final String getCurrentRoleId() {
        SharedPreferences preferences = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());

        return preferences.getString("workbench_current_role_id", null);
    }

    /**
     * Get key from a base app bean.
     */
    public static String getKey(WorkbenchAppBaseBean baseBean) {
        if (baseBean instanceof WorkbenchAppBean) {
            return ((WorkbenchAppBean) baseBean).getAppCode();
        } else if (baseBean instanceof WorkbenchAppGroupBean) {
            return ((WorkbenchAppGroupBean) baseBean).getId();
        }
        return null;
    }

    /**
     * Get all red mark app beans.
     */
    public static ArrayList<WorkbenchAppBean> getRedMarkAppBeans(WorkbenchAppGroupBean appGroupBean) {
        ArrayList<WorkbenchAppBean> redMarkAppBeans = new ArrayList<>();
        if (appGroupBean == null) {
            return redMarkAppBeans;
        }
        List<WorkbenchAppBaseBean> children = appGroupBean.getChildren();
        if (children == null) {
            return redMarkAppBeans;
        }
        for (WorkbenchAppBaseBean baseBean : children) {
            if (baseBean instanceof WorkbenchAppGroupBean) {
                WorkbenchAppGroupBean folderBean = (WorkbenchAppGroupBean) baseBean;
                if (folderBean.isRedMark()) {
                    redMarkAppBeans.addAll(getRedMarkAppBeans(folderBean));
                }
            } else if (baseBean instanceof WorkbenchAppBean) {
                WorkbenchAppBean appBean = (WorkbenchAppBean) baseBean;
                if (appBean.isRedMark() && appBean.isRemind()) {
                    redMarkAppBeans.add(appBean);
                }
            }
        }
        return redMarkAppBeans;
    }

    /**
     * Indexes stored beans by app code. With duplicate codes the last bean wins. A null list gives
     * a null map, which the red-mark methods below treat differently from an empty map.
     */
    private static HashMap<String, WorkbenchAppBean> getWorkbenchAppBeanMap(
            List<WorkbenchAppBean> workbenchAppBeans) {
        if (workbenchAppBeans == null) {
            return null;
        }
        HashMap<String, WorkbenchAppBean> hashMap = new HashMap<>();
        for (WorkbenchAppBean workbenchAppBean : workbenchAppBeans) {
            hashMap.put(workbenchAppBean.getAppCode(), workbenchAppBean);
        }
        return hashMap;
    }

    /**
     * 静态应用，用于加载本地
     */
    public static boolean isStationaryApp(String appCode) {
        if (TextUtils.isEmpty(appCode)) {
            return false;
        }
        return TextUtils.equals("iapp100", appCode)
                || TextUtils.equals("iapp101", appCode)
                || TextUtils.equals("iapp102", appCode)
                || TextUtils.equals("iapp103", appCode)
                || TextUtils.equals("iapp104", appCode)
                || TextUtils.equals("iapp105", appCode)
                || TextUtils.equals("iapp106", appCode)
                || TextUtils.equals("iapp107", appCode)
                || TextUtils.equals("iapp108", appCode)
                || TextUtils.equals("iapp100000117", appCode);
    }

    /**
     * Requires a non-null url. A URL that matches the mini-program pattern has its adId, path and
     * extraData query parameters read out; any other string is taken as the ad id itself. When an
     * ad id is found it replaces url, so the environment check below looks at the ad id, not the
     * full URL. Example: "x?adId=pre123&path=p" becomes "pre123", selects the "pre" environment
     * and loads with path "p".
     */
    public static void loadMPWithCurrentApp(Context context, String url) {
        String adId = null;
        String path = null;
        String extraData = null;
        if (SMPUtils.PATTERN_SMP_URL.matcher(url).matches()) {
            Bundle bundle = UrlUtil.getParamsInBundle(url);
            if (bundle.containsKey("adId")) {
                adId = bundle.getString("adId");
            }
            if (bundle.containsKey("path")) {
                path = bundle.getString("path");
            }
            if (bundle.containsKey("extraData")) {
                extraData = bundle.getString("extraData");
            }
        } else {
            adId = url;
        }

        if (!TextUtils.isEmpty(adId)) {
            url = adId;
        }

        // The mini-program host runs them with the messenger's own services (set up once).
        SMPManager.getInstance().initialize(SnApp.getApplication(), new SMPConfig.Builder().setInitializeGlide(false)
                .setUserInterface(new UserImpl()).setPayInterface(new PayImpl()).setShareInterface(new ShareImpl())
                .setSystemInterface(new SystemImpl()).setStatisticsInterface(new StatisticsImpl())
                .setNetworkingInterface(new NetworkingImpl()).setNativeNavigatorInterface(new NativeNavigatorImpl())
                .setSCustomApiInterface(new SCustomApiImpl()).build());
        // "prexg" must be tested before "pre" because every URL containing "prexg" also contains
        // "pre". A URL with none of the markers falls through to "prd".
        if (url.contains("prexg")) {   //prexg 兼容
            SMPUrl.initEnvironment("prexg") ;
        } else if (url.contains("pre")) {
            SMPUrl.initEnvironment("pre");
        } else if (url.contains("sit")) {
            SMPUrl.initEnvironment("sit");
        } else {
            SMPUrl.initEnvironment("prd");
        }
        SMPLoader.load(context, url, path, extraData);
    }

    /**
     * Refresh work bench red mark after receiving the mark notify.
     */
    public static void refreshAppRedMark(AppNotifyEntity markBean, String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        if (markBean != null) {
            roleWorkbenchMyAppsByGroup(roleId);
        }
    }

    /**
     * Applies one app's new red mark to every top-level group in the list. The recursion reaches
     * the app in nested groups as well.
     */
    public static void refreshGroupListRedMark(ArrayList<WorkbenchAppGroupBean> groupBeans,
                                               WorkbenchAppBean appBean) {
        for (WorkbenchAppGroupBean groupBean : groupBeans) {
            refreshGroupRedMark(groupBean, appBean);
        }
    }

    /**
     * Returns the group's recomputed red state: true if any child app or nested group is red after
     * the app's new mark is applied. Each if/else below amounts to newGroupRed = newGroupRed ||
     * childRed. A null app or an empty group returns false without changing the stored flag.
     * Children that are not apps are cast to groups, so only those two kinds may appear.
     */
    private static boolean refreshGroupRedMark(WorkbenchAppGroupBean groupBean,
                                               WorkbenchAppBean appBean) {
        boolean lastGroupRed = groupBean.isRedMark();
        if (appBean == null) {
            return false;
        }
        String appCode = appBean.getAppCode();
        boolean newGroupRed = false;
        ArrayList<WorkbenchAppBaseBean> children = groupBean.getChildren();
        if (children == null || children.isEmpty()) {
            return false;
        }
        for (WorkbenchAppBaseBean baseBean : children) {
            if (baseBean instanceof WorkbenchAppBean) {
                WorkbenchAppBean appChild = (WorkbenchAppBean) baseBean;
                if (TextUtils.equals(appCode, appChild.getAppCode())) {
                    // Every copy of the matching app in this group takes the incoming mark, since
                    // the same app can appear in more than one group.
                    boolean isRed = appBean.isRedMark();
                    appChild.setRedMark(isRed);
                    if (!newGroupRed && !isRed) {
                        newGroupRed = false;
                    } else {
                        newGroupRed = true;
                    }
                } else {
                    if (!newGroupRed && !appChild.isRedMark()) {
                        newGroupRed = false;
                    } else {
                        newGroupRed = true;
                    }
                }
            } else {
                WorkbenchAppGroupBean groupChild = (WorkbenchAppGroupBean) baseBean;
                // Recursion runs for every nested group even after newGroupRed is already true, so
                // copies of the app deeper in the tree are updated too.
                boolean isRed = refreshGroupRedMark(groupChild, appBean);
                if (!newGroupRed && !isRed) {
                    newGroupRed = false;
                } else {
                    newGroupRed = true;
                }
            }
        }
        // Only a changed flag is written back. Example: a group was clear with children A (clear)
        // and B (clear); A arrives red, so A is set red, newGroupRed becomes true, and the group
        // is set and stored.
        if (lastGroupRed != newGroupRed) {
            groupBean.setRedMark(newGroupRed);
            WorkbenchAppStorage.updateRedMark(groupBean);
        }
        return newGroupRed;
    }

    /**
     * 刷新最近使用列表角标，传入的是刚刚更新过红点的grouplist
     */
    public static void refreshPopularListRedMark(HashMap<String, WorkbenchAppBaseBean> popularMap,
                                                 ArrayList<WorkbenchAppGroupBean> list) {
        if (popularMap == null || list == null) {
            return;
        }
        for (WorkbenchAppGroupBean workbenchAppGroupBean : list) {
            refreshPopularListRedMark(popularMap, workbenchAppGroupBean);
        }
    }

    /**
     * A top-level match is removed and the scan stops. For a folder, only the first matching child
     * is removed; if a single child is left, that child takes the folder's place in the list.
     * Example: [F(X, Y), Z] minus X becomes [Y, Z]. The list size is read once, which is sound
     * because the loop ends right after a top-level removal.
     */
    public static void removePopularBean(WorkbenchAppBaseBean popularBean,
                                         ArrayList<WorkbenchAppBaseBean> popularBeans) {
        if (popularBean == null || popularBeans == null || popularBeans.isEmpty()) {
            return;
        }
        String removeKey = getKey(popularBean);
        int beansSize = popularBeans.size();
        for (int i = 0; i < beansSize; i++) {
            WorkbenchAppBaseBean baseBean = popularBeans.get(i);
            String key = getKey(baseBean);
            if (TextUtils.equals(key, removeKey)) {
                popularBeans.remove(i);
                break;
            } else if (baseBean instanceof WorkbenchAppFolderBean) {
                ArrayList<WorkbenchAppBaseBean> children =
                        ((WorkbenchAppFolderBean) baseBean).getChildren();
                if (children == null || children.isEmpty()) {
                    continue;
                }
                for (WorkbenchAppBaseBean childBean : children) {
                    String childKey = getKey(childBean);
                    if (TextUtils.equals(childKey, removeKey)) {
                        children.remove(childBean);
                        break;
                    }
                }
                if (children.size() == 1) {
                    popularBeans.set(i, children.get(0));
                }
            }
        }
    }

    /**
     * @return 去掉了云彩就返回true，否则false
     */
    public static boolean removeYunCai(WorkbenchAppGroupBean groupBean) {
        if (groupBean == null) {
            return false;
        }
        ArrayList<WorkbenchAppBaseBean> children = groupBean.getChildren();
        if (children == null || children.isEmpty()) {
            return false;
        }
        int childrenSize = children.size();
        for (int i = 0; i < childrenSize; i++) {
            WorkbenchAppBaseBean child = children.get(i);
            if (child instanceof WorkbenchAppBean) {
                String appCode = ((WorkbenchAppBean) child).getAppCode();
                if (TextUtils.equals(appCode, "iapp185")) {
                    children.remove(i);
                    return true;
                }
            } else if (child instanceof WorkbenchAppGroupBean) {
                if (removeYunCai((WorkbenchAppGroupBean) child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the role's app reload on the thread pool, so this returns at once. Results arrive
     * through whatever the runnable reports.
     */
    public static void roleWorkbenchMyAppsByGroup(String roleId) {
        ThreadPoolManager.execute(new RoleWorkbenchMyAppsByGroupRunnable(roleId));
    }

    /**
     * An empty icon URL shows the placeholder straight away. Otherwise the 120x120 thumbnail is
     * loaded, with the same placeholder used for the default and loading states.
     */
    public static void setAppIcon(final CircleView appIconView, String iconUrl, final String appCode) {
        if (TextUtils.isEmpty(iconUrl)) {
            appIconView.setImageResource(R.drawable.portrait_server);
        } else {
            Drawable defaultDrawable =
                    SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            Drawable loadingDrawable =
                    SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            PictureDisplayer.displaySrvBitmap(appIconView, iconUrl,
                    "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultDrawable,
                    loadingDrawable, new LoadBitmapCallback<View>() {
                        @Override
                        public void onLoadCompleted(View view, String imageUri, Bitmap bitmap,
                                                    BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                            super.onLoadCompleted(view, imageUri, bitmap, displayConfig, from);
                            // Bitmaps served from the memory cache post no event; only loads from
                            // other sources tell listeners that a new icon for this app code is
                            // available.
                            if (from != BitmapLoadFrom.MEMORY_CACHE) {
                                EventBus.getDefault().post(new UiEvents.AppIconDownloadedEvent(appCode));
                            }
                        }
                    }, null);
        }
    }

    /**
     * Set the number of dynamic notifications for workbench sub-app.
     */
    public static void setDynamicNotifyNum(TextView dynamicNotifyNum) {
        // Zero hides the badge. Counts below 100 are shown as digits, and 100 or more is capped as
        // "99+". Example: 7 shows "7" and 150 shows "99+".
        int notifyNum = DynamicManager.getInstance().getNotifyNum();
        if (notifyNum != 0) {
            dynamicNotifyNum.setVisibility(View.VISIBLE);
            if (notifyNum < 100) {
                dynamicNotifyNum.setText(String.valueOf(notifyNum));
            } else {
                dynamicNotifyNum.setText("99+");
            }
        } else {
            dynamicNotifyNum.setVisibility(View.GONE);
        }
    }

    /**
     * Set red mark of an app bean, since this app bean maybe a new app, so you have to compare it with db of old data.
     */
    public static boolean setRedMarkOfAppBean(WorkbenchAppBean appBean, HashMap<String, WorkbenchAppBean> hashMap) {
        if (appBean == null) {
            return false;
        }
        if (appBean.isRemind()) {
            String appCode = appBean.getAppCode();
            long version = appBean.getVersion();
            WorkbenchAppBean storedAppBean = null;
            if (hashMap != null) {
                storedAppBean = hashMap.get(appCode);
            }
            if (storedAppBean == null || version > storedAppBean.getVersion() || storedAppBean.isRedMark()) {
                appBean.setRedMark(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Set red mark of the app-group bean, you have to turn on its switch of red mark at first.
     * notice: as this will get app beans from db, so you better not call this method in UI thread.
     */
    public static void setRedMarkOfAppGroup(WorkbenchAppGroupBean appGroupBean, String roleId) {
        // Reads the role's stored apps synchronously. The group's own flag is set only if storage
        // returned at least one app and some descendant was marked. With no stored apps nothing is
        // marked at all.
        List<WorkbenchAppBean> appBeans = WorkbenchAppStorage.getAllAppBeans(roleId);
        if (appBeans != null && appBeans.size() > 0) {
            HashMap<String, WorkbenchAppBean> workbenchAppBeanMap = getWorkbenchAppBeanMap(appBeans);
            if (setRedMarkOfGroupBean(appGroupBean, workbenchAppBeanMap)) {
                appGroupBean.setRedMark(true);
            }
        }
    }

    /**
     * Set red marks of base bean list for the new base beans, as this will get new version app beans from db,
     * so you'd better not call this method in UI thread.
     */
    public static void setRedMarkOfBaseBeans(ArrayList<WorkbenchAppBaseBean> baseBeans, String roleId) {
        // An empty role id is ignored.
        if (baseBeans == null || baseBeans.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(roleId)) {
            return;
        }

        List<WorkbenchAppBean> workbenchAppBeanList = WorkbenchAppStorage.getAllAppBeans(roleId);

        // If storage returns an empty list, the map is empty and every reminding app counts as
        // new. If storage returns null, the map is null: top-level apps are still marked as new,
        // but groups are skipped entirely, because setRedMarkOfGroupBean returns false for a null
        // map.
        HashMap<String, WorkbenchAppBean> workbenchAppBeanMap = getWorkbenchAppBeanMap(workbenchAppBeanList);
        for (WorkbenchAppBaseBean workbenchAppBaseBean : baseBeans) {
            if (workbenchAppBaseBean instanceof WorkbenchAppBean) {
                WorkbenchAppBean workbenchAppBean = (WorkbenchAppBean) workbenchAppBaseBean;
                setRedMarkOfAppBean(workbenchAppBean, workbenchAppBeanMap);
            } else {
                WorkbenchAppGroupBean workbenchAppGroupBean = (WorkbenchAppGroupBean) workbenchAppBaseBean;
                // The return value is ignored here. Nested groups and apps inside each group are
                // flagged, but the top-level group's own flag is left as it was.
                setRedMarkOfGroupBean(workbenchAppGroupBean, workbenchAppBeanMap);
            }
        }
    }

    /**
     * Returns true if any direct child app or nested group ends up red. Apps follow the same rules
     * as setRedMarkOfAppBean. A nested group is flagged only when one of its descendants was
     * marked. Each continue skips the hasRedMark assignment, so only a newly set mark counts, and
     * flags are never cleared.
     */
    private static boolean setRedMarkOfGroupBean(WorkbenchAppGroupBean appGroupBean,
                                                 HashMap<String, WorkbenchAppBean> hashMap) {
        if (appGroupBean == null || hashMap == null) {
            return false;
        }
        List<WorkbenchAppBaseBean> children = appGroupBean.getChildren();
        if (children == null) {
            return false;
        }
        boolean hasRedMark = false;
        for (WorkbenchAppBaseBean baseBean : children) {            // group or app, for groupBean
            if (baseBean instanceof WorkbenchAppGroupBean) {
                WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) baseBean;
                boolean groupRedMark = setRedMarkOfGroupBean(groupBean, hashMap);
                if (groupRedMark) {
                    groupBean.setRedMark(true);
                } else {
                    continue;
                }
            } else if (baseBean instanceof WorkbenchAppBean) {
                WorkbenchAppBean appBean = (WorkbenchAppBean) baseBean;
                if (appBean.isRemind()) {
                    String appCode = appBean.getAppCode();
                    long version = appBean.getVersion();
                    WorkbenchAppBean storedAppBean = hashMap.get(appCode);
                    if (storedAppBean == null || version > storedAppBean.getVersion() || storedAppBean.isRedMark()) {
                        appBean.setRedMark(true);
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            } else {
                continue;
            }
            hasRedMark = true;
        }
        return hasRedMark;
    }

    /**
     * Non-Activity contexts have no fragment manager to show the dialog with, so they get none.
     * The dialog cannot be cancelled by the user; only dismissDialog or the finishing check in
     * enterApp releases it.
     */
    private static void showProgressDialog(Context context) {
        if (context instanceof Activity && mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(context);
            mProgressDialog.setMessage(R.string.please_wait);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(((Activity) context).getFragmentManager(), null);
        }
    }

    /**
     * 本手机不支持VCO
     */
    private static void showUnsupportedDialog(final Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder =
                new CustomDialogFragment.SingleButtonBuilder(context);
        builder.setMessage(R.string.video_meeting_unsupported)
                .setNegativeButton(R.string.ok, null);
        CustomDialogFragment dialogFragment = builder.create();
        dialogFragment.setCancelable(false);
        dialogFragment.show(((Activity) context).getFragmentManager(), null);
    }

    /**
     * 启动本地应用之前的验证（本地APP存在，并且传参数不用）
     */
    private static boolean startLocalAppSafely(Context context, String launchUri, String token) {
        if (!TextUtils.isEmpty(token)) {
            String uid = LoginAccountManager.getAccount().getUid();
            String[] split = launchUri.split("\\?");
            String tempLaunchUri = launchUri;
            if (split.length <= 1) {
                tempLaunchUri += "?";
            } else {
                tempLaunchUri += "&";
            }
            tempLaunchUri += "locationUrl=" + Uri.encode(token) + "&uid=" + Uri.encode(uid);
            launchUri = tempLaunchUri;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        FileUtil.setDataAndTypeForIntent(intent, context, launchUri, null);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            // NEW_TASK is needed because the context may be a non-Activity one, and the target
            // belongs to another application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Empty role ids are ignored, so a stored role is never overwritten with blank. The write is
     * asynchronous through apply(), and listeners are notified right after it is queued.
     */
    public static final void updateCurrentRoleId(String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        SharedPreferences preferences =
                SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        preferences.edit().putString("workbench_current_role_id",
                roleId).apply();
        EventBus.getDefault().post(new WorkbenchAppEvents.UpdateCurrentRoleIdEvent());
    }

    /**
     * Clears the mark and persists it only when it is currently set, so clear beans cause no
     * storage write. Beans of any other type are ignored.
     */
    public static void updateRedMarkToDb(WorkbenchAppBaseBean baseBean) {
        if (baseBean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean appGroupBean = (WorkbenchAppGroupBean) baseBean;
            if (appGroupBean.isRedMark()) {
                appGroupBean.setRedMark(false);
                WorkbenchAppStorage.updateRedMark(appGroupBean);
            }
        } else if (baseBean instanceof WorkbenchAppBean) {
            WorkbenchAppBean appBean = (WorkbenchAppBean) baseBean;
            if (appBean.isRedMark()) {
                appBean.setRedMark(false);
                WorkbenchAppStorage.updateRedMark(appBean);
            }
        }
    }

    /**
     * Copies the group's mark to its entry in the map, then walks its children: apps update map
     * entries with the same code, and nested groups recurse. A map entry found under a group id is
     * cast to a group and one found under an app code to an app, so keys must not collide across
     * those kinds.
     */
    private static void refreshPopularListRedMark(HashMap<String, WorkbenchAppBaseBean> appBeans,
                                                  WorkbenchAppGroupBean groupBean) {
        ArrayList<WorkbenchAppBaseBean> children = groupBean.getChildren();
        String id = groupBean.getId();
        if (appBeans.containsKey(id)) {
            WorkbenchAppGroupBean oldGroupBean = (WorkbenchAppGroupBean) appBeans.get(id);
            oldGroupBean.setRedMark(groupBean.isRedMark());
        }
        if (children == null || children.isEmpty()) {
            return;
        }
        for (WorkbenchAppBaseBean child : children) {
            if (child instanceof WorkbenchAppBean) {
                WorkbenchAppBean appChild = (WorkbenchAppBean) child;
                String appCode = appChild.getAppCode();
                if (appBeans.containsKey(appCode)) {
                    WorkbenchAppBean oldAppBean = (WorkbenchAppBean) appBeans.get(appCode);
                    oldAppBean.setRedMark(appChild.isRedMark());
                }
            } else {
                WorkbenchAppGroupBean groupChild = (WorkbenchAppGroupBean) child;
                refreshPopularListRedMark(appBeans, groupChild);
            }
        }
    }
}
