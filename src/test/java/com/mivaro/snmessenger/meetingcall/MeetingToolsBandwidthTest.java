package com.mivaro.snmessenger.meetingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selterel.sn_stream.SuningBandwidthAnalysis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload check before going live: its result codes become 925 (go on) or 926 (network poor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeetingToolsBandwidthTest {

    private final List<Integer> whats = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
        }
    };

    private void event(MeetingTools.SuningBandwidthAnalysisHandler h, int event, int arg1) {
        Bundle b = new Bundle();
        b.putInt("event", event);
        b.putInt("arg1", arg1);
        h.onEvent(b);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resultCodesMapToGoOnOrPoorNetwork() {
        MeetingTools.SuningBandwidthAnalysisHandler h = new MeetingTools.SuningBandwidthAnalysisHandler(handler);
        event(h, 1, 100);
        event(h, 1, 101);
        event(h, 1, 102);
        event(h, 1, -202);
        event(h, 1, -203);
        event(h, 1, 7);      // unknown code: nothing
        event(h, 2, 100);    // other event: nothing
        assertEquals(java.util.Arrays.asList(925, 925, 926, 926, 926), whats);
    }

    @Test
    public void unreachablePushAddressReportsPoorNetwork() throws Exception {
        new SuningBandwidthAnalysis(new MeetingTools.SuningBandwidthAnalysisHandler(handler),
                RuntimeEnvironment.getApplication(), 1).TestUpload("rtmp://127.0.0.1:1/live", 0);
        com.mivaro.snmessenger.ViewFinder.await("the check's result", () -> !whats.isEmpty());
        assertEquals(java.util.Collections.singletonList(926), whats);
    }

    @Test
    public void pushServerThatStopsReadingStillReportsAResult() throws Exception {
        // Accepts the connection (backlog) but never reads, so the sender's buffers fill up.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1,
                java.net.InetAddress.getByName("127.0.0.1"))) {
            new SuningBandwidthAnalysis(new MeetingTools.SuningBandwidthAnalysisHandler(handler),
                    RuntimeEnvironment.getApplication(), 1)
                    .TestUpload("rtmp://127.0.0.1:" + server.getLocalPort() + "/live", 0);
            com.mivaro.snmessenger.ViewFinder.await("the check's result", () -> !whats.isEmpty());
            assertEquals(1, whats.size());
            assertTrue(whats.get(0) == 925 || whats.get(0) == 926);
        }
    }

    @Test
    public void emptyPushAddressRunsNoCheck() {
        MeetingTools.detectionNetwork(handler, RuntimeEnvironment.getApplication(), "");
        ShadowLooper.idleMainLooper();
        assertTrue(whats.isEmpty());
    }
}
