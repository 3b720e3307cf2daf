/*
 * Builds a link-mic engine, a streamer and a stream view for one of two backends chosen by
 * StreamerType. Each implementation class is loaded by name and built through its public
 * constructor by reflection. The streamerType field is shared state: it starts from
 * Constant.STREAMING_TYPE and is replaced by setStreamerType or by a non-null type passed to
 * createStreamer. createLinkMic and createStreamerView then read it. Any load or construction
 * failure is caught, and the method returns null.
 */
package com.mivaro.live.pusher;

import android.content.Context;

import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.streamproxy.IStreamFactory;
import com.selterel.streamproxy.config.Constant;
import com.selterel.streamproxy.config.SourceType;
import com.selterel.streamproxy.config.StreamerType;
import com.selterel.streamproxy.core.IStreamer;
import com.selterel.streamproxy.linkmic.ILinkMic;
import com.selterel.streamproxy.linkmic.LinkMicLayout;
import com.selterel.streamproxy.widget.LzStreamView;
import com.selterel.utils.android.PluLog;

import java.lang.reflect.Constructor;

/**
 * 推流器工厂类
 */
public class LzStreamerFactory implements IStreamFactory {

    /**
     * This public field is mutable and is read by every create method, so whatever type was set
     * last decides all later objects.
     */
    public StreamerType streamerType = Constant.STREAMING_TYPE;

    @Override
    public ILinkMic createLinkMic(Context context, LinkMicLayout linkMicLayout) {
        ILinkMic iLinkMic = null;
        try {
            // Only SUNING and TXC are handled. Any other type, including null, returns null
            // without logging.
            if (streamerType == StreamerType.SUNING) {
                Class clazz = Class.forName("com.mivaro.component.lib_linkmic_yy.YyLinkMicEngine");
                Constructor constructor = clazz.getConstructor(Context.class, LinkMicLayout.class);
                iLinkMic = (ILinkMic) constructor.newInstance(context, linkMicLayout);
            } else if (streamerType == StreamerType.TXC) {
                Class clazz1 = Class.forName("com.selterel.stream.lib_linkmic.LzLinkMicEngine");
                Constructor constructor = clazz1.getConstructor(Context.class, LinkMicLayout.class);
                iLinkMic = (ILinkMic) constructor.newInstance(context, linkMicLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iLinkMic;
    }

    @Override
    public IStreamer createStreamer(Context context, StreamerType streamerType, SourceType sourceType) {

        // A null argument keeps the current type. A non-null one is stored and also changes later
        // createLinkMic and createStreamerView results.
        if (streamerType != null) {
            this.streamerType = streamerType;
        }

        IStreamer streamer = null;
        try {
            // SCREEN selects the capture streamer classes. Any other source type, including null,
            // selects the plain streamer classes.
            if (sourceType == SourceType.SCREEN) {
                if (this.streamerType == StreamerType.SUNING) {
                    Class clazz = Class.forName("com.selterel.sn_stream.SuningCaptureStreamer");
                    Constructor constructor = clazz.getConstructor(Context.class);
                    streamer = (IStreamer) constructor.newInstance(context);
                } else if (this.streamerType == StreamerType.TXC) {
                    Class clazz1 = Class.forName("com.selterel.txcstream.TxcCaptureStreamer");
                    Constructor constructor = clazz1.getConstructor(Context.class);
                    streamer = (IStreamer) constructor.newInstance(context);
                }
            } else {
                if (this.streamerType == StreamerType.SUNING) {
                    Class clazz2 = Class.forName("com.selterel.sn_stream.SuningStreamer");
                    Constructor constructor = clazz2.getConstructor(Context.class);
                    streamer = (IStreamer) constructor.newInstance(context);

                } else if (this.streamerType == StreamerType.TXC) {
                    Class clazz3 = Class.forName("com.selterel.txcstream.TxcStreamer");
                    Constructor constructor = clazz3.getConstructor(Context.class);
                    streamer = (IStreamer) constructor.newInstance(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the stored type is logged and a toast is shown before null is returned.
            PluLog.e(">>>未找到指定的推流器:" + this.streamerType);
            ToastUtil.showToast("未找到指定的推流器...");
        }

        return streamer;
    }

    @Override
    public LzStreamView createStreamerView(Context context) {
        LzStreamView streamView = null;
        try {
            // This reads the stored type, so call createStreamer or setStreamerType first for the
            // view to match the streamer's backend.
            if (streamerType == StreamerType.SUNING) {
                Class clazz = Class.forName("com.selterel.sn_stream.SuningStreamView");
                Constructor constructor = clazz.getConstructor(Context.class);
                streamView = (LzStreamView) constructor.newInstance(context);

            } else if (streamerType == StreamerType.TXC) {
                Class clazz1 = Class.forName("com.selterel.txcstream.TxcStreamView");
                Constructor constructor = clazz1.getConstructor(Context.class);
                streamView = (LzStreamView) constructor.newInstance(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PluLog.e(">>未找到指定的推流容器:" + this.streamerType);
            ToastUtil.showToast("未找到指定的推流容器...");
        }

        return streamView;
    }

    @Override
    public void initStreamer(Context context) {

    }

    @Override
    public void setStreamerType(StreamerType streamerType) {
        this.streamerType = streamerType;
    }
}
