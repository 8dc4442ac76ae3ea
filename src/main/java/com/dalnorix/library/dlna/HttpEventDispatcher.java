/*
 * Sends a multiscreen event to a device over HTTP by turning it into an event URL for one of the
 * device's addresses. dispatchEvent prefers the device's default host IP and sends straight to a
 * lone control address. It hands two or more addresses to a CtrlAddressProbeTask, which calls back
 * into normalizeUrl and isReachable here. Missing input or addresses is reported to the listener
 * through notifyFailure.
 */
package com.dalnorix.library.dlna;

import android.text.TextUtils;

import com.dalnorix.library.dlna.event.IMultiscreenEvent;
import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;

import java.net.HttpURLConnection;
import java.net.URL;

class HttpEventDispatcher extends BaseEventDispatcher {

    @Override
    public void dispatchEvent(DeviceInfo deviceInfo, IMultiscreenEvent event, OnDispatchListener listener) {
        if (event == null || deviceInfo == null) {
            notifyFailure(listener, new IllegalStateException("MultiscreenEvent or deviceInfo error."));
            return;
        }
        String defaultIp = deviceInfo.getDefaultHostIP();
        if (!TextUtils.isEmpty(defaultIp)) {
            sendEventUrl(event.getEventUrl(defaultIp, deviceInfo), listener);
            return;
        }
        String[] ctrlAddresses = deviceInfo.getCtrlAddresses();
        if (ctrlAddresses == null || ctrlAddresses.length == 0) {
            notifyFailure(listener, new IllegalStateException("DeviceInfo have no available " +
                    "ip address."));
            return;
        }
        // A single address is used without probing and is not saved as the default host IP.
        if (ctrlAddresses.length == 1) {
            sendEventUrl(event.getEventUrl(ctrlAddresses[0], deviceInfo), listener);
            return;
        }
        // 多个控制地址时逐个探测可达的地址
        runTask(new CtrlAddressProbeTask(this, ctrlAddresses, deviceInfo, event, listener));
    }

    protected final String normalizeUrl(String address) {
        if (TextUtils.isEmpty(address)) {
            address = "http://";
        } else if (!address.startsWith("http")) {
            address = "http://" + address;
        }
        return address;
    }

    protected final boolean isReachable(String url) {
        boolean reachable = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(MultiCastServiceConfig.PING_CONNECT_TIME_OUT);
            connection.setReadTimeout(MultiCastServiceConfig.PING_READ_TIME_OUT);
            connection.setRequestMethod("GET");
            connection.connect();
            // Any HTTP status code counts as reachable; only an exception, such as a timeout or a
            // refused connection, leaves the result false.
            connection.getResponseCode();
            reachable = true;
        } catch (Exception e) {
            // 不可达
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return reachable;
    }
}
