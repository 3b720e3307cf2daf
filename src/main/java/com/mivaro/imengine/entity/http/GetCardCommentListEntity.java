/*
 * Carries a card's reply messages: a result code and a list of CardFlowNodeBean nodes. The
 * superclass state, code and list are written to a Parcel in that order and read back in the same
 * order by the Parcel constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.mivaro.imengine.model.CardFlowNodeBean;

import java.util.List;

/**
 * 获取卡片回复消息接口响应实体
 *
 */

public class GetCardCommentListEntity extends HttpEntity {

    public int code;// 请求处理结果编号,0成功，其他失败
    /**
     * Null when no list was set. After unparcelling it is an ArrayList, or null.
     */
    public List<CardFlowNodeBean> data;

    public int getCode() {
        return code;
    }

    public List<CardFlowNodeBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<CardFlowNodeBean> data) {
        this.data = data;
    }

    /**
     * NonNull tells callers the returned text is never null, which holds because the string is
     * always built by concatenation.
     */
    @NonNull
    @Override
    public String toString() {
        return "GetCardCommentListEntity{" +
            "mCode=" + code +
            ", data=" + data +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeList(this.data);
    }

    public static final Creator<GetCardCommentListEntity> CREATOR = new Creator<GetCardCommentListEntity>() {
        @Override
        public GetCardCommentListEntity createFromParcel(Parcel source) {
            return new GetCardCommentListEntity(source);
        }

        @Override
        public GetCardCommentListEntity[] newArray(int size) {
            return new GetCardCommentListEntity[size];
        }
    };

    public GetCardCommentListEntity() {
    }

    public GetCardCommentListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // CardFlowNodeBean's class loader is supplied so each list element can be resolved.
        this.data = in.readArrayList(CardFlowNodeBean.class.getClassLoader());
    }
}
