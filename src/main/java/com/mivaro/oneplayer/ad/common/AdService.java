package com.mivaro.oneplayer.ad.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches adverts from the VAST ad server ({@link #adServerUrl}, set by the host; without it no
 * adverts are returned) and parses the VAST answer into {@link VastAdInfo}s.
 */
public final class AdService {
    /** Base address of the VAST ad server, e.g. "https://ads.example/vast"; null = no adverts. */
    public static volatile String adServerUrl;

    private static AdService instance;
    private final Context context;

    private AdService(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized AdService get(Context context) {
        if (instance == null) {
            instance = new AdService(context);
        }
        return instance;
    }

    private static String requestUrl(String adId, AdParam param, Map<String, String> extra) {
        Uri.Builder b = Uri.parse(adServerUrl).buildUpon().appendQueryParameter("posId", adId);
        if (param != null) {
            if (!TextUtils.isEmpty(param.getChid())) {
                b.appendQueryParameter("chid", param.getChid());
            }
            if (!TextUtils.isEmpty(param.getVvid())) {
                b.appendQueryParameter("vvid", param.getVvid());
            }
        }
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }

    /** Adverts for the ad position adId, in play order; empty when there are none. */
    public ArrayList<VastAdInfo> getVastAdInfos(String adId, AdParam param, Map<String, String> extra) {
        if (TextUtils.isEmpty(adServerUrl) || TextUtils.isEmpty(adId)) {
            return new ArrayList<>();
        }
        BaseLocalModel m = HttpUtils.httpGet(requestUrl(adId, param, extra), null);
        if (!m.isSuccess()) {
            LogUtils.error("ad request failed: " + m);
            return new ArrayList<>();
        }
        return parseVast(m.getData());
    }

    /** Mid-roll policy of the programme; null when the server gives none. */
    public VastMidRollAdPolicy getMidRollPolicy(AdParam param) {
        if (TextUtils.isEmpty(adServerUrl)) {
            return null;
        }
        BaseLocalModel m = HttpUtils.httpGet(requestUrl("midroll_policy", param, null), null);
        if (!m.isSuccess() || TextUtils.isEmpty(m.getData())) {
            return null;
        }
        VastMidRollAdPolicy policy = new VastMidRollAdPolicy();
        policy.playTimes = new ArrayList<>();
        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            p.setInput(new StringReader(m.getData()));
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "PlayTime".equals(p.getName())) {
                    VastMidRollAdPolicy.PlayTime t = new VastMidRollAdPolicy.PlayTime();
                    t.time = com.mivaro.oneplayer.utils.ParseUtil.parseInt(p.nextText());
                    policy.playTimes.add(t);
                }
            }
        } catch (Exception e) {
            LogUtils.error("mid-roll policy parse failed", e);
            return null;
        }
        policy.count = policy.playTimes.size();
        return policy;
    }

    /** Linear adverts of a VAST 2/3 document (InLine ads only). */
    public static ArrayList<VastAdInfo> parseVast(String xml) {
        ArrayList<VastAdInfo> out = new ArrayList<>();
        if (TextUtils.isEmpty(xml)) {
            return out;
        }
        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            p.setInput(new StringReader(xml));
            VastAdInfo ad = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    String n = p.getName();
                    if ("Ad".equals(n)) {
                        ad = new VastAdInfo();
                        ad.id = p.getAttributeValue(null, "id");
                        ad.sequence = com.mivaro.oneplayer.utils.ParseUtil.parseInt(p.getAttributeValue(null, "sequence"));
                    } else if (ad == null) {
                        continue;
                    } else if ("Impression".equals(n)) {
                        ad.impressions.add(p.nextText().trim());
                    } else if ("Duration".equals(n)) {
                        ad.duration = seconds(p.nextText().trim());
                    } else if ("MediaFile".equals(n)) {
                        VastAdInfo.InLine.Creative.Linear.MediaFile f = new VastAdInfo.InLine.Creative.Linear.MediaFile();
                        f.type = p.getAttributeValue(null, "type");
                        f.bitrate = com.mivaro.oneplayer.utils.ParseUtil.parseInt(p.getAttributeValue(null, "bitrate"));
                        f.url = p.nextText().trim();
                        if (ad.currentMediaFile == null) {
                            ad.currentMediaFile = f;
                        }
                    } else if ("ClickThrough".equals(n)) {
                        VastAdInfo.InLine.Creative.Linear.ClickThrough c = new VastAdInfo.InLine.Creative.Linear.ClickThrough();
                        c.clickThroughUrl = p.nextText().trim();
                        ad.videoClicks.add(c);
                    } else if ("ClickTracking".equals(n)) {
                        VastAdInfo.InLine.Creative.Linear.ClickTracking c = new VastAdInfo.InLine.Creative.Linear.ClickTracking();
                        c.clickTrackingUrl = p.nextText().trim();
                        ad.clickTrackings.add(c);
                    } else if ("Tracking".equals(n)) {
                        VastAdInfo.InLine.Creative.Linear.TrackingEvent t = new VastAdInfo.InLine.Creative.Linear.TrackingEvent();
                        t.event = p.getAttributeValue(null, "event");
                        String offset = p.getAttributeValue(null, "offset");
                        t.progressOffset = offset == null ? 0 : seconds(offset);
                        t.tracking = p.nextText().trim();
                        ad.trackingEvents.add(t);
                    }
                } else if (e == XmlPullParser.END_TAG && "Ad".equals(p.getName()) && ad != null) {
                    if (ad.currentMediaFile != null) {
                        out.add(ad);
                    }
                    ad = null;
                }
            }
        } catch (Exception e) {
            LogUtils.error("VAST parse failed", e);
        }
        return out;
    }

    /** "HH:MM:SS(.mmm)" to whole seconds; plain numbers are seconds. */
    static int seconds(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        String[] parts = s.split(":");
        double total = 0;
        for (String part : parts) {
            try {
                total = total * 60 + Double.parseDouble(part);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return (int) total;
    }
}
