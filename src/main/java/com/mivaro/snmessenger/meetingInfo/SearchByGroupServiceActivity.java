/*
 * Lists the services for a session id taken from the "sid" extra, sorted by compare key, with a
 * side index bar. Tapping a service opens MemberChatHistoryActivity for that service code in that
 * session. onCreate builds the views, shows a progress dialog the user cannot cancel, and runs
 * GetHttpServiceListRunnable on the thread pool with mHandler. The reply comes back as a message
 * to mHandler, which dismisses the dialog and then fills mServiceList, shows the empty view, or
 * shows a failure toast.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetHttpServiceListRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.servicenumber.ServiceNumberListAdapter;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchByGroupServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = SearchByGroupServiceActivity.class.getSimpleName();

    private String mSessionId;
    /**
     * The adapter holds this same list. The handler appends to it and notifies, and onItemClick
     * indexes it by position, so its order must match what is displayed.
     */
    private List<ServiceBx> mServiceList = new ArrayList<>();

    private SideBar mIndexBar;
    private TextView mDialogText;

    private ListView mServiceListView;
    private View mEmptyView;
    private View mListViewLayout;

    private ServiceNumberListAdapter mServiceListAdapter;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Created without a Looper during activity construction, so it binds to the main thread and
     * handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A late reply after finish() starts is dropped, so the views and dialog of a closing
            // activity are not touched.
            if (isFinishing()) {
                return;
            }
            // The dialog is dismissed for every message code, including ones the switch ignores.
            dismissProgressDialog();
            switch (msg.what) {
                // service list loaded
                case 153:
                    List<ServiceBx> serviceList = (List<ServiceBx>) msg.obj;
                    if (serviceList != null && !serviceList.isEmpty()) {
                        mEmptyView.setVisibility(View.GONE);
                        mListViewLayout.setVisibility(View.VISIBLE);
                        mIndexBar.setVisibility(View.VISIBLE);
                        // The reply list is sorted in place by service compare key before it is
                        // copied into the adapter's list.
                        Collections.sort(serviceList, new ComparatorService());
                        // This appends rather than replaces; onCreate issues one request, so the
                        // list starts empty.
                        mServiceList.addAll(serviceList);
                        mServiceListAdapter.notifyDataSetChanged();
                    } else {
                        // A null or empty reply switches to the empty view and hides both the list
                        // and the index bar.
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListViewLayout.setVisibility(View.GONE);
                        mIndexBar.setVisibility(View.GONE);
                    }
                    break;
                // loading the service list failed
                case 154:
                    Toast.makeText(SearchByGroupServiceActivity.this,R.string.get_data_failed_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_group_service);
        mSessionId = getIntent().getStringExtra("sid");
        initViews();
        showProgressDialog();
        // The dialog is shown before the request is queued, so it covers the whole load until the
        // handler dismisses it.
        ThreadPoolManager.execute(new GetHttpServiceListRunnable(mSessionId, mHandler));
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title)).setText(R.string.robot);
        mServiceListView = (ListView) findViewById(R.id.service_number_list);
        mListViewLayout = findViewById(R.id.list_view_layout);
        mEmptyView = findViewById(R.id.empty_view);
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mDialogText = (TextView) findViewById(R.id.list_position_text);


        mServiceListAdapter = new ServiceNumberListAdapter(mServiceList, this);

        mServiceListView.setAdapter(mServiceListAdapter);
        mServiceListView.setOnItemClickListener(this);

        // The side bar drives this list and the floating position text, which starts hidden.
        mIndexBar.setTextView(mDialogText);
        mIndexBar.setListView(mServiceListView);

        mDialogText.setVisibility(View.GONE);
    }




    private void showProgressDialog() {
        // Prevents a second dialog from stacking on top of the first; dismissProgressDialog nulls
        // the field, so a later call can show a new one.
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * Orders services by their bean's compare key. Comparing an entry with itself returns 0
     * without reading any keys. The private constructor limits creation to the enclosing activity.
     */
    public static class ComparatorService implements Comparator<ServiceBx> {
        private ComparatorService() {
        }

        @Override
        public int compare(ServiceBx lhs, ServiceBx rhs) {
            if (lhs == rhs) {
                return 0;
            }

            return lhs.getServiceBean().getCompareKey().compareTo(rhs.getServiceBean().getCompareKey());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto mServiceList because the adapter was built on that same
        // list.
        ServiceBx serviceBx = mServiceList.get(position);
        String serviceCode = serviceBx.getServiceBean().getServiceCode();
        Intent intent = new Intent(this, MemberChatHistoryActivity.class);
        intent.putExtra(EventUtils.EXTRA_JID, serviceCode);
        intent.putExtra(EventUtils.EXTRA_ROOM_ID,mSessionId);
        startActivity(intent);
    }
}
