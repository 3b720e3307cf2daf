package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a vCard (vcard-temp) IQ into VCard: simple elements become fields, the elements of a
 * WORK address become work address fields.
 */
public class VCardProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        VCard vcard = new VCard();
        int depth = parser.getDepth();
        String group = null;
        boolean work = false;
        int pending = -1;
        while (true) {
            int event = pending != -1 ? pending : parser.next();
            pending = -1;
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (event == XmlPullParser.END_TAG) {
                if (parser.getDepth() == depth) {
                    break;
                }
                if (parser.getName().equals(group)) {
                    group = null;
                    work = false;
                }
                continue;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("ADR".equals(name)) {
                group = name;
                continue;
            }
            if (group != null && "WORK".equals(name)) {
                work = true;
                continue;
            }
            int next = parser.next();
            if (next == XmlPullParser.TEXT) {
                String text = parser.getText();
                if (group != null) {
                    if (work) {
                        vcard.setAddressFieldWork(name, text);
                    } else {
                        vcard.setAddressFieldHome(name, text);
                    }
                } else {
                    vcard.setField(name, text);
                }
            } else if (next == XmlPullParser.END_TAG && group == null && parser.getDepth() > depth) {
                // an empty element such as <NICKNAME/>
                vcard.setField(name, "");
            } else if (next == XmlPullParser.START_TAG) {
                // the first child of a compound element, handled on the next pass
                pending = next;
            }
        }
        return vcard;
    }
}
