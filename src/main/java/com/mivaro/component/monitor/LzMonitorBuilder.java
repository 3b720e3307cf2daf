/*
 * Collects six on/off flags, all on by default, and applies them to the shared LzMonitor in build;
 * the setters return the builder so calls can be chained.
 */
package com.mivaro.component.monitor;

import android.content.Context;

public class LzMonitorBuilder {
    public Context context;
    public boolean openFps=true;
    public boolean openCpu=true;
    public boolean openMem=true;
    public boolean openTemperature=true;
    public boolean openBattery=true;
    public boolean openNet=true;

    public LzMonitorBuilder(Context context) {
        this.context = context;
    }

    public LzMonitorBuilder setOpenFps(boolean openFps) {
        this.openFps = openFps;
        return this;
    }

    public LzMonitorBuilder setOpenCPU(boolean openCpu) {
        this.openCpu = openCpu;
        return this;
    }

    public LzMonitorBuilder setOpenMem(boolean openMem) {
        this.openMem = openMem;
        return this;
    }

    public LzMonitorBuilder setOpenTemperature(boolean openTemperature) {
        this.openTemperature = openTemperature;
        return this;
    }

    public LzMonitorBuilder setOpenBattery(boolean openBattery) {
        this.openBattery = openBattery;
        return this;
    }

    public LzMonitorBuilder setOpenNet(boolean openNet) {
        this.openNet = openNet;
        return this;
    }

    /**
     * 传入新的配置
     */
    public LzMonitor build() {
        // Returns the singleton, so every build changes the same monitor, and this context is used
        // only if no instance exists yet; each monitor setter also forwards its flag to the view.
        LzMonitor monitor = LzMonitor.getInstance(context);
        monitor.setOpenFps(this.openFps);
        monitor.setOpenCPU(this.openCpu);
        monitor.setOpenMem(this.openMem);
        monitor.setOpenBattery(this.openBattery);
        monitor.setOpenTemperature(this.openTemperature);
        monitor.setOpenNet(this.openNet);
        return monitor;
    }

}
