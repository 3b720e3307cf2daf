/*
 * Declares an empty public class with no members in this package.
 */
package com.mivaro.snmessenger.session.viewprovider;

public class MessageCallBackSupport {

}
