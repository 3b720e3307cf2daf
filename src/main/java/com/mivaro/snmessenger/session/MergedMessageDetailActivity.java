/*
 * Shows the messages bundled inside one merged message, taken from the MessageBean passed in the
 * starting Intent. onCreate parses the bean's extension, builds the views and watermark, fills the
 * list through loadData, then registers an EventBus handler. loadData also sets a date-range
 * header and asks GetVcardsRunnable to fetch contact cards for senders whose small vCard is not
 * yet synced. When staff records later arrive as events, the handler refreshes the list if any
 * record belongs to a sender shown here, and onDestroy unregisters it.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ext.MergedMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MergedMessageDetailActivity extends BaseActivity
{
    
    /**
     * Taken from the "sid" extra and passed on to the list adapter.
     */
    private String mSessionId;
    
    private EventBusHandler mEventBusHandler;
    
    /**
     * Senders of all bundled messages; the event handler checks it to decide whether a staff
     * update concerns this screen.
     */
    private HashSet<String> mRelativeJids = new HashSet<String>();
    
    private WatermarkView mForegroundWatermarkView;
    
    private MessageBean mMessageBean;
    private MergedMessageJex mMergedMessageJex;
    
    private MergedMessageListAdapter mMergedMessageListAdapter;
    
    private TextView mTitleView, mDateIntervalHeader;
    
    private ListView mMergedMessageListView;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merged_message_detail);
        
        Intent intent = getIntent();
        mMessageBean = intent.getParcelableExtra(EventUtils.EXTRA_MESSAGE_BEAN);
        // Parsed once here; loadData and the adapter both work from this object.
        mMergedMessageJex = (MergedMessageJex) MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        mSessionId = intent.getStringExtra("sid");
        
        // initView must run before loadData, which writes into mTitleView and mDateIntervalHeader.
        initView();
        loadData();
        
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }
    
    private void initView()
    {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        mTitleView = (TextView) this.findViewById(R.id.title);
        
        View dateHeader = LayoutInflater.from(this).inflate(R.layout.header_text, null);
        mDateIntervalHeader = (TextView) dateHeader.findViewById(R.id.header_text);
        
        mMergedMessageListView = (ListView) this.findViewById(R.id.message_list);
        
        // The date header sits above the messages as list row 0.
        mMergedMessageListView.addHeaderView(dateHeader);
        
        mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);
        SmallStaffBean myselfStaff =
            SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        // With no cached staff for the logged-in user both texts stay empty; with no employee code
        // only the name goes into watermark_format_1.
        String watermarkText1 = "";
        String watermarkText2 = "";
        if (myselfStaff != null)
        {
            watermarkText1 = myselfStaff.getName();
        }
        if (myselfStaff != null)
        {
            watermarkText2 = myselfStaff.getEmployeeCode();
        }
        String watermark;
        if (TextUtils.isEmpty(watermarkText2))
        {
            watermark = getString(R.string.watermark_format_1, watermarkText1);
        }
        else
        {
            watermark = getString(R.string.watermark_format_2, watermarkText1, watermarkText2);
        }
        mForegroundWatermarkView.setWatermarkText(watermark);
        mForegroundWatermarkView.setVisibility(View.VISIBLE);
    }
    
    private void loadData()
    {
        String title = mMergedMessageJex.getTitle();
        mTitleView.setText(title);
        
        List<MessageEntity> allMergedMessages = mMergedMessageJex.getMessageEntities();
        
        // A merged message with nothing inside closes the screen at once.
        if (allMergedMessages == null || allMergedMessages.isEmpty())
        {
            finish();
            return;
        }
        
        String firstTimestamp = SessionTool
            .formatShortDateString(allMergedMessages.get(0).getMessageBean().getTimestamp());
        StringBuffer dnsf = new StringBuffer(firstTimestamp);
        
        if (allMergedMessages.size() > 1)
        {
            String lastTimestamp =
                SessionTool.formatShortDateString(allMergedMessages
                    .get(allMergedMessages.size() - 1).getMessageBean().getTimestamp());
            
            // When the first and last messages format to the same short date only one is shown;
            // otherwise the two are joined with ~ as a range.
            if (!TextUtils.equals(firstTimestamp, lastTimestamp))
            {
                dnsf.append("~");
                dnsf.append(lastTimestamp);
            }
        }
        mDateIntervalHeader.setText(dnsf.toString());
        
        mMergedMessageListAdapter =
            new MergedMessageListAdapter(this, mMergedMessageJex, mSessionId,
                mMessageBean.getSeq());
        mMergedMessageListView.setAdapter(mMergedMessageListAdapter);
        
        UserDataSyncFlags userDataSyncFlags = UserDataSyncFlags.getInstance();
        Map<String, Long> needSyncJids = new HashMap<String, Long>();
        ArrayList<String> toQueryJids = new ArrayList<String>();
        // Each sender not yet flagged as synced is queued with version -1 as a default.
        for (MessageEntity messageEntity : allMergedMessages)
        {
            String jid = messageEntity.getMessageBean().getSenderJid();
            mRelativeJids.add(jid);
            if (!userDataSyncFlags.hasSyncedSmallVcard(jid))
            {
                toQueryJids.add(jid);
                needSyncJids.put(jid, -1L);
            }
        }
        if (toQueryJids.isEmpty())
        {
            return;
        }
        
        // Senders already in local storage replace the -1 with their stored version, which is read
        // synchronously before the fetch is queued.
        ArrayList<SmallStaffBean> smallStafs =
            ContactStorage.getSmallStaffBeans(toQueryJids);
        if (smallStafs != null && !smallStafs.isEmpty())
        {
            for (SmallStaffBean ssb : smallStafs)
            {
                needSyncJids.put(ssb.getJid(), ssb.getVersion());
            }
        }
        // The fetch runs on a pool thread through ThreadPoolManager.
        ThreadPoolManager.execute(new GetVcardsRunnable(needSyncJids));
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null only if onCreate did not reach the registration step.
        if (mEventBusHandler != null)
        {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }
    
    /**
     * Receives staff updates on the main thread; its private constructor limits creation to the
     * enclosing activity.
     */
    public class EventBusHandler
    {
        private EventBusHandler()
        {
        }
        
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event)
        {
            List<SmallStaffBean> staffs = event.getStaffs();
            if (staffs == null || staffs.isEmpty())
            {
                return;
            }
            for (SmallStaffBean staff : staffs)
            {
                // One matching sender is enough: the whole list is redrawn once and the remaining
                // staffs are not checked.
                if (mRelativeJids.contains(staff.getJid()))
                {
                    mMergedMessageListAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
    
}
