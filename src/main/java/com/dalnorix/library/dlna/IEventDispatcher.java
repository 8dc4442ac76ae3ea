package com.dalnorix.library.dlna;

import com.dalnorix.library.dlna.event.IMultiscreenEvent;

/**
 * 事件分发器: sends an event to a device.
 */
public interface IEventDispatcher {

    void dispatchEvent(DeviceInfo deviceInfo, IMultiscreenEvent event, OnDispatchListener listener);

    void release();
}
