/*
 * Static helpers for an Android messenger's screens. They export a staff record to the system
 * contact editor, build and start activities (a web page with a watermark extra, video playback, a
 * kick-off dialog), and check top-task and keyguard state. They also react once to root-layout
 * height changes, pick which reminder to show, and query the GPU's maximum texture size.
 * getRemindEntity drives the reminder path: it prefetches event images through downloadEventImage,
 * reads account SharedPreferences, keeps event reminders not skipped today using isSameDay, and
 * picks one with getRandomEventReminder. exceedHardwareAccelerationSize depends on
 * getMaxTextureEgl14, which builds and tears down a temporary EGL context on every call.
 * changeServerType must switch BuildProperties before it rebuilds face-detect settings, because
 * those read the switched constants.
 */
package com.mivaro.snmessenger.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.alibaba.weex.WXPageActivity;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ReminderEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ReminderImageInfoBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imsecure.entity.WatermarkEntity;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.KickoffDialogActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.videorecord.VideoPlaybackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 与手机屏幕相关的功能工具接口类
 */
public class UiUtils {

    private static final String TAG = UiUtils.class.getSimpleName();
    public static final String ENCODING_FORMAT = "UTF-8";
    /**
     * Resolved when the class is initialised, so SnApp must already hold an application context
     * the first time any UiUtils member is touched; otherwise class initialisation fails.
     */
    public static final String DEFAULT_GROUP_NAME = SnApp.getAppContext().getString(R.string.group_chat);// 默认的群组名称为“群聊”
    public static final int DEFAULT_MAX_ROOM_MEMBER_COUNT = 1500;
    /**
     * smoothScrollBy函数中duration的默认值
     */
    private static final int SMOOTH_SCROLL_BY_DURATION = 200;
    /**
     * 部门最大名称长度
     */
    public static final int MAX_DEPARTMENT_NAME_LENGTH = 50;
    /**
     * 群名称最大长度
     */
    public static final int MAX_GROUP_NAME_LENGTH = 20;
    /**
     * 备注名最大长度
     */
    public static final int NICK_AND_NOTE_MAX_LENGTH = 60;
    /**
     * 群公告最大数量定义
     */
    public static final int ROOM_TOPIC_MAX_COUNT = MAX_DEPARTMENT_NAME_LENGTH * 2;

    /**
     * The four notification ids are distinct consecutive values; Android replaces a posted
     * notification that reuses an id, so new ids must not collide with these.
     */
    public static final int NOTIFICATION_ID_NEW_MESSAGE = 10100;
    public static final int NOTIFICATION_ID_FLOAT_WINDOW = 10101;
    public static final int NOTIFICATION_ID_REMIND_LATER = 10102;
    public static final int NOTIFICATION_ID_WORK_TASK = 10103;

    public enum SearchMode {
        LOCAL,
        SERVER,
    }

