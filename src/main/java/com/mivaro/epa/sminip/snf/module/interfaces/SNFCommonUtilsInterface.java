package com.mivaro.epa.sminip.snf.module.interfaces;

public class SNFCommonUtilsInterface {
}
