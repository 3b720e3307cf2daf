package com.mivaro.mobile.mp.sloader.hotupdate;

public class FileUtils {
}
