/*
 * Renders follow-list rows from a list shared with DynamicAttentionListActivity and handles the
 * follow button on each row. A click either asks for confirmation first or sends a
 * GetBlogFollowRunnable at once, depending on the row's follower type, and the reply goes to an
 * ActivityHandler bound to that row's item. On success the row is removed on the following tab, or
 * its follower type is updated on the follower tab, and the list redraws. The button is disabled
 * while a request is pending and re-enabled by its reply.
 */
package com.mivaro.snmessenger.friendcircle.ui.attention;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.FriendsFollowerBean;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetBlogFollowRunnable;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.List;

public class DynamicAttentionListAdapter extends BaseAdapter {

    /**
     * Same list instance the activity fills, so removals here also change what the activity holds.
     */
    private final List<FriendsFollowerBean> mList;
    private final Context mContext;

    /**
     * True for the following tab; decides whether a success reply removes the row or updates its
     * type, and is changed by the activity on tab switch.
     */
    private boolean mIsAttention;
    private final String mListUid;
    private final String mCurrentUserJid;

    /**
     * Most recently clicked follow button, shared by all rows; every reply re-enables this view.
     */
    private View mCurrentAttentionButton;

    /**
     * context has to be a DynamicAttentionListActivity, since the dialog code and the reply
     * handler cast it to Activity and to that class.
     */
    public DynamicAttentionListAdapter(List<FriendsFollowerBean> list, Context context,
                                       boolean isAttention, String uid) {
        mList = list;
        mContext = context;
        mIsAttention = isAttention;
        mCurrentUserJid = LoginAccountManager.getAccount().getUid();
        mListUid = uid;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // Recycled rows carry their ViewHolder in the tag; new rows are inflated and tagged once.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_attention_list_item, null);
            holder = new ViewHolder();
            holder.mUserHeader = (CircleView) view.findViewById(R.id.attention_user_header);
            holder.mUserName = (TextView) view.findViewById(R.id.attention_user_name);
            holder.mUserSignature = (TextView) view.findViewById(R.id.attention_signature);
            holder.mAttentionButton = (TextView) view.findViewById(R.id.attention_status);
            view.setTag(holder);
        }

        final FriendsFollowerBean item = mList.get(position);
        FriendCircleUtils.setPortraitIcon(holder.mUserHeader, item.getPhotoName());

        holder.mUserName.setText(item.getNickName());
        holder.mUserSignature.setText(item.getSignature());
        // Follow buttons show only when the list belongs to the logged-in user; INVISIBLE keeps
        // their space in the row.
        if (mListUid.contentEquals(mCurrentUserJid)) {
            holder.mAttentionButton.setVisibility(View.VISIBLE);
        } else {
            holder.mAttentionButton.setVisibility(View.INVISIBLE);
        }
        // Types 1, 2 and 3 set label, background and color; any other value leaves what a recycled
        // row showed before.
        switch (item.getFollowerType()) {
            case 1:
                holder.mAttentionButton.setText("已关注");
                holder.mAttentionButton.setBackgroundResource(R.drawable.friends_button_border_bg);
                holder.mAttentionButton.setTextColor(Color.parseColor("#9B9B9B"));
                break;
            case 2:
                holder.mAttentionButton.setText("回关");
                holder.mAttentionButton.setBackgroundResource(R.drawable.friends_button_border_highlight_bg);
                holder.mAttentionButton.setTextColor(Color.parseColor("#2FC19F"));
                break;
            case 3:
                holder.mAttentionButton.setText("互相关注");
                holder.mAttentionButton.setBackgroundResource(R.drawable.friends_button_border_bg);
                holder.mAttentionButton.setTextColor(Color.parseColor("#9B9B9B"));
                break;
            default:
                break;
        }
        // A new listener on each bind ties the button to this row's item, so a recycled view never
        // acts on its previous item.
        holder.mAttentionButton.setOnClickListener(new AttentionClickListener(item));
        return view;
    }

    /**
     * Only changes how later replies are applied; nothing is redrawn.
     */
    public void setIsAttention(boolean isAttention) {
        mIsAttention = isAttention;
    }

    public class ViewHolder {
        public CircleView mUserHeader;
        public TextView mUserName;
        public TextView mUserSignature;
        public TextView mAttentionButton;
    }

    public class AttentionClickListener implements View.OnClickListener {

        private final FriendsFollowerBean mItem;
        private ActivityHandler handler;

        public AttentionClickListener(FriendsFollowerBean mItem) {
            super();
            this.mItem = mItem;
            handler = new ActivityHandler(mItem);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.attention_status) {

                mCurrentAttentionButton = v;

                // Type 2 sends the request at once with the flag true; any other type first asks
                // for confirmation and then sends it with false.
                boolean isCancelAttention = mItem.getFollowerType() == 2;

                // 取消关注
                if (!isCancelAttention) {
                    // The dialog needs the activity's fragment manager, so mContext is cast to
                    // Activity.
                    new CustomDialogFragment.TwoButtonsBuilder(mContext)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.if_unfollow_attention)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.be_sure, v1 -> {
                                // Disabled only after confirmation, so cancelling the dialog
                                // leaves the button usable.
                                mCurrentAttentionButton.setClickable(false);
                                ThreadPoolManager
                                        .execute(new GetBlogFollowRunnable(handler, mItem.getUserId(), isCancelAttention));
                            })
                            .create()
                            .show(((Activity) mContext).getFragmentManager(), null);
                } else {
                    mCurrentAttentionButton.setClickable(false);
                    ThreadPoolManager
                            .execute(new GetBlogFollowRunnable(handler, mItem.getUserId(), isCancelAttention));
                }
            }
        }
    }

    /**
     * Made in the listener constructor on the thread that binds rows, the main thread for a
     * ListView, so replies are handled there; one instance per listener.
     */
    public class ActivityHandler extends Handler {

        private final FriendsFollowerBean mItem;

        private ActivityHandler(FriendsFollowerBean item) {
            mItem = item;
        }

        @Override
        public void handleMessage(Message msg) {

            // Replies that arrive once the activity is finishing are ignored.
            if (((Activity) mContext).isFinishing()) {
                return;
            }

            switch (msg.what) {

                case 1604:
                    // Failure: re-enable the button and show a toast; the item is left as it was.
                    mCurrentAttentionButton.setClickable(true);
                    Toast.makeText(SnApp.getAppContext(), mContext.getString(R.string.network_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1605:
                    mCurrentAttentionButton.setClickable(true);
                    // arg1 of 1 in a success reply marks the follow as mutual when applied on the
                    // follower tab.
                    boolean flag = msg.arg1 == 1;

                    // 取消了关注
                    if (mIsAttention) {
                        // Following tab: the row leaves the shared list and the activity's header
                        // count drops by one, e.g. from 12 to 11.
                        mItem.setFollowerType(0);
                        mList.remove(mItem);
                        notifyDataSetChanged();
                        ((DynamicAttentionListActivity) mContext).onDeleteAttention();
                    }
                    // 粉丝列表：按结果更新关注状态
                    else {
                        // Follower tab: a mutual result sets type 3, otherwise type 2, and the row
                        // stays in place.
                        if (flag) { // 互相关注
                            mItem.setFollowerType(3);
                        } else {
                            mItem.setFollowerType(2);
                        }
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
