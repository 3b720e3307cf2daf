/*
 * Handler for one kind of resource: canDeal reports whether it accepts a ResObject, and resources
 * can be added, released one at a time, or released all at once.
 */
package com.mivaro.live.base.tga.res;

public interface ResControl {
    /**
     * 是否能处理该资源
     */
    boolean canDeal(ResObject resource);

    /**
     * add
     */
    void addResource(ResObject resource);

    /**
     * release
     */
    void releaseResource();

    /**
     * resource release
     */
    void releaseResource(ResObject resource);
}
