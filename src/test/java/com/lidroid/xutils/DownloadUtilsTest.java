package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.download.DownloadInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mivaro.snmessenger.ViewFinder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The download manager over xUtils' HTTP client: a download lands in its target file and reports
 * success with that file; a failing server reports its status; a stopped download is forgotten.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] payload = new byte[20000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, payload.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(payload);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static final class Recorder extends RequestCallBack<File> {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            events.add(responseInfo.result);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            events.add(error.getExceptionCode());
        }
    }

    private static void awaitEnd(DownloadInfo info) {
        ViewFinder.await("the download's end",
                () -> info.getState() == HttpHandler.State.SUCCESS || info.getState() == HttpHandler.State.FAILURE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadLandsInTheTargetAndReportsTheFile() throws Exception {
        File target = new File(folder.getRoot(), "sub/file.bin");
        Recorder recorder = new Recorder();

        String id = DownloadUtils.getInstance().addNewDownload(url("/file"), target.getPath(), false, false, recorder);
        DownloadInfo info = DownloadUtils.getInstance().getDownloadInfo(id);
        assertNotNull(info);
        awaitEnd(info);

        assertEquals(HttpHandler.State.SUCCESS, info.getState());
        assertEquals(1, recorder.events.size());
        assertEquals(target.getPath(), ((File) recorder.events.get(0)).getPath());
        assertEquals(payload.length, target.length());

        DownloadUtils.getInstance().stopDownload(id);
        assertNull(DownloadUtils.getInstance().getDownloadInfo(id));
    }

    @Test
    public void aServerErrorIsReportedWithItsStatus() throws Exception {
        Recorder recorder = new Recorder();
        String id = DownloadUtils.getInstance().addNewDownload(url("/missing"),
                new File(folder.getRoot(), "missing.bin").getPath(), false, false, recorder);
        DownloadInfo info = DownloadUtils.getInstance().getDownloadInfo(id);
        awaitEnd(info);

        assertEquals(HttpHandler.State.FAILURE, info.getState());
        assertEquals(1, recorder.events.size());
        assertEquals(404, recorder.events.get(0));
        assertTrue(!new File(folder.getRoot(), "missing.bin").exists());
        DownloadUtils.getInstance().stopAllDownload();
        assertEquals(0, DownloadUtils.getInstance().getDownloadInfoListCount());
    }
}
