package com.selterel.streamproxy;

import android.content.Context;

import com.selterel.streamproxy.config.SourceType;
import com.selterel.streamproxy.config.StreamerType;
import com.selterel.streamproxy.core.IStreamer;
import com.selterel.streamproxy.linkmic.ILinkMic;
import com.selterel.streamproxy.linkmic.LinkMicLayout;
import com.selterel.streamproxy.widget.LzStreamView;

/**
 * Makes the parts of a stream for the chosen engine: the streamer, its preview view and the
 * co-host (link mic) engine.
 */
public interface IStreamFactory {
    void initStreamer(Context context);

    void setStreamerType(StreamerType streamerType);

    IStreamer createStreamer(Context context, StreamerType streamerType, SourceType sourceType);

    LzStreamView createStreamerView(Context context);

    ILinkMic createLinkMic(Context context, LinkMicLayout linkMicLayout);
}
