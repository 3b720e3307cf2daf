/*
 * Keeps an app icon badge count and passes it to a launcher-specific strategy. The constructor of
 * the lazily created singleton picks that strategy from Build.MANUFACTURER. update(number) caches
 * a non-negative count and pushes it only while the app is in the background. update() re-pushes
 * the cached count. updateByNotification passes a per-notification count, which only Xiaomi acts
 * on. Each strategy keeps its own last sent value and skips repeats.
 */
package com.mivaro.snmessenger.util;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.mivaro.snmessenger.SnApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Desktop app icon badge number update manager
 */

public class DesktopBadgeNumberManager
{
    private static final boolean IS_DESKTOP_BADGE_ENABLED = true;

    private static DesktopBadgeNumberManager sInstance;

    private Manufacturer mManufacturer;

    private int mCachedBadgeNumber;

    private DesktopBadgeNumberManager()
    {
        String manufacturer = Build.MANUFACTURER;
        // Maker names are compared case-insensitively. Any maker other than the three listed gets
        // the base Manufacturer, whose methods do nothing.
        if (manufacturer.equalsIgnoreCase("Huawei"))
        {
            mManufacturer = new HuaWei();
        }
        else if (manufacturer.equalsIgnoreCase("xiaomi"))
        {
            mManufacturer = new Xiaomi();
        }
        else if (manufacturer.equalsIgnoreCase("Samsung"))
        {
            mManufacturer = new SamSung();
        }
        else
        {
            mManufacturer = new Manufacturer();
        }
    }

    public static DesktopBadgeNumberManager getInstance()
    {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (DesktopBadgeNumberManager.class)
        {
            if (sInstance == null)
            {
                sInstance = new DesktopBadgeNumberManager();
            }

            return sInstance;
        }
    }

    public void update(int number)
    {
        // The comparison uses the raw argument, not the clamped value. With the cache at 0,
        // update(-3) passes this check, stores 0 and pushes again; the HuaWei strategy then skips
        // it because 0 equals its last value.
        if (mCachedBadgeNumber == number)
        {
            return;
        }

        mCachedBadgeNumber = number >= 0 ? number : 0;

        if (!IS_DESKTOP_BADGE_ENABLED)
        {
            return;
        }

        // While the app is in the foreground the count is only cached. A later call to update()
        // pushes it once the app is in the background.
        if (!SnApp.getApplication().isAppBackground())
        {
            return;
        }

        mManufacturer.setBadgeNumber(mCachedBadgeNumber);
    }

    public void updateByNotification(String alias, Notification notification, int number)
    {
        if (alias == null || notification == null)
        {
            return;
        }

        number = number >= 0 ? number : 0;
        mManufacturer.setBadgeNumber(alias, notification, number);
    }

    public void update()
    {
        if (!IS_DESKTOP_BADGE_ENABLED)
        {
            return;
        }

        if (!SnApp.getApplication().isAppBackground())
        {
            return;
        }

        mManufacturer.setBadgeNumber(mCachedBadgeNumber);
    }

    public class Manufacturer
    {
        /**
         * Public and mutable. Xiaomi clears it after a failed reflection attempt, so later
         * per-notification calls return at once.
         */
        public boolean mSupportBadgeApi = true;

        private Manufacturer()
        {
        }

        public void setBadgeNumber(String alias, Notification notification, int number)
        {
            // Empty implementation, subclasses need to override this method.
        }

        public void setBadgeNumber(int number)
        {
            // Empty implementation, subclasses need to override this method.
        }
    }

    public class HuaWei extends Manufacturer
    {
        /**
         * Starting at -1 lets the first push of 0 go through, since counts are clamped to 0 or
         * above before they get here.
         */
        private int mDesktopBadgeNumber = -1;

        private HuaWei()
        {
            super();
        }

        @Override
        public void setBadgeNumber(int number)
        {
            if (this.mDesktopBadgeNumber == number)
            {
                return;
            }

            this.mDesktopBadgeNumber = number;

            try
            {
                Bundle extra = new Bundle();
                String packageName = SnApp.getApplication().getPackageName();
                extra.putString("package", packageName);
                // The class name comes from the launch intent's component. Any exception,
                // including a null launch intent, is caught and printed, and the new value stays
                // recorded.
                extra.putString("class", SnApp.getApplication().getPackageManager().getLaunchIntentForPackage(
                        packageName).getComponent().getClassName());
                extra.putInt("badgenumber", number);
                SnApp.getApplication().getContentResolver().call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                        extra);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public class SamSung extends Manufacturer
    {
        private int mDesktopBadgeNumber = -1;

        private SamSung()
        {
            super();
        }

        @Override
        public void setBadgeNumber(int number)
        {
            if (this.mDesktopBadgeNumber == number)
            {
                return;
            }

            this.mDesktopBadgeNumber = number;

            // Unlike HuaWei, nothing here catches exceptions. A failure in the launch-intent
            // lookup or the broadcast reaches the caller of update.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", number);
            String packageName = SnApp.getApplication().getPackageName();
            intent.putExtra("badge_count_package_name", packageName);
            intent.putExtra("badge_count_class_name", SnApp.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(packageName).getComponent().getClassName());
            SnApp.getApplication().sendBroadcast(intent);
        }
    }

    public class Xiaomi extends Manufacturer
    {

        /**
         * Counts are remembered per alias, so a repeated count for the same alias is skipped,
         * while different aliases are tracked separately.
         */
        private HashMap<String, Integer> mDesktopBadgeNumberMap = new HashMap<String, Integer>();

        private Xiaomi()
        {
            super();
        }

        @Override
        public void setBadgeNumber(String alias, Notification notification, int newUnreadCount)
        {
            if (!mSupportBadgeApi)
            {
                return;
            }

            Integer oldUnreadCount = mDesktopBadgeNumberMap.get(alias);
            if ((oldUnreadCount != null) && (oldUnreadCount.intValue() == newUnreadCount))
            {
                return;
            }

            // The count is stored before the reflective call, so a failed attempt still counts as
            // sent for that alias.
            mDesktopBadgeNumberMap.put(alias, newUnreadCount);

            try
            {
                // getDeclaredField searches only the runtime class of the notification, and the
                // field is read without setAccessible. Any failure turns off mSupportBadgeApi for
                // this strategy.
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);

                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, newUnreadCount);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mSupportBadgeApi = false;
            }
        }

    }
}
