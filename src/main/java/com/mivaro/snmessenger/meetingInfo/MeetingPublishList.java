/*
 * Shows the announcement list for one meeting room and lets the room owner create new entries.
 * init reads the room id from the launching intent and starts a GetPbSRunnable on the thread pool.
 * The runnable's result comes back through mHandler, which replaces pbList, caches the first
 * entry's content in account preferences and binds or refreshes the adapter. Tapping an entry
 * opens its detail screen, long-pressing offers a copy menu, and the create button opens the
 * editor. After any of these screens has been started, each later onResume reloads the list.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetPbSRunnable;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.obj.MeetingData;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.util.ArrayList;
import java.util.List;

public class MeetingPublishList extends SNBaseActivity implements View.OnClickListener {
    private static final String TAG = "MeetingPublishList";
    private Button back, pbCreate;
    private List<MeetingPublish> pbList = new ArrayList<MeetingPublish>();
    private MeetingPublishAdapter pbAdapter;
    private ListView listView;
    private Intent intent;
    private TextView noPbs;
    private String roomId;
    private String writerId, userId;
    /**
     * Set to true when a detail or edit screen is started and never reset here, so every later
     * onResume refetches the list.
     */
    private boolean isStartOtherActivity = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_publish_list);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load is started from init, so onResume only reloads after the user has left
        // for another screen and may have changed data.
        if (isStartOtherActivity) {
            noPbs.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Shows the wait text in place of the list until mHandler gets the result.
            noPbs.setText(R.string.loading_dialog_wait);
            GetPbSRunnable runnable = new GetPbSRunnable(mHandler, roomId);
            ThreadPoolManager.execute(runnable);
        }
    }

    private void init() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        pbCreate = (Button) findViewById(R.id.pb_create);
        pbCreate.setOnClickListener(this);
        noPbs = (TextView) findViewById(R.id.no_pbs);
        listView = (ListView) findViewById(R.id.pb_list);
        intent = getIntent();
        try {
            // full room id including the "@" part, used for the meeting data lookup
            String fullRoomId = null;
            if (intent != null) {
                if (intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID") != null) {
                    fullRoomId = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                    // For an extra like "abc@host", the split keeps "abc" as roomId. The bare id
                    // goes to the loader and child screens, while the full id is used only for the
                    // MeetingData lookup.
                    String[] id = fullRoomId.split("@");
                    roomId = id[0];
                } else {
                    LogX.d("MeetingPbList", "roomId==null");
                }
            }
            writerId = MeetingData.getMeetingData(fullRoomId).getOwnerJID();
            userId = OperationUser.getOperationUserInstance(this).getCurrentUserJID();
            // Only the room owner sees the create button, and the same owner check decides whether
            // detail screens are editable.
            if (writerId.equals(userId)) {
                pbCreate.setVisibility(View.VISIBLE);
            } else {
                pbCreate.setVisibility(View.GONE);

            }
            noPbs.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noPbs.setText(R.string.loading_dialog_wait);
            GetPbSRunnable runnable = new GetPbSRunnable(mHandler, roomId);
            ThreadPoolManager.execute(runnable);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Position indexes pbList directly, which works because the adapter is built over
                // this same list.
                MeetingPublish meetingPb = pbList.get(position);
                String nid = meetingPb.getNid();
                String content = meetingPb.getPbContent();
                long time = meetingPb.getTime();
                String title = meetingPb.getPbTitle();

                intent = new Intent();
                intent.setClass(MeetingPublishList.this, MeetingPublishDetail.class);

                intent.putExtra("com.mivaro.snmessenger.intent.extra.NID", nid);
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomId);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT", content);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT.TIME", time);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.PB_TITLE", title);

                // The detail screen receives the editable flag as true only for the owner.
                if (writerId.equals(userId)) {
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT.EDITABLE", true);
                } else {
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT.EDITABLE", false);

                }
                startActivity(intent);
                // Marks that a child screen is open, so onResume refetches when the user returns.
                isStartOtherActivity = true;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            LongClickPopUpMenu longClick;

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int arg2, long arg3) {

                longClick = new LongClickPopUpMenu(MeetingPublishList.this,
                        arg1, LongClickPopUpMenu.Source.Contacts);

                longClick.addMenuItem(R.string.ttf_copy, R.string.copy_text,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String title = pbList.get(arg2).getPbTitle();
                                String content = pbList.get(arg2).getPbContent();

                                // For title "T" and content "C", the clipboard gets "T:C".
                                SnApp.copyToClipboard(title + ":" + content);
                                longClick.dismissMenu();
                            }

                        });
                longClick.showPopMenu();
                return true;
            }

        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.pb_create:

                intent = new Intent();
                intent.setClass(this, MeetingPublishEdit.class);
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomId);
                startActivity(intent);
                // Returning from the editor triggers a reload in onResume, so a new entry shows
                // up.
                isStartOtherActivity = true;
                break;
            default:
                break;
        }

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the thread that built the activity. The runnable's results are delivered here,
     * and each one must carry a List of MeetingPublish in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Results that arrive after the activity has started finishing are dropped and leave
            // the views untouched.
            if (!isFinishing()) {
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter and the click listeners hold this same instance.
                pbList.clear();
                @SuppressWarnings("unchecked")
                List<MeetingPublish> list = (List<MeetingPublish>) msg.obj;
                pbList.addAll(list);

                if (pbList != null && pbList.size() > 0) {
                    SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(MeetingPublishList.this);
                    // The key is per room, for example "meeting_publish_abc" for room "abc", and
                    // the value is the content of the first entry in the result.
                    String key = String.format("meeting_publish_%s", roomId);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(key, pbList.get(0).getPbContent());
                    editor.apply();
                    // The adapter is created only on the first non-empty result; later results go
                    // through updateList.
                    if (pbAdapter == null) {
                        pbAdapter = new MeetingPublishAdapter(pbList, MeetingPublishList.this);
                        listView.setAdapter(pbAdapter);
                    } else {
                        pbAdapter.updateList(pbList);
                    }

                    noPbs.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    // An empty result swaps the wait text for the no-content message.
                    noPbs.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    noPbs.setText(R.string.no_publish_content);
                }
            }
        }
    };
}
