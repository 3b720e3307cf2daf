/*
 * Shows the user's saved office locations in a list and lets them add, edit, delete or pick one.
 * The query and delete work runs on ThreadPoolManager, and the results come back to mHandler as
 * message codes: 652 and 653 for the query, 656 and 657 for a delete. The handler then updates the
 * shared mOfficeLocationInfos list in place and refreshes the adapter. Adding and editing open
 * AddOrUpdateOfficeLocationActivity with request codes 1054 and 1055, which onActivityResult uses
 * to either run the query again or patch one entry. Tapping a row and confirming returns that
 * entity to the caller with RESULT_OK.
 */
package com.mivaro.snmessenger.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DeleteOfficeLocationRunnable;
import com.mivaro.snmessenger.businessunit.QueryOfficeLocationsRunnable;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有办公地点记录
 */
public class OfficeLocationActivity extends BaseActivity {
    private static final String TAG = OfficeLocationActivity.class.getSimpleName();

    /**
     * Once the list holds this many entries, the add button shows a toast instead of opening the
     * add page; the same number is formatted into that toast's text.
     */
    private static final int MAX_OFFICE_LOCATIONS_NUMBER = 5;

    /**
     * init passes this same instance to the adapter, so the list is only ever changed in place
     * (clear, addAll, remove, set) and never reassigned.
     */
    private List<OfficeLocationEntity> mOfficeLocationInfos = new ArrayList<>();
    private ListView mLocationsListView;
    private LinearLayout mEmptyView;
    private LocationAdapter mLocationAdapter;

    private MyOnClickListener mClickListener;

    /** 查询位置信息 */
    private QueryOfficeLocationsRunnable mQueryRunnable;

    /** 删除位置记录 */
    private DeleteOfficeLocationRunnable mDeleteRunnable;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread, so the view updates below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so a closing screen's views and
            // adapter are left alone.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            // Query finished
            case 652:
                // The list is cleared before the null check, so a success message with a null
                // payload leaves the list empty and the empty view is shown.
                mOfficeLocationInfos.clear();
                // Unchecked cast: the query runnable must post a List of OfficeLocationEntity as
                // obj with code 652.
                List<OfficeLocationEntity> officeLocationEntities = (List<OfficeLocationEntity>) msg.obj;
                if (null != officeLocationEntities) {
                    mOfficeLocationInfos.addAll(officeLocationEntities);
                }
                mLocationAdapter.notifyDataSetChanged();
                break;

            // Query failed
            case 653:
                Toast.makeText(OfficeLocationActivity.this, R.string.query_office_location_fail, Toast.LENGTH_LONG)
                        .show();
                break;
            // Deletion finished
            case 656:
                // The payload is the id of the removed location; without it there is nothing to
                // match, so the list is left as is.
                if (msg.obj == null) {
                    break;
                }

                String officeLocationId = (String) msg.obj;
                // Only the first entry with a matching id is removed and the adapter refreshed
                // once; if no entry matches, nothing changes.
                for (int i = 0; i < mOfficeLocationInfos.size(); ++i) {
                    if (TextUtils.equals(officeLocationId, mOfficeLocationInfos.get(i).getId())) {
                        mOfficeLocationInfos.remove(i);
                        mLocationAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

            // Deletion failed
            case 657:
                Toast.makeText(OfficeLocationActivity.this, R.string.delete_office_location_fail, Toast.LENGTH_LONG)
                        .show();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_locations_layout);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each runnable is cancelled only when isExisting reports true; the fields are then nulled
        // so the guards in startQuery and startToDelete see no task.
        if (null != mQueryRunnable && mQueryRunnable.isExisting()) {
            ThreadPoolManager.cancel(mQueryRunnable);
        }
        if (null != mDeleteRunnable && mDeleteRunnable.isExisting()) {
            ThreadPoolManager.cancel(mDeleteRunnable);
        }
        mDeleteRunnable = null;
        mQueryRunnable = null;
    }

    /**
     * A single instance serves the back button, the add button and the list's item clicks, telling
     * them apart by view id or by the callback that is invoked.
     */
    public class MyOnClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        private Context mContext;

