package com.lidroid.xutils.exception;

public class DbException {
}
