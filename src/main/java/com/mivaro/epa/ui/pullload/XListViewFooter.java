package com.mivaro.epa.ui.pullload;

public class XListViewFooter {
}
