/*
 * Lets the signed-in user pick which medal to wear on their avatar frame and saves the choice.
 * onCreate loads the user's own StaffBean on the thread pool and posts it to mHandler; the handler
 * then either closes the screen or calls lazyInit, which fills the preview header, attaches the
 * adapter and requests the first page. Medal pages come back through the handler and are appended
 * to mMedalEntityList, with a blank "wear none" entry placed first; more pages load when the list
 * is scrolled to its end. onItemClick updates the selection and preview, and the save button sends
 * a vCard update whose result also returns through the handler.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetAllMedalsByPageEntity;
import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseFragmentActivity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetAllMedalsByPageRunnable;
import com.mivaro.snmessenger.businessunit.UpdateVCardRunnable;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 荣誉勋章的设置界面
 */
public class WearMedalSettingsActivity extends BaseFragmentActivity implements View.OnClickListener, AllMedalListAdapter.Callback {

    private static final int PAGE_SIZE = 20;
    //进度条
    private NewProgressBarDialogFragment mProgressDialog;
    private CommonHeadView mDisplayHeadView;
    private View mSaveButton;
    private View mEmptyView;
    private RecyclerView mMedalListView;
    private AllMedalListAdapter mAdapter;

    //分页加载参数
    private int mPageNo = 0;
    /**
     * -1 means no page has arrived yet, which lets the first getMedalsByPage call through whatever
     * mPageNo is.
     */
    private int mTotalCount = -1;

    /**
     * The list handed to the adapter; pages are appended here and the adapter is then notified.
     */
    private ArrayList<MedalEntity> mMedalEntityList = new ArrayList<>();

    //当前选择要佩戴的荣誉
    private MedalEntity mSelectedMedal = null;
    /**
     * Own profile record, null until the 1032 message delivers it; lazyInit, onItemClick and the
     * save branch read it.
     */
    private StaffBean mMyStaffBean = null;
    /**
     * Bound to the thread that creates the activity, so the pool runnables post their results here
     * and views are touched on that thread. Every message first closes the progress dialog, and
     * nothing is done once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();

            switch (msg.what) {
                case 674:
                    Toast.makeText(WearMedalSettingsActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    Toast.makeText(WearMedalSettingsActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                    break;
                case 1424:
                    GetAllMedalsByPageEntity getMedalsEntity = (GetAllMedalsByPageEntity) msg.obj;
                    ArrayList<MedalEntity> medals = getMedalsEntity.getMedals();
                    mPageNo = getMedalsEntity.getPageNo();
                    mTotalCount = getMedalsEntity.getTotalCount();

                    // A total of zero or less shows the empty view and hides both the list and the
                    // save button.
                    if (mTotalCount <= 0) {
                        mSaveButton.setVisibility(View.GONE);
                        mMedalListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mSaveButton.setVisibility(View.VISIBLE);
                        mMedalListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);

                        // The blank entry is added only while the list is still empty, that is
                        // with the first page, so it stays at position 0.
                        if (mMedalEntityList.isEmpty()) {
                            mMedalEntityList.add(mFakeMedalWearEntity);
                        }
                        if (medals != null) {
                            mMedalEntityList.addAll(medals);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1423:
                    Toast.makeText(WearMedalSettingsActivity.this, R.string.load_fail_and_retry, Toast.LENGTH_SHORT).show();
                    break;
                case 175:
                    Toast.makeText(WearMedalSettingsActivity.this, R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                    break;
                case 174:
                    Toast.makeText(WearMedalSettingsActivity.this, R.string.modify_successfully, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1032:
                    Object obj = msg.obj;
                    if (obj == null) {
                        Toast.makeText(WearMedalSettingsActivity.this, R.string.info_not_present, Toast.LENGTH_SHORT).show();
                        // Without the user's own record there is nothing to preview, so the screen
                        // closes.
                        finish();
                    } else {
                        mMyStaffBean = (StaffBean) obj;
                        lazyInit();
                    }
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

    private void editVcard(String headObjectId) {
        showProgressDialog(R.string.modifying);
        ThreadPoolManager.execute(new UpdateVCardRunnable(mHandler, 6, headObjectId));
    }

    private void getMedalsByPage() {
        // Pages are 1-based and mPageNo holds the last page received. With a total of 45, after
        // page 2 the check is 40 < 45, so page 3 is requested; after page 3 it is 60 >= 45 and
        // nothing is sent.
        if (mTotalCount >= 0 && mPageNo * PAGE_SIZE >= mTotalCount) {
            //没有更多了
            return;
        }

        showProgressDialog(R.string.loading);
        ThreadPoolManager.execute(new GetAllMedalsByPageRunnable(mHandler, mPageNo + 1, PAGE_SIZE));
    }


    private void lazyInit() {
        mDisplayHeadView.setPortraitId(mMyStaffBean.getPortraitId());

        String labelId = mMyStaffBean.getLabelObjectId();
        // When a label is already worn, no entry starts selected, so save does nothing until the
        // user taps one; without a label, the blank entry starts selected.
        if (!TextUtils.isEmpty(labelId)) {
            mDisplayHeadView.setLabelId(labelId);
            //荣誉等级
            mDisplayHeadView.setHonorLevel(mMyStaffBean.getHonorLevel());
        } else {
            mSelectedMedal = mFakeMedalWearEntity;
        }

        mAdapter = new AllMedalListAdapter(this, mMedalEntityList, mSelectedMedal, mMyStaffBean.getPortraitId());
        mMedalListView.setAdapter(mAdapter);
        //添加底部监听
        mMedalListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //获取最后一个可见view的位置
                        int lastItemPosition = ((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        //获取总个数
                        int itemCount = recyclerView.getAdapter().getItemCount();
                        // Fires only when scrolling stops with the last item visible, e.g. 21
                        // items (blank entry plus 20 medals) with last visible position 20 gives
                        // 21 >= 21.
                        if (lastItemPosition + 1 >= itemCount) {
                            //滑到底部，加载下一页
                            getMedalsByPage();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //加载分页数据
        getMedalsByPage();
    }

    /**
     * Blank entry standing for "wear no medal"; the code recognises it by reference, not by its
     * contents.
     */
    private MedalEntity mFakeMedalWearEntity = new MedalEntity();

