/*
 * Warning bar that opens the system wireless settings when tapped. Its first visibility depends on
 * whether a data connection exists. Once attached to a window it follows IM connection status,
 * first from the shared status singleton and then from EventBus events, and some statuses also
 * clear the cached contact status. The EventBus registration lasts only from attach to detach.
 */
package com.mivaro.snmessenger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.receiver.ImConnectionStatusEventBusHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class Name : NoConnectionLayout
 *
 * @Concrete description: 无网络连接提示栏
 */
public class NoConnectionLayout extends LinearLayout {
    private EventBusHandler mEventBusHandler;
    /**
     * Guards registration, so repeated attach or detach calls neither register twice nor
     * unregister a handler that is not registered.
     */
    private boolean mAttached;
    private Context mContext;

    public NoConnectionLayout(Context context) {
        this(context, null);
    }

    public NoConnectionLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.no_connection_warnning, this, true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                try {
                    context.startActivity(wifiSettingsIntent);

                } catch (ActivityNotFoundException ex) {
                    // Devices with no activity for the wireless settings action get a toast
                    // instead of a crash.
                    Toast.makeText(context, R.string.no_activity_matched, Toast.LENGTH_LONG).show();
                }
            }
        });
        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    private void handleImConnectionStatus(int status) {
        boolean shouldClean = false;
        // Status 1 always shows the bar and clears the cache. 2 and 4 do the same only in the
        // foreground, and 3 only clears, also only in the foreground. 5 and 6 hide the bar, and
        // other values do nothing. Returning early in the background skips both the visibility
        // change and the clear.
        switch (status) {
            case 1:
                this.setVisibility(View.VISIBLE);
                // 清空
                shouldClean = true;
                break;
            case 2:
                if (SnApp.getApplication().isAppBackground()) {
                    return;
                }
                this.setVisibility(View.VISIBLE);
                // 清空
                shouldClean = true;
                break;
            case 3:
                if (SnApp.getApplication().isAppBackground()) {
                    return;
                }
                // 清空
                shouldClean = true;
                break;
            case 4:
                if (SnApp.getApplication().isAppBackground()) {
                    return;
                }
                this.setVisibility(View.VISIBLE);
                // 清空
                shouldClean = true;
                break;
            case 5:
            case 6:
                this.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (shouldClean) {
            ContactStatus.clear();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current status is applied before registering, so the bar is right even if no event
        // arrives after attaching.
        if (!mAttached) {
            mAttached = true;
            // 使用单例来同步im链接状态
            handleImConnectionStatus(ImConnectionStatusEventBusHandler.getInstance().getImConnectionStatus());

            // A new handler is created on each attach; detach unregisters the one stored here.
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            mAttached = false;
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Subscriptions live on this inner object rather than on the view; as a non-static inner class
     * it calls the enclosing view's status handler directly.
     */
    public class EventBusHandler {

        private EventBusHandler() {}

        /**
         * MAIN delivery runs the handling on the UI thread, where the visibility changes must
         * happen.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            int status = event.getStatus();
            handleImConnectionStatus(status);
        }
    }
}
