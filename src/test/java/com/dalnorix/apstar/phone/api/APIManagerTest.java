/*
 * Runs the API layer against a JDK HttpServer on a loopback port, recording every request URI. The
 * portal path answers with n39_a and n40_a prefixes that point back at the same server, and a
 * get_channel_list call under /n39 answers a one-channel list; every other path gets "{}". Each
 * test resets the singletons so they read the portal_url system property again, executes one
 * N39A1GetChannelList request, and polls the main looper until its adapter reports success or
 * error. One test checks request order and parsed fields; the other points the portal at a closed
 * port and expects an IOException.
 */
package com.dalnorix.apstar.phone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnorix.apstar.phone.api.entity.N39A1GetChannelList;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pinwheel.agility.net.HttpClientAgent;
import org.robolectric.RobolectricTestRunner;

/**
 * The API layer against a local HTTP server: N1 first, then the call to the prefix N1 gave.
 * Runs with the manifest's App (CacheRequestAdapter needs App.instance).
 */
@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {
    private static HttpServer server;
    private static String base;
    /**
     * Synchronized because the server's handler thread adds URIs while the test thread copies and
     * clears the list.
     */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            String body = "{}";
            if (uri.startsWith("/portal/STBindex")) {
                // The answer uses unquoted keys and single quotes; the test's parsed-field asserts
                // only pass if the client parses this form.
                body = "{n39_a:{url:'" + base + "/n39'},n40_a:{url:'" + base + "/n40'},parameter_list:[{}]}";
            } else if (uri.startsWith("/n39?") && uri.contains("nns_func=get_channel_list")) {
                body = "{result:{state:0},l:{il:[{id:'c1',name:'News 24',arg_list:{category:'1000'}}]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Headers go out before the body, with its length in UTF-8 bytes rather than
            // characters.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // App.onCreate already calls the API (N40 sync): let it use this server too
        System.setProperty("portal_url", base + "/portal/STBindex");
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Fresh singletons that read portal_url again (App.onCreate may have started requests). */
    private static void reset(String portal) {
        // The property is set before the singletons are dropped, so the ones created next read the
        // new portal.
        System.setProperty("portal_url", portal);
        APIManager.release();
        APIPrefixPool.instance = null;
        APIParentQueueUtil.clearAll();
        // Requests left over from startup or an earlier test are cleared, so the order check only
        // sees this test's calls.
        requests.clear();
    }

    /**
     * Records which callback fired, with its value, and whether delivery happened on the main
     * looper.
     */
    private static class Adapter extends HttpClientAgent.OnRequestAdapter<N39A1GetChannelList.Response> {
        N39A1GetChannelList.Response response;
        Exception error;
        boolean onMainThread;
        boolean done;

        @Override
        public void onDeliverSuccess(N39A1GetChannelList.Response r) {
            response = r;
            finish();
        }

        @Override
        public void onDeliverError(Exception e) {
            error = e;
            finish();
        }

        private void finish() {
            // Looper comparison tells whether the result was posted to the main thread, which
            // execute asserts.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    private static Adapter execute() throws InterruptedException {
        N39A1GetChannelList api = new N39A1GetChannelList("apstar_mobile_live");
        Adapter adapter = new Adapter();
        api.setOnRequestAdapter(adapter);
        APIManager.getInstance().execute(api);
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round so
        // deliveries posted from network threads can run.
        for (int i = 0; i < 200 && !adapter.done; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no delivery", adapter.done);
        assertTrue(adapter.onMainThread);
        return adapter;
    }

    @Test
    public void n1FirstThenN39AtTheGivenPrefix() throws Exception {
        reset(base + "/portal/STBindex");
        Adapter adapter = execute();

        assertNotNull(adapter.response);
        assertEquals("News 24", adapter.response.l.il.get(0).name);
        assertEquals("1000", adapter.response.l.il.get(0).arg_list.category);
        List<String> sent = new ArrayList<>(requests);
        int n39 = -1;
        // Finds the first "/n39?" request; the loop stops once n39 is set, and it stays -1 when
        // there is none.
        for (int i = 0; i < sent.size() && n39 < 0; i++) {
            n39 = sent.get(i).startsWith("/n39?") ? i : -1;
        }
        // n39 > 0 excludes both "not found" and "first request", and the request just before it
        // must be the portal call, so N1 ran immediately before N39.
        assertTrue(sent.toString(), n39 > 0 && sent.get(n39 - 1).startsWith("/portal/STBindex?"));
        assertTrue(sent.get(n39).contains("nns_media_assets_id=apstar_mobile_live"));
    }

    @Test
    public void unreachablePortalReachesOnDeliverError() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so
        // connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        reset("http://127.0.0.1:" + port + "/portal/STBindex");
        Adapter adapter = execute();

        // The message shows the actual error, or null, when the check fails.
        assertTrue(String.valueOf(adapter.error), adapter.error instanceof IOException);
    }
}
