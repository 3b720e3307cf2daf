package com.mivaro.oneplayer.ad;

/** Events of the player that shows a video advert. */
public interface IOutAdPlayerListener {
    void onPrepared();

    void onCompletion();

    /** @return true when the error was handled */
    boolean onError(int what, int extra);

    /** @return true when the info was handled */
    boolean onInfo(int what, int extra);

    /** Handles nothing; override only what is needed. */
    class SimpleAdPLayerListener implements IOutAdPlayerListener {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public boolean onError(int what, int extra) {
            return false;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }
    }
}
