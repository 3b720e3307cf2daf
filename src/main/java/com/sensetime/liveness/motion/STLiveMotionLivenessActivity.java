/*
 * Runs the interactive motion liveness check. onCreate reads voice, difficulty and step sequence
 * from the intent, builds one StepBean per step, and copies four model files and a license from
 * assets into the cache directory. It then reinitialises InteractiveLivenessApi with those paths
 * and the listener and builds a camera source. The listener drives the rest: alignment starts the
 * step sequence, status updates pick the tip text, each motion shows and optionally voices its
 * step, success stores the first live photo and confirms through the STLiveProxy callback, and
 * failure goes to onLivenessFailure. The inherited detecting, currentIndex and tipsView are shared
 * by the callbacks and rebegin.
 */
package com.sensetime.liveness.motion;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sensetime.liveness.config.StrsConfig;
import com.sensetime.liveness.motion.type.StepBean;
import com.sensetime.liveness.motion.ui.camera.SenseCamera;
import com.sensetime.liveness.motion.ui.camera.SenseCameraPreview;
import com.sensetime.liveness.motion.util.MediaController;
import com.sensetime.liveness.motion.view.AbstractOverlayView;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.motion.R;
import com.sensetime.senseid.sdk.liveness.interactive.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;

import java.io.File;
import java.util.List;

public class STLiveMotionLivenessActivity extends LivenessBaseActivity {

