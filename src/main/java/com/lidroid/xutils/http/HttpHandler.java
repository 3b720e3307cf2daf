package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

/**
 * One asynchronous request of HttpUtils. The callback, which can be swapped while the request
 * runs, is told on the main thread. A plain request's result is the body text; a download's
 * result is the target file.
 */
public class HttpHandler<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpClient client;
    private final HttpRequest request;
    private final String charset;
    private volatile RequestCallBack<T> callback;
    private final String fileSavePath;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile boolean cancelled;
    private volatile State state = State.WAITING;
    private volatile Future<?> future;

    /** The pool's handle of this run, so cancel can interrupt it. */
    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    public HttpHandler(HttpClient client, HttpRequest request, String charset, RequestCallBack<T> callback) {
        this(client, request, charset, callback, null, false, false);
    }

    public HttpHandler(HttpClient client, HttpRequest request, String charset, RequestCallBack<T> callback,
                       String fileSavePath, boolean autoResume, boolean autoRename) {
        this.client = client;
        this.request = request;
        this.charset = charset;
        this.callback = callback;
        this.fileSavePath = fileSavePath;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callback;
    }

    public void setRequestCallBack(RequestCallBack<T> callback) {
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the request; the callback hears onCancelled. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        state = State.CANCELLED;
        try {
            request.abort();
        } catch (Exception ignored) {
        }
        if (future != null) {
            future.cancel(true);
        }
        post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = callback;
                if (cb != null) {
                    cb.onCancelled();
                }
            }
        });
    }

    private void post(Runnable r) {
        MAIN.post(r);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = callback;
                if (cb != null && !cancelled) {
                    cb.onStart();
                }
            }
        });
        HttpResponse response = null;
        try {
            File target = fileSavePath == null ? null : new File(fileSavePath);
            long existing = 0;
            if (target != null && autoResume && target.isFile()) {
                existing = target.length();
                if (existing > 0) {
                    request.setHeader("RANGE", "bytes=" + existing + "-");
                }
            }
            response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                if (status == 416 && target != null && target.isFile()) {
                    // The whole file is already there.
                    EntityUtils.consumeQuietly(response.getEntity());
                    succeed(response, (T) target);
                    return;
                }
                EntityUtils.consumeQuietly(response.getEntity());
                fail(new HttpException(status, response.getStatusLine().getReasonPhrase()),
                        response.getStatusLine().getReasonPhrase());
                return;
            }
            HttpEntity entity = response.getEntity();
            if (target != null) {
                boolean append = existing > 0 && status == 206;
                if (autoRename && !append) {
                    target = renamedTarget(response, target);
                }
                long total = entity == null ? 0 : entity.getContentLength();
                if (total >= 0 && append) {
                    total += existing;
                }
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                if (entity != null) {
                    InputStream in = entity.getContent();
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(target, append);
                        copy(in, out, total, append ? existing : 0);
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        in.close();
                    }
                }
                if (!cancelled) {
                    succeed(response, (T) target);
                }
            } else {
                String text = entity == null ? "" : EntityUtils.toString(entity, charset);
                if (!cancelled) {
                    succeed(response, (T) text);
                }
            }
        } catch (Exception e) {
            if (!cancelled) {
                int code = response == null ? 0 : response.getStatusLine().getStatusCode();
                fail(new HttpException(code, String.valueOf(e.getMessage())), String.valueOf(e.getMessage()));
            }
        }
    }

    private File renamedTarget(HttpResponse response, File target) {
        org.apache.http.Header disposition = response.getFirstHeader("Content-Disposition");
        if (disposition == null) {
            return target;
        }
        String value = disposition.getValue();
        int i = value.indexOf("filename=");
        if (i < 0) {
            return target;
        }
        String name = value.substring(i + 9).replace("\"", "").trim();
        int semi = name.indexOf(';');
        if (semi >= 0) {
            name = name.substring(0, semi);
        }
        if (name.isEmpty() || name.contains("/") || name.contains("\\")) {
            return target;
        }
        return new File(target.getParentFile(), name);
    }

    private void copy(InputStream in, OutputStream out, final long total, long done) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        long current = done;
        long lastPost = 0;
        state = State.LOADING;
        if (cancelled) {
            state = State.CANCELLED;
        }
        while (!cancelled && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (now - lastPost >= 300) {
                lastPost = now;
                final long c = current;
                post(new Runnable() {
                    @Override
                    public void run() {
                        RequestCallBack<T> cb = callback;
                        if (cb != null && !cancelled) {
                            cb.onLoading(total, c, false);
                        }
                    }
                });
            }
        }
    }

    private void succeed(final HttpResponse response, final T result) {
        // The state changes after the callback is queued, so whoever sees SUCCESS finds it queued.
        post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = callback;
                if (cb != null && !cancelled) {
                    cb.onSuccess(new ResponseInfo<T>(response, result, false));
                }
            }
        });
        state = State.SUCCESS;
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = callback;
                if (cb != null && !cancelled) {
                    cb.onFailure(error, msg);
                }
            }
        });
        state = State.FAILURE;
    }
}
