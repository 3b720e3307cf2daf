/*
 * Composite avatar view that inflates a circular portrait, a pendant label image and an
 * honor-level badge as its own children, sized from styled attributes. The portrait loads through
 * PictureDisplayer by id or falls back to a given drawable. The label and badge are linked through
 * two remembered fields: the badge shows only while a non-empty label id is set and the stored
 * level is above zero. setLabelId therefore re-applies the stored level and setHonorLevel checks
 * the stored label, so callers may set the two in either order.
 */
package com.mivaro.snmessenger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

/**
 * Class Name : CommonHeadView
 *
 * @Concrete description: 头像视图（含挂件和荣誉等级）
 */
public class CommonHeadView extends RelativeLayout {

    /**
     * Levels for setHonorLevel; any value above LEVEL3, LEVEL4 included, takes the switch's
     * default branch and shows the level-4 badge.
     */
    public static final int LEVEL1 = 1;
    public static final int LEVEL2 = 2;
    public static final int LEVEL3 = 3;
    public static final int LEVEL4 = 4;
    private CircleView mPortraitView;
    private ImageView mLabelView;
    private ImageView mHonorLevel;
    /**
     * Null until setLabelId; while it is empty, the honor badge stays hidden whatever the level.
     */
    private String mLabelId = null;
    /**
     * Last level passed to setHonorLevel, kept so setLabelId can show the badge later; 0 means no
     * badge.
     */
    private int mLevel = 0;
    private Context mContext;
    private int mUserPortraitSize;
    private int mUserLabelSize;

    public CommonHeadView(Context context) {
        this(context, null);
    }

    public CommonHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonHeadView);
        // Falls back to the snim_circleview_size dimension when the attribute is absent.
        mUserPortraitSize = ta.getDimensionPixelSize(R.styleable.CommonHeadView_portraitSize,
                mContext.getResources().getDimensionPixelSize(R.dimen.snim_circleview_size));
        // The default label size is the portrait size divided by 0.75, i.e. four thirds of it,
        // truncated: a 90 px portrait gives 120 px, and a 100 px one gives 133 px.
        mUserLabelSize = ta.getDimensionPixelSize(R.styleable.CommonHeadView_labelSize, (int)(mUserPortraitSize / 0.75));
        ta.recycle();
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.common_head_layout, this, true);
        mPortraitView = findViewById(R.id.user_header);
        mLabelView = findViewById(R.id.user_label);
        mHonorLevel = findViewById(R.id.honor_level);
        ViewGroup.LayoutParams portraitViewParams = mPortraitView.getLayoutParams();
        // The portrait is square at mUserPortraitSize; the label and the badge below are both
        // square at the larger mUserLabelSize.
        portraitViewParams.width = portraitViewParams.height = mUserPortraitSize;
        mPortraitView.setLayoutParams(portraitViewParams);
        ViewGroup.LayoutParams labelViewParams = mLabelView.getLayoutParams();
        labelViewParams.width = labelViewParams.height = mUserLabelSize;
        mLabelView.setLayoutParams(labelViewParams);
        ViewGroup.LayoutParams hernorLevelParams = mHonorLevel.getLayoutParams();
        hernorLevelParams.width = hernorLevelParams.height = mUserLabelSize;
        mHonorLevel.setLayoutParams(hernorLevelParams);
    }

    public void setPortraitId(final String portraitId, Drawable defaultPortrait) {
        setPortraitId(portraitId, defaultPortrait, false);
    }

    public void setPortraitId(final String portraitId, Drawable defaultPortrait, boolean scale) {
        // A null or empty id skips the download and shows the default at once. Otherwise scale
        // picks the original picture over the 120x120 thumbnail, and the default fills both
        // placeholder arguments.
        if (!TextUtils.isEmpty(portraitId)) {
            PictureDisplayer.displayPortrait(mPortraitView, portraitId, "permanent",
                    scale
                            ? DownloaderConstant.PictureSize.ORGINAL
                            : DownloaderConstant.PictureSize.THUM120X120,
                    defaultPortrait, defaultPortrait, null);
        } else {
            mPortraitView.setImageDrawable(defaultPortrait);
        }
    }

    /**
     * @param level 1, 2, 3, 4
     */
    public void setHonorLevel(int level) {
        mLevel = level;
        // Needs both a label and a positive level; zero or negative levels take the hiding branch.
        if (!TextUtils.isEmpty(mLabelId) && mLevel > 0) {
            switch (mLevel) {
                case LEVEL1:
                    mHonorLevel.setImageResource(R.drawable.honor_level1);
                    mHonorLevel.setVisibility(VISIBLE);
                    break;
                case LEVEL2:
                    mHonorLevel.setImageResource(R.drawable.honor_level2);
                    mHonorLevel.setVisibility(VISIBLE);
                    break;
                case LEVEL3:
                    mHonorLevel.setImageResource(R.drawable.honor_level3);
                    mHonorLevel.setVisibility(VISIBLE);
                    break;
                default:
                    mHonorLevel.setImageResource(R.drawable.honor_level4);
                    mHonorLevel.setVisibility(VISIBLE);
                    break;
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            mHonorLevel.setImageDrawable(null);
            mHonorLevel.setVisibility(INVISIBLE);
        }
    }

    public void setHonorLevelVisibility(int visibility){
        mHonorLevel.setVisibility(visibility);
    }

    public void setLabelId(final String labelId) {
        mLabelId = labelId;
        // With a label set, the pendant loads at original size and the stored level is re-applied,
        // because the badge depends on the label.
        if (!TextUtils.isEmpty(mLabelId)) {
            mLabelView.setVisibility(VISIBLE);
            Drawable pendant = mContext.getResources().getDrawable(R.drawable.pendant_default);
            Drawable ppendant = mContext.getResources().getDrawable(R.drawable.pendant_default);
            PictureDisplayer.displayPortrait(mLabelView, labelId, "permanent",
                    DownloaderConstant.PictureSize.ORGINAL, pendant, ppendant, null);
            setHonorLevel(mLevel);
        } else {
            // mLevel is left untouched, so a later non-empty label id brings the badge back at its
            // previous level.
            mLabelView.setVisibility(INVISIBLE);
            mHonorLevel.setVisibility(INVISIBLE);
        }
    }

    public void setLabelVisibility(int visibility){
        mLabelView.setVisibility(visibility);
    }

    public void setPortraitDrawRectangle(boolean bool){
        mPortraitView.setDrawRectangle(bool);
    }

    public void setPortraitId(final String portraitId) {
        // The default portrait comes from the application context's resources, not from this
        // view's context.
        setPortraitId(portraitId,
                SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default));
    }

    public void setPortraitImageDrawable(Drawable drawable){
        mPortraitView.setImageDrawable(drawable);
    }

    public void setPortraitImageResource(int resId){
        mPortraitView.setImageResource(resId);
    }

    public void setPortraitVisibility(int visibility){
        mPortraitView.setVisibility(visibility);
    }
}
