package com.dalnorix.library.dlna.multicast;

/**
 * Discovery protocol and timeouts.
 * <p>
 * The phone sends DISCOVERY_MESSAGE as a UDP datagram to MULTICAST_GROUP:DISCOVERY_PORT, or to the
 * address that the Java system property discovery_address names. A device answers the sender with
 * a UTF-8 datagram: the line DEVICE_MESSAGE, then key=value lines named as DeviceInfo's fields (deviceId, deviceName,
 * ctrlAddress, deviceType, version, userId, mac, extra). ctrlAddress is ip:port, several joined
 * by IP_SEPARATOR. Answers without a deviceId are ignored.
 */
public final class MultiCastServiceConfig {
    public static final String MULTICAST_GROUP = "239.255.43.21";
    public static final int DISCOVERY_PORT = 47821;

    public static final String DISCOVERY_MESSAGE = "MULTISCREEN-DISCOVER";
    public static final String DEVICE_MESSAGE = "MULTISCREEN-DEVICE";

    /** Separator of several control addresses; used with String.split, so regex-safe. */
    public static final String IP_SEPARATOR = ";";

    /** Discovery is sent again every SEARCH_INTERVAL ms. */
    public static final int SEARCH_INTERVAL = 3000;
    /** A device not heard for DEVICE_TIME_OUT ms leaves the list. */
    public static final int DEVICE_TIME_OUT = 10000;

    public static final int PING_CONNECT_TIME_OUT = 1500;
    public static final int PING_READ_TIME_OUT = 1500;
    /** Connect and read timeout of an event request, ms. */
    public static final int EVENT_TIME_OUT = 5000;

    private MultiCastServiceConfig() {
    }
}
