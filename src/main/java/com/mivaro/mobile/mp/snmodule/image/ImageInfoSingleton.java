package com.mivaro.mobile.mp.snmodule.image;

import java.util.ArrayList;

/**
 * Hands the picker's image lists to the preview screen (too long for intent extras).
 */
public class ImageInfoSingleton {
    private static final ImageInfoSingleton INSTANCE = new ImageInfoSingleton();
    private ArrayList<LocalImageInfo> allImageList;
    private ArrayList<LocalImageInfo> selectedImageList;

    private ImageInfoSingleton() {
    }

    public static ImageInfoSingleton getInstance() {
        return INSTANCE;
    }

    public ArrayList<LocalImageInfo> getAllImageList() {
        return allImageList;
    }

    public void setAllImageList(ArrayList<LocalImageInfo> allImageList) {
        this.allImageList = allImageList;
    }

    public ArrayList<LocalImageInfo> getSelectedImageList() {
        return selectedImageList;
    }

    public void setSelectedImageList(ArrayList<LocalImageInfo> selectedImageList) {
        this.selectedImageList = selectedImageList;
    }
}
