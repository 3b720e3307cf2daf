package com.mivaro.mobile.mp.snmodule.statistics;

public interface StatisticsInterface {
}
