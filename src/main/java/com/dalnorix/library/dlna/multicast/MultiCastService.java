/*
 * Discovers devices on the local network over UDP for as long as the service exists. A background
 * thread sends the discovery datagram, collects answers for one search interval, drops devices not
 * heard from lately, and repeats. Answers update a map keyed by deviceId, which the binder hands
 * out as a snapshot list. The devices map's lock also guards lastSeen, and this object's lock
 * orders the opening of the socket in run against its closing in onDestroy.
 */
package com.dalnorix.library.dlna.multicast;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalnorix.library.dlna.DeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 组播服务: while bound, searches the local network for devices (see MultiCastServiceConfig)
 * and keeps the list of those that answer.
 */
public class MultiCastService extends Service implements Runnable {

    /**
     * Devices by deviceId. An answer updates the known instance in place, so a changed
     * ctrlAddress drops its cached default host.
     */
    private final Map<String, DeviceInfo> devices = new LinkedHashMap<>();
    /**
     * Time in ms of the last answer for each deviceId, read and written only under the devices
     * lock.
     */
    private final Map<String, Long> lastSeen = new HashMap<>();

    private final IBinder binder = new MultiScreenBinder();

    private DatagramSocket socket;
    private volatile boolean running;

    private class MultiScreenBinder extends Binder implements IMultiScreen {
        @Override
        public List<DeviceInfo> getDeviceInfoList() {
            synchronized (devices) {
                // The list is a fresh copy, but its DeviceInfo objects are the same ones onAnswer
                // keeps updating.
                return new ArrayList<>(devices.values());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // Discovery starts on creation, before any bind, and runs on its own thread because
        // receive blocks.
        new Thread(this, "multicast-discovery").start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        synchronized (this) {
            if (socket != null) {
                socket.close();
            }
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                // This check runs under the same lock that onDestroy closes the socket under, so a
                // service destroyed before this point never opens a socket that nothing would
                // close.
                if (!running) {
                    return;
                }
                socket = new DatagramSocket();
            }
            byte[] message = MultiCastServiceConfig.DISCOVERY_MESSAGE.getBytes("UTF-8");
            byte[] buffer = new byte[4096];
            while (running) {
                // The property is read every round, so a change to discovery_address applies to
                // the next probe.
                send(message, System.getProperty("discovery_address", MultiCastServiceConfig.MULTICAST_GROUP));
                long end = System.currentTimeMillis() + MultiCastServiceConfig.SEARCH_INTERVAL;
                long left;
                while (running && (left = end - System.currentTimeMillis()) > 0) {
                    // Each wait is cut to the time left in the round: an answer 1200 ms after
                    // sending leaves an 1800 ms timeout of the 3000 ms interval.
                    socket.setSoTimeout((int) left);
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        // When onDestroy closes the socket, this throws an IOException, which ends
                        // the thread.
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    onAnswer(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
                }
                // Pruning runs once per round, so with rounds of about 3000 ms and a 10000 ms
                // limit, a silent device goes after roughly four rounds.
                removeLostDevices();
            }
        } catch (IOException e) {
            // socket closed by onDestroy, or none could be opened
        }
    }

    private void send(byte[] message, String host) {
        try {
            socket.send(new DatagramPacket(message, message.length, InetAddress.getByName(host),
                    MultiCastServiceConfig.DISCOVERY_PORT));
        } catch (IOException e) {
            // no route to this target (e.g. multicast on a host with only loopback)
        }
    }

    private void onAnswer(String answer) {
        String[] lines = answer.split("\r?\n");
        // split always yields at least one element, so lines[0] exists even for an empty datagram.
        if (!MultiCastServiceConfig.DEVICE_MESSAGE.equals(lines[0].trim())) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int index = lines[i].indexOf('=');
            // index > 0 skips lines without '=' or with an empty key, and the value keeps any
            // later '=' characters.
            if (index > 0) {
                fields.put(lines[i].substring(0, index).trim(), lines[i].substring(index + 1).trim());
            }
        }
        String deviceId = fields.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        synchronized (devices) {
            DeviceInfo device = devices.get(deviceId);
            if (device == null) {
                device = new DeviceInfo();
                device.setDeviceId(deviceId);
                devices.put(deviceId, device);
            }
            // Every field is overwritten from this answer, so a key missing from it sets that
            // field to null.
            device.setDeviceName(fields.get("deviceName"));
            device.setCtrlAddress(fields.get("ctrlAddress"));
            device.setDeviceType(fields.get("deviceType"));
            device.setVersion(fields.get("version"));
            device.setUserId(fields.get("userId"));
            device.setMac(fields.get("mac"));
            device.setExtra(fields.get("extra"));
            lastSeen.put(deviceId, System.currentTimeMillis());
        }
    }

    private void removeLostDevices() {
        long now = System.currentTimeMillis();
        synchronized (devices) {
            Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                if (now - entry.getValue() > MultiCastServiceConfig.DEVICE_TIME_OUT) {
                    devices.remove(entry.getKey());
                    it.remove();
                }
            }
        }
    }
}
