package com.mivaro.mobile.mp.reactnative;

import com.facebook.react.uimanager.UIImplementationProvider;

/**
 * The mini-program host's UI implementation provider (its calendar-aware layout); the stand-in engine
 * has one UI implementation, so this only names the host's choice.
 */
public class CalendarUIImplementationProvider extends UIImplementationProvider {
}
