/*
 * Binds a list of comment records to list rows, each showing a comment (author, time, text, praise
 * and thumbs-down state) above the post it belongs to. getView inflates or reuses a row, fills it
 * from the record's comment bean and post bean, and attaches one CommentClickListener per row.
 * Taps on praise, thumbs-down or delete pass that listener's ActivityHandler to a runnable run by
 * ThreadPoolManager. The handler's handleMessage then updates the comment bean, re-enables
 * disabled buttons and calls notifyDataSetChanged, or reports a deletion through
 * OnDeleteCommentListener.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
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
import com.mivaro.imengine.model.BlogMyCommentAndPraiseBean;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DelCommentRunnable;
import com.mivaro.snmessenger.businessunit.PraiseAndThumbsRunnable;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.CommentSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

/**
 * 个人主页  评论列表的数据适配器类
 *
 */
public class DynamicPersonalHomeCommentAdapter extends BaseAdapter {
    /**
     * Used for inflation, toasts and launching screens; the click code casts it to Activity, so it
     * must be an Activity.
     */
    private final Context mContext;

    /**
     * The caller's list is kept by reference, so rows reflect whatever the caller puts in it once
     * notifyDataSetChanged runs.
     */
    private final List<BlogMyCommentAndPraiseBean> mList;

    /**
     * Read once at construction and compared with each comment's reply jid to decide whether the
     * delete icon shows.
     */
    private final String mCurrentUserJid;

    /**
     * Null until setOnDeleteCommentListener is called; while null, a successful delete produces no
     * callback.
     */
    private OnDeleteCommentListener mOnDeleteCommentListener;

