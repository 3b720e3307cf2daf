/*
 * Carries a page of service-card messages: a result code, the list of ServiceCardBean results and
 * the query flag. The superclass state, code, list and flag go into a Parcel in that order, and
 * the Parcel constructor reads them back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.ServiceCardBean;

import java.util.ArrayList;

/**
 * 获取卡片消息接口响应实体
 *
 * code: 0,数据查询成功,最新数据 1,数据查询成功,加载更多 2,没有更多数据,请检查请求参数,数据格式和编码准确性 99999 数据操作失败
 * List<ServiceCardBean> 返回的对方的服务卡片信息列表
 * 参数 query false:表示当前最新一页数据 true:表示有有更多数据页面
 */

public class GetCardMessageListEntity extends HttpEntity {

    public int code;

    public ArrayList<ServiceCardBean> result;

    public boolean query;

    public int getCode() {
        return code;
    }

    public ArrayList<ServiceCardBean> getResult() {
        return result;
    }

    public boolean isQuery() {
        return query;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }

    public void setResult(ArrayList<ServiceCardBean> result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeList(this.result);
        // The boolean is stored as the text "true" or "false" rather than as a raw value, so the
        // constructor must read a string in this slot, not a byte or an int.
        dest.writeString(String.valueOf(this.query));
    }

    public static final Creator<GetCardMessageListEntity> CREATOR = new Creator<GetCardMessageListEntity>() {
        @Override
        public GetCardMessageListEntity createFromParcel(Parcel source) {
            return new GetCardMessageListEntity(source);
        }

        @Override
        public GetCardMessageListEntity[] newArray(int size) {
            return new GetCardMessageListEntity[size];
        }
    };

    public GetCardMessageListEntity() {
    }

    public GetCardMessageListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // ServiceCardBean's class loader resolves the list elements, and a list written as null
        // comes back as null.
        this.result = in.readArrayList(ServiceCardBean.class.getClassLoader());
        // Boolean.parseBoolean returns true only for "true", ignoring case, so a null or any other
        // text gives false. For example, "true" written by writeToParcel is read back as true.
        this.query = Boolean.parseBoolean(in.readString());
    }
}
