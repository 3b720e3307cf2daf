package com.mivaro.epa.sminip.snf.module.interfaces;

/**
 * The host's common utilities offered to mini-programs (none are asked for yet).
 */
public interface SNFCommonUtilsInterface {
}
