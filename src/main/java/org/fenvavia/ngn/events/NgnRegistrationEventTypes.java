package org.fenvavia.ngn.events;

/**
 * Stages of registering with (and leaving) the SIP server.
 */
public enum NgnRegistrationEventTypes {
    REGISTRATION_OK, REGISTRATION_NOK, REGISTRATION_INPROGRESS,
    UNREGISTRATION_OK, UNREGISTRATION_NOK, UNREGISTRATION_INPROGRESS
}
