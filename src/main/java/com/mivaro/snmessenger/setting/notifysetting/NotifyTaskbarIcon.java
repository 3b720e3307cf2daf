/*
 * Posts an ongoing status-bar notification that reopens the intent of the given activity, and
 * reports whether the app is out of the foreground. addIcon and deleteIcon share notification id
 * 10000, so deleteIcon removes what addIcon posted, and a repeat addIcon replaces it.
 * isMyselfBackground counts the app as in the background when another package's task is on top or
 * the lock screen is showing.
 */
package com.mivaro.snmessenger.setting.notifysetting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 状态栏上的通知栏图标类,用来处理添加删除消息通知栏图标<br />
 *
 */
public class NotifyTaskbarIcon {

  /**
   * 增加通知栏图标
   */
  public static void addIcon(Activity activty) {

    // If the activity has no intent, nothing is posted.
    Intent intent = activty.getIntent();
    if (intent != null) {
      String text = SnApp.getAppContext().getString(R.string.app_name);
      String adtext = SnApp.getAppContext().getString(R.string.app_running);
      NotificationManager nm =
          (NotificationManager) SnApp.getApplication().getSystemService(
              Context.NOTIFICATION_SERVICE);

      Notification notification =
          new Notification(R.drawable.ic_notification, text,
              System.currentTimeMillis());
      notification.flags |= Notification.FLAG_ONGOING_EVENT;
      notification.flags |= Notification.FLAG_NO_CLEAR; // 设置为不可删除
      // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so
      // tapping the notification opens the latest intent.
      PendingIntent contentIntent =
          PendingIntent.getActivity(
              SnApp.getApplication(),
              10000,
              intent, PendingIntent.FLAG_CANCEL_CURRENT
          );
      notification.contentIntent = contentIntent;
      notification.setLatestEventInfo(activty, text, adtext, contentIntent);

      nm.notify(
          10000,
          notification);
    }
  }

  /**
   * 删除通知栏图标
   */
  public static void deleteIcon() {
    NotificationManager nm =
        (NotificationManager) SnApp.getAppContext().getSystemService(
            Context.NOTIFICATION_SERVICE);
    nm.cancel(10000);
  }

  /**
   * 返回当前程序是否在后台运行
   */
  public static boolean isMyselfBackground() {

    Context context = SnApp.getAppContext();

    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Only the topmost task is fetched. An empty list, or this app's own package on top, falls
    // through to the keyguard check.
    List<ActivityManager.RunningTaskInfo> tasks =
        activityManager.getRunningTasks(1);

    if (tasks != null && !tasks.isEmpty()) {
      ComponentName topActivity = tasks.get(0).topActivity;
      // 此处用来解决切换到其他的应用界面会有不提示问题
      if (!topActivity.getPackageName().equals(context.getPackageName())) {
        return true;
      }
    }
    // 若是显示锁屏界面(Keyguard),也要显示通知
    return isKeyguardOn();
  }

  /**
   * True while the keyguard restricts input, for example on the lock screen.
   */
  public static boolean isKeyguardOn() {
    KeyguardManager kmgr =
        (KeyguardManager) SnApp.getAppContext().getSystemService(
            Context.KEYGUARD_SERVICE);
    return kmgr.inKeyguardRestrictedInputMode();
  }
}
