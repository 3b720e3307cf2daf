/*
 * Names two ways into the common video provider: from an H5 page, with a JSON payload key, or from
 * a native page, with paging and video keys. It also names a report-dialog action.
 */
package com.mivaro.live.base.tga.contract;

public class ComVideoContarct {
    public static final String PROVIDER = "common_video_provider";

    // 从 H5 跳转
    public interface NavigateFromHtml {
        String ACTION = "navigate_from_html";
        String VIDEO_INFO_JSON = "video_info_json";
    }

    // 从原生页面跳转
    public interface NavigateFromNative {
        String ACTION = "navigate_from_native";
        // 主播/观众
        String IS_ANCHOR = "is_anchor";
        String PAGE_SIZE = "page_size";
        String PAGE_INDEX = "page_index";
        String VIDEO_ID = "video_id";
    }

    public interface JumpReportDialog {
        String ACTION = "jump_report_dialog";
    }
}
