package com.mivaro.snscan.entry;

/**
 * One code found in a frame: its format name and its text.
 */
public class QBarEntry {
    public String typeName;
    public String data;

    public QBarEntry(String typeName, String data) {
        this.typeName = typeName;
        this.data = data;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "QBarEntry{typeName='" + typeName + "', data='" + data + "'}";
    }
}
