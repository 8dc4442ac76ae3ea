package com.dalnorix.library.dlna.multicast;

import com.dalnorix.library.dlna.DeviceInfo;

import java.util.List;

/**
 * What the bound MultiCastService offers: the devices found so far.
 */
public interface IMultiScreen {

    List<DeviceInfo> getDeviceInfoList();
}
