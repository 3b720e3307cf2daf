package com.mivaro.epa.sminip.snf;

public class SNFPackage {
}
