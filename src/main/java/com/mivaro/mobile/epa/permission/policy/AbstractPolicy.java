package com.mivaro.mobile.epa.permission.policy;

/** Base of the reject policies. */
public abstract class AbstractPolicy implements RejectPolicy {
}
