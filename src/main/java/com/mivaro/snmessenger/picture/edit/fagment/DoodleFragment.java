/*
 * Main editing screen: shows the source bitmap in a DoodleView and switches it among scale-only,
 * marking and mosaic modes, showing a second options bar (colour selector and undo) for the active
 * mode. The host sets the bitmap and selection mode before the view is created, and reset swaps in
 * a new bitmap after cropping. Sending and cropping go through DoodleFragmentCallBack, which the
 * host must implement: the send button calls save first and, only if it returns true, either send
 * or sendOrSave depending on selection mode.
 */
package com.mivaro.snmessenger.picture.edit.fagment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.picture.edit.view.ColorSelectorView;
import com.mivaro.snmessenger.picture.edit.view.DoodleView;
import com.mivaro.snmessenger.tools.IconText;

public class DoodleFragment extends Fragment implements View.OnClickListener,
        ColorSelectorView.OnColorSelectedListener {

    /**
     * Read once in onCreateView and replaced by reset, so it tracks the latest cropped image.
     */
    private Bitmap mSrcBitmap;
    private DoodleFragmentCallBack mCallback;

    private RelativeLayout mSecondOptions;
    private ColorSelectorView mColorSelector;
    private DoodleView mDoodleView;
    private Button mBtCancel;
    private Button mBtSend;
    private IconText mBtClear;
    private IconText mBtCrop;
    private IconText mBtMark;
    private IconText mBtMosaic;
    /**
     * Chooses between send and sendOrSave after a successful save.
     */
    private boolean mSelectionMode;
    private Activity mActivity;

    public Bitmap getDoodleBitmap() {
        return mSrcBitmap;
    }

    /**
     * A host that does not implement the callback fails here, with the activity named in the
     * message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mCallback = (DoodleFragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DoodleFragmentCallBack");
        }
    }

    @Override
    public void onClick(View v) {
        // The mode is read before the switch, so each toggle compares against the mode at the
        // moment of the tap.
        DoodleView.EditMode mode = mDoodleView.getEditMode();
        switch (v.getId()) {
            case R.id.bt_cancel:
                mActivity.finish();
                break;
            case R.id.bt_send:
                // save returns false for a null result bitmap, in which case nothing is sent; on
                // true the output path has already been recorded by the host.
                if (mCallback.save(mDoodleView.getEditResultBitmap())) {
                    if (mSelectionMode) {
                        mCallback.send();
                    } else {
                        mCallback.sendOrSave(v);
                    }
                }
                break;
            case R.id.bt_mark:
                // Mark and mosaic exclude each other: turning one on deselects the other's button,
                // the colour selector shows only for marking, and tapping the active mode again
                // returns to scale-only and hides the options bar.
                if (mode == DoodleView.EditMode.MARK_SCALE) {
                    mDoodleView.setEditMode(DoodleView.EditMode.SCALE_ONLY);
                    mBtMark.setSelected(false);
                    mSecondOptions.setVisibility(View.GONE);
                } else {
                    mDoodleView.setEditMode(DoodleView.EditMode.MARK_SCALE);
                    mBtMark.setSelected(true);
                    mSecondOptions.setVisibility(View.VISIBLE);
                    mColorSelector.setVisibility(View.VISIBLE);
                    mBtMosaic.setSelected(false);
                }
                break;
            case R.id.bt_mosaic:
                if (mode == DoodleView.EditMode.MOSAIC_SCALE) {
                    mDoodleView.setEditMode(DoodleView.EditMode.SCALE_ONLY);
                    mBtMosaic.setSelected(false);
                    mSecondOptions.setVisibility(View.GONE);
                } else {
                    mDoodleView.setEditMode(DoodleView.EditMode.MOSAIC_SCALE);
                    mBtMosaic.setSelected(true);
                    mSecondOptions.setVisibility(View.VISIBLE);
                    mBtMark.setSelected(false);
                    mColorSelector.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_undo:
                // Undo only acts in mark or mosaic mode; in scale-only mode it does nothing.
                if (mode == DoodleView.EditMode.MARK_SCALE) {
                    mDoodleView.undoMark();
                } else if (mode == DoodleView.EditMode.MOSAIC_SCALE) {
                    mDoodleView.undoMosaic();
                }
                break;
            case R.id.bt_crop:
                // The crop gets the current edit result with marks and mosaic baked in, and the
                // toolbar drops back to scale-only so no mode is active when the crop screen
                // returns here.
                mCallback.startCrop(mDoodleView.getEditResultBitmap());
                mDoodleView.setEditMode(DoodleView.EditMode.SCALE_ONLY);
                mBtMosaic.setSelected(false);
                mSecondOptions.setVisibility(View.GONE);
                mBtMark.setSelected(false);
                mColorSelector.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_doodle, container, false);
        mActivity = getActivity();
        if (null == mActivity) {
            return null;
        }

        mDoodleView = (DoodleView) rootView.findViewById(R.id.doodle_view);
        mDoodleView.setSrcBitmap(getDoodleBitmap());

        mBtCancel = (Button) rootView.findViewById(R.id.bt_cancel);
        mBtSend = (Button) rootView.findViewById(R.id.bt_send);
        mBtCancel.setOnClickListener(this);
        mBtSend.setOnClickListener(this);

        mSecondOptions = (RelativeLayout) rootView.findViewById(R.id.second_options);
        mColorSelector = (ColorSelectorView) rootView.findViewById(R.id.color_selector);
        mColorSelector.setOnColorSelectedListener(this);
        mColorSelector.setChecked(2);

        mBtClear = (IconText) rootView.findViewById(R.id.bt_undo);
        mBtMark = (IconText) rootView.findViewById(R.id.bt_mark);
        mBtMosaic = (IconText) rootView.findViewById(R.id.bt_mosaic);
        mBtCrop = (IconText) rootView.findViewById(R.id.bt_crop);

        mBtClear.setOnClickListener(this);
        mBtMark.setOnClickListener(this);
        mBtMosaic.setOnClickListener(this);
        mBtCrop.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onSelected(int color) {
        // The chosen colour is passed to the doodle view for marks drawn after it.
        mDoodleView.setMarkedColor(color);
    }

    /**
     * Does nothing until the view exists; afterwards it replaces both the view's bitmap and the
     * stored source, so a rebuilt view would show the cropped image too.
     */
    public void reset(Bitmap bitmap) {
        if (mDoodleView != null) {
            mDoodleView.reset(bitmap);
            setDoodleBitmap(bitmap);
        }
    }

    public void setDoodleBitmap(Bitmap srcBitmap) {
        this.mSrcBitmap = srcBitmap;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.mSelectionMode = selectionMode;
    }

    public interface DoodleFragmentCallBack {
        boolean save(Bitmap inBitmap);

        void send();

        void sendOrSave(View view);

        void startCrop(Bitmap inBitmap);
    }
}
