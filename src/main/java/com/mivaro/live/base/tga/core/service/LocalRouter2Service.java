package com.mivaro.live.base.tga.core.service;

/**
 * 本地路由服务2
 */
public class LocalRouter2Service extends LocalRouterService {
}
