/*
 * Searches ding messages and their creators as the user types, showing matches in an expandable
 * list of up to two groups. Each text change in the title field updates mSearchKey and calls
 * search(), which queries storage on a pool thread and posts the results back to the UI thread.
 * There they refill the shared lists that the child adapters read, and the group list is rebuilt.
 * Only one search runs at a time: edits made while a search runs set a pending flag, so the same
 * runnable runs once more with the latest key. Tapping a creator opens that creator's classified
 * session list, and tapping a message opens its session detail.
 */
package com.mivaro.snmessenger.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ding.DingGroupInfo;
import com.mivaro.snmessenger.ding.adapter.DingSearchAdapter;
import com.mivaro.snmessenger.ding.adapter.DingSearchCreatorAdapter;
import com.mivaro.snmessenger.ding.adapter.DingSearchMessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DingSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the size argument to both storage searches.
     */
    private static final int DING_SEARCH_PAGE_SIZE = 30;
    /**
     * Starts empty, so an initial empty text does nothing: the equality check in afterTextChanged
     * returns early.
     */
    private String mSearchKey = "";
    /**
     * This list and the next two are handed to the child adapters in init(), so they are cleared
     * and refilled in place and never reassigned; a new list would leave the adapters showing
     * stale data.
     */
    private ArrayList<DingMessageBx> mDingMessages = new ArrayList<DingMessageBx>();
    private ArrayList<SmallStaffBean> mCreators = new ArrayList<SmallStaffBean>();
    /**
     * Keyed by creator jid, holding the count that searchDingCreators paired with each creator.
     */
    private HashMap<String, Integer> mMessageCountMap = new HashMap<String, Integer>();
    /**
     * Shared with DingSearchAdapter and rebuilt in place after each search, so it holds only the
     * groups that have rows.
     */
    private ArrayList<DingGroupInfo> mGroups = new ArrayList<DingGroupInfo>();
    private DingGroupInfo mCreatorGroup;
    private DingGroupInfo mMessageGroup;
    private View mNormalResultLayout;
    private ExpandableListView mMembersListView;
    private DingSearchAdapter mMemberAdapter;
    /**
     * Built when the activity is constructed, so it is bound to the main looper, and posted
     * results run on the UI thread.
     */
    private Handler mUiHandler = new Handler();
    private EditText mInputText;

    private void init() {
        setupViews();

        mGroups = new ArrayList<DingGroupInfo>();
        String creators = getString(R.string.sender);
        // Type 0 marks the creator group and type 1 the message group; the child click handler
        // branches on these values.
        mCreatorGroup = new DingGroupInfo(0, creators,
                new DingSearchCreatorAdapter(DingSearchActivity.this,
                        mCreators, mMessageCountMap));
        String messages = getString(R.string.reported_message);
        mMessageGroup = new DingGroupInfo(1, messages,
                new DingSearchMessageAdapter(DingSearchActivity.this,
                        mDingMessages));
        mMemberAdapter = new DingSearchAdapter(DingSearchActivity.this, mGroups);
        mMembersListView.setAdapter(mMemberAdapter);
        mMembersListView.setGroupIndicator(null);
        // Keeps one group open at a time: expanding a group collapses every other one.
        mMembersListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int count = mMembersListView.getExpandableListAdapter()
                        .getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        mMembersListView.collapseGroup(i);
                    }
                }
            }
        });
        mMembersListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // The position indexes mGroups, which may hold only the message group, so the
                // group type, not the position, decides the branch. For example, with no creators,
                // position 0 is the message group.
                DingGroupInfo group = mGroups.get(groupPosition);
                int type = group.getType();
                if (type == 0) {
                    // Assumes the creator adapter shows mCreators in list order, so that
                    // childPosition indexes it directly.
                    SmallStaffBean creator = mCreators.get(childPosition);
                    String creatorJid = creator.getJid();
                    Intent intent = new Intent(DingSearchActivity.this,
                            DingClassifiedSessionListActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DING_CREATOR, creatorJid);
                    startActivity(intent);
                    return true;
                } else if (group.getType() == 1) {
                    DingMessageBx ding = mDingMessages.get(childPosition);
                    Intent intent = new Intent(DingSearchActivity.this,
                            DingSessionDetailActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, ding
                            .getSession().getSessionId());
                    startActivity(intent);
                    return true;
                }
                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });
    }
    
    /**
     * A second call while a search is in flight only marks it pending. The running search then
     * applies its results and reruns the same runnable.
     */
    private void search() {
        if (mDingSearchRunnable != null) {
            mHasPendingDingSearch = true;
            return;
        }
        mDingSearchRunnable = new BusinessRunnable() {
            @Override
            public void run() {
                // Runs on a pool thread and reads mSearchKey when it runs, not when it is queued,
                // so a rerun picks up the newest key. For example, type "a", then "ab" mid-query:
                // the "a" results are shown first, and then the rerun queries "ab".
                final ArrayList<DingMessageBx> dingMessages = DingMessageStorage
                        .searchDingMessages(mSearchKey, Long.MAX_VALUE, DING_SEARCH_PAGE_SIZE);
                final LinkedHashMap<SmallStaffBean, Integer> dingCreators = DingMessageStorage
                        .searchDingCreators(mSearchKey, null, DING_SEARCH_PAGE_SIZE);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the field was emptied during the query, the text watcher has already
                        // cleared the results, so these are dropped and the search state is reset,
                        // including any pending rerun.
                        if (TextUtils.isEmpty(mSearchKey)) {
                            mHasPendingDingSearch = false;
                            mDingSearchRunnable = null;
                            return;
                        }
                        mCreators.clear();
                        mMessageCountMap.clear();
                        if (dingCreators != null && !dingCreators.isEmpty()) {
                            Set<Map.Entry<SmallStaffBean, Integer>> entrySet = dingCreators.entrySet();
                            for (Map.Entry<SmallStaffBean, Integer> entry : entrySet) {
                                SmallStaffBean creator = entry.getKey();
                                mCreators.add(creator);
                                mMessageCountMap.put(creator.getJid(), entry.getValue());
                            }
                        }
                        mDingMessages.clear();
                        if (dingMessages != null && !dingMessages.isEmpty()) {
                            mDingMessages.addAll(dingMessages);
                        }

                        mGroups.clear();
                        // Creators come first, then messages, and a group is added only if it
                        // reports at least one member.
                        if (mCreatorGroup.getMemberCount() > 0) {
                            mGroups.add(mCreatorGroup);
                        }
                        if (mMessageGroup.getMemberCount() > 0) {
                            mGroups.add(mMessageGroup);
                        }
                        mMemberAdapter.notifyDataSetChanged();
                        
                        if (mDingMessages.isEmpty() && mCreators.isEmpty()) {
                            mNormalResultLayout.setVisibility(View.GONE);
                        } else {
                            mNormalResultLayout.setVisibility(View.VISIBLE);
                        }
                        // On a rerun mDingSearchRunnable stays non-null, so further edits keep
                        // collapsing into a single pending flag instead of starting parallel
                        // searches.
                        if (mHasPendingDingSearch) {
                            mHasPendingDingSearch = false;
                            ThreadPoolManager.execute(mDingSearchRunnable);
                        } else {
                            mDingSearchRunnable = null;
                        }
                    }
                });
            }
        };
        ThreadPoolManager.execute(mDingSearchRunnable);
    }

    /**
     * Non-null while a search is queued, running or awaiting its UI post; search() uses this as
     * its busy flag.
     */
    private BusinessRunnable mDingSearchRunnable;
    /**
     * Set when the key changes during a search. The search clears it when the rerun starts or when
     * it finds the key empty.
     */
    private boolean mHasPendingDingSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init(), because setupViews() looks up views in this layout.
        setContentView(R.layout.activity_ding_search);
        init();
    }

    private void setupViews() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_delete).setOnClickListener(this);
        mInputText = (EditText) findViewById(R.id.title_text);
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchKey = s.toString();
                // Skips repeat notifications that do not change the key, such as setText("") on an
                // already empty field.
                if (TextUtils.equals(searchKey, mSearchKey)) {
                    return;
                }
                mSearchKey = searchKey;
                // An empty key clears the lists at once without a query. Any search still running
                // sees the empty key and discards its results.
                if (TextUtils.isEmpty(searchKey)) {
                    mDingMessages.clear();
                    mCreators.clear();
                    mGroups.clear();
                    mMemberAdapter.notifyDataSetChanged();
                    mNormalResultLayout.setVisibility(View.GONE);
                } else {
                    search();
                }
            }
        });
        mInputText.requestFocus();
        mNormalResultLayout = findViewById(R.id.normal_result);
        mMembersListView = (ExpandableListView) findViewById(R.id.members);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_delete:
                // This goes through the text watcher, which clears the results and hides the
                // result layout.
                mInputText.setText("");
                break;
        }
    }
}
