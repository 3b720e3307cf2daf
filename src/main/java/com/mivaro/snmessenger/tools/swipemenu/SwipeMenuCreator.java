package com.mivaro.snmessenger.tools.swipemenu;

/**
 * Fills each row's swipe menu with its buttons.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
