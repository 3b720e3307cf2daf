/*
 * Queues croutons and shows them one at a time by sending messages to its own Handler. addCrouton
 * appends to croutonQueue and calls displayNextCrouton, which peeks at the head and posts
 * ADD_QUEUE if that crouton is not showing. handleMessage then runs displayCrouton, which attaches
 * the view, waits for a layout pass, starts the in animation and schedules REMOVE_CROUTON.
 * removeCrouton polls the head, detaches its view and posts DISPLAY_CROUTON after the out
 * animation, which restarts the cycle for the next entry. The queue and the pending messages are
 * shared state, and the clear and cancel methods update both together.
 */
package com.mivaro.epa.ui.crouton;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 轮播通知 全局单例类
 */
public final class CroutonManager extends Handler {
    // This instance must be thread-safe!
    public static CroutonManager manager;

    /**
     * Message what codes for the three steps. handleMessage dispatches on them and
     * removeAllMessages/removeMessagesFor clear them, so each must stay distinct from the others.
     */
    private static final int ADD_QUEUE = -1040157475;

    private static final int DISPLAY_CROUTON = 794631;

    private static final int REMOVE_CROUTON = -1040155167;

    /**
     * The head stays in the queue while it is displayed and only removeCrouton polls it, so a peek
     * shows whether the front crouton is already up.
     */
    public final Queue<Crouton> croutonQueue = new LinkedBlockingQueue<Crouton>();

    /**
     * The no-argument Handler constructor binds to the Looper of the thread making this first
     * call. That thread must have a Looper, and all later message handling and view changes run on
     * it.
     */
    public static synchronized CroutonManager getInstance() {
        if (manager == null) {
            manager = new CroutonManager();
        }
        return manager;
    }

    /**
     * Enqueues at the tail. If another crouton is already showing, displayNextCrouton only
     * schedules a retry, so the new one waits its turn.
     */
    public void addCrouton(Crouton toShow) {
        croutonQueue.add(toShow);
        displayNextCrouton();
    }

