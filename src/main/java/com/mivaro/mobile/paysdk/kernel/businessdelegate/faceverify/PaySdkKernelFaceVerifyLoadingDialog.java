/*
 * Full-screen loading dialog shown after a successful face verification, with a pulsing centre
 * image, a rotating line and a cancel button. It uses the same static show/instance pattern: any
 * dialog tagged NAME is removed, and a new one is stored in instance and committed allowing state
 * loss. The loading flag tracks whether the animations are running. Cancel acts only while
 * loading: it stops the animations, logs a click, calls the static close listener and dismisses.
 * reLoading restarts the animations on the current instance's view if they were stopped.
 */
package com.mivaro.mobile.paysdk.kernel.businessdelegate.faceverify;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.HashMap;
import java.util.Map;

public class PaySdkKernelFaceVerifyLoadingDialog extends DialogFragment {

    public static PaySdkKernelFaceVerifyLoadingDialog instance = null;
    public static Bundle arguments = null;
    public static PaySdkKernelFaceVerifyLoadingCloseListener closeListener;

    public static final String NAME = "PaySdkFaceVerifyLoadingDialog";
    /**
     * True from startLoadingAnimation until clearAnimations. It gates both cancel and reLoading.
     */
    public boolean loading = false;
    /**
     * Number of full turns in one rotation cycle. The cycle duration scales with it.
     */
    public int rotationCount = 1;

    public static PaySdkKernelFaceVerifyLoadingDialog createInstance() {
        PaySdkKernelFaceVerifyLoadingDialog paySdkKernelFaceVerifyLoadingDialog = new PaySdkKernelFaceVerifyLoadingDialog();
        paySdkKernelFaceVerifyLoadingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.paysdk_dialog);
        return paySdkKernelFaceVerifyLoadingDialog;
    }

    public static PaySdkKernelFaceVerifyLoadingCloseListener getCloseListener() {
        return closeListener;
    }

    private Map<String, String> getCloseClickMap() {
        Map<String, String> data = new HashMap<>(4);
        data.put("pageid", "JR010101003100090009");
        data.put("modid", "div20200211180138561");
        data.put("eleid", "pit20200211180246936");
        return data;
    }

    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> data = new HashMap<>(2);
        data.put("pageid", "JR010101003100090009");
        data.put("pageName", "刷脸成功中间页");
        return data;
    }

    public static PaySdkKernelFaceVerifyLoadingDialog getInstance() {
        return instance;
    }

    /**
     * Sets the close listener that getCloseListener returns. It must be set before cancel is
     * tapped.
     */
    public static void setmFaceVerifyFailedListener(PaySdkKernelFaceVerifyLoadingCloseListener listener) {
        PaySdkKernelFaceVerifyLoadingDialog.closeListener = listener;
    }

    public static PaySdkKernelFaceVerifyLoadingDialog show(FragmentManager manager, Bundle args) {
        try {
            manager.executePendingTransactions();
            // Any existing dialog with this tag is removed so only one is shown.
            PaySdkKernelFaceVerifyLoadingDialog sfcsDialog = (PaySdkKernelFaceVerifyLoadingDialog) manager.findFragmentByTag(NAME);
            FragmentTransaction transaction = null;
            if (sfcsDialog != null) {
                transaction = manager.beginTransaction();
            }
            if (transaction != null) {
                transaction.remove(sfcsDialog).commitAllowingStateLoss();
            }

            instance = createInstance();
            // A missing key defaults to not cancelable.
            boolean isCancelable = args.getBoolean("isCancelable", false);
            instance.setCancelable(isCancelable);
            instance.setArguments(args);
            instance.show(manager, PaySdkKernelFaceVerifyLoadingDialog.NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.paysdk_fragment_face_verify_success, container, false);

        // Overwrites the shared static arguments with this instance's arguments.
        arguments = getArguments();
        final ImageView centerImage = contentView.findViewById(R.id.paysdk_face_verify_loading_center);
        final ImageView lineImage = contentView.findViewById(R.id.paysdk_face_verify_loading_line);
        contentView.findViewById(R.id.paysdk_face_verify_loading_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first tap clearAnimations sets loading to false, so later taps do
                // nothing.
                if (isLoading()) {
                    clearAnimations(centerImage, lineImage);
                    SnStatisticUtils.setClickEvent(getCloseClickMap());
                    // The listener is called before the dialog is dismissed.
                    PaySdkKernelFaceVerifyLoadingDialog.getCloseListener().onFaceVerifyLoadingCloseCallBack();
                    dismissDialog();
                }
            }
        });
        // The animations start on every view creation, which sets loading to true.
        startLoadingAnimation(centerImage, lineImage);
        return contentView;
    }

    public void dismissDialog() {
        if (instance != null) {
            try {
                // Dismisses the static instance, and finally nulls it whether or not dismissal
                // throws.
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                instance = null;
            }
        }
    }


    private boolean isLoading() {
        return loading;
    }

    public final void clearAnimations(View centerImage, View lineImage) {
        loading = false;
        centerImage.clearAnimation();
        lineImage.clearAnimation();
    }

    public final void startLoadingAnimation(View centerImage, View lineImage) {
        loading = true;
        startAlphaAnimation(centerImage);
        startRotateAnimation(lineImage, rotationCount);
    }

    public final void startAlphaAnimation(View target) {
        // Fades from full to 10% opacity over 2000 ms, then reverses. One fade out and back takes
        // 4000 ms and repeats forever.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        target.startAnimation(alphaAnimation);
    }

    public final void startRotateAnimation(View target, int rotationCount) {
        // Pivots on the view's bottom-right corner (1.0, 1.0 relative to itself). With
        // rotationCount 1 it turns 0 to 360 degrees in 1500 ms. With 2 it turns 0 to 720 in 3000
        // ms, the same 240 degrees per second.
        RotateAnimation rotateAnimation = new RotateAnimation(0, rotationCount * 360, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation.setDuration(1500 * rotationCount);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // RESTART jumps back to 0 degrees. Because the end angle is a whole multiple of 360, the
        // jump is not visible.
        rotateAnimation.setRepeatMode(Animation.RESTART);
        target.startAnimation(rotateAnimation);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // safety check
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Stretches the window to full screen once the dialog window exists.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page data as onResume.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits allowing state loss, so showing after the state is saved does not throw.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public interface PaySdkKernelFaceVerifyLoadingCloseListener {
        void onFaceVerifyLoadingCloseCallBack();
    }

    public void reLoading() {
        // Reads the view of the static instance, not this object's view. It needs instance to be
        // set and its view to be created.
        View contentView = (ViewGroup) PaySdkKernelFaceVerifyLoadingDialog.getInstance().getView();
        final ImageView centerImage = contentView.findViewById(R.id.paysdk_face_verify_loading_center);
        final ImageView lineImage = contentView.findViewById(R.id.paysdk_face_verify_loading_line);
        // Checks this object's loading flag, so animations that are already running are not
        // restarted.
        if (!loading) {
            startLoadingAnimation(centerImage, lineImage);
        }
    }
}
