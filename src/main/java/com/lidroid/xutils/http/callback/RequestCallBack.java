package com.lidroid.xutils.http.callback;

public class RequestCallBack {
}
