/*
 * Lists a work task's owners split into unfinished and finished, with two tabs to switch between
 * them. The task arrives as a parcelable extra, and its owners are sorted once into two lists.
 * mDataList, the only list the adapter holds, is refilled from whichever tab is tapped. Each tab
 * label shows its list's count, and the unfinished list is shown first.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkTaskBean;
import com.mivaro.imengine.model.WorkTaskUserBean;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.CustomItemDecoration;
import com.mivaro.snmessenger.workcard.adapter.WorkTaskDoneAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkTaskCompletionDetailActivity extends BaseActivity {

    private WorkTaskBean mWorkTaskBean;
    private WorkTaskDoneAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private final List<WorkTaskUserBean> mDoneList = new ArrayList<>();
    private final List<WorkTaskUserBean> mUnDoneList = new ArrayList<>();
    /**
     * Shared with the adapter, so tab taps clear and refill it instead of replacing it.
     */
    private final List<WorkTaskUserBean> mDataList = new ArrayList<>();
    private TextView mDoneTab;
    private TextView mUnDoneTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worktask_completion_detail_activity);
        // Has to run before initView, which reads both list sizes for the tab labels and fills the
        // first view.
        initIntentData();
        initView();
    }

    private void initIntentData(){
        Intent intent = getIntent();
        mWorkTaskBean = intent.getParcelableExtra("EXTRA_WORK_TASK_ENTITY");
        if (mWorkTaskBean != null){
            List<WorkTaskUserBean> users = mWorkTaskBean.getTaskOwner();
            for (WorkTaskUserBean item: users){
                // Only status 1 counts as finished, and any other value goes to the unfinished
                // list. With statuses [1, 0, 2], the finished tab shows (1) and the unfinished tab
                // shows (2).
                if (item.getStatus() == 1){
                    mDoneList.add(item);
                } else {
                    mUnDoneList.add(item);
                }
            }
        }
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mUnDoneTab = findViewById(R.id.undone_tab);
        // The lambda reads mAdapter and mDoneTab at tap time. Both are assigned later in initView,
        // which works because taps can only come after initView returns.
        mUnDoneTab.setOnClickListener(v -> {
            mDataList.clear();
            mDataList.addAll(mUnDoneList);
            mAdapter.notifyDataSetChanged();
            // The selected tab gets the theme color and the other gets a fixed grey.
            mUnDoneTab.setTextColor(ContextCompat.getColor(this, R.color.snim_theme_color));
            mDoneTab.setTextColor(Color.parseColor("#717680"));
        });
        mDoneTab = findViewById(R.id.done_tab);
        mDoneTab.setOnClickListener(v -> {
            mDataList.clear();
            mDataList.addAll(mDoneList);
            mAdapter.notifyDataSetChanged();
            mUnDoneTab.setTextColor(Color.parseColor("#717680"));
            mDoneTab.setTextColor(ContextCompat.getColor(this, R.color.snim_theme_color));
        });
        mUnDoneTab.setText(getString(R.string.unfinished) + "(" + mUnDoneList.size() + ")");
        mDoneTab.setText(getString(R.string.completed) + "(" + mDoneList.size() + ")");

        // The first content shown matches the unfinished tab, though neither tab's color is set
        // here.
        mDataList.addAll(mUnDoneList);

        mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new WorkTaskDoneAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new CustomItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.workcard_horizontal_divider)));
    }
}
