package com.mivaro.share;

public class ShareProxy {
}
