// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry here serves: the animation file is read but not decoded; the view shows the drawable and counts its loops.
package com.opensource.svgaplayer;

/**
 * An animation as loaded: its source name and bytes.
 */
public class SVGAVideoEntity {
    private final String name;
    private final byte[] data;

    public SVGAVideoEntity(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return data == null ? 0 : data.length;
    }
}
