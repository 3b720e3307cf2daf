package com.mivaro.mobile.mp.snmodule.file;

public class FileModule {
}
