package com.mivaro.snmessenger.duu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.logic.cache.RecentDuuMessageCache;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.duu.adapter.DuuListAdapter;
import com.mivaro.snmessenger.tools.IconText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The user's duu messages: every duu of the recent cache that is not in the recycle bin (category
 * 1), refreshed whenever the cache changes; the title bar starts a new duu and opens the recycle
 * bin.
 */
public class DuuSessionsListActivity extends BaseActivity implements View.OnClickListener {

    private final ArrayList<DuuMessageBx> mDuuMessageBxs = new ArrayList<DuuMessageBx>();
    private DuuListAdapter mAdapter;
    private ListView mListView;
    private TextView mNoData;
    private final Object mEventBusHandler = new EventBusHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duu_recycle);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.duu);
        IconText create = (IconText) findViewById(R.id.operation_icon1);
        create.setText(R.string.new_duu);
        create.setOnClickListener(this);
        IconText recycle = (IconText) findViewById(R.id.operation_icon2);
        recycle.setText(R.string.recycle_bin);
        recycle.setOnClickListener(this);
        mNoData = (TextView) findViewById(R.id.tv_nodota);
        mListView = (ListView) findViewById(R.id.duu_recycle_list);
        mAdapter = new DuuListAdapter(this, mDuuMessageBxs, 0);
        mListView.setAdapter(mAdapter);
        EventBus.getDefault().register(mEventBusHandler);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mEventBusHandler);
    }

    private void loadData() {
        mDuuMessageBxs.clear();
        HashList<String, DuuMessageBx> messages = RecentDuuMessageCache.getAllDuuMessages();
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                DuuMessageBx bx = messages.get(i);
                if (bx != null && (bx.getSession() == null || bx.getSession().getCategory() != 1)) {
                    mDuuMessageBxs.add(bx);
                }
            }
        }
        mListView.setVisibility(mDuuMessageBxs.isEmpty() ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(mDuuMessageBxs.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.operation_icon1) {
            startActivity(new Intent(this, CreateAndSendDuuMessageActivity.class));
        } else if (id == R.id.operation_icon2) {
            startActivity(new Intent(this, DuuRecycleActivity.class));
        }
    }

    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateDuuMessageCacheEvent(CacheEvents.UpdateDuuMessageCacheEvent event) {
            loadData();
        }
    }
}
