package com.mivaro.snmessenger.quickresponsecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.QRLoginActivity;
import com.mivaro.snmessenger.login.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import imserver.ImServer;
import imserver.QrLoginApi;

/**
 * The scanner opened from the home screen's menu, shown QR codes by its camera: what each kind of
 * code leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final ImServer.Account ALICE = new ImServer.Account("10001", "acme", "alice", "13800000001", "Alice", "secret");

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server = SignIn.start(ALICE);
        home = SignIn.company(ALICE);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Home's "+" menu, Scan (the camera allowed): the scanner, its camera previewing. */
    private CaptureActivity openScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity sessions = home.getCurrentActivity();
        sessions.findViewById(R.id.title_add).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = ViewFinder.first(menu, ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemIdAtPosition(i) == R.string.scan) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
            }
        }
        Intent scan = shadowOf(home).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return capture;
    }

    /**
     * The camera sees the QR code of the text (turned and nearer or farther from frame to frame, as
     * a hand holds it, until the scanner reads it); the screen that the scanner opens for it.
     */
    private static Intent show(CaptureActivity capture, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int turn = 0; turn < 8 && !capture.isFinishing(); turn++) {
            int side = Math.min(size.width, size.height) * (4 - turn / 4) / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    boolean dark = false;
                    if (x < side && y < side) {
                        int cx = x;
                        int cy = y;
                        for (int r = 0; r < turn % 4; r++) {
                            int t = cx;
                            cx = side - 1 - cy;
                            cy = t;
                        }
                        dark = code.get(cx, cy);
                    }
                    frame[y * size.width + x] = (byte) (dark ? 0 : 255);
                }
            }
            shadowOf(camera).invokePreviewCallback(frame);
            ViewFinder.await(() -> capture.isFinishing() || !(Boolean) ReflectionHelpers.getField(capture, "mDecoding"));
        }
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void aLoginCodeOfTheComputerIsAuthorizedFromTheLoginScreenItOpens() throws Exception {
        String code = QrLoginApi.of(server).newCode("suningIM");
        String uuid = code.substring(code.indexOf("uuid=") + 5);

        Intent next = show(openScanner(), code);
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        QRLoginActivity login = Robolectric.buildActivity(QRLoginActivity.class, next).setup().get();
        login.findViewById(R.id.btn_ok).performClick();
        ViewFinder.await(login::isFinishing);

        assertEquals(ALICE.uid, QrLoginApi.of(server).authorizedBy(uuid));
    }

    @Test
    public void aLoginCodeTheServerNoLongerHoldsAsksForANewScan() throws Exception {
        String code = QrLoginApi.of(server).newCode("suningIM");
        code = code.substring(0, code.indexOf("uuid=") + 5) + "0000";

        QRLoginActivity login = Robolectric.buildActivity(QRLoginActivity.class, show(openScanner(), code)).setup().get();
        ViewFinder.await(() -> login.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);

        assertEquals(login.getString(R.string.qr_login_timeout),
                ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void aPersonsCardOpensTheirInfo() throws Exception {
        Intent next = show(openScanner(), "https://im.example?dy_at=2&uid=10002");

        assertEquals("10002", next.getStringExtra(EventUtils.EXTRA_FRIEND_JID));
        assertTrue(next.getComponent().getClassName().endsWith("InfoActivity"));
    }
}
