/*
 * Shows the user's votes in two tabs, joined and created, each with its own list, adapter and
 * "load more" footer. Selecting a tab or refreshing runs a GetVoteListRunnable on the thread pool
 * for one page. The runnable reports back to mHandler with 199 (success, carrying a
 * GetVoteListEntity), 200 (failure, with the request's type and page in arg1 and arg2) or 674.
 * Type 1 means joined and type 2 means created throughout: in requests, retry links and loadVotes.
 * Only one request runs at a time, under a non-cancelable progress dialog. Returning from vote
 * creation (1069) or vote detail (1070) with RESULT_OK reloads page 1 of the selected tab.
 */
package com.mivaro.snmessenger.voting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.GetVoteListEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVoteListRunnable;
import com.mivaro.snmessenger.session.VoteListAdapter;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.voting.create.CreateVoteActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MyVoteActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyVoteActivity.class.getSimpleName();
    /**
     * Page size for every request; loadVotes compares the number of loaded items with the server
     * total to decide whether more pages remain.
     */
    private static final int PAGE_SIZE = 20;

    private TextView mTabCreate;
    private TextView mTabJoin;

    /**
     * The adapters are built on these same list objects, so loadVotes changes the lists in place
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<VoteEntity> mMyJoinedVotes;
    private VoteListAdapter mMyJoinedAdapter;
    private ArrayList<VoteEntity> mMyCreatedVotes;
    private VoteListAdapter mMyCreatedAdapter;

    private ListView mJoinedListView;
    private View mListFooterView;
    private View mCreatedListFooterView;
    private ListView mCreatedListView;
    private View mNoResultLayout;
    private View mLoadFailLayout;
    private TextView mRetry;

    private ProgressBarDialogFragment mProgressDialog;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity starts finishing are dropped, so no dialog or
            // view of a closing screen is touched.
            if (isFinishing()) {
                return;
            }
            // The dialog is dismissed before the switch, so any reply, including an unknown code,
            // ends the spinner.
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 199:// 获取投票列表成功
                    loadVotes((GetVoteListEntity) msg.obj);
                    break;
                case 200:// 获取投票列表失败
                    mJoinedListView.setVisibility(View.GONE);
                    mCreatedListView.setVisibility(View.GONE);
                    mNoResultLayout.setVisibility(View.GONE);
                    mLoadFailLayout.setVisibility(View.VISIBLE);

                    // The failed request's type and page are captured, so the retry link repeats
                    // exactly that request.
                    final int type = msg.arg1;
                    final int pageNo = msg.arg2;
                    // The span takes the TextView's current link color, so it looks like a link
                    // without the underline.
                    final int color = mRetry.getLinkTextColors().getColorForState(mRetry.getDrawableState(), 0);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(color);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (1 == type) {
                                getJoinedVoteList(pageNo);
                            } else if (2 == type) {
                                getCreatedVoteList(pageNo);
                            }
                        }
                    };
                    SpannableString spString = new SpannableString(getString(R.string.load_fail_and_retry));
                    // The clickable span covers only the last 4 characters of the
                    // load_fail_and_retry string. LinkMovementMethod is needed for taps to reach
                    // the span.
                    spString.setSpan(clickableSpan, spString.length() - 4, spString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRetry.setText(spString);
                    mRetry.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                // A busy reply only shows a toast; list and empty-state visibility are left as
                // they were.
                case 674:// 服务忙，暂时关闭
                    Toast.makeText(MyVoteActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One listener serves both lists; the parent's view id picks which backing list is read.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VoteEntity entity = null;
            switch (parent.getId()) {
                case R.id.joined_list_view:
                    // Positions at or beyond the adapter count, such as the footer row just after
                    // the last item, are ignored. For example, with 20 votes the footer sits at
                    // position 20 and is skipped.
                    if (position >= mMyJoinedAdapter.getCount()) {
                        return;
                    }
                    entity = mMyJoinedVotes.get(position);
                    break;

                case R.id.created_list_view:
                    if (position >= mMyCreatedAdapter.getCount()) {
                        return;
                    }
                    entity = mMyCreatedVotes.get(position);
                    break;

                default:
                    break;
            }

            Intent intent = new Intent(MyVoteActivity.this, VoteDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_VOTE_ID, entity.getVoteId());
            // Request code 1070 makes a RESULT_OK return from the detail screen reload the current
            // tab.
            startActivityForResult(intent, 1070);
        }
    };

    /**
     * The latest request; it is kept so that a new request is not started while it runs and so
     * that it can be cancelled in onDestroy.
     */
    private GetVoteListRunnable mGetVoteListRunnable;

    private void getCreatedVoteList(int pageNo) {
        getVoteList(2, pageNo, PAGE_SIZE);
    }

    private void getJoinedVoteList(int pageNo) {
        getVoteList(1, pageNo, PAGE_SIZE);
    }

    private void getVoteList(int type, int pageNo, int pageSize) {
        // While a request is still running, a new one is dropped silently, for example a tab
        // switch made during a load.
        if (null != mGetVoteListRunnable && mGetVoteListRunnable.isExisting()) {
            return;
        }

        // A dialog is created only if none is showing; the handler dismisses it and sets the field
        // back to null when the reply arrives.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        mGetVoteListRunnable = new GetVoteListRunnable(mHandler, type, pageNo, pageSize);
        ThreadPoolManager.execute(mGetVoteListRunnable);
    }

    private void init() {
        // title
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.vote);
        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_edit);
        operation.setOnClickListener(this);

        mTabJoin = (TextView) findViewById(R.id.tab_join);
        mTabCreate = (TextView) findViewById(R.id.tab_create);
        mTabJoin.setOnClickListener(this);
        mTabCreate.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        mListFooterView = inflater.inflate(R.layout.search_group_footer, null);
        mCreatedListFooterView = inflater.inflate(R.layout.search_group_footer, null);

        mJoinedListView = (ListView) findViewById(R.id.joined_list_view);
        mMyJoinedVotes = new ArrayList<VoteEntity>();
        mMyJoinedAdapter = new VoteListAdapter(this, mMyJoinedVotes);
        // Before API 19, ListView accepts addFooterView only if a footer was present when
        // setAdapter was called. Adding a footer, setting the adapter and removing the footer lets
        // loadVotes add footers later on those versions.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 18) {
            mJoinedListView.addFooterView(mListFooterView);
            mJoinedListView.setAdapter(mMyJoinedAdapter);
            mJoinedListView.removeFooterView(mListFooterView);
        } else {
            mJoinedListView.setAdapter(mMyJoinedAdapter);
        }
        mJoinedListView.setOnItemClickListener(mOnItemClickListener);

        mCreatedListView = (ListView) findViewById(R.id.created_list_view);
        mMyCreatedVotes = new ArrayList<VoteEntity>();
        mMyCreatedAdapter = new VoteListAdapter(this, mMyCreatedVotes);
        if (sdk <= 18) {
            mCreatedListView.addFooterView(mCreatedListFooterView);
            mCreatedListView.setAdapter(mMyCreatedAdapter);
            mCreatedListView.removeFooterView(mCreatedListFooterView);
        } else {
            mCreatedListView.setAdapter(mMyCreatedAdapter);
        }
        mCreatedListView.setOnItemClickListener(mOnItemClickListener);

        mNoResultLayout = findViewById(R.id.no_result_layout);

        mLoadFailLayout = findViewById(R.id.fail_layout);
        mRetry = (TextView) mLoadFailLayout.findViewById(R.id.fail_and_retry);

        // The joined tab is selected first, which also starts loading page 1.
        selectTabJoin();
    }

    /**
     * Page 1 replaces the list and later pages append to it. Each list's footer stays while fewer
     * items than the total are held, and a tap on it loads the next page. For example, with a
     * total of 45 at 20 per page, it stays after page 2 (40) and goes after page 3 (45).
     */
    private void loadVotes(GetVoteListEntity entity) {
        // Final because the footer click listeners capture it to request the next page.
        final int pageNo = entity.getPageNo();
        List<VoteEntity> votes = entity.getVoteList();
        int type = entity.getType();
        int totalCount = entity.getCount();

        // Every content view is hidden first, and then exactly one is shown: the list or the empty
        // layout for the reply's type. The reply's type decides this, not the selected tab.
        mJoinedListView.setVisibility(View.GONE);
        mCreatedListView.setVisibility(View.GONE);
        mNoResultLayout.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);

        if (1 == type) {
            if (pageNo == 1) {
                mMyJoinedVotes.clear();
            }

            if (null != votes) {
                mMyJoinedVotes.addAll(votes);
            }
            // An empty list after merging shows the no-result layout, including a page 1 reply
            // with a null vote list.
            if (mMyJoinedVotes.isEmpty()) {
                mNoResultLayout.setVisibility(View.VISIBLE);
            } else {
                mJoinedListView.setVisibility(View.VISIBLE);

                if (mMyJoinedVotes.size() < totalCount) {
                    // The footer is added only when none is attached, so later pages do not stack
                    // a second footer.
                    if (mJoinedListView.getFooterViewsCount() == 0) {
                        mJoinedListView.addFooterView(mListFooterView);
                    }

                    // The listener is replaced on every page, so a tap always asks for the page
                    // after the most recent one loaded.
                    mListFooterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getJoinedVoteList(pageNo + 1);
                        }
                    });
                } else {
                    // Once all items are loaded, the footer is removed and no further page can be
                    // requested.
                    if (mJoinedListView.getFooterViewsCount() > 0) {
                        mJoinedListView.removeFooterView(mListFooterView);
                    }
                }
            }

            mMyJoinedAdapter.notifyDataSetChanged();
        } else if (2 == type) {
            // Mirrors the joined branch for created votes, using their own list, adapter and
            // footer.
            if (pageNo == 1) {
                mMyCreatedVotes.clear();
            }

            if (null != votes) {
                mMyCreatedVotes.addAll(votes);
            }
            if (mMyCreatedVotes.isEmpty()) {
                mNoResultLayout.setVisibility(View.VISIBLE);
            } else {
                mCreatedListView.setVisibility(View.VISIBLE);

                if (mMyCreatedVotes.size() < totalCount) {
                    if (mCreatedListView.getFooterViewsCount() == 0) {
                        mCreatedListView.addFooterView(mCreatedListFooterView);
                    }
                    mCreatedListFooterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCreatedVoteList(pageNo + 1);
                        }
                    });
                } else {
                    if (mCreatedListView.getFooterViewsCount() > 0) {
                        mCreatedListView.removeFooterView(mCreatedListFooterView);
                    }
                }
            }
            mMyCreatedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads only the selected tab, from page 1, which clears that list before the new page is
     * added.
     */
    private void refresh() {
        if (mTabJoin.isSelected()) {
            getJoinedVoteList(1);
        } else if (mTabCreate.isSelected()) {
            getCreatedVoteList(1);
        }
    }

    private void selectTabCreate() {
        mTabJoin.setSelected(false);
        mTabCreate.setSelected(true);

        // The created list is shown right away with whatever it already holds, and page 1 is then
        // requested to replace it.
        mJoinedListView.setVisibility(View.GONE);
        mCreatedListView.setVisibility(View.VISIBLE);
        mNoResultLayout.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);

        getCreatedVoteList(1);
    }

    private void selectTabJoin() {
        mTabJoin.setSelected(true);
        mTabCreate.setSelected(false);

        mJoinedListView.setVisibility(View.VISIBLE);
        mCreatedListView.setVisibility(View.GONE);
        mNoResultLayout.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);

        getJoinedVoteList(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1069 is the vote-creation request. The reload runs in the background, and meanwhile the
        // detail screen for the new vote opens right away if one was returned.
        if (requestCode == 1069 && resultCode == RESULT_OK) {
            refresh();
            if (null != data) {
                if (data.hasExtra(EventUtils.EXTRA_VOTE_ENTITY)) {
                    VoteEntity voteEntity = data.getParcelableExtra(EventUtils.EXTRA_VOTE_ENTITY);
                    if (null != voteEntity) {
                        Intent intent = new Intent(MyVoteActivity.this, VoteDetailActivity.class);
                        intent.putExtra(EventUtils.EXTRA_VOTE_ID, voteEntity.getVoteId());
                        startActivityForResult(intent, 1070);
                    }
                }
            }
        } else if (requestCode == 1070 && resultCode == RESULT_OK) {
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                Intent intent = new Intent(MyVoteActivity.this, CreateVoteActivity.class);
                intent.putExtra(EventUtils.EXTRA_VOTE_SHARE_MODE_OPTIONAL, -1);
                startActivityForResult(intent, 1069);
                break;
            case R.id.tab_join:
                // Tapping the tab that is already selected returns early and does not reload.
                if (mTabJoin.isSelected()) {
                    return;
                }
                selectTabJoin();
                break;
            case R.id.tab_create:
                if (mTabCreate.isSelected()) {
                    return;
                }
                selectTabCreate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_list_layout);

        init();
    }

    @Override
    public void onDestroy() {
        // A request still running is cancelled, and the field is cleared whether or not one was
        // running; the handler's isFinishing check also drops any reply that arrives late.
        if (null != mGetVoteListRunnable && mGetVoteListRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetVoteListRunnable);
            LogX.d(TAG, "stop get vote list");
        }
        mGetVoteListRunnable = null;
        super.onDestroy();
    }
}
