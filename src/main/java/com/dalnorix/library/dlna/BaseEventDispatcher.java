/*
 * Base for dispatchers that do blocking HTTP work on one background thread and report results on
 * the main looper. Subclasses submit work through runTask or sendEventUrl; tasks run one at a time
 * in submission order, and each listener callback is posted to the main handler so it runs on the
 * UI thread. release shuts the executor down and interrupts running work, after which the executor
 * rejects new tasks.
 */
package com.dalnorix.library.dlna;

import android.os.Handler;
import android.os.Looper;

import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network work on one background thread and answers the listener on the main thread.
 */
abstract class BaseEventDispatcher implements IEventDispatcher {

    /**
     * Because there is a single thread, requests run strictly one after another in the order they
     * were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected void runTask(Runnable task) {
        executor.execute(task);
    }

    protected void notifyFailure(final OnDispatchListener listener, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDispatchError(e);
            }
        });
    }

    protected void notifySuccess(final OnDispatchListener listener, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDispatchSuccess(body);
            }
        });
    }

    /**
     * GET the url and hand its body to the listener. An HTTP error status is a failure.
     */
    protected void sendEventUrl(final String url, final OnDispatchListener listener) {
        runTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Both the connect and read timeouts use the same configured value, in
                    // milliseconds.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(MultiCastServiceConfig.EVENT_TIME_OUT);
                    connection.setReadTimeout(MultiCastServiceConfig.EVENT_TIME_OUT);
                    connection.setRequestMethod("GET");
                    // getInputStream throws for an HTTP error status (400 and up), so such
                    // responses reach notifyFailure instead of notifySuccess.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    notifySuccess(listener, out.toString("UTF-8"));
                } catch (Exception e) {
                    notifyFailure(listener, e);
                } finally {
                    // Runs on both success and failure, so each request's connection is released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        executor.shutdownNow();
    }
}
