/*
 * Turns a list of staff entries into checkable rows for a member picker, each with a portrait, a
 * display name, a group-key heading and a checkbox. getView groups rows by comparing each entry's
 * compare group key with the key of the entry before it. getPositionForSection lets an index bar
 * jump to the first entry whose key starts with a given character. Two jid collections are shared
 * with the caller by reference: jids in the earlier-picked list are shown unchecked and locked,
 * and the rest are checked when found in the selected set. Checkbox clicks go to the
 * OnCheckedListener, and the adapter leaves any change to the selection to that listener.
 */
package com.mivaro.snmessenger.meetingInfo;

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
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 类的详细说明: 联系人列表的结点的Adapter
 */
public class SimpleMemberSelectAdapter extends BaseAdapter implements SectionIndexer {

    private final String TAG = RoomMemberAdapter.class.getSimpleName();

    /**
     * Rows in display order; each key gets only one heading when entries sharing a key sit next to
     * each other.
     */
    private List<SmallStaffBean> mMembers;
    /**
     * Jids the caller counts as chosen; the adapter only reads this set.
     */
    private HashSet<String> mMemberSelected;
    /**
     * Jids picked earlier; their rows are shown unchecked and disabled.
     */
    private ArrayList<String> mBeenSelectedJids;
    /**
     * Null until setOnCheckedListener is called; until then checkbox clicks only toggle the box.
     */
    private OnCheckedListener mListener;

    public SimpleMemberSelectAdapter(List<SmallStaffBean> data, HashSet<String> selected,
                                     ArrayList<String> beenSelectedJids) {
        this.mMembers = data;
        this.mMemberSelected = selected;
        this.mBeenSelectedJids = beenSelectedJids;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public SmallStaffBean getItem(int pos) {
        return mMembers.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getPositionForSection(int section) {

        // The '↑' index entry always jumps to the top row.
        if (section == '↑') {
            return 0;
        } else {
            // Linear scan for the first entry whose upper-cased key starts with section: for keys
            // "a", "b" and section 'B', index 0 gives 'A' and index 1 gives 'B', so 1 is returned.
            // An empty key stops the scan with -1 even if a later entry would match.
            for (int i = 0; i < getCount(); i++) {
                String l = mMembers.get(i).getCompareGroupKey();
                if (TextUtils.isEmpty(l)) {
                    return -1;
                }
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(final int pos, View view, final ViewGroup parent) {

        final ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.group_member_select_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        final SmallStaffBean staff = mMembers.get(pos);
        String jid = staff.getJid();

        // Listeners are set again on every bind because a recycled row would otherwise act on the
        // staff entry it showed before.
        holder.headerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on dismissed staff are ignored, as are taps on entries without a jid.
                if (staff.isDismissed()) {
                    return;
                }
                String userJid = staff.getJid();
                if (!TextUtils.isEmpty(userJid)) {
                    Jumper.jump2UserInfoActivity(parent.getContext(), userJid);
                }
            }
        });

        String portraitId = staff.getPortraitId();
        // A portrait is loaded at thumbnail size, with the default portrait shown while it loads
        // and if loading fails.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable loadingDrawable = SnApp.getAppContext().getResources()
                    .getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = SnApp.getAppContext().getResources()
                    .getDrawable(R.drawable.portrait_default);

            PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
                                             "permanent",
                                             DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable,
                                             null);
        } else {
            // Without a portrait id the default image is set directly, so a reused row never keeps
            // an earlier person's picture.
            holder.headerIcon.setImageResource(R.drawable.portrait_default);
        }
        holder.name.setText(staff.getDisplayName());
        // The first row always shows its key as a heading; later rows show one only when their key
        // differs from the row above. Keys A, A, A, B give heading A at 0, nothing at 1, a divider
        // at 2 and heading B at 3.
        if (pos == 0) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(staff.getCompareGroupKey());
            holder.cutLine.setVisibility(View.GONE);
        } else if (pos == 1) {
            String firstString = mMembers.get(0).getCompareGroupKey();
            String currentString = staff.getCompareGroupKey();
            if (!TextUtils.equals(firstString, currentString)) {
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(currentString);
                holder.cutLine.setVisibility(View.GONE);
            } else {
                holder.letter.setVisibility(View.GONE);
                holder.cutLine.setVisibility(View.GONE);
            }
        } else {
            String currentString = staff.getCompareGroupKey();
            String previouString = mMembers.get(pos - 1).getCompareGroupKey();
            if (TextUtils.equals(currentString, previouString)) {
                holder.letter.setVisibility(View.GONE);
                holder.cutLine.setVisibility(View.VISIBLE);
            } else {
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(currentString);
                holder.cutLine.setVisibility(View.GONE);
            }
        }

        // An earlier-picked jid overrides the selected set: its box stays unchecked and cannot be
        // clicked.
        holder.checkbox.setVisibility(View.VISIBLE);
        boolean isBeenSelected = mBeenSelectedJids.contains(jid);
        holder.checkbox.setChecked(!isBeenSelected && mMemberSelected.contains(jid));
        holder.checkbox.setEnabled(!isBeenSelected);
        holder.checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The holder's checkbox is passed along so the listener can read its new
                    // checked state.
                    mListener.onChecked(staff, holder.checkbox);
                }
            }
        });
        return view;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.mListener = listener;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    public class ViewHolder {
        public CheckBox checkbox;
        public TextView letter;
        public RelativeLayout itemLayout;
        public TextView name;
        public TextView partnershipMark;
        public CircleView headerIcon;
        public View cutLine;
        private View rootView;

        public ViewHolder(View view) {
            rootView = view;
            headerIcon = (CircleView) view.findViewById(R.id.user_header);
            name = (TextView) view.findViewById(R.id.nickname);
            partnershipMark = (TextView) view.findViewById(R.id.partnership_mark);
            letter = (TextView) view.findViewById(R.id.catalog);
            checkbox = (CheckBox) view.findViewById(R.id.chkItem);
            itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            cutLine = view.findViewById(R.id.cut_line);
        }
    }

    /**
     * Receives the staff entry of a clicked checkbox together with that checkbox.
     */
    public interface OnCheckedListener {
        public void onChecked(SmallStaffBean staff, CheckBox chk);
    }

}
