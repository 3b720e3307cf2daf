/*
 * Carries an action's outcome as a status code, a message, a flag, string pairs and object pairs,
 * and is assembled only through its nested Builder, since the setters are private. build hands the
 * builder's own maps to the result by reference.
 */
package com.mivaro.live.base.tga.core.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Action执行结果
 */
public class ActionResult {
    /**
     * 数据通信的键值对
     */
    public Map<String, String> data;
    public Map<String, Object> objects;
    public int flag;
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getObjects() {
        return objects;
    }

    public ActionResult() {
    }

    /**
     * Each builder starts with fresh empty maps; code and flag default to 0 and msg to null.
     */
    public static class Builder {
        public Map<String, String> data;
        public Map<String, Object> objects;
        public int flag, code;
        public String msg;

        {
            data = new HashMap<>();
            objects = new HashMap<>();
        }

        public Builder data(Map<String, String> map) {
            // Replaces the builder's map with the caller's map itself, so later data(key, value)
            // calls write into that map, and a null map makes them throw.
            this.data = map;
            return this;
        }

        public Builder obj(Map<String, Object> map) {
            this.objects = map;
            return this;
        }

        public Builder data(String key, String value) {
            this.data.put(key, value);
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder obj(String key, Object value) {
            this.objects.put(key, value);
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public ActionResult build() {
            ActionResult actionResult = new ActionResult();
            // The result keeps the same map references, so changing the builder's maps after build
            // also changes this result.
            actionResult.setData(data);
            actionResult.setObjects(objects);
            actionResult.setFlag(flag);
            actionResult.setCode(code);
            actionResult.setMsg(msg);
            return actionResult;
        }
    }

    private void setData(Map<String, String> data) {
        this.data = data;
    }

    private void setObjects(Map<String, Object> objects) {
        this.objects = objects;
    }

    private void setFlag(int flag) {
        this.flag = flag;
    }

    private void setCode(int code) {
        this.code = code;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }
}
