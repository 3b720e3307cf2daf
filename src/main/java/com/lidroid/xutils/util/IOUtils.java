package com.lidroid.xutils.util;

public class IOUtils {
}
