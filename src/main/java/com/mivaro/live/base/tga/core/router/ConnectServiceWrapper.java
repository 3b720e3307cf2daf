/*
 * Wraps a single Android ComponentName in a public mutable field set by the constructor.
 */
package com.mivaro.live.base.tga.core.router;

import android.content.ComponentName;

public class ConnectServiceWrapper {
    public ComponentName componentName;

    public ConnectServiceWrapper(ComponentName componentName) {
        this.componentName = componentName;
    } 
}
