package com.selterel.base.clean.base;

/**
 * Base of the request parameters handed to a use case.
 */
public class BaseReqParameter {
}
