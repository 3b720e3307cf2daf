package com.mivaro.oneplayer.ad;

/** {@link IAdBridge} of the mid-roll slot, which the main video's progress triggers. */
public interface IMidAdBridge extends IAdBridge {
    /** True while the "advert in a few seconds" count-down runs. */
    boolean isInPreCountDown();

    /** The user is seeking; mid-roll points passed by seeking do not fire. */
    void setSeekByUser(boolean status);

    /** The main video reached currentPos (seconds). */
    void trigger(int currentPos);
}
