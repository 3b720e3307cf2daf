package com.mivaro.epa_plugin.utils.custom_view.share;

public class SharePopupParams {
}
