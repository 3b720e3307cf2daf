/*
 * Stands in for a card-message item that the client cannot render, and carries only a display
 * text. The no-arg constructor fills that text from a string resource through the engine's
 * context. The Parcel constructor restores the text from the parcel instead, so a copy rebuilt
 * from a parcel keeps the text captured when the item was first built.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;

import org.json.JSONObject;

public class CardMessageUnsupportSubEntity extends CardMessageSubEntity {

    public static final String TAG = CardMessageUnsupportSubEntity.class.getSimpleName();

    public String text;

    /**
     * Always reports the fixed type "unsupport", whatever value the base class holds.
     */
    @Override
    public String getType() {
        return "unsupport";
    }

    public String getText() {
        return text;
    }


    /**
     * Returns null instead of a JSON object, so this item has no JSON form.
     */
    @Override
    public JSONObject toJsonObject() {

        return null;
    }


    @Override
    public String toString() {
        return "CardMessageUnsupportSubEntity{" +
                "mText='" + text + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base part is written first and then text, the same order the Parcel constructor
        // reads.
        super.writeToParcel(out, flags);

        out.writeString(text);
    }

    public static final Parcelable.Creator<CardMessageUnsupportSubEntity> CREATOR =
            new Parcelable.Creator<CardMessageUnsupportSubEntity>() {

                @Override
                public CardMessageUnsupportSubEntity createFromParcel(Parcel in) {
                    return new CardMessageUnsupportSubEntity(in);
                }

                @Override
                public CardMessageUnsupportSubEntity[] newArray(int size) {
                    return new CardMessageUnsupportSubEntity[size];
                }
            };

    public CardMessageUnsupportSubEntity() {
        super();

        // The text comes from the engine's context each time this constructor runs, so that
        // context must already be available.
        text = ProtocolEngine.getContext().getString(R.string.unsupported_card_message_item);
    }

    public CardMessageUnsupportSubEntity(Parcel in) {
        super(in);

        text = in.readString();
    }
}