    private void showProgressDialog(int resId) {
        // Only one dialog is open at a time: any previous one is closed before the next is shown,
        // and it is not cancellable, so it stays until the handler closes it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = NewProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getSupportFragmentManager(), null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // No request is sent when nothing is selected, or when the blank entry is chosen
                // and the user wears no medal now. Choosing the blank entry while a medal is worn
                // sends "" to clear it; another medal is sent only if its user medal id differs
                // from the current one.
                if (mSelectedMedal == null || (mSelectedMedal == mFakeMedalWearEntity && TextUtils.isEmpty(mMyStaffBean.getUserMedalId()))) {
                    //没有修改
                } else {
                    if (mSelectedMedal == mFakeMedalWearEntity) {
                        editVcard("");
                    } else if (!TextUtils.equals(mMyStaffBean.getUserMedalId(), mSelectedMedal.getUserMedalId()) ) {
                        editVcard(mSelectedMedal.getUserMedalId());
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_wear_medal_settings);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.set_picture_frame);
        mDisplayHeadView = findViewById(R.id.display_head_view);
        View backTextView = findViewById(R.id.back);
        backTextView.setOnClickListener(this);
        mSaveButton = findViewById(R.id.save);
        mSaveButton.setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        mMedalListView = findViewById(R.id.medal_list);


        showProgressDialog(R.string.loading);
        //从本地获取自己信息
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the record, which may be null, reaches the handler as
                // message 1032.
                String userId = LoginAccountManager.getAccount().getUid();
                StaffBean myStaffInfo = ContactStorage.getStaff(userId);
                Message msg = mHandler.obtainMessage();
                msg.what = 1032;
                msg.obj = myStaffInfo;
                mHandler.sendMessage(msg);
            }
        });

    }

    @Override
    public void onItemClick(MedalEntity medalEntity) {
        // Entries are compared by reference, so tapping the already selected entry does nothing.
        if (mSelectedMedal == medalEntity) {
            return;
        }
        mSelectedMedal = medalEntity;
        // For the blank entry the preview hides the label and honour level instead of clearing
        // them, so the layout keeps its space.
        if (medalEntity == mFakeMedalWearEntity) {
            mDisplayHeadView.setLabelVisibility(View.INVISIBLE);
            mDisplayHeadView.setHonorLevelVisibility(View.INVISIBLE);
        } else {
            mDisplayHeadView.setLabelId(medalEntity.getHeadObjectId());
            //荣誉等级
            mDisplayHeadView.setHonorLevel(mMyStaffBean.getHonorLevel());
        }

        mAdapter.notifyDataSetChanged();
    }
}