    /**
     * 导出员工信息到手机通讯录
     *
     * @param context
     * @param staffBean
     */
    public static void exportToContact(Context context, StaffBean staffBean) {
        // A null context or staff record makes the export a silent no-op.
        if (context == null || staffBean == null) {
            return;
        }
        // ACTION_INSERT on the contacts URI opens the contacts app's new-contact editor prefilled
        // from the extras; nothing is saved until the user confirms there.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        String name = staffBean.getName();
        String businessPhone = staffBean.getBusinessTelephone();
        String extensionPhone = staffBean.getExtensionPhone();
        String mail = staffBean.getEmail();
        String job = staffBean.getJob();
        String department = staffBean.getDepartment();

        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only a null business phone is skipped; an empty string is still put as the phone value.
        if (businessPhone != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, businessPhone);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        }
        if (!TextUtils.isEmpty(extensionPhone)) {
            // Dashes are removed and the result trimmed, e.g. " 021-1234 " becomes "0211234"; the
            // second emptiness check catches input like " - ", which becomes empty.
            extensionPhone = extensionPhone.replace("-", "").trim();
            if (!TextUtils.isEmpty(extensionPhone)) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, extensionPhone);
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            }
        }
        // Email, job title and department are put even when null.
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mail);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, job);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, department);
        // With no app able to handle the insert, the exception is only logged and the caller gets
        // no signal.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogX.d(TAG, ex.toString());
        }
    }


    public static String getUrlParameterValue(String url, String param) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(param);
        }
        return null;
    }

    public static Intent getWXPageActivityIntent(Context context, String url, WatermarkEntity entity) {
        // An empty url yields null rather than an intent, so callers must check before
        // startActivity; the target reads the page address from the intent data.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, WXPageActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("watermarkEntity", entity);
        return intent;
    }

    /**
     * 计算未读消息总数
     *
     * @return
     */
    public static int calcUnreadCount() {
        return SessionCache.getTotalUnreadCount();
    }

    /**
     * 判断应用是否在后台运行
     *
     * @return
     */
    public static boolean isMyAppRunningInBackground() {
        Context context = SnApp.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> processes = am.getRunningTasks(1);
        // Only the single topmost task is requested; if its top activity belongs to another
        // package, the app counts as in the background.
        if (processes != null && !processes.isEmpty()) {
            ActivityManager.RunningTaskInfo task = processes.get(0);
            if (!task.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        // Even with this app on top, a shown keyguard counts as background.
        return isKeyguardOn();
    }


    /**
     * 是否处于锁屏状态
     *
     * @return
     */
    public static boolean isKeyguardOn() {
        KeyguardManager mKeyguardManager;
        mKeyguardManager = (KeyguardManager) SnApp.getAppContext().getSystemService(
                Context.KEYGUARD_SERVICE);
        // True while the keyguard is shown or input is restricted by it.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 保持屏幕常亮
     */
    public static void keepScreenOn(Activity activity) {
        // Missing activity or window makes this a no-op; the flag only keeps the screen on while
        // this window is visible.
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 取消屏幕常亮
     */
    public static void clearKeepScreenOn(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 未开通企业
     *
     * @return
     */
    public static boolean isNotOpen() {
        // True only when the company is not opened, the account is not whitelisted, and a company
        // code exists; an account with no company code is never reported as not open.
        return !LoginAccountManager.getAccount().isOpenCompany() && !LoginAccountManager.getAccount().isInWhiteList()
                && !TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode());

    }

    /**
     * 密钥键盘的切换变化时，滑动到文本框的顶部
     */
    public static void scrollToKeyBoardTop(@NonNull final ViewGroup rootLayout, @NonNull final View inputMode, final int inputModeHeight, @NonNull final View needScrollView) {
        // One-shot keyboard handling: the input view's bottom edge is recorded now, and the target
        // is scrolled by how far that edge must move once the root layout shrinks enough to imply
        // a keyboard. The height used is the laid-out top-to-bottom span, not the measured size.
        inputMode.measure(0, 0);
        int measuredHeightInput = inputMode.getBottom() - inputMode.getTop();
        final int[] inputModeLocation = new int[2];
        inputMode.getLocationInWindow(inputModeLocation);
        // Bottom edge of the input view in content coordinates, e.g. window top 1200, status bar
        // 60, height 100 gives 1240.
        final int oldInputModeY = inputModeLocation[1] - DisplayUtils.getStatusBarHeight() + measuredHeightInput;
        final int displayHeight = DisplayUtils.getDisplayHeight();
        // A change counts as a keyboard only if it takes over a quarter of the display, e.g. 500
        // px on a 2000 px display.
        final int keyboardMinHeight = displayHeight / 4;

        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, final int oldBottom) {
                // Keyboard height is inferred as the space below the root's new bottom, e.g. 2000
                // - 60 - 1100 = 840, which exceeds 500.
                int keyBoardHeight = displayHeight - DisplayUtils.getStatusBarHeight() - bottom;
                if (keyBoardHeight > keyboardMinHeight) {
                    //switch input
                    final int inputModePaddingBottom = bottom - inputModeHeight;
                    // Posted so the scroll runs after the current layout pass finishes, when the
                    // new sizes are in effect.
                    rootLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            int scrollY = oldInputModeY - inputModePaddingBottom;
                            // Only ScrollView (instant) and ListView (animated over 200 ms) are
                            // scrolled; any other view type is left alone.
                            if (needScrollView instanceof ScrollView) {
                                ScrollView scrollView = (ScrollView) needScrollView;
                                scrollView.scrollBy(0, scrollY);
                            } else if (needScrollView instanceof ListView) {
                                ListView listView = (ListView) needScrollView;
                                listView.smoothScrollBy(scrollY, SMOOTH_SCROLL_BY_DURATION);
                            }
                        }
                    });

                    // Removed only after a qualifying change, so smaller layout changes leave the
                    // listener attached until a keyboard-sized one arrives.
                    rootLayout.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /**
     * 根布局高度变化时（如键盘弹出或收起）切换view的显示状态
     * @param rootLayout
     * @param view
     */
    public static void setViewVisableByLayoutChange(@NonNull final ViewGroup rootLayout, @NonNull final View view) {

        // One-shot listener: a shrinking root bottom, as when a keyboard shows, hides the view,
        // and a growing one shows it.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, final int oldBottom) {
                // Changes that leave the bottom unchanged return early and keep the listener
                // attached for the next change.
                if (oldBottom == bottom){
                    return;
                }
                if (bottom < oldBottom) {
                    view.setVisibility(View.GONE);
                }else{
                    view.setVisibility(View.VISIBLE);
                }
                rootLayout.removeOnLayoutChangeListener(this);
            }
        });
    }

    public static boolean isViewBottomReached(AbsListView view) {
        boolean viewDisplayRight = true;
        Adapter adapter = view.getAdapter();
        // A list with no adapter or no items counts as at the bottom.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int allItemCounts = view.getCount();
        int lastVisiblePosition = view.getLastVisiblePosition();
        // The last visible position must be within the final two items, e.g. with 20 items
        // position 18 passes and 17 fails; getChildAt takes a visible-relative index, hence the
        // subtraction of the first visible position.
        if (lastVisiblePosition >= allItemCounts - 2) {
            View convertView = view.getChildAt(lastVisiblePosition - view.getFirstVisiblePosition());
            if (convertView != null) {
                int lastViewBottom = convertView.getBottom();
                // A last visible child clipped by the list's bottom edge counts as not reached.
                if (lastViewBottom > view.getHeight()) {
                    // 最后一个view的底部超出列表高度
                    viewDisplayRight = false;
                }
            } else {
                viewDisplayRight = false;
            }
        } else {
            viewDisplayRight = false;
        }
        return viewDisplayRight;
    }

    /**
     * For each "event" reminder, every image with a non-empty object id is requested through
     * PictureDisplayer with a new, never-attached View as target, GIFs through the GIF path and
     * others through the bitmap path.
     */
    private static void downloadEventImage(final Context context, List<ReminderEntity> data) {
        for (ReminderEntity reminder : data) {
            String type = reminder.getType();
            if (!TextUtils.equals(type, "event")) {
                continue;
            }
            List<ReminderImageInfoBean> imgArray = reminder.getImgArray();
            for (ReminderImageInfoBean bean : imgArray) {
                String objectId = bean.getObjectId();
                if (!TextUtils.isEmpty(objectId)) {
                    if (FileUtil.isGIF(objectId)) {
                        View gifView = new View(context);
                        PictureDisplayer.displaySrvGif(gifView, objectId, "permanent", DownloaderConstant.PictureSize.ORGINAL, null, null, null);

                    } else {
                        View view = new View(context);
                        PictureDisplayer.displaySrvBitmap(view, objectId, "permanent", DownloaderConstant.PictureSize.ORGINAL, null, null, new PictureDisplayer.CallBack(), null);
                    }
                }
            }
        }
    }

    /**
     * 从提醒中获取实体信息
     *
     * @param context
     * @param data
     * @return
     */
    public static ReminderEntity getRemindEntity(Context context, List<ReminderEntity> data) {
        // Non-event reminders win: the first one, in list order, whose id differs from the id
        // stored for its type is returned at once; otherwise one eligible event reminder is chosen
        // at random, and null means nothing qualifies.
        if (data == null || data.isEmpty()) {
            return null;
        }
        SharedPreferences preferences = SharedPreferencesManager.getAccountSharedPreferences(context);
        List<ReminderEntity> allEventReminder = new ArrayList<>();
        //预先下载事件图片
        downloadEventImage(context, data);
        for (int i = 0; i < data.size(); i++) {
            ReminderEntity reminder = data.get(i);
            String type = reminder.getType();
            if (TextUtils.equals(type, "event")) {
                // For id 42 the key is "last_skip_time_42"; a missing or zero value, or a
                // timestamp from another calendar day, keeps the reminder eligible, while a skip
                // earlier today excludes it.
                String preKey = String.format("last_skip_time_%s", reminder.getId());
                long lastTime = preferences.getLong(preKey, 0);
                if (lastTime <= 0 || !isSameDay(new Date(lastTime), new Date(System.currentTimeMillis()))) {
                    allEventReminder.add(reminder);
                }
            } else {
                String id = reminder.getId();
                // Keyed by type, so only one seen id is stored per reminder type.
                String preKey = String.format("remind_id_%s", type);
                String oldId = preferences.getString(preKey, null);
                // TextUtils.equals treats two nulls as equal, so a stored null with a non-null id
                // counts as new and is returned.
                if (!TextUtils.equals(oldId, id)) {
                    return reminder;
                }
            }
        }
        if (!allEventReminder.isEmpty()) {
            return getRandomEventReminder(allEventReminder);
        }
        return null;
    }

    private static boolean isSameDay(Date date1, Date date2) {
        // Compares year, month and day of month in the default time zone; either date null gives
        // false.
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date2);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date1);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }

    private static ReminderEntity getRandomEventReminder(List<ReminderEntity> allEventReminder) {
        if (allEventReminder == null || allEventReminder.isEmpty()) {
            return null;
        }
        double random = Math.random();
        // Math.random is in [0,1), so the floored product is always 0 to size-1, e.g. size 3 and
        // 0.7 give index 2.
        int index = (int) (random * allEventReminder.size());
        return allEventReminder.get(index);
    }

    /**
     * 判断图片是否超过硬件加速支持的最大尺寸
     *
     * @param imgWidth
     * @param imgHeight
     * @return
     */
    public static boolean exceedHardwareAccelerationSize(int imgWidth, int imgHeight) {
        // Each call builds and destroys an EGL context; a result of 0 means no config was found,
        // and then any positive dimension exceeds it.
        int maxSize = getMaxTextureEgl14();
        LogX.d(TAG, "maxSize==" + maxSize + ",w==" + imgWidth + ",h==" + imgHeight);
        // Strict comparison: a side exactly equal to the maximum is still allowed.
        return imgHeight > maxSize || imgWidth > maxSize;
    }

    // 通过创建临时EGL上下文查询GL_MAX_TEXTURE_SIZE
    private static int getMaxTextureEgl14() {
        // A 64x64 offscreen pbuffer and an ES 2 context exist only so glGetIntegerv has a current
        // context to query.
        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] vers = new int[2];
        // Major and minor version are written to indices 0 and 1 and not read afterwards.
        EGL14.eglInitialize(dpy, vers, 0, vers, 1);

        int[] configAttr = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        // At most one matching config is requested; numConfig reports how many were returned.
        EGL14.eglChooseConfig(dpy, configAttr, 0,
                configs, 0, 1, numConfig, 0);
        // Without a config no surface or context exists yet, so terminating the display is the
        // only cleanup needed.
        if (numConfig[0] == 0) {
            // 没有可用的EGLConfig
            EGL14.eglTerminate(dpy);
            return 0;
        }
        EGLConfig config = configs[0];
        int[] surfAttr = {
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        EGLSurface surf = EGL14.eglCreatePbufferSurface(dpy, config, surfAttr, 0);
        int[] ctxAttrib = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext ctx = EGL14.eglCreateContext(dpy, config, EGL14.EGL_NO_CONTEXT, ctxAttrib, 0);
        // GL queries need a current context on this thread; the query below reads the limit for
        // this context.
        EGL14.eglMakeCurrent(dpy, surf, surf, ctx);
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // The context is unbound before the surface and context are destroyed, then the display is
        // terminated, releasing everything this call created.
        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(dpy, surf);
        EGL14.eglDestroyContext(dpy, ctx);
        EGL14.eglTerminate(dpy);

        return maxSize[0];
    }

    /**
     * 修改服务器类型，面向应用
     *
     * @param serverType
     */
    public static void changeServerType(BuildProperties.ServerType serverType) {
        // 服务器地址切换在这里实现
        BuildProperties.changeServerTypeAndUpdateConstants(serverType);
        // 实名认证参数更新
        ImFaceConstants.updateFaceConstants();
        // Runs after the BuildProperties switch and the ImFaceConstants refresh above, so the
        // instance is built from the new server type's constants.
        FaceDetectManager.createInstance(
                ImFaceConstants.APP_ID,
                ImFaceConstants.APP_KEY,
                ImFaceConstants.GROUP_ID,
                ImFaceConstants.ITP_NAME);
        // PRD and SIT map directly; every other server type maps to PRE.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) {
            FaceDetectManager.setServerType(FaceDetectManager.ServerType.PRD);
        } else if(BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT){
            FaceDetectManager.setServerType(FaceDetectManager.ServerType.SIT);
        }else{
            FaceDetectManager.setServerType(FaceDetectManager.ServerType.PRE);
        }
        FaceDetectManager.setDebug(false); //关闭debug模式
        FaceDetectManager.setLivingDetection(true); //是否开启活体
        DeviceInfo.getInstance().syncImei();
    }

    public static boolean showCustomSkinRedMark() {
        SharedPreferences preferences = null;
        preferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // The key defaults to true, so the red mark shows for any account until something stores
        // false under "first_enter_custom_skin".
        if (preferences.getBoolean("first_enter_custom_skin", true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sent through the application context as an ordinary broadcast carrying the session id under
     * "sid" and the message id; any receiver registered for the action gets it.
     */
    public static void broadcastRollbackFileNotification(String sid, int msgID) {
        Intent intent = new Intent();
        intent.setAction(EventUtils.ACTION_FILE_HAS_BEEN_ROLLBACK);
        intent.putExtra("sid", sid);
        intent.putExtra(EventUtils.EXTRA_MSG_ID, msgID);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * 开始视频播放
     */
    public static void startVideoPlayActivity(Context context, SessionItemEntity sessionItemEntity, boolean audioOff) {
        // Play-only mode is always set; audioOff is passed as the silent flag and the session item
        // goes under its own extra key.
        Intent intent = new Intent(context, VideoPlaybackActivity.class);
        intent.putExtra(EventUtils.EXTRA_PLAY_ONLY_MODE, true);
        intent.putExtra(EventUtils.EXTRA_PLAY_IS_SILENT, audioOff);
        intent.putExtra(".intent.extra.SESSION_ITEM_ENTITY", sessionItemEntity);
        context.startActivity(intent);
    }

    /**
     * 跳转到踢人对话框
     */
    public static void startKickoffDialogActivity(Context context, String content) {
        Intent intent = new Intent();
        intent.setClass(context, KickoffDialogActivity.class);
        intent.putExtra(EventUtils.EXTRA_CONTENT, content);
        context.startActivity(intent);

        // Set right after startActivity, which returns before the dialog is shown, so the flag is
        // already true while the dialog is still starting.
        SnApp.getApplication().setGlobalDialogDisplayed(true);
    }

    public static void startVideoPlayActivity(Context context, long duration, String filePath, boolean audioOff) {
        // filePath must be non-null, since new File(null) throws; the path goes in both as a file
        // URI in the data and as a string extra.
        File videoFile = new File(filePath);
        Intent intent = new Intent(context, VideoPlaybackActivity.class);
        intent.setData(Uri.fromFile(videoFile));
        intent.putExtra(EventUtils.EXTRA_VIDEO_PATH, filePath);
        intent.putExtra(EventUtils.EXTRA_PLAY_ONLY_MODE, true);
        intent.putExtra(EventUtils.EXTRA_MEDIA_DURATION, duration);
        intent.putExtra(EventUtils.EXTRA_PLAY_IS_SILENT, audioOff);
        context.startActivity(intent);
    }

    public static void startVideoPlayActivity(Context context, long duration, String filePath) {
        // Convenience overload that plays with audio on.
        startVideoPlayActivity(context, duration, filePath, false);
    }

    /**
     * 群的头像显示
     *
     * @param mImgView
     * @param mPic
     */
    public static void viewRoomPhoto(CircleView mImgView, String mPic) {
        // Rectangle drawing is turned off before either branch runs.
        mImgView.setDrawRectangle(false);
        if (TextUtils.isEmpty(mPic)) {
            // An empty picture id shows the static group placeholder; otherwise a 120x120
            // thumbnail loads, with the same placeholder used while loading and on error.
            mImgView.setImageResource(R.drawable.portrait_group);
        } else {
            Drawable mPicDefault = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
            Drawable error = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
            PictureDisplayer.displayPortrait(mImgView, mPic, "permanent", DownloaderConstant.PictureSize.THUM120X120, mPicDefault, error, null);

        }
    }

    /**
     * 员工头像的显示
     *
     * @param mImgView
     * @param mPic
     */
    public static void viewStaffPortrait(CircleView mImgView, String mPic) {
        // Unlike the group avatar, this leaves the CircleView's rectangle setting untouched, so
        // whatever an earlier caller set stays in effect.
        if (!TextUtils.isEmpty(mPic)) {
            Drawable mPicDefault = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable error = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mImgView, mPic, "permanent", DownloaderConstant.PictureSize.THUM120X120, mPicDefault, error, null);
        } else {
            mImgView.setImageResource(R.drawable.portrait_default);
        }
    }

    /**
     * 根据时间差返回对应的提醒提示语
     *
     * @return
     */
    public static String getReminderTimeString(long currentTime, long taskDeadline) {
        // Only exact millisecond differences get a label: 0, 900000 (15 min), 3600000 (1 h),
        // 10800000 (3 h) or 86400000 (1 day). A past deadline gives "" and anything else null,
        // e.g. 900001 ms gives null; all products fit in int.
        long time = taskDeadline - currentTime;
        if (time < 0) {
            return "";
        } else if (time == 0) {
            return "截止时";
        } else if (time == 15 * 60 * 1000) {
            return "截止前15分钟";
        } else if (time == 3600 * 1000) {
            return "截止前1小时";
        } else if (time == 3 * 3600 * 1000) {
            return "截止前3小时";
        } else if (time == 24 * 3600 * 1000) {
            return "截止前1天";
        } else {
            return null;
        }
    }

}
