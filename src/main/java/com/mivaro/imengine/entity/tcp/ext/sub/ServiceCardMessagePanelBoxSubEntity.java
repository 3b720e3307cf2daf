/*
 * Models a panel element of a card message whose child elements come from the JSON "status" array
 * and are kept in order, along with a "show_state" string. Each child is sent to a concrete
 * element parser by its "tp" value. "panel" recurses into this class and "list_view" goes to the
 * list container class. toJsonObject writes the children back under "status" by calling each
 * child's own toJsonObject. writeToParcel and the Parcel constructor carry the list and then
 * showState, in that order.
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
public class ServiceCardMessagePanelBoxSubEntity extends ServiceCardMessageSubEntity {

    public static final String TAG = ServiceCardMessagePanelBoxSubEntity.class.getSimpleName();

    /**
     * Copied as given from "show_state"; an empty string when absent.
     */
    public String showState;

    /**
     * Starts as an empty list so that serialization works when the JSON has no "status" array. The
     * parser replaces it only when an array is present.
     */
    public ArrayList<ServiceCardMessageSubEntity> widgets = new ArrayList<>();

    /**
     * json解析数据
     */
    public static ServiceCardMessagePanelBoxSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessagePanelBoxSubEntity serviceCardMessagePanelBoxSubEntity = new ServiceCardMessagePanelBoxSubEntity();

        //1.大类信息
        serviceCardMessagePanelBoxSubEntity.setType(jsonObject.optString("tp"));
        serviceCardMessagePanelBoxSubEntity.setId(jsonObject.optString("id"));
        serviceCardMessagePanelBoxSubEntity.setShowType(jsonObject.optInt("show_type"));

        // The click helper receives the whole element object, not a sub-object.
        serviceCardMessagePanelBoxSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(jsonObject));

        // This parser reads no margin, permission or hidden keys; those base fields keep their
        // constructor defaults.
        serviceCardMessagePanelBoxSubEntity.setShowState(jsonObject.optString("show_state"));

        //是否是容器类
        if (jsonObject.has("status") && jsonObject.optJSONArray("status") != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("status");
            ArrayList<ServiceCardMessageSubEntity> widgets = new ArrayList<>();
            // Children are added in array order, one entry per element, so their positions match
            // the JSON.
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

                // Each "tp" value is compared exactly and case-sensitively against the known
                // element names.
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
                    // A nested "panel" is parsed by this same class, so recursion depth follows
                    // the JSON nesting.
                    widgets.add(ServiceCardMessagePanelBoxSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "slider")) {
                    widgets.add(ServiceCardMessageSliderSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "image_picker")) {
                    widgets.add(ServiceCardMessageImagePickerSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else if (TextUtils.equals(type, "list_view")) {
                    // "list_view" is the only extra branch here; it passes the element to the list
                    // container parser.
                    widgets.add(ServiceCardMessageListViewSubEntity.parseCardMessageSubEntityFromJsonBody(itemjsonObject));
                } else {
                    //不支持的type数据类型
                    widgets.add(new ServiceCardMessageUnsupportSubEntity());
                }
            }
            serviceCardMessagePanelBoxSubEntity.setWidgets(widgets);
        }

        return serviceCardMessagePanelBoxSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject cardMessageSubObject = null;
        try {
            cardMessageSubObject = new JSONObject();
            // Writes tp, id, show_type and show_state, the children under "status", and click when
            // it is present.
            cardMessageSubObject.putOpt("tp", type);
            cardMessageSubObject.putOpt("id", id);
            cardMessageSubObject.putOpt("show_type", showType);
            cardMessageSubObject.putOpt("show_state", showState);

            //widgets
            JSONArray arr = new JSONArray();
            for (int i = 0; i < widgets.size(); i++) {
                arr.put(widgets.get(i).toJsonObject());
            }
            cardMessageSubObject.putOpt("status", arr);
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
                "show_state='" + showState +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList records each child's class so it can be rebuilt through its CREATOR. The list
        // is written before showState, and the constructor reads it in that order.
        dest.writeList(widgets);
        dest.writeString(showState);
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ServiceCardMessagePanelBoxSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessagePanelBoxSubEntity>() {
        @Override
        public ServiceCardMessagePanelBoxSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessagePanelBoxSubEntity(source);
        }

        @Override
        public ServiceCardMessagePanelBoxSubEntity[] newArray(int size) {
            return new ServiceCardMessagePanelBoxSubEntity[size];
        }
    };

    public String getShowState() {
        return showState;
    }

    public void setShowState(String showState) {
        this.showState = showState;
    }

    public ArrayList<ServiceCardMessageSubEntity> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<ServiceCardMessageSubEntity> widgets) {
        // Stores the given list itself, so later changes to the caller's list show up here.
        this.widgets = widgets;
    }

    public ServiceCardMessagePanelBoxSubEntity() {
    }

    public ServiceCardMessagePanelBoxSubEntity(Parcel in) {
        super(in);
        // The class loader lets the Parcel find the concrete child classes. The reads follow
        // super(in) in the order writeToParcel wrote them: the list, then showState.
        this.widgets = in.readArrayList(ServiceCardMessageSubEntity.class.getClassLoader());
        this.showState = in.readString();
    }
}
