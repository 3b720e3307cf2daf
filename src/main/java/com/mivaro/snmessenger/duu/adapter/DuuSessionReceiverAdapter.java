/*
 * Binds a list of receiver entries to rows that show a portrait, a name, and either a confirmation
 * status or a selection checkbox. The mode field picks the row layout: mode 0 shows the right-hand
 * status text and disables row clicks, and mode 1 shows a checkbox that the whole row can toggle.
 * Selection changes are only reported through ItemSelectedNumListener with the row position. The
 * adapter never writes the checked state back to the entity, so the caller must update it, or the
 * checkbox reverts to the entity's value on the next bind. setMode switches modes and rebinds
 * every visible row.
 */
package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.duu.entity.DuuMemberReceiverItemEntity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class DuuSessionReceiverAdapter extends BaseAdapter {

    /**
     * The constructor stores this list as the same object it was given. A null list gives zero
     * rows, and changes to it appear only after notifyDataSetChanged.
     */
    private ArrayList<DuuMemberReceiverItemEntity> mEntities;
    private Context mContext;
    /**
     * Public, so callers can read it, but assigning it directly skips the rebind that setMode
     * performs.
     */
    public int mMode;
    private ItemSelectedNumListener mItemSelectedNumListener;

    public DuuSessionReceiverAdapter(Context context, ArrayList<DuuMemberReceiverItemEntity> entities, int mode) {
        mContext = context;
        mEntities = entities;
        mMode = mode;
    }

    @Override
    public int getCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntities == null ? null : mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // Rows are recycled with a ViewHolder stored in the view tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.duu_session_receiver_list_item, null);
            holder = new ViewHolder();
            holder.mUserHeader = (CircleView) view.findViewById(R.id.user_header);
            holder.mNickname = (TextView) view.findViewById(R.id.nickname);
            holder.mRightText = (TextView) view.findViewById(R.id.right_text);
            holder.mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
            holder.mBottomLine = view.findViewById(R.id.bottom_line);
            holder.mContainer = view.findViewById(R.id.container);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final DuuMemberReceiverItemEntity receiverItemEntity = mEntities.get(position);
        final SmallStaffBean staff = receiverItemEntity.getStaff();
        long confirmTime = receiverItemEntity.getConfirmTime();
        int confirmType = receiverItemEntity.getMethod();
        // Builds the status text for unconfirmed rows. Methods 0, 1 and 2 each pick strings, and a
        // status of 0 takes the first one. For example, method 2 with status 1 gives the
        // sms_reminder_failed text, while method 0 with a nonzero status, or any other method,
        // leaves the text empty.
        String confirmDes = "";
        if (confirmType == 0) {
            confirmDes = receiverItemEntity.getStatus() == 0 ? mContext.getString(R.string.internal_reminder_applied) : "";
        } else if (receiverItemEntity.getMethod() == 1) {
            confirmDes = receiverItemEntity.getStatus() == 0 ? mContext.getString(R.string.call_reminder) : mContext.getString(R.string.call_reminder_failed);
        } else if (receiverItemEntity.getMethod() == 2) {
            confirmDes = receiverItemEntity.getStatus() == 0 ? mContext.getString(R.string.has_sms_remind) : mContext.getString(R.string.sms_reminder_failed);
        }
        // Each mode resets every view it uses, because a recycled row may come from the other
        // mode. A mode other than 0 or 1 leaves the recycled row's views and listeners as they
        // were.
        if (mMode == 0) {
            // Clearing the listener matters because a row recycled from mode 1 would otherwise
            // keep its toggle handler.
            holder.mContainer.setOnClickListener(null);
            holder.mContainer.setClickable(false);
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mRightText.setVisibility(View.VISIBLE);
            // Confirmed rows show the formatted confirmation time instead of the status text.
            if (receiverItemEntity.isConfirmed()) {
                holder.mRightText.setText(SessionTool.formatDateString(confirmTime, true));
            } else {
                holder.mRightText.setText(confirmDes);
            }
        } else if (mMode == 1) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The CheckBox toggles itself before onClick runs, so isChecked already holds the new
            // state that is passed to the listener.
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mItemSelectedNumListener) {
                        mItemSelectedNumListener.onItemSelected(holder.mCheckBox.isChecked(), position);
                    }
                }
            });
            // Restores the checkbox from the entity on every bind, which overrides whatever state
            // a recycled row showed.
            holder.mCheckBox.setChecked(mEntities.get(position).isChecked());
            holder.mRightText.setVisibility(View.GONE);

            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap elsewhere in the row flips the checkbox by hand and then reports the
                    // new state the same way a direct tap does.
                    holder.mCheckBox.setChecked(!holder.mCheckBox.isChecked());
                    if (null != mItemSelectedNumListener) {
                        mItemSelectedNumListener.onItemSelected(holder.mCheckBox.isChecked(), position);
                    }
                }
            });
        }
        String headUrl = staff.getPortraitId();
        String name = staff.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.mNickname.setText(name);
        // With no portrait id, the default image is set directly. Otherwise the same default
        // drawable serves as both the placeholder and the error image for the 120x120 thumbnail.
        if (!TextUtils.isEmpty(headUrl)) {
            Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mUserHeader, headUrl, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
        } else {
            holder.mUserHeader.setImageResource(R.drawable.portrait_default);
        }

        // The portrait opens the staff member's user page in both modes, independent of the row
        // click.
        holder.mUserHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(mContext, staff.getJid());
            }
        });

        return view;
    }

    public void setItemSelectedNumListener(ItemSelectedNumListener l) {
        mItemSelectedNumListener = l;
    }

    /**
     * Changes the row layout and rebinds, which also resets the click listeners on visible rows.
     */
    public void setMode(int mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Receives the row position and the checkbox state after each tap in mode 1.
     */
    public interface ItemSelectedNumListener {
        void onItemSelected(boolean isChecked, int position);
    }

    public class ViewHolder {
        public CircleView mUserHeader;
        public TextView mNickname;
        public TextView mRightText;
        public CheckBox mCheckBox;
        public View mBottomLine;
        public View mContainer;
    }

}
