/*
 * Lets the user pick a new owner from the members of a group, then returns the pick to the calling
 * screen. Members load on a pool thread, either from the local cache when the room's sync flag is
 * set, or through GetRoomMemberRunnable, which reports back through mHandler. Both paths end in a
 * GET_MEMBERS_SUCCESS message whose list, which leaves out the current user and is sorted, is
 * copied into mContactList. The adapter shares that list. A tap stores the chosen member's jid
 * through SelectContactsActivity.setPeople and finishes with result code 1028.
 */
package com.mivaro.snmessenger.contacts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.GetRoomMemberRunnable;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择新群主的讨论组成员列表
 *
 */
public class TransferAuthorityContactsActivity extends SNBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = TransferAuthorityContactsActivity.class.getSimpleName();
    /**
     * Internal message code that carries a ready, sorted ContactsEntity list to refreshUI.
     */
    private static final int GET_MEMBERS_SUCCESS = 0x80ff;
    private ListView mContactListView;
    private TextView mNoContacts;
    private TransferAuthorityAdapter mContactAdapter;
    private ArrayList<ContactsEntity> mContactList = new ArrayList<ContactsEntity>();
    private TextView mDialogText;
    private SideBar mIndexBar;
    private View mProgressBarLayout;
    /**
     * The handler is built when the activity is constructed, so its messages are handled on the UI
     * thread. The isFinishing check stops view updates once the screen is closing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    // Code 10017 puts the screen into its failure state, with the list hidden and
                    // the retry text shown.
                    case 10017:
                        refreshUI(null);
                        break;
                    case GET_MEMBERS_SUCCESS:
                        ArrayList<ContactsEntity> contactList = (ArrayList<ContactsEntity>) msg.obj;
                        refreshUI(contactList);
                        break;
                    // Code 10019 delivers raw member records. They are converted and posted again
                    // as GET_MEMBERS_SUCCESS, so both load paths share one refresh step. An empty
                    // result posts nothing.
                    case 10019:
                    	mAllmembers.clear();
                    	mAllmembers.addAll((ArrayList<SmallStaffBean>) msg.obj);
                  
                        if (mAllmembers.size() != 0) {
                        	ArrayList<ContactsEntity> contactlist = contactsList(mAllmembers);
                            Message message = mHandler.obtainMessage(GET_MEMBERS_SUCCESS);
                            message.obj = contactlist;
                            message.sendToTarget();
                        }
                        break;
                }
            }
        }
    };
	private ArrayList<SmallStaffBean> mAllmembers = new ArrayList<SmallStaffBean>();
	private String mRoomJid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_auth);
        setStatusBarTintEnabled(false);
        init();
    }
    
    private void init() {
        initViews();
        mRoomJid = this.getIntent().getStringExtra("com.mivaro.IM.extra.ROOM_ID");
        // 加载讨论组成员
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                initData();
            }

            @Override
            protected void release() {
            	
            }
        });
    }
    
    private void initViews() {
        mNoContacts = (TextView) findViewById(R.id.noContacts);
        mNoContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A tap on the failure text retries the load. This call runs on the UI thread, not
            	// the pool.
            	initData();
            }
        });
        mContactListView = (ListView) findViewById(R.id.contact_list);
        // The adapter is given mContactList itself, so refreshUI only has to refill this list and
        // notify.
        mContactAdapter = new TransferAuthorityAdapter(this, mContactList);
        mContactListView.setAdapter(mContactAdapter);
        mContactListView.setOnItemClickListener(this);
        
        View view = findViewById(R.id.transfer_authority_layout);
        IconText back = (IconText) view.findViewById(R.id.title_icon);
        back.setOnClickListener(this);
        
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(R.string.transfer_authority);
        
        mProgressBarLayout = findViewById(R.id.progress_bar_layout);
        
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        // Connects the side index bar to the list and to the popup text that shows the touched
        // letter.
        mIndexBar.setListView(mContactListView);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mIndexBar.setTextView(mDialogText);
    }
    
	private void initData() {
		// 如果缓存表标识1，读取缓存表数据
		if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
			// The first load runs on a pool thread, so the view is changed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBarLayout.setVisibility(View.GONE);
				}
			});
			// Cache path: members are read from local room storage, converted, and posted to the
			// handler as GET_MEMBERS_SUCCESS.
			mAllmembers.clear();
			mAllmembers.addAll(RoomUtils.getRoomMembers(mRoomJid));
			if (mAllmembers.size() != 0) {
				ArrayList<ContactsEntity> contactlist = contactsList(mAllmembers);
				Message msg = mHandler.obtainMessage(GET_MEMBERS_SUCCESS);
				msg.obj = contactlist;
				msg.sendToTarget();
			}
		} else {
			getRoomMembers();
		}
	}
	
	private void getRoomMembers() {
		// The flag is checked again so that the network fetch starts only when the room's members
		// have not been synced.
		if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
			GetRoomMemberRunnable runnable = new GetRoomMemberRunnable(mHandler, mRoomJid);
			ThreadPoolManager.execute(runnable);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBarLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}
    
    private void refreshUI(ArrayList<ContactsEntity> contactList) {
        // The old rows are dropped first, so a refresh replaces the list rather than adding to it.
        if (!mContactList.isEmpty()) {
            mContactList.clear();
        }
        
        // A null list means the load failed. A non-null list, even an empty one, shows the list
        // view.
        if (contactList != null) {
            mContactListView.setVisibility(View.VISIBLE);
            mNoContacts.setVisibility(View.GONE);
            mContactList.addAll(contactList);
            mContactAdapter.notifyDataSetChanged();
        } else {
            mContactListView.setVisibility(View.GONE);
            mNoContacts.setVisibility(View.VISIBLE);
            mNoContacts.setEnabled(true);
            String text = getResources().getString(R.string.get_group_list_failed);
            // The last four characters get the theme color and the rest is black. For a
            // 10-character text, 0–6 is black and 6–10 is theme colored.
            int length = text.length();
            SpannableString spanString = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.black));
            spanString.setSpan(span, 0, length - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.main_theme_color_alpha));
            spanString.setSpan(span2, length - 4, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoContacts.setText(spanString);
            mNoContacts.setMovementMethod(LinkMovementMethod.getInstance());  
        }
        // The progress layout is hidden after both success and failure.
        mProgressBarLayout.setVisibility(View.GONE);
    }
    
    private class ComparatorUser implements Comparator<ContactsEntity> {
        @Override
        public int compare(ContactsEntity o1, ContactsEntity o2) {
            // Orders rows by each staff's compare key. The adapter's letter headers depend on
            // equal group keys ending up next to each other.
            return (o1.getStaff().getCompareKey()).compareTo(o2.getStaff().getCompareKey());
        }
    }
    
	private ArrayList<ContactsEntity> contactsList(List<SmallStaffBean> members) {

		ArrayList<ContactsEntity> contactlist = new ArrayList<ContactsEntity>();

		if (members != null && !members.isEmpty()) {
			// The current account's uid is used to leave the user out of the candidate list.
			String myJid = XmppAccountManager.getAccount().getUid();
			int size = members.size();
			LogX.d(TAG, "The count of friends list is:" + size);

			for (int i = 0; i < size; i++) {
				SmallStaffBean vcard = members.get(i);

				String jid = vcard.getJid();
				if (!myJid.equals(jid)) {
					ContactsEntity entity = new ContactsEntity();
					entity.setStaff(vcard);

					int onlineStatus = ContactStatus.getOnlineStatus(jid);
					entity.setOnline(onlineStatus);

					contactlist.add(entity);
				}
			}

			ComparatorUser comparator = new ComparatorUser();
			// Sorting happens only when there were members. An empty input returns an empty list.
			Collections.sort(contactlist, comparator);
		}
		return contactlist;

	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mContactList, which is the same list the adapter draws.
        ContactsEntity clickItem = mContactList.get(position);
        String jid = clickItem.getStaff().getJid();
        
        // 传递转让新群主的jid
        SelectContactsActivity.setPeople(jid);
        // Result code 1028 tells the caller that a new owner was chosen.
        this.setResult(1028);
        finish();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
