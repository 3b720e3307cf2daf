/*
 * Represents a message that mixes text and images. Text is stored under t with {@img} marking
 * where each image sits, and the images are listed in order under img. Parsing splits the text at
 * the markers and interleaves the pieces with the parsed images into one ordered list of
 * TextMessageJex and ImageMessageJex entries. toJsonBody rebuilds the marked text and the array
 * from that list. The list is written to the Parcel whole.
 */
package com.mivaro.imengine.entity.ext.json;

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

public class MixedMessageJex implements MessageJex {

    private static final String TAG = MixedMessageJex.class.getSimpleName();
    private static final String IMAGE_NODE_PATTERN = "\\{@img\\}";

    private ArrayList<MessageJex> mMessages;

    public static MixedMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        MixedMessageJex mixedJex = new MixedMessageJex();
        ArrayList<MessageJex> msgs = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(body);

            String text = jObject.optString("t");
            ArrayList<TextMessageJex> txtJexs = new ArrayList<>();
            if (!TextUtils.isEmpty(text)) {
                String[] ss = text.split(IMAGE_NODE_PATTERN);
                for (String s : ss) {
                    TextMessageJex jex = new TextMessageJex();
                    jex.setText(s);
                    txtJexs.add(jex);
                }
            }

            JSONArray jArray = jObject.optJSONArray("img");
            ArrayList<ImageMessageJex> imgJexs = new ArrayList<>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); ++i) {
                    // An array element that is not a JSON object makes getJSONObject throw, and
                    // the whole parse returns null.
                    imgJexs.add(ImageMessageJex.parseMessageJexFromJsonObject(jArray.getJSONObject(i)));
                }
            }

            // interleave text segments and images in their original order
            Iterator<TextMessageJex> txtIt = txtJexs.iterator();
            Iterator<ImageMessageJex> imgIt = imgJexs.iterator();
            while (txtIt.hasNext() || imgIt.hasNext()) {
                if (txtIt.hasNext()) {
                    TextMessageJex jex = txtIt.next();
                    if (!TextUtils.isEmpty(jex.getText())) {
                        msgs.add(jex);
                    }
                }
                if (imgIt.hasNext()) {
                    msgs.add(imgIt.next());
                }
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }

        // Returns null when nothing survives, for example an empty t together with no img array.
        if (!msgs.isEmpty()) {
            mixedJex.setMessages(msgs);
        } else {
            mixedJex = null;
        }

        return mixedJex;
    }

    @Override
    public String toJsonBody() {
        String s = null;
        if (mMessages != null && !mMessages.isEmpty()) {
            try {
                JSONObject json = new JSONObject();
                JSONArray imgs = new JSONArray();
                StringBuilder sb = new StringBuilder();
                for (MessageJex jex : mMessages) {
                    int type = jex.getMessageType();
                    if (type == 0) {
                        sb.append(jex.toJsonBody());
                    } else {
                        sb.append("{@img}");
                        imgs.put(((ImageMessageJex) jex).toJsonObject());
                    }
                }
                json.put("t", sb.toString());
                json.put("img", imgs);
                s = json.toString();
            } catch (JSONException e) {
                LogX.e(TAG, e);
            }
        }
        return s;
    }

    public MixedMessageJex() {
    }

    private MixedMessageJex(Parcel source) {
        // readArrayList restores each element through its own CREATOR, looked up with MessageJex's
        // class loader, and returns the elements in the order writeList wrote them.
        mMessages = source.readArrayList(MessageJex.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mMessages);
    }

    public ArrayList<MessageJex> getMessages() {
        return mMessages;
    }

    public void setMessages(ArrayList<MessageJex> mMessages) {
        this.mMessages = mMessages;
    }

    @Override
    public String toString() {
        return String.format("mMessages=%s", mMessages);
    }

    public static final Creator<MixedMessageJex> CREATOR = new Creator<MixedMessageJex>() {

        @Override
        public MixedMessageJex[] newArray(int size) {
            return new MixedMessageJex[size];
        }

        @Override
        public MixedMessageJex createFromParcel(Parcel source) {
            return new MixedMessageJex(source);
        }
    };

    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.mixed_message) + "]";
    }
}
