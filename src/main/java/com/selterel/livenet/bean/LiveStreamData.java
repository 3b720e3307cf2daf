/*
 * Serializable bundle for one room's stream: a parsed DefinitionList, a separate list of quality
 * entries, a room id and a request time.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;
import java.util.List;

public class LiveStreamData implements Serializable {
    /**
     * An independent field; nothing here keeps it in step with definitions.getDefinition().
     */
    public List<DefinitionList.Definition> definitionList;

    public DefinitionList definitions;

    public int roomId;//房间id

    /**
     * A long whose unit this class does not fix.
     */
    public long requestTime;

    public List<DefinitionList.Definition> getDefinitionList() {
        return definitionList;
    }

    public DefinitionList getDefinitions() {
        return definitions;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setDefinitionList(List<DefinitionList.Definition> definitionList) {
        this.definitionList = definitionList;
    }

    public void setDefinitions(DefinitionList definitions) {
        this.definitions = definitions;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Leaves out definitions, so the full line data does not appear in this string.
     */
    @Override
    public String toString() {
        return "LiveStreamData{" +
                "definitionList=" + definitionList +
                ", roomId=" + roomId +
                ", requestTime=" + requestTime +
                '}';
    }

}
