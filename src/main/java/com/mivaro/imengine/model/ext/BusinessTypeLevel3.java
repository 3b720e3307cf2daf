/*
 * Leaf node of the business type tree, with an id, a name and two flags, open and select, that
 * callers change through setters.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;

public class BusinessTypeLevel3 {

    public String id;
    public String name;
    public boolean open;
    public boolean select;

    public BusinessTypeLevel3(Parcel parcel) {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Reads the same field as isOpen, and setIsOpen likewise writes the same flag as setOpen, so
     * either accessor pair works on one value.
     */
    public boolean getIsOpen() {
        return open;
    }

    public boolean isSelect() {
        return select;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setIsOpen(boolean open) {
        this.open = open;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Sets all four fields directly, while the no-argument constructor leaves both strings null
     * and both flags false.
     */
    public BusinessTypeLevel3(String id, String name, boolean open, boolean select) {
        this.id = id;
        this.name = name;
        this.open = open;
        this.select = select;
    }

    public BusinessTypeLevel3() {

    }
}
