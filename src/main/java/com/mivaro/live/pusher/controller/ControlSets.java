package com.mivaro.live.pusher.controller;

/**
 * One entry of the live control menu: its id, label, and the icons for its on and off states.
 */
public class ControlSets {
    public int id;
    public String name;
    public int onIcon;
    public int offIcon;
    public boolean on;
    public String onName;
    public String offName;

    public ControlSets() {
    }

    /**
     * An entry whose label changes with its state as well as its icon.
     */
    public ControlSets(int id, String onName, String offName, int onIcon, int offIcon, boolean on) {
        this.id = id;
        this.onName = onName;
        this.offName = offName;
        this.name = on ? onName : offName;
        this.onIcon = onIcon;
        this.offIcon = offIcon;
        this.on = on;
    }

    public String getName() {
        if (onName != null || offName != null) {
            return on ? onName : offName;
        }
        return name;
    }

    public int getIcon() {
        return on ? onIcon : offIcon;
    }
}
