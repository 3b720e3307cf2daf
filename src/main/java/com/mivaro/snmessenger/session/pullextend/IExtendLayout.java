/*
 * Contract for a pull-to-extend header: content height, pull offset updates and a two-value state.
 */
package com.mivaro.snmessenger.session.pullextend;

public interface IExtendLayout {

    int getContentHeight();

    State getState();

    void onPull(int scrollValue);

    void setState(State state);

    public static enum State {
        RESET,
        ARRIVED_LIST_HEIGHT
    }
}
