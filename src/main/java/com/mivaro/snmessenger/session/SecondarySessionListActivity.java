/*
 * Shows a second-level list of chat sessions: either the members of one session group, when the
 * start intent carries a group id, or a fixed set of session ids passed in the intent. onCreate
 * fills mSessionIdList, builds row entities from SessionCache filtered by those ids and sorted by
 * SessionListComparator, and binds them to SessionListAdapter along with the at-me, special-at and
 * unread-room-notice id sets. EventBusHandler keeps mSessionIdList in step with session-group
 * cache events and calls refreshSessionList, which rebuilds rows on a pool thread and applies them
 * on the main thread through mInnerHandler, merging bursts of requests. Long-press actions and
 * group dissolving run as runnables on ThreadPoolManager that report back to InnerHandler by
 * message code. When a parent activity hosts this one, selection, back and finish go to that
 * parent instead.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.DeleteSessionFromSessionGroupEntity;
import com.mivaro.imengine.entity.http.DeleteSessionGroupEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionGroupCache;
import com.mivaro.logic.cache.SessionGroupSessionItem;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DeleteSessionFromSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.DeleteSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.DeleteSessionRunnable;
import com.mivaro.snmessenger.businessunit.SetSettingRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.session.group.SessionGroupManagerActivity;
import com.mivaro.snmessenger.setting.DeleteHistoryMessageDialogFragment;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.OnPreventQuickItemClickListener;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as SecondarySessionListActivityCallback for a hosting parent; getParent() decides on each
 * call whether it runs standalone or inside a split-screen host.
 */
