package com.mivaro.live.base.tga.core.service;

/**
 * 本地路由服务1
 */
public class LocalRouter1Service extends LocalRouterService {
}
