/*
 * Marker interface with no methods, implemented by every event class here.
 */
package com.mivaro.logic.events;

public interface IBaseEvent {
}
