/*
 * Shows one vote by id, lets the user pick options and submit them, and lets the creator delete
 * it. Each network call (load, submit, delete) runs as a BusinessRunnable on ThreadPoolManager and
 * reports back through mHandler with a numeric message code. The handler closes the shared
 * progress dialog and then, by code, updates the screen or shows a toast. refreshInfo rebuilds the
 * option views from mVoteEntity after each successful load or submit. The option adapters keep the
 * selection maps that the vote button reads when it collects option ids.
 */
package com.mivaro.snmessenger.voting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.entity.http.RemoveVoteEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.VoteOption;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.forum.ForumSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 投票详情页
 */

public class VoteDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * mainView holds the vote content and mNoResultView is the empty state; setView shows exactly
     * one of the two.
     */
    private View mainView, mNoResultView;
    private TextView mNoResultText;
    private ImageView mNoResultImage;

    private  ImageView mVoteStateImage;
    private TextView mVotingTitle,mInitiator,mDeadLine,mParctientNum,mAnonYmous, mPattern;
    private Button mVoteBtn,mDeleteVoteBtn;
    //结果列表
    private LinearLayout mOptionLayout;
    //投票单双选选项
    private OptionsAdapter mOptionsAdapter;
    //投票图片选项
    private PictureOptionsAdapter mPictureOptionsAdapter;
    /**
     * Title-bar action for forwarding and sharing; hidden until refreshInfo finds the user may
     * share.
     */
    private IconText mShareIcon;

    /**
     * Last vote returned by the server; null until a load succeeds, and replaced by the server's
     * reply after a successful submit.
     */
    private VoteEntity mVoteEntity;

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity;
     * every runnable posts its result here. Codes: -1 load failed, 0 loaded, 1 vote deleted, 3
     * submit ok, 4 submit failed, 5 delete ok, 6 delete failed, 674 server busy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the user has left; skipping it avoids touching views of a
            // closing activity.
            if (isFinishing()) {
                return;
            }
            // Any result ends the request in progress, so the one shared dialog is closed and
            // cleared; the next request then creates a fresh one.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            int what = msg.what;
            switch (what) {
                case -1:
                    setView(-1);
                    Toast.makeText(VoteDetailActivity.this, R.string.get_vote_info_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // The entity may be null even for code 0 if the cast value was null, so
                    // refreshInfo is guarded to avoid dereferencing it.
                    mVoteEntity = (VoteEntity) msg.obj;
                    setView(0);
                    if (mVoteEntity != null) {
                        refreshInfo();
                    }
                    break;
                case 1:
                    setView(1);
                    break;
                case 3:
                    // The submit reply replaces the whole entity, so refreshInfo redraws counts,
                    // the button state and the voted view from it.
                    mVoteEntity = (VoteEntity) msg.obj;
                    refreshInfo();
                    break;
                case 4:
                    Toast.makeText(VoteDetailActivity.this, R.string.vote_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // RESULT_OK is set only after a successful delete; every other exit keeps the
                    // RESULT_CANCELED set in onCreate.
                    setResult(RESULT_OK);
                    VoteDetailActivity.this.finish();
                    break;
                case 6:
                    Toast.makeText(VoteDetailActivity.this, R.string.delete_vote_fail, Toast.LENGTH_SHORT).show();
                    break;
                // 服务繁忙
                case 674:
                    Toast.makeText(VoteDetailActivity.this, R.string.service_busy_temporarily_closed,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * One dialog is shared by all three requests; a request started while it is still showing
     * reuses it without changing its message.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private GetVoteInfoRunnable mGetVoteInfoRunnable;
    private VoteRunnable mVoteRunnable;
    private RemoveVoteRunnable mRemoveVoteRunnable;
    /**
     * Vote id passed in by the caller; the load and submit runnables read it directly from the
     * activity.
     */
    private String mVoteId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result, so a caller sees a cancel unless a delete succeeds.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.vote_detail_activity);
        mVoteId = getIntent().getStringExtra(EventUtils.EXTRA_VOTE_ID);
        initTitleView();
        initView();
        // Must run after initView, because the handler's reply writes to the views found there.
        requestVoteDetail();
    }

    public void initTitleView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.vote_details);
        mShareIcon = (IconText) findViewById(R.id.operation);
        mShareIcon.setText(R.string.ttf_transmit);
        mShareIcon.setVisibility(View.GONE);// 默认隐藏
        mShareIcon.setOnClickListener(this);
    }

    public void initView() {
        mainView = findViewById(R.id.main_view);
        mainView.setVisibility(View.GONE);
        mNoResultView = findViewById(R.id.no_result_view);
        mNoResultView.setVisibility(View.GONE);
        mNoResultText = (TextView) mNoResultView.findViewById(R.id.describe_content);
        mNoResultImage = (ImageView) mNoResultView.findViewById(R.id.image);
        mVotingTitle = (TextView) findViewById(R.id.voting_title);
        mVoteStateImage = (ImageView) findViewById(R.id.vote_state_image);
        mInitiator = (TextView) findViewById(R.id.voting_initiator);
        mParctientNum = (TextView) findViewById(R.id.participant);
        mAnonYmous = (TextView) findViewById(R.id.anonymous);
        mPattern = (TextView) findViewById(R.id.option_pattern);
        mOptionLayout = (LinearLayout) findViewById(R.id.voting_options_content);
        mVoteBtn = (Button) findViewById(R.id.vote);
        mDeleteVoteBtn = (Button) findViewById(R.id.delete_voting);
        mDeadLine = (TextView) findViewById(R.id.deadline);
        mInitiator.setOnClickListener(this);
        mVoteBtn.setOnClickListener(this);
        mDeleteVoteBtn.setOnClickListener(this);
    }

    public void refreshInfo() {
        // The option area is cleared first so that repeated refreshes do not stack option views on
        // top of each other.
        mOptionLayout.removeAllViews();
        int voteSubType = mVoteEntity.getVoteSubType();
        // 初始化选项: 0-文本;1-图片
        if(voteSubType == 0) {
            initTextOptionsView();
        }else if(voteSubType == 1) {
            // Once the user has voted, picture votes switch from the selectable grid to the same
            // result list that text votes use.
            if(mVoteEntity.isUserSubStatus()) {// 已投票
                initPictureOptionsResultView();
            }else {// 未投票
                initPictureOptionsView();
            }
        }
        // 判断投票状态,设置按钮状态
        int voteStatus = mVoteEntity.getVoteStatus();
        boolean isUserSubStatus = mVoteEntity.isUserSubStatus();
        // Only status 1 lets the user vote; any other status shows the vote as over with the
        // button disabled.
        if(voteStatus == 1) {
            mVoteStateImage.setImageResource(R.drawable.vote_is_going_on);
            //判断是否已经投票
            if(isUserSubStatus){
                mVoteBtn.setText(getString(R.string.voted));
                mVoteBtn.setEnabled(false);
            }else{
                mVoteBtn.setText(getString(R.string.vote));
                mVoteBtn.setEnabled(true);
            }
        } else {
            mVoteBtn.setText(getString(R.string.over));
            mVoteStateImage.setImageResource(R.drawable.vote_is_over);
            mVoteBtn.setEnabled(false);
        }
        //自己的投票可删除
        if(ProtocolUtils.isMyJid(mVoteEntity.getCreaterUerId())){
            mDeleteVoteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteVoteBtn.setVisibility(View.GONE);
        }

        //判断详情页是否需要进入分享
        if(ProtocolUtils.isMyJid(mVoteEntity.getCreaterUerId()) || mVoteEntity.isSharingMode()) {
            // Status 2 is the ended state, so the share icon stays hidden there even for the
            // creator.
            if(voteStatus != 2) {//结束状态投票不能分享
                mShareIcon.setVisibility(View.VISIBLE);
            }else{
                mShareIcon.setVisibility(View.GONE);
            }
        }else{
            mShareIcon.setVisibility(View.GONE);
        }
        // voteType is the most options a user may pick: 1 means single choice, and a larger value
        // such as 3 shows the multi-choice text with 3 filled in.
        int voteType = mVoteEntity.getVoteType();
        String topicName;
        if (voteType == 1) {
            topicName = getString(R.string.single_selection);
        } else {
            topicName = getString(R.string.multi_check_format, voteType);
        }
        mVotingTitle.setText(mVoteEntity.getTitle());
        mInitiator.setText(mVoteEntity.getUserName());
        /*已参加*/
        mParctientNum.setText(String.format(getString(R.string.vote_partake_num_format), mVoteEntity.getPartakeNum()));
        if (mVoteEntity.isAnonYmous()) {
            mAnonYmous.setText(getString(R.string.anonymous));
        } else {
            mAnonYmous.setText(getString(R.string.onymous));
        }
        // Shows the create time and end time, both formatted by SessionTool, in one string.
        mDeadLine.setText(String.format(getString(R.string.vote_time_format), SessionTool.formatFullyDateString(mVoteEntity.getCreateTime()),SessionTool.formatFullyDateString(mVoteEntity.getEndTime())));
        mPattern.setText(topicName);
    }

    /**
     * 初始化文本选项视图(单双选/多选)
     * */
    public void initTextOptionsView() {
        View view = LayoutInflater.from(this).inflate(R.layout.vote_options, null);
        // 结果列表
        ListView optionsList = (ListView) view.findViewById(R.id.list_view);
        // The adapter is kept in a field because the vote button and onItemClick read its
        // selection map.
        optionsList.setAdapter(mOptionsAdapter = new OptionsAdapter(this,mVoteEntity));
        optionsList.setOnItemClickListener(this);
        mOptionLayout.addView(view);
    }

    /**
     * 初始化图片选项视图
     * */
    public void initPictureOptionsView() {
        View view = LayoutInflater.from(this).inflate(R.layout.vote_picture_options, null);
        // 图片
        GridView mGridView = (GridView)view.findViewById(R.id.gridview);
        // The grid gets no item listener here; its adapter keeps the selections that the vote
        // button reads.
        mGridView.setAdapter(mPictureOptionsAdapter = new PictureOptionsAdapter(this,mVoteEntity));
        mOptionLayout.addView(view);
    }

    /**
     * Used for picture votes after the user has voted; tapping a row opens the option detail
     * through onItemClick.
     */
    public void initPictureOptionsResultView() {
        View view = LayoutInflater.from(this).inflate(R.layout.vote_options, null);
        // 结果列表
        ListView optionsList = (ListView) view.findViewById(R.id.list_view);
        optionsList.setAdapter(mOptionsAdapter = new OptionsAdapter(this, mVoteEntity));
        if (mVoteEntity != null) {
            optionsList.setOnItemClickListener(this);
        }
        mOptionLayout.addView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation: {
                final Intent intent = new Intent();
                // Sharing targets depend on which features are switched on; forwarding is always
                // offered.
                boolean enableDynamic = FunctionManager.isFunctionEnabled("WEIBO_MOMENT");
                boolean enableForum = FunctionManager.isFunctionEnabled("BBS");
                boolean canShare = enableDynamic || enableForum;
                IMMenu transmit = new IMMenu(this);
                // The forward item is styled UP only when a second share item will follow it,
                // otherwise ALONE.
                transmit.addChild(canShare ? IMMenu.ChildStyle.UP : IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.forward, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping forward before any vote has loaded does nothing.
                        if(mVoteEntity == null) {
                            return;
                        }
                        Intent mIntent = ForwardMessageIntentFactory.createForwardMessage(VoteDetailActivity.this, MessageFactory.createVoteMessage(mVoteEntity));
                        startActivity(mIntent);
                    }
                });
                // At most one extra target is added: the friend circle when it is enabled,
                // otherwise the forum.
                if (enableDynamic) {
                    transmit.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.share_to_friend_circle, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both share items fill the same final intent, and only one of them is
                            // ever added to the menu.
                            intent.setClass(VoteDetailActivity.this, DynamicStateSendActivity.class);
                            ShareInfoEntity shareInfoEntity = EntityTranslator.getShareInfoEntity(mVoteEntity);
                            intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, shareInfoEntity);
                            startActivity(intent);
                        }
                    });
                } else if (enableForum) {
                    transmit.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.share_to_forum, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            intent.setClass(VoteDetailActivity.this, ForumSendActivity.class);
                            ShareInfoEntity shareInfoEntity = EntityTranslator.getShareInfoEntity(mVoteEntity);
                            intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, shareInfoEntity);
                            startActivity(intent);
                        }
                    });
                }
                // The cancel item has no listener; picking it only closes the menu.
                transmit.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                transmit.show();
            }
            break;
            case R.id.vote:
                // Collects the selected option ids. Map keys are list positions in getSublist; for
                // example, positions 0 and 2 with ids "a" and "c" give "a,c".
                StringBuilder optionIds = new StringBuilder();
                ArrayList<String> ids = new ArrayList<>();
                int selectedSize = 0;
                // Text votes read the list adapter's selections and picture votes read the grid
                // adapter's selections.
                if (mVoteEntity.getVoteSubType() == 0) {
                    for(Map.Entry<Integer, Boolean> entry : mOptionsAdapter.getIsSelected().entrySet()) {
                        if (entry.getValue()) {
                            selectedSize++;
                            List<VoteOption> options = mVoteEntity.getSublist();
                            int index = entry.getKey();
                            ids.add(options.get(index).getOptionId());
                        }
                    }
                } else {
                    for (Map.Entry<Integer, Boolean> entry : mPictureOptionsAdapter.getIsSelected().entrySet()) {
                        if (entry.getValue()) {
                            selectedSize++;
                            List<VoteOption> options = mVoteEntity.getSublist();
                            int index = entry.getKey();
                            ids.add(options.get(index).getOptionId());
                        }
                    }
                }
                optionIds.append(TextUtils.join(",", ids));
                // No selection shows a hint, and more selections than voteType (for example 4
                // picked when voteType is 3) shows the limit; only a count from 1 to voteType is
                // sent.
                if (selectedSize == 0) {
                    Toast.makeText(this, getString(R.string.no_option), Toast.LENGTH_SHORT).show();
                } else if (selectedSize > mVoteEntity.getVoteType()) {
                    Toast.makeText(this, getString(R.string.multi_check_format, mVoteEntity.getVoteType()), Toast.LENGTH_SHORT).show();
                } else {
                    sendVote(optionIds.toString());
                }
                break;
            case R.id.delete_voting:
                final IMMenu delete = new IMMenu(this);
                // The first item is a disabled line of warning text, so only OK and cancel respond
                // to taps.
                delete.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp, getString(R.string.delete_can_not_recovery_sure_delete), null).setEnabled(false);
                delete.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_marked_color), R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by the id held in the loaded entity, not by the id from the
                        // intent.
                        removeVote(mVoteEntity.getVoteId());
                    }
                });
                delete.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                delete.show();
                break;
            case R.id.voting_initiator:
                // Opens the creator's profile by the creator id stored in the entity.
                Jumper.jump2UserInfoActivity(this, mVoteEntity.getCreaterUerId());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An ended or already-voted vote opens option details; an open, unvoted text vote toggles
        // the tapped row instead.
        boolean isUserSubStatus = mVoteEntity.isUserSubStatus();
        int votetStatus = mVoteEntity.getVoteStatus();
        // 2: 投票已结束
        if(votetStatus == 2 || isUserSubStatus) {
            // For anonymous votes the tap does nothing, because voter details are not shown.
            if(mVoteEntity.isAnonYmous()) {//匿名投票不显示详情
                return;
            }
            Intent intent = new Intent(this, VoteOptionDetailActivity.class);
            // position indexes getSublist directly, so the list rows must stay in the same order
            // as the entity's options.
            intent.putExtra(EventUtils.EXTRA_OPTION_ENTITY, (Parcelable) mVoteEntity.getSublist().get(position));
            intent.putExtra(EventUtils.EXTRA_VOTE_SUB_TYPE, mVoteEntity.getVoteSubType());
            intent.putExtra(EventUtils.EXTRA_VOTE_ID, mVoteEntity.getVoteId());
            startActivity(intent);
        } else if(mVoteEntity.getVoteSubType() == 0) {
            // The row's current state comes from its checkbox, and the map stores the opposite
            // value, so every tap flips that row.
            OptionsAdapter.ViewHolder holder = (OptionsAdapter.ViewHolder) view.getTag();
            mOptionsAdapter.getIsSelected().put(position, !holder.mCheckBox.isSelected());
            if(mVoteEntity.getVoteType() == 1) {//单选
                // For single choice, every other key already in the map is set to false, leaving
                // at most the tapped row selected.
                Iterator<Integer> iterator = mOptionsAdapter.getIsSelected().keySet().iterator();
                while(iterator.hasNext()) {
                    Integer key = iterator.next();
                    if(key.intValue() != position) {
                        mOptionsAdapter.getIsSelected().put(key, false);
                    }
                }
            }
            // Redraws the rows so the checkboxes match the updated map.
            mOptionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the vote for mVoteId and posts 0, 1 or -1 with the entity, or 674 when the server
     * reports it is busy.
     */
    public class GetVoteInfoRunnable extends BusinessRunnable {
        private Handler mHandler;

        public GetVoteInfoRunnable(Handler handler){
            mHandler = handler;
        }

        @Override
        public void run() {
            VoteEntity voteEntity = HttpExecutorManager.getVoteInfo(mVoteId);
            // A status code of 999 means the server is busy; it is reported alone, and the entity
            // is not passed on.
            if (voteEntity != null && voteEntity.getStatusCode() == 999) {
                mHandler.sendEmptyMessage(674);
                return;
            }
            // A null reply keeps Integer.MIN_VALUE, which is neither 0 nor 1, so it becomes code
            // -1 (load failed).
            int code = Integer.MIN_VALUE;
            if(voteEntity != null) {
                code = voteEntity.getCode();
            }
            Message msg = mHandler.obtainMessage();
            if(code == 0) {
                msg.what = 0;
            }else if(code == 1) {
                msg.what = 1;
            }else {
                msg.what = -1;
            }
            // The entity is attached to every reply, but the handler reads it only for code 0.
            msg.obj = voteEntity;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Submits the comma-joined option ids for mVoteId; on success it posts 3 with the updated
     * entity, otherwise 4.
     */
    public class VoteRunnable extends BusinessRunnable {
        private Handler mHandler;
        private String mOptionId;

        public VoteRunnable(String optionId,Handler handler){
            mHandler = handler;
            mOptionId = optionId;
        }

        @Override
        public void run() {
            VoteEntity voteEntity = HttpExecutorManager.sendVoteResult(mVoteId,mOptionId);
            if (voteEntity != null && voteEntity.getStatusCode() == 999) {
                mHandler.sendEmptyMessage(674);
                return;
            }
            Message msg = mHandler.obtainMessage();
            // A null reply or any code other than 0 counts as a failed vote.
            if(voteEntity != null && voteEntity.getCode() == 0) {
                msg.obj = voteEntity;
                msg.what = 3;
            }else {
                msg.what = 4;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Deletes the given vote and posts 5 on success or 6 on failure, with 674 for a busy server.
     */
    public class RemoveVoteRunnable extends BusinessRunnable {
        private Handler mHandler;
        /**
         * Holds the id given to the constructor and hides the activity field of the same name
         * inside this class.
         */
        private String mVoteId;

        public RemoveVoteRunnable(String voteId,Handler handler){
            mHandler = handler;
            mVoteId = voteId;
        }

        @Override
        public void run() {
            RemoveVoteEntity deleteVoteEntity = HttpExecutorManager.removeVote(mVoteId);
            if (deleteVoteEntity != null && deleteVoteEntity.getStatusCode() == 999) {
                mHandler.sendEmptyMessage(674);
                return;
            }
            Message msg =  mHandler.obtainMessage();
            // A null reply counts as a failure, just like a code other than 0.
            if (deleteVoteEntity == null || deleteVoteEntity.getCode() != 0) {
                msg.what = 6;
            } else {
                msg.what = 5;
            }
            mHandler.sendMessage(msg);
        }
    }

    public void sendVote(String id) {
        // While a submit is still running, new submits are ignored so the same choice is not sent
        // twice.
        if (mVoteRunnable != null && mVoteRunnable.isExisting()) {
            return;
        }
        // The dialog cannot be cancelled, so the user waits until the handler closes it.
        if(mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.state_voting);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        // A new runnable is created for each request and kept so that later calls and onDestroy
        // can check or cancel it.
        mVoteRunnable = new VoteRunnable(id, mHandler);
        ThreadPoolManager.execute(mVoteRunnable);
    }

    public void removeVote(String id) {
        if (mRemoveVoteRunnable != null && mRemoveVoteRunnable.isExisting()) {
            return;
        }
        if(mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.deleting_ellipsis);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        mRemoveVoteRunnable = new RemoveVoteRunnable(id, mHandler);
        ThreadPoolManager.execute(mRemoveVoteRunnable);
    }

    /**
     * Ignored while a load is still in progress; it otherwise follows the same dialog-then-run
     * steps as sendVote.
     */
    public void requestVoteDetail() {
        if (mGetVoteInfoRunnable != null && mGetVoteInfoRunnable.isExisting()) {
            return;
        }
        if(mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
        mGetVoteInfoRunnable = new GetVoteInfoRunnable(mHandler);
        ThreadPoolManager.execute(mGetVoteInfoRunnable);
    }

    /**
     * 0 shows the content; 1 shows the deleted-vote message and -1 the retry message, each with
     * its own image; any other value shows the empty view with its text left unchanged.
     */
    public void setView(int type){
        if(type == 0) {
            mainView.setVisibility(View.VISIBLE);
            mNoResultView.setVisibility(View.GONE);
        }else{
            mainView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.VISIBLE);
            if(type == 1){
                mNoResultText.setText(getString(R.string.vote_deleted));
                mNoResultImage.setImageResource(R.drawable.bg_file_illustrate_lion_02_2x);
            }
            else if(type == -1){
                mNoResultText.setText(getString(R.string.loading_failed_and_pls_try_again));
                mNoResultImage.setImageResource(R.drawable.no_data);
            }
        }
    }

    /**
     * Cancels runnables that are still running so they do not keep working after the screen is
     * gone; results that still arrive are dropped by the handler's isFinishing check.
     */
    public void onDestroy() {
        super.onDestroy();
        // 取消所有未完成任务
        if(mGetVoteInfoRunnable != null && mGetVoteInfoRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetVoteInfoRunnable);
        }
        mGetVoteInfoRunnable = null;
        if(mVoteRunnable != null && mVoteRunnable.isExisting()) {
            ThreadPoolManager.cancel(mVoteRunnable);
        }
        mGetVoteInfoRunnable = null;

        // The delete request is cancelled here as well, and its reference is cleared.
        if (mRemoveVoteRunnable != null && mRemoveVoteRunnable.isExisting()) {
            ThreadPoolManager.cancel(mRemoveVoteRunnable);
        }
        mRemoveVoteRunnable = null;
}
}
