package com.mivaro.facedetectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.facedetect.FaceSdkEngine;
import com.mivaro.facedetect.SdkLicense;
import com.mivaro.facedetect.utils.ErrorCode;
import com.mivaro.facedetectmanager.callback.CollectionCallback;
import com.mivaro.facedetectmanager.callback.CompareInGroupCallback;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.snfcsdk.ShadowFaceDetectAlgorithm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.mivaro.facedetectmanager.callback.FindPersonCallback;
import com.mivaro.facedetectmanager.http.entity.FindPersonEntity;
import com.mivaro.snmessenger.ViewFinder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Face collection and the face engine against the native-engine stand-in, which has no licence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowFaceDetectAlgorithm.class)
public class FaceDetectTest {

    @Test
    public void faceCollectionWithoutLicenceOffersExitAndReportsFailure() {
        // no face service here: its requests go to a closed local port
        System.setProperty("facedetect.server", "http://127.0.0.1:9");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger failed = new AtomicInteger();
        final AtomicInteger exited = new AtomicInteger();
        FaceDetectManager.createInstance("app", "secret", "group", "messenger");
        FaceDetectManager.getInstance().faceCollection(caller, "user-1", 1, new CollectionCallback() {
            public void onCollectionSuccess(Bitmap faceBitmap) { }
            public void onCollectionFail() { failed.incrementAndGet(); }
            public void exit() { exited.incrementAndGet(); }
            public void submitLog(String msg) { }
            public void cameraOpenFail() { }
        });

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(FaceDetectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra(FaceConstants.EXTRA_FACE_OPERATION, -1));

        FaceDetectActivity activity = Robolectric.buildActivity(FaceDetectActivity.class, started).setup().get();
        // the engine, which has no licence, fails as it starts: the screen offers to leave
        ViewFinder.await("the failure dialog", () -> activity.getFragmentManager().findFragmentByTag("face_detect_fail") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("face_detect_fail");
        TextView message = dialog.getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.sn_facedetect_detect_fail_msg), message.getText().toString());

        Button exit = dialog.getView().findViewById(R.id.negative_button);
        assertEquals(activity.getString(R.string.sn_facedetect_exit), exit.getText().toString());
        com.mivaro.snmessenger.ViewFinder.tap(exit);
        // the manager tells the caller a moment later (posted with a delay)
        ViewFinder.await("the caller told", () -> failed.get() > 0 && exited.get() > 0);

        assertTrue(activity.isFinishing());
        assertEquals(1, failed.get());
        assertEquals(1, exited.get());
    }

    @Test
    public void faceCompareLeftAfterAFailureReportsTheFailure() {
        System.setProperty("facedetect.server", "http://127.0.0.1:9");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> failed = new AtomicReference<>();
        final AtomicInteger exited = new AtomicInteger();
        FaceDetectManager.createInstance("app", "secret", "group", "messenger");
        FaceDetectManager.getInstance().startCompareInGroup(caller, "user-1", 1, new CompareInGroupCallback() {
            public void compareSuccess(CompareInGroupEntity entity) { }
            public void compareFail(int errcode, String msg) { failed.set(errcode + ":" + msg); }
            public void exit() { exited.incrementAndGet(); }
            public void submitLog(String msg) { }
            public void cameraOpenFail() { }
        });

        Intent started = shadowOf(caller).getNextStartedActivity();
        FaceDetectActivity activity = Robolectric.buildActivity(FaceDetectActivity.class, started).setup().get();
        ViewFinder.await("the failure dialog", () -> activity.getFragmentManager().findFragmentByTag("face_detect_fail") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("face_detect_fail");
        ViewFinder.tap(dialog.getView().findViewById(R.id.negative_button));
        ViewFinder.await("the caller told", () -> failed.get() != null && exited.get() > 0);

        assertEquals(FaceConstants.ERROR_CODE_FAIL + ":" + activity.getString(R.string.sn_facedetect_detect_fail_msg), failed.get());
    }

    @Test
    public void engineStaysUnusableWhenTheLicenceCannotBeVerified() {
        final AtomicInteger licence = new AtomicInteger(-1);
        SdkLicense.getInstance().initLicense("app", "key", licence::set);
        ViewFinder.await("the licence check", () -> licence.get() != -1);
        assertEquals(ErrorCode.LICENSE_CHECK_LICENSE_FAILED, licence.get());
        assertEquals(ErrorCode.LICENSE_CHECK_LICENSE_FAILED, SdkLicense.getInstance().initStatus());

        final AtomicInteger init = new AtomicInteger(-1);
        FaceSdkEngine.buildSdk().initialFaceEngine(RuntimeEnvironment.getApplication(), new com.mivaro.facedetect.entry.FaceParam(), init::set);
        assertEquals(ErrorCode.LICENSE_CHECK_LICENSE_FAILED, init.get());
        assertEquals(ErrorCode.INIT_ERROR_NO_INIT, FaceSdkEngine.buildSdk().processFaceData(new byte[16], 4, 2, new java.util.ArrayList<>()));
    }

    /**
     * A face library on this machine: it answers find-person requests for the people registered
     * in it, and only for requests that carry the app id and a signature.
     */
    private static HttpServer faceLibrary(final Map<String, String> registered) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/face/person/find", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    body.write(b, 0, n);
                }
            }
            JSONObject reply = new JSONObject();
            try {
                JSONObject request = new JSONObject(body.toString("UTF-8"));
                String ctfNo = request.getJSONObject("findPerson").getString("ctfno");
                boolean signed = "app".equals(request.getString("appId"))
                        && request.getJSONObject("sign").getString("sign").length() > 0;
                if (!signed) {
                    reply.put("status", 401).put("msg", "bad signature");
                } else if (registered.containsKey(ctfNo)) {
                    reply.put("status", 0).put("msg", "ok").put("data", new JSONObject()
                            .put("ctfNo", ctfNo).put("ctfName", registered.get(ctfNo)).put("faceId", "face-" + ctfNo));
                } else {
                    reply.put("status", 404).put("msg", "not registered");
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void findPersonAsksTheFaceLibraryAndReportsWhomItFound() throws Exception {
        Map<String, String> registered = new HashMap<>();
        registered.put("user-1", "Alice");
        HttpServer server = faceLibrary(registered);
        try {
            System.setProperty("facedetect.server", "http://127.0.0.1:" + server.getAddress().getPort());
            FaceDetectManager.createInstance("app", "secret", "group", "messenger");
            FaceDetectManager.setServerType(FaceDetectManager.ServerType.PRD);

            final AtomicReference<FindPersonEntity> found = new AtomicReference<>();
            final AtomicInteger failed = new AtomicInteger();
            FindPersonCallback callback = new FindPersonCallback() {
                public void onFind(FindPersonEntity entity) { found.set(entity); }
                public void onFail() { failed.incrementAndGet(); }
            };
            FaceDetectManager.getInstance().findPerson("user-1", callback);
            ViewFinder.await("the person found", () -> found.get() != null || failed.get() != 0);
            assertEquals(0, found.get().getStatus());
            assertEquals("Alice", found.get().getCtfName());
            assertEquals("face-user-1", found.get().getFaceId());

            found.set(null);
            FaceDetectManager.getInstance().findPerson("user-2", callback);
            ViewFinder.await("the person found", () -> found.get() != null || failed.get() != 0);
            assertEquals(404, found.get().getStatus());
            assertEquals(0, failed.get());
        } finally {
            server.stop(0);
            System.clearProperty("facedetect.server");
        }
    }
}
