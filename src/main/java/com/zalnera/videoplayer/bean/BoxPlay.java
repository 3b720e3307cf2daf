package com.zalnera.videoplayer.bean;

import android.text.TextUtils;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Play information returned by the box play service (XML): the channel with its qualities
 * ("item" per ft), the data-transfer hosts ("dt") and the channel logo.
 */
public class BoxPlay {
    public Channel channel;
    public List<Dt> dtList = new ArrayList<>();
    public List<Resolution> oldResolutions = new ArrayList<>();
    public Logo logo;
    public boolean isWebChannel;

    public static class Channel {
        public String id;
        public String vt;
        public String sectionId = "0";
        public String title;
        public List<Item> items = new ArrayList<>();

        /** One stream quality (ft) of the channel. */
        public static class Item {
            public int ft;
            public String rid;
            public String bitrate;
            public int width;
            public int height;
            public String protocol;
            /** 1 when only VIP users may watch it. */
            public int vip;
            /** 1 when the user may watch it. */
            public int watch = 1;
            /** Media (mt) id of this quality. */
            public String mt;
        }
    }

    /** A data-transfer (CDN) host for one quality. */
    public static class Dt {
        public int ft;
        public String host;
        public String key;
    }

    /** A quality as shown to the user ("0".."3"). */
    public static class Resolution {
        private final String resolution;

        public Resolution(String resolution) {
            this.resolution = resolution;
        }

        public String getResolution() {
            return resolution;
        }
    }

    public static class Logo {
        public String url;
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /** The item of the given media id, or of quality ft when no item has that id. */
    public Channel.Item getMt(String mt, int ft) {
        if (channel == null) {
            return null;
        }
        Channel.Item byFt = null;
        for (Channel.Item it : channel.items) {
            if (mt != null && mt.equals(it.mt)) {
                return it;
            }
            if (it.ft == ft && byFt == null) {
                byFt = it;
            }
        }
        return byFt;
    }

    private static int intAttr(XmlPullParser p, String name, int def) {
        String v = p.getAttributeValue(null, name);
        if (TextUtils.isEmpty(v)) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Parses the box play XML; null when it is empty or not well formed. */
    public static BoxPlay parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            p.setInput(new StringReader(xml));
            BoxPlay box = new BoxPlay();
            Dt dt = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    String n = p.getName();
                    if ("channel".equals(n)) {
                        Channel c = new Channel();
                        c.id = p.getAttributeValue(null, "id");
                        c.vt = p.getAttributeValue(null, "vt");
                        String sid = p.getAttributeValue(null, "sectionId");
                        if (sid != null) {
                            c.sectionId = sid;
                        }
                        c.title = p.getAttributeValue(null, "nm");
                        box.isWebChannel = "1".equals(p.getAttributeValue(null, "web"));
                        box.channel = c;
                    } else if ("item".equals(n) && box.channel != null) {
                        Channel.Item it = new Channel.Item();
                        it.ft = intAttr(p, "ft", 0);
                        it.rid = p.getAttributeValue(null, "rid");
                        it.bitrate = p.getAttributeValue(null, "bitrate");
                        it.width = intAttr(p, "width", 0);
                        it.height = intAttr(p, "height", 0);
                        it.protocol = p.getAttributeValue(null, "protocol");
                        it.vip = intAttr(p, "vip", 0);
                        it.watch = intAttr(p, "watch", 1);
                        it.mt = p.getAttributeValue(null, "mt");
                        box.channel.items.add(it);
                        box.oldResolutions.add(new Resolution(String.valueOf(it.ft)));
                    } else if ("dt".equals(n)) {
                        dt = new Dt();
                        dt.ft = intAttr(p, "ft", 0);
                        box.dtList.add(dt);
                    } else if ("sh".equals(n) && dt != null) {
                        dt.host = p.nextText();
                    } else if ("key".equals(n) && dt != null) {
                        dt.key = p.nextText();
                    } else if ("logo".equals(n)) {
                        Logo l = new Logo();
                        l.url = p.getAttributeValue(null, "url");
                        l.x = intAttr(p, "x", 0);
                        l.y = intAttr(p, "y", 0);
                        l.width = intAttr(p, "w", 0);
                        l.height = intAttr(p, "h", 0);
                        box.logo = l;
                    }
                }
            }
            return box;
        } catch (Exception e) {
            return null;
        }
    }
}
