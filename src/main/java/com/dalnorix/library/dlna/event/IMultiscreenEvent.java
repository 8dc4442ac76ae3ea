package com.dalnorix.library.dlna.event;

import com.dalnorix.library.dlna.DeviceInfo;

/**
 * An event sent to a device as an HTTP GET.
 */
public interface IMultiscreenEvent {

    /**
     * @param rawCtrlAddress one control address of the device, ip[:port]
     */
    String getEventUrl(String rawCtrlAddress, DeviceInfo deviceInfo);
}
