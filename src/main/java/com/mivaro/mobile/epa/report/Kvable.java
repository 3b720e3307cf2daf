package com.mivaro.mobile.epa.report;

import java.util.List;

/** A record that lists itself as keys and values, in the order they are written. */
public interface Kvable {
    List<Kv> toKvList();
}
