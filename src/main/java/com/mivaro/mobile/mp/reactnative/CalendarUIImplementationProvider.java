package com.mivaro.mobile.mp.reactnative;

public class CalendarUIImplementationProvider {
}
