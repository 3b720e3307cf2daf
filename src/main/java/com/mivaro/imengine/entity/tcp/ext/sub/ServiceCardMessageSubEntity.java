/*
 * Abstract base for card message elements. It holds the fields every element shares: type, id,
 * show type, margin, permission, click info and a hidden flag. It also fixes their Parcel layout,
 * which subclasses extend by calling super first both in writeToParcel and in their Parcel
 * constructor. Subclasses supply toJsonObject. The nested EIMEdgeInsets holds four integer insets
 * and converts them between the text form "{top,left,bottom,right}", a Parcel and the default
 * 6,12,6,12. Two enums map alignment and input-style constants to the label strings that toString
 * returns.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import org.json.JSONObject;

/**
 * 卡式消息的元素, 如图片元素,按钮元素
 *
 *
 */
public abstract class ServiceCardMessageSubEntity implements Parcelable {


    /** 元素类型 */
    public String type;
    /** 元素id */
    public String id;
    /** 元素的展示方式 */
    public int showType;
    /** 元素的上下左右距离该元素左边视图的距离 */
    public EIMEdgeInsets margin;
    /** 该元素的查看权限 */
    public String permission;
    /** 点击信息 */
    public CardMessageClickInfo clickInfo;
    /**
     * 是否隐藏
     */
    public boolean isHidden;
    //---------------------------------------------------------------------------------------------
    public CardMessageClickInfo getClickInfo() {
        return clickInfo;
    }

    public String getId() {
        return id;
    }

    public boolean getIsHidden() {
        return isHidden;
    }

    public EIMEdgeInsets getMargin() {
        // A null margin is replaced by 6,12,6,12 and stored, so later calls return that same
        // object and code that reads the field directly afterwards sees it as non-null.
        if(margin == null){
            margin = new EIMEdgeInsets(6, 12, 6, 12);
        }
        return margin;
    }

    public String getPermission() {
        return permission;
    }

    public int getShowType() {
        return showType;
    }

    public String getType() {
        return type;
    }

