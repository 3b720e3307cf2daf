/*
 * Binds a list of room to-do entries into rows that show content, assignees, a due-date badge and
 * a completion circle. Each bind stores its entry in mRoomToDoEntity, which
 * isCreatorOrOwnerOrAdamin then reads, so that check always refers to the row currently being
 * bound. The badge text and colour depend on the entry's overall status and how far its end time
 * lies from now. The circle icon, the content colour and whether the circle can be tapped also
 * depend on the viewer's role: creator, room owner or sub-admin (a manager), an assignee with a
 * personal status, or any other member. Taps on the circle and on the row are passed out through
 * the two listener interfaces.
 */
package com.mivaro.snmessenger.session.roomtodo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class RoomTodoAdapter extends RecyclerView.Adapter<RoomTodoAdapter.ViewHolder> {
    private static final String TAG = "RoomTodoAdapter";
    /**
     * Held by reference as passed in; getItemCount treats a null list as empty.
     */
    private List<RoomToDoEntity> mRoomToDoList;

    private final Context mContext;
    /**
     * List type chosen by the caller; only the value 4 changes binding, by adding a check of the
     * viewer's own assignee status for managers.
     */
    private final int mTypeForList;

    private OnCompleteClickListener mOnCompleteClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Entry of the row being bound; overwritten on every onBindViewHolder and read by
     * isCreatorOrOwnerOrAdamin.
     */
    private RoomToDoEntity mRoomToDoEntity;
    /**
     * Used for both margins of the top block when the bottom row is hidden; mMarginBottom, the
     * half-size margin, is used when the bottom row shows.
     */
    private int mMarginTop;
    private int mMarginBottom;

    private String mMyJid;

    private String mOwnerJid;

    private RoomBean mCurrentRoom;

    public RoomTodoAdapter(Context context, List<RoomToDoEntity> roomToDoList, RoomBean currentRoom, int typeForList) {
        mContext = context;
        mRoomToDoList = roomToDoList;
        mCurrentRoom = currentRoom;
        mTypeForList = typeForList;
        // User id of the logged-in account, compared against creator, owner, sub-admin and
        // assignee ids.
        mMyJid = LoginAccountManager.getAccount().getUid();
        // currentRoom is dereferenced here, so it must be non-null when the adapter is built; the
        // owner id is read once and not refreshed.
        mOwnerJid = mCurrentRoom.getAdminJid();
        mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.snim_list_item_margin_horizontal);
        mMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.snim_half_list_item_margin_horizontal);
    }

    //判断当前用户是否是创建者，群主或群管理员
    private boolean isCreatorOrOwnerOrAdamin() {
        // True when the viewer created the current entry, holds the room's admin jid, or is in the
        // sub-admin list, where a null list counts as no sub-admins; it is only meaningful after
        // mRoomToDoEntity has been set for the row being bound.
        String creatorJid = mRoomToDoEntity.getCreator().getUserId();
        ArrayList<String> subAdminJidList = mCurrentRoom.getSubAdminJidList();
        return TextUtils.equals(creatorJid, mMyJid) || TextUtils.equals(mMyJid, mOwnerJid)
                || (subAdminJidList != null && subAdminJidList.contains(mMyJid));
    }

    //判断当前用户是否是负责人
    private TodoUserEntity isToDoAdmin(ArrayList<TodoUserEntity> ownerList) {
        // Returns the viewer's own record from the assignee list, the first one whose user id
        // matches, or null for a null or empty list or no match; callers read its status as the
        // viewer's personal completion.
        if (ownerList != null && ownerList.size() != 0) {
            for (TodoUserEntity person : ownerList) {
                if (TextUtils.equals(mMyJid, person.getUserId())) {
                    return person;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mRoomToDoList == null ? 0 : mRoomToDoList.size();
    }

    public void setOnCompleteClickListener(OnCompleteClickListener onCompleteClickListener) {
        mOnCompleteClickListener = onCompleteClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Storing the entry in the field lets isCreatorOrOwnerOrAdamin see it, so every role check
        // below must come after this line.
        mRoomToDoEntity = mRoomToDoList.get(position);
        ArrayList<TodoUserEntity> ownerList = mRoomToDoEntity.getOwnerList(); //负责人集合.
        holder.mContent.setText(mRoomToDoEntity.getContent());  //内容
        if (ownerList == null || ownerList.size() == 0) {
            // INVISIBLE rather than GONE keeps the slot's space, and the margin check below tests
            // for exactly INVISIBLE.
            holder.mMember.setVisibility(View.INVISIBLE);
        } else {
            holder.mMember.setVisibility(View.VISIBLE);
            holder.mMember.setText(setMember(ownerList));  //负责人
        }
        long dueToDate = mRoomToDoEntity.getEndTime();  //完成截至日期
        // An end time of 0 means no due date here; the badge is hidden, but the branches below
        // still fill its text and colours.
        if (dueToDate == 0) {
            holder.mTime.setVisibility(View.INVISIBLE);
        } else {
            holder.mTime.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mTopLayout.getLayoutParams();
        // The params object is changed in place, and both margins get the same value. Example: an
        // entry with no assignees and an end time of 0 hides the bottom row and uses the full
        // list-item margin above and below.
        if (holder.mTime.getVisibility() == View.INVISIBLE && holder.mMember.getVisibility() == View.INVISIBLE) {
            holder.mBottomLayout.setVisibility(View.GONE);
            layoutParams.topMargin = layoutParams.bottomMargin = mMarginTop;
        } else {
            holder.mBottomLayout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = layoutParams.bottomMargin = mMarginBottom;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Negative once the end time has passed, and also negative for an end time of 0, so an
        // open entry with no due date takes the overdue branch while its badge stays hidden.
        long remainingTimeMillis = dueToDate - currentTimeMillis;
        long endTime = SessionTool.getEndTime();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day added to the value from
        // SessionTool.getEndTime.
        long tomorrowEndTime = endTime + 24 * 60 * 60 * 1000;
        // The branches are tried in order, so a completed entry never gets the overdue, today or
        // tomorrow styling.
        if (mRoomToDoEntity.getStatus() == 1) {  //status 为1，任务已完成,不判断任务时间,全显示为由深色格式代表任务时间
            holder.mTime.setText(SessionTool.formatTimestamp2Date(dueToDate, mContext.getString(R.string.format_MM_dd)));
            holder.mTime.setBackgroundResource(R.drawable.rectangle_room_todo_gray_bg);
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.snim_white));
        } else if (remainingTimeMillis < 0) {  //1.过期  -------------->已过期
            String mmdd = SessionTool.formatTimestamp2Date(dueToDate, mContext.getString(R.string.format_MM_dd));
            holder.mTime.setText(String.format(mContext.getString(R.string.due_already_format), mmdd));
            holder.mTime.setBackgroundResource(R.drawable.rectangle_room_todo_red_bg);
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.snim_white));
        } else if (remainingTimeMillis < endTime) {  //2.当天过期  ----------------> 今日HH:mm过期
            String mm = SessionTool.formatTimestamp2Date(dueToDate, mContext.getString(R.string.format_HH_mm));
            holder.mTime.setText(String.format(mContext.getString(R.string.due_today_format), mm));
            holder.mTime.setBackgroundResource(R.drawable.rectangle_room_todo_orange_bg);
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.snim_white));
        } else if (remainingTimeMillis < tomorrowEndTime) {  //3.第二天过期  -----------------> 过期  明日 HH:mm
            String mm = SessionTool.formatTimestamp2Date(dueToDate, mContext.getString(R.string.format_HH_mm));
            holder.mTime.setText(String.format(mContext.getString(R.string.due_tomorrow_format), mm));
            holder.mTime.setBackgroundResource(R.drawable.rectangle_room_todo_blue_bg);
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.snim_white));
        } else { // 4.正常显示
            String mmdd;
            // Later dates use the year-month-day format when SessionTool.isNextYear reports that
            // the due date crosses into another year from now, and month-day otherwise.
            if (SessionTool.isNextYear(currentTimeMillis, dueToDate)) {
                //如果跨年 ,显示年份
                mmdd = SessionTool.formatTimestamp2Date(dueToDate, mContext.getString(R.string.date_format_yyyy_mm_dd));
            } else {
                //如果没有跨年 ,不显示年份
                mmdd = SessionTool.formatTimestamp2Date(dueToDate, mContext.getString(R.string.format_MM_dd));
            }
            holder.mTime.setText(mmdd);
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.snim_one_level_text_color));
            holder.mTime.setBackgroundResource(R.drawable.rectangle_room_todo_white_bg);
        }
        //判断字体颜色
        if (mRoomToDoEntity.getStatus() == 1) { //status 为1 任务完成，字体颜色为灰色
            // The entry's overall completion overrides every role: a completed entry always shows
            // the checked circle and dimmed content.
            holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_greenish_blue_solid_checked);
            holder.mContent.setTextColor(mContext.getResources().getColor(R.color.snim_three_level_text_color));
        } else if (isCreatorOrOwnerOrAdamin() || (ownerList != null && ownerList.size() == 0)) {
            //创建者、群主或群管理员，或负责人集合为空时执行
            if (mTypeForList == 4) {
                // For list type 4, the viewer's personal record decides. A personal status of 1
                // shows the checked circle and repaints the badge gray with white text, overriding
                // the badge colour chosen above.
                TodoUserEntity isToDoAdmin = isToDoAdmin(ownerList);
                if (isToDoAdmin.getStatus() == 1) { //判断个人status为已完成
                    holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_greenish_blue_solid_checked);
                    holder.mTime.setBackgroundResource(R.drawable.rectangle_room_todo_gray_bg);
                    holder.mTime.setTextColor(mContext.getResources().getColor(R.color.snim_white));
                } else if (remainingTimeMillis < 0 && dueToDate > 0) { //已过期
                    holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_red_solid_normal);
                } else {
                    holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_greenish_blue_solid_normal);
                }
            } else {
                if (remainingTimeMillis < 0 && dueToDate > 0) { //已过期
                    holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_red_solid_normal);
                } else {
                    holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_greenish_blue_solid_normal);
                }
            }
            // Reached by managers, and for an entry whose assignee list is empty but not null; a
            // null list falls through to the later branches.
            holder.mContent.setTextColor(mContext.getResources().getColor(R.color.snim_one_level_text_color));
        } else if (isToDoAdmin(ownerList) != null) {  //为负责人
            TodoUserEntity isToDoAdmin = isToDoAdmin(ownerList);
            // Uses the viewer's personal status, not the entry's, so one assignee may see the task
            // checked and dimmed while it stays open for others.
            if (isToDoAdmin.getStatus() == 1) { //判断个人status为已完成
                holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_greenish_blue_solid_checked);
            } else if (remainingTimeMillis < 0 && dueToDate > 0) { //已过期
                holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_red_solid_normal);
            } else {
                holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_greenish_blue_solid_normal);
            }
            if (isToDoAdmin.getStatus() == 1) {
                holder.mContent.setTextColor(mContext.getResources().getColor(R.color.snim_three_level_text_color));
            } else {
                holder.mContent.setTextColor(mContext.getResources().getColor(R.color.snim_one_level_text_color));
            }
        } else {  // 其他成员
            // Viewers with no role see only overdue versus normal, and their circle is disabled
            // below.
            if (remainingTimeMillis < 0 && dueToDate > 0) { //已过期
                holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_red_solid_normal);
            } else {
                holder.mIvSelected.setImageResource(R.drawable.circle_gray_stroke_greenish_blue_solid_normal);
            }
            holder.mContent.setTextColor(mContext.getResources().getColor(R.color.snim_one_level_text_color));
        }

        holder.mIvSelected.setOnClickListener(new View.OnClickListener() {  //完成
            @Override
            public void onClick(View v) {
                if (mOnCompleteClickListener != null) {
                    // Looks up the entry by the position captured at bind time, at click time, not
                    // through mRoomToDoEntity, which by then may hold another row.
                    mOnCompleteClickListener.onCompleteClickListener(mRoomToDoList.get(position));
                }
            }
        });

        // Only managers and assignees can tap the circle; for other viewers the view is disabled,
        // so the listener above is never called.
        holder.mIvSelected.setEnabled(isCreatorOrOwnerOrAdamin() || isToDoAdmin(ownerList) != null);

        holder.mRoot.setOnClickListener(new View.OnClickListener() {  //item点击事件
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(mRoomToDoList.get(position));
                }
            }
        });
    }

    //设置负责人
    private String setMember(ArrayList<TodoUserEntity> ownerList) {
        // Example: one assignee shows just that nickname; three assignees pass the first nickname
        // and the count 3 to receiver_name_format.
        if (ownerList == null || ownerList.size() == 0) {
            return "";
        }
        if (ownerList.size() == 1) {
            return ownerList.get(0).getNickName();
        } else {
            return mContext.getString(R.string.receiver_name_format, ownerList.get(0).getNickName(), ownerList.size());
        }
    }

    //填充Item的布局
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, leaving attachment
        // to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_todo_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's views once per holder, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //控件的初始化
        public ImageView mIvSelected;
        public TextView mContent;
        public TextView mMember;
        public TextView mTime;
        public LinearLayout mRoot;
        public LinearLayout mBottomLayout;
        public LinearLayout mTopLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTime = itemView.findViewById(R.id.tv_time);
            mIvSelected = itemView.findViewById(R.id.iv_selected);
            mRoot = itemView.findViewById(R.id.rootview);
            mContent = itemView.findViewById(R.id.tv_content);
            mMember = itemView.findViewById(R.id.tv_member);
            mBottomLayout = itemView.findViewById(R.id.bottom_layout);
            mTopLayout = itemView.findViewById(R.id.top_layout);
        }
    }

    /**
     * Receives the entry whose circle was tapped; if no listener has been set, the tap does
     * nothing.
     */
    public interface OnCompleteClickListener {
        void onCompleteClickListener(RoomToDoEntity roomToDoEntity);
    }

    /**
     * Receives the entry whose row was tapped; if no listener has been set, the tap does nothing.
     */
    public interface OnItemClickListener {
        void onItemClickListener(RoomToDoEntity roomToDoEntity);
    }
}
