/*
 * Binds a list of comment beans into the rows of the detail activity's comment list. Each row
 * shows the commenter's name, avatar, time, praise and thumbs-down state, and a comment body with
 * clickable spans built by CommentSpannableString. Each getView call creates a
 * CommentClickListener for its position, and that listener creates an ActivityHandler tied to the
 * row's bean. Praise and thumbs-down taps pass that handler to a PraiseAndThumbsRunnable run on
 * ThreadPoolManager. When a result message reaches the handler, it re-enables the tapped views,
 * updates the bean and calls notifyDataSetChanged, so the next getView redraws the row from the
 * changed bean.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.PraiseAndThumbsEntity;
import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.PraiseAndThumbsRunnable;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private List<DynamicStateCommentBean> mList = null;
    /**
     * Holds the holder of whichever row is being bound; every getView call overwrites it, so it
     * only refers to the current row during that call.
     */
    private ViewHolder viewHolder = null;

    private final DynamicStateDetailActivity mDetailActivity;
    private DynamicStateBx mDynamicStateBx;

    /**
     * The list is kept by reference, so later changes to the caller's list show up here; it must
     * be non-null before getCount runs, because getCount dereferences it.
     */
    public CommentListAdapter(DynamicStateDetailActivity activity, List<DynamicStateCommentBean> list, DynamicStateBx dynamicStateBx) {
        super();
        this.mList = list;
        this.mDetailActivity = activity;
        this.mDynamicStateBx = dynamicStateBx;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DynamicStateCommentBean getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // A recycled row already carries its holder in the tag; only freshly inflated rows pay for
        // the findViewById lookups, whose results are cached in a new holder.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Passing the parent with attachToRoot false applies the row layout's params without
            // adding the row to the list itself.
            convertView = LayoutInflater.from(mDetailActivity).inflate(R.layout.dynamic_state_comment_list_item,
                    arg2, false);
            viewHolder = new ViewHolder();
            viewHolder.mCommentContent = (TextView) convertView.findViewById(R.id.dynamic_state_comment_content);
            viewHolder.mCommenterName = (TextView) convertView.findViewById(R.id.dynamic_state_commenter_name);
            viewHolder.mCommentTime = (TextView) convertView.findViewById(R.id.dynamic_state_commente_time);
            viewHolder.mHeaderPhoto = (CircleView) convertView.findViewById(R.id.dynamic_state_comment_friend_header);
            viewHolder.mPraiseIcon = (ImageView) convertView.findViewById(R.id.like_icon);
            viewHolder.mPraiseCount = (TextView) convertView.findViewById(R.id.like_count);
            viewHolder.mLikeLy = convertView.findViewById(R.id.like_ly);
            viewHolder.mThumbDownIcon = (ImageView) convertView.findViewById(R.id.unlike_icon);
            viewHolder.mCommentIcon = (ImageView) convertView.findViewById(R.id.comments_icon);
            viewHolder.mCommentLy = convertView.findViewById(R.id.comment_ly);
            viewHolder.mUnlikeLy = convertView.findViewById(R.id.unlike_ly);
            viewHolder.mUnlikeCount = (TextView) convertView.findViewById(R.id.unlike_count);
            viewHolder.mLine = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }

        final DynamicStateCommentBean entity = mList.get(position);
        // Uid of the signed-in account; taps compare it with the comment's reply jid to choose
        // between the comment menu and replying.
        final String fromJid = LoginAccountManager.getAccount().getUid();
        // A new listener is built on every bind, and with it a new ActivityHandler that captures
        // the bean at this position.
        final CommentClickListener listener = new CommentClickListener(position);

        viewHolder.mCommenterName.setOnClickListener(listener);
        viewHolder.mHeaderPhoto.setOnClickListener(listener);
        // A non-empty cached display name wins; a missing cache entry or an empty name falls back
        // to the nickname stored on the comment.
        SmallStaffBean staff = SmallStaffCache.get(entity.getReplyJid());
        String displayName = staff != null ? staff.getDisplayName() : null;
        if (TextUtils.isEmpty(displayName)) {
            displayName = entity.getReplyNick();
        }
        viewHolder.mPraiseCount.setText(String.valueOf(entity.getCountPraise()));
        viewHolder.mUnlikeCount.setText("踩");
        // Both branches set an icon because a recycled row still shows the previous row's state.
        if (entity.hasPraised()) {
            viewHolder.mPraiseIcon.setImageResource(R.drawable.blog_praise_selected);
        } else {
            viewHolder.mPraiseIcon.setImageResource(R.drawable.blog_praise_normal);
        }
        if (entity.isThumbsDown()) {
            viewHolder.mThumbDownIcon.setImageResource(R.drawable.blog_thumbs_down_selected);
        } else {
            viewHolder.mThumbDownIcon.setImageResource(R.drawable.blog_thumbs_down_normal);
        }

        viewHolder.mCommenterName.setText(displayName);

        //设置评价点击
        int spannableColor = viewHolder.mCommentContent.getLinkTextColors().getColorForState(
                viewHolder.mCommentContent.getDrawableState(), 0);
        // spannableColor is the content view's link colour for its current drawable state, or 0 if
        // no state matches, so the name and link spans take the themed link colour; the spanned
        // text then goes through EmojiSwitcher.
        SpannableString commentSpannableString = new CommentSpannableString(mDetailActivity, entity, spannableColor).getCommentSpannableString();
        viewHolder.mCommentContent.setText(EmojiSwitcher.replaceTextWithGif(commentSpannableString, viewHolder.mCommentContent, true));
        // The movement method passes taps on spans to ContentClickableSpan.onClick, and the
        // view-level click listener below handles taps on the rest of the body.
        viewHolder.mCommentContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        viewHolder.mCommentContent.setClickable(true);
        viewHolder.mCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the comment's reply jid equals the signed-in uid, the menu opens for this
                // position; for anyone else's comment, setReplyInfo makes it the reply target.
                if (TextUtils.equals(fromJid, entity.getReplyJid())) {//删除评论
                    mDetailActivity.showCommentMenu(position, v);
                } else {//回复评论
                    mDetailActivity.setReplyInfo(entity.getCommentId(), entity.getReplyNick(), entity.getReplyJid());
                }
            }
        });
        // The comment-icon area repeats the same own-versus-other choice as a tap on the body.
        viewHolder.mCommentLy.setOnClickListener(v -> {
            if (TextUtils.equals(fromJid, entity.getReplyJid())) {//删除评论
                mDetailActivity.showCommentMenu(position, v);
            } else {//回复评论
                mDetailActivity.setReplyInfo(entity.getCommentId(), entity.getReplyNick(), entity.getReplyJid());
            }
        });
        // A long press opens the menu whoever wrote the comment; returning true consumes the
        // event, so no click follows it.
        viewHolder.mCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDetailActivity.showCommentMenu(position, v);
                return true;
            }
        });

        // Both areas share the per-bind listener, which tells them apart by view id.
        viewHolder.mLikeLy.setOnClickListener(listener);
        viewHolder.mUnlikeLy.setOnClickListener(listener);

        String dateString = FriendCircleUtils.formatDateString2(entity.getTime());
        viewHolder.mCommentTime.setText(dateString);

        SmallStaffBean small = SmallStaffCache.get(entity.getReplyJid());
        String portraitId = small != null ? small.getPortraitId() : null;
        FriendCircleUtils.setPortraitIcon(viewHolder.mHeaderPhoto, portraitId);
        // The divider is made visible first, because a recycled row may have hidden it as the last
        // row; only the final position hides it.
        viewHolder.mLine.setVisibility(View.VISIBLE);
        if (position == mList.size() - 1) {
            viewHolder.mLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; the private constructor leaves creation to the
     * enclosing adapter.
     */
    public class ViewHolder {
        public TextView mCommenterName;
        public TextView mPraiseCount;
        public TextView mCommentTime;
        public TextView mCommentContent;
        public TextView mUnlikeCount;

        public CircleView mHeaderPhoto;

        public ImageView mPraiseIcon;
        public ImageView mCommentIcon;
        public ImageView mThumbDownIcon;

        public View mLikeLy;
        public View mCommentLy;
        public View mUnlikeLy;
        public View mLine;

        private ViewHolder() {
        }
    }

    /**
     * Applies the result of one praise or thumbs-down request to the bean it was built with.
     * praiseView and unlikeView are the tapped areas, stored by CommentClickListener before the
     * request and made clickable again here; a null view is skipped.
     */
    public class ActivityHandler extends Handler {
        private final DynamicStateCommentBean commentBean;
        private View praiseView;
        private View unlikeView;

        private ActivityHandler(DynamicStateCommentBean bean) {
            commentBean = bean;
        }

        private void enableClickedViews() {
            if (null != praiseView) {
                praiseView.setClickable(true);
            }
            if (null != unlikeView) {
                unlikeView.setClickable(true);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, messages are dropped without a toast or refresh, and
            // the tapped views stay unclickable.
            if (mDetailActivity.isFinishing()){
                return;
            }
            switch (msg.what) {
                case 674:
                    // Each handler re-enables only the praise and thumbs-down views clicked for
                    // its own row.
                    enableClickedViews();
                    Toast.makeText(mDetailActivity,R.string.service_busy_temporarily_closed,Toast.LENGTH_SHORT).show();
                    break;
                // Same recovery as the previous case, with a different toast text.
                case 100:
                    enableClickedViews();
                    Toast.makeText(mDetailActivity,R.string.network_exception_check_network_connection,Toast.LENGTH_SHORT).show();
                    break;
                // msg.obj is cast to PraiseAndThumbsEntity without a check, so any message with
                // this code must carry one.
                case 1601:
                    enableClickedViews();
                    PraiseAndThumbsEntity entity = (PraiseAndThumbsEntity) msg.obj;
                    final HttpPraiseAndThumbsTask.ProgressType type = entity.getType();
                    // Praise and thumbs-down exclude each other: addPraise and addThumbs set their
                    // own flag, clear the other and take both counters from the response, while
                    // the cancel cases clear only their own flag and counter.
                    switch (type) {
                        case addPraise:// 点赞
                            commentBean.setHasPraised(true);
                            commentBean.setThumbsDown(false);
                            commentBean.setCountPraise(entity.getCountPraise());
                            commentBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        case cancelPraise:// 取消赞
                            commentBean.setHasPraised(false);
                            commentBean.setCountPraise(entity.getCountPraise());
                            break;
                        case addThumbs:// 踩
                            commentBean.setHasPraised(false);
                            commentBean.setThumbsDown(true);
                            commentBean.setCountPraise(entity.getCountPraise());
                            commentBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        case cancelThumbs:// 取消踩
                            commentBean.setThumbsDown(false);
                            commentBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        default:
                            break;
                    }
                    // Redraws the list, so getView rereads the bean's changed flags and counts.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Handles taps on the name, avatar, like area and unlike area of the row at mPosition.
     */
    public class CommentClickListener implements View.OnClickListener {
        private final int mPosition;
        private ActivityHandler handler;

        public CommentClickListener(int position) {
            mPosition = position;
            // The handler holds the bean found at this position when the listener is built, and
            // the result updates that object.
            handler = new ActivityHandler(mList.get(position));
        }

        @Override
        public void onClick(View v) {
            DynamicStateCommentBean entity = mList.get(mPosition);
            switch (v.getId()) {
                case R.id.dynamic_state_comment_friend_header:
                case R.id.dynamic_state_commenter_name:
                    // The name and the avatar both open the commenter's dynamic-state list, using
                    // the comment's reply jid and nickname.
                    FriendCircleUtils.startActivtyToDynamicStateList(entity.getReplyJid(), entity.getReplyNick(), mDetailActivity);
                    break;

                case R.id.like_ly://赞
                    // The current flag picks the request: not praised sends addPraise, already
                    // praised sends cancelPraise.
                    final boolean hasPraised = entity.hasPraised();
                    handler.praiseView = v;
                    // The area stays unclickable until the handler receives a result or error
                    // message, which stops repeated requests while one is running.
                    v.setClickable(false);
                    HttpPraiseAndThumbsTask.ProgressType type = HttpPraiseAndThumbsTask.ProgressType.addPraise;
                    if (hasPraised) {
                        type = HttpPraiseAndThumbsTask.ProgressType.cancelPraise;
                    }
                    PraiseAndThumbsRunnable runnable = new PraiseAndThumbsRunnable(
                            handler, -1L, entity.getCommentId(), type);
                    // The request runs on the shared thread pool rather than the UI thread, and
                    // the handler given to it is where its outcome is applied.
                    ThreadPoolManager.execute(runnable);
                    break;
                case R.id.unlike_ly://踩
                    // Same toggle for thumbs-down: not yet thumbed down sends addThumbs, otherwise
                    // cancelThumbs.
                    final boolean thumbsDown = entity.isThumbsDown();
                    handler.unlikeView = v;
                    v.setClickable(false);
                    HttpPraiseAndThumbsTask.ProgressType type2 = HttpPraiseAndThumbsTask.ProgressType.addThumbs;
                    if (thumbsDown) {
                        type2 = HttpPraiseAndThumbsTask.ProgressType.cancelThumbs;
                    }
                    PraiseAndThumbsRunnable runnable2 = new PraiseAndThumbsRunnable(
                            handler, -1L, entity.getCommentId(), type2);
                    ThreadPoolManager.execute(runnable2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Swaps the backing list without notifying observers; the view reflects the new list only
     * after the next notifyDataSetChanged.
     */
    public void setList(List<DynamicStateCommentBean> list) {
        mList = list;
    }
}
