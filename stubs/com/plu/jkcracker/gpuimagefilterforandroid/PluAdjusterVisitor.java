// Stand-in for the filter adjuster of the GPUImage filter library (com.plu.jkcracker), which no registry here serves.
package com.plu.jkcracker.gpuimagefilterforandroid;

/**
 * One named adjuster value of a filter (e.g. "smooth" 0.6).
 */
public class PluAdjusterVisitor {
    private final String name;
    private final float value;

    public PluAdjusterVisitor(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }
}
