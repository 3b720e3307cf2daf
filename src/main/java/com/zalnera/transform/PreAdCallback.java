package com.zalnera.transform;

import com.zalnera.videoplayer.PPTVView;

/** Advert events of one advert slot of a {@link PPTVView}, passed to its status listener. */
public class PreAdCallback extends BaseAdCallBack {
    public PreAdCallback(PPTVView view) {
        super(view);
    }
}
