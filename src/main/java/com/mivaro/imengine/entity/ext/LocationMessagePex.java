/*
 * Carries a location message as latitude and longitude stored as whole numbers scaled by one
 * million, plus an address. It converts that data to and from an XML body, a JSON body and a
 * Parcel. The parser walks the XML with a pull parser and picks out latitude, longitude and
 * address elements wherever they appear; toXmlBody writes the same elements inside a CDATA
 * section. The JSON output divides the stored integers back into decimal degrees, and the message
 * type is fixed at 9.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 地理位置消息消息扩展字段
 *
 */
public class LocationMessagePex implements MessagePex {

    private static final String TAG = LocationMessagePex.class.getSimpleName();

    /**
     * Coordinates are written with %d, so they must already be scaled integers, for example
     * 39904200 for 39.9042 degrees; the whole element is wrapped in a CDATA section.
     */
    private static final String XML_BODY_FORMAT_STRING = "<![CDATA[<Location><ProtocolVersion>1</ProtocolVersion><latitude>%d</latitude><longitude>%d</longitude><address>%s</address></Location>]]>";

    /**
     * This is the scale between stored integers and degrees: 116407400 / 1E6 gives 116.4074.
     */
    private static final double MULTIPLYING_POWER = 1E6; // 相差100万倍;

    public static LocationMessagePex parseMessagePexFromXmlBody(String body) {

        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + body);

        LocationMessagePex locationPex = new LocationMessagePex();

        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = pullFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(body));

            boolean endDocument = false;
            while (!endDocument) {
                int eventType = xmlPullParser.next();
                // The name is read only under START_TAG, where it is present; for text and end
                // events the value goes unused.
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equals("latitude")) {
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag, so the loop's next call continues after this element.
                        String latitudeString = xmlPullParser.nextText();

                        try {
                            locationPex.setLatitude(Long.valueOf(latitudeString));
                        } catch (NumberFormatException e) {
                            LogX.e(TAG, e);
                        }

                    } else if (nodeName.equals("longitude")) {
                        String longitudeString = xmlPullParser.nextText();

                        try {
                            locationPex.setLongitude(Long.valueOf(longitudeString));
                        } catch (NumberFormatException e) {
                            LogX.e(TAG, e);
                        }
                    } else if (nodeName.equals("address")) {
                        String address = xmlPullParser.nextText();
                        locationPex.setAddress(address);
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    endDocument = true;
                } else {
                    // Text, end tags and other events are skipped, so element order and unknown
                    // elements have no effect.
                    continue;
                }

            }

        } catch (Exception e) {
            LogX.e(TAG, e);

            // Factory or XML errors produce null rather than a partly filled object.
            locationPex = null;
        }

        return locationPex;
    }

    @Override
    public String toXmlBody() {

        return String.format(XML_BODY_FORMAT_STRING, mLatitude, mLongitude, escapeXml(mAddress));
    }

    /**
     * Escapes only &, < and > so the address cannot break its surrounding element, and quotes are
     * left as they are. A null address stays null, which String.format then prints as the text
     * null.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toJsonBody() {

        String jsonBodyString = null;

        try {
            JSONObject jsonBody = new JSONObject();
            // Dividing by a double yields decimal degrees, so a stored 39904200 becomes 39.9042
            // under the key la.
            jsonBody.put("la", mLatitude / MULTIPLYING_POWER);
            jsonBody.put("lo", mLongitude / MULTIPLYING_POWER);
            jsonBody.put("ad", mAddress);

            jsonBodyString = jsonBody.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsonBodyString;
    }

    public LocationMessagePex() {};

    /**
     * Field order must match writeToParcel: latitude, longitude, then address.
     */
    private LocationMessagePex(Parcel source) {
        mLatitude = source.readLong();
        mLongitude = source.readLong();
        mAddress = source.readString();
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mLatitude);
        dest.writeLong(mLongitude);
        dest.writeString(mAddress);
    }

    public static final Parcelable.Creator<LocationMessagePex> CREATOR = new Creator<LocationMessagePex>() {

        @Override
        public LocationMessagePex[] newArray(int size) {
            return new LocationMessagePex[size];
        }

        @Override
        public LocationMessagePex createFromParcel(Parcel source) {
            return new LocationMessagePex(source);
        }
    };

    private long mLatitude;
    private long mLongitude;
    private String mAddress;

    public long getLatitude() {
        return mLatitude;
    }

    public void setLatitude(long latitude) {
        this.mLatitude = latitude;
    }

    public long getLongitude() {
        return mLongitude;
    }

    public void setLongitude(long longitude) {
        this.mLongitude = longitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    @Override
    public String toString() {
        return String.format("mLatitude=%d, mLongitude=%d, mAddress=%s", mLatitude, mLongitude,
                mAddress);
    }

    @Override
    public int getMessageType() {
        // The type is fixed at 9 for every location message, whatever its contents.
        return 9;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.location) + "]";
    }

}
