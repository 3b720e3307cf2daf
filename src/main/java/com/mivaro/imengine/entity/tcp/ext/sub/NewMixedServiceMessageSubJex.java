/*
 * Models a service message whose body is a title, an "at" value and an ordered mix of text and
 * image messages. On parsing, the "c" string is split at each "{@img}" marker and the resulting
 * segments are interleaved with the images from "imgs". toJsonBody reverses this by writing one
 * marker per image and collecting the images into a fresh array in the same order. The title alone
 * serves as the digest, and the parcel fields must be read back in the order they are written.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMixedServiceMessageSubJex extends ServiceMessageSubJex {

    public static final String TAG = NewMixedServiceMessageSubJex.class.getSimpleName();

    public static final Parcelable.Creator<NewMixedServiceMessageSubJex> CREATOR = new Parcelable.Creator<NewMixedServiceMessageSubJex>() {
        @Override
        public NewMixedServiceMessageSubJex createFromParcel(Parcel in) {
            return new NewMixedServiceMessageSubJex(in);
        }

        @Override
        public NewMixedServiceMessageSubJex[] newArray(int size) {
            return new NewMixedServiceMessageSubJex[size];
        }
    };

    /**
     * Returns null when a JSONException is raised during parsing, for example when an "imgs"
     * element is not a JSON object. A missing "t", "at" or "c" becomes an empty string, and a
     * missing "imgs" simply yields no images.
     */
    public static NewMixedServiceMessageSubJex parseMessageJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody()");

        NewMixedServiceMessageSubJex subJex = new NewMixedServiceMessageSubJex();
        ArrayList<MessageJex> mixedJex = new ArrayList<>();

        try {
            subJex.setType(jsonBody.optInt("tp"));
            subJex.setTitle(jsonBody.optString("t"));
            subJex.setAt(jsonBody.optString("at"));

            String contentBodyStr = jsonBody.optString("c");
            ArrayList<TextMessageJex> textContents = new ArrayList<>();
            if (!TextUtils.isEmpty(contentBodyStr)) {
                // The pattern matches the literal text {@img}. Java's split keeps a leading empty
                // segment but drops trailing ones, so "{@img}B{@img}" yields "" and "B".
                String[] contents = contentBodyStr.split("\\{@img\\}");
                for (String content : contents) {
                    TextMessageJex text = new TextMessageJex();
                    text.setText(content);
                    textContents.add(text);
                }
            }

            JSONArray imageJsonArray = jsonBody.optJSONArray("imgs");
            ArrayList<ImageMessageJex> imageJex = new ArrayList<>();
            if (imageJsonArray != null) {
                for (int index = 0; index < imageJsonArray.length(); ++index) {
                    ImageMessageJex image = ImageMessageJex
                            .parseMessageJexFromJsonObject(imageJsonArray.getJSONObject(index));
                    // Images the image parser returns as null are skipped, so they take no place
                    // in the interleaving.
                    if (image == null) {
                        continue;
                    }
                    imageJex.add(image);
                }
            }

            // Interleave text segments and images
            Iterator<TextMessageJex> textIt = textContents.iterator();
            Iterator<ImageMessageJex> imageIt = imageJex.iterator();

            // Each pass takes the next text segment, skipped if empty, and then the next image, so
            // leftovers from the longer list are appended at the end. Example: c "{@img}B{@img}"
            // with images P and Q gives segments "" and "B"; pass one skips "" and adds P, pass
            // two adds B then Q, producing P, B, Q.
            while (textIt.hasNext() || imageIt.hasNext()) {
                if (textIt.hasNext()) {
                    TextMessageJex text = textIt.next();
                    if (!TextUtils.isEmpty(text.getText())) {
                        mixedJex.add(text);
                    }
                }
                if (imageIt.hasNext()) {
                    mixedJex.add(imageIt.next());
                }
            }
        } catch (JSONException ex) {
            LogX.e(TAG, ex);
            return null;
        }

        subJex.setMessages(mixedJex);
        return subJex;
    }

    public String title;
    public String at;

    /**
     * Text and image parts in display order, as built by the parser or set by a caller.
     */
    public ArrayList<MessageJex> messages;

    public NewMixedServiceMessageSubJex() {
        super();
    }

    @Override
    public int getMessageType() {
        return 89;
    }

    /**
     * The digest is the title alone, which is an empty string when "t" was missing at parse time.
     */
    @Override
    public String getMessageDigest() {
        return title;
    }

    @Override
    public String toJsonBody() {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();

            JSONArray imageArray = new JSONArray();

            StringBuilder contentBuilder = new StringBuilder();
            if (messages != null) {
                for (MessageJex message : messages) {
                    if (message.getMessageType() == 0) {
                        contentBuilder.append(message.toJsonBody());
                    } else {
                        contentBuilder.append("{@img}");
                        imageArray.put(((ImageMessageJex) message).toJsonObject());
                    }
                }
            }

            jsonBody.putOpt("c", contentBuilder.toString());
            jsonBody.putOpt("imgs", imageArray);

            // putOpt leaves out a null title or at rather than writing a JSON null.
            jsonBody.putOpt("t", title);
            jsonBody.putOpt("at", at);
            jsonBody.putOpt("tp", type);


        } catch (JSONException ex) {
            LogX.e(TAG, ex);
            return null;
        }
        return jsonBody.toString();
    }

    @Override
    public String toString() {
        return "NewMixedServiceMessageSubJex{" +
                "mTitle='" + title + '\'' +
                ", mAt='" + at + '\'' +
                ", mMessages=" + messages +
                '}';
    }

    public String getAt() {
        return at;
    }

    public ArrayList<MessageJex> getMessages() {
        return messages;
    }

    public String getTitle() {
        return title;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setMessages(ArrayList<MessageJex> messages) {
        this.messages = messages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Written after the superclass fields as title, at, then the list; the Parcel constructor
     * reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(at);
        dest.writeList(this.messages);
    }

    public NewMixedServiceMessageSubJex(Parcel in) {
        super(in);
        this.title = in.readString();
        this.at = in.readString();
        // List elements are rebuilt with the MessageJex class loader.
        this.messages = in.readArrayList(MessageJex.class.getClassLoader());
    }
}
