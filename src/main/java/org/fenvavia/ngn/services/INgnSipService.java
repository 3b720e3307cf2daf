package org.fenvavia.ngn.services;

import android.content.Context;

import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.sip.NgnSipStack;

/**
 * Registration with the SIP server and the SIP stack behind the calls.
 */
public interface INgnSipService {
    boolean register(Context context);

    boolean unRegister();

    /**
     * Leaves the server and drops the stack.
     */
    boolean unRegisterSip();

    boolean isRegistered();

    boolean isRegisteredOrRegistering();

    NgnSipSession.ConnectionState getRegistrationState();

    NgnSipStack getSipStack();

    boolean stopStack();
}
