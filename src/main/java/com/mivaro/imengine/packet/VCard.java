package com.mivaro.imengine.packet;

/**
 * The server's vCard (vcard-temp) with the fields this service adds: whether the photo is a
 * system one, the photo URL, the card version, the account's own id and its account type. They
 * travel as plain vCard fields, so the card's XML carries them like any other field.
 */
public class VCard extends org.jivesoftware.smackx.packet.VCard {

    public static final String FIELD_SYS_PHOTO = "SYSPHOTO";
    public static final String FIELD_PHOTO_URL = "PHOTOURL";
    public static final String FIELD_VERSION = "VERSION";
    public static final String FIELD_SUNING_ID = "SUNINGID";
    public static final String FIELD_ACCOUNT_TYPE = "ACCOUNTTYPE";

    public boolean iSSysPhoto() {
        return "1".equals(getField(FIELD_SYS_PHOTO)) || "true".equalsIgnoreCase(getField(FIELD_SYS_PHOTO));
    }

    public void setSysPhoto(boolean sysPhoto) {
        setField(FIELD_SYS_PHOTO, sysPhoto ? "1" : "0");
    }

    public String getPhotoUrl() {
        return getField(FIELD_PHOTO_URL);
    }

    public void setPhotoUrl(String photoUrl) {
        setField(FIELD_PHOTO_URL, photoUrl);
    }

    public long getVersion() {
        try {
            return Long.parseLong(getField(FIELD_VERSION));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setVersion(long version) {
        setField(FIELD_VERSION, String.valueOf(version));
    }

    public String getSuningID() {
        String id = getField(FIELD_SUNING_ID);
        return id == null ? "" : id;
    }

    public void setSuningID(String id) {
        setField(FIELD_SUNING_ID, id);
    }

    public int getAccountType() {
        try {
            return Integer.parseInt(getField(FIELD_ACCOUNT_TYPE));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setAccountType(int accountType) {
        setField(FIELD_ACCOUNT_TYPE, String.valueOf(accountType));
    }
}
