package org.fenvavia.ngn.services;

/**
 * The ring tone.
 */
public interface INgnSoundService {
    void startPlay();

    void stopPlay();
}
