package com.mivaro.snmessenger.quickresponsecode;

import static com.mivaro.snmessenger.login.SignIn.ALICE;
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
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.QRLoginActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import imserver.ImServer;
import imserver.QrLoginApi;
import imserver.RoomApi;
import imserver.VirtualTeamApi;

/**
 * The scanner opened from the home screen's menu, shown QR codes by its camera: what each kind of
 * code leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final ImServer.Account DAVE = new ImServer.Account("10004", "acme", "dave", "13800000004", "Dave", "secret");

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server = SignIn.start(ALICE, DAVE);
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
        // (the menu is laid out by its window's first frame)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = ViewFinder.first(menu, ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemIdAtPosition(i) == R.string.scan) {
                Acme.tapAt(items, i);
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
        for (int turn = 0; turn < 8 && !(Boolean) ReflectionHelpers.getField(capture, "mDone"); turn++) {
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
        ViewFinder.await(capture::isFinishing);
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void aLoginCodeOfTheComputerIsAuthorizedFromTheLoginScreenItOpens() throws Exception {
        String code = QrLoginApi.of(server).newCode("suningIM");
        String uuid = code.substring(code.indexOf("uuid=") + 5);

        Intent next = show(openScanner(), code);
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        QRLoginActivity login = Robolectric.buildActivity(QRLoginActivity.class, next).setup().get();
        ViewFinder.tap(login, R.id.btn_ok);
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

    /**
     * Dave, on his phone, makes a group of his own and asks for its QR code (as his group info
     * screen does); the text of the code.
     */
    private String davesNewGroupCode(String subject) throws Exception {
        try (Socket phone = new Socket(server.host(), server.port())) {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            phone.getOutputStream().write(ImServer.frame(ImServer.TYPE_BIND, PacketProtos.Ptf_Bind.newBuilder()
                    .setHeader(header("d1")).setUserId(DAVE.uid).setTicket(server.issueToken(DAVE.uid)).build()));
            ImServer.readFrame(in);
            phone.getOutputStream().write(ImServer.frame(11008, PacketProtos.Ptf_RoomUniqueReq.newBuilder()
                    .setHeader(header("d2")).build()));
            String roomId = PacketProtos.Ptf_RoomUniqueRsp.parseFrom((byte[]) ImServer.readFrame(in)[1]).getRoomId();
            phone.getOutputStream().write(ImServer.frame(11010, PacketProtos.Ptf_RoomCreateReq.newBuilder()
                    .setHeader(header("d3")).setRoomId(roomId).setSubject(subject).setRoomType(1).build()));
            ImServer.readFrame(in);
        }
        HttpURLConnection request = (HttpURLConnection) new URL(server.startHttp() + "/center/qr/getRoomQrCode.do?roomId="
                + RoomApi.of(server).rooms().get(0).id + "&expire=false").openConnection();
        request.setRequestProperty("Cookie", ImServer.SESSION_COOKIE + "=" + server.issueSession(DAVE.uid));
        try (InputStream reply = request.getInputStream()) {
            return new JSONObject(new String(reply.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("qr");
        }
    }

    private static PacketProtos.Ptf_Header header(String id) {
        return PacketProtos.Ptf_Header.newBuilder().setId(id).build();
    }

    @Test
    public void aGroupsCodeShowsTheGroupToJoinAndJoiningOpensItsChat() throws Exception {
        String code = davesNewGroupCode("Team");

        Intent next = show(openScanner(), code);
        assertEquals(InviteJoinRoomActivity.class.getName(), next.getComponent().getClassName());
        InviteJoinRoomActivity invite = Robolectric.buildActivity(InviteJoinRoomActivity.class, next).setup().get();
        assertEquals("Team" + invite.getString(R.string.format_total_member_count, 1),
                ((TextView) invite.findViewById(R.id.roomName)).getText().toString());
        ViewFinder.tap(invite, R.id.join_room);
        ViewFinder.await(invite::isFinishing);

        String roomId = RoomApi.of(server).rooms().get(0).id;
        assertTrue(RoomApi.of(server).members(roomId).contains(ALICE.uid));
        assertEquals(roomId, shadowOf(invite).getNextStartedActivity().getStringExtra("sid"));
    }

    @Test
    public void aPersonsCardOpensTheirInfo() throws Exception {
        Intent next = show(openScanner(), "https://im.example?dy_at=2&uid=10002");

        assertEquals("10002", next.getStringExtra(EventUtils.EXTRA_FRIEND_JID));
        assertTrue(next.getComponent().getClassName().endsWith("InfoActivity"));
    }

    @Test
    public void aVirtualTeamsCodeJoinsTheTeamWhereJoinsAreNotChecked() throws Exception {
        VirtualTeamApi.of(server).addTeam("vt1", "Project X", DAVE.uid);
        VirtualTeamApi.of(server).setSwitches("vt1", true, false);
        // Dave's team code, as his team's QR code screen asks for it
        String code = new JSONObject(ChatJobTest.post("/center/vt/getVirtualTeamQrCode.do", "vtId=vt1",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(DAVE.uid))).getJSONObject("data").getString("qr");

        Intent next = show(openScanner(), code);
        assertEquals(VirtualTeamActivity.class.getName(), next.getComponent().getClassName());
        VirtualTeamActivity teams = Robolectric.buildActivity(VirtualTeamActivity.class, next).setup().get();
        ViewFinder.await("the team joined", () -> ViewFinder.find(teams, "Project X") != null);
        assertTrue(VirtualTeamApi.of(server).roles("vt1").containsKey(ALICE.uid));
    }
}
