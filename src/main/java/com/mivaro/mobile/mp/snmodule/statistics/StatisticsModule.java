package com.mivaro.mobile.mp.snmodule.statistics;

public class StatisticsModule {
}
