package com.mivaro.oneplayer.feedback;

import java.util.List;

/** Chooses which log files go into the feedback zip. */
public interface IFeedBackFilterListener {
    /** Names of the files in the log directory to upload; null or empty means all. */
    List<String> fileFilter();
}
