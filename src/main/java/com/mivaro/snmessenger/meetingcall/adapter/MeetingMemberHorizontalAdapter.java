/*
 * Binds a horizontal RecyclerView of meeting members, one cell per member JID, showing the cached
 * display name, the portrait and a speaking indicator. Names and portrait IDs come from
 * SmallStaffCache at bind time, so a member missing from the cache shows an empty name and the
 * default portrait. The optional speakingOn set is held by reference and decides each cell's
 * indicator.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.rastermill.AnimatedImageView;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MeetingMemberHorizontalAdapter extends RecyclerView.Adapter<MeetingMemberHorizontalAdapter.HorizontalViewHolder> {
    private static final String TAG = "MeetingMemberHorizontalAdapter";
    private List<String> mMemberJids;
    private Context mContext;
    /**
     * JIDs currently speaking. Null means the indicator is not used at all.
     */
    private HashSet<String> mSpeakingOn;
    private HashMap<String, Integer> mMemberStatus;

    public MeetingMemberHorizontalAdapter(Context context, List<String> memberJids) {
        // With no speaking set, every cell's indicator is GONE.
        this(context, memberJids, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (mMemberJids == null) {
            return 0;
        }
        return mMemberJids.size();
    }

    public MeetingMemberHorizontalAdapter(Context context, List<String> memberJids, HashSet<String> speakingOn) {
        this.mMemberJids = memberJids;
        this.mContext = context;
        this.mSpeakingOn = speakingOn;
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        String memberJid = mMemberJids.get(position);
        SmallStaffBean staff = SmallStaffCache.get(memberJid);
        String name = "";
        String portraitId = "";
        if (staff != null) {
            name = staff.getDisplayName();
            portraitId = staff.getPortraitId();
        }
        holder.memberName.setText(name);
        // With a portrait ID the downloader loads the 120x120 thumbnail, using the default
        // portrait both while loading and on failure. Without one, the default is set directly so
        // a recycled cell drops the previous member's picture.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable loading = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable fail = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.memberPortrait, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, loading, fail, null);
        } else {
            holder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }
        // A null set gives GONE. Otherwise a speaking member gets VISIBLE and a silent one
        // INVISIBLE, which hides the animation but keeps its space. For example, with speakingOn
        // {a}, member a shows the animation and member b an empty slot of the same size.
        holder.mSpeak.setVisibility(mSpeakingOn == null ? View.GONE : (mSpeakingOn.contains(memberJid) ? View.VISIBLE : View.INVISIBLE));
        if (holder.mSpeak.getVisibility() == View.VISIBLE) {
            // A fresh animated drawable is built from the speaking resource on each visible bind.
            FrameSequenceDrawable drawable = new FrameSequenceDrawable(mContext.getResources(), R.drawable.speaking);
            holder.mSpeak.setImageDrawable(drawable);
        }
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because the RecyclerView adds the cell
        // itself.
        View textViewCell = LayoutInflater.from(mContext).inflate(R.layout.meeting_member_horizontal_item, parent, false);
        return new HorizontalViewHolder(textViewCell);
    }

    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        public CircleView memberPortrait;
        public TextView memberName;
        public AnimatedImageView mSpeak;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            memberPortrait = (CircleView) itemView.findViewById(R.id.member_portrait);
            memberName = (TextView) itemView.findViewById(R.id.member_name);
            mSpeak = (AnimatedImageView) itemView.findViewById(R.id.member_speak);
        }
    }
}
