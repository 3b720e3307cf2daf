/*
 * Pairs a logic with its priority so a list of them can be sorted with higher priorities first.
 */
package com.mivaro.live.base.tga.core;

import androidx.annotation.NonNull;

public class LogicWrapper implements Comparable<LogicWrapper> {

    public int priority;

    public BaseApplicationLogic logic;

    public LogicWrapper(BaseApplicationLogic logic, int priority) {
        this.logic = logic;
        this.priority = priority;
    }

    public BaseApplicationLogic instance() {
        return logic;
    }

    @Override
    public int compareTo(@NonNull LogicWrapper another) {
        // Descending order: with priorities 10 and 1, comparing the 10 wrapper to the 1 wrapper
        // gives 1 - 10 = -9, so 10 sorts first.
        return another.priority - priority;
    }

}
