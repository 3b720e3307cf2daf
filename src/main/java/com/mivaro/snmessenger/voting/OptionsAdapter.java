/*
 * Binds each option of a VoteEntity to a row of vote_option_item for a list. getView reads the
 * option at a position and shows its title. It also shows a check mark drawn from the isSelected
 * map and, when results may be shown, a progress bar and a count line. init() fills the map from
 * each option's own isOptionSelect flag, and getIsSelected() hands out that same map so outside
 * code can change it and then refresh the list. When isUserSubStatus() is true the check box is
 * hidden, and for vote sub type 1 a tappable picture opens ImageViewActivity.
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

import java.util.ArrayList;
import java.util.HashMap;

public class OptionsAdapter extends BaseAdapter {

    public class ViewHolder {
        public TextView mOption;
        public TextView mNumPercent;
        public ProgressBar mProgress;
        public IconText mCheckBox;
        public ImageView mImageView;
    }

    private VoteEntity mEntity;
    private ArrayList<VoteOption> mData;
    /**
     * Keyed by row position 0..size-1. getView unboxes each value, so every position of mData
     * needs an entry, which init() puts in.
     */
    private HashMap<Integer, Boolean> isSelected;
    private Context mContext;

    /**
     * mData must be set before init() runs, because init() sizes the selection map from it.
     */
    public OptionsAdapter(Context context, VoteEntity entity) {
        mEntity = entity;
        mData = mEntity.getSublist();
        mContext = context;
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
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id only names the same option while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VoteOption option = mData.get(position);
        ViewHolder holder = new ViewHolder();
        View view = convertView;
        // A fresh row looks up its views once and keeps them in the tag, and a recycled row takes
        // that holder back from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.vote_option_item, null);
            holder.mOption = (TextView) view.findViewById(R.id.option_content);
            holder.mNumPercent = (TextView) view
                    .findViewById(R.id.option_select_num_percent);
            holder.mCheckBox = (IconText) view.findViewById(R.id.check_box);
            holder.mProgress = (ProgressBar) view.findViewById(R.id.progress);
            holder.mImageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still carry the hidden check box or visible picture of an earlier
            // binding, so both go back to their defaults before the rules below apply.
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mImageView.setVisibility(View.GONE);
        }

        if (mEntity.isUserSubStatus()) {
            holder.mCheckBox.setVisibility(View.GONE);
            // Vote sub type 1 rows show the option's picture; tapping it opens the full picture
            // with the vote flag and the no-auth download flag set.
            if (mEntity.getVoteSubType() == 1) {
                holder.mImageView.setVisibility(View.VISIBLE);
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

                Drawable defeLoadinQDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
                Drawable defeDisErrDrawable = mContext.getResources().getDrawable(R.drawable.douya_default_pic);
                // An empty image id (null or "") skips the download and shows the fallback
                // picture; otherwise the ORGINAL size is loaded with the loading and error
                // drawables.
                if (!TextUtils.isEmpty(option.getImageId())) {
                    PictureDisplayer.displaySrvBitmap(holder.mImageView, option.getImageId(), "permanent", DownloaderConstant.PictureSize.ORGINAL,
                            defeLoadinQDrawable, defeDisErrDrawable, null, null);
                } else {
                    holder.mImageView.setImageResource(R.drawable.douya_default_pic);
                }
            }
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

        holder.mOption.setText(option.getTitle());

        // Results are shown when the current account created the vote, when voteResType is 1, or
        // when isUserSubStatus() is true.
        if (mEntity.getCreaterUerId().equals(LoginAccountManager.getAccount().getUid())
                || (mEntity.getVoteResType() == 1) || (mEntity.isUserSubStatus())) {

            // getTotalPercentage returns a string; Integer.valueOf throws NumberFormatException if
            // it is not a whole number.
            holder.mProgress.setProgress(Integer.valueOf(option.getTotalPercentage()));
            if (isSelected.get(position))
                holder.mProgress.setSelected(true);
            else
                holder.mProgress.setSelected(false);

            String vote = mContext.getResources().getString(R.string.vote_percent_format);
            // The format gets the option's selection count, the entity's total vote count and the
            // percentage, in that order, e.g. 3, 10 and "30".
            holder.mNumPercent.setText(String.format(vote, option.getSelectNum(),
                    mEntity.getVoteNum(), option.getTotalPercentage()));
        }
        return view;
    }

    /**
     * Rebuilds the map from each option's isOptionSelect flag, so calling it again discards
     * changes made through getIsSelected(); an empty option list gives an empty map.
     */
    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, mData.get(i).isOptionSelect());
        }
    }

}
