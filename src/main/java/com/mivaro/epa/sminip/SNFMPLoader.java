package com.mivaro.epa.sminip;

public class SNFMPLoader {
}
