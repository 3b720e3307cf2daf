/*
 * Crop screen shown over the doodle editor: the host passes a bitmap through setCropSrcBitmap
 * before adding the fragment, and onCreateView loads it into the gesture crop view with scale and
 * rotate gestures, crop frame and grid. The rotate button turns the whole UCropView container
 * rather than the image inside it, and that container angle is then applied to the cropped bitmap
 * on save. Results return through CropFragmentCallback, which the host activity must implement;
 * failures set an error result on the activity, and some of those paths also finish it.
 */
package com.mivaro.snmessenger.picture.edit.fagment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.crop.view.GestureCropImageView;
import com.mivaro.snmessenger.crop.view.OverlayView;
import com.mivaro.snmessenger.crop.view.TransformImageView;
import com.mivaro.snmessenger.crop.view.UCropView;
import com.mivaro.snmessenger.tools.IconText;

public class CropFragment extends Fragment implements View.OnClickListener {

    /**
     * Step per press of the rotate button; rotateByAngle subtracts it, so each press turns the
     * view 90 degrees counter-clockwise.
     */
    private static final float ROTATE_DEGREE_DEFAULT = 90f;
    private Bitmap mCropSrcBitmap;
    private CropFragmentCallback mCallback;

    private UCropView mUCropView;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    private Button mBtReset;
    private IconText mBtRotate;
    private IconText mBtCancel;
    private IconText mBtSave;

    private Activity mActivity;

    /**
     * Only load events are acted on: on success the crop view fades in and, as the fade starts,
     * the image is fitted to the crop bounds so the first visible frame already covers them; on
     * failure an error result is set and the host finishes.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            Animation animation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.crop_fade_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mGestureCropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mUCropView.startAnimation(animation);
        }

        @Override
        public void onLoadFailure(Exception e) {
            setResultException(e);
            mActivity.finish();
        }

    };

    /**
     * On success the callback receives the crop rotated by the current view angle; a null crop
     * records an error but leaves the screen open, while an exception records it and finishes the
     * activity.
     */
    private void cropAndBack() {
        try {
            Bitmap outBitmap = mGestureCropImageView.cropImage();
            if (outBitmap != null) {
                mCallback.setCropResult(rotateBitmap(outBitmap));
            } else {
                setResultException(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            setResultException(e);
            mActivity.finish();
        }
    }

    private void initCropView() {
        mGestureCropImageView.setScaleEnabled(true);
        mGestureCropImageView.setRotateEnabled(true);
        mOverlayView.setDimmedColor(getResources().getColor(R.color.snim_transparent_50_black));
        mOverlayView.setCircleDimmedLayer(false);
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropGrid(true);
        mOverlayView.setFreestyleCropMode(1);

        // Needs mCropSrcBitmap to be set before the view is created; a null source is handled in
        // setImageData with a toast.
        setImageData(getCropSrcBitmap());
    }

    private void resetRotation() {
        mUCropView.setRotation(0);
    }

    /**
     * Rotates about the centre by the view's angle, so after one press (-90) a 400 x 300 crop
     * comes back as 300 x 400; if creating the bitmap throws, the unrotated crop is returned.
     */
    private Bitmap rotateBitmap(Bitmap bmp) {
        if (null != bmp) {
            Matrix matrix = new Matrix();
            try {
                matrix.setRotate(mUCropView.getRotation(), bmp.getWidth() / 2, bmp.getHeight() / 2);
                return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            } catch (Exception e) {
                System.out.print("CropImageView.rotateBitmap() fail." + e);
                return bmp;
            }
        } else {
            return bmp;
        }
    }

    /**
     * The angle accumulates without wrapping: successive presses give -90, -180, -270, -360 and so
     * on, and reset returns it to 0.
     */
    private void rotateByAngle(float deltaAngle) {
        float fromValue = mUCropView.getRotation();
        float toValue = fromValue - deltaAngle;
        mUCropView.setRotation(toValue);
    }

    /**
     * The overlay takes the target aspect ratio reported back by the image view, so frame and
     * image use the same value.
     */
    private void setImageData(Bitmap inputBitmap) {
        if (null == inputBitmap) {
            Toast.makeText(mActivity, R.string.can_not_crop_picture, Toast.LENGTH_SHORT).show();
            return;
        }

        mGestureCropImageView.setImageBitmap(inputBitmap);
        mGestureCropImageView.setTargetAspectRatio(0.0f);
        mOverlayView.setTargetAspectRatio(mGestureCropImageView.getTargetAspectRatio());
    }

    /**
     * Only sets the result with the throwable as an extra; finishing is left to the caller.
     */
    private void setResultException(Throwable throwable) {
        mActivity.setResult(96, new Intent().putExtra("com.mivaro.snmessenger.Error", throwable));
    }

    public Bitmap getCropSrcBitmap() {
        return mCropSrcBitmap;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A host that does not implement the callback fails here, with the activity named in the
     * message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mCallback = (CropFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CropFragmentCallback");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                cropAndBack();
                break;
            case R.id.bt_cancel:
                mCallback.cancel();
                break;
            // Rotating shows the reset button; resetting sets the angle back to 0 and hides it
            // again.
            case R.id.bt_rotate:
                rotateByAngle(ROTATE_DEGREE_DEFAULT);
                mBtReset.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_reset:
                resetRotation();
                mBtReset.setVisibility(View.INVISIBLE);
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
        View rootView = inflater.inflate(R.layout.fragment_edit_crop, container, false);
        mActivity = getActivity();
        if (null == mActivity) {
            return null;
        }
        mUCropView = (UCropView) rootView.findViewById(R.id.crop_view);
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();
        mGestureCropImageView.setTransformImageListener(mImageListener);

        mBtReset = (Button) rootView.findViewById(R.id.bt_reset);
        mBtReset.setVisibility(View.INVISIBLE);
        mBtReset.setOnClickListener(this);

        mBtRotate = (IconText) rootView.findViewById(R.id.bt_rotate);
        mBtRotate.setOnClickListener(this);

        mBtSave = (IconText) rootView.findViewById(R.id.bt_save);
        mBtSave.setOnClickListener(this);

        mBtCancel = (IconText) rootView.findViewById(R.id.bt_cancel);
        mBtCancel.setOnClickListener(this);

        initCropView();

        return rootView;
    }

    public void setCropSrcBitmap(Bitmap cropSrcBitmap) {
        this.mCropSrcBitmap = cropSrcBitmap;
    }

    public interface CropFragmentCallback {

        void setCropResult(Bitmap bitmap);

        void cancel();
    }
}
