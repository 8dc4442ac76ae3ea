/*
 * Process-wide holder for the selected multiscreen device, the event dispatcher and the binding to
 * MultiCastService, which supplies the discovered device list. The selected device is written to a
 * private SharedPreferences file on every set and read back when the singleton is created, so a
 * selection outlives the process. multicastService holds the bound service; while it is null the
 * device-list getters return empty lists. stopMulticastService unbinds, releases the dispatcher
 * and clears the singleton, so the next getInstance builds a new manager.
 */
package com.dalnorix.library.dlna;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalnorix.library.dlna.multicast.IMultiScreen;
import com.dalnorix.library.dlna.multicast.MultiCastService;

import java.util.ArrayList;
import java.util.List;

/**
 * 多屏管理器
 */
public final class MultiScreenManager {
    public static final String TAG = MultiScreenManager.class.getSimpleName();

    private static final String CONFIG_NAME = "dlna_config";

    /**
     * Preference keys for the saved device; saveDevice and loadDevice must use the same set.
     */
    private static final String TAG_DEVICE_ID   = "deviceId";
    private static final String TAG_CTRL_ADDRESS = "ctrlAddress";
    private static final String TAG_DEVICE_NAME = "deviceName";
    private static final String TAG_DEVICE_TYPE = "deviceType";
    private static final String TAG_VERSION = "version";
    private static final String TAG_USER_ID = "userId";
    private static final String TAG_MAC = "mac";
    private static final String TAG_EXTRA = "extra";

    public static boolean LOGOUT = false;
    /**
     * 多屏管理器实例
     */
    private static MultiScreenManager instance = null;
    /**
     * 当前设备
     */
    private DeviceInfo currentDevice;
    /**
     * 事件通道
     */
    private IEventDispatcher dispatcher;
    /**
     * 为返回当前最新的设备列表的服务绑定对象
     */
    IMultiScreen multicastService;
    /**
     * Whether bindService was called, so stop unbinds even before the connection arrives.
     */
    private boolean isBound;
    /**
     * 在整个生命周期中使用的一个上下文资源
     */
    private Context context;
    /**
     * 获得MultiScreenManager的实例
     * 
     * @param context
     * @return
     */
    public synchronized static MultiScreenManager getInstance(Context context) {
        // The context from the first call is kept for the manager's lifetime; later calls ignore
        // their argument.
        if (instance == null) {
            instance = new MultiScreenManager(context);
        }

        return instance;
    }

    /**
     * 私有构造函数
     * 
     * @param context
     */
    private MultiScreenManager(Context context) {
        this.context = context;
        dispatcher = new HttpEventDispatcher();
        // Restores the device saved earlier, or null if none was saved or its id was empty.
        currentDevice = loadDevice();
    }

