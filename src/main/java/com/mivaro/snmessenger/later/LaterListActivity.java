/*
 * Shows a paged list of to-do items, filtered by a radio toggle between pending (status "0" sent
 * to the query) and completed (status "1") entries. Queries, status updates and deletions each run
 * as a runnable on ThreadPoolManager and report back through mHandler, which fills or edits
 * mLaterMap. mLaterMap is the same instance the LaterListAdapter renders, so every change is
 * followed by notifyDataSetChanged. Switching tabs and each LaterCreateOrUpdateEvent from the
 * EventBus clear the map and reload from page 1. Scrolling to the bottom appends the next page.
 */
package com.mivaro.snmessenger.later;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.entity.http.LaterQueryEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.LaterQueryRunnable;
import com.mivaro.snmessenger.businessunit.LaterUpdateRunnable;
import com.mivaro.snmessenger.businessunit.RemoveLaterRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.NotificationUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaterListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LaterListActivity.class.getSimpleName();
    private IconText mAddIcon;
    private ProgressBarDialogFragment mProgressDialog;
    private ListView mListView;
    /**
     * Keyed by entity id and read by position; the adapter holds this same object, so rows appear
     * only after notifyDataSetChanged is called on it.
     */
    private HashList<String, LaterEntity> mLaterMap = new HashList<>();
    private LaterListAdapter mListAdapter;
    private LongClickPopUpMenu mLongClickPopUpMenu;
    private LaterQueryRunnable mQueryRunnable;
    /**
     * Incremented by every query() call; each query's handler captures its own value and forwards
     * results only while it is still the latest.
     */
    private int mQueryGeneration;
    /**
     * Set by both remove() and update(); only the branch of mHandler that removes an entry from
     * mLaterMap reads it.
     */
    private LaterEntity mRemoveLaterEntity;
    private RemoveLaterRunnable mRemoveRunnable;
    private LaterUpdateRunnable mUpdateRunnable;
    private static final int PAGE_SIZE = 20;
    private TextView mSearchText;
    private EventBusHandler mEventBusHandler;
    private LinearLayout mEmptyDataLayout;
    /**
     * Chooses the status filter for query(); kept in step with the radio group's checked button.
     */
    private boolean mGetPendingDisposalLaters = true;


    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(R.string.later);
        findViewById(R.id.back).setOnClickListener(this);
        mAddIcon = (IconText) findViewById(R.id.operation);
        mAddIcon.setText(R.string.ttf_plus);
        mAddIcon.setOnClickListener(this);
        mListView = (ListView) this.findViewById(R.id.list);
        mListAdapter = new LaterListAdapter(LaterListActivity.this, mLaterMap, false);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ListView positions include header views, so the offset is subtracted before
                // indexing mLaterMap, and clicks on headers or footers fall outside the range and
                // are ignored.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position >= headerViewsCount
                        && position < mListAdapter.getCount() + headerViewsCount) {
                    // 查看待办详情
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_INFO,
                            (Parcelable) mLaterMap.get(position - headerViewsCount));
                    intent.setClass(LaterListActivity.this, CreateLaterActivity.class);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position >= headerViewsCount
                        && position < mListAdapter.getCount() + headerViewsCount) {
                    List<PopMenuItem> list = new ArrayList<>();
                    final LaterEntity entity = mLaterMap.get(position - headerViewsCount);
                    // The menu's first entry depends on the status: status "1" offers the pending
                    // option, anything else offers done; both call update(), which flips the
                    // status.
                    if ("1".equals(entity.getStatus())) {
                        list.add(new PopMenuItem(R.string.ttf_warn, R.string.pending_disposal,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        update(entity);
                                    }
                                }));
                    } else {
                        list.add(new PopMenuItem(R.string.ttf_circle_checkbox1_on, R.string.done,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        update(entity);
                                    }
                                }));
                    }
                    list.add(new PopMenuItem(R.string.ttf_delete, R.string.delete,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Entries whose type is "1" cannot be deleted from here; the
                                    // user only gets a toast.
                                    if (TextUtils.equals(entity.getType(), "1")) {
                                        Toast.makeText(LaterListActivity.this,
                                                getString(R.string.cant_delete_doto),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        remove(entity);
                                    }
                                }
                            }));
                    mLongClickPopUpMenu = new LongClickPopUpMenu(LaterListActivity.this, list);
                    mLongClickPopUpMenu.show(view);
                }
                return true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogX.d(TAG, "onScrollStateChanged scrollState = " + scrollState);
                switch (scrollState) {
                    // Only the idle state is handled: once scrolling stops at the bottom, query()
                    // fetches the next page.
                    case SCROLL_STATE_IDLE:
                        if (UiUtils.isViewBottomReached(view)) {
                            query();
                        }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Do nothing
            }
        });
        mSearchText = (TextView) findViewById(R.id.search_text);
        mSearchText.setOnClickListener(this);
        mEmptyDataLayout = (LinearLayout) findViewById(R.id.no_later_todo);
        final Button pendingDiposalIdexButton = (Button) findViewById(R.id.pending_diposal_index);
        final Button completedIndexButton = (Button) findViewById(R.id.completed_index);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.later_category_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pending_diposal) {
                    mGetPendingDisposalLaters = true;
                    pendingDiposalIdexButton.setEnabled(true);
                    completedIndexButton.setEnabled(false);
                } else {
                    mGetPendingDisposalLaters = false;
                    pendingDiposalIdexButton.setEnabled(false);
                    completedIndexButton.setEnabled(true);
                }
                // Dropping the runnable reference lets query() start at once even if the previous
                // tab's query is still running; the generation check then discards that query's
                // late results.
                mQueryRunnable = null;
                mLaterMap.clear();
                mListAdapter.notifyDataSetChanged();
                query();
            }
        });
    }

    private void query() {
        // Only one query runs at a time; further calls, such as repeated bottom-of-list scrolls,
        // are ignored while it is active.
        if (mQueryRunnable != null && mQueryRunnable.isExisting()) {
            return;
        }
        showProgressDialog(R.string.loading_ellipsis);
        // The page follows from the rows already loaded, e.g. 40 rows with PAGE_SIZE 20 gives page
        // 3, and an empty map gives page 1.
        int page = mLaterMap.size() / PAGE_SIZE + 1;
        // Without this check a slow answer from the other tab could be appended to the freshly
        // cleared list.
        final int generation = ++mQueryGeneration;
        Handler queryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Results of a superseded query are dropped.
                if (generation == mQueryGeneration) {
                    mHandler.handleMessage(msg);
                }
            }
        };
        // The pending tab queries status "0", the completed tab status "1".
        if (mGetPendingDisposalLaters) {
            mQueryRunnable = new LaterQueryRunnable(queryHandler, "0", page, PAGE_SIZE);
        } else {
            mQueryRunnable = new LaterQueryRunnable(queryHandler, "1", page, PAGE_SIZE);
        }
        ThreadPoolManager.execute(mQueryRunnable);
    }

    private void remove(LaterEntity entity) {
        // A second delete is ignored while one is still running.
        if (mRemoveRunnable != null && mRemoveRunnable.isExisting()) {
            return;
        }
        mRemoveLaterEntity = entity;
        showProgressDialog(R.string.handling);
        mRemoveRunnable = new RemoveLaterRunnable(mHandler, entity.getId());
        ThreadPoolManager.execute(mRemoveRunnable);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Late replies after finish() are dropped so no toast or view change is applied to a
            // closing activity.
            if (isFinishing()) {
                return;
            }
            // Every reply, success or failure, ends the loading dialog shown by query(), remove()
            // or update().
            dismissProgressDialog();
            switch (msg.what) {
                // 删除成功
                case 762:
                    // Removes by id, so the row disappears whatever its position; the empty-state
                    // layout is then toggled by the new size.
                    if (mRemoveLaterEntity != null) {
                        mLaterMap.remove(mRemoveLaterEntity.getId());
                    }
                    mListAdapter.notifyDataSetChanged();
                    if (mLaterMap.size() == 0) {
                        mEmptyDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyDataLayout.setVisibility(View.GONE);
                    }
                    break;
                // 删除失败
                case 763:
                    Toast.makeText(LaterListActivity.this, R.string.delete_failed_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;
                // 修改失败
                case 765:
                    Toast.makeText(LaterListActivity.this, R.string.modify_failed_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;
                // 查询成功
                case 766:
                    LaterQueryEntity entity = (LaterQueryEntity) msg.obj;
                    // A null result or a total count of 0 means nothing matches the current
                    // filter, so the list is cleared and the empty-state layout shown.
                    if (entity == null || entity.getCount() == 0) {
                        mLaterMap.clear();
                        mListAdapter.notifyDataSetChanged();
                        mEmptyDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyDataLayout.setVisibility(View.GONE);
                        ArrayList<LaterEntity> list = entity.getLaters();
                        // A page with no entries leaves the list and adapter unchanged.
                        if (list == null || list.size() == 0) {
                            break;
                        }
                        for (LaterEntity later : list) {
                            // Entries are appended in the order received, extending the pages
                            // already shown.
                            mLaterMap.add(later.getId(), later);
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                // 查询失败
                case 767:
                    Toast.makeText(LaterListActivity.this, R.string.pull_failed, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }

    };

    private void showProgressDialog(int messageId) {
        // Only one dialog is kept; a new request replaces any dialog still showing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(LaterListActivity.this);
        mProgressDialog.setMessage(messageId);
        // Not cancelable, so the dialog stays until mHandler dismisses it on the reply.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                Intent intent = new Intent();
                intent.setClass(this, CreateLaterActivity.class);
                startActivity(intent);
                break;
            case R.id.search_text:
                startActivity(new Intent(this, LaterSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_later_list_layout);
        initView();
        query();
        // Opening the list clears the pending reminder notification.
        NotificationUtil.cancelRemindLaterNotification();
        mEventBusHandler = new EventBusHandler();
        // The handler is a separate object so that it can be unregistered in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    public class EventBusHandler {

        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLaterListChangeEvent(UiEvents.LaterCreateOrUpdateEvent event) {
            if (isFinishing()) {
                return;
            }
            // Same reset as a tab switch: drop the running query, clear rows and reload page 1
            // under the current filter.
            mQueryRunnable = null;
            mLaterMap.clear();
            mListAdapter.notifyDataSetChanged();
            query();
        }
    }

    /**
     * 修改待办状态 1表示已办，0代表未办
     */
    public void update(LaterEntity entity) {
        // A second status change is ignored while one is still running.
        if (mUpdateRunnable != null && mUpdateRunnable.isExisting()) {
            return;
        }
        // The entity is recorded in the same field remove() uses.
        mRemoveLaterEntity = entity;
        showProgressDialog(R.string.handling);
        // Flips the status: "0" or "2" becomes "1", any other value becomes "0", e.g. an entry
        // with status "1" is sent "0".
        if ("0".equals(entity.getStatus()) || "2".equals(entity.getStatus())) {
            mUpdateRunnable = new LaterUpdateRunnable(mHandler, "1", entity.getId());
        } else {
            mUpdateRunnable = new LaterUpdateRunnable(mHandler, "0", entity.getId());
        }
        ThreadPoolManager.execute(mUpdateRunnable);
    }
}
