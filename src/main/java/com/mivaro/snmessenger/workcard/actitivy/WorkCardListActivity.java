package com.mivaro.snmessenger.workcard.actitivy;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.workcard.adapter.WorkCardListAdapter;
import com.mivaro.snmessenger.workcard.model.WorkCardItemEntry;

import java.util.ArrayList;

/**
 * The work card list: the card that the user opened (handed over through
 * {@link LoginAccountManager#getCurrentCardNotifyEntity()}) shown in full in the card list, where
 * its header opens the card's own detail page (report, task, later, to-do).
 */
public class WorkCardListActivity extends BaseActivity {

    private final ArrayList<WorkCardItemEntry> mCards = new ArrayList<WorkCardItemEntry>();
    private WorkCardListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_card_list);
        ((TextView) findViewById(R.id.work_card_list_title)).setText(R.string.work_cards);
        findViewById(R.id.work_card_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CardNotifyEntity current = LoginAccountManager.getCurrentCardNotifyEntity();
        if (current != null) {
            mCards.add(new WorkCardItemEntry(current, null));
        }
        ListView listView = (ListView) findViewById(R.id.work_card_list);
        listView.setEmptyView(findViewById(R.id.work_card_list_empty));
        mAdapter = new WorkCardListAdapter(this, mCards, 0, false);
        listView.setAdapter(mAdapter);
    }
}
