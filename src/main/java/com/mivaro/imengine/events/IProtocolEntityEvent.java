package com.mivaro.imengine.events;

/**
 * Protocol Entity Event.
 */
public interface IProtocolEntityEvent {
}
