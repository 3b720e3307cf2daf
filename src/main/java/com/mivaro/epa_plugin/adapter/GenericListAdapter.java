package com.mivaro.epa_plugin.adapter;

public class GenericListAdapter {
}
