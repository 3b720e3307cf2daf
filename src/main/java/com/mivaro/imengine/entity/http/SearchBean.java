/*
 * Represents one row of a search result list, tagged with a type constant that says which payload
 * field is filled: an employee or organization, a staff member, a message, a room, a service or a
 * channel. Each constructor sets one payload along with the type and leaves the others at their
 * default of null, and the explicit null assignments only restate that default. toString reads
 * type to decide which payload, if any, to print.
 */
package com.mivaro.imengine.entity.http;

import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.model.ext.ServiceBx;

public final class SearchBean {
    /**
     * TYPE_CONTACT is -1, outside the 1 to 7 range used by the other types.
     */
    public static final int TYPE_CONTACT = -1;
    public static final int TYPE_COMMON_CONTACT = 1;
    public static final int TYPE_DISCUSS_GROUP = 2;
    public static final int TYPE_CHAT_HISTORY = 3;
    public static final int TYPE_UNCOMMON_CONTACT = 4;
    public static final int TYPE_ORGANIZE_STRUCTURE = 5;
    public static final int TYPE_SERVICE_CODE = 6;
    public static final int TYPE_CHANNEL = 7;

    public ChannelBean channelBean;
    public ServiceBx searchBean;
    public StaffBean mStaff;
    public MessageBx mMessageBx;
    public RoomBean mRoom;
    public UserEmployeeEntity emp;
    public UserOrganizeEntity org;
    public int type;


    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public ServiceBx getSearchBean() {
        return searchBean;
    }


    /**
     * Used for contact and organization rows. toString reads emp for the three contact types and
     * org for TYPE_ORGANIZE_STRUCTURE.
     */
    public SearchBean(int type, UserEmployeeEntity emp, UserOrganizeEntity org) {
        mMessageBx = null;
        mRoom = null;
        this.type = type;
        this.emp = emp;
        this.org = org;
    }

    public SearchBean(int type, StaffBean bean) {
        this.type = type;
        mStaff = bean;
        emp = null;
        org = null;
        mMessageBx = null;
        mRoom = null;
    }

    public SearchBean(int type, MessageBx bean) {
        this.type = type;
        emp = null;
        org = null;
        mRoom = null;
        mMessageBx = bean;
    }

    /**
     * Only type and searchBean are set here; every other field keeps its default of null.
     */
    public SearchBean(int type, ServiceBx bean) {
        this.type = type;
        this.searchBean = bean;
    }

    public SearchBean(int type, ChannelBean channelBean) {
        this.type = type;
        this.channelBean = channelBean;
    }

    public SearchBean(int type, RoomBean bean) {
        this.type = type;
        emp = null;
        org = null;
        mMessageBx = null;
        mRoom = bean;
    }

    @Override
    public String toString() {
        String str = "";
        // For example, type TYPE_COMMON_CONTACT (1) with a null emp returns "", because str starts
        // empty and the emp branch is skipped. A type outside the contact and organization cases,
        // such as TYPE_CHAT_HISTORY (3), falls through to Object.toString, which gives the class
        // name and hash.
        switch (type) {
            case TYPE_CONTACT:
            case TYPE_COMMON_CONTACT:
            case TYPE_UNCOMMON_CONTACT:
                if (emp != null) {
                    str = emp.toString();
                }
                break;
            case TYPE_ORGANIZE_STRUCTURE:
                if (org != null) {
                    str = org.toString();
                }
                break;
            default:
                str = super.toString();
        }
        return str;
    }
}