    public void setClickInfo(CardMessageClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setMargin(EIMEdgeInsets margin) {
        this.margin = margin;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(String type) {
        this.type = type;
    }

    //---------------------------------------------------------------------------------------------
    public ServiceCardMessageSubEntity() {
    }

    /**
     * 字节流转对象使用
     * @param parcel 字节流
     */
    public ServiceCardMessageSubEntity(Parcel parcel) {
        // The read order mirrors writeToParcel: string, string, int, value, string, string,
        // parcelable. Any change must be made on both sides.
        type = parcel.readString();
        id = parcel.readString();
        showType = parcel.readInt();
        // readValue pairs with writeValue, which records a type tag, so a null margin comes back
        // as null.
        margin = (EIMEdgeInsets) parcel.readValue(EIMEdgeInsets.class.getClassLoader());
        permission = parcel.readString();
        // The hidden flag is stored as "true" or "false" text, and anything else parses as false.
        isHidden = Boolean.parseBoolean(parcel.readString());
        clickInfo = parcel.readParcelable(CardMessageClickInfo.class.getClassLoader());
    }

    //---------------------------------------------------------------------------------------------
    public abstract JSONObject toJsonObject();

    //---------------------------------------------------------------------------------------------
    @Override
    public int describeContents() {
        // Returns 0 because the element carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses append their own fields after these, so this sequence is the common prefix of
        // every element's Parcel.
        dest.writeString(type);
        dest.writeString(id);
        dest.writeInt(showType);
        dest.writeValue(margin);
        dest.writeString(permission);
        dest.writeString(String.valueOf(isHidden));
        dest.writeParcelable(clickInfo, flags);
    }

    //---------------------------------------------------------------------------------------------
    /**
     * 边距实体
     */
    @SuppressWarnings("all")
    public static class EIMEdgeInsets implements Parcelable{
        /** 上边距 */
        public int top;
        /** 左边距 */
        public int left;
        /** 下边距 */
        public int bottom;
        /** 右边距 */
        public int right;

        /**
         * Arguments run top, left, bottom, right, the same order as the text form and the Parcel.
         */
        public EIMEdgeInsets(int top, int left, int bottom, int right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        /**
         * Strips the first and last character, splits on commas, trims and parses four integers.
         * For example, "{4, 8, 4, 8}" becomes "4, 8, 4, 8", giving top 4, left 8, bottom 4, right
         * 8. Empty or null text gives 6,12,6,12. Fewer than four parts or a non-number throws,
         * which is logged and also gives 6,12,6,12. Parts beyond the fourth are ignored.
         */
        public EIMEdgeInsets(String edgeMessages) {
            if (TextUtils.isEmpty(edgeMessages)) {
                top = 6;
                left = 12;
                bottom = 6;
                right = 12;
            } else {
                try {
                    // The outer characters are dropped by position without checking that they are
                    // braces.
                    edgeMessages = edgeMessages.substring(1, edgeMessages.length() - 1);
                    String[] infos = edgeMessages.split(",");
                    top = Integer.parseInt(infos[0].trim());
                    left = Integer.parseInt(infos[1].trim());
                    bottom = Integer.parseInt(infos[2].trim());
                    right = Integer.parseInt(infos[3].trim());
                } catch (Exception e) {
                    LogX.e("CardMessageSubEntity",e);
                    top = 6;
                    left = 12;
                    bottom = 6;
                    right = 12;
                }
            }
        }

        /**
         * Produces the form the String constructor parses. For example, top 6, left 12, bottom 6,
         * right 12 gives "{6,12,6,12}".
         */
        public String toEdgeInsetsString() {
            return "{" +
                   top + "," +
                   left + "," +
                   bottom + "," +
                   right + "}";
        }

        /**
         * Reads the four ints in the order writeToParcel writes them.
         */
        public EIMEdgeInsets(Parcel dest) {
            top = dest.readInt();
            left = dest.readInt();
            bottom = dest.readInt();
            right = dest.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(top);
            dest.writeInt(left);
            dest.writeInt(bottom);
            dest.writeInt(right);
        }

        /**
         * readValue and readParcelable use this CREATOR to rebuild insets from a Parcel.
         */
        public static final Creator<EIMEdgeInsets> CREATOR = new Creator<EIMEdgeInsets>() {
            @Override
            public EIMEdgeInsets createFromParcel(Parcel source) {
                return new EIMEdgeInsets(source);
            }

            @Override
            public EIMEdgeInsets[] newArray(int size) {
                return new EIMEdgeInsets[size];
            }
        };

        @Override
        public String toString() {
            return "EIMEdgeInsets{" +
                    "top=" + top +
                    ", left=" + left +
                    ", bottom=" + bottom +
                    ", right=" + right +
                    '}';
        }
    }

    /**
     * 文本对齐方式
     */
    public enum ServiceCardMessageRectAlignment {

        /**
         * Each constant carries a camel-case label that toString returns.
         */
        LEFT_TOP("leftTop"),//左上
        LEFT_CENTER("leftCenter"),//左中
        LEFT_BOTTOM("leftBottom"),//左下
        CENTER_TOP("centerTop"),//中上
        CENTER("center"),// 正中
        CENTER_BOTTOM("centerBottom"),//中下
        RIGHT_TOP("rightTop"),//右上
        RIGHT_CENTER("rightCenter"),//右中
        RIGHT_BOTTOM("rightBottom");//右下
        public final String label;

        ServiceCardMessageRectAlignment(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * 输入框样式
     */
    public enum ServiceCardMessageTextInputStyle {

        /**
         * These labels are the strings the text input element compares against when parsing JSON
         * and Parcel data, and the ones it writes back.
         */
        ROUND_RECT("round_rect"),//圆角矩形
        UNDER_LINE("under_line"),//下划线
        NONE_BORDER("none");//无边框
        public final String label;

        ServiceCardMessageTextInputStyle(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
