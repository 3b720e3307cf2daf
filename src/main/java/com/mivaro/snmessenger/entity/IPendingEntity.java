package com.mivaro.snmessenger.entity;

/**
 * 待定数据实体标识接口
 */
public interface IPendingEntity {
}
