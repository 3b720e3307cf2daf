package com.mivaro.snmessenger.session.roomtodo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.QueryRoomTodoEntity;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CompleteRoomTodoRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomTodoListRunnable;
import com.mivaro.snmessenger.widget.BaseDialogFragment;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class RoomTodoFragment extends Fragment {
    private static final String TAG = RoomTodoFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back by onCreate.
     */
    private static final String SESSIONID = "SESSIONID";
    private static final String ROOM_BEAN = "ROOM_BEAN";
    private static final String TID = "TID";
    private static final String TYPE = "TYPE";
    private static final String SORT = "SORT";

    /**
     * mTypeForList goes to both the list request and the adapter; mSort goes only to the list
     * request.
     */
    private int mTypeForList;
    private int mSort;
    /**
     * Count of pages already received; loadData asks for mPageNum + 1, so after two pages it
     * requests page 3, and every refresh sets this back to 0 to fetch page 1 again.
     */
    private int mPageNum = 0;
    private int mPageSize = 15;
    private String mSessionId;
    /**
     * Decides whether the next 1559 result clears mRoomToDoList first (true) or appends to it
     * (false, set by the scroll-to-end path).
     */
    private boolean mIsRefresh;
    /**
     * Keeps onResume from starting a load more than once; the reload paths set it too, so a later
     * resume does not load again.
     */
    private boolean mIsLoaded = false;
    private String mTId;
    private RoomBean mCurrentRoom;
    /**
     * Shared with RoomTodoAdapter by reference, so it is only modified in place and never
     * reassigned.
     */
    private List<RoomToDoEntity> mRoomToDoList = new ArrayList<RoomToDoEntity>();
    private RoomTodoAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoData;
    private ProgressBarDialogFragment mProgressDialog;
    private int mTypeForComplete = 0; // 完成类型
    private int mStatus = 0; // 完成状态
    private RoomToDoEntity mRoomToDoEntity;
    private String mMyJid;
    private String mOwnerJid;

    /**
     * Every message closes the progress dialog and, while the view exists, stops the refresh
     * spinner, including codes the
     * switch ignores.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A finishing host returns before any UI work, including the dialog dismissal below.
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }

            dismissProgressDialog();

            // Results that arrive after the fragment is detached or its view is gone are dropped.
            if (getActivity() == null || getView() == null) {
                return;
            }

            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                // network error
                case 100:
                    Toast.makeText(getActivity(), R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // todo list page loaded
                case 1559:
                    QueryRoomTodoEntity queryRoomToDoList =
                            (QueryRoomTodoEntity) msg.obj;

                    // A null payload means the request failed; the list is left untouched but is
                    // still redrawn below.
                    if (queryRoomToDoList == null) {
                        Toast.makeText(getActivity(),
                                R.string.loading_failed_and_pls_try_again,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Refreshes replace the current contents, while page loads from scrolling
                        // append to them.
                        if (mIsRefresh) {
                            mRoomToDoList.clear();
                        }
                        ArrayList<RoomToDoEntity> items = queryRoomToDoList
                                .getItems();
                        // mPageNum only advances when the reply carries an item list, so a null
                        // list leaves the next request on the same page, while an empty list still
                        // moves it forward.
                        if (items != null) {
                            mPageNum++;
                            mRoomToDoList.addAll(items);
                        }
                    }

                    // Runs for failed loads too, and showListView then swaps in the empty view
                    // when nothing is held.
                    mAdapter.notifyDataSetChanged();
                    showListView();
                    break;
                // todo changed, reload from the first page
                case 1557:
                    // Same reset as onActivityResult: back to page one with a replacing refresh
                    // and a visible spinner.
                    mIsLoaded = true;
                    mIsRefresh = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    mPageNum = 0;
                    loadData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs the arguments onCreate reads; bParcelable must not be null because onCreate calls
     * getAdminJid on it.
     */
    public static RoomTodoFragment newInstance(String sessionId, String tid,
                                               int type, int sort,
                                               RoomBean bParcelable) {
        RoomTodoFragment fragment = new RoomTodoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SESSIONID, sessionId);
        bundle.putString(TID, tid);
        bundle.putInt(TYPE, type);
        bundle.putInt(SORT, sort);
        bundle.putParcelable(ROOM_BEAN, bParcelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1114 is the request code used by both the add button and item taps, so any OK result
        // from RoomToDoDetailsActivity reloads from page one.
        if (requestCode == 1114 && resultCode == Activity.RESULT_OK) {
            mIsLoaded = true;
            mIsRefresh = true;
            mSwipeRefreshLayout.setRefreshing(true);
            mPageNum = 0;
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mCurrentRoom stays null, so the fragment must be created through
        // newInstance.
        if (getArguments() != null) {
            mSessionId = getArguments().getString(SESSIONID);
            mTId = getArguments().getString(TID);
            mTypeForList = getArguments().getInt(TYPE);
            mSort = getArguments().getInt(SORT);
            mCurrentRoom = getArguments().getParcelable(ROOM_BEAN);
        }

        mMyJid = LoginAccountManager.getAccount().getUid();
        mOwnerJid = mCurrentRoom.getAdminJid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_to_do, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume while visible loads; mPageNum starts at 0, so this fetches page
        // one.
        if (!mIsLoaded && !isHidden()) {
            mIsLoaded = true;
            mIsRefresh = true;
            mSwipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(R.id.srl);
        mRecyclerView = view.findViewById(R.id.rv);
        mNoData = view.findViewById(R.id.no_data_layout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RoomTodoAdapter(getActivity(), mRoomToDoList,
                mCurrentRoom, mTypeForList);
        mRecyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        RoomToDoDetailsActivity.class);
                intent.putExtra("sid", mSessionId);
                startActivityForResult(intent, 1114);
            }
        });
        // The pull gesture already shows the spinner, so only paging and refresh mode are reset
        // here.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mIsRefresh = true;
                        mPageNum = 0;
                        loadData();
                    }
                });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx,
                                   int dy) {
                // Adapter position of the last laid-out child, which is the lowest visible row in
                // this vertical list.
                int lastVisibleItemPosition =
                        recyclerView.getLayoutManager()
                                    .getPosition(recyclerView
                                        .getLayoutManager()
                                        .getChildAt(recyclerView
                                                .getLayoutManager()
                                                .getChildCount()
                                                -1));
                int bottom = recyclerView.getLayoutManager()
                                         .getChildAt(recyclerView
                                                 .getLayoutManager()
                                                 .getChildCount()
                                                 -1).getBottom();
                int recyclerViewBottom = recyclerView.getBottom()
                        -recyclerView.getPaddingBottom();
                // The next page loads when the last child's bottom edge meets the list's inner
                // bottom and that child is the adapter's final item; for example, with 15 items,
                // position 14 sitting flush with the bottom requests page 2 in append mode.
                if (bottom == recyclerViewBottom
                        && lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount()
                        -1) {
                    mIsRefresh = false;
                    loadData();
                }
            }
        });
        mAdapter.setOnCompleteClickListener(
                new RoomTodoAdapter.OnCompleteClickListener() {
                    @Override
                    public void onCompleteClickListener(
                            final RoomToDoEntity roomToDoEntity) {
                        mRoomToDoEntity = roomToDoEntity;
                        // The confirmation dialog is built on every tap but shown only in the case
                        // checked below; its OK button runs completeTodo with the values computed
                        // here.
                        BaseDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(
                                getActivity()).setTitle(R.string.still_the_person_who_has_not_completed)
                                              .setNegativeButton(
                                                      R.string.cancel,
                                                      null)
                                              .setNegativeButtonTextColor(R.color.snim_one_level_text_color)
                                              .setPositiveButton(
                                                      R.string.ok,
                                                      new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                completeTodo();
                            }
                        }).create();
                        if (isCreatorOrOwnerOrAdamin()) {
                            // complete the whole todo
                            mTypeForComplete = 0;
                            mStatus = mRoomToDoEntity.getStatus();
                        } else {
                            // complete only the current user's part
                            mTypeForComplete = 1;
                            ArrayList<TodoUserEntity> ownerList = mRoomToDoEntity
                                    .getOwnerList();
                            if (ownerList == null
                                    || ownerList.isEmpty()) {
                                mStatus = mRoomToDoEntity.getStatus();
                            } else {
                                for (TodoUserEntity todoUserEntity :
                                        ownerList) {
                                    if (TextUtils.equals(mMyJid,
                                            todoUserEntity.getUserId())) {
                                        mStatus = todoUserEntity.getStatus();
                                        break;
                                    }
                                }
                            }
                        }
                        // The request sends the target status, the opposite of the current one: 0
                        // becomes 1, and 1 or any other value becomes 0.
                        mStatus =
                                mStatus == 0 ? 1 : 0;
                        if (isCreatorOrOwnerOrAdamin()
                                && mRoomToDoEntity.getStatus() == 0) {
                            dialogFragment.show(
                                    getActivity().getFragmentManager(),
                                    null);
                        } else {
                            completeTodo();
                        }
                    }
                });
        mAdapter.setOnItemClickListener(
                new RoomTodoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(
                            RoomToDoEntity roomToDoEntity) {
                        Intent intent = new Intent(getActivity(),
                                RoomToDoDetailsActivity.class);
                        intent.putExtra("sid", mSessionId);
                        intent.putExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY,
                                roomToDoEntity);
                        startActivityForResult(intent, 1114);
                    }
                });
    }

    /**
     * Reads the fields set by the complete-click listener, so it can only run after that listener
     * has filled mRoomToDoEntity, mTypeForComplete and mStatus.
     */
    private void completeTodo() {
        showProgressDialog();
        ThreadPoolManager.execute(
                new CompleteRoomTodoRunnable(mHandler,
                        mRoomToDoEntity.getTid(), mTypeForComplete, mStatus));
    }

    /**
     * Clearing the reference lets showProgressDialog and the handler call this repeatedly without
     * dismissing twice.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private boolean isCreatorOrOwnerOrAdamin() {
        // getCreator must return non-null; a null sub-admin list counts as having no sub-admins.
        String creatorJid = mRoomToDoEntity.getCreator().getUserId();
        ArrayList<String> subAdminJidList = mCurrentRoom.getSubAdminJidList();
        return TextUtils.equals(creatorJid, mMyJid)
                || TextUtils.equals(mMyJid, mOwnerJid)
                || (subAdminJidList != null && subAdminJidList
                .contains(mMyJid));
    }

    private void loadData() {
        showProgressDialog();
        // Page numbers sent to the server start at 1, hence mPageNum + 1.
        ThreadPoolManager.execute(new GetRoomTodoListRunnable(mHandler,
                mSessionId, mTId, mTypeForList, mSort, mPageNum + 1, mPageSize));
    }

    private void showListView() {
        if (mRoomToDoList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }

    private void showProgressDialog() {
        // Replaces any dialog still open so only one is tracked; the user cannot cancel it, and it
        // stays until a handler message dismisses it.
        dismissProgressDialog();
        mProgressDialog = ProgressBarDialogFragment.getInstance(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getActivity().getFragmentManager(), null);
    }
}
