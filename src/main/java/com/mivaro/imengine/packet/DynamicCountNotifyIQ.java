/*
 * Handles received jabber:iq:dynamic notices. Provider parses the dynamic and dynamicImgId
 * elements into a Result and, when the count is positive, broadcasts them through the XMPPService
 * given to its constructor. The outer class and Result both return null from getChildElementXML,
 * so they only represent parsed packets and write no child element.
 */
package com.mivaro.imengine.packet;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.XMPPService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DynamicCountNotifyIQ extends IQ {
    public static final String NAMESPACE = "jabber:iq:dynamic";
    public static final String ELEMENT = "query";

    @Override
    public String getChildElementXML() {
        return null;
    }

    public static class Result extends IQ {
        /**
         * -1 means no count element was parsed; setCount(String) turns present but unusable text
         * into 0 instead.
         */
        private int mCount = -1;
        private String mImg;

        public int getCount() {
            return mCount;
        }

        public Result setCount(int count) {
            mCount = count;
            return this;
        }

        public String getImg() {
            return mImg;
        }

        /**
         * if sCount is empty or not all digits, count is set to 0
         */
        public Result setCount(String sCount) {

            // isDigitsOnly rejects signs and points, so "-3" and "4.5" give 0 while "12" gives 12;
            // a digit string beyond int range, such as 3000000000, makes parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(sCount) && TextUtils.isDigitsOnly(sCount)) {
                mCount = Integer.parseInt(sCount);
            } else {
                mCount = 0;
            }

            return this;
        }
        public Result setImg(String img) {
            mImg = img;
            return this;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    public static class Provider implements IQProvider {
        private final String tag = "DynamicCountNotifyIQ.Provider";
        private final XMPPService mService;

        public Provider(final XMPPService xmppService) {
            mService = xmppService;
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            // A single Result is filled across the whole loop; a later dynamic or dynamicImgId
            // element overwrites the earlier value.
            boolean flag = false;
            Result result = new Result();
            while (!flag) {
                final int next = parser.next();
                if (next == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("dynamic")) {
                        final String count = parser.nextText().trim();
                        result.setCount(count);
                    } else if (parser.getName().equals("dynamicImgId")) {
                        final String img = parser.nextText().trim();
                        result.setImg(img);
                    }

                }
                if (next == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("query")) {
                        flag = true;
                    }
                    // Broadcasts only at </query>, once the whole notice has been parsed, so a
                    // positive count is sent a single time.
                    final int notifyCount = result.getCount();
                    final String path = result.getImg();
                    // A count of 0, or -1 when no dynamic element arrived, sends nothing, though
                    // the Result is still returned.
                    if (flag && notifyCount > 0) {
                        sendBroadcast(notifyCount, path);
                    }
                }
            }
            Log.d(tag, "ParseIQ count=" + result.getCount());
            return result;
        }

        private void sendBroadcast(int count, String img) {
            Log.d(tag, "got dynamic size: " + count);

            // Receivers get the count from the notify_count int extra and the image id from
            // notify_img, which is null when no dynamicImgId element arrived.
            final Intent intent = new Intent("com.mivaro.IM.intent.DYNAMIC_COUNT");
            intent.putExtra("notify_count", count);
            intent.putExtra("notify_img", img);
            mService.sendBroadcast(intent);
        }
    }
}
