/*
 * Serializable record of a discovered device, with string fields written by synchronized setters
 * and read by unsynchronized getters. The control address may hold several addresses joined by
 * MultiCastServiceConfig.IP_SEPARATOR, which getCtrlAddresses splits. defaultHostIP holds the
 * address chosen for sending events and is cleared when the control address changes to a different
 * value. Equality and hash code use deviceId alone.
 */
package com.dalnorix.library.dlna;

import android.text.TextUtils;

import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 设备ID
     */
    private String deviceId = null;
    /**
     * 设备名称
     */
    private String deviceName = null;

    /**
     * 控制地址
     */
    private String ctrlAddress = null;
    /**
     * 设备类型
     */
    private String deviceType = null;
    /**
     * 版本
     */
    private String version = null;
    /**
     * 用户ID
     */
    private String userId = null;
    /**
     * mac地址
     */
    private String mac = null;
    /**
     * 扩展字段
     */
    private String extra = null;

    /**
     * Address chosen for sending events. While it is null or empty, HttpEventDispatcher picks an
     * address from the control addresses again, probing them when there are several.
     */
    private String defaultHostIP = null;

    public String getDeviceId() {
        return deviceId;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public synchronized void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Deprecated
    public String getCtrlAddress() {
        return ctrlAddress;
    }

    /**
     * A null or empty address gives an empty array. Otherwise split treats the separator as a
     * regular expression and drops trailing empty parts; an address holding the separator twice
     * yields three parts.
     */
    public String[] getCtrlAddresses() {
        if (TextUtils.isEmpty(ctrlAddress)) {
            return new String[0];
        }
        if (ctrlAddress.contains(MultiCastServiceConfig.IP_SEPARATOR)) {
            return ctrlAddress.split(MultiCastServiceConfig.IP_SEPARATOR);
        }
        return new String[]{ctrlAddress};
    }

    public synchronized void setCtrlAddress(String ctrlAddress) {
        // The default host IP is dropped only when an earlier address existed and differs from the
        // new one. Setting the first address, or the same one again, keeps it.
        if (this.ctrlAddress != null && !this.ctrlAddress.equals(ctrlAddress)) {
            this.setDefaultHostIP(null);
        }
        this.ctrlAddress = ctrlAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public synchronized void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public synchronized void setMac(String mac) {
        this.mac = mac;
    }

    public String getExtra() {
        return extra;
    }

    public synchronized void setExtra(String extra) {
        this.extra = extra;
    }

    public synchronized void setDefaultHostIP(String defaultHostIP) {
        this.defaultHostIP = defaultHostIP;
    }

    public String getDefaultHostIP() {
        return defaultHostIP;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // With a null deviceId, an instance equals only itself, which fits hashCode returning 0 in
        // that case.
        if (deviceId == null) {
            return false;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;

        return deviceId.equals(other.deviceId);
    }

    @Override
    public int hashCode() {
        return (deviceId == null) ? 0 : deviceId.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out userId, mac, extra and the default host IP.
        return "DeviceInfo [deviceId=" + deviceId + ", "
                + "deviceName=" + deviceName + ", "
                + "ctrlAddress=" + ctrlAddress + ", "
                + "deviceType=" + deviceType + ", "
                + "version=" + version
                + "]";
    }
}
