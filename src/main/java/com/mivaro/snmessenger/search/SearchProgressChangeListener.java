/*
 * Callback for a search's start, its end, and its progress as an int percentage.
 */
package com.mivaro.snmessenger.search;

public interface SearchProgressChangeListener {
    void onProgressChanged(final int percentage);
    void onSearchStart();
    void onSearchEnd();
}
