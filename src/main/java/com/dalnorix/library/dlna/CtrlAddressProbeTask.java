/*
 * Tries the control addresses of a device in array order and sends the event to the first one that
 * answers. It runs through HttpEventDispatcher.runTask and uses that dispatcher's normalizeUrl and
 * isReachable. The address that answers is saved as the device's default host IP, so later
 * dispatches go to it without probing. If none answer, the listener gets a failure through
 * notifyFailure.
 */
package com.dalnorix.library.dlna;

import com.dalnorix.library.dlna.event.IMultiscreenEvent;

class CtrlAddressProbeTask implements Runnable {
    final HttpEventDispatcher owner;
    final String[] ctrlAddresses;
    final DeviceInfo deviceInfo;
    final IMultiscreenEvent event;
    final OnDispatchListener listener;

    CtrlAddressProbeTask(HttpEventDispatcher owner, String[] ctrlAddresses,
                         DeviceInfo deviceInfo, IMultiscreenEvent event, OnDispatchListener listener) {
        this.owner = owner;
        this.ctrlAddresses = ctrlAddresses;
        this.deviceInfo = deviceInfo;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void run() {
        for (String ctrlAddress : ctrlAddresses) {
            if (owner.isReachable(owner.normalizeUrl(ctrlAddress))) {
                deviceInfo.setDefaultHostIP(ctrlAddress);
                owner.sendEventUrl(event.getEventUrl(ctrlAddress, deviceInfo), listener);
                return;
            }
        }
        owner.notifyFailure(listener, new IllegalStateException("DeviceInfo have no available ip " +
                "address."));
    }
}
