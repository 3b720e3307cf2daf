package com.zalnera.transform;

import com.zalnera.videoplayer.PPTVView;

/** Advert events of one advert slot of a {@link PPTVView}, passed to its status listener. */
public class EndeAdCallback extends BaseAdCallBack {
    public EndeAdCallback(PPTVView view) {
        super(view);
    }
}
