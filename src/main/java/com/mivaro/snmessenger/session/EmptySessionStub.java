/*
 * Declares an empty class with no fields or methods.
 */
package com.mivaro.snmessenger.session;

public class EmptySessionStub {
}
