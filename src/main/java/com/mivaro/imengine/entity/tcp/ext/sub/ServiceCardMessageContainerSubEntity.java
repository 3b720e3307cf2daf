/*
 * Models a layout container card widget: an ordered list of child widgets plus direction,
 * proportion, background, border, corner radius and an alignment enum. The static parser reads
 * these keys from JSON and dispatches each entry of "widgets" on its "tp" string to the matching
 * widget parser, recursing into itself for nested containers. toJsonObject writes the same keys
 * back and serializes each child through the child's own toJsonObject. For Parcel transport the
 * alignment is flattened to its toString text, and the Parcel constructor maps it back with the
 * same comparison chain the JSON parser uses.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 容器类型的子类消息
 */
public class ServiceCardMessageContainerSubEntity extends ServiceCardMessageSubEntity {
    public static final String TAG = ServiceCardMessageContainerSubEntity.class.getSimpleName();

    public String direction;
    public String proportion;
    public String bgColor;
    public int borderWidth;
    public String borderColor;
    public int cornerRadius;
    /**
     * Set from the "alignment" name. It is non-null after parsing or unparceling, because both
     * paths end in a LEFT_CENTER fallback.
     */
    public ServiceCardMessageRectAlignment alignment;
    /**
     * Starts empty so serialization and parceling can iterate it when the JSON had no usable
     * widgets array.
     */
    public ArrayList<ServiceCardMessageSubEntity> widgets = new ArrayList<>();

    public ServiceCardMessageContainerSubEntity() {

    }

