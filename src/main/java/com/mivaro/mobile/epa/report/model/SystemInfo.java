/*
 * Holds a device identifier and a CPU string as public fields and turns them into an ordered
 * key-value list, which toString renders through ToString.of.
 */
package com.mivaro.mobile.epa.report.model;

import android.content.Context;

import com.mivaro.mobile.epa.report.Kv;
import com.mivaro.mobile.epa.report.Kvable;
import com.mivaro.mobile.epa.report.util.ToString;

import java.util.ArrayList;
import java.util.List;

public class SystemInfo implements Kvable {

    /**
     * The context is not used, so both fields start as null until the caller assigns them.
     */
    public SystemInfo(Context context) {
    }

    public String device_id;//设备id
    public String cpu;//cpu架构

    public static final class Key {
        public static final String device_id = "device_id";
        public static final String cpu = "cpu";
    }

    @Override
    public List<Kv> toKvList() {
        // The order is fixed as device_id then cpu, and ToString.of keeps that order; a null field
        // is rendered as "".
        List<Kv> kvs = new ArrayList<>();
        kvs.add(new Kv(Key.device_id, device_id));
        kvs.add(new Kv(Key.cpu, cpu));
        return kvs;
    }

    @Override
    public String toString() {
        return ToString.of(this);
    }
}
