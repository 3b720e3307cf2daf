/*
 * Handles the notification permission for the app: it opens the system app-details settings page
 * for this package and reports whether notifications are enabled. The check picks a reflection
 * path by SDK level, either the notification service on O and above or app ops from KitKat up. It
 * answers true whenever reflection fails or the level is below KitKat, so an unknown state is
 * treated as enabled.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build

object NotificationUtils {

    fun gotoSettingNotification(activity: Activity) {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK is added to the intent before it is started from the given
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
        // package: URI selects this app's page.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    fun isNotificationEnable(context: Context):Boolean {
        val sdkVersion = Build.VERSION.SDK_INT
        // On O and above, the notification service object is fetched through NotificationManager's
        // getService by reflection. The code then asks it whether notifications are enabled for
        // this package name and uid.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            try {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val method = manager.javaClass.getDeclaredMethod("getService")
                method.isAccessible = true
                val sINM = method.invoke(manager)
                val areNotificationsEnabledForPackage =
                    sINM.javaClass.getDeclaredMethod(
                        "areNotificationsEnabledForPackage",
                        String::class.java, Int::class.java
                    )
                areNotificationsEnabledForPackage.isAccessible = true
                return areNotificationsEnabledForPackage.invoke(
                    sINM,
                    context.applicationContext.packageName,
                    context.applicationInfo.uid
                ) as Boolean
            } catch (e: Exception) {
                // Any exception, such as the method not being found or access being refused, is
                // reported as enabled.
                return true
            }
        } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            // From KitKat up to below O, the notification permission is read from app ops by
            // calling checkOpNoThrow with the OP_POST_NOTIFICATION op code, which is obtained by
            // reflection.
            val appOps = context.getSystemService("appops") as AppOpsManager
            var appInfo: ApplicationInfo? = null
            try {
                appInfo = context.applicationInfo
                val pkg = context.applicationContext.packageName
                val uid = appInfo.uid
                val appOpsClass: Class<*>
                appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod =
                    appOpsClass.getMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java
                    )
                val opPostNotification =
                    appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                val value = opPostNotification.get(Int::class.java)
                // checkOpNoThrow returns a mode, and 0 is AppOpsManager.MODE_ALLOWED, so only the
                // allowed mode counts as enabled.
                return checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == 0
            } catch (e: Exception) {
                return true
            }

        } else {
            // Below KitKat no check is made and notifications are assumed to be enabled.
            return true
        }

    }
}
