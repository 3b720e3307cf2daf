package com.prirara.filter;

import com.plu.jkcracker.gpuimagefilterforandroid.PluAdjusterVisitor;

import java.util.ArrayList;

/**
 * A named effect opened from a resource folder and applied to each preview frame. The effect
 * engine that renders it is not part of this build: the filter keeps its name, resource path and
 * adjuster values, and passes frames through unchanged.
 */
public class SNImageFilter extends GPUImageFilter {

    private String mFilterName;
    private String mResourcePath;
    private boolean mOpened;
    private final ArrayList<PluAdjusterVisitor> mAdjusters = new ArrayList<>();

    public SNImageFilter() {
        super(null, null);
    }

    public void open(String filterName, String resourcePath) {
        mFilterName = filterName;
        mResourcePath = resourcePath;
        mOpened = true;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setParam(ArrayList<PluAdjusterVisitor> params) {
        mAdjusters.clear();
        if (params != null) {
            mAdjusters.addAll(params);
        }
    }

    public int renderFrameTexture(int width, int height, int texture) {
        return texture;
    }

    public void close() {
        mOpened = false;
        mAdjusters.clear();
    }
}
