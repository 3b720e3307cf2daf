/*
 * Binds a list of items, each either a post (type 0) or a comment, to rows showing the author's
 * portrait, name, time, content, praise count and praise and thumbs-down icons. Tapping a row
 * opens the detail screen, and tapping the portrait or name opens that author's list. Tapping the
 * like or unlike area disables that area and runs a PraiseAndThumbsRunnable on the thread pool,
 * which reports back through an ActivityHandler. The handler re-enables the area, writes the
 * returned flags and counts into the item's bean, tells the cancel listener about cancellations
 * and redraws the list. The context is cast to Activity on clicks and on results, so it must be
 * one.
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

import com.mivaro.imengine.entity.http.PraiseAndThumbsEntity;
import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask;
import com.mivaro.imengine.model.BlogMyCommentAndPraiseBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.PraiseAndThumbsRunnable;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.CommentSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;

import java.util.List;

public class DynamicPersonalHomePraiseAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * redraw, and the handler changes its beans in place.
     */
    private final List<BlogMyCommentAndPraiseBean> mList;

    /**
     * Used for inflating rows, starting activities and showing toasts, and cast to Activity
     * wherever a result or click needs the host.
     */
    private final Context mContext;

    /**
     * Stays null until a listener is set; while it is null, cancellations update the bean without
     * notifying anyone.
     */
    private OnCancelPraiseOrThumbsListener mOnCancelPraiseOrThumbsListener;

    public DynamicPersonalHomePraiseAdapter(Context context, List<BlogMyCommentAndPraiseBean> list) {
        mContext = context;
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
        // The id is the position itself, so ids are not stable when the list is reordered or
        // shrunk.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows carry the ViewHolder that was stored as their tag when they were first
        // inflated, so findViewById runs only once per row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_personal_home_praise_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mContentView = convertView;
            viewHolder.mUserHeader = (CircleView) convertView.findViewById(R.id.comment_user_header);
            viewHolder.mUserName = (TextView) convertView.findViewById(R.id.comment_user_name);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.mPraiseIcon = (ImageView) convertView.findViewById(R.id.praise_icon);
            viewHolder.mPraiseCount = (TextView) convertView.findViewById(R.id.praise_count);
            viewHolder.mThumbDownIcon = (ImageView) convertView.findViewById(R.id.thumb_down_icon);
            viewHolder.mLikeLy = convertView.findViewById(R.id.like_ly);
            viewHolder.mUnlikeLy = convertView.findViewById(R.id.unlike_ly);
            viewHolder.mUnlikeCount = (TextView) convertView.findViewById(R.id.unlike_count);
            convertView.setTag(viewHolder);
        }

        // Type 0 takes every shown value from the post's bean, and any other type takes them from
        // the comment bean; the defaults below are overwritten in both branches.
        BlogMyCommentAndPraiseBean item = mList.get(position);
        DynamicStateCommentBean commentBean = item.getCommentBean();
        DynamicStateBx dynamicStateBx = item.getDynamicStateBx();
        String dateString = null;
        String uid = null;
        String nick = null;
        int countPraise = 0;
        int countThumbsDown = 0;
        boolean isHasPraised = false;
        boolean isThumbsDown = false;
        if (item.getType() == 0) {
            // A type-0 item without a post has its row cleared and is returned with no binding.
            if (dynamicStateBx == null) {
                clearRow(viewHolder);
                return convertView;
            }
            dateString = FriendCircleUtils.formatDateString2(dynamicStateBx.getDynamicStateBean().getTime());
            uid = dynamicStateBx.getDynamicStateBean().getUid();
            nick = dynamicStateBx.getDynamicStateBean().getNick();
            countPraise = dynamicStateBx.getDynamicStateBean().getCountPraise();
            countThumbsDown = dynamicStateBx.getDynamicStateBean().getCountThumbsDown();
            isHasPraised = dynamicStateBx.getDynamicStateBean().isHasPraised();
            isThumbsDown = dynamicStateBx.getDynamicStateBean().isThumbsDown();

            // Takes the content view's link colour for its current drawable state, falling back to
            // 0 when no state matches, and hands it to the span builder so inline links match the
            // theme.
            int spannableColor = viewHolder.mContent.getLinkTextColors().getColorForState(viewHolder.mContent.getDrawableState(), 0);
            WrapSpannableString sp = new WrapSpannableString();
            sp.setActivity(mContext);
            sp.setContent(dynamicStateBx.getDynamicStateBean().getContent());
            sp.setIsReplaceUrl(true);
            sp.setSpannableColor(spannableColor);

            SpannableString ss = sp.getAtSpannableString();
            viewHolder.mContent.setText(EmojiSwitcher.replaceTextWithGif(ss, viewHolder.mContent, true));
            // The listener is set again on every bind because rows are recycled. It reads the bean
            // captured in this call, so a recycled row opens the item it now shows.
            viewHolder.mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DynamicStateDetailActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, dynamicStateBx.getDynamicStateBean().getStateId());
                    ((Activity) mContext).startActivityForResult(intent, 1089);
                }
            });
        } else {
            // A comment-type item without a comment bean has its row cleared and is returned
            // without binding.
            if (commentBean == null) {
                clearRow(viewHolder);
                return convertView;
            }
            dateString = FriendCircleUtils.formatDateString2(commentBean.getTime());
            uid = commentBean.getReplyJid();
            nick = commentBean.getReplyNick();
            countPraise = commentBean.getCountPraise();
            countThumbsDown = commentBean.getCountThumbsDown();
            isHasPraised = commentBean.hasPraised();
            isThumbsDown = commentBean.isThumbsDown();
            int spannableColor = viewHolder.mContent.getLinkTextColors().getColorForState(viewHolder.mContent.getDrawableState(), 0);
            SpannableString ss = new CommentSpannableString(mContext, commentBean, spannableColor).getCommentSpannableString();
            viewHolder.mContent.setText(EmojiSwitcher.replaceTextWithGif(ss, viewHolder.mContent, true));
            // The link movement method is installed only in the comment branch, on the content
            // view.
            viewHolder.mContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
            viewHolder.mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DynamicStateDetailActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, commentBean.getStateId());
                    ((Activity) mContext).startActivityForResult(intent, 1089);
                }
            });
        }

        // The praise slot shows the numeric count, while the unlike slot always gets the fixed
        // label text, not the thumbs-down count.
        viewHolder.mPraiseCount.setText(String.valueOf(countPraise));
        viewHolder.mUnlikeCount.setText("踩");
        viewHolder.mTime.setText(dateString);

        // The portrait comes from the contact cache keyed by uid; on a cache miss, null is passed,
        // the same value clearRow uses.
        SmallStaffBean contact = SmallStaffCache.get(uid);
        String portraitId = null;
        if (null != contact) {
            portraitId = contact.getPortraitId();
        }
        FriendCircleUtils.setPortraitIcon(viewHolder.mUserHeader, portraitId);
        viewHolder.mUserName.setText(nick);

        if (isHasPraised) {
            viewHolder.mPraiseIcon.setImageResource(R.drawable.blog_praise_selected);
        } else {
            viewHolder.mPraiseIcon.setImageResource(R.drawable.blog_praise_normal);
        }

        if (isThumbsDown) {
            viewHolder.mThumbDownIcon.setImageResource(R.drawable.blog_thumbs_down_selected);
        } else {
            viewHolder.mThumbDownIcon.setImageResource(R.drawable.blog_thumbs_down_normal);
        }

        // A fresh listener is made on each bind, holding this position and a new ActivityHandler
        // built from the item as it is at bind time.
        View.OnClickListener listener = new CommentClickListener(position);
        viewHolder.mUserHeader.setOnClickListener(listener);
        viewHolder.mUserName.setOnClickListener(listener);
        viewHolder.mLikeLy.setOnClickListener(listener);
        viewHolder.mUnlikeLy.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Blanks the text and portrait and removes every click listener, so a recycled row shows
     * nothing from its previous item and taps on it do nothing. The icons are left as they were.
     */
    private void clearRow(ViewHolder viewHolder) {
        viewHolder.mContent.setText(null);
        viewHolder.mUserName.setText(null);
        viewHolder.mTime.setText(null);
        viewHolder.mPraiseCount.setText(null);
        FriendCircleUtils.setPortraitIcon(viewHolder.mUserHeader, null);
        viewHolder.mContentView.setOnClickListener(null);
        viewHolder.mUserHeader.setOnClickListener(null);
        viewHolder.mUserName.setOnClickListener(null);
        viewHolder.mLikeLy.setOnClickListener(null);
        viewHolder.mUnlikeLy.setOnClickListener(null);
    }

    /**
     * Handles taps on the portrait, name, like and unlike areas of one row and starts the praise
     * or thumbs request.
     */
    public class CommentClickListener implements View.OnClickListener {

        private final int mPosition;

        private ActivityHandler handler;

        /**
         * Handler() binds to the Looper of the creating thread; this constructor runs during
         * getView on the UI thread, so results are handled there.
         */
        public CommentClickListener(int position) {
            mPosition = position;
            BlogMyCommentAndPraiseBean item = mList.get(position);
            this.handler = new ActivityHandler(item, item.getCommentBean(), item.getDynamicStateBx(), item.getType());
        }

        @Override
        public void onClick(View view) {
            // The item is read again at click time by the stored position, while the handler keeps
            // the beans it was given at bind time.
            BlogMyCommentAndPraiseBean item = mList.get(mPosition);
            DynamicStateCommentBean commentBean = item.getCommentBean();
            DynamicStateBx dynamicStateBx = item.getDynamicStateBx();
            boolean isLayoutDynamicStateComment = (item.getType() == 0);
            switch (view.getId()) {
                case R.id.comment_user_header:
                case R.id.comment_user_name:
                    if (isLayoutDynamicStateComment) {
                        FriendCircleUtils.startActivtyToDynamicStateList(dynamicStateBx.getDynamicStateBean().getUid(), dynamicStateBx.getDynamicStateBean().getNick(), mContext);
                    } else {
                        FriendCircleUtils.startActivtyToDynamicStateList(commentBean.getReplyJid(), commentBean.getReplyNick(), mContext);
                    }
                    break;
                case R.id.like_ly:
                    boolean hasPraised;
                    if (isLayoutDynamicStateComment) {
                        hasPraised = dynamicStateBx.getDynamicStateBean().isHasPraised();
                    } else {
                        hasPraised = commentBean.hasPraised();
                    }
                    // The handler keeps this view so it can make it clickable again when a result
                    // arrives; until then, repeat taps are ignored.
                    handler.praiseView = view;
                    view.setClickable(false);
                    // Acts as a toggle. For example, if hasPraised is true, the request is
                    // cancelPraise; if false, it is addPraise.
                    HttpPraiseAndThumbsTask.ProgressType progressType = HttpPraiseAndThumbsTask.ProgressType.addPraise;
                    if (hasPraised) {
                        progressType = HttpPraiseAndThumbsTask.ProgressType.cancelPraise;
                    }

                    // Post items send their state id with -1 for the comment id, and comment items
                    // send -1 for the state id with their comment id.
                    ThreadPoolManager.execute(new PraiseAndThumbsRunnable(handler, isLayoutDynamicStateComment ? dynamicStateBx.getDynamicStateBean().getStateId() : -1L,
                            isLayoutDynamicStateComment ? -1L : commentBean.getCommentId(), progressType));
                    break;
                case R.id.unlike_ly:
                    boolean isThumbsDown;
                    if (isLayoutDynamicStateComment) {
                        isThumbsDown = dynamicStateBx.getDynamicStateBean().isThumbsDown();
                    } else {
                        isThumbsDown = commentBean.isThumbsDown();
                    }
                    handler.unlikeView = view;
                    view.setClickable(false);
                    // Reuses the variable declared in the like case, since both cases share the
                    // switch's scope; it is assigned again before use.
                    progressType = HttpPraiseAndThumbsTask.ProgressType.addThumbs;
                    if (isThumbsDown) {
                        progressType = HttpPraiseAndThumbsTask.ProgressType.cancelThumbs;
                    }

                    ThreadPoolManager.execute(new PraiseAndThumbsRunnable(handler, isLayoutDynamicStateComment ? dynamicStateBx.getDynamicStateBean().getStateId() : -1L,
                            isLayoutDynamicStateComment ? -1L : commentBean.getCommentId(), progressType));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the outcome of one praise or thumbs request and applies it to the beans captured
     * when the row was bound.
     */
    public class ActivityHandler extends Handler {

        private final BlogMyCommentAndPraiseBean mItem;

        private final DynamicStateCommentBean commentBean;

        private final DynamicStateBx dynamicStateBx;

        private final int mType;

        /**
         * Set by the click listener to the like or unlike area that was tapped; it stays null for
         * an area that was never tapped.
         */
        private View praiseView;

        private View unlikeView;

        private ActivityHandler(BlogMyCommentAndPraiseBean item, DynamicStateCommentBean commentBean, DynamicStateBx dynamicStateBx, int type) {
            mItem = item;
            this.commentBean = commentBean;
            this.dynamicStateBx = dynamicStateBx;
            this.mType = type;
        }

        /**
         * Makes clickable again whichever areas were disabled by a tap, skipping any that are
         * still null.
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
            // Results that arrive while the host is finishing are dropped, which also leaves the
            // tapped area disabled.
            if (((Activity) mContext).isFinishing()) {
                return;
            }

            // Codes 100 and 674 only re-enable the areas and show an error toast. Code 1601
            // carries a PraiseAndThumbsEntity in msg.obj and updates the bean.
            switch (msg.what) {
                case 100:
                    enableClickedViews();
                    Toast.makeText(mContext, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    enableClickedViews();
                    Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                case 1601:
                    enableClickedViews();
                    PraiseAndThumbsEntity obj = (PraiseAndThumbsEntity) msg.obj;
                    HttpPraiseAndThumbsTask.ProgressType type = obj.getType();

                    switch (type) {
                        // Adding a praise clears any thumbs-down, and both counts are taken from
                        // the response rather than counted locally.
                        case addPraise:
                            if (mType == 0) {
                                dynamicStateBx.getDynamicStateBean().setHasPraised(true);
                                dynamicStateBx.getDynamicStateBean().setThumbsDown(false);
                                dynamicStateBx.getDynamicStateBean().setCountPraise(obj.getCountPraise());
                                dynamicStateBx.getDynamicStateBean().setCountThumbsDown(obj.getCountThumbsDown());
                            } else {
                                commentBean.setHasPraised(true);
                                commentBean.setThumbsDown(false);
                                commentBean.setCountThumbsDown(obj.getCountThumbsDown());
                                commentBean.setCountPraise(obj.getCountPraise());
                            }
                            break;
                        // A cancel changes only the praise flag and count, then passes the whole
                        // item to the listener.
                        case cancelPraise:
                            if (mType == 0) {
                                dynamicStateBx.getDynamicStateBean().setHasPraised(false);
                                dynamicStateBx.getDynamicStateBean().setCountPraise(obj.getCountPraise());
                            } else {
                                commentBean.setHasPraised(false);
                                commentBean.setCountPraise(obj.getCountPraise());
                            }
                            if (null != mOnCancelPraiseOrThumbsListener) {
                                mOnCancelPraiseOrThumbsListener.onCancelPraiseOrThumbs(mItem);
                            }
                            break;
                        // Mirrors addPraise: it sets the thumbs-down, clears the praise and copies
                        // both counts from the response.
                        case addThumbs:
                            if (mType == 0) {
                                dynamicStateBx.getDynamicStateBean().setHasPraised(false);
                                dynamicStateBx.getDynamicStateBean().setThumbsDown(true);
                                dynamicStateBx.getDynamicStateBean().setCountPraise(obj.getCountPraise());
                                dynamicStateBx.getDynamicStateBean().setCountThumbsDown(obj.getCountThumbsDown());
                            } else {
                                commentBean.setHasPraised(false);
                                commentBean.setThumbsDown(true);
                                commentBean.setCountPraise(obj.getCountPraise());
                                commentBean.setCountThumbsDown(obj.getCountThumbsDown());
                            }
                            break;
                        case cancelThumbs:
                            if (mType == 0) {
                                dynamicStateBx.getDynamicStateBean().setThumbsDown(false);
                                dynamicStateBx.getDynamicStateBean().setCountThumbsDown(obj.getCountThumbsDown());
                            } else {
                                commentBean.setThumbsDown(false);
                                commentBean.setCountThumbsDown(obj.getCountThumbsDown());
                            }
                            if (null != mOnCancelPraiseOrThumbsListener) {
                                mOnCancelPraiseOrThumbsListener.onCancelPraiseOrThumbs(mItem);
                            }
                            break;
                        default:
                            break;
                    }
                    // Only the 1601 path redraws, so rows are rebuilt from the beans that were
                    // just changed.
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Caches one row's views so getView can rebind a recycled row without looking them up again.
     */
    public class ViewHolder {
        public View mContentView;
        public CircleView mUserHeader;
        public TextView mUserName;
        public TextView mTime;
        public TextView mContent;
        public ImageView mPraiseIcon;
        public TextView mPraiseCount;
        public ImageView mThumbDownIcon;
        public View mLikeLy;
        public View mUnlikeLy;
        public TextView mUnlikeCount;
    }

    public void setOnCancelPraiseOrThumbsListener(OnCancelPraiseOrThumbsListener onCancelPraiseOrThumbsListener) {
        mOnCancelPraiseOrThumbsListener = onCancelPraiseOrThumbsListener;
    }

    /**
     * Called on the handler's thread after a cancelPraise or cancelThumbs result has been written
     * into the item.
     */
    public interface OnCancelPraiseOrThumbsListener {
        void onCancelPraiseOrThumbs(BlogMyCommentAndPraiseBean item);
    }

}
