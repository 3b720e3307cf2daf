/*
 * Wraps a single agent bean as a parcelable entity. The bean is written as a nested parcelable,
 * including its class name, and read back with the loader of that bean's own class. A null agent
 * travels as null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.AgentBean;

/**
 * 功能描述：坐席名片的数据实体定义类  <br>
 */
public class AgentVCardEntity extends ProtocolEntity {

    public AgentBean agent;

    public AgentBean getAgent() {
        return agent;
    }

    public void setAgent(AgentBean agent) {
        this.agent = agent;
    }

    @Override
    public String toString() {
        return "AgentVCardEntity{" +
                "mAgent=" + agent +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The only field, so the parcel holds just this one nested bean.
        out.writeParcelable(agent,flags);
    }

    public AgentVCardEntity(){

    }

    public AgentVCardEntity(Parcel in) {
        agent = in.readParcelable(AgentBean.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<AgentVCardEntity> CREATOR = new Parcelable.Creator<AgentVCardEntity>() {

        @Override
        public AgentVCardEntity createFromParcel(Parcel source) {
            return new AgentVCardEntity(source);
        }

        @Override
        public AgentVCardEntity[] newArray(int size) {
            return new AgentVCardEntity[size];
        }
    };

}
