package com.mivaro.epa.sminip.snf.module.interfaces;

public interface SNFSwitchInterface {
}
