package com.mivaro.oneplayer.control.bridge;

import android.view.ViewGroup;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import java.util.Map;

/** What the host app tells the player: which adverts are allowed, the user, and layout parents. */
public interface IAppInfoProvider {
    boolean preAdEnable();

    boolean midAdEnable();

    boolean pauseAdEnable();

    /** Start at the end of the opening titles and stop at the start of the end titles. */
    boolean skipTitlesAndTrailers();

    /** False while the host forbids playback (e.g. the programme must be paid first). */
    boolean videoCanPlay();

    /** True when the host does its own mobile-data confirmation. */
    boolean disableCarrierCheck();

    UserModel getUserModel();

    ViewGroup getPauseAdParent();

    /** Extra statistics key/values of the host. */
    Map<String, String> getSnsStatisticsMap();
}
