/*
 * One editable option row in the vote-creation screen: a title field, an optional picture with a
 * remove button, and a delete button. The row stores its index, the chosen picture path and an
 * object id. Delete and picture-pick taps go to the owning CreateVoteActivity along with that
 * index, so the activity must call setPosition whenever rows shift. Getters hand the title, path
 * and object id back to the owner.
 */
package com.mivaro.snmessenger.voting.create;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

public class VoteCreateOptionLayout extends RelativeLayout implements View.OnClickListener {

    private CreateVoteActivity mActivity;
    private ImageView mDeleteIcon;
    private EditText mOptionTitle;
    private ImageView mOptionPic;
    private IconText mRemovePic;

    /**
     * Index in the activity's option list; it stays 0 until setPosition is called, and it is the
     * value that delete and pick requests report.
     */
    private int mPosition;
    private String mPicPath;
    private String mObjectId;

    public VoteCreateOptionLayout(CreateVoteActivity activity) {
        super(activity);
        mActivity = activity;
        // attachToRoot is true, so the item layout's views become children of this RelativeLayout
        // and init can find them.
        LayoutInflater.from(activity).inflate(R.layout.create_vote_option_item, this, true);
        init();
    }

    private void init() {
        mDeleteIcon = (ImageView) this.findViewById(R.id.delete_icon);
        mDeleteIcon.setOnClickListener(this);
        mOptionTitle = (EditText) this.findViewById(R.id.option_title);
        mOptionPic = (ImageView) this.findViewById(R.id.option_pic);
        mOptionPic.setOnClickListener(this);
        mRemovePic = (IconText) this.findViewById(R.id.remove_pic);
        mRemovePic.setOnClickListener(this);
    }

    public void addTitleChangedListener(TextWatcher watcher) {
        mOptionTitle.addTextChangedListener(watcher);
    }

    public void focus() {
        mOptionTitle.requestFocus();
    }

    public String getObjectId() {
        return mObjectId;
    }

    public String getPicPath() {
        return mPicPath;
    }

    public String getTitle() {
        // Returns the raw text, which may be empty; nothing is trimmed.
        return mOptionTitle.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_icon:
            mActivity.removeOption(mPosition);
            break;
        case R.id.option_pic:
            mActivity.selectPicture(mPosition);
            break;
        case R.id.remove_pic:
            // Resets the picture to the add button and hides the remove button; mObjectId is not
            // changed.
            setPicPath(null);
            break;
        }
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public void setPicPath(String path) {
        mPicPath = path;
        // A non-empty path shows a local thumbnail, with the spinner drawable while loading and on
        // failure; null or empty shows the add-picture button and hides the remove button.
        if (!TextUtils.isEmpty(mPicPath)) { // 显示删除按钮
            PictureDisplayer.displayNativeThumbnailBitmap(mOptionPic, mPicPath, R.drawable.abs_spinner_48_inner_holo,
                    R.drawable.abs_spinner_48_inner_holo);
            mRemovePic.setVisibility(View.VISIBLE);
        } else {
            mOptionPic.setImageResource(R.drawable.g_btn_add_picture);
            mRemovePic.setVisibility(View.GONE);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
        // The hint is 1-based: position 0 fills the format with 1, position 2 with 3.
        mOptionTitle.setHint(mActivity.getString(R.string.poll_options_format, position + 1));
        // The first two options can't be deleted; INVISIBLE rather than GONE keeps the icon's
        // space in the layout.
        if (position == 0 || position == 1) {
            mDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            mDeleteIcon.setVisibility(View.VISIBLE);
        }
    }
}
