/*
 * Renders the caller's list of Duu messages as item_duu rows, reusing each row's view holder
 * through its tag. Each row is filled from its entry's session: the first picture as a thumbnail,
 * the creator nick, the body and the formatted create time, plus an unconfirmed dot and reply
 * counters. When the logged-in user created the session, the header is hidden and the recipients
 * are shown in a flow layout instead. Tapping the row or the reply label opens the session detail
 * screen by session id. The more label opens a menu whose action sends a category update of 0 for
 * that session.
 */
package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.sender.DuuReceiptSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.duu.DuuFlowLayout;
import com.mivaro.snmessenger.duu.DuuSessionDetailActivity;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;

public class DuuRecycleListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, not copied, and count, item and row binding all read
     * from it. The caller must notify the adapter after changing the list.
     */
    private final ArrayList<DuuMessageBx> mDuuDeleteMessageBxs;

    public DuuRecycleListAdapter(Context context, ArrayList<DuuMessageBx> duuDeleteMessageBxs) {
        mContext = context;
        mDuuDeleteMessageBxs = duuDeleteMessageBxs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDuuDeleteMessageBxs.size();
    }

    @Override
    public Object getItem(int position) {
        return mDuuDeleteMessageBxs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A holder is built only when a row is first inflated, then stored as the row's tag;
        // recycled rows get it back through getTag below.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_duu, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_duu_name);
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.iv_duu_avatar);
            holder.mRedPoint = (ImageView) convertView.findViewById(R.id.iv_duu_redpoint);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_duu_content);
            holder.mNewReply = (TextView)convertView.findViewById(R.id.tv_duu_new_reply_num);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_duu_time);
            holder.mReply = (TextView) convertView.findViewById(R.id.tv_duu_item_reply);
            holder.mMore = (TextView) convertView.findViewById(R.id.tv_duu_item_more);
            holder.mSendTo = (LinearLayout) convertView.findViewById(R.id.ll_send_to);
            holder.mHeader = (RelativeLayout) convertView.findViewById(R.id.rl_header);
            holder.mFlowLayout = (DuuFlowLayout) convertView.findViewById(R.id.duu_flow_layout);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        final DuuMessageBx duuMessageBx = mDuuDeleteMessageBxs.get(position);
        final DuuSessionBean duuSessionBean = duuMessageBx.getSession();
        ArrayList<DuuFileBean> pictures = duuMessageBx.getPictures();
        String key = duuSessionBean.getSessionId();
        ArrayList<DuuMemberBean> members = duuMessageBx.getMembers();
        // TextUtils.equals is true when both uids are equal strings or both are null. A match
        // switches the row to the creator layout further down.
        boolean isLoginUserCreator = TextUtils.equals(LoginAccountManager.getAccount().getUid(),duuSessionBean.getCreator());
        duuSessionBean.getCategory();
        long createTime = duuSessionBean.getCreateTime();
        String creatorNick = duuSessionBean.getCreatorNick();
        Resources resources = mContext.getResources();
        // Only the first picture is shown, as a 500x500 thumbnail tied to the session id. A null
        // or empty list clears the drawable and hides the avatar, so a recycled row does not keep
        // an earlier image.
        if (null != pictures && !pictures.isEmpty()) {
            holder.mAvatar.setVisibility(View.VISIBLE);
            Drawable loadingDrawable = resources.getDrawable(R.drawable.chat_pic_loading);
            Drawable faildDrawable = resources.getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            PictureDisplayer.displayBitmap(holder.mAvatar, pictures.get(0).getId(), "temporary", DownloaderConstant.PictureSize.THUM500X500, loadingDrawable,
                    faildDrawable,null, SizeBitmap.getBitmapSize(), duuSessionBean.getSessionId());
        }
        else {
            holder.mAvatar.setImageDrawable(null);
            holder.mAvatar.setVisibility(View.GONE);
        }

        // Each visibility is set in both branches because rows are recycled. A creator's row shows
        // the send-to block and the member flow layout; any other row shows the header.
        if (isLoginUserCreator){
            holder.mHeader.setVisibility(View.GONE);
            holder.mSendTo.setVisibility(View.VISIBLE);
            holder.mFlowLayout.setVisibility(View.VISIBLE);

            holder.mFlowLayout.setMembers(members);
        }
        else {
            holder.mHeader.setVisibility(View.VISIBLE);
            holder.mSendTo.setVisibility(View.GONE);
            holder.mFlowLayout.setVisibility(View.GONE);
        }
        holder.mName.setText(creatorNick);
        holder.mContent.setText(duuSessionBean.getBody());
        holder.mTime.setText(String.valueOf(SessionTool.formatDateString(createTime, true)));

        boolean isConfirm = duuSessionBean.isConfirm();
        // The red dot is visible only while the session is not confirmed.
        holder.mRedPoint.setVisibility(isConfirm ? View.GONE : View.VISIBLE);

        long maxSeq = duuSessionBean.getMaxSeq();
        // diff counts replies past the last read sequence. With maxSeq 12 and readSeq 9 it is 3,
        // so the badge shows "+3"; with readSeq 12 it is 0 and the badge is hidden.
        long diff = maxSeq - duuSessionBean.getReadSeq();
        // The reply label shows the total maxSeq, not the unread difference.
        holder.mReply.setText(mContext.getString(R.string.reply_num, maxSeq));
        holder.mNewReply.setVisibility(diff <= 0 ? View.GONE : View.VISIBLE);
        holder.mNewReply.setText("+" + diff);

        // Listeners are set again on every bind so that a recycled row opens the session for its
        // current position. Each anonymous listener captures the final duuSessionBean of this
        // bind.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DuuSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, duuSessionBean.getSessionId());
                mContext.startActivity(intent);
            }
        });

        // The menu is built fresh on each tap. Only the recovery item and cancel are added, in
        // that order.
        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Resources resources = mContext.getResources();
                IMMenu imMenu = new IMMenu(mContext);
                ArrayList<IMMenu.ChildMenu> childMenus = new ArrayList<>();
                // built but not shown in the menu
                IMMenu.ChildMenu read = new IMMenu.ChildMenu();
                read.setTextColor(resources.getColor(R.color.snim_one_level_text_color));
                read.setText(resources.getString(R.string.mark_read));
                read.setClickListener(new IMMenu.OnChildMenuClickListener() {
                    @Override
                    public void onMenuClick(View view) {
                        DuuReceiptSender.sendConfirm(key);
                    }
                });

                IMMenu.ChildMenu update_category = new IMMenu.ChildMenu();
                update_category.setTextColor(resources.getColor(R.color.snim_one_level_text_color));
                update_category.setText(resources.getString(R.string.recovery));
                update_category.setClickListener(new IMMenu.OnChildMenuClickListener() {
                    @Override
                    public void onMenuClick(View view) {
                        // Asks the receipt sender to set this session's category to 0, using the
                        // session id captured as key.
                        DuuReceiptSender.updateCategory(key, 0);
                    }
                });

                // Cancel gets no click listener here, only its text and color.
                IMMenu.ChildMenu cancel = new IMMenu.ChildMenu();
                cancel.setTextColor(resources.getColor(R.color.snim_one_level_text_color));
                cancel.setText(resources.getString(R.string.cancel));

                childMenus.add(update_category);
                childMenus.add(cancel);
                imMenu.addChildren(childMenus);
                imMenu.show();
            }
        });

        holder.mReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DuuSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, duuSessionBean.getSessionId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation. The private constructor still lets
     * the enclosing adapter create it.
     */
    public class Holder {
        public DuuFlowLayout mFlowLayout;
        private ImageView mAvatar;
        private TextView  mMore;
        private TextView mName;
        private ImageView mRedPoint;
        private TextView mContent;
        private TextView  mNewReply;
        private TextView mTime;
        private TextView mReply;
        private LinearLayout mSendTo;
        public RelativeLayout mHeader;
        private LinearLayout root;

        private Holder() {}
    }
}
