package com.mivaro.snmessenger.login;

import static com.mivaro.snmessenger.login.SignIn.CAROL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.widget.TextView;

import com.mivaro.facedetectmanager.FaceDetectActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snfcsdk.ShadowFaceDetectAlgorithm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import imserver.FaceApi;
import imserver.ImServer;

/**
 * Face login of an account of the company's own (company code "sn") that may use it: the face
 * library refuses the app, whose face service key is not here, and the face screen, whose engine
 * has no licence here, fails and lets the user leave back to the face login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFaceDetectAlgorithm.class)
public class FaceLoginActivityTest {

    private ImServer server;

    @Before
    public void start() throws Exception {
        server = SignIn.start(CAROL);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void theFaceCheckFailsWithoutALicensedEngineAndTheUserLeavesBackToFaceLogin() {
        server.grant(CAROL.uid, "FACE_ID");
        SignIn.company(CAROL);
        // Back on the login screen, the account that signed in last goes to face login.
        LoginActivity login = SignIn.open(LoginUtils.LOGIN_TYPE_EMPLOYEE_CODE);
        SignIn.type(login, R.id.company_edit, CAROL.company);
        SignIn.type(login, R.id.username_edit, CAROL.username);
        FaceLoginActivity faceLogin = (FaceLoginActivity) SignIn.next(login);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ViewFinder.tap(faceLogin, R.id.login_button);
        FaceDetectActivity face = (FaceDetectActivity) SignIn.next(faceLogin);
        ViewFinder.await(() -> face.getFragmentManager().findFragmentByTag("face_detect_fail") != null);
        DialogFragment fail = (DialogFragment) face.getFragmentManager().findFragmentByTag("face_detect_fail");
        assertEquals(face.getString(R.string.sn_facedetect_detect_fail_msg),
                ((TextView) fail.getView().findViewById(R.id.message)).getText().toString());
        assertFalse(faceLogin.findViewById(R.id.login_button).isClickable());

        ViewFinder.tap(fail.getView().findViewById(R.id.negative_button));
        ViewFinder.await(() -> faceLogin.findViewById(R.id.login_button).isClickable());

        assertTrue(face.isFinishing());
        assertFalse(faceLogin.isFinishing());
        // The face screen told the face service why it failed (its engine could not load).
        ViewFinder.await(() -> FaceApi.of(server).logs().stream().anyMatch(log -> log.contains("\"errorCode\":1004")));
    }
}
