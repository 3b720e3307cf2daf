/*
 * Holds the same three ticket and masked-phone fields that BaseModel reads from every reply.
 */
package com.mivaro.mobile.epa.authenticate.login.model.entity;

public class Risk {
    public String smsLoginTicket;
    public String maskBindPhone;
    public String idCardLoginTicket;
}
