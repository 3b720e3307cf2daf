package com.mivaro.oneplayer.ad;

/**
 * What the advert layer may ask of the host player: whether the main video is playing and
 * whether mid-roll adverts are allowed.
 */
public interface IOutInfoProvider {
    boolean midAdEnable();

    boolean videoPlaying();
}
