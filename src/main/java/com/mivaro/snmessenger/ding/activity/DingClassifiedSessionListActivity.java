/*
 * Shows a filtered list of recent DING messages in one of three views chosen by an intent extra:
 * messages from a given creator, messages with unread replies, or messages the current user did
 * not create and has not confirmed. onCreate builds the views and the adapter once around a list
 * this activity keeps. Each onResume refills that same list from the recent-message cache through
 * the matching filter and refreshes the adapter. The screen closes itself when the cache or the
 * filtered result is empty. Tapping a row opens the detail screen for that message's session.
 */
package com.mivaro.snmessenger.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RecentDingMessageCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ding.adapter.DingSessionListAdapter;

import java.util.ArrayList;

public class DingClassifiedSessionListActivity extends BaseActivity {
    /**
     * Values accepted for the classify-type intent extra; by-creator is used when the extra is
     * absent.
     */
    public static final int CLASSIFY_TYPE_BY_CREATOR = 0;
    public static final int CLASSIFY_TYPE_NEW_REPLY = 1;
    public static final int CLASSIFY_TYPE_NOT_CONFIRMED = 2;
    private int mClassifyType = CLASSIFY_TYPE_BY_CREATOR;
    /**
     * Backs the adapter; it is cleared and refilled in place rather than replaced, so the adapter
     * keeps pointing at the same list.
     */
    private ArrayList<DingMessageBx> mDingShowMessageBxs = new ArrayList<DingMessageBx>();
    /**
     * Used only by the by-creator filter and count line. If the extra is missing this is null, and
     * then only messages whose creator is also null match.
     */
    private String mCreator;
    private ListView mListView;
    private TextView mMessageCount;
    private DingSessionListAdapter mAdapter;

    /**
     * Picks the messages to show from the full cache. Each implementation returns a new list and
     * returns an empty one for a null source.
     */
    public static interface Filter {
        public ArrayList<DingMessageBx> filter(HashList<String, DingMessageBx> source);
    }

    /**
     * Each filter closes over this activity's state; the by-creator filter reads mCreator each
     * time it runs.
     */
    private Filter generateFilter(int classifyType) {
        switch (classifyType) {
            case CLASSIFY_TYPE_BY_CREATOR:
                return new Filter() {

                    @Override
                    public ArrayList<DingMessageBx> filter(HashList<String, DingMessageBx> source) {
                        ArrayList<DingMessageBx> messages = new ArrayList<DingMessageBx>();
                        if (source != null) {
                            for (DingMessageBx dingMessage : source) {
                                if (TextUtils.equals(mCreator, dingMessage.getSession().getCreator())) {
                                    messages.add(dingMessage);
                                }
                            }
                        }
                        return messages;
                    }
                };
            case CLASSIFY_TYPE_NEW_REPLY:
                return new Filter() {

                    @Override
                    public ArrayList<DingMessageBx> filter(HashList<String, DingMessageBx> source) {
                        ArrayList<DingMessageBx> messages = new ArrayList<DingMessageBx>();
                        if (source != null) {
                            for (DingMessageBx dingMessage : source) {
                                DingSessionBean session = dingMessage.getSession();
                                long maxSeq = session.getMaxSeq();
                                long readSeq = session.getReadSeq();
                                // A message has unread replies when its max sequence is beyond the
                                // read sequence. Example: max 12 and read 9 give 3, so the message
                                // is kept.
                                if (maxSeq - readSeq > 0) {
                                    messages.add(dingMessage);
                                }
                            }
                        }
                        return messages;
                    }

                };
            case CLASSIFY_TYPE_NOT_CONFIRMED:
                return new Filter() {

                    @Override
                    public ArrayList<DingMessageBx> filter(HashList<String, DingMessageBx> source) {
                        ArrayList<DingMessageBx> messages = new ArrayList<DingMessageBx>();
                        // The current uid is read once per filter run, before iterating.
                        String currentUid = LoginAccountManager.getAccount().getUid();
                        if (source != null) {
                            for (DingMessageBx dingMessage : source) {
                                // Messages created by the current user are excluded; of the rest,
                                // only sessions not yet confirmed are kept.
                                if (!TextUtils.equals(currentUid, dingMessage.getSession().getCreator())) {
                                    if (!dingMessage.getSession().isConfirm()) {
                                        messages.add(dingMessage);
                                    }
                                }
                            }
                        }
                        return messages;
                    }

                };
        }
        return null;
    }

    private void init() {
        Intent intent = getIntent();
        mClassifyType = intent.getIntExtra(EventUtils.EXTRA_DING_LIST_CLASSIFY_TYPE, CLASSIFY_TYPE_BY_CREATOR);
        // The extras are read before initTitle, which switches on mClassifyType.
        mCreator = intent.getStringExtra(EventUtils.EXTRA_DING_CREATOR);

        initTitle();
        mMessageCount = (TextView) findViewById(R.id.message_count);
        mListView = (ListView) findViewById(R.id.ding_list);
        // The adapter receives the shared list while it is still empty; loadData fills it on
        // resume.
        mAdapter = new DingSessionListAdapter(this, mDingShowMessageBxs);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into mDingShowMessageBxs.
                DingMessageBx dingMessage = mDingShowMessageBxs.get(position);
                DingSessionBean session = dingMessage.getSession();
                Intent intent = new Intent(DingClassifiedSessionListActivity.this, DingSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, session.getSessionId());
                startActivity(intent);
            }
        });
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        // By-creator hides the title; for that type, loadData shows the creator's name in the
        // count line instead.
        switch (mClassifyType) {
            case CLASSIFY_TYPE_BY_CREATOR:
                title.setVisibility(View.GONE);
                break;
            case CLASSIFY_TYPE_NEW_REPLY:
                title.setVisibility(View.VISIBLE);
                title.setText(R.string.unread_reply);
                break;
            case CLASSIFY_TYPE_NOT_CONFIRMED:
                title.setVisibility(View.VISIBLE);
                title.setText(R.string.unconfirmed);
                break;
        }
    }

    private void loadData() {
        // Clearing first keeps entries from an earlier resume out of the new result.
        mDingShowMessageBxs.clear();
        HashList<String, DingMessageBx> allDingMessages = RecentDingMessageCache.getAllDingMessages();
        if (allDingMessages == null || allDingMessages.isEmpty()) {
            // With nothing to show, the screen closes instead of displaying an empty list.
            finish();
            return;
        }

        Filter filter = generateFilter(mClassifyType);
        ArrayList<DingMessageBx> filteredMessages = filter.filter(allDingMessages);
        mDingShowMessageBxs.addAll(filteredMessages);
        if (mDingShowMessageBxs.isEmpty()) {
            finish();
            return;
        }
        // Example: 4 matching messages from one creator produce the count string formatted with 4
        // and that creator's name.
        if (mClassifyType == CLASSIFY_TYPE_BY_CREATOR) {
            mMessageCount.setVisibility(View.VISIBLE);
            SmallStaffBean creatorStaff = SmallStaffCache.get(mCreator);
            String creatorNick = "";
            // When the creator is not in the staff cache, the nickname stored on the first
            // matching session is used.
            if (creatorStaff == null) {
                creatorNick = mDingShowMessageBxs.get(0).getSession().getCreatorNick();
            } else {
                creatorNick = creatorStaff.getDisplayName();
            }
            mMessageCount.setText(getString(R.string.format_ding_message_count, mDingShowMessageBxs.size(),
                    creatorNick));

        } else {
            mMessageCount.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_classified_session_list);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up cache changes made while another screen was in front.
        loadData();
    }

}
