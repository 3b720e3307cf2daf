// Stand-in for the filter adjuster of the GPUImage filter library (com.plu.jkcracker), which no registry here serves.
package com.plu.jkcracker.gpuimagefilterforandroid;

public class PluAdjusterVisitor {
}