    public DynamicPersonalHomeCommentAdapter(Context context, List<BlogMyCommentAndPraiseBean> list) {
        mContext = context;
        mCurrentUserJid = LoginAccountManager.getAccount().getUid(); //当前登陆用户
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String portraitId = null;
        ViewHolder holder;
        // A recycled view is reused only when this row has a comment bean; otherwise a new row is
        // inflated even if one could be recycled.
        if (convertView != null && mList.get(position).getCommentBean() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_personal_home_comment_item, null);
            holder = new ViewHolder();

            holder.mContentView = convertView;
            holder.mCommentUserHeader = (CircleView)convertView.findViewById(R.id.comment_user_header);
            holder.mCommentUserName = (TextView)convertView.findViewById(R.id.comment_user_name);
            holder.mCommentTime = (TextView)convertView.findViewById(R.id.comment_time);
            holder.mCommentContent = (TextView)convertView.findViewById(R.id.comment_content);

            holder.mStateUserHeader = (CircleView)convertView.findViewById(R.id.state_user_header);
            holder.mStateUserName = (TextView)convertView.findViewById(R.id.state_user_name);
            holder.mStateContent = (TextView)convertView.findViewById(R.id.state_content);

            holder.mPraiseIcon = (ImageView)convertView.findViewById(R.id.praise_icon);
            holder.mPraiseCount = (TextView)convertView.findViewById(R.id.praise_count);
            holder.mThumbDownIcon = (ImageView)convertView.findViewById(R.id.thumb_down_icon);
            holder.mDeleteIcon = (IconText)convertView.findViewById(R.id.delete_item_icon);

            holder.mLikeLy = convertView.findViewById(R.id.like_ly);
            holder.mUnlikeLy = convertView.findViewById(R.id.unlike_ly);
            holder.mUnlikeCount = (TextView)convertView.findViewById(R.id.unlike_count);

            // Storing the holder on the view lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }

        //更新数据
        BlogMyCommentAndPraiseBean item = mList.get(position);
        final DynamicStateCommentBean commentBean = item.getCommentBean();
        // Rows without a comment bean get a freshly inflated view, returned without binding any
        // text, icons or listeners.
        if (commentBean == null) {
            return convertView;
        }
        //  时间
        String dateString = FriendCircleUtils.formatDateString2(commentBean.getTime());
        holder.mCommentTime.setText(dateString);
        //  点击事件
        holder.mContentView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DynamicStateDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, commentBean.getStateId());
            ((Activity)mContext).startActivityForResult(intent, 1089);
        });
        //设置头像（评论人）
        SmallStaffBean userBean = SmallStaffCache.get(commentBean.getReplyJid());
        // On a cache miss portraitId stays null and that null is passed on to setPortraitIcon.
        if(userBean != null) portraitId = userBean.getPortraitId();
        FriendCircleUtils.setPortraitIcon(holder.mCommentUserHeader, portraitId);
        //控制删除按钮
        if (commentBean.getReplyJid().equals(mCurrentUserJid)) {  // 本人
            holder.mDeleteIcon.setVisibility(View.VISIBLE);
        } else {  //其他人
            holder.mDeleteIcon.setVisibility(View.GONE);
        }
        //  昵称
        holder.mCommentUserName.setText(commentBean.getReplyNick());
        //  内容
        int color = holder.mCommentContent.getLinkTextColors().getColorForState(holder.mCommentContent.getDrawableState(), 0);
        CommentSpannableString spannableString = new CommentSpannableString(mContext, commentBean, color);
        SpannableString commentSpannableString = spannableString.getCommentSpannableString();
        holder.mCommentContent.setText(EmojiSwitcher.replaceTextWithGif(commentSpannableString, holder.mCommentContent, true));
        holder.mCommentContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
        //  点赞数
        holder.mPraiseCount.setText(String.valueOf(commentBean.getCountPraise()));
        //  踩按钮文字
        holder.mUnlikeCount.setText("踩");
        //  判断当前用户是否点赞过
        if (commentBean.hasPraised()) {
            holder.mPraiseIcon.setImageResource(R.drawable.blog_praise_selected);
        } else {
            holder.mPraiseIcon.setImageResource(R.drawable.blog_praise_normal);
        }
        //  判断当前用户是否踩过
        if (commentBean.isThumbsDown()) {
            holder.mThumbDownIcon.setImageResource(R.drawable.blog_thumbs_down_selected);
        } else {
            holder.mThumbDownIcon.setImageResource(R.drawable.blog_thumbs_down_normal);
        }

        //------------------------------------------------------------------//
        //头像设置
        final DynamicStateBean dynamicStateBean = item.getDynamicStateBx().getDynamicStateBean();
        SmallStaffBean smallStaffBean = SmallStaffCache.get(dynamicStateBean.getUid());
        portraitId = smallStaffBean != null ? smallStaffBean.getPortraitId() : null;
        FriendCircleUtils.setPortraitIcon(holder.mStateUserHeader, portraitId);
        //昵称
        holder.mStateUserName.setText(dynamicStateBean.getNick());
        //动态的内容
        int color2 = holder.mStateContent.getLinkTextColors().getColorForState(holder.mStateContent.getDrawableState(), 0);
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(mContext);
        wrapSpannableString.setContent(dynamicStateBean.getContent());
        wrapSpannableString.setIsReplaceUrl(true);
        wrapSpannableString.setSpannableColor(color2);
        SpannableString wrapSpannableStr = wrapSpannableString.getAtSpannableString();
        holder.mStateContent.setText(EmojiSwitcher.replaceTextWithGif(wrapSpannableStr, holder.mStateContent, true));

        // A new listener, and with it a new ActivityHandler, is created on every bind, so a
        // request started from a row reports to the handler made for that bind.
        CommentClickListener clickListener = new CommentClickListener(position);
        //喜欢
        holder.mLikeLy.setOnClickListener(clickListener);
        //不喜欢
        holder.mUnlikeLy.setOnClickListener(clickListener);
        //昵称
        holder.mCommentUserName.setOnClickListener(clickListener);
        //头像
        holder.mCommentUserHeader.setOnClickListener(clickListener);
        //删除按钮
        holder.mDeleteIcon.setOnClickListener(clickListener);
        //  头像（社交账户）
        holder.mStateUserHeader.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Handles every tappable part of one row; it re-reads the row's beans from mList at click
     * time, while its handler keeps the beans captured when the listener was built.
     */
    public class CommentClickListener implements View.OnClickListener {
        private final int mPosition;
        private ActivityHandler handler;

        public CommentClickListener(int position) {
            mPosition = position;
            // Created on the thread running getView, the UI thread, so its messages are handled
            // there and it may touch views and the adapter.
            handler = new ActivityHandler(mList.get(position), mList.get(position).getCommentBean());
        }

        @Override
        public void onClick(View view) {
            final DynamicStateCommentBean commentBean = mList.get(mPosition).getCommentBean();
            final DynamicStateBean dynamicStateBean = mList.get(mPosition).getDynamicStateBx().getDynamicStateBean();
            switch (view.getId()) {
                case R.id.comment_user_name:     //评论人昵称
                case R.id.comment_user_header:  //评论人头像
                    FriendCircleUtils.startActivtyToDynamicStateList(commentBean.getReplyJid(), commentBean.getReplyNick(), mContext);
                    break;
                case R.id.delete_item_icon:  //删除按钮
                    // The handler given to the runnable handles the delete outcome under code 194
                    // for success and 195 for failure.
                    ThreadPoolManager.execute(new DelCommentRunnable(handler, String.valueOf(dynamicStateBean.getUid()), commentBean));
                    break;
                case R.id.like_ly:
                    boolean hasPraised = commentBean.hasPraised(); //是否点过赞
                    // Remembered so the handler can make the button clickable again; disabling it
                    // blocks repeat taps while the request is pending.
                    handler.praiseView = view;
                    view.setClickable(false);
                    //有点赞调用取消点赞，有没有点赞调用点赞
                    PraiseAndThumbsRunnable runnable = null;
                    HttpPraiseAndThumbsTask.ProgressType praiseType = HttpPraiseAndThumbsTask.ProgressType.addPraise;
                    // Toggles: an already praised comment sends cancelPraise, otherwise addPraise;
                    // the handler applies the result by the type returned in the entity, not by
                    // this choice.
                    if (hasPraised) {
                        praiseType = HttpPraiseAndThumbsTask.ProgressType.cancelPraise;
                    }
                    runnable = new PraiseAndThumbsRunnable(handler, -1L, commentBean.getCommentId()
                            ,praiseType);
                    ThreadPoolManager.execute(runnable);
                    break;
                case R.id.unlike_ly:
                    boolean isThumbsDown = commentBean.isThumbsDown();  //是否踩过
                    // Same pattern as praise, tracked through unlikeView: a thumbed-down comment
                    // sends cancelThumbs, otherwise addThumbs.
                    handler.unlikeView = view;
                    view.setClickable(false);
                    //有踩赞调用取消踩，有没有踩调用踩
                    PraiseAndThumbsRunnable runnable1 = null;
                    HttpPraiseAndThumbsTask.ProgressType thumbsType = HttpPraiseAndThumbsTask.ProgressType.addThumbs;
                    if (isThumbsDown) {
                        thumbsType = HttpPraiseAndThumbsTask.ProgressType.cancelThumbs;
                    }
                    runnable1 = new PraiseAndThumbsRunnable(handler, -1L, commentBean.getCommentId(), thumbsType);
                    ThreadPoolManager.execute(runnable1);
                    break;
                case R.id.state_user_header:  //  头像
                case R.id.state_user_name:     //  昵称
                    // 跳到社交账户主页
                    FriendCircleUtils.startActivtyToDynamicStateList(dynamicStateBean.getUid(), dynamicStateBean.getNick(), mContext);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives request results for one row, holding that row's record and comment bean and editing
     * the bean in place.
     */
    public class ActivityHandler extends Handler {
        private final BlogMyCommentAndPraiseBean item;
        private final DynamicStateCommentBean commentBean;
        /**
         * Each is set only after its button was tapped and stays null otherwise, which
         * enableClickedViews checks.
         */
        private View praiseView;
        private View unlikeView;

        private ActivityHandler(BlogMyCommentAndPraiseBean item, DynamicStateCommentBean commentBean) {
            this.item = item;
            this.commentBean = commentBean;
        }

        /**
         * Re-enables whichever buttons were disabled; called for network failure, server closure
         * and success, but not for the delete codes.
         */
        private void enableClickedViews() {
            if (praiseView != null) {
                praiseView.setClickable(true);
            }
            if (unlikeView != null) {
                unlikeView.setClickable(true);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive once the hosting Activity is finishing, so no toast or
            // list refresh happens for a closing screen.
            if (((Activity)mContext).isFinishing()) {
                return;
            }
            // Message codes not listed here are ignored.
            switch (msg.what) {
                case 100:  //网络异常
                    enableClickedViews();
                    Toast.makeText(mContext, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                case 674:  //服务器暂时关闭
                    enableClickedViews();
                    Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                case 1601: //赞、踩及取消 成功
                    enableClickedViews();
                    PraiseAndThumbsEntity entity = (PraiseAndThumbsEntity) msg.obj;
                    HttpPraiseAndThumbsTask.ProgressType type = entity.getType();
                    // Counts always come from the entity. For example, addPraise on a comment that
                    // was thumbed down sets hasPraised true, clears the thumbs-down flag, and
                    // replaces both the praise and thumbs-down counts with the entity's values.
                    switch (type) {
                        case addPraise: //添加赞
                            commentBean.setHasPraised(true);
                            //  取消踩
                            commentBean.setThumbsDown(false);
                            commentBean.setCountPraise(entity.getCountPraise());
                            // 取消踩后修改踩的数量
                            commentBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        // Cancelling a praise touches only the praise flag and count; the
                        // thumbs-down state stays as it was.
                        case cancelPraise:  //取消赞
                            commentBean.setHasPraised(false);
                            commentBean.setCountPraise(entity.getCountPraise());
                            break;
                        // Praise and thumbs-down exclude each other: adding a thumbs-down clears
                        // the praise flag and takes both counts from the entity.
                        case addThumbs: //添加踩
                            commentBean.setHasPraised(false);
                            //  标记已踩
                            commentBean.setThumbsDown(true);
                            commentBean.setCountPraise(entity.getCountPraise());
                            //修改踩的数量
                            commentBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        case cancelThumbs: //取消踩
                            commentBean.setThumbsDown(false);
                            commentBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        default:
                            break;
                    }
                    // Redraws the rows so getView reads the changed flags and counts into the
                    // icons and labels.
                    notifyDataSetChanged();
                    break;
                case 195: //删除评论失败
                    // msg.obj must be a String here; the toast uses the application context rather
                    // than mContext.
                    Toast.makeText(SnApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 194: //删除评论成功,需要通知刷新ListView列表
                    // The adapter does not remove the record itself; the listener receives it and
                    // is responsible for taking it out of the list.
                    if (mOnDeleteCommentListener != null) {
                        mOnDeleteCommentListener.onDeleteComment(item);
                    }
                    break;
            }
        }
    }

    /**
     * Caches one row's views; created once per inflation and read back from the view's tag on
     * reuse.
     */
    public class ViewHolder {
        public View mContentView;
        public CircleView mCommentUserHeader;
        public TextView mCommentUserName;
        public TextView mCommentTime;
        public TextView mCommentContent;

        public CircleView mStateUserHeader;
        public TextView mStateUserName;
        public TextView mStateContent;

        public ImageView mPraiseIcon;
        public TextView mPraiseCount;

        public ImageView mThumbDownIcon;

        public View mLikeLy;
        public View mUnlikeLy;
        public TextView mUnlikeCount;

        public IconText mDeleteIcon;
    }

    /**
     * Implemented by the owner of the list to react to a deletion the handler reports as
     * successful.
     */
    public interface OnDeleteCommentListener {
        void onDeleteComment(BlogMyCommentAndPraiseBean item);
    }

    public void setOnDeleteCommentListener(OnDeleteCommentListener onDeleteCommentListener) {
        mOnDeleteCommentListener = onDeleteCommentListener;
    }
}
