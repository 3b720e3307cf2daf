package com.mivaro.statistics.agent.outenum;

/**
 * The stages of a module's first screen that the app marks: request, parse, bean mapping, view
 * and end.
 */
public enum ModuleDataType {
    httpStart, httpEnd, jsonStart, jsonEnd, jsonToBeanStart, jsonToBeanEnd, viewStart, viewEnd, moduleEnd
}
