/*
 * Represents a message that mixes text and images, held as an ordered list of MessageJex parts. On
 * the wire, the text is one string under "t" in which {@img} marks where each image sits, and the
 * images form a separate "img" array in the same order. Parsing splits the text and interleaves it
 * with the images; toJsonBody rebuilds the string and the array from the list.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jex -- JSON Extension
 * body为JSON字符串
 */

public class MixedMessageJex extends MessageJex {

    public static final String TAG = MixedMessageJex.class.getSimpleName();

    /**
     * Regex form of IMG_PLACE_HOLDER with the braces escaped, because String.split takes a regular
     * expression.
     */
    private static final String IMG_REPLACE_FORMAT = "\\{@img\\}";

    /**
     * 消息正文的占位符
     */
    private static final String IMG_PLACE_HOLDER = "{@img}";

    /**
     * Parts in display order; a parsed instance always has at least one part.
     */
    public ArrayList<MessageJex> messages;

    public static MixedMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        MixedMessageJex messageJex = new MixedMessageJex();
        ArrayList<MessageJex> messages = new ArrayList<MessageJex>();
        try {
            JSONObject json = new JSONObject(jsonBody);

            String text = json.optString("t");
            ArrayList<TextMessageJex> texts = new ArrayList<TextMessageJex>();
            // String.split drops trailing empty pieces, so text that ends with a placeholder adds
            // no empty segment. Leading or inner empty pieces remain and are filtered out during
            // interleaving.
            if (!TextUtils.isEmpty(text)) {
                String[] textBodyArray = text.split(IMG_REPLACE_FORMAT);
                for (String textBody : textBodyArray) {
                    TextMessageJex textMessage = new TextMessageJex();
                    textMessage.setText(textBody);
                    texts.add(textMessage);
                }
            }

            JSONArray images = json.optJSONArray("img");
            ArrayList<ImageMessageJex> imageMessages = new ArrayList<ImageMessageJex>();
            if (images != null) {
                for (int i = 0; i < images.length(); ++i) {
                    JSONObject imageJo = images.getJSONObject(i);
                    // A single image that fails to parse rejects the whole message.
                    ImageMessageJex image = ImageMessageJex.parseMessageJexFromJsonObject(imageJo);
                    if (image == null) {
                        return null;
                    }
                    imageMessages.add(image);
                }
            }

            // 文本段与图片交替排列
            Iterator<TextMessageJex> textIt = texts.iterator();
            Iterator<ImageMessageJex> imageIt = imageMessages.iterator();
            // Each round takes one text segment and then one image. For example, "a{@img}b" with
            // one image gives a, image, b. "{@img}b" gives an empty first segment, which is
            // skipped, so the image comes first. Once one side runs out, the rest of the other
            // side is appended in order.
            while (textIt.hasNext() || imageIt.hasNext()) {
                if (textIt.hasNext()) {
                    TextMessageJex textJex = textIt.next();
                    if (!TextUtils.isEmpty(textJex.getText())) {
                        messages.add(textJex);
                    }
                }
                if (imageIt.hasNext()) {
                    messages.add(imageIt.next());
                }
            }
            if (messages.isEmpty()) {
                return null;
            }
            messageJex.setMessages(messages);
            return messageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    public MixedMessageJex() {
    }

    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.mixed_message) + "]";
    }

    public ArrayList<MessageJex> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<MessageJex> messages) {
        this.messages = messages;
    }

    @Override
    public String toJsonBody() {
        String result = null;
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            JSONArray images = new JSONArray();
            StringBuilder body = new StringBuilder();
            for (MessageJex message : messages) {
                // A part whose type is 0 adds its JSON body to the text. Every other part adds a
                // placeholder, is cast to ImageMessageJex, and has its object appended to img, so
                // the nth placeholder matches the nth image.
                if (message.getMessageType() == 0) {
                    body.append(message.toJsonBody());
                } else {
                    body.append(IMG_PLACE_HOLDER);
                    images.put(((ImageMessageJex) message).toJsonObject());
                }
            }
            json.put("t", body.toString());
            json.put("img", images);
            result = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    @Override
    public String toString() {
        return "MixedMessageJex{" +
                "mMessages=" + messages +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written along with its element classes; the constructor uses MessageJex's
        // class loader to recreate each part.
        dest.writeList(this.messages);
    }

    public MixedMessageJex(Parcel in) {
        super(in);
        this.messages = in.readArrayList(MessageJex.class.getClassLoader());
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<MixedMessageJex> CREATOR = new Creator<MixedMessageJex>() {
        @Override
        public MixedMessageJex createFromParcel(Parcel source) {
            return new MixedMessageJex(source);
        }

        @Override
        public MixedMessageJex[] newArray(int size) {
            return new MixedMessageJex[size];
        }
    };
}
