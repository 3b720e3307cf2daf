package com.mivaro.imengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.VRoomMemberExistErrorEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageClickInfo;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageButtonSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageDropdownBoxSubEntity;
import com.mivaro.imengine.resolver.ConfigureParserManager;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.PacketReader;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.ServerAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Rules the engine's jobs rest on: the TCP frame format, the packet id carried in the header,
 * how node errors are told apart, and the server address setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImEngineRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProtocolEngine.createInstance(app);
        ConfigureParserManager.configureParserManager();
    }

    @Test
    public void framesAPacketAsLengthTypeAndBody() {
        PacketProtos.Ptf_Error body = PacketProtos.Ptf_Error.newBuilder().setCode(7).build();
        byte[] bytes = new Packet(10, body).toByteArray(null);
        int bodyLength = body.toByteArray().length;

        assertEquals(6 + bodyLength, bytes.length);
        assertArrayEquals(new byte[]{0, 0, 0, (byte) (bodyLength + 2), 0, 10},
                java.util.Arrays.copyOf(bytes, 6));
        assertArrayEquals(new byte[]{(byte) 0xFF}, new Packet(1).toByteArray(null));
    }

    @Test
    public void readsThePacketIdFromTheHeaderAndRefusesUnknownTypes() throws Exception {
        PacketProtos.Ptf_ReceiptReply reply = PacketProtos.Ptf_ReceiptReply.newBuilder()
                .setHeader(PacketProtos.Ptf_Header.newBuilder().setId("abc").setV(1605)).setSeqRegion("3").build();

        Packet packet = Packet.parseFrom(9002, reply.toByteArray(), null);

        assertEquals("abc", packet.getPacketID());
        assertEquals(1605, packet.getVersion());
        assertNull(Packet.parseFrom(65000, reply.toByteArray(), null));
    }

    @Test
    public void skipsTheBodyOfAnOversizedFrameAndReadsTheNextFrame() throws Exception {
        int bodyLength = 10 * 1024 * 1024 + 1;
        byte[] frames = new byte[6 + bodyLength + 1];
        int length = bodyLength + 2;
        frames[0] = (byte) (length >>> 24);
        frames[1] = (byte) (length >>> 16);
        frames[2] = (byte) (length >>> 8);
        frames[3] = (byte) length;
        frames[5] = 10;
        frames[frames.length - 1] = (byte) 0xFF;
        PacketReader reader = new PacketReader(new Connection(app, null));
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(frames));

        assertNull(reader.readPacket(in));
        assertEquals(1, reader.readPacket(in).messageType);
    }

    private static ErrorEntity error(int code, String message) {
        ErrorEntity entity = new ErrorEntity();
        entity.setCode(code);
        entity.setMessage(message);
        return entity;
    }

    @Test
    public void tellsMeetingConflictsApartByTheirType() {
        ErrorEntity live = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(error(1005, "{\"tp\":0,\"rId\":\"r9\"}"));
        ErrorEntity p2p = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(error(605, "{\"tp\":21,\"cId\":\"c1\"}"));
        ErrorEntity other = error(500, "{\"tp\":0}");

        assertTrue(live instanceof MeetingExistOtherLiveMeetingErrorEntity);
        assertEquals("r9", ((MeetingExistOtherLiveMeetingErrorEntity) live).getRoomId());
        assertTrue(p2p instanceof MeetingExistOtherP2PMeetingErrorEntity);
        assertEquals("c1", ((MeetingExistOtherP2PMeetingErrorEntity) p2p).getCallId());
        assertSame(other, ErrorEntityResolver.parseMeetingExistsOtherMeetingError(other));
        ErrorEntity notJson = error(1005, "busy");
        assertSame(notJson, ErrorEntityResolver.parseMeetingExistsOtherMeetingError(notJson));
        assertTrue(ErrorEntityResolver.parseVRoomMemberExistError(error(603, "{\"rId\":\"v1\"}"))
                instanceof VRoomMemberExistErrorEntity);
    }

    @Test
    public void theServerSettingRedirectsRequestsAndKeepsTheirPath() {
        String url = "https://imserver.example/center/handshake.do?x=1";
        assertEquals(url, ServerAddress.rewrite(url));

        ServerAddress.set(app, "http://127.0.0.1:8099");

        assertEquals("http://127.0.0.1:8099/center/handshake.do?x=1", ServerAddress.rewrite(url));
        assertEquals("127.0.0.1", ServerAddress.host("node.example"));
        ServerAddress.set(app, null);
        assertEquals("node.example", ServerAddress.host("node.example"));
    }

    @Test
    public void aStoredCardKeepsItsDropdownDisabled() {
        ServiceCardMessageJex card = ServiceCardMessageJex.parseMessageJexFromJsonBody(
                "{\"head\":{\"title\":\"Leave\"},\"body\":{\"items\":[{\"tp\":\"dropdown_box\",\"enable\":false}]}}");

        ServiceCardMessageJex stored = ServiceCardMessageJex.parseMessageJexFromJsonBody(card.toJsonBody());

        assertFalse(((ServiceCardMessageDropdownBoxSubEntity) stored.getList().get(0)).isEnabled());
    }

    @Test
    public void aCardClickThatChangesAPanelSurvivesAParcel() throws Exception {
        CardMessageClickInfo click = CardMessageClickInfo.parseCardMessageClickInfo(new JSONObject(
                "{\"click\":{\"change_panel_state\":{\"widget_id\":\"p1\",\"show_state\":\"show\"}}}"));
        Parcel parcel = Parcel.obtain();
        click.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        assertEquals("p1", CardMessageClickInfo.CREATOR.createFromParcel(parcel).getChangePanelInfo().getWidgetId());
        parcel.recycle();
    }

    @Test
    public void aCardButtonsSubmitSurvivesAParcel() {
        ServiceCardMessageJex card = ServiceCardMessageJex.parseMessageJexFromJsonBody(
                "{\"head\":{\"title\":\"Leave\"},\"body\":{\"items\":[{\"tp\":\"button\",\"submit\":{\"uri\":\"http://h/approve\"}}]}}");
        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        ServiceCardMessageButtonSubEntity button =
                (ServiceCardMessageButtonSubEntity) ServiceCardMessageJex.CREATOR.createFromParcel(parcel).getList().get(0);
        assertEquals("http://h/approve", button.getSubmitInfo().getSubmitUri());
        parcel.recycle();
    }
}
