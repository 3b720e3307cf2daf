/*
 * Base for a service that is both started and bound. onBind hands out whatever createBinder
 * returns, cast to IBinder, so the IV a subclass returns must also be a Binder, such as a subclass
 * of the inner BaseBinder. Through that binder a client can store its activity view in iActView or
 * stop the service. initNotification moves the service to the foreground only once, guarded by
 * hasNotified.
 */
package com.selterel.base.mvp.bindservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.selterel.base.androidcomponent.base.BaseService;

/**
 * Description:
 * 绑定服务基类,当Activity绑定到这个服务,则会同步启动服务
 */
public abstract class BaseBindService<IV extends IServiceView<IAV>, IAV extends IActivityView> extends BaseService {

    public boolean hasNotified;
    public IAV iActView;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initNotification(PendingIntent pendingIntent, String tittle, String msg, int smallIcon) {
        if (hasNotified) {
            return;
        }
        Notification notification;
        Notification.Builder builder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(tittle)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis());
        notification = builder.build();
        // Plain assignment replaces every flag the builder set, so only FLAG_ONGOING_EVENT
        // remains.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        try {
            startForeground(97789, notification);
            // The flag is set only after startForeground succeeds, so a failed attempt leaves it
            // false and a later call tries again.
            hasNotified = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return (IBinder) createBinder(intent);
    }

    public abstract IV createBinder(Intent intent);


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, 1);
    }

    public void removeNotification() {
        // hasNotified is not reset here, so a later initNotification call still returns early.
        stopForeground(true);
    }

    public abstract class BaseBinder extends Binder {

        public void initIAView(IAV iActView) {
            BaseBindService.this.iActView = iActView;
        }

        public void destroySelf() {
            BaseBindService.this.stopSelf();
        }
    }

}
