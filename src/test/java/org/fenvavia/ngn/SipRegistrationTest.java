package org.fenvavia.ngn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.telmerex.sdk.BaseInfo;

import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The VoIP engine's registration and call rules, and how server answers are read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NgnApplication.class)
public class SipRegistrationTest {

    @Test
    public void registrationNeedsAnIdentity() {
        NgnEngine engine = NgnEngine.getInstance();
        INgnConfigurationService config = engine.getConfigurationService();
        config.putString(NgnConfigurationEntry.IDENTITY_IMPI, "");
        config.commit();
        assertFalse(engine.getSipService().register(RuntimeEnvironment.getApplication()));
        assertEquals(NgnSipSession.ConnectionState.NONE, engine.getSipService().getRegistrationState());
    }

    @Test
    public void withoutASipStackRegistrationFailsAndCallsEnd() {
        NgnEngine engine = NgnEngine.getInstance();
        INgnConfigurationService config = engine.getConfigurationService();
        config.putString(NgnConfigurationEntry.NETWORK_REALM, "voip.example");
        config.putString(NgnConfigurationEntry.IDENTITY_IMPI, "1001");
        config.putString(NgnConfigurationEntry.IDENTITY_IMPU, "sip:1001@voip.example");
        config.commit();
        List<NgnRegistrationEventTypes> events = new ArrayList<>();
        NgnEngine.RegistrationListener listener = args -> events.add(args.getEventType());
        engine.addRegistrationListener(listener);

        assertFalse(engine.getSipService().register(RuntimeEnvironment.getApplication()));
        ShadowLooper.idleMainLooper();
        assertEquals(NgnRegistrationEventTypes.REGISTRATION_INPROGRESS, events.get(0));
        assertEquals(NgnRegistrationEventTypes.REGISTRATION_NOK, events.get(1));
        assertFalse(engine.getSipService().isRegisteredOrRegistering());

        NgnAVSession session = NgnAVSession.createOutgoingSession(engine.getSipService().getSipStack(), NgnMediaType.Audio);
        assertFalse(session.makeCall("sip:1002@voip.example"));
        assertEquals("1002", session.getNumber());
        assertEquals(1, engine.getHistoryService().getEvents().size());
        engine.removeRegistrationListener(listener);
        engine.getSipService().unRegisterSip();
    }

    @Test
    public void serverAnswersAreReadFromStatus() throws Exception {
        assertTrue(new BaseInfo("{\"status\":200}").isSuccess());
        BaseInfo failed = new BaseInfo("{\"status\":430,\"error\":\"kicked\"}");
        assertFalse(failed.isSuccess());
        assertEquals(430, failed.getCode());
        assertEquals("kicked", failed.getError());
    }
}
