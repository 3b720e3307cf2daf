/*
 * Lists a room's administrators with portrait and name, and treats the row at position 0 as the
 * owner. setMode switches between normal and edit mode. In edit mode every row except the first
 * shows a delete icon, and a tap on it is passed to the OnDeleteListener. Tapping a portrait opens
 * that user's info screen unless the member is dismissed. getPositionForSection lets an index jump
 * to the first admin whose group key starts with a given character.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.List;

/**
 * 管理员列表适配器
 */
public class RoomAdminListAdapter extends BaseAdapter implements SectionIndexer {
    private final String TAG = RoomAdminListAdapter.class.getSimpleName();
    private Context mContext;

    private List<SmallStaffBean> mAdmins;

    /**
     * Optional; delete taps are ignored while it is null.
     */
    private OnDeleteListener mListener;

    /**
     * Either MODE_NORMAL or MODE_EDIT. Only getView reads it, so a change shows the next time the
     * rows are drawn.
     */
    private int mMode = MODE_NORMAL;

    /**
     * 普通模式
     */
    public final static int MODE_NORMAL = 1;
    /**
     * 编辑模式
     */
    public final static int MODE_EDIT = 2;

    public void setOnDeleteListener(OnDeleteListener listener) {
        mListener = listener;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public RoomAdminListAdapter(Context context, List<SmallStaffBean> admins) {
        mContext = context;
        mAdmins = admins;
    }

    @Override
    public int getCount() {
        return mAdmins == null ? 0 : mAdmins.size();
    }

    @Override
    public SmallStaffBean getItem(int position) {
        return mAdmins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        // Read before the view is prepared so that both click listeners below capture this row's
        // record and position.
        final SmallStaffBean bean = mAdmins.get(position);
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.room_admin_item, null);
            holder = new ViewHolder();
            holder.headerIcon = (CircleView) view.findViewById(R.id.user_header);
            holder.tvName = (TextView) view.findViewById(R.id.nickname);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            holder.adminIcon = (IconText) view.findViewById(R.id.admin_icon);
            holder.deleteIcon = (IconText) view.findViewById(R.id.delete_icon);
            view.setTag(holder);
        }

        // The listeners are set again on every call, because a recycled view would otherwise keep
        // the record of the row it last showed.
        holder.headerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed members, and members with no jid, do not open a profile.
                if (bean.isDismissed()) {
                    return;
                }
                String jid = bean.getJid();
                if (!TextUtils.isEmpty(jid)) {
                    Jumper.jump2UserInfoActivity(mContext, jid);
                }
            }
        });

        // Row 0 is always colored as the owner, whatever its record holds.
        if (position == 0) {
            // 群主
            holder.adminIcon.setTextColor(mContext.getResources().getColor(R.color.snim_admin_icon_color));
        } else {
            // 管理员
            holder.adminIcon.setTextColor(mContext.getResources().getColor(R.color.snim_sub_admin_icon_color));
        }

        // Turned off on every call, so a recycled view always shows its portrait in color.
        holder.headerIcon.setGrayscaleMode(false);

        SmallStaffBean userEntity = bean;
        String url = userEntity.getPortraitId();
        // A portrait with an id is loaded as a 120x120 thumbnail, and the default portrait shows
        // while it loads and if loading fails. A row without an id shows the default portrait
        // straight away.
        if (!TextUtils.isEmpty(url)) {
            Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable loadFailDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.headerIcon, url, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, loadFailDrawable, null);
        } else {
            holder.headerIcon.setImageResource(R.drawable.portrait_default);
        }


        String name = userEntity.getDisplayName();
        holder.tvName.setText(name);

        // Hidden first so that a recycled row drops an icon left from edit mode, then shown again
        // only in edit mode and never on row 0.
        holder.deleteIcon.setVisibility(View.GONE);
        if (mMode == MODE_EDIT && position > 0) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == 0) {
                    // 群主不可删除
                    return;
                }
                // The adapter only reports the tapped record; removing it from the list and
                // refreshing is left to the listener.
                if (mListener != null) {
                    mListener.delete(bean);
                }
            }
        });

        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // "↑" 对应列表顶部
        if (section == 8593) {
            return 0;
        }
        // The scan is linear and the first match wins: each group key is upper-cased and its first
        // character is compared with section as a char code. For example, section 'B' matches a
        // key "bob". The result is -1 when no key matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mAdmins.get(i).getCompareGroupKey();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0 and getSections returns null, so only the
        // section-to-position lookup gives real results.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public class ViewHolder {

        private TextView tvName;
        public IconText adminIcon;
        private CircleView headerIcon;
        public RelativeLayout itemLayout;
        public CheckBox checkbox;
        public IconText deleteIcon;
    }

    /**
     * Receives the admin record behind a tapped delete icon; never called for row 0.
     */
    public interface OnDeleteListener {
        public void delete(SmallStaffBean adminBean);
    }

}
