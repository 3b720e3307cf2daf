/*
 * Binds each option of a VoteEntity to a picture row of vote_picture_option_item. Each row shows a
 * 120x120 thumbnail that opens the full picture in ImageViewActivity, the option title, and a
 * check box whose state lives in the isSelected map. While the vote status is not 2 and
 * isUserSubStatus() is false, tapping a check box flips that position's entry. On single-choice
 * votes (vote type 1) it also clears the others, then calls notifyDataSetChanged so getView
 * redraws every row from the map. init() seeds the map from each option's isOptionSelect flag, and
 * getIsSelected() exposes the same map to callers.
 */
package com.mivaro.snmessenger.voting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.VoteOption;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PictureOptionsAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoteOption> mData;
    /**
     * Keyed by position 0..size-1. getView and the click handler both read and write it, and
     * getView unboxes the values, so each position needs an entry.
     */
    private HashMap<Integer, Boolean> isSelected;
    private VoteEntity mEntity;

    public class ViewHolder {
        public TextView mDescribe;
        public TextView mNumPercent;
        public ProgressBar mProgress;
        public IconText mCheckBox;
        public ImageView mImageView;
    }

    /**
     * mData must be set before init() runs, because init() sizes the selection map from it.
     */
    public PictureOptionsAdapter(Context context, VoteEntity entity) {
        mContext = context;
        mEntity = entity;
        mData = mEntity.getSublist();
        init();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public Object getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so an id only names the same option while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VoteOption option = mData.get(position);
        ViewHolder holder = new ViewHolder();
        View view = convertView;
        // A fresh row looks up its views once and keeps them in the tag, and a recycled row takes
        // that holder back from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vote_picture_option_item, null);
            holder.mImageView = (ImageView) view.findViewById(R.id.picture);
            holder.mDescribe = (TextView) view.findViewById(R.id.describe);
            holder.mNumPercent = (TextView) view.findViewById(R.id.option_select_num_percent);
            holder.mProgress = (ProgressBar) view.findViewById(R.id.progress);
            holder.mCheckBox = (IconText) view.findViewById(R.id.check_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both placeholders are fetched on each bind and passed to the downloader as the loading
        // and error images.
        final Drawable defeLoadinQDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
        final Drawable defeDisErrDrawable = mContext.getResources().getDrawable(R.drawable.douya_default_pic);
        // An empty image id (null or "") skips the download and shows the fallback picture;
        // otherwise the 120x120 thumbnail is loaded.
        if (!TextUtils.isEmpty(option.getImageId())) {
            PictureDisplayer.displaySrvBitmap(holder.mImageView, option.getImageId(), "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    defeLoadinQDrawable, defeDisErrDrawable, null, null);
        } else {
            holder.mImageView.setImageResource(R.drawable.douya_default_pic);
        }

        // The listener is set on each bind, replacing the one from an earlier binding of a
        // recycled row, so it always opens the current option's picture.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ImageViewActivity.class);
                intent.putExtra(EventUtils.EXTRA_PHOTO_URI, option.getImageId());
                intent.putExtra(EventUtils.EXTRA_VOTE_FLAG, true);
                intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
                mContext.startActivity(intent);
            }
        });

        // Check boxes take taps only while the vote status is not 2 and isUserSubStatus() is
        // false; otherwise setClickable(false) stops clicks, also on recycled rows that still hold
        // a listener.
        if (mEntity.getVoteStatus() != 2 && !mEntity.isUserSubStatus()) {
            holder.mCheckBox.setClickable(true);
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // v.isSelected() holds the state drawn at the last bind, so storing its
                    // opposite toggles the entry.
                    getIsSelected().put(position, !v.isSelected());
                    // single-choice vote: deselect every other option
                    if (mEntity.getVoteType() == 1) {
                        // Example with three options, vote type 1, option 0 selected and option 2
                        // tapped: 2 becomes true, then 0 and 1 are set false, giving {0:false,
                        // 1:false, 2:true}. Tapping an already selected option leaves all false.
                        // Only values of existing keys change here, so the key set is not altered
                        // while it is iterated.
                        Iterator<Integer> it = getIsSelected().keySet().iterator();
                        Integer s;
                        while (it.hasNext()) {
                            s = it.next();
                            // s is unboxed, so this compares by value with position.
                            if (s == position) {
                                continue;
                            } else {
                                getIsSelected().put(s, false);
                            }
                        }
                    }
                    // Only the map has changed so far, and this refresh makes getView redraw every
                    // row's check box and progress state from it.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.mCheckBox.setClickable(false);
        }

        // Both the selected state and the glyph string change, switching between the on and off
        // check box text.
        if (isSelected.get(position)) {
            holder.mCheckBox.setSelected(true);
            holder.mCheckBox.setText(R.string.ttf_circle_checkbox1_on_sloid);
        } else {
            holder.mCheckBox.setSelected(false);
            holder.mCheckBox.setText(R.string.ttf_circle_checkbox2_off_solid);
        }

        holder.mDescribe.setText(option.getTitle());
        // Results are shown when the current account created the vote, when voteResType is 1, or
        // when isUserSubStatus() is true.
        if (mEntity.getCreaterUerId().equals(LoginAccountManager.getAccount().getUid()) || (mEntity.getVoteResType() == 1)
                || mEntity.isUserSubStatus()) {
            // getTotalPercentage returns a string; parseInt throws NumberFormatException if it is
            // not a whole number.
            holder.mProgress.setProgress(Integer.parseInt(option.getTotalPercentage()));
            if (isSelected.get(position)) {
                holder.mProgress.setSelected(true);
            } else {
                holder.mProgress.setSelected(false);
            }

            String vote = mContext.getResources().getString(R.string.vote_percent_format);
            // The format gets the option's selection count, the entity's total vote count and the
            // percentage, in that order, e.g. 3, 10 and "30".
            holder.mNumPercent.setText(String.format(vote, option.getSelectNum(), mEntity.getVoteNum(), option.getTotalPercentage()));
        }
        return view;
    }

    /**
     * Rebuilds the map from each option's isOptionSelect flag, so calling it again drops any taps
     * stored by the click handler; an empty option list gives an empty map.
     */
    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, mData.get(i).isOptionSelect());
        }
    }
}
