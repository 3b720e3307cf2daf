/*
 * Shows the user's available rooms in a list and acts on a tapped room according to a mode read
 * from the SelectParamsEntity argument: it forwards content to the room, opens its group session,
 * picks all its members, or opens a member picker for it. onViewCreated reads the arguments and
 * wires the list and search bar, then refreshList loads rooms on the thread pool.
 * GetAllAvailableRoomsRunnable sends the rooms back to mHandler as message 929, which fills both
 * mRoomBeans (what the list shows) and mSearchRoomBeans (what search filters). Member lookups also
 * reply through mHandler, while child activities reply through onActivityResult. EventBusHandler
 * reloads the list on room change events and finishes the activity on a ForwardMessageEvent.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetRoomMembersRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomPopupWindow;
import com.mivaro.snmessenger.widget.NewCustomDialogFragment;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * init expects the arguments to hold a SelectParamsEntity, so create instances through
 * newInstance.
 */
public class SingleSelectRoomFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = SingleSelectRoomFragment.class.getSimpleName();

    /**
     * Values of mMode, taken from SelectParamsEntity.getSingleSelectMode(); they pick the branch
     * run when a room is tapped. Any other value makes a tap only record the room's name and JID.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CREATE_ROOM = 1;
    public static final int MODE_SELECT_ALL_ROOM_MEMBERS = 2;
    public static final int MODE_SELECT_SOME_ROOM_MEMBERS = 3;

    private View mTitleLayout;
    private ListView mDisListView;

    private SearchBar mSearchBar;

    private Bundle mBundle;

    /**
     * Rooms currently shown; passed to RoomsAdapter and refilled in place, followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<RoomBean> mRoomBeans = new ArrayList<RoomBean>();
    /**
     * Full room list from the last load; search filters this list, so a narrowed mRoomBeans can be
     * rebuilt without losing rooms.
     */
    private List<RoomBean> mSearchRoomBeans = new ArrayList<RoomBean>();
    private InputMethodManager mInputMethodManager;

    private RoomsAdapter mGroupAdapter;
    private TextView mNoGroups;
    private Activity mActivity;
    private NewProgressBarDialogFragment mProgressDialog;

    /**
     * 为true时通过EventBus回传所选会话，而不直接发送转发内容
     */
    private boolean mForwardForJs = false;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so room events only reach the
     * fragment while its view exists.
     */
    private EventBusHandler mEventBusHandler;

    private int mMode;

    /**
     * Name and JID of the last tapped room, set on every tap before the mode switch; the member
     * confirmation dialog and the member picker read them afterwards.
     */
    private String mRoomName;
    private String mRoomId;

    /**
     * Upper bound on members taken at once in MODE_SELECT_ALL_ROOM_MEMBERS: a room of 500 members
     * reaches the dialog, one of 501 gets the limit toast.
     */
    private static final int ROOM_MEMBERS_SELECT_LIMIT = 500;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for callbacks that run after the view is built, including mHandler and the dialog
        // listeners.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_select_room, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // init must run first: it finds mDisListView and reads mMode, which the adapter setup and
        // refreshList below depend on.
        init(view);
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mGroupAdapter = new RoomsAdapter(mActivity, mRoomBeans);
        mDisListView.setAdapter(mGroupAdapter);
        // Loads rooms asynchronously; the list stays empty until message 929 arrives.
        refreshList();
        mDisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mRoomBeans, which a search or reload can shrink, so
                // out-of-range taps are dropped.
                if (position < 0 || position >= mRoomBeans.size()) {
                    return;
                }
                // Reads from mRoomBeans, so during a search the tapped row maps to the filtered
                // list, not to mSearchRoomBeans.
                final RoomBean roomBean = mRoomBeans.get(position);
                mRoomName = roomBean.getRoomName();
                mRoomId = roomBean.getRoomJid();
                switch (mMode) {
                    case MODE_NORMAL: {
                        // A confirmation only appears when there is forward content or JS-forward
                        // mode is on; otherwise a toast is shown.
                        if (null != mBundle || mForwardForJs) {
                            String message = String.format(getString(R.string.confirm_forward_to_S), roomBean.getDisplayName());
                            new CustomPopupWindow.TwoButtonsBuilder(mActivity)
                                    .setMessage(message)
                                    .setMessageGravity(Gravity.CENTER)
                                    .setNegativeButtonTextColor(R.color.snim_theme_color)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButtonTextColor(R.color.snim_theme_color)
                                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Both branches below deliver to the session derived
                                            // from the room JID.
                                            String roomSessionId = ProtocolUtils.getSessionIdByJid(roomBean.getRoomJid());
                                            // In JS-forward mode the chosen session goes back over
                                            // EventBus and nothing is sent here; mBundle may be
                                            // null on this path.
                                            if (mForwardForJs) {
                                                EventBus.getDefault().post(new UiEvents.SelectContactsEvent(null, roomSessionId));
                                                mActivity.finish();
                                                return;
                                            }
                                            // Messages and attachments are sent as two separate
                                            // lists from the forward bundle, then
                                            // ForwardMessageEvent is posted; EventBusHandler also
                                            // finishes the activity on that event.
                                            SessionTool.sendForwardMessages(roomSessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS));
                                            SessionTool.sendForwardAttachments(roomSessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS));
                                            EventManager.postEvent(new UiEvents.ForwardMessageEvent());
                                            mActivity.finish();
                                        }
                                    }).create().show(mActivity);
                        } else {
                            Toast.makeText(mActivity, R.string.no_shared_or_forward_content, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    case MODE_CREATE_ROOM: {
                        Jumper.jump2GroupSessionActivity(mActivity, roomBean.getRoomJid(), true);
                    }
                    break;
                    case MODE_SELECT_ALL_ROOM_MEMBERS: {
                        // The dialog stays until mHandler gets a reply, because handleMessage
                        // dismisses it first for every message.
                        showProgressDialog(R.string.please_wait);
                        // GetRoomMembersRunnable replies through mHandler; handleMessage treats
                        // what 113 as a member list and 112 as a failure.
                        ThreadPoolManager.execute(new GetRoomMembersRunnable(mHandler, roomBean.getRoomJid()));
                    }
                    break;
                    case MODE_SELECT_SOME_ROOM_MEMBERS: {
                        // Keeps the logged-in user's uid out of the picker; the picker's result
                        // returns with request code 1096.
                        ArrayList<String> exceptionJids = new ArrayList<>();
                        exceptionJids.add(LoginAccountManager.getAccount().getUid());
                        Intent intent = new Intent(mActivity, RoomMemberSelectActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MODE, 1);
                        intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomId);
                        intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exceptionJids);
                        intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                        startActivityForResult(intent, 1096);
                    }
                    break;
                }
            }
        });
        mEventBusHandler = new EventBusHandler();
        // Registered only after the adapter and list are in place, since every room event calls
        // refreshList.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mEventBusHandler is only set in onViewCreated; the check skips unregistering when that
        // never ran.
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * The only path that sets the argument init reads; the entity carries the mode, the forward
     * bundle and the JS-forward flag.
     */
    public static SingleSelectRoomFragment newInstance(SelectParamsEntity selectParamsEntity) {
        SingleSelectRoomFragment fragment = new SingleSelectRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, selectParamsEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void init(View view) {
        mTitleLayout = view.findViewById(R.id.title_layout);
        View backView = view.findViewById(R.id.back);
        backView.setOnClickListener(SingleSelectRoomFragment.this);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(R.string.group_chat);
        IconText searchImageView = (IconText) view.findViewById(R.id.operation);
        searchImageView.setText(R.string.ttf_search);
        //搜索点击事件
        mSearchBar = (SearchBar) view.findViewById(R.id.search_local_grouplist);
        // Tapping the search icon swaps the title bar for the search bar; the back arrow inside
        // the search bar clears the text and swaps back.
        searchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
            }
        });
        IconText searchBack = (IconText) mSearchBar.findViewById(R.id.searchLayout).findViewById(R.id.title_back);
        searchBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSearchBar.clear();
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
            }
        });
        mSearchBar.setHint(R.string.group_search_hint);
        mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {

            @Override
            public void onSearchTextChanged(String text) {
                // Filters mSearchRoomBeans by substring of room name or notes with
                // String.contains, which is case-sensitive: text "Dev" matches a room named
                // "DevTeam" but not "devteam". Empty text reloads from storage through refreshList
                // instead of restoring mSearchRoomBeans.
                if (!TextUtils.isEmpty(text)) {
                    List<RoomBean> mTempGroups = new ArrayList<RoomBean>();
                    for (RoomBean bean : mSearchRoomBeans) {
                        String name = bean.getRoomName();
                        String desc = bean.getRoomNotes();
                        if (name.contains(text) || (!TextUtils.isEmpty(desc) && desc.contains(text))) {
                            mTempGroups.add(bean);
                        }
                    }
                    refreshGroupListView(mTempGroups);
                } else {
                    refreshList();
                }
            }
        });
        mNoGroups = (TextView) view.findViewById(R.id.nogroups);
        mDisListView = (ListView) view.findViewById(R.id.disGroups);

        View newGroupView = view.findViewById(R.id.create_new_group);
        Bundle args = getArguments();
        SelectParamsEntity selectParamsEntity = args.getParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
        mMode = selectParamsEntity.getSingleSelectMode();
        mBundle = selectParamsEntity.getForwardMsg();
        mForwardForJs = selectParamsEntity.isForwardForJs();
        // The create-new-group entry only appears when there is forward content or JS-forward mode
        // is on, the same condition onActivityResult checks for request 1030.
        if (null == mBundle && !mForwardForJs) {
            newGroupView.setVisibility(View.GONE);
        } else {
            newGroupView.setVisibility(View.VISIBLE);
        }
        newGroupView.setOnClickListener(SingleSelectRoomFragment.this);
    }

    /**
     * Each call closes any dialog already shown and keeps the new one in mProgressDialog.
     */
    private void showProgressDialog(int resId) {
        dismissProgressDialog();
        mProgressDialog = NewProgressBarDialogFragment.getInstance(mActivity);
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void refreshList() {
        showProgressDialog();
        // MODE_SELECT_SOME_ROOM_MEMBERS loads only normal rooms through
        // getAllAvailableNormalRooms; every other mode loads all available rooms.
        boolean exceptLargeRoom = mMode == MODE_SELECT_SOME_ROOM_MEMBERS;
        ThreadPoolManager.execute(new GetAllAvailableRoomsRunnable(exceptLargeRoom));
    }

    /**
     * 刷新房间列表
     */
    private void refreshGroupListView(List<RoomBean> results) {
        // Clearing first means a null or empty result leaves the list empty and shows the
        // no-groups text; mSearchRoomBeans is untouched, keeping the full list for the next
        // search.
        mRoomBeans.clear();
        if (results != null && !results.isEmpty()) {
            mRoomBeans.addAll(results);
            mGroupAdapter.notifyDataSetChanged();
            mNoGroups.setVisibility(View.GONE);
            mDisListView.setVisibility(View.VISIBLE);
        } else {
            mNoGroups.setVisibility(View.VISIBLE);
            mDisListView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showProgressDialog(int) but with no message text; used while rooms load.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        mProgressDialog = NewProgressBarDialogFragment.getInstance(mActivity);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Clearing the field after dismissing makes a repeated call do nothing.
     */
    private void dismissProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment, and replies from pool threads are handled there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after the activity starts finishing are dropped without touching
            // views or the dialog.
            if (mActivity.isFinishing()) {
                return;
            }
            // Every message ends the wait, so the progress dialog from refreshList or a member
            // lookup closes on success and failure alike.
            dismissProgressDialog();
            switch (msg.what) {
                case 929: {
                    // Rooms from GetAllAvailableRoomsRunnable, already sorted by session time;
                    // both lists are reset together so the list and later searches see the same
                    // rooms.
                    ArrayList<RoomBean> rooms = (ArrayList<RoomBean>) msg.obj;
                    mRoomBeans.clear();
                    mSearchRoomBeans.clear();
                    if (null == rooms || rooms.isEmpty()) {
                        mNoGroups.setVisibility(View.VISIBLE);
                        mDisListView.setVisibility(View.GONE);
                    } else {
                        mRoomBeans.addAll(rooms);
                        mSearchRoomBeans.addAll(rooms);
                        mGroupAdapter.notifyDataSetChanged();
                        mNoGroups.setVisibility(View.GONE);
                        mDisListView.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 113: {
                    // Member list from the room member lookup; null and size are checked in
                    // selectRoomMembersForEvent.
                    ArrayList<RoomMemberBx> roomMembers = (ArrayList<RoomMemberBx>) msg.obj;
                    selectRoomMembersForEvent(roomMembers);
                }
                break;
                case 112: {
                    Toast.makeText(mActivity, R.string.failure_obtain_personnel_information_try_later, Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * A null list shows a toast and returns, more than ROOM_MEMBERS_SELECT_LIMIT shows the limit
     * toast; otherwise each member is mapped to its staff bean and the user confirms in a dialog
     * showing mRoomName.
     */
    private void selectRoomMembersForEvent(ArrayList<RoomMemberBx> roomMembers) {
        if (null == roomMembers) {
            Toast.makeText(mActivity, R.string.selected_room_members_empty, Toast.LENGTH_SHORT).show();
            return;
        } else if (roomMembers.size() > ROOM_MEMBERS_SELECT_LIMIT) {
            Toast.makeText(mActivity, R.string.selected_room_members_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<SmallStaffBean> staffBeans = new ArrayList<>();
        for (RoomMemberBx member : roomMembers) {
            staffBeans.add(member.getStaff());
        }
        View customView = LayoutInflater.from(mActivity).inflate(R.layout.custom_limited_message_layout, null);
        ((TextView) customView.findViewById(R.id.custom_message)).setText(mRoomName);
        new NewCustomDialogFragment.TwoButtonsBuilder(mActivity)
                .setTitle(R.string.selected_room_members_confirm)
                .setCustomContentView(customView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the staff list together with mRoomId, the JID of the room tapped
                        // to start this lookup, then closes the activity.
                        MemberSelectEventManager.getInstance().setSelectedList(staffBeans).setRoomJid(mRoomId).post();
                        mActivity.finish();
                    }
                }).create().show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored for both request codes, since each reads its
        // selection from the extras.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 1096: {
                // Result of the member picker opened in MODE_SELECT_SOME_ROOM_MEMBERS; a null or
                // empty selection leaves the activity open.
                ArrayList<SmallStaffBean> selectedContacts = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                if (null == selectedContacts || selectedContacts.isEmpty()) {
                    return;
                }
                // Unlike the all-members path, no room JID is attached to this post.
                MemberSelectEventManager.getInstance().setSelectedList(selectedContacts).post();
                mActivity.finish();
            }
            break;
            case 1030: {
                // Results are ignored when there is no forward content and no JS forward.
                if (null == mBundle && !mForwardForJs) {
                    return;
                }
                // Result of the contact picker from the create-new-group entry: two or more
                // contacts go to createRoom, exactly one gets the content directly, and zero does
                // nothing.
                ArrayList<SmallStaffBean> selectedContacts = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                if (selectedContacts.size() > 1) {
                    createRoom(selectedContacts);
                } else if (selectedContacts.size() == 1) {
                    String jid = selectedContacts.get(0).getJid();
                    String sessionId = ProtocolUtils.getSessionIdByJid(jid);
                    // The guard above means a null mBundle here implies JS-forward mode, so the
                    // chosen session goes back over EventBus instead of being sent to.
                    if (null == mBundle) {
                        EventBus.getDefault().post(new UiEvents.SelectContactsEvent(null, sessionId));
                        mActivity.finish();
                        return;
                    }
                    SessionTool.sendForwardMessages(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS));
                    SessionTool.sendForwardAttachments(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS));
                    EventManager.postEvent(new UiEvents.ForwardMessageEvent());
                    mActivity.finish();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 创建讨论组
     */
    private void createRoom(ArrayList<SmallStaffBean> selectedContacts) {
        // Builds the member list for CreateRoomActivity and hands over the forward bundle and JS
        // flag, so that activity takes over delivery while this one finishes.
        Intent intent = new Intent(mActivity, CreateRoomActivity.class);
        ArrayList<String> roomMembers = new ArrayList<String>();
        for (SmallStaffBean bean : selectedContacts) {
            // Drops the user's own JID, so picking yourself and two others gives a two-member
            // list.
            if (ProtocolUtils.isMyJid(bean.getJid())) {
                continue;
            }
            roomMembers.add(bean.getJid());
        }
        intent.putStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER, roomMembers);
        if (null != mBundle) {
            intent.putExtra(EventUtils.EXTRA_FWD_MSG, mBundle);
        }
        intent.putExtra(EventUtils.EXTRA_FORWARD_FOR_JS, mForwardForJs);
        startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Hides the keyboard using the title bar's window token before leaving.
                mInputMethodManager.hideSoftInputFromWindow(mTitleLayout.getWindowToken(), 0);
                mActivity.onBackPressed();
                break;
            case R.id.create_new_group:
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE, getString(R.string.select_contact));
                // Caps the contact picker at 1500 selections; its result returns with request code
                // 1030.
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, 1500);
                intent.setClass(mActivity, MultipleChoiceContactActivity.class);
                startActivityForResult(intent, 1030);
                break;
            default:
                break;
        }
    }

    /**
     * Every subscriber runs on the main thread, so refreshList can show its dialog directly; room
     * add, update, remove, subject and type events all reload the list from storage.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateRoomEvent(RoomEvents.AddOrUpdateRoomEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateRoomsEvent(RoomEvents.AddOrUpdateRoomsEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onForwardMessageEvent(UiEvents.ForwardMessageEvent event) {
            // Finishes on any ForwardMessageEvent, including the one this fragment posts after
            // sending.
            mActivity.finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomEvent(RoomEvents.RemoveRoomEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomPortraitOrSubjectEvent(RoomEvents.UpdateRoomPortraitOrSubjectEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomTypeEvent(RoomEvents.UpdateRoomTypeEvent event) {
            refreshList();
        }
    }

    /**
     * Inner class so run can use mHandler: it reads rooms from RoomStorage, normal rooms only when
     * mExceptLargeRoom is set, sorts them by session time and posts them as message 929.
     */
    public class GetAllAvailableRoomsRunnable extends BusinessRunnable {
        private boolean mExceptLargeRoom;

        public GetAllAvailableRoomsRunnable(boolean exceptLargeRoom) {
            mExceptLargeRoom = exceptLargeRoom;
        }

        @Override
        public void run() {
            List<RoomBean> allAvailableRooms = new ArrayList<>();
            ArrayList<RoomBean> rooms = mExceptLargeRoom ? RoomStorage.getAllAvailableNormalRooms() : RoomStorage.getAllAvailableRooms();
            allAvailableRooms = SessionTools.getSortRoomsBySessionTime(rooms);
            // obtainMessage takes a pooled Message already targeted at mHandler.
            Message message = mHandler.obtainMessage();
            message.what = 929;
            message.obj = allAvailableRooms;
            mHandler.sendMessage(message);
        }
    }
}
