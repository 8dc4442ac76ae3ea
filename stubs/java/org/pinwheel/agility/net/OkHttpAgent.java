// Replaces org.pinwheel.agility.net.OkHttpAgent (agility library, not served by any registry): GET over OkHttp 3.
package org.pinwheel.agility.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs each request on a worker thread: onRequestPrepare, then a GET of the request url with its
 * timeouts and retries, then its parser over the body. Results go to the main thread, unless the
 * request was cancelled before.
 */
public class OkHttpAgent extends HttpClientAgent {

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request> pending = new HashSet<>();

    public OkHttpAgent(int threadCount) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadCount));
    }

    @Override
    public void enqueue(final Request request) {
        synchronized (pending) {
            pending.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private void execute(Request request) {
        try {
            HttpClientAgent.OnRequestAdapter adapter = request.getRequestAdapter();
            if (adapter != null && adapter.onRequestPrepare(request)) {
                finish(request);
                return;
            }
            int timeOut = request.getTimeOut();
            OkHttpClient c = client.newBuilder()
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .build();
            okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                    .url(request.getUrl()).tag(request.getTag()).get().build();
            Response response = null;
            for (int i = 0; response == null; i++) {
                Call call = c.newCall(httpRequest);
                try {
                    response = call.execute();
                } catch (IOException e) {
                    if (call.isCanceled() || i >= request.getRetryTime()) {
                        throw e;
                    }
                }
            }
            try {
                if (response.code() != 200) {
                    throw new IOException("HTTP " + response.code() + " " + request.getUrl());
                }
                Object result = null;
                if (request.getResponseParser() != null) {
                    request.getResponseParser().parse(response.body().byteStream());
                    result = request.getResponseParser().getResult();
                }
                deliver(request, result, null);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            deliver(request, null, e);
        }
    }

    private boolean finish(Request request) {
        synchronized (pending) {
            return pending.remove(request);
        }
    }

    private void deliver(final Request request, final Object result, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpClientAgent.OnRequestAdapter adapter = request.getRequestAdapter();
                if (!finish(request) || adapter == null) {
                    return;
                }
                if (error == null) {
                    adapter.onDeliverSuccess(result);
                } else {
                    adapter.onDeliverError(error);
                }
            }
        });
    }

    @Override
    public void cancel(Object tag) {
        synchronized (pending) {
            for (Request request : new HashSet<>(pending)) {
                if (tag == null ? request.getTag() == null : tag.equals(request.getTag())) {
                    pending.remove(request);
                }
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag == null ? call.request().tag() == null : tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    @Override
    public void release() {
        synchronized (pending) {
            pending.clear();
        }
        executor.shutdownNow();
        client.dispatcher().cancelAll();
    }
}
