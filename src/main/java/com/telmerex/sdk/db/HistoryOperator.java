/*
 * Declares an empty public class with no fields or methods.
 */
package com.telmerex.sdk.db;

public class HistoryOperator {
	
}
