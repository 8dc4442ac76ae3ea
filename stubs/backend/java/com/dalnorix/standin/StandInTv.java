/*
 * A plain stand-in for a set-top box / TV on the local network, for tests and local runs.
 * It answers the phone's discovery datagrams (MultiCastServiceConfig) with its device info, and
 * runs an HTTP server on 127.0.0.1: any GET gets 200 (the phone's reachability probe), and
 * PushEvent.PATH gets the body "ok" and records the pushed parameters.
 */
package com.dalnorix.standin;

import com.dalnorix.library.dlna.event.PushEvent;
import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInTv {
    public static final String HOST = "127.0.0.1";

    private final String deviceId;
    private final String deviceName;
    private final String mac;
    private final int httpPort;

    private HttpServer server;
    private MulticastSocket discoverySocket;
    private volatile Map<String, String> lastPush;

    /** A TV with a fixed identity; httpPort 0 picks a free port. */
    public StandInTv(int httpPort) {
        this("stand-in-tv-1", "Stand-in TV", "00:11:22:33:44:55", httpPort);
    }

    public StandInTv(String deviceId, String deviceName, String mac, int httpPort) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.httpPort = httpPort;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        server.createContext("/", this::handle);
        server.start();

        discoverySocket = new MulticastSocket(MultiCastServiceConfig.DISCOVERY_PORT);
        try {
            discoverySocket.joinGroup(InetAddress.getByName(MultiCastServiceConfig.MULTICAST_GROUP));
        } catch (IOException e) {
            // no multicast here (only loopback): a phone whose discovery_address is 127.0.0.1 still reaches it
        }
        final MulticastSocket socket = discoverySocket;
        Thread thread = new Thread(() -> answerDiscovery(socket), "stand-in-tv-discovery");
        thread.setDaemon(true);
        thread.start();
        System.out.println("StandInTv: " + deviceId + " at " + getCtrlAddress()
                + ", discovery on UDP " + MultiCastServiceConfig.DISCOVERY_PORT);
    }

    public synchronized void stop() {
        if (discoverySocket != null) {
            discoverySocket.close();
            discoverySocket = null;
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** ip:port of the HTTP server, as announced in the discovery answer. */
    public String getCtrlAddress() {
        return HOST + ":" + server.getAddress().getPort();
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** Parameters of the last push, or null if none came yet. */
    public Map<String, String> getLastPush() {
        return lastPush;
    }

    private void answerDiscovery(MulticastSocket socket) {
        byte[] buffer = new byte[2048];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), "UTF-8").trim();
                if (!MultiCastServiceConfig.DISCOVERY_MESSAGE.equals(message)) {
                    continue;
                }
                byte[] answer = (MultiCastServiceConfig.DEVICE_MESSAGE + "\n"
                        + "deviceId=" + deviceId + "\n"
                        + "deviceName=" + deviceName + "\n"
                        + "ctrlAddress=" + getCtrlAddress() + "\n"
                        + "deviceType=stb\n"
                        + "version=1.0\n"
                        + "userId=\n"
                        + "mac=" + mac + "\n"
                        + "extra=\n").getBytes("UTF-8");
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        if (PushEvent.PATH.equals(exchange.getRequestURI().getPath())) {
            Map<String, String> params = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int index = pair.indexOf('=');
                    String key = index < 0 ? pair : pair.substring(0, index);
                    String value = index < 0 ? "" : pair.substring(index + 1);
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
            lastPush = Collections.unmodifiableMap(params);
            System.out.println("StandInTv: push " + params);
            body = "ok".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
