/*
 * Runs the search page of member selection: typing searches stored contacts locally, while
 * submitting starts a paged server search on a thread pool whose result returns through a Handler.
 * Both paths fill one contact list that is shared by reference with SearchMemberAdapter, and the
 * excluded-jid list and selected map come from the host activity, so selection state lives in the
 * host. The host must implement MemberSelectCallback and SelectedDataProvider; tapping a row asks
 * the host to select or deselect that staff member. initData must run before initViews because the
 * adapter is built from the collections initData fetches, and the EventBus subscriber registered
 * in onViewCreated is unregistered in onDestroyView.
 */
package com.mivaro.snmessenger.memberselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.search.SearchBar2;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.NewCustomDialogFragment;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMemberFragment extends Fragment implements View.OnClickListener,
        SearchBar2.OnSearchLocalListener, SearchBar2.OnSearchServerListener, AdapterView.OnItemClickListener {
  private MemberSelectCallback mCallback;

  private EventBusHandler mEventBusHandler;

  private Activity mActivity;

  private View mListFooterView;

  /**
   * The same list object is handed to the adapter and is only cleared and refilled, never
   * reassigned, so the adapter sees every change once notified.
   */
  private ArrayList<ContactsEntity> mContacts = new ArrayList<>();

  /**
   * Both this list and the map below are replaced in initData by the host's collections before the
   * adapter is created; these initial values are never shown.
   */
  private ArrayList<String> mExceptJids = new ArrayList<>();

  private LinkedHashMap<String, SmallStaffBean> mSelectedStaffMap = new LinkedHashMap<>();

  private SelectedDataProvider mSelectedDataProvider;

  private SearchMemberAdapter mContactAdapter;

  private ListView mListView;

  private TextView mEmptyView;

  private LinearLayout mInviteView;

  private NewProgressBarDialogFragment mDialog;

  private SearchBar2 mSearchBar;

  /**
   * A negative value means no limit; zero blocks every new selection; a positive value caps the
   * number of selected members.
   */
  private int mMaxCount;

  private String mSessionId;
  /**
   * When non-empty, server results from any other company code are dropped, and local search
   * passes it to the storage query.
   */
  private String mRoomCompanyCode;

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // A result that arrives after the activity starts finishing is dropped, so no view is
      // touched.
      if (mActivity.isFinishing()) {
        return;
      }

      // The progress dialog from onSearchServer is dismissed on any message, including one whose
      // result has no contact list.
      if (mDialog != null) {
        mDialog.dismiss();
        mDialog = null;
      }

      switch (msg.what) {
        // 请求从服务器加载数据完成
        case 881:
          final SearchContactRunnable.SearchContactsResult result = (SearchContactRunnable.SearchContactsResult) msg.obj;

          List<ContactsEntity> newContacts = result.getContacts();
          // A null contact list shows the invite view and leaves the list and footer as they were.
          if (newContacts == null) {
            mInviteView.setVisibility(View.VISIBLE);
            return;
          }

          if (newContacts.isEmpty()) {
            mInviteView.setVisibility(View.VISIBLE);
          } else {
            mInviteView.setVisibility(View.GONE);
          }

          // Page 1 replaces the current results; any later page is appended to them.
          if (result.getCurrentPageNo() == 1) {
            mContacts.clear();
          }

          SmallStaffBean staffBean;
          for (ContactsEntity contacts : newContacts) {
            staffBean = contacts.getStaff();
            String jid = staffBean.getJid();

            // Staff with a non-zero employee status are skipped, the same filter setupContacts
            // uses for local results.
            if (staffBean.getEmployeeStatus() != 0) {
              continue;
            }

            boolean notPartner = StaffUtils.notPartner(staffBean);
            if (!TextUtils.isEmpty(mRoomCompanyCode) && !TextUtils.equals(staffBean.getCompanyCode(), mRoomCompanyCode)) {
              continue;
            }
            contacts.setHasPartnership(!notPartner);
            mContacts.add(contacts);
          }

          // A positive next page keeps the footer, whose listener is replaced on every result so
          // it captures this result's search key and next page number; e.g. after page 2 reports
          // next page 3, a tap requests page 3 without a progress dialog.
          final int nextPageNo = result.getNextPage();
          if (nextPageNo > 0) {
            if (mListView.getFooterViewsCount() == 0) {
              mListView.addFooterView(mListFooterView);
            }

            // 加载更多
            mListFooterView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                SearchContactRunnable runnable =
                        new SearchContactRunnable(mHandler, result.getSearchKey(), nextPageNo);
                ThreadPoolManager.execute(runnable);
              }
            });
          } else { // 没有下一页
            // With no next page the footer is removed, so a stale listener can no longer fetch
            // more.
            if (mListView.getFooterViewsCount() > 0) {
              mListView.removeFooterView(mListFooterView);
            }
          }

          mContactAdapter.notifyDataSetChanged();
          break;
      }
    }
  };

  /**
   * Refreshes rows when the host reports a selection change, and closes the activity when the room
   * of this session has its level updated; events for other rooms are ignored.
   */
  public class EventBusHandler {
    private EventBusHandler() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberSelectNotifyEvent(MemberSelectEvents.NotifyEvent event) {
      mContactAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
      String roomJid = event.getRoomJid();
      if (!TextUtils.equals(mSessionId, roomJid)) {
        return;
      }
      mActivity.finish();
    }
  }

  /**
   * Builds the share text: a fixed text when UiUtils.isNotOpen() is true, otherwise a format that
   * includes the current login account.
   */
  private String getInviteContent() {
    String inviteContent;

    //用户关闭邀请用户显示账号
    if (UiUtils.isNotOpen()) {
      inviteContent = getString(R.string.invite_remind_content);
    } else {
      inviteContent = getString(R.string.invite_remind_content_format, LoginUtils.getLoginAccount(mActivity));
    }

    return inviteContent;
  }

  /**
   * Requires the arguments bundle set by newInstance; the parameters and the host's collections
   * are read once here.
   */
  private void initData() {
    Bundle args = getArguments();
    SelectParamsEntity selectParamsEntity = args.getParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
    mMaxCount = selectParamsEntity.getMaxCount();
    mSessionId = selectParamsEntity.getSessionId();
    mRoomCompanyCode = selectParamsEntity.getRoomCompanyCode();

    mExceptJids = mSelectedDataProvider.getExceptJids();
    mSelectedStaffMap = mSelectedDataProvider.getSelectedStaffMap();
  }

  private void initViews(View rootView) {
    mListFooterView = LayoutInflater.from(mActivity).inflate(R.layout.search_group_footer, null);

    mEmptyView = rootView.findViewById(R.id.empty_view);
    mInviteView = rootView.findViewById(R.id.invite_view);
    mInviteView.setOnClickListener(this);

    mListView = (ListView) rootView.findViewById(R.id.list);
    mListView.setEmptyView(mEmptyView);
    mContactAdapter = new SearchMemberAdapter(mActivity, mContacts, mExceptJids, mSelectedStaffMap);
    mContactAdapter.setClickListener(this);

    // On API 18 and below a ListView accepts footers only if one was added before setAdapter, so a
    // footer is added and removed around it to let the handler add the footer later.
    if (Build.VERSION.SDK_INT <= 18) {
      mListView.addFooterView(mListFooterView);
      mListView.setAdapter(mContactAdapter);
      mListView.removeFooterView(mListFooterView);
    } else {
      mListView.setAdapter(mContactAdapter);
    }
    mListView.setOnItemClickListener(this);

    mSearchBar = rootView.findViewById(R.id.search_bar2);
    View backBtn = mSearchBar.findViewById(R.id.title_back);
    backBtn.setOnClickListener(this);
    mSearchBar.setSearchLocalListener(this);
    mSearchBar.setSearchServerListener(this);
  }

  /**
   * Carries the selection parameters in the arguments bundle so initData can read them.
   */
  public static SearchMemberFragment newInstance(SelectParamsEntity selectParamsEntity) {
    SearchMemberFragment searchMemberFragment = new SearchMemberFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, selectParamsEntity);
    searchMemberFragment.setArguments(bundle);
    return searchMemberFragment;
  }

  /**
   * Appends to mContacts without clearing it; the caller clears first. Each active staff member is
   * wrapped in a ContactsEntity with its partnership flag and current online status.
   */
  private void setupContacts(ArrayList<SmallStaffBean> staffBeanList) {
    if (staffBeanList == null || staffBeanList.isEmpty()) {
      return;
    }

    SmallStaffBean tempStaffBean;
    for (SmallStaffBean smallStaffBean : staffBeanList) {
      tempStaffBean = smallStaffBean;

      String jid = tempStaffBean.getJid();

      if (tempStaffBean.getEmployeeStatus() != 0) {
        continue;
      }

      boolean notPartner = StaffUtils.notPartner(tempStaffBean);
      ContactsEntity contacts = new ContactsEntity();
      contacts.setStaff(tempStaffBean);
      contacts.setHasPartnership(!notPartner);
      contacts.setOnline(ContactStatus.getOnlineStatus(jid));
      mContacts.add(contacts);
    }
  }

  /**
   * On OK, opens a chooser to share the invite text as plain text.
   */
  private void showInviteConfirmDialog() {
    new NewCustomDialogFragment.TwoButtonsBuilder(mActivity)
            .setTitle(R.string.invite_remind)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getInviteContent());
                sendIntent.setType("text/plain");
                ActivityUtils.startActivitySafely(mActivity,
                        Intent.createChooser(sendIntent, mActivity.getTitle()));
              }
            })
            .create()
            .show(getFragmentManager(), null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.invite_view:
        showInviteConfirmDialog();
        break;
      case R.id.title_back:
        mActivity.onBackPressed();
        break;
      case R.id.user_header:
        // The tag set by the adapter is the row's index in mContacts.
        int pos = (Integer) v.getTag();

        ContactsEntity contactsEntity = mContacts.get(pos);
        SmallStaffBean staffBean = contactsEntity.getStaff();

        Jumper.jump2UserInfoActivity(mActivity, staffBean.getJid());
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = getActivity();
    // These casts throw ClassCastException unless the host activity implements both interfaces.
    mCallback = (MemberSelectCallback) mActivity;
    mSelectedDataProvider = (SelectedDataProvider) mActivity;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (mEventBusHandler != null) {
      EventBus.getDefault().unregister(mEventBusHandler);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions count header views first; the upper bound also excludes the footer, e.g. with
    // no headers and 3 contacts the footer sits at position 3 and fails 3 < 3.
    int headViewsCount = mListView.getHeaderViewsCount();

    if (position >= headViewsCount && position < mContactAdapter.getCount() + headViewsCount) {
      int newPos = position - headViewsCount;

      SmallStaffBean staffBean;
      ContactsEntity contactsEntity = mContacts.get(newPos);
      staffBean = contactsEntity.getStaff();

      // Deselecting is always allowed; the limit applies only when adding, e.g. with a limit of 5
      // and 5 selected, tapping an unselected member shows the limit toast with 5.
      if (mMaxCount < 0 || mSelectedStaffMap.containsKey(staffBean.getJid())) {
        onItemClick(newPos);
      } else {
        int selectedCount = mSelectedStaffMap.size();

        if (selectedCount >= mMaxCount) {
          String toastMessage;
          if (mMaxCount == 0) {
            toastMessage = getString(R.string.selected_reached_upper_limit);
          } else {
            toastMessage = getString(R.string.limit_conf_member_count_format, mMaxCount);
          }
          Toast.makeText(mActivity, toastMessage, Toast.LENGTH_SHORT).show();
        } else {
          onItemClick(newPos);
        }
      }

      // Redraws after every tap in range, even when the limit blocked the selection.
      mContactAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onSearchLocal(String key) {
    // An empty key clears results without touching the empty-view text.
    if (TextUtils.isEmpty(key)) {
      mContacts.clear();
      mContactAdapter.notifyDataSetChanged();
      return;
    }

    mEmptyView.setText(R.string.search_null);

    mContacts.clear();
    // The storage search is already limited to the room's company code, so setupContacts does no
    // company filtering.
    ArrayList<SmallStaffBean> searchList = ContactStorage.searchSmallStaffContacts(key, mRoomCompanyCode);
    if (searchList != null) {
      setupContacts(searchList);
    }

    mContactAdapter.notifyDataSetChanged();
  }

  @Override
  public void onSearchServer(String key) {
    if (TextUtils.isEmpty(key)) {
      return;
    }

    // Any character from this set blocks the server search and shows a message in the empty view;
    // otherwise SearchTools decides by the key's length whether to search.
    if (SearchTools.contains(key, "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n")) {
      mEmptyView.setText(R.string.cannot_input_invalid_char);
    } else if (SearchTools.acceptServerSearchByStringLength(key)) {
      // A dialog that is already showing is reused; the handler dismisses it when the result
      // arrives.
      if (mDialog == null) {
        mDialog = NewProgressBarDialogFragment.getInstance(mActivity);
        mDialog.setMessage(R.string.loading_wait_dialog);
        mDialog.setCancelable(false);
        mDialog.show(getFragmentManager(), null);
      }

      // A new server search always starts from page 1, which makes the handler replace old
      // results.
      SearchContactRunnable runnable = new SearchContactRunnable(mHandler, key, 1);

      ThreadPoolManager.execute(runnable);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_member_search_member, null);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // initData must come first, because initViews builds the adapter from mExceptJids and
    // mSelectedStaffMap.
    initData();
    initViews(view);

    mEventBusHandler = new EventBusHandler();
    EventBus.getDefault().register(mEventBusHandler);
  }

  /**
   * Excluded jids are ignored. Otherwise the host is asked to flip the member's selection; the
   * host updates the shared map, and the caller's notifyDataSetChanged redraws the checkbox.
   */
  private void onItemClick(int position) {
    SmallStaffBean staffBean;
    ContactsEntity contactsEntity = mContacts.get(position);
    staffBean = contactsEntity.getStaff();

    String jid = staffBean.getJid();

    if (mExceptJids.contains(jid)) {
      return;
    }

    if (mSelectedStaffMap.containsKey(jid)) {
      mCallback.selectMember(staffBean, false);
    } else {
      mCallback.selectMember(staffBean, true);
    }
  }
}
