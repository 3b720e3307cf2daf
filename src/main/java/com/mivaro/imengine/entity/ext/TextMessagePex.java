/*
 * Holds a plain text message. It reads the text out of an HTML body and writes it back into a
 * fixed html/body/p/span template. parseMessagePexFromXmlBody joins every text node of the markup
 * and decodes entities. toXmlBody escapes markup characters before inserting the text. The JSON
 * body and the digest are both the raw text itself, and the Parcel form is that single string.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.Translate;

/**
 * 文本消息。
 *
 * @see MessagePex
 */
public class TextMessagePex implements MessagePex {

    private static final String TAG = TextMessagePex.class.getSimpleName();

    private static final String XML_BODY_FORMAT_STRING =
            "<html>" +
                "<body>" +
                    "<p>" +
                        "<span style=\"\">%s</span>" +
                    "</p>" +
                "</body>" +
            "</html>";


    /**
     * Parses the input as HTML and gathers every text node in document order, whatever element
     * holds it. Each node's text is entity-decoded, and the pieces are joined with single spaces.
     * For example, <p>a &amp; b</p><p>c</p> yields "a & b c". Input with no text nodes gives an
     * empty string. Any exception logs and returns null.
     */
    public static TextMessagePex parseMessagePexFromXmlBody(String xmlBody) {
        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + xmlBody);

        TextMessagePex pex = new TextMessagePex();
        try {
            Parser parser = Parser.createParser(xmlBody, "UTF-8");
            NodeList nodeList = parser.extractAllNodesThatMatch(new NodeClassFilter(TextNode.class));
            StringBuilder builder = new StringBuilder();
            boolean bFirst = true;
            for (int i = 0; i < nodeList.size(); ++i) {
                TextNode node = (TextNode)nodeList.elementAt(i);
                // The flag puts a space only between pieces, never before the first one or after
                // the last one.
                if (bFirst) {
                    bFirst = false;
                } else {
                    builder.append(" ");
                }
                builder.append(Translate.decode(node.getText()));
            }
            pex.setText(builder.toString());
        } catch (Exception e) {
            LogX.e(TAG, e);
            pex = null;
        }

        return pex;
    }

    @Override
    public String toXmlBody() {
        // The text goes into the span with markup characters escaped, and a null text is written as "null".
        return String.format(XML_BODY_FORMAT_STRING, escapeXmlText(mText));
    }

    /**
     * Replaces & first, so the ampersands produced by the &lt; and &gt; replacements are not
     * escaped a second time. For example, a<b&c becomes a&lt;b&amp;c. Null passes through as null.
     */
    private static String escapeXmlText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toJsonBody() {
        // Returns the bare text rather than a JSON object, and returns null when no text was set.
        return mText;
    }

    /**
     * 文本内容。
     */
    private String mText;

    public TextMessagePex() {
        // Do nothing.
    }

    private TextMessagePex(Parcel in) {
        // The only Parcel field is the text, matching the single writeString in writeToParcel.
        mText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
    }

    public static final Parcelable.Creator<TextMessagePex> CREATOR = new Parcelable.Creator<TextMessagePex>() {
        @Override
        public TextMessagePex createFromParcel(Parcel source) {
            return new TextMessagePex(source);
        }

        @Override
        public TextMessagePex[] newArray(int size) {
            return new TextMessagePex[size];
        }
    };

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return String.format("mText=%s", mText);
    }

    @Override
    public int getMessageType() {
        // Type code 0 marks plain text, distinct from the 22, 10, 8 and 12 of the other extensions
        // here.
        return 0;
    }

    @Override
    public String getMessageDigest() {
        // The digest is the full text itself and is null when no text was set.
        return mText;
    }
}
