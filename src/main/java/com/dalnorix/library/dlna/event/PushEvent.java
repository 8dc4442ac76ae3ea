/*
 * Builds the GET address of a push request from one control address and a map of query parameters,
 * with each key and value URL-encoded as UTF-8.
 */
package com.dalnorix.library.dlna.event;

import com.dalnorix.library.dlna.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 推送播放: asks the device to play what the phone plays. The device answers "ok" when it
 * accepts.
 */
public class PushEvent implements IMultiscreenEvent {
    public static final String PATH = "/multiscreen/push";

    private final Map<String, String> params;

    public PushEvent(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getEventUrl(String rawCtrlAddress, DeviceInfo deviceInfo) {
        StringBuilder url = new StringBuilder();
        if (!rawCtrlAddress.startsWith("http")) {
            url.append("http://");
        }
        url.append(rawCtrlAddress).append(PATH).append('?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
        }
        // Drops the last '&', or the lone '?' when params is empty, so a map {a=1} gives
        // "...push?a=1" and an empty map gives "...push".
        url.setLength(url.length() - 1);
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value becomes an empty string, so a null value gives "key=".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
