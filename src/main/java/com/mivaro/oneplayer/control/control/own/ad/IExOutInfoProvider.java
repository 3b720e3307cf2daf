package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.IOutInfoProvider;

/** {@link IOutInfoProvider} that also knows the main video's end time and position. */
public interface IExOutInfoProvider extends IOutInfoProvider {
    int getCurrentPosition();

    int getEndTime();
}
