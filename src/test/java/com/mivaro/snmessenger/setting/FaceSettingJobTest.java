package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.login.SignIn.CAROL;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.facedetectmanager.FaceDetectActivity;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.widget.HomeTabView;
import com.mivaro.snfcsdk.ShadowFaceDetectAlgorithm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;

/**
 * The face settings of an account of the company's own (company code "sn"), from the mine tab's
 * settings and their account security: face login, which the server grants, stays on; the user's
 * password is checked on the server before the face is taken, a wrong one is refused, and the face screen, whose engine has no licence here,
 * fails, so no face is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFaceDetectAlgorithm.class)
public class FaceSettingJobTest {

    private ImServer server;
    private FaceSettingActivity face;

    @Before
    public void openFaceSettings() throws Exception {
        server = Screens.start(CAROL, "FACE_ID");
        HomeActivity home = Screens.signIn(CAROL);
        SettingActivity settings = Screens.openFromMine(home, R.id.setting_item, SettingActivity.class);
        Screens.tapRow(settings.findViewById(R.id.list_view), 0);
        AccountSecurityActivity security = next(settings, AccountSecurityActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ViewFinder.tap(security, R.id.face_detect_layout);
        face = next(security, FaceSettingActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Opens the face setting, which asks for the password first, and gives it. */
    private void setFaceWithPassword(String password) {
        ViewFinder.tap(face, R.id.setting_layout);
        ViewFinder.await("the password's question",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.input)).setText(password);
        ViewFinder.tap(asked, R.id.positive_button);
    }

    @Test
    public void theRightPasswordLeadsToTheFaceScreenWhichFailsWithoutALicensedEngine() {
        setFaceWithPassword("secret");

        FaceDetectActivity camera = next(face, FaceDetectActivity.class);
        ViewFinder.await(() -> camera.getFragmentManager().findFragmentByTag("face_detect_fail") != null);
        DialogFragment fail = (DialogFragment) camera.getFragmentManager().findFragmentByTag("face_detect_fail");
        int shown = ShadowToast.shownToastCount();
        ViewFinder.tap(fail.getView().findViewById(R.id.negative_button));
        ViewFinder.await("the failure's toast", () -> ShadowToast.shownToastCount() > shown);
        assertEquals(face.getString(R.string.face_info_get_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFaceLoginGrantedByTheServerIsOnAndCannotBeSwitchedOff() {
        ToggleButton toggle = face.findViewById(R.id.face_toggle);
        ViewFinder.await("the face login on", toggle::isChecked);
        ViewFinder.tap(toggle);

        assertTrue(toggle.isChecked());
        assertEquals(face.getString(R.string.forced_settings_unable_to_switch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        setFaceWithPassword("wrong");

        ViewFinder.await("the refusal", () -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
            return title != null && face.getString(R.string.password_error_input_again).equals(title.getText().toString());
        });
        assertEquals(null, shadowOf(face).getNextStartedActivity());
    }
}