    public OnLivenessListener livenessListener = new OnLivenessListener() {

        // Time of the last tip shown, from elapsedRealtime; it starts at 0, so the first update is
        // never throttled.
        public long lastStatusTime;

        @Override
        public void onInitialized() {
            // Detection turns active only once the engine reports it is initialised; onCreate
            // leaves it false.
            detecting = true;
        }

        @Override
        public void onAligned() {
            STLiveMotionLivenessActivity.this.tipsView.setText(null);
            // Alignment clears the tip and starts the engine with the configured step sequence;
            // the earlier start calls pass null instead.
            InteractiveLivenessApi.start(sequences, difficulty);
        }

        @Override
        public void onStatusUpdate(final int trackStatus, final FaceOcclusion occlusion, final int move, final boolean lightTooDark) {
            // Throttle tip updates to one per 300 ms unless trackStatus is 0.
            long currentTime = SystemClock.elapsedRealtime();
            // Example: tips at 1000 ms and again at 1200 ms with trackStatus 1, the second is
            // dropped because 200 < 300; with trackStatus 0 it is shown at once.
            if (currentTime - lastStatusTime < 300 && trackStatus != 0) {
                return;
            }

            // Checks go in priority order: occlusion, darkness, distance, then track status; only
            // the first match sets the tip.
            if(occlusion != null && occlusion.isOcclusion()){
                StringBuffer sb = new StringBuffer();
                // Status 2 marks a covered part, and only the first in brow, eye, nose, mouth
                // order is named; if none equals 2 the message is formatted with an empty string.
                if(occlusion.getBrowOcclusionStatus() == 2){
                    sb.append(STLiveMotionLivenessActivity.this.getString(R.string.common_covered_brow));
                }else if(occlusion.getEyeOcclusionStatus() == 2){
                    sb.append(STLiveMotionLivenessActivity.this.getString(R.string.common_covered_eye));
                }else if(occlusion.getNoseOcclusionStatus() == 2){
                    sb.append(STLiveMotionLivenessActivity.this.getString(R.string.common_covered_nose));
                }else if(occlusion.getMouthOcclusionStatus() == 2){
                    sb.append(STLiveMotionLivenessActivity.this.getString(R.string.common_covered_mouth));
                }

                STLiveMotionLivenessActivity.this.tipsView.setText(STLiveMotionLivenessActivity.this.getString(R.string.common_face_covered, sb.toString()));

            }else if(lightTooDark){
                STLiveMotionLivenessActivity.this.tipsView.setText(R.string.common_face_light_dark_align);
            }else if(move == -1){
                STLiveMotionLivenessActivity.this.tipsView.setText(R.string.common_face_too_close);
            }else if(move == 1){
                STLiveMotionLivenessActivity.this.tipsView.setText(R.string.common_face_too_far);
            }else if (trackStatus == 0) {
                STLiveMotionLivenessActivity.this.tipsView.setText(R.string.common_detecting);
            } else {
                STLiveMotionLivenessActivity.this.tipsView.setText(R.string.common_tracking_missed);
            }

            // Set only after a tip is shown, so dropped updates do not push the throttle window
            // forward.
            lastStatusTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onMotionSet(int motionType, int motionCount) {
            // motionType is used as an index into sequences, so it must be below sequences.length.
            currentIndex = motionType;
            tipsView.setText(getStepText(sequences[currentIndex]));
            if (voiceEnabled) {
                MediaController.getInstance().playNotice(STLiveMotionLivenessActivity.this, sequences[currentIndex]);
            }
        }

        @Override
        public void onOnlineCheckBegin() {
            detecting = false;
            if (voiceEnabled) {
                MediaController.getInstance().release();
            }
        }

        @Override
        public void onSuccess(int bestImageIndex, int actionBlend, String secureKey, byte[] bestImage, List<byte[]> livePhotos) {
            detecting = false;
            // Only the first live photo is kept, as a copy; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            STLivenessImageHolder.setImageData(livePhotos.get(0));
            STLiveProxy.getInstance().callBack.confirm();
        }

        @Override
        public void onFailure(ResultCode error, int bestImageIndex, int actionBlend, String secureKey, byte[] bestImage, List<byte[]> liveImages) {
            detecting = false;
            onLivenessFailure(error, actionBlend);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base class handles the back press first, then the proxy is told of the cancel; the
        // close button also routes here.
        STLiveProxy.getInstance().cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        STLiveProxy.getInstance().setSTSilentActivity(this);
        setContentView(R.layout.common_activity_liveness_motion);

        Intent it = getIntent();
        voiceEnabled = it.getBooleanExtra("extra_voice", true);
        difficulty = it.getIntExtra("extra_difficulty", 2);
        int[] sq = it.getIntArrayExtra("extra_sequences");
        // An absent or empty extra leaves the inherited default sequence in place.
        if (sq != null && sq.length > 0) {
            sequences = sq;
        }
        // One StepBean per step, in sequence order, each starting as STEP_UNDO.
        for (int index : sequences) {
            stepBeans.add(new StepBean(getStepType(index), StepBean.StepState.STEP_UNDO));
        }
        overlayView = (AbstractOverlayView) findViewById(R.id.overlay_interactive);
        tipsView = (TextView) findViewById(R.id.tips);
        cameraPreview = (SenseCameraPreview) findViewById(R.id.camera_preview);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Copy the model and license files from assets into the cache directory.
        File tempDir = getCacheDir();
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // Ends with a separator so file names can be appended directly; the same paths are used
        // for the copies and for init.
        FILES_PATH = tempDir.getAbsolutePath() + File.separator;
        FileUtil.copyAssetsToFile(this, "M_Detect_Hunter_SmallFace.model",
                FILES_PATH + "M_Detect_Hunter_SmallFace.model");
        FileUtil.copyAssetsToFile(this, "M_Align_occlusion.model",
                FILES_PATH + "M_Align_occlusion.model");
        FileUtil.copyAssetsToFile(this, "M_Face_Quality_Assessment.model",
                FILES_PATH + "M_Face_Quality_Assessment.model");
        FileUtil.copyAssetsToFile(this, "M_Liveness_Cnn_half.model",
                FILES_PATH + "M_Liveness_Cnn_half.model");
        FileUtil.copyAssetsToFile(this, "SenseID_Liveness_Interactive.lic",
                FILES_PATH + "SenseID_Liveness_Interactive.lic");

        // Initialize the liveness engine.
        InteractiveLivenessApi.release();

        // The release just before this clears any engine state from an earlier session, so init
        // always starts fresh.
        InteractiveLivenessApi.init(this,
                StrsConfig.API_KEY,
                StrsConfig.API_SECRET,
                FILES_PATH + "SenseID_Liveness_Interactive.lic",
                FILES_PATH + "M_Detect_Hunter_SmallFace.model",
                FILES_PATH + "M_Align_occlusion.model",
                FILES_PATH + "M_Face_Quality_Assessment.model",
                FILES_PATH + "M_Liveness_Cnn_half.model",
                livenessListener
        );
        InteractiveLivenessApi.setDetectTimeout(5);
        InteractiveLivenessApi.setFaceDistanceRate(0.45f,0.8f);
        // start detecting and use difficulty ranked
        InteractiveLivenessApi.start(null, difficulty);
        // The camera source is built only after the engine is initialised and started.
        cameraSource = new SenseCamera.Builder(this)
                .setFacing(1)
                .setRequestedPreviewSize(640, 480)
                .build();
        // Stays false until onInitialized sets it to true.
        detecting = false;
    }

    // Restarts detection from the first step.
    @Override
    public void rebegin() {
        // Stopping first keeps callbacks from the old run from touching the reset state;
        // currentIndex -1 means no motion is selected yet.
        InteractiveLivenessApi.stop();
        currentIndex = -1;
        tipsView.setText(null);
        MediaController.getInstance().release();
        cameraPreview.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        InteractiveLivenessApi.start(null, difficulty);
        // Set directly here rather than waiting for onInitialized, because the engine is already
        // initialised.
        detecting = true;
    }
}