    /**
     * 设置当前设备
     * 
     * @param deviceInfo
     */
    public synchronized void setCurrentDeviceByClone(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            // Keeps what Tools.deepClone returns, not the caller's object, and saves it.
            currentDevice = Tools.deepClone(deviceInfo);
        } else {
            currentDevice = null;
        }
        saveDevice(currentDevice);
    }

    /**
     * Keeps the caller's object itself, so later changes made through that reference show up in
     * getCurrentDevice. A null argument saves an empty device.
     */
    public synchronized void setCurrentDevice(DeviceInfo currentDevice) {
        this.currentDevice = currentDevice;
        saveDevice(this.currentDevice);
    }

    /**
     * 获得当前设备, 不一定存在 设备列表中
     *
     * @return
     */
    public DeviceInfo getCurrentDevice() {
        return currentDevice;
    }

    /**
     * 获得设备列表的当前设备，若没有则为 null。
     *
     * @return
     */
    public DeviceInfo getCurrentDeviceFromList() {
        if (currentDevice == null) {
            return null;
        }

        // The list lookup goes through getInstance(context), which returns this manager while the
        // singleton is live.
        MultiScreenManager instance =
                MultiScreenManager.getInstance(context);
        List<DeviceInfo> multicastDevices = instance.getMulticastDevices();

        if (multicastDevices != null && multicastDevices.size() > 0) {
            String deviceId = currentDevice.getDeviceId();
            for (DeviceInfo deviceInfo: multicastDevices) {
                // Ids are compared ignoring case. The matching list entry is returned, not
                // currentDevice, so its fields are the ones the service last reported.
                if (deviceId.equalsIgnoreCase(deviceInfo.getDeviceId())) {
                    return deviceInfo;
                }
            }
        }

        return null;
    }

    // 缺省未切换设备，需要true；切换了设备后置false。
    public boolean isNoDeviceSelected() {
        return currentDevice == null;
    }

    /**
     * 获得事件分发器
     * 
     * @return
     */
    public IEventDispatcher getEventDispatcher() {
        return dispatcher;
    }

    /**
     * 设置事件分发器
     * 
     * @param dispatcher
     */
    public void setEventDispatcher(IEventDispatcher dispatcher) {
        // A null argument is ignored and the current dispatcher stays.
        if (dispatcher != null) {
            this.dispatcher = dispatcher;
        }
    }

    /**
     * 获得设备列表
     */
    public List<DeviceInfo> getMulticastDevices() {
        return multicastService !=null? multicastService.getDeviceInfoList() : new ArrayList<DeviceInfo>(0);
    }

    // 只返回stb设备列表
    public List<DeviceInfo> getMulticastStbDevices() {
        if (multicastService == null)
            return new ArrayList<DeviceInfo>(0);

        List<DeviceInfo> ret = new ArrayList<DeviceInfo>();
        for ( DeviceInfo d : multicastService.getDeviceInfoList()) {
            // Keeps only non-null devices whose type is "stb" in any letter case.
            if ( d != null && "stb".equalsIgnoreCase(d.getDeviceType() ))
                ret.add(d);
        }
        return ret;
    }

    /**
     * 开启组播服务
     */
    public synchronized void startMulticastService() {
        Intent service = new Intent(context, MultiCastService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until
        // stopMulticastService unbinds it.
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    /**
     * 停止组播服务
     */
    public synchronized void stopMulticastService() {
        // Unbinding needs serviceConnection, so that field is nulled only after this step.
        if (isBound) {
            context.unbindService(serviceConnection);
            multicastService = null;
        }

        if (dispatcher != null) {
            dispatcher.release();
            dispatcher = null;
        }

        if (serviceConnection != null) {
            serviceConnection = null;
        }

        // Clearing currentDevice here does not touch the saved preferences, so a new manager loads
        // the last saved device again.
        currentDevice = null;
        this.context = null;
        instance = null;
    }

    /**
     * 组播服务的绑定连接对象。
     */
    private ServiceConnection serviceConnection = new MultiScreenServiceConnection(this);

    /**
     * A null device is saved as an empty string under every key, and loadDevice treats an empty id
     * as no device.
     */
    private void saveDevice(DeviceInfo device) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (device == null) {
            editor.putString(TAG_DEVICE_ID, "");
            editor.putString(TAG_CTRL_ADDRESS, "");
            editor.putString(TAG_DEVICE_NAME, "");
            editor.putString(TAG_DEVICE_TYPE, "");
            editor.putString(TAG_VERSION, "");
            editor.putString(TAG_USER_ID, "");
            editor.putString(TAG_MAC, "");
            editor.putString(TAG_EXTRA, "");
        } else {
            editor.putString(TAG_DEVICE_ID, device.getDeviceId());
            // The raw control address string is stored with its separators, so getCtrlAddresses
            // splits it the same way after loading.
            editor.putString(TAG_CTRL_ADDRESS, device.getCtrlAddress());
            editor.putString(TAG_DEVICE_NAME, device.getDeviceName());
            editor.putString(TAG_DEVICE_TYPE, device.getDeviceType());
            editor.putString(TAG_VERSION, device.getVersion());
            editor.putString(TAG_USER_ID, device.getUserId());
            editor.putString(TAG_MAC, device.getMac());
            editor.putString(TAG_EXTRA, device.getExtra());
        }
        // apply writes to disk in the background; the in-memory preferences show the change at
        // once.
        editor.apply();
    }

    private DeviceInfo loadDevice() {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(TAG_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        DeviceInfo device = new DeviceInfo();
        device.setDeviceId(deviceId);
        // Missing keys come back as empty strings, not null. On a new object, setCtrlAddress does
        // not clear the default host IP, since there is no earlier address.
        device.setCtrlAddress(sp.getString(TAG_CTRL_ADDRESS, ""));
        device.setDeviceName(sp.getString(TAG_DEVICE_NAME, ""));
        device.setDeviceType(sp.getString(TAG_DEVICE_TYPE, ""));
        device.setVersion(sp.getString(TAG_VERSION, ""));
        device.setUserId(sp.getString(TAG_USER_ID, ""));
        device.setMac(sp.getString(TAG_MAC, ""));
        device.setExtra(sp.getString(TAG_EXTRA, ""));
        return device;
    }
}
