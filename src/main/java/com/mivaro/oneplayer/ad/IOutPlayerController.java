package com.mivaro.oneplayer.ad;

/** The player the advert layer uses for video adverts. */
public interface IOutPlayerController {
    void prepare(String videoUrl, IOutAdPlayerListener listener);

    /** Prepares the next advert while the current one still plays. */
    void prepareAdvance(String videoUrl, IOutAdPlayerListener listener);

    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    int getCurrentPosition();

    /** Plays nothing; for advert slots without video (e.g. pause image adverts). */
    class SimpleIOutPlayerController implements IOutPlayerController {
        @Override
        public void prepare(String videoUrl, IOutAdPlayerListener listener) {
        }

        @Override
        public void prepareAdvance(String videoUrl, IOutAdPlayerListener listener) {
        }

        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void seekTo(int msec) {
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }
    }
}
