/*
 * Retry button listener for the album upload failure dialog: it restarts sendNewIdByAlbumRequest
 * with the arguments saved in its AlbumFailHandler, and that call builds a fresh fail handler for
 * the new attempt.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import android.view.View;

public class AlbumRetryClickListener implements View.OnClickListener {
    public final AlbumFailHandler handler;

    public AlbumRetryClickListener(AlbumFailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.sendNewIdByAlbumRequest(handler.reqResult, handler.uomBean, handler.frontBytes, handler.backBytes);
    }
}
