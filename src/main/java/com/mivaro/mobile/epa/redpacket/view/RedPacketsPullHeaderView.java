/*
 * Classic pull-to-refresh header: inflates its layout and changes the title as the frame moves
 * through pull, release, refreshing and complete. It also shows a "last updated" line computed
 * from a time stored in SharedPreferences under lastUpdateKey. onUIRefreshPrepare sets hasPulled
 * and starts UpdateRunnable2, which rewrites that line every second. onUIRefreshBegin clears the
 * flag and stops the loop, and onUIRefreshComplete saves the new time. No line appears until a key
 * is set through setLastUpdateTimeKey or setLastUpdateTimeRelateObject.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.redpacket.R;

import in.srain.cube.views.redpacket.ptr.PtrFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrUIHandler;
import in.srain.cube.views.redpacket.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RedPacketsPullHeaderView extends FrameLayout implements PtrUIHandler {
    public View rotateView;
    public TextView headerTitle;
    public TextView lastUpdateText;
    public String lastUpdateKey;
    /**
     * True from pull start or reset until refresh begins; while false, updateLastUpdateText hides
     * the last-update line.
     */
    public boolean hasPulled;
    /**
     * -1 means not loaded yet: getLastUpdateTime reads SharedPreferences only while it is -1, and
     * onUIRefreshComplete overwrites it in memory.
     */
    public long lastUpdateTime = -1;
    /**
     * Static, so shared by all headers; used only for updates more than 24 hours old.
     */
    public static SimpleDateFormat lastUpdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void initView(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(R.layout.redpackets_pull_hall_header, this);
        rotateView = header.findViewById(R.id.ptr_classic_header_rotate_view);
        headerTitle = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        lastUpdateText = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        // rotateView must already be found here, because resetHeader hides it.
        resetHeader();
    }

    public final void resetHeader() {
        hideRotateView();
    }


    public RedPacketsPullHeaderView(Context context) {
        super(context);
        initView(null);
    }

    public RedPacketsPullHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public RedPacketsPullHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * Rewrites the last-update line each second during a pull; started in onUIRefreshPrepare,
     * stopped at refresh begin and on detach.
     */
    public UpdateRunnable2 updateTimer = new UpdateRunnable2();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping removes any queued repost, so no tick runs after the view leaves the window.
        if (updateTimer != null) {
            updateTimer.stop();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Marks a pull in progress so the last-update line may show, then starts the per-second
        // refresh of it.
        hasPulled = true;
        updateLastUpdateText();
        this.updateTimer.start();
        rotateView.setVisibility(VISIBLE);
        headerTitle.setVisibility(View.VISIBLE);

        if (frame.isPullToRefresh()) {
            headerTitle.setText(getResources()
                    .getString(R.string.ptr_pull_down));
        } else {
            headerTitle.setText(getResources()
                    .getString(R.string.ptr_pull_down));
        }

    }

    public final void showPullDownTitle(PtrFrameLayout frame) {
        headerTitle.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            headerTitle.setText(getResources().getString(R.string.ptr_pull_down));
        } else {
            headerTitle.setText(getResources()
                    .getString(R.string.ptr_pull_down));
        }

    }

    /**
     * Acts only when the frame is not in pull-to-refresh mode; otherwise the title keeps the
     * pull-down text.
     */
    public final void showReleaseTitle(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(R.string.ptr_release_to_refresh);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Clearing hasPulled makes the following updateLastUpdateText hide the last-update line
        // during the refresh.
        hasPulled = false;
        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.ptr_refreshing);
        updateLastUpdateText();
        updateTimer.stop();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(getResources().getString(
                R.string.ptr_refresh_complete));
        hideRotateView();

        SharedPreferences sharedPreferences = getContext()
                .getSharedPreferences("cube_ptr_classic_last_update",
                        Context.MODE_PRIVATE);
        // The time is saved only when a key is set; commit writes at once, and the in-memory copy
        // lets the next read skip SharedPreferences.
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            lastUpdateTime = new Date().getTime();
            sharedPreferences.edit()
                    .putLong(lastUpdateKey, lastUpdateTime)
                    .commit();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetHeader();
        // After reset the line may show again, now with the time saved at completion.
        hasPulled = true;
        updateLastUpdateText();
    }

    public final void hideRotateView() {
        rotateView.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // The title changes only when the position crosses the refresh offset between two updates,
        // while touched and with status 2. Moving below the offset shows the pull-down title and
        // moving above it the release title; for example, offset 100, last 105 and current 95 give
        // the pull-down title.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullDownTitle(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseTitle(frame);
            }
        }
    }

    /**
     * Specify the last update time by this key string
     */
    public void setLastUpdateTimeKey(String key) {
        // Empty keys are ignored and keep any earlier key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateKey = key;
    }

    /**
     * Using an object to specify the last update time.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Uses the object's class name, so all objects of one class share one stored time; object
        // must not be null.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    public final void updateLastUpdateText() {
        // Hidden when there is no key, no pull in progress, or no usable time text.
        if (TextUtils.isEmpty(lastUpdateKey) || !hasPulled) {
            lastUpdateText.setVisibility(View.GONE);
        } else {
            String time = getLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                lastUpdateText.setVisibility(View.GONE);
            } else {
                lastUpdateText.setVisibility(View.VISIBLE);
                lastUpdateText.setText(time);
            }
        }
    }

    private String getLastUpdateTime() {
        // Loads the stored time only while the cached value is -1 and a key exists; a missing
        // entry stays -1 and gives null.
        if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
            SharedPreferences sharedPreferences = getContext()
                    .getSharedPreferences("cube_ptr_classic_last_update",
                            Context.MODE_PRIVATE);
            lastUpdateTime = sharedPreferences
                    .getLong(lastUpdateKey, -1);
        }
        if (lastUpdateTime == -1) {
            return null;
        }

        // A negative difference (stored time ahead of now) and anything under one second both give
        // null.
        long diffTime = new Date().getTime() - lastUpdateTime;
        int seconds = (int) (diffTime / 1000);
        if (diffTime < 0) {
            return null;
        }
        if (seconds <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        sb.append(getContext().getString(R.string.cube_ptr_last_update));

        // Examples: 45,000 ms is 45 s, so seconds text; 3,000,000 ms is 50 minutes, so minutes
        // text; exactly 60 minutes still gives minutes and 61 gives 1 hour; more than 24 hours
        // (such as 25) shows the stored date in lastUpdateFormat.
        if (seconds < 60) {
            sb.append(seconds
                    + getContext().getString(R.string.cube_ptr_seconds_ago));
        } else {
            int minutes = (seconds / 60);
            if (minutes > 60) {
                int hours = minutes / 60;
                if (hours > 24) {
                    Date date = new Date(lastUpdateTime);
                    sb.append(lastUpdateFormat.format(date));
                } else {
                    sb.append(hours
                            + getContext().getString(
                            R.string.cube_ptr_hours_ago));
                }

            } else {
                sb.append(minutes
                        + getContext().getString(
                        R.string.cube_ptr_minutes_ago));
            }
        }
        return sb.toString();
    }

    /**
     * Self-reposting tick on the header's message queue: start runs one update at once and reposts
     * every 1000 ms until stop clears running and removes the queued post.
     */
    public class UpdateRunnable2 implements Runnable {
        public boolean running = false;

        public final void start() {
            // Without a key there is no time to show, so the loop never starts.
            if (TextUtils.isEmpty(getLastUpdateKey(RedPacketsPullHeaderView.this))) {
                return;
            }
            running = true;
            run();
        }

        public final void stop() {
            running = false;
            RedPacketsPullHeaderView.this.removeCallbacks(this);
        }

        @Override
        public void run() {
            refreshLastUpdateText(RedPacketsPullHeaderView.this);
            if (running) {
                postDelayed(this, 1000);
            }
        }
    }

    /**
     * Static accessors through which UpdateRunnable2 reaches the outer header's key and text
     * update.
     */
    public static String getLastUpdateKey(RedPacketsPullHeaderView redPacketsPullHeaderView) {
        return redPacketsPullHeaderView.lastUpdateKey;
    }

    public static void refreshLastUpdateText(RedPacketsPullHeaderView redPacketsPullHeaderView) {
        redPacketsPullHeaderView.updateLastUpdateText();
    }
}
