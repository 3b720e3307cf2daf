/*
 * Models a container element of a card message that holds an ordered list of child elements, taken
 * from the JSON "widgets" array. The parser picks a concrete element class for each child by its
 * "tp" string and recurses into this class for "panel" children, so nesting depth follows the
 * JSON. toJsonObject writes the children back by calling each child's own toJsonObject.
 * writeToParcel and the Parcel constructor carry the list with the element classes, so the
 * children can be rebuilt.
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
 * 容器组件json数据
 */
public class ServiceCardMessageListViewSubEntity extends ServiceCardMessageSubEntity {

    public static final String TAG = ServiceCardMessageListViewSubEntity.class.getSimpleName();

    /**
     * Read from the "height" key; 0 when absent.
     */
    public int height;

    /**
     * Starts as an empty list so that toJsonObject and writeToParcel still work when the JSON had
     * no "widgets". The parser replaces it only when an array is present.
     */
    public ArrayList<ServiceCardMessageSubEntity> widgets = new ArrayList<>();

    /**
     * json解析数据
     */
    public static ServiceCardMessageListViewSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageListViewSubEntity serviceCardMessageListViewSubEntity = new ServiceCardMessageListViewSubEntity();

        //1.大类信息
        serviceCardMessageListViewSubEntity.setType(jsonObject.optString("tp"));
        serviceCardMessageListViewSubEntity.setId(jsonObject.optString("id"));
        serviceCardMessageListViewSubEntity.setShowType(jsonObject.optInt("show_type"));

        // The click helper receives the whole element object, not a sub-object.
        serviceCardMessageListViewSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(jsonObject));

        // If "margin" is missing, the margin becomes zero insets instead of being parsed from an
        // empty string.
        if (jsonObject.has("margin")) {
            serviceCardMessageListViewSubEntity.setMargin(new EIMEdgeInsets(jsonObject.optString("margin")));
        } else {
            serviceCardMessageListViewSubEntity.setMargin(new EIMEdgeInsets(0, 0, 0, 0));
        }

        serviceCardMessageListViewSubEntity.setHeight(jsonObject.optInt("height"));

        //是否是容器类
        if (jsonObject.has("widgets") && jsonObject.optJSONArray("widgets") != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("widgets");
            ArrayList<ServiceCardMessageSubEntity> widgets = new ArrayList<>();
            // Children are added in array order, one entry per array element, including
            // placeholders.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemjsonObject = jsonArray.optJSONObject(i);
                // 解析数据 获取type类型，判断是否为容器
                String type = itemjsonObject.optString("tp");

                //添加type为空的兼容，按垂直容器处理
                if (TextUtils.isEmpty(type)) {
                    try {
                        itemjsonObject.put("tp", "container");
                        itemjsonObject.put("direction", "vertical");
                    } catch (JSONException ioe) {
                        ioe.printStackTrace();
                    }
                    type = "container";
                }

                // Matching is an exact, case-sensitive comparison of the "tp" string against each
                // known element name.
                if (TextUtils.equals(type, "text")) {
                    widgets.add(ServiceCardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "separator_line")) {
                    widgets.add(ServiceCardMessageSeparatorSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "iconfont")) {
                    widgets.add(ServiceCardMessageIconFontSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "web")) {
                    widgets.add(ServiceCardMessageWebViewSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "image")) {
                    widgets.add(ServiceCardMessageImgSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "file")) {
                    widgets.add(ServiceCardMessageFileSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "button")) {
                    widgets.add(ServiceCardMessageButtonSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "text_input")) {
                    widgets.add(ServiceCardMessageTextInputSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "time_picker")) {
                    widgets.add(ServiceCardMessageTimePickerSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "container")) {
                    widgets.add(ServiceCardMessageContainerSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "check_box")) {
                    widgets.add(ServiceCardMessageCheckBoxSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "dropdown_box")) {
                    widgets.add(ServiceCardMessageDropdownBoxSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "panel")) {
                    // "panel" children are parsed by this same class, so a nested panel becomes
                    // another instance of this class and is parsed recursively.
                    widgets.add(ServiceCardMessageListViewSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "slider")) {
                    widgets.add(ServiceCardMessageSliderSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "image_picker")) {
                    widgets.add(ServiceCardMessageImagePickerSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else {
                    //不支持的type数据类型
                    widgets.add(new ServiceCardMessageUnsupportSubEntity());
                }
            }
            serviceCardMessageListViewSubEntity.setWidgets(widgets);
        }

        return serviceCardMessageListViewSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject cardMessageSubObject = null;
        try {
            cardMessageSubObject = new JSONObject();
            // Writes only tp, id, show_type, height, widgets and click. Margin is not written, so
            // parsing this output again gives zero insets.
            cardMessageSubObject.putOpt("tp", type);
            cardMessageSubObject.putOpt("id", id);
            cardMessageSubObject.putOpt("show_type", showType);
            cardMessageSubObject.putOpt("height", height);
            //widgets
            JSONArray arr = new JSONArray();
            for (int i = 0; i < widgets.size(); i++) {
                arr.put(widgets.get(i).toJsonObject());
            }
            cardMessageSubObject.putOpt("widgets", arr);
            if (clickInfo != null) {
                cardMessageSubObject.putOpt("click", clickInfo.toJsonObject());
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return cardMessageSubObject;
    }

    @Override
    public String toString() {
        return "ServiceCardMessagePanelBoxSubEntity{" +
                ", mType='" + type + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList records each child's class, so readArrayList can rebuild it through that
        // class's own CREATOR. The list goes before height, and the constructor reads it in that
        // order.
        dest.writeList(widgets);
        dest.writeInt(height);
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ServiceCardMessageListViewSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageListViewSubEntity>() {
        @Override
        public ServiceCardMessageListViewSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageListViewSubEntity(source);
        }

        @Override
        public ServiceCardMessageListViewSubEntity[] newArray(int size) {
            return new ServiceCardMessageListViewSubEntity[size];
        }
    };

    public ArrayList<ServiceCardMessageSubEntity> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<ServiceCardMessageSubEntity> widgets) {
        // Stores the given list itself, so later changes to the caller's list show up here.
        this.widgets = widgets;
    }

    public ServiceCardMessageListViewSubEntity() {
    }

    public ServiceCardMessageListViewSubEntity(Parcel in) {
        super(in);
        // The class loader lets the Parcel find the concrete child classes. Reading starts after
        // super(in) and follows the order writeToParcel writes in: the list, then height.
        this.widgets = in.readArrayList(ServiceCardMessageSubEntity.class.getClassLoader());
        height = in.readInt();
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
