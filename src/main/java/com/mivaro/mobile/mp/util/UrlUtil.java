package com.mivaro.mobile.mp.util;

public class UrlUtil {
}