public class SecondarySessionListActivity extends SplitBaseActivity implements View.OnClickListener,
    SecondarySessionListActivityCallback {

    /**
     * Subscriber object registered at the end of onCreate and unregistered in onDestroy. Every
     * handler runs on the main thread, so handlers change mSessionIdList, the id sets and the
     * adapter without locking. Most handlers do nothing in fixed-list mode, where mSessionGroupId
     * is empty.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddSessionGroupEvent(CacheEvents.AddSessionGroupEvent event) {
            // Only group mode reacts; the event's group is not checked, so the named session is
            // dropped from this list whichever group the event reports.
            if (TextUtils.isEmpty(mSessionGroupId)) {
                return;
            }
            String sessionId = event.getSessionId();
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            removeSession(sessionId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveAtMeSessionEvent(LogicEvents.RemoveAtMeSessionEvent event) {
            // Clears and refills the set in place rather than assigning a new one, so the
            // reference handed to the adapter in onCreate stays the one being updated.
            mAtMeSessionIds.clear();
            HashSet<String> atMeSessionIds = AtMeManager.getAtMeSessions();
            if (atMeSessionIds != null) {
                mAtMeSessionIds.addAll(atMeSessionIds);
            }
            mListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveSessionGroupEvent(CacheEvents.RemoveSessionGroupEvent event) {
            if (TextUtils.isEmpty(mSessionGroupId)) {
                return;
            }
            if (!TextUtils.equals(mSessionGroupId, event.getGroupId())) {
                return;
            }
            // The dialog's only button finishes, and setCancelable(false) stops the user from
            // dismissing it any other way, so a dissolved group's list cannot stay open.
            CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(SecondarySessionListActivity.this)
                .setMessage(R.string.session_group_dismissed)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create();
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), null);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupAddSessionEvent(CacheEvents.SessionGroupAddSessionEvent event) {
            if (TextUtils.isEmpty(mSessionGroupId)) {
                return;
            }
            if (!TextUtils.equals(mSessionGroupId, event.getGroupId())) {
                return;
            }
            String sessionId = event.getSessionItem().getSessionId();
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            // HashSet ignores a duplicate id, but the refresh still runs and picks up any changed
            // cache data.
            mSessionIdList.add(sessionId);
            refreshSessionList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupBatchAddSessionsEvent(
                CacheEvents.SessionGroupBatchUpdateSessionsEvent event) {

            if (TextUtils.isEmpty(mSessionGroupId)) {
                return;
            }

            ArrayList<SessionGroupSessionItem> sessionItemList = event.getSessionItems();
            // A batch for another group means those sessions now belong elsewhere, so any of them
            // also in this list are removed. A batch for this group replaces the member set
            // wholesale.
            if (!TextUtils.equals(mSessionGroupId, event.getGroupId())) {
                if (sessionItemList != null && !sessionItemList.isEmpty()) {
                    removeSessions(sessionItemList);
                }
                return;
            }

            // An empty batch for this group is ignored, so this path never empties the list or
            // finishes the screen.
            if (sessionItemList == null || sessionItemList.isEmpty()) {
                return;
            }
            mSessionIdList.clear();
            for (SessionGroupSessionItem sessionItem : sessionItemList) {
                mSessionIdList.add(sessionItem.getSessionId());
            }
            refreshSessionList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupMoveSessionEvent(CacheEvents.SessionGroupMoveSessionEvent event) {
            if (TextUtils.isEmpty(mSessionGroupId)) {
                return;
            }
            String sessionId = event.getSessionItem().getSessionId();
            // getGroupId is the source group and getNewGroupId the destination: moving out of this
            // group removes the session, moving into it adds it. A move that touches neither group
            // is ignored.
            if (TextUtils.equals(mSessionGroupId, event.getGroupId())) {
                removeSession(sessionId);
            } else if (TextUtils.equals(mSessionGroupId, event.getNewGroupId())) {
                mSessionIdList.add(sessionId);
                refreshSessionList();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupRemoveSessionEvent(CacheEvents.SessionGroupRemoveSessionEvent event) {
            if (TextUtils.isEmpty(mSessionGroupId)) {
                return;
            }
            if (!TextUtils.equals(mSessionGroupId, event.getGroupId())) {
                return;
            }
            String sessionId = event.getSessionId();
            // removeSession finishes the screen when this was the last member.
            removeSession(sessionId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionGroupNameEvent(CacheEvents.UpdateSessionGroupNameEvent event) {
            if (TextUtils.isEmpty(mSessionGroupId)) {
                return;
            }
            if (!TextUtils.equals(mSessionGroupId, event.getGroupId())) {
                return;
            }
            SecondarySessionListActivity.this.mTitleTextView.setText(event.getGroupName());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionListCacheEvent(CacheEvents.UpdateSessionListCacheEvent event) {
            // Runs in both modes, because changes to a last message or pin state in the cache can
            // reorder or change rows even when membership is the same.
            refreshSessionList();
        }
    }

    /**
     * Orders rows with pinned sessions (isSetTop) first, then by last-message timestamp, newest
     * first; equal timestamps compare as 0. Example: A pinned with timestamp 100 and B unpinned
     * with 500 differ in pin state, so A gets -1 and sorts first; if both are unpinned, A at 500
     * against B at 100 gives -1, so A again sorts first. Each cache item's getLastBean is
     * dereferenced, so every row needs a last message.
     */
    public static class SessionListComparator implements Comparator<SessionListItemEntity> {
        @Override
        public int compare(SessionListItemEntity currentSessionItem,
                SessionListItemEntity preSessionItem) {
            // Same instance needs no field access.
            if (currentSessionItem == preSessionItem) {
                return 0;
            }

            SessionListCacheItem currentSessionItemBean = currentSessionItem.getCacheItem();
            SessionListCacheItem preSessionItemBean = preSessionItem.getCacheItem();
            MessageBean currentSessionItemLastMessageBean = currentSessionItemBean.getLastBean();
            MessageBean preSessionItemLastMessageBean = preSessionItemBean.getLastBean();
            long currentSessionItemLastMessageTime = currentSessionItemLastMessageBean
                    .getTimestamp();
            long preSessionItemLastMessageTime = preSessionItemLastMessageBean.getTimestamp();
            if (currentSessionItemBean.isSetTop() == preSessionItemBean.isSetTop()) {
                if (currentSessionItemLastMessageTime > preSessionItemLastMessageTime) {
                    return -1;
                } else if (currentSessionItemLastMessageTime < preSessionItemLastMessageTime) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return currentSessionItemBean.isSetTop() ? -1 : 1;
        }

        private SessionListComparator() {
        }
    }

    /**
     * Created as a field initializer while the activity is being constructed on the main thread,
     * so it binds to the main looper and both the posted refresh runnables and the results sent by
     * the worker runnables run on the UI thread.
     */
    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the screen began finishing are dropped, so no dialog or
            // toast is shown over a closing activity.
            if (isFinishing()) {
                return;
            }
            // Any reply, including codes the switch ignores, closes the progress dialog;
            // showProgressDialog never leaves more than one open, so one dismiss is enough.
            dismissProgressDialog();
            switch (msg.what) {
                // Code 124 carries the deleted session id in obj; only that row is removed
                // locally, with no full refresh.
                case 124:
                    String sessionId = (String) msg.obj;
                    deleteListItem(sessionId);
                    break;
                // Code 468 carries a DeleteSessionFromSessionGroupEntity; only a nonzero code
                // shows a toast, and a zero code shows nothing here.
                case 468:
                    if (((DeleteSessionFromSessionGroupEntity) msg.obj).getCode() != 0) {
                        Toast.makeText(SecondarySessionListActivity.this,
                                R.string.move_out_session_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                // Codes 466 and 467 show the same move-out failure toast without reading obj.
                case 466:
                case 467:
                    Toast.makeText(SecondarySessionListActivity.this,
                            R.string.move_out_session_failed, Toast.LENGTH_LONG).show();
                    break;
                // Codes 454 and 455 show the delete-group failure toast.
                case 454:
                case 455:
                    Toast.makeText(SecondarySessionListActivity.this,
                            R.string.delete_session_group_failed, Toast.LENGTH_LONG).show();
                    break;
                // Code 456 carries a DeleteSessionGroupEntity: a zero code closes the screen, and
                // any other code keeps it open with a toast.
                case 456:
                    DeleteSessionGroupEntity resultEntity = (DeleteSessionGroupEntity) msg.obj;
                    if (resultEntity.getCode() == 0) {
                        finish();
                    } else {
                        Toast.makeText(SecondarySessionListActivity.this,
                                R.string.dismiss_session_group_failed, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delay before the follow-up pass when a refresh was requested while another pass was running,
     * so a burst of events costs at most one extra rebuild per interval.
     */
    private static final long UI_REFRESH_INTERVAL_MILLIS = 700;

    public static final String TAG = SecondarySessionListActivity.class.getSimpleName();

    private ProgressBarDialogFragment mDialog;

    private EventBusHandler mEventBusHandler;

    private ListView mListView;

    private IconText mOperation;

    private String mSessionGroupId;

    private TextView mTitleTextView;

    /**
     * Rows the adapter draws; elements are cast to SessionListItemEntity when read. Changed only
     * on the main thread.
     */
    private final ArrayList<SessionListDataItem> mListData = new ArrayList<SessionListDataItem>();

    private SessionListAdapter mListAdapter = null;

    /**
     * Ids that currently belong on this screen; refreshes and event handlers read it, and removing
     * the last id finishes the screen.
     */
    private HashSet<String> mSessionIdList = new HashSet<String>();

    /**
     * Copy of mSessionIdList taken on the main thread just before each refresh pass is started.
     */
    private volatile HashSet<String> mRefreshSessionIds = new HashSet<String>();

    /**
     * Passed to every worker runnable so results come back to InnerHandler.handleMessage on the
     * main thread.
     */
    private final Handler mInnerHandler = new InnerHandler();

    private Set<String> mAtMeSessionIds = new HashSet<String>();

    private Set<String> mSpecialAtSessionIds = new HashSet<String>();

    private Set<String> mUnreadRoomNoticeRoomIds = new HashSet<String>();

    /**
     * Set when refreshSessionList is called while a pass is active, and checked once that pass has
     * applied its rows.
     */
    private boolean mHasPendingRefreshListView = false;

    /**
     * Non-null from the start of a refresh pass until its results are applied with nothing
     * pending; refreshSessionList uses it as its busy flag, and the same instance is reused for
     * follow-up passes.
     */
    private BusinessRunnable mRefreshSessionListRunnable = null;

    /**
     * Removes the first row whose cache item has this id, then redraws. When hosted, and the
     * deleted session is the one the parent has open in its second pane, the parent is told to
     * back out of that pane.
     */
    private void deleteListItem(String sessionId) {
        for (int i = 0, size = mListData.size(); i < size; i++) {
            // Session ids are compared with TextUtils.equals, so a null id matches only a row
            // whose id is also null.
            SessionListItemEntity entity = (SessionListItemEntity) mListData.get(i);
            if (TextUtils.equals(sessionId, entity.getCacheItem().getSessionId())) {
                mListData.remove(i);
                break;
            }
        }
        mListAdapter.notifyDataSetChanged();

        Activity parent = getParent();
        if (parent == null) {
            return;
        }
        SessionListActivityCallback callback = (SessionListActivityCallback) parent;
        String selectedSessionId = callback.getSelectedSessionId();
        if (TextUtils.equals(sessionId, selectedSessionId)) {
            ((SplitParentActivityCallback) callback).onBackFromSplitScreenPart2();
        }
    }

    /**
     * Safe to call repeatedly: the field is cleared, so a later call with no dialog open does
     * nothing.
     */
    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Returns null for a null or empty id set, and an empty list when the cache is empty or
     * matches none; callers treat both as "no rows". Matches are taken in cache order and then
     * sorted, e.g. ids {a, c} against cache [a, b, c] give entities for a and c, reordered by pin
     * state and timestamp. The loop reads its own copy of the id set.
     */
    private static ArrayList<SessionListItemEntity> getSessionList(
            HashSet<String> sessionEntityList) {
        if (sessionEntityList == null || sessionEntityList.size() == 0) {
            return null;
        }
        ArrayList<SessionListItemEntity> newEntityBeanList = new ArrayList<SessionListItemEntity>();
        HashList<String, SessionListCacheItem> sessionList = SessionCache.getSessionList();
        if (sessionList == null || sessionList.isEmpty()) {
            return newEntityBeanList;
        }
        sessionEntityList = new HashSet<String>(sessionEntityList);
        for (SessionListCacheItem bean : sessionList) {
            String sessionId = bean.getSessionId();
            if (!sessionEntityList.contains(sessionId)) {
                continue;
            }
            SessionListItemEntity entity = new SessionListItemEntity(bean);
            newEntityBeanList.add(entity);
        }
        Collections.sort(newEntityBeanList, new SessionListComparator());
        return newEntityBeanList;
    }

    /**
     * Menu with a disabled warning header and two delete choices. The middle item first asks for
     * confirmation through DeleteHistoryMessageDialogFragment and then runs DeleteSessionRunnable
     * with true; the lower item runs it at once with false. Both open the progress dialog that
     * InnerHandler closes on reply.
     */
    private void onDeleteSession(final SessionListItemEntity entity) {
        IMMenu dialog = new IMMenu(this);
        dialog.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, getString(R.string.delete_all_messages_warning), null).setEnabled(false);
        dialog.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_red_warning_color), R.string.clear_roaming_local_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteHistoryMessageDialogFragment fragment = DeleteHistoryMessageDialogFragment.newInstance();
                fragment.setButtonClickListener(DialogInterface.BUTTON_POSITIVE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new DeleteSessionRunnable(mInnerHandler, entity, true));
                    }
                });
                fragment.show(getFragmentManager(), null);
            }
        });
        dialog.addChild(IMMenu.ChildStyle.DOWN, R.string.clear_local_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                ThreadPoolManager.execute(new DeleteSessionRunnable(mInnerHandler, entity, false));
            }
        });
        dialog.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);
        dialog.show();
    }

    /**
     * Ignores an empty id or null intent. Standalone, the intent is started directly; hosted, the
     * parent opens it and the rows are redrawn, the adapter having been given the parent callback
     * in onCreate.
     */
    private void onSessionSelected(String sessionId, Intent intent) {
        if (TextUtils.isEmpty(sessionId) || intent == null) {
            return;
        }
        Activity parent = getParent();
        if (parent == null) {
            startActivity(intent);
        } else {
            ((SessionListActivityCallback) parent).onSessionSelected(sessionId, intent);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-flight refresh with merging. A call made while a pass is active only marks it
     * pending. Otherwise the current ids are copied into the volatile mRefreshSessionIds, the
     * worker builds rows and reads room notices off the main thread, and a posted runnable applies
     * everything on the UI thread. Example: three events in quick succession: the first starts a
     * pass, the next two only set the pending flag, and after the first pass applies, one more
     * pass 700 ms later covers both.
     */
    private void refreshSessionList() {
        if (mRefreshSessionListRunnable != null) {
            mHasPendingRefreshListView = true;
            return;
        }
        mRefreshSessionListRunnable = new BusinessRunnable() {
            @Override
            public void run() {
                // Runs on a pool thread and reads only the snapshot, never mSessionIdList, which
                // the main thread may be changing.
                final ArrayList<SessionListItemEntity> newEntityList = getSessionList(mRefreshSessionIds);
                final List<RoomNoticeBean> roomNoticeList = RoomStorage.getAllRoomNotices();
                // All id sets and mListData are touched only inside this posted runnable, on the
                // main thread.
                mInnerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogX.i(TAG, "mInnerHandler.run() ---- refreshSessionList().");
                        if (isFinishing()) {
                            return;
                        }
                        // At-me, special-at and unread-notice sets are refilled in place on each
                        // pass, the same way onCreate first filled them.
                        mAtMeSessionIds.clear();
                        HashSet<String> sessionIds = AtMeManager.getAtMeSessions();
                        if (sessionIds != null) {
                            mAtMeSessionIds.addAll(sessionIds);
                        }

                        mSpecialAtSessionIds.clear();
                        sessionIds = AtMeManager.getSpecialAtSessions();
                        if (sessionIds != null) {
                            mSpecialAtSessionIds.addAll(sessionIds);
                        }

                        mUnreadRoomNoticeRoomIds.clear();
                        if (roomNoticeList != null) {
                            for (RoomNoticeBean bean : roomNoticeList) {
                                // Only room notices whose read status is false mark their room as
                                // having an unread notice.
                                if (!bean.getReadStatus()) {
                                    mUnreadRoomNoticeRoomIds.add(bean.getRoomId());
                                }
                            }
                        }

                        // Rows are replaced as a whole; a null result (no ids) leaves the list
                        // empty.
                        mListData.clear();
                        if (newEntityList != null) {
                            mListData.addAll(newEntityList);

                        }
                        mListAdapter.notifyDataSetChanged();

                        // The busy flag stays set during the delay, so calls made during the wait
                        // keep only setting pending instead of starting a parallel pass.
                        if (mHasPendingRefreshListView) {
                            mInnerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogX.i(TAG, "mInnerHandler.run() ---- refreshSessionList() again.");
                                    if (isFinishing()) {
                                        return;
                                    }
                                    mHasPendingRefreshListView = false;
                                    // Takes a new snapshot, because ids may have changed since the
                                    // last pass started.
                                    mRefreshSessionIds = new HashSet<String>(mSessionIdList);
                                    ThreadPoolManager.execute(mRefreshSessionListRunnable);
                                }
                            }, UI_REFRESH_INTERVAL_MILLIS);
                        } else {
                            // Clearing the field lets the next refreshSessionList start a new
                            // pass.
                            mRefreshSessionListRunnable = null;
                        }
                    }
                });
            }
        };
        // The snapshot is written before execute, so the pool thread reads the current ids through
        // the volatile field.
        mRefreshSessionIds = new HashSet<String>(mSessionIdList);
        ThreadPoolManager.execute(mRefreshSessionListRunnable);
    }

    /**
     * Does nothing for an id not in the list; removing the last id finishes the screen, which goes
     * through the overridden finish().
     */
    private void removeSession(String sessionId) {
        if (!mSessionIdList.contains(sessionId)) {
            return;
        }
        mSessionIdList.remove(sessionId);
        if (mSessionIdList.isEmpty()) {
            finish();
        } else {
            refreshSessionList();
        }
    }

    /**
     * Removes every listed id that is present and refreshes only if at least one was. Example:
     * list {a, b}, batch [b, x]: b is removed, x skipped, and one refresh runs for {a}; a batch
     * [a, b] empties the list and finishes instead.
     */
    private void removeSessions(ArrayList<SessionGroupSessionItem> sessionItemList) {
        boolean ifNeedRefresh = false;
        for (SessionGroupSessionItem item : sessionItemList) {
            String sessionId = item.getSessionId();
            if (!mSessionIdList.contains(sessionId)) {
                continue;
            }
            mSessionIdList.remove(sessionId);
            ifNeedRefresh = true;
        }
        // Checked even when nothing was removed, so an already-empty list also finishes.
        if (mSessionIdList.isEmpty()) {
            finish();
            return;
        }
        if (ifNeedRefresh) {
            refreshSessionList();
        }
    }

    /**
     * Group-mode menu for dissolving the whole group; the runnable's result comes back as code
     * 456, or 454/455 on failure.
     */
    private void showOperateMenu() {
        IMMenu dialog = new IMMenu(this);
        dialog.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.dismiss_session_group_tip, false);
        dialog.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.dissolve_grouping, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                ThreadPoolManager.execute(new DeleteSessionGroupRunnable(mInnerHandler, mSessionGroupId));
            }
        });
        dialog.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_three_level_text_color),
                R.string.cancel, null);
        dialog.show();
    }

    /**
     * At most one progress dialog: a second call while one is open does nothing. It is not
     * cancelable, so it stays until InnerHandler receives a reply.
     */
    private void showProgressDialog() {
        if (mDialog != null) {
            return;
        }
        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setMessage(R.string.loading_wait_dialog);
        mDialog.setCancelable(false);
        mDialog.show(getFragmentManager(), null);
    }

    /**
     * Hosted, the parent is asked to leave its first split pane instead of this activity finishing
     * itself; every finish() call in this class goes through this path.
     */
    @Override
    public void finish() {
        Activity parent = getParent();
        if (parent == null) {
            super.finish();
        } else {
            ((SplitParentActivityCallback) parent).onBackFromSplitScreenPart1();
        }
    }

    /**
     * Never consumes keys passed on by the parent.
     */
    @Override
    public boolean onChildActivityKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                showOperateMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Two modes, chosen by the group id extra: fixed-list mode reads the ids from the intent and
     * hides the operation button; group mode shows a trash button and loads members from
     * SessionGroupCache.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.secondary_session_list);

        findViewById(R.id.back).setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mOperation = (IconText) findViewById(R.id.operation);

        Intent startIntent = getIntent();
        mSessionGroupId = startIntent.getStringExtra(EventUtils.EXTRA_SESSION_GROUP_ID);
        if (TextUtils.isEmpty(mSessionGroupId)) {
            mOperation.setVisibility(View.GONE);
            ArrayList<String> sessionIds = startIntent
                    .getStringArrayListExtra(EventUtils.EXTRA_SESSION_ENTITY_LIST);
            if (sessionIds != null && !sessionIds.isEmpty()) {
                mSessionIdList.addAll(sessionIds);
            }

            // In fixed-list mode the "sid" extra only picks the title: type 2 uses service_number,
            // type 3 customer_service, and any other type keeps the layout's text.
            String sessionId = startIntent.getStringExtra("sid");
            int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
            if (2 == sessionType) {
                mTitleTextView.setText(R.string.service_number);
            } else if (3 == sessionType) {
                mTitleTextView.setText(R.string.customer_service);
            }
        } else {
            mOperation.setVisibility(View.VISIBLE);
            mOperation.setText(R.string.ttf_trash);
            mOperation.setOnClickListener(this);
            SessionGroupBean sessionGroupBean = SessionGroupCache
                    .getSessionGroup(mSessionGroupId);
            // An unknown group finishes at once; the return skips adapter setup and EventBus
            // registration, which is why onDestroy checks mEventBusHandler for null.
            if (sessionGroupBean == null) {
                finish();
                return;
            }
            mTitleTextView.setText(sessionGroupBean.getGroupName());

            ArrayList<SessionGroupSessionItem> groupSessionItemList = SessionGroupCache
                    .getSessionItemsByGroupId(mSessionGroupId);
            if (groupSessionItemList != null && !groupSessionItemList.isEmpty()) {
                for (SessionGroupSessionItem item : groupSessionItemList) {
                    mSessionIdList.add(item.getSessionId());
                }
            }
        }

        mListView = (ListView) findViewById(R.id.service_session_list);

        // Same set filling as a refresh pass, done synchronously on the main thread so the first
        // frame already shows the markers.
        HashSet<String> sessionIds = AtMeManager.getAtMeSessions();
        if (sessionIds != null) {
            mAtMeSessionIds.addAll(sessionIds);
        }
        sessionIds = AtMeManager.getSpecialAtSessions();
        if (sessionIds != null) {
            mSpecialAtSessionIds.addAll(sessionIds);
        }
        List<RoomNoticeBean> roomNoticeList = RoomStorage.getAllRoomNotices();
        if (roomNoticeList != null) {
            for (RoomNoticeBean bean : roomNoticeList) {
                if (!bean.getReadStatus()) {
                    mUnreadRoomNoticeRoomIds.add(bean.getRoomId());
                }
            }
        }
        // The first rows are built directly from mSessionIdList on the main thread, without going
        // through refreshSessionList.
        ArrayList<SessionListItemEntity> newEntityList = getSessionList(mSessionIdList);
        if (newEntityList != null) {
            mListData.addAll(newEntityList);

        }
        Activity parent = getParent();
        // Null when standalone; the adapter receives the same parent callback used for selection.
        SessionListActivityCallback callback = parent == null ? null : (SessionListActivityCallback) parent;
        mListAdapter = new SessionListAdapter(this, mListData, mAtMeSessionIds,
                mSpecialAtSessionIds, mUnreadRoomNoticeRoomIds, callback);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new OnPreventQuickItemClickListener() {
            @Override
            public void OnPreventQuickItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                SessionListItemEntity currentSessionEntity = (SessionListItemEntity) mListData
                        .get(position);
                if (currentSessionEntity == null) {
                    LogX.w(TAG, "onItemClick() ---- currentSessionEntity is null.");
                    return;
                }
                SessionListCacheItem item = currentSessionEntity.getCacheItem();

                String sessionId = item.getSessionId();
                int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                Intent intent = null;
                String sessionJid = null;
                // Builds the intent from the type read off the session id. Type 2 adds the last
                // message's service code when non-empty. Types 0 and 1 share the name and sid
                // extras: type 0 sends the jid as a service code when it equals
                // SpecialContacts.BEAN_JID_NODE and as a jid otherwise, and type 1 sends it as a
                // room id. Type 3 opens AgentSessionActivity. Any other type does nothing.
                switch (sessionType) {
                    case 2:
                        String serviceCode = item.getLastBean().getSrvCode();
                        intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, item.getSessionName());
                        intent.putExtra("sid", sessionId);
                        if (!TextUtils.isEmpty(serviceCode)) {
                            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, serviceCode);
                        }
                        intent.setClass(SecondarySessionListActivity.this, SessionActivity.class);
                        onSessionSelected(sessionId, intent);
                        return;
                    case 0:
                    case 1:
                        intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, item.getSessionName());
                        intent.putExtra("sid", sessionId);
                        sessionJid = ProtocolUtils.getJidBySessionId(sessionId);
                        if (sessionType == 0) {
                            if (TextUtils.equals(sessionJid, SpecialContacts.BEAN_JID_NODE)) {
                                intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, sessionJid);
                            } else {
                                intent.putExtra(EventUtils.EXTRA_JID, sessionJid);
                            }
                        } else {
                            intent.putExtra(EventUtils.EXTRA_ROOM_ID, sessionJid);
                        }
                        intent.setClass(SecondarySessionListActivity.this, SessionActivity.class);
                        onSessionSelected(sessionId, intent);
                        return;
                    case 3:
                        sessionJid = ProtocolUtils.getJidBySessionId(sessionId);
                        intent = new Intent();
                        intent.setClass(SecondarySessionListActivity.this, AgentSessionActivity.class);
                        // The back-to-home flag is true only when running standalone.
                        intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, getParent() == null);
                        intent.putExtra(EventUtils.EXTRA_CHANNEL_ID, sessionJid);
                        onSessionSelected(sessionId, intent);
                        return;
                    default:
                        return;
                }
            }
        });
        // Long-press menu: a pin toggle and delete are always shown; move-to and move-out are
        // added only in group mode. Returning true consumes the press.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                final SessionListItemEntity longClickItem = (SessionListItemEntity) mListData.get(position);
                if (longClickItem == null) {
                    LogX.w(TAG, "onItemLongClick() ---- longClickItem is null.");
                    return false;
                }
                final SessionListCacheItem cacheItem = longClickItem.getCacheItem();
                List<PopMenuItem> items = new ArrayList<PopMenuItem>();
                items.add(new PopMenuItem(cacheItem.isSetTop() ? R.string.ttf_cancel_set_top_solid : R.string.ttf_set_top_solid,
                        cacheItem.isSetTop() ? R.string.cancel_topping : R.string.set_session_top, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the inverted pin state; no progress dialog is opened for this
                        // action.
                        ThreadPoolManager.execute(new SetSettingRunnable(mInnerHandler, cacheItem.getSessionId(),
                                0, !cacheItem.isSetTop()));
                    }
                }));
                items.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_from_session,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeleteSession(longClickItem);
                            }
                        }));
                if (!TextUtils.isEmpty(mSessionGroupId)) {
                    items.add(new PopMenuItem(R.string.ttf_move_to_solid, R.string.move_to, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SecondarySessionListActivity.this, SessionGroupManagerActivity.class);
                            // Opens the manager with mode 2 and both the session and the current
                            // group id, so it knows the move's source.
                            intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_MANAGER_MODE, 2);
                            intent.putExtra("sid", cacheItem.getSessionId());
                            intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_ID, mSessionGroupId);
                            startActivity(intent);
                        }
                    }));

                    items.add(new PopMenuItem(R.string.ttf_arrows1_left_solid, R.string.move_out_of_group,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgressDialog();
                                    // The result comes back as code 468, or 466/467 on failure.
                                    ThreadPoolManager.execute(
                                            new DeleteSessionFromSessionGroupRunnable(mInnerHandler, mSessionGroupId, cacheItem.getSessionId()));
                                }
                            }));
                }
                LongClickPopUpMenu menu = new LongClickPopUpMenu(SecondarySessionListActivity.this, items);
                if (DisplayUtils.isPad()) {
                    // On a pad the menu is shifted horizontally by navigation-bar height plus half
                    // the first-pane width minus half the display width; e.g. 60 + 400/2 - 1280/2
                    // = -380 pixels.
                    int xOffset = getResources().getDimensionPixelSize(R.dimen.snim_navigation_bar_height)
                            + getResources().getDimensionPixelSize(R.dimen.snim_pad_screen_part1_width) / 2
                            - DisplayUtils.getDisplayWidth() / 2;
                    menu.show(view, xOffset);
                } else {
                    menu.show(view);
                }
                return true;
            }
        });

        // Registered last, after the adapter exists, because handlers call notifyDataSetChanged.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        // Null when onCreate returned early for an unknown group, so unregister is skipped.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the overridden finish, so a hosted instance asks its parent to leave
        // the first pane instead of closing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSessionClosed() {
        mListAdapter.notifyDataSetChanged();
    }
}