    public final void displayCrouton(final Crouton croutonToDisplay) {

        // 如果是后台显示,直接取消.
        if (croutonToDisplay.isShowing()) {
            return;
        }

        final View croutonView = croutonToDisplay.getView();
        // A view that already has a parent is not added again, but it still gets the layout
        // request and listener below, so it is re-animated in place.
        if (croutonView.getParent() == null) {

            ViewGroup.LayoutParams params = croutonView.getLayoutParams();

            // Without params the crouton spans the full width and wraps its content height.
            // MarginLayoutParams is used so the activity branch can set a top margin.
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Display the Crouton
            if (croutonToDisplay.getViewGroup() != null) {
                final ViewGroup croutonViewGroup = croutonToDisplay.getViewGroup();

                // Children of FrameLayout, AdapterView and RelativeLayout are appended at the end,
                // which in a frame draws the crouton above its siblings. Any other group gets it
                // at index 0, so it comes first, e.g. at the top of a vertical layout.
                if (!canAppendView(croutonViewGroup)) {
                    croutonViewGroup.addView(croutonView, 0, params);
                } else {
                    croutonViewGroup.addView(croutonView, params);
                }

            } else {
                final Activity activity = croutonToDisplay.getActivity();
                // With no target group the crouton goes into the activity's content. A missing or
                // finishing activity stops here, with nothing attached and nothing scheduled.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                // Both helpers may set the same top margin to the bottom of the action bar
                // container. When both window settings apply, the second call writes the same
                // value again.
                applyTranslucentStatusMargin(marginParams, activity);
                applyOverlayMargin(marginParams, activity);
                activity.addContentView(croutonView, params);
            }

        }

        // Force layout pass on crouton to get view dimensions
        croutonView.requestLayout();

        // Register an OnGlobalLayoutListener that starts the in animation when the crouton has been laid out.
        final ViewTreeObserver observer = croutonView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @TargetApi(16)
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself on its first call, so the in animation and the
                    // removal message are set up once per display rather than on every layout
                    // pass. Older systems use the pre-16 removal method.
                    if (Build.VERSION.SDK_INT < 16) {
                        croutonView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        croutonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // A crouton without an in animation is attached but is never animated or
                    // scheduled for removal.
                    if (croutonToDisplay.getInAnimation() != null) {
                        // Animate the crouton
                        croutonView.startAnimation(croutonToDisplay.getInAnimation());

                        announceForAccessibility(croutonToDisplay.getActivity(), croutonToDisplay.getText());

                        // Schedule the removal of the crouton
                        if (-1 != croutonToDisplay.getConfiguration().durationInMilliseconds) {
                            // Removal is timed from the start of the in animation. With a 400 ms
                            // in animation and a 3000 ms duration, REMOVE_CROUTON fires after 3400
                            // ms. A duration of -1 leaves the crouton up until it is cancelled or
                            // cleared.
                            postDelayedCroutonMessage(
                                CroutonManager.this,
                                croutonToDisplay,
                                REMOVE_CROUTON,
                                croutonToDisplay.getInAnimation().getDuration()
                                        + croutonToDisplay.getConfiguration().durationInMilliseconds);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the text as an accessibility announcement only when a context is given and
     * accessibility is enabled. Below API 16 it sends a view-focused event instead, because the
     * announcement type is not available there.
     */
    public static void announceForAccessibility(Context context, CharSequence announceText) {

        if (Build.VERSION.SDK_INT >= 4) {
            AccessibilityManager accessibilityManager = null;
            if (context != null) {
                accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            }
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                AccessibilityEvent event =
                    AccessibilityEvent.obtain(Build.VERSION.SDK_INT < 16 ? AccessibilityEvent.TYPE_VIEW_FOCUSED
                            : AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.getText().add(announceText);
                event.setClassName(CroutonManager.class.getName());

                event.setPackageName(context.getPackageName());
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }

    /**
     * Full time a crouton occupies the screen: the configured duration plus both animation
     * lengths, e.g. 3000 + 400 + 400 = 3800 ms.
     */
    public final long getCroutonDuration(Crouton crouton) {
        return crouton.getConfiguration().durationInMilliseconds + crouton.getInAnimation().getDuration()
                + crouton.getOutAnimation().getDuration();
    }

    public void clearCroutons() {

        // Pending messages are dropped first, so no scheduled display or removal acts on croutons
        // that are about to leave the queue. onRemoved callbacks are not called on this path.
        removeAllMessages();

        for (final Crouton crouton : croutonQueue) {
            removeCroutonView(crouton);
        }

        croutonQueue.clear();
    }

    public void removeCroutonsForActivity(Activity activity) {
        final Iterator<Crouton> croutonIterator = croutonQueue.iterator();
        while (croutonIterator.hasNext()) {
            final Crouton crouton = croutonIterator.next();
            // Croutons in the queue are matched, including the one on screen at the queue head.
            if (crouton.getActivity() != null && crouton.getActivity().equals(activity)) {
                // The view is detached and its messages are dropped together, so a queued
                // REMOVE_CROUTON or ADD_QUEUE does not act on the removed entry later.
                removeCroutonView(crouton);
                removeMessagesFor(crouton);
                croutonIterator.remove();
            }
        }
    }

    /**
     * An empty queue ends the cycle until addCrouton is called again.
     */
    public final void displayNextCrouton() {
        if (croutonQueue.isEmpty()) {
            return;
        }

        // The crouton stays at the queue head while shown; removeCrouton takes it off.
        final Crouton crouton = croutonQueue.peek();

        if (!crouton.isShowing()) {
            // Display goes through the message queue rather than a direct call, so it runs on the
            // Handler's thread. As a result, onDisplayed below fires before the view is actually
            // attached.
            sendCroutonMessage(crouton, ADD_QUEUE);

            // Call lifecycle callback for onDisplayed
            if (crouton.getLifecycleCallback() != null) {
                crouton.getLifecycleCallback().onDisplayed();
            }

        } else {
            // Already showing: try the next one after its full display time
            final long delay = getCroutonDuration(crouton);
            // An already showing crouton stays at the queue head; the queue is tried again after
            // its full display time.
            sendDelayedCroutonMessage(crouton, DISPLAY_CROUTON, delay);
        }
    }

    @Override
    public void handleMessage(Message msg) {

        // Every message is sent with its crouton in obj. A message without one is ignored, even
        // DISPLAY_CROUTON, which does not otherwise use it.
        final Crouton crouton = (Crouton) msg.obj;

        if (crouton == null) {
            return;
        }

        switch (msg.what) {

            case DISPLAY_CROUTON:
                displayNextCrouton();
                break;

            case ADD_QUEUE:
                displayCrouton(crouton);
                break;

            case REMOVE_CROUTON:
                // removeCrouton already schedules DISPLAY_CROUTON for the next entry, so this case
                // adds only the callback.
                removeCrouton(crouton);

                // Call lifecycle callback for onRemoved
                if (crouton.getLifecycleCallback() != null) {
                    crouton.getLifecycleCallback().onRemoved();
                }

                break;

            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Adds the top margin only on API 11 and later, and only when the window has the overlaid
     * action bar feature, which places content under the bar.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void applyOverlayMargin(ViewGroup.MarginLayoutParams params, Activity activity) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY)) {
                applyActionBarTopMargin(params, activity);
            }
        }
    }

    /**
     * Applies the same margin on API 19 and later when the window's attribute flags have the
     * translucent status bit set.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void applyTranslucentStatusMargin(ViewGroup.MarginLayoutParams params, Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                applyActionBarTopMargin(params, activity);
            }
        }
    }

    /**
     * Looks up the framework's action bar container by its system resource name. If the activity
     * has no such view the margin is left unchanged; otherwise the crouton starts at the
     * container's bottom edge.
     */
    public final void applyActionBarTopMargin(ViewGroup.MarginLayoutParams params, Activity activity) {
        View actionBarContainer = activity.findViewById(Resources.getSystem().getIdentifier("action_bar_container",
            "id", "android"));
        if (actionBarContainer != null) {
            params.topMargin = actionBarContainer.getBottom();
        }
    }

    /**
     * Drops every pending message of the three kinds, whatever crouton it carries.
     */
    public final void removeAllMessages() {
        removeMessages(ADD_QUEUE);
        removeMessages(DISPLAY_CROUTON);
        removeMessages(REMOVE_CROUTON);
    }

    /**
     * Drops only messages whose obj is this crouton and leaves other croutons' schedules in place.
     */
    public final void removeMessagesFor(Crouton crouton) {
        removeMessages(ADD_QUEUE, crouton);
        removeMessages(DISPLAY_CROUTON, crouton);
        removeMessages(REMOVE_CROUTON, crouton);
    }

    public final boolean canAppendView(ViewGroup croutonViewGroup) {

        final boolean isAppendView = croutonViewGroup instanceof FrameLayout
                || croutonViewGroup instanceof AdapterView<?>
                || croutonViewGroup instanceof RelativeLayout;

        return isAppendView;
    }

    /**
     * Starts the out animation and detaches the view at once. The queue head, the displayed
     * crouton, is polled and detached, with onRemoved fired.
     */
    public void removeCrouton(final Crouton crouton) {

        final View croutonView = crouton.getView();
        final ViewGroup croutonParentView = (ViewGroup) croutonView.getParent();

        // A view without a parent was never attached or has already been removed. Returning here
        // polls nothing and schedules no next display.
        if (croutonParentView == null) {
            return;
        }

        croutonView.startAnimation(crouton.getOutAnimation());

        // The polled entry is the queue head, which displayNextCrouton treats as the displayed
        // crouton. After onRemoved runs, its activity, group and callback references are dropped.
        final Crouton next = croutonQueue.poll();
        croutonParentView.removeView(croutonView);

        if (next != null) {
            next.detachActivity();
            next.detachViewGroup();
            if (next.getLifecycleCallback() != null) {
                next.getLifecycleCallback().onRemoved();
            }
            next.detachLifecycleCallback();
        }
        // The next crouton is tried only after the out animation's length, e.g. 400 ms.
        final long delay = crouton.getOutAnimation().getDuration();
        sendDelayedCroutonMessage(crouton, DISPLAY_CROUTON, delay);
    }

    /**
     * Detaches only while the crouton reports showing and its view still has a parent. It changes
     * neither the queue nor the messages.
     */
    public final void removeCroutonView(Crouton crouton) {
        if (crouton.isShowing()) {
            final ViewGroup croutonViewGroup = (ViewGroup) crouton.getView().getParent();
            if (croutonViewGroup != null) {
                croutonViewGroup.removeView(crouton.getView());
            }
        }
    }

    /**
     * Works in two steps. First, an attached crouton that has an activity is taken off screen and
     * its messages are dropped. Then the first queue entry equal to it that has an activity is
     * removed, and the loop stops after that one match.
     */
    public void cancelCrouton(Crouton crouton) {

        if (crouton.getActivity() != null && crouton.getView() != null && crouton.getView().getParent() != null) {
            // Remove the view from the parent
            ((ViewGroup) crouton.getView().getParent()).removeView(crouton.getView());

            // Remove all messages from the queue for this crouton
            removeMessagesFor(crouton);
        }

        final Iterator<Crouton> croutonIterator = croutonQueue.iterator();
        while (croutonIterator.hasNext()) {
            final Crouton c = croutonIterator.next();
            if (c.equals(crouton) && c.getActivity() != null) {
                removeCroutonView(crouton);
                removeMessagesFor(c);
                croutonIterator.remove();
                break;
            }
        }
    }

    @Override
    public String toString() {
        return "Manager{" +
                "croutonQueue=" + croutonQueue +
                '}';
    }

    /**
     * obtainMessage takes a Message from the shared pool, and obj carries the crouton that
     * handleMessage needs.
     */
    public final void sendCroutonMessage(Crouton crouton, int id) {
        final Message msg = obtainMessage(id);
        msg.obj = crouton;
        sendMessage(msg);
    }

    public final void sendDelayedCroutonMessage(final Crouton crouton, final int id, final long delay) {
        final Message msg = obtainMessage(id);
        msg.obj = crouton;
        sendMessageDelayed(msg, delay);
    }

    /**
     * Static form used from the layout listener, which passes the manager in explicitly.
     */
    public static void postDelayedCroutonMessage(CroutonManager manager, Crouton crouton, int id, long delay) {
        manager.sendDelayedCroutonMessage(crouton, id, delay);
    }

}
