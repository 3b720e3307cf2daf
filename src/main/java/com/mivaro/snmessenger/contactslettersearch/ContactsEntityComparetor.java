/*
 * Orders contacts by their staff compare group key using String.compareTo, so the order is
 * case-sensitive and follows UTF-16 code units. The same reference returns 0 at once, and
 * arguments that are not ContactsEntity throw ClassCastException.
 */
package com.mivaro.snmessenger.contactslettersearch;

import com.mivaro.imengine.entity.http.ContactsEntity;

import java.util.Comparator;

/**
 * 对字母开头的排序
 * 
 */
public class ContactsEntityComparetor implements Comparator<Object> {

    @Override
    public int compare(Object ob1, Object ob2) {
        if (ob1 == ob2) {
            return 0;
        }

        ContactsEntity bean1 = (ContactsEntity) ob1;
        ContactsEntity bean2 = (ContactsEntity) ob2;        
        return bean1.getStaff().getCompareGroupKey().compareTo(bean2.getStaff().getCompareGroupKey());
    }
}
