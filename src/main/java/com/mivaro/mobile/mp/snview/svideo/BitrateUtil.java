package com.mivaro.mobile.mp.snview.svideo;

import com.zalnera.videoplayer.PPTVView;
import com.zalnera.videoplayer.bean.BoxPlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The definitions (ft levels) a playing video offers, for the definition picker.
 */
public class BitrateUtil {

    /** Names of the ft levels 0..4. */
    private static final String[] FT_NAMES = {"Smooth", "SD", "HD", "Super HD", "Blu-ray"};

    public static String ftName(int ft) {
        return ft >= 0 && ft < FT_NAMES.length ? FT_NAMES[ft] : String.valueOf(ft);
    }

    /**
     * One entry per definition of the player's ft list, in its order; null without a player or list.
     */
    public static List<LegibilityBean> initLegibilityData(PPTVView videoView) {
        if (videoView == null) {
            return null;
        }
        List<BoxPlay.Channel.Item> items = videoView.getFtList();
        if (items == null) {
            return null;
        }
        List<LegibilityBean> list = new ArrayList<>();
        for (BoxPlay.Channel.Item item : items) {
            if (item == null) {
                continue;
            }
            LegibilityBean bean = new LegibilityBean();
            bean.setName(ftName(item.ft));
            bean.setValue(item.ft);
            bean.setVip(item.vip == 1);
            bean.setWatch(item.watch == 1);
            list.add(bean);
        }
        return list;
    }

    /**
     * Position of the playing definition in the list initLegibilityData gives, or -1.
     */
    public static int getCurrentFtIndex(PPTVView videoView) {
        if (videoView == null || videoView.getFtList() == null) {
            return -1;
        }
        Integer current = videoView.getCurrentFt();
        if (current == null) {
            return -1;
        }
        int index = 0;
        for (BoxPlay.Channel.Item item : videoView.getFtList()) {
            if (item == null) {
                continue;
            }
            if (item.ft == current) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
