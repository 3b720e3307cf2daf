package com.mivaro.snmessenger.session.roomtodo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.snmessenger.BaseFragmentActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群待办人显示页
 */

public class TodoReceiverActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * 已完成页Tab Index
     */
    public static final int FINISHED_TAB_INDEX = 0;
    /**
     * 未完成页Tab Index
     */
    public static final int UNFINISHED_TAB_INDEX = 1;

    private RecyclerView mUserStatusRv;
    private TextView mUnfinishedNumTv;
    private TextView mFinishedNumTv;
    private View mFinishedLine;
    private View mUnfinishedLine;

    /**
     * Filled once in onCreate and handed to the adapter as is; deletions change mUndoneList in
     * place.
     */
    private ArrayList<TodoUserEntity> mDoneList =
            new ArrayList<TodoUserEntity>();
    private ArrayList<TodoUserEntity> mUndoneList =
            new ArrayList<TodoUserEntity>();
    private String mTodoId;

    /**
     * Current tab, set only through updateTab; the add button returns it to the caller, and the
     * delete menu checks it.
     */
    private int mTabIndex;
    private TodoReceiverAdapter mUserStatusAdapter;
    private boolean mIsTodoAdmin;

    /**
     * Must run after onCreate has set the lists and mIsTodoAdmin, since it reads both; the counts
     * shown are the list sizes at that moment.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.receiver);

        TextView titleOperateTv = findViewById(R.id.title_operate_text);
        if (mIsTodoAdmin) {
            titleOperateTv.setVisibility(View.VISIBLE);
            titleOperateTv.setText(R.string.snim_add);
            titleOperateTv.setOnClickListener(this);
        } else {
            titleOperateTv.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_unfinished).setOnClickListener(this);
        findViewById(R.id.ll_finished).setOnClickListener(this);

        mUnfinishedLine =
                findViewById(R.id.view_unfinished);
        mFinishedLine =
                findViewById(R.id.view_finished);

        mUnfinishedNumTv =
                findViewById(R.id.tv_unfinished);
        mFinishedNumTv = findViewById(R.id.tv_finished);
        mUnfinishedNumTv
                .setText(new StringBuffer(getString(R.string.unfinished))
                        .append("(").append(mUndoneList.size()).append(")")
                        .toString());
        mFinishedNumTv
                .setText(new StringBuffer(getString(R.string.completed))
                        .append("(").append(mDoneList.size()).append(")")
                        .toString());

        // 待办人显示
        mUserStatusRv = findViewById(R.id.user_status_rv);
        mUserStatusRv.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                        false));

        mUserStatusAdapter = new TodoReceiverAdapter();
        mUserStatusRv.setAdapter(mUserStatusAdapter);

        mUserStatusAdapter.setOnItemClickListener(
                new TodoReceiverAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, final int position) {
                        // Deleting is offered only to managers on the unfinished tab, so position
                        // refers to mUndoneList.
                        if (!mIsTodoAdmin || mTabIndex == FINISHED_TAB_INDEX) {
                            return;
                        }
                        List<PopMenuItem> menuItems =
                                new ArrayList<PopMenuItem>();
                        menuItems.add(new PopMenuItem(R.string.ttf_trash_solid,
                                R.string.delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by the position captured at long-press time; only the
                                // unfinished count is updated.
                                TodoUserEntity todoUserEntity =
                                        mUndoneList.remove(position);
                                mUnfinishedNumTv.setText(
                                        new StringBuffer(
                                                getString(
                                                        R.string.unfinished))
                                                .append("(")
                                                .append(mUndoneList.size())
                                                .append(")").toString());
                                mUserStatusAdapter.setUserList(mUndoneList);

                                EventBus.getDefault().post(
                                        new UiEvents.TodoUserDeleteEvent(
                                                mTodoId,
                                                todoUserEntity.getUserId()));
                            }
                        }));
                        LongClickPopUpMenu todoReceiverPopMenu =
                                new LongClickPopUpMenu(
                                        TodoReceiverActivity.this, menuItems);
                        todoReceiverPopMenu.show(view);
                    }

                });
    }

    /**
     * An index other than 0 or 1 is stored but changes no view or list.
     */
    private void updateTab(int newTabIndex) {
        mTabIndex = newTabIndex;
        switch (mTabIndex) {
            case FINISHED_TAB_INDEX:
                mFinishedLine.setVisibility(View.VISIBLE);
                mUnfinishedLine.setVisibility(View.GONE);

                mFinishedNumTv.setSelected(true);
                mUnfinishedNumTv.setSelected(false);

                mUserStatusAdapter.setUserList(mDoneList);
                break;

            case UNFINISHED_TAB_INDEX:
                mFinishedLine.setVisibility(View.GONE);
                mUnfinishedLine.setVisibility(View.VISIBLE);

                mFinishedNumTv.setSelected(false);
                mUnfinishedNumTv.setSelected(true);

                mUserStatusAdapter.setUserList(mUndoneList);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            // Hands the current tab index back with RESULT_OK and closes the screen.
            case R.id.title_operate_text:
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_TODO_RECEIVER_TAB_INDEX,
                        mTabIndex);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.ll_unfinished:
                updateTab(UNFINISHED_TAB_INDEX);
                break;

            case R.id.ll_finished:
                updateTab(FINISHED_TAB_INDEX);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_reciever);

        Intent intent = getIntent();
        RoomToDoEntity entity = intent
                .getParcelableExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY);
        if (entity == null) {
            finish();
            return;
        }
        mTodoId = entity.getTid();
        String sessionId = intent.getStringExtra("sid");
        String userId = LoginAccountManager.getAccount().getUid();

        boolean isGroupAdmin = false;
        // When the room is not in RoomCache, only the creator check below can make the user a
        // manager.
        RoomBean roomBean = RoomCache.get(sessionId);
        if (roomBean != null) {
            ArrayList<String> subAdminJidList =
                    roomBean.getSubAdminJidList();
            isGroupAdmin =
                    TextUtils.equals(userId, roomBean.getAdminJid())
                            || (subAdminJidList != null
                            && subAdminJidList
                            .contains(userId));
        }
        String creatorAccount = entity.getCreator().getUserId();
        boolean isCreator = TextUtils.equals(userId,
                creatorAccount);
        mIsTodoAdmin = isGroupAdmin || isCreator;

        ArrayList<TodoUserEntity> ownerList = entity.getOwnerList();
        if (ownerList != null) {
            for (TodoUserEntity todoUserEntity : ownerList) {
                int status = todoUserEntity.getStatus();
                // Receivers with a status other than 0 or 1 appear in neither tab.
                if (status == 1) {
                    mDoneList.add(todoUserEntity);
                } else if (status == 0) {
                    mUndoneList.add(todoUserEntity);
                }
            }
        }

        initView();
        // The starting tab comes from the caller and defaults to the finished tab; this must
        // follow initView because updateTab uses its views and adapter.
        updateTab(intent.getIntExtra(EventUtils.EXTRA_TODO_RECEIVER_TAB_INDEX,
                FINISHED_TAB_INDEX));
    }

}
