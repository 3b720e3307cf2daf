/*
 * A ContactsListActivity subclass that adds no behaviour of its own.
 */
package com.mivaro.snmessenger.contacts;

public class SelectVcardActivity extends ContactsListActivity {
}
