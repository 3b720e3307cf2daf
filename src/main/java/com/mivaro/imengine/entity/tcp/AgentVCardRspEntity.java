/*
 * Holds a reply listing agent beans. writeList stores the list size, then each element through
 * writeValue, which records each element's type. The Parcel constructor rebuilds the list with
 * readArrayList using the loader of the bean class. A null list is written as size -1 and read
 * back as null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.AgentBean;

import java.util.ArrayList;

/**
 * 功能描述：坐席名片应答的数据实体定义类  <br>
 */
public class AgentVCardRspEntity extends ProtocolEntity {

    public ArrayList<AgentBean> agents;

    public ArrayList<AgentBean> getAgents() {
        return agents;
    }

    public void setAgents(ArrayList<AgentBean> agents) {
        this.agents = agents;
    }

    @Override
    public String toString() {
        return "AgentVCardRspEntity{" +
                "mAgents=" + agents +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The whole list goes into the parcel in its current order; an empty list is written as
        // size 0.
        out.writeList(agents);
    }

    public AgentVCardRspEntity(){

    }

    public AgentVCardRspEntity(Parcel in) {
        // readArrayList returns a raw ArrayList, so this assignment is unchecked. The element
        // types come from whatever the parcel holds, not from the declared generic type.
        this.agents = in.readArrayList(AgentBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AgentVCardRspEntity> CREATOR = new Parcelable.Creator<AgentVCardRspEntity>() {

        @Override
        public AgentVCardRspEntity createFromParcel(Parcel source) {
            return new AgentVCardRspEntity(source);
        }

        @Override
        public AgentVCardRspEntity[] newArray(int size) {
            return new AgentVCardRspEntity[size];
        }
    };

}