    /**
     * Missing scalar keys take the org.json defaults: "" for strings, 0 for border_width and
     * corner_radius, false for hidden. A body of {"tp":"container"} therefore gives zero margin,
     * direction "horizontal", alignment LEFT_CENTER and no widgets.
     */
    public static ServiceCardMessageContainerSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject msgBody) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageContainerSubEntity cardMessageSubEntity = new ServiceCardMessageContainerSubEntity();
        cardMessageSubEntity.setType(msgBody.optString("tp"));
        cardMessageSubEntity.setId(msgBody.optString("id"));
        cardMessageSubEntity.setShowType(msgBody.optInt("show_type"));
        cardMessageSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(msgBody));

        // Only an absent key selects zero insets; a present margin value is handed as a string to
        // the EIMEdgeInsets string constructor.
        if (msgBody.has("margin")) {
            cardMessageSubEntity.setMargin(new ServiceCardMessageSubEntity.EIMEdgeInsets(msgBody.optString("margin")));
        } else {
            cardMessageSubEntity.setMargin(new EIMEdgeInsets(0, 0, 0, 0));
        }
        // Unlike the check box parser, this one also reads permission and hidden, and toJsonObject
        // writes both back.
        cardMessageSubEntity.setPermission(msgBody.optString("permission"));

        cardMessageSubEntity.setIsHidden(msgBody.optBoolean("hidden"));
        // An absent direction defaults to "horizontal"; a present one is stored unchecked.
        if (msgBody.has("direction")) {
            cardMessageSubEntity.setDirection(msgBody.optString("direction"));
        } else {
            cardMessageSubEntity.setDirection("horizontal");
        }
        cardMessageSubEntity.setProportion(msgBody.optString("proportion"));
        cardMessageSubEntity.setBgColor(msgBody.optString("bg_color"));
        cardMessageSubEntity.setBorderWidth(msgBody.optInt("border_width"));
        cardMessageSubEntity.setBorderColor(msgBody.optString("border_color"));
        cardMessageSubEntity.setCornerRadius(msgBody.optInt("corner_radius"));
        // Matching is exact and case-sensitive, and the middle position is spelled "center".
        // Anything unmatched, including the "" that optString gives for a missing key, falls to
        // LEFT_CENTER. Example: "rightBottom" selects RIGHT_BOTTOM, but "RightBottom" selects
        // LEFT_CENTER.
        String alignMent = msgBody.optString("alignment");
        if (TextUtils.equals(alignMent, "leftTop")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP);
        } else if (TextUtils.equals(alignMent, "leftCenter")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
        } else if (TextUtils.equals(alignMent, "leftBottom")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM);
        } else if (TextUtils.equals(alignMent, "centerTop")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP);
        } else if (TextUtils.equals(alignMent, "centerBottom")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM);
        } else if (TextUtils.equals(alignMent, "center")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER);
        } else if (TextUtils.equals(alignMent, "rightTop")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP);
        } else if (TextUtils.equals(alignMent, "rightCenter")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER);
        } else if (TextUtils.equals(alignMent, "rightBottom")) {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM);
        } else {
            cardMessageSubEntity.setAlignment(ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
        }

        // A missing key or a non-array value leaves widgets as its empty default. Otherwise a
        // fresh list is built in array order and replaces it.
        if (msgBody.has("widgets") && msgBody.optJSONArray("widgets") != null) {
            JSONArray jsonArray = msgBody.optJSONArray("widgets");
            ArrayList<ServiceCardMessageSubEntity> containerParseWidgets = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currentObj = jsonArray.optJSONObject(i);
                // Each element's tp picks its parser. This set is wider than the check item's
                // content set: it adds check_box, dropdown_box, panel, slider, image_picker and
                // list_view.
                String msgTp = currentObj.optString("tp");
                if (TextUtils.equals(msgTp, "text")) {
                    containerParseWidgets.add(ServiceCardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "separator_line")) {
                    containerParseWidgets.add(ServiceCardMessageSeparatorSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "iconfont")) {
                    containerParseWidgets.add(ServiceCardMessageIconFontSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "web")) {
                    containerParseWidgets.add(ServiceCardMessageWebViewSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "image")) {
                    containerParseWidgets.add(ServiceCardMessageImgSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "file")) {
                    containerParseWidgets.add(ServiceCardMessageFileSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "button")) {
                    containerParseWidgets.add(ServiceCardMessageButtonSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "text_input")) {
                    containerParseWidgets.add(ServiceCardMessageTextInputSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "time_picker")) {
                    containerParseWidgets.add(ServiceCardMessageTimePickerSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "container")) {
                    // Nested containers call this same method, so nesting depth follows the JSON
                    // and this code sets no limit.
                    containerParseWidgets.add(parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "check_box")) {
                    containerParseWidgets.add(ServiceCardMessageCheckBoxSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "dropdown_box")) {
                    containerParseWidgets.add(ServiceCardMessageDropdownBoxSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "panel")) {
                    containerParseWidgets.add(ServiceCardMessagePanelBoxSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "slider")) {
                    containerParseWidgets.add(ServiceCardMessageSliderSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "image_picker")) {
                    containerParseWidgets.add(ServiceCardMessageImagePickerSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else if (TextUtils.equals(msgTp, "list_view")) {
                    containerParseWidgets.add(ServiceCardMessageListViewSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
                } else {
                    // An unknown or missing tp adds a bare unsupported entity rather than skipping
                    // the element. The list therefore keeps one entry per array element, and
                    // indexes line up with the JSON.
                    containerParseWidgets.add(new ServiceCardMessageUnsupportSubEntity());
                }
            }
            cardMessageSubEntity.setWidgets(containerParseWidgets);
        }

        return cardMessageSubEntity;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public ServiceCardMessageRectAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(ServiceCardMessageRectAlignment alignment) {
        this.alignment = alignment;
    }

    public ArrayList<ServiceCardMessageSubEntity> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<ServiceCardMessageSubEntity> widgets) {
        this.widgets = widgets;
    }

    /**
     * Writes every key the parser reads. widgets is always written as an array, and click only
     * when clickInfo is non-null; putOpt skips null strings. alignment is written as its toString
     * text, so reparsing gives the same enum only if that text is one of the names the parser
     * matches. A JSONException is logged and the object built so far is returned.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("show_type", showType);
            jsonObject.putOpt("margin", margin.toEdgeInsetsString());
            jsonObject.putOpt("permission", permission);
            jsonObject.putOpt("hidden", isHidden);
            jsonObject.putOpt("direction", this.direction);
            jsonObject.putOpt("proportion", proportion);
            jsonObject.putOpt("bg_color", bgColor);
            jsonObject.putOpt("border_width", borderWidth);
            jsonObject.putOpt("border_color", borderColor);
            jsonObject.putOpt("corner_radius", cornerRadius);
            jsonObject.putOpt("alignment", alignment.toString());

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < widgets.size(); i++) {
                jsonArray.put(widgets.get(i).toJsonObject());
            }
            jsonObject.putOpt("widgets", jsonArray);

            if (this.clickInfo != null) {
                jsonObject.putOpt("click", this.clickInfo.toJsonObject());
            }

        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // widgets is concatenated through List.toString, which calls each child's toString, so
        // nested containers print their own children in turn.
        return "ServiceCardMessageContainerSubEntity{"
                + "direction='" + direction + '\''
                + ", proportion='" + proportion + '\''
                + ", bgColor='" + bgColor + '\''
                + ", borderWidth='" + borderWidth + '\''
                + ", borderColor='" + borderColor + '\''
                + ", cornerRadius='" + cornerRadius + '\''
                + ", alignment=" + alignment
                + ", widgets=" + widgets
                + ", mType='" + type + '\''
                + ", margin=" + margin
                + ", permission='" + permission + '\''
                + ", isHidden=" + isHidden + '}';
    }

    /**
     * Field order must stay in step with the Parcel constructor: superclass first, then the
     * scalars, then alignment as a string, then the widget list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.direction);
        dest.writeString(this.proportion);
        dest.writeString(this.bgColor);
        dest.writeInt(this.borderWidth);
        dest.writeString(this.borderColor);
        dest.writeInt(this.cornerRadius);
        dest.writeString(this.alignment.toString());
        // writeList stores each child with its class, so a mixed list of widget subtypes comes
        // back as the same subclasses.
        dest.writeList(this.widgets);
    }

    /**
     * Mirrors writeToParcel field by field. Reading out of order would shift every later value,
     * including the superclass part read first.
     */
    public ServiceCardMessageContainerSubEntity(Parcel in) {
        super(in);
        this.direction = in.readString();
        this.proportion = in.readString();
        this.bgColor = in.readString();
        this.borderWidth = in.readInt();
        this.borderColor = in.readString();
        this.cornerRadius = in.readInt();
        // the alignment is stored as a single string; read it once before comparing
        String type = in.readString();
        // Uses the same names and LEFT_CENTER fallback as the JSON parser. A null or unexpected
        // string therefore still yields a non-null alignment.
        if (TextUtils.equals(type, "leftTop")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP;
        } else if (TextUtils.equals(type, "leftCenter")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER;
        } else if (TextUtils.equals(type, "leftBottom")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM;
        } else if (TextUtils.equals(type, "centerTop")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP;
        } else if (TextUtils.equals(type, "centerBottom")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM;
        } else if (TextUtils.equals(type, "center")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER;
        } else if (TextUtils.equals(type, "rightTop")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP;
        } else if (TextUtils.equals(type, "rightCenter")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER;
        } else if (TextUtils.equals(type, "rightBottom")) {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM;
        } else {
            this.alignment = ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER;
        }
        // The base entity's class loader resolves the stored subclass name of each child.
        this.widgets = in.readArrayList(ServiceCardMessageSubEntity.class.getClassLoader());
    }

    /**
     * Parcel.readParcelable uses this creator, as does readArrayList when a parent container's
     * widget list holds this class, to rebuild the instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<ServiceCardMessageContainerSubEntity> CREATOR =
            new Parcelable.Creator<ServiceCardMessageContainerSubEntity>() {
                @Override
                public ServiceCardMessageContainerSubEntity createFromParcel(Parcel source) {
                    return new ServiceCardMessageContainerSubEntity(source);
                }

                @Override
                public ServiceCardMessageContainerSubEntity[] newArray(int size) {
                    return new ServiceCardMessageContainerSubEntity[size];
                }
            };
}