        public MyOnClickListener(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Handle back
            case R.id.back:
                finish();
                break;
            // Handle addition
            case R.id.title_operate_text:
                // The limit toast shows when the list holds MAX_OFFICE_LOCATIONS_NUMBER or more
                // entries. With a null list or fewer entries, the add page opens.
                if (!(null == mOfficeLocationInfos || mOfficeLocationInfos.size() < MAX_OFFICE_LOCATIONS_NUMBER)) {
                    String text = getResources().getString(R.string.max_office_locations_number,
                            MAX_OFFICE_LOCATIONS_NUMBER);
                    Toast.makeText(OfficeLocationActivity.this, text, Toast.LENGTH_LONG).show();
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, AddOrUpdateOfficeLocationActivity.class);
                // Request code 1054 makes onActivityResult run the whole query again, whatever the
                // add page returns.
                startActivityForResult(intent, 1054);
                break;
            default:
                break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Return the selected location to the calling activity.
            CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(mContext);
            builder.setMessage(R.string.confirm_to_send).setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    // The position captured at click time picks the entry read when the user
                    // confirms.
                    OfficeLocationEntity selectedOfficeLocation = mOfficeLocationInfos.get(position);
                    data.putExtra(EventUtils.EXTRA_INFO, selectedOfficeLocation);
                    // The caller receives the whole entity under EXTRA_INFO.
                    OfficeLocationActivity.this.setResult(RESULT_OK, data);
                    OfficeLocationActivity.this.finish();
                }
            }).setNegativeButton(R.string.cancel, null);
            CustomDialogFragment dialog = builder.create();
            dialog.show(getFragmentManager(), "confirm_to_send");
            // The dialog can be dismissed by back or an outside tap, leaving the list screen open.
            dialog.setCancelable(true);
        }
    }

    /**
     * Must run after setContentView, because every findViewById here reads the
     * office_locations_layout views.
     */
    private void init() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.my_office_location);

        mClickListener = new MyOnClickListener(this);
        TextView screenRT = (TextView) findViewById(R.id.title_operate_text);
        screenRT.setText(R.string.snim_add);
        screenRT.setOnClickListener(mClickListener);

        View resetBtn = findViewById(R.id.back);
        resetBtn.setOnClickListener(mClickListener);

        mLocationsListView = (ListView) findViewById(R.id.office_locations_list);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
        // While the adapter is empty the list view hides itself and shows mEmptyView instead,
        // which covers both the first load and the case where the last entry is deleted.
        mLocationsListView.setEmptyView(mEmptyView);
        // The adapter reads the same list the handler mutates, which is why notifyDataSetChanged
        // follows every change.
        mLocationAdapter = new LocationAdapter(this, mOfficeLocationInfos);
        mLocationsListView.setAdapter(mLocationAdapter);
        mLocationAdapter.setCallback(new LocationAdapter.Callback() {

            @Override
            public void delete(int position) {
                // Delete current office location
                startToDelete(position);
            }

            @Override
            public void edit(int position) {
                // Start editing current office location info
                startToEdit(position);
            }
        });
        mLocationsListView.setOnItemClickListener(mClickListener);

        // The query starts only after the adapter is set, so the handler's notifyDataSetChanged
        // always has an adapter to call.
        startQuery();
    }

    private void startQuery() {
        // While a query is still marked as running, later calls return without starting another
        // one, including the refresh after an add.
        if (mQueryRunnable != null && mQueryRunnable.isExisting()) {
            return;
        }
        LogX.d(TAG, "startQuery");
        mQueryRunnable = new QueryOfficeLocationsRunnable(mHandler);
        ThreadPoolManager.execute(mQueryRunnable);
    }

    /**
     * Show a dialog to confirm the deletion action. Delete current office location info if user
     * confirm the action.
     * 
     * @param pos
     *            the corresponding position in the list view.
     */
    private void startToDelete(final int pos) {
        // Only one delete runs at a time; while one is running, tapping delete shows no dialog at
        // all.
        if (mDeleteRunnable != null && mDeleteRunnable.isExisting()) {
            return;
        }

        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(R.string.confirm_to_delete).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete this office location
                mDeleteRunnable = new DeleteOfficeLocationRunnable(mHandler, mOfficeLocationInfos.get(pos).getId());
                ThreadPoolManager.execute(mDeleteRunnable);
            }
        }).setNegativeButton(R.string.cancel, null);

        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), "confirm_to_delete");
        dialog.setCancelable(true);
    }

    private void startToEdit(int pos) {
        Intent intent = new Intent();
        intent.setClass(this, AddOrUpdateOfficeLocationActivity.class);
        // The entity to edit travels under EXTRA_INFO; request code 1055 tells onActivityResult to
        // replace the matching row.
        intent.putExtra(EventUtils.EXTRA_INFO, mOfficeLocationInfos.get(pos));
        startActivityForResult(intent, 1055);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is fetched again after the add page returns, even when it was cancelled or
        // returned no data.
        if (requestCode == 1054) {
            startQuery();
        } else if (requestCode == 1055) {
            // A finished edit page with no data or no entity leaves the list untouched, as does an
            // empty list.
            if (null == data) {
                return;
            }

            OfficeLocationEntity officeLocationInfo = data.getParcelableExtra(EventUtils.EXTRA_INFO);
            if (null == officeLocationInfo || mOfficeLocationInfos.isEmpty()) {
                return;
            }

            // The returned entity replaces the first entry with the same id; an id that is not in
            // the list is ignored.
            for (int i = 0; i < mOfficeLocationInfos.size(); ++i) {
                if (TextUtils.equals(officeLocationInfo.getId(), mOfficeLocationInfos.get(i).getId())) {
                    mOfficeLocationInfos.set(i, officeLocationInfo);
                    mLocationAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
