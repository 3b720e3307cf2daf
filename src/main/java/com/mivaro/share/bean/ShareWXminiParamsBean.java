package com.mivaro.share.bean;

public class ShareWXminiParamsBean {
}
