/*
 * Mutable holder that wraps any resource object and stays null until one is set.
 */
package com.mivaro.live.base.tga.res;

public class ResObject {
    public Object resource;

    public Object getResource() {
        return resource;
    }

    public void setResource(Object resource) {
        this.resource = resource;
    }
}
