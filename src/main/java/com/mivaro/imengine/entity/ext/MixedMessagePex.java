/*
 * Represents a message made of an ordered mix of text and image parts, parsed from an HTML-like
 * body into TextMessagePex and ImageMessagePex objects. The parser keeps img tags and text nodes
 * in document order. toJsonBody flattens the parts into one string in which each image is replaced
 * by a {@img} marker, alongside an img array holding the images' JSON objects in the same order.
 * There is no XML output, and the list of parts travels through a Parcel as a list.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.util.NodeList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 混合消息消息扩展字段
 *
 */
public class MixedMessagePex implements MessagePex {

    private static final String TAG = MixedMessagePex.class.getSimpleName();

    public static MixedMessagePex parseMessagePexFromXmlBody(String body) {

        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + body);

        MixedMessagePex mixedPex = new MixedMessagePex();

        ArrayList<MessagePex> messages = new ArrayList<MessagePex>();

        try {
            Parser parser = Parser.createParser(body, "UTF-8");

            NodeFilter imageNodeFilter = new NodeClassFilter(ImageTag.class);
            NodeFilter textNodeFilter = new NodeClassFilter(TextNode.class);
            NodeFilter orNodeFilter = new OrFilter(imageNodeFilter, textNodeFilter);

            // The OR filter keeps both kinds of node in a single list, in the order they appear in
            // the body.
            NodeList nodes = parser.extractAllNodesThatMatch(orNodeFilter);

            for (int i = 0; i < nodes.size(); i++) {
                Node node = nodes.elementAt(i);
                if (node instanceof ImageTag) {
                    ImageMessagePex imagePex = new ImageMessagePex();
                    ImageTag imageTag = (ImageTag) node;
                    String fileSize;

                    fileSize = imageTag.getAttribute("filesize");
                    if (!TextUtils.isEmpty(fileSize)) {
                        imagePex.setFileSize(Long.valueOf(fileSize));
                    }

                    imagePex.setFileId(imageTag.getAttribute("fileid"));

                    // Unlike ImageMessagePex.parseMessagePexFromXmlBody, this stores the id
                    // attribute as read, without Translate.decode.
                    imagePex.setFileName(imageTag.getAttribute("id"));

                    messages.add(imagePex);

                } else if (node instanceof TextNode) {
                    TextMessagePex textPex = new TextMessagePex();
                    // Each text node becomes its own text part, so text separated by images yields
                    // several parts.
                    textPex.setText(node.getText());
                    messages.add(textPex);
                }
            }
        } catch (Exception e) {
            LogX.e(TAG, e);

            mixedPex = null;
            // Any parse error, including a non-numeric filesize, returns null at once instead of a
            // partial list.
            return mixedPex;
        }

        // A body with neither images nor text yields null rather than an empty mixed message.
        if (messages.isEmpty()) {
            mixedPex = null;
        } else {
            mixedPex.setMessages(messages);
        }

        return mixedPex;
    }

    @Override
    public String toXmlBody() {
        // Mixed messages have no XML form, so callers always get null here.
        return null;
    }

    @Override
    public String toJsonBody() {

        String jsonBodyString = null;

        // With no parts there is nothing to encode, so the JSON body is null.
        if (null == mMessages || mMessages.isEmpty()) {
            return jsonBodyString;
        }

        JSONObject jsonBody;

        try {
            jsonBody = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            StringBuilder summaryText = new StringBuilder();

            for (MessagePex message : mMessages) {
                int messageType = message.getMessageType();
                // 0: 文本消息, 其余按图片处理
                if (messageType == 0) {
                    summaryText.append(message.toJsonBody());
                } else {
                    summaryText.append("{@img}");

                    ImageMessagePex imagePex = (ImageMessagePex) message;

                    jsonArray.put(imagePex.toJsonObject());
                }
            }

            jsonBody.put("t", summaryText.toString());

            // The img array lines up with the {@img} markers: the nth marker corresponds to the
            // nth entry in the array.
            jsonBody.put("img", jsonArray);

            jsonBodyString = jsonBody.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsonBodyString;
    }

    public MixedMessagePex() {};

    private MixedMessagePex(Parcel source) {
        // Uses MessagePex's class loader so that the parts' Parcelable classes can be found when
        // the list is rebuilt.
        mMessages = source.readArrayList(MessagePex.class.getClassLoader());
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mMessages);
    }

    public static final Parcelable.Creator<MixedMessagePex> CREATOR = new Creator<MixedMessagePex>() {

        @Override
        public MixedMessagePex[] newArray(int size) {
            return new MixedMessagePex[size];
        }

        @Override
        public MixedMessagePex createFromParcel(Parcel source) {
            return new MixedMessagePex(source);
        }
    };

    private ArrayList<MessagePex> mMessages;

    public ArrayList<MessagePex>getMessages() {
        return mMessages;
    }

    public void setMessages(ArrayList<MessagePex> messages) {
        this.mMessages = messages;
    }

    @Override
    public String toString() {
        return String.format("mMessages=%s", mMessages);
    }

    @Override
    public int getMessageType() {
        // The type is fixed at 1 for every mixed message, whatever its parts are.
        return 1;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.mixed_message) + "]";
    }
}
