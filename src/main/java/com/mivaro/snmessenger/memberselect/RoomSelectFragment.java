/*
 * Lists the available rooms so one can be picked as a source of members, with an in-place search
 * over room name, notes and compare key. Once the view exists, initData reads the parameters and
 * initView builds the title, search bar and list. initView then calls refreshList, which loads and
 * sorts rooms on a pool thread and posts them to mHandler. mRoomBeans backs the adapter. Search
 * mode snapshots it into mSearchRoomBeans, refilters into it on each keystroke, and restores it on
 * close. Tapping a room hands a member-selection fragment to the host activity, which must
 * implement MemberSelectCallback.
 */
package com.mivaro.snmessenger.memberselect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.RoomSelectAdapter;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 显示room的Fragment
 * */
public class RoomSelectFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = RoomSelectFragment.class.getSimpleName();

    //群组列表
    private List<RoomBean> mRoomBeans = new ArrayList<>();
    //搜索时群组列表
    private List<RoomBean> mSearchRoomBeans = new ArrayList<>();
    private RoomSelectAdapter mRoomsAdapter;
    // 条件选择参数
    private int mSelectFrom;
    /**
     * Together with mSelectFrom, this value is only forwarded into the parameters of the member
     * fragment opened when a room is tapped.
     */
    private int mSelectMaxCount;
    //输入法管理searchbar
    private InputMethodManager mInputMethodManager;
    /**
     * The host activity, cast in onCreate. A host that does not implement the interface fails
     * there with ClassCastException.
     */
    private MemberSelectCallback mMemberSelectCallback;
    //进度框
    private NewProgressBarDialogFragment mProgressDialog;

    private RelativeLayout mTitleLayout;
    private SearchBar mSearchBar;
    private ListView mListView;
    private SideBar mSideBar;
    private TextView mDialogText;
    private TextView mEmptyView;


    /**
     * Created without a Looper argument, so it delivers on the looper of the thread that built the
     * fragment rather than on the pool thread that loaded the rooms. Messages that arrive after
     * the activity is gone or finishing are dropped before any view is touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(getActivity() == null || getActivity().isFinishing()){
                return;
            }
            dismissProgressDialog();
            switch (msg.what){
                // 群组列表加载完成
                case 929:{
                    // The payload is the sorted list from refreshList. mRoomBeans is cleared
                    // before it is filled, so repeated refreshes do not duplicate rooms.
                    ArrayList<RoomBean> roomBeans = (ArrayList<RoomBean>) msg.obj;
                    mRoomBeans.clear();
                    if (roomBeans == null || roomBeans.isEmpty()) {
                        break;
                    }
                    mRoomBeans.addAll(roomBeans);
                    mRoomsAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 初始化传递数据
     * */
    private void initData() {
        Bundle bundle = getArguments();
        // Precondition: the fragment was created through newInstance, whose arguments hold the
        // parameters under this key.
        SelectParamsEntity selectParamsEntity = bundle.getParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
        mSelectMaxCount = selectParamsEntity.getMaxCount();
        mSelectFrom = selectParamsEntity.getSelectFrom();
    }

    private void initView(View view) {
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        /**初始化标题**/
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);

        View titleBack = mTitleLayout.findViewById(R.id.back);
        titleBack.setOnClickListener(this);

        TextView titleTv = (TextView) mTitleLayout.findViewById(R.id.title);
        titleTv.setText(R.string.choose_from_group_chat);

        //搜索按钮
        IconText iconTextSearch = (IconText) mTitleLayout.findViewById(R.id.operation);
        iconTextSearch.setOnClickListener(this);
        iconTextSearch.setText(R.string.ttf_search);

        /**初始化searchBar**/
        mSearchBar = (SearchBar) view.findViewById(R.id.search_bar);
        View backBtn = mSearchBar.findViewById(R.id.title_back);
        backBtn.setOnClickListener(this);
        mSearchBar.setHint(R.string.group_search_hint);
        // Filters the snapshot taken when search opened, not the current list, so deleting
        // characters widens the results again. Name and notes are uppercased for a
        // case-insensitive match, while the compare key is checked as stored against the
        // uppercased query. Example: "ab" becomes "AB"; a room named "Lab" uppercases to "LAB",
        // which contains "AB", so it is kept.
        mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
            @Override
            public void onSearchTextChanged(String content) {
                List<RoomBean> searchRoomBeans = new ArrayList<>();
                if (TextUtils.isEmpty(content)) {
                    searchRoomBeans.addAll(mSearchRoomBeans);
                } else {
                    for (RoomBean roomBean : mSearchRoomBeans) {
                        String upperCaseContent = content.toUpperCase();
                        String title = roomBean.getRoomName().toUpperCase();
                        String groupNote = roomBean.getRoomNotes().toUpperCase();
                        String key = roomBean.getCompareKey();

                        // The else-if chain adds each room at most once, even when several fields
                        // match.
                        if (title.contains(upperCaseContent)){
                            searchRoomBeans.add(roomBean);
                        } else if (!TextUtils.isEmpty(groupNote) && groupNote.contains(upperCaseContent)){
                            searchRoomBeans.add(roomBean);
                        } else if (key.contains(upperCaseContent)){
                            searchRoomBeans.add(roomBean);
                        }
                    }
                }
                mRoomBeans.clear();
                mRoomBeans.addAll(searchRoomBeans);
                // Display names are shown only while a non-empty query is active.
                mRoomsAdapter.setShowDisplayName(!TextUtils.isEmpty(content));
                mRoomsAdapter.notifyDataSetChanged();
            }
        });
        /**初始化列表**/
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.lv_groups);
        mListView.setEmptyView(mEmptyView);
        mRoomsAdapter = new RoomSelectAdapter(getActivity(), mRoomBeans);
        mListView.setAdapter(mRoomsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mRoomBeans, which in search mode holds only the filtered
                // rooms, so it matches the row that was tapped.
                RoomBean roomBean = mRoomBeans.get(position);
                if (roomBean == null) {
                    return;
                }
                // Rooms at level 1 or 2 open LargeRoomMemberSelectFragment with room member select
                // mode 3; any other level opens RoomMemberSelectFragment with mode 1. Both carry
                // this room's jid plus the incoming max count and selection source, and the host
                // places them.
                boolean isLargeGroup = (roomBean.getRoomLevel() == 1 || roomBean.getRoomLevel() == 2);
                if (isLargeGroup) {
                    LargeRoomMemberSelectFragment memberSelectFragment = LargeRoomMemberSelectFragment.newInstance(new
                            SelectParamsEntity.Builder().setRoomMemberSelectMode(3).setRoomJid(roomBean.getRoomJid()).setMaxCount(mSelectMaxCount).setSelectFrom(mSelectFrom).create());
                    mMemberSelectCallback.onNewFragmentCreate(memberSelectFragment);
                } else {
                    RoomMemberSelectFragment memberSelectFragment = RoomMemberSelectFragment.newInstance(new SelectParamsEntity.Builder()
                            .setRoomMemberSelectMode(1).setRoomJid(roomBean.getRoomJid()).setMaxCount(mSelectMaxCount).setSelectFrom(mSelectFrom).create());
                    mMemberSelectCallback.onNewFragmentCreate(memberSelectFragment);
                }
            }
        });
        mSideBar = (SideBar) view.findViewById(R.id.sideBar);
        mSideBar.setListView(mListView);
        mDialogText = (TextView) view.findViewById(R.id.list_position_text);
        mDialogText.setVisibility(View.GONE);
        mSideBar.setTextView(mDialogText);

        refreshList();
    }


    /**
     * The parameters travel in the arguments bundle, which the framework keeps when it recreates
     * the fragment, so initData can still read them after a restore.
     */
    public static RoomSelectFragment newInstance(SelectParamsEntity selectParamsEntity){
        RoomSelectFragment roomSelectContactsFragment = new RoomSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, selectParamsEntity);
        roomSelectContactsFragment.setArguments(bundle);
        return roomSelectContactsFragment;
    }

    private void refreshList() {
        showProgressDialog();
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // The storage read and sort run off the UI thread. The result travels as the
                // message object rather than being written to mRoomBeans here, so the adapter's
                // list changes only on the handler's thread.
                ArrayList<RoomBean> groupList = RoomStorage.getAllAvailableRooms();
                Collections.sort(groupList, new RoomComparator());
                Message msg = mHandler.obtainMessage();
                msg.what = 929;
                msg.obj = groupList;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void showProgressDialog() {
        // Dismissing first means at most one dialog is open, so the null check below always holds.
        // The dialog cannot be cancelled and stays until the handler receives a message.
        dismissProgressDialog();
        if (mProgressDialog == null) {
            mProgressDialog = NewProgressBarDialogFragment
                    .getInstance(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{
                getActivity().onBackPressed();
                break;
            }
            // Entering search hides the title and side bar, then shows the search bar with the
            // keyboard. It also snapshots the current list as the source for filtering.
            case R.id.operation:{
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
                mSideBar.setVisibility(View.GONE);
                mSearchBar.requestFocus();
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchRoomBeans.clear();
                mSearchRoomBeans.addAll(mRoomBeans);
                break;
            }
            // Leaving search hides the keyboard and restores the title and side bar. It also puts
            // back the full snapshot, discarding any filter.
            case R.id.title_back:{
                mInputMethodManager.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                mSideBar.setVisibility(View.VISIBLE);
                mRoomBeans.clear();
                mRoomBeans.addAll(mSearchRoomBeans);
                mRoomsAdapter.setShowDisplayName(false);
                mRoomsAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemberSelectCallback = (MemberSelectCallback) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_room_select,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView(view);
    }

    /**
     * Orders rooms by compare key using String.compareTo, which compares UTF-16 code units, so
     * "A…" sorts before "B…" and uppercase before lowercase. When both sides are the same object,
     * the identity check returns 0 without reading keys.
     */
    public class RoomComparator implements Comparator<RoomBean> {

        private RoomComparator() {}

        @Override
        public int compare(RoomBean lhs, RoomBean rhs) {
            if (lhs == rhs)
                return 0;
            return lhs.getCompareKey().compareTo(rhs.getCompareKey());
        }
    }
}
