/*
 * Bridges local playback to a set-top box over the DLNA multi-screen library. A MediaParams
 * snapshot is flattened into string parameters keyed by video type, wrapped in a PushEvent and
 * sent through the shared MultiScreenManager's event dispatcher. The current device is chosen
 * first, falling back to the first multicast set-top box, which is then stored as current. A reply
 * lacking "ok" is handled like a transport error and shows the same toast. Helpers also build a
 * display name from a device MAC and keep only set-top-box devices.
 */
package com.dalnorix.apstar.phone.play.tool;

import android.content.Context;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.IEventDispatcher;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.OnDispatchListener;
import com.dalnorix.library.dlna.event.PushEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pinwheel.agility.util2.service.ToastUtils;

public class DlnaTools {

    /**
     * video_id and an empty ui_style are always sent, and the other keys depend on the runtime
     * video type: live sends only the type, while vod and playback add a start position.
     */
    public static Map<String, String> buildDLNAPushParams(MediaParams mediaParams) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("video_id", mediaParams.getVideoId());
        paramsMap.put("ui_style", "");
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            paramsMap.put("type", "live");
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            paramsMap.put("type", "vod");
            // Integer division by 1000 drops the remainder, so a position of 95,500 is sent as
            // "95".
            paramsMap.put("init_play_pos", String.valueOf(mediaParams.getRuntime().getMediaPosition() / 1000));
            paramsMap.put("video_index", String.valueOf(mediaParams.getRuntime().getSelectedEpisodeIndex()));
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            paramsMap.put("type", "playback");
            paramsMap.put("init_play_pos", String.valueOf(mediaParams.getRuntime().getMediaPosition() / 1000));
            paramsMap.put("time_len", String.valueOf(mediaParams.getRuntime().getMediaDuration() / 1000));
            // A missing selected day or time is sent as an empty string, so the day and begin keys
            // are always present for playback.
            if (mediaParams.getRuntime().getSelectedDay() != null) {
                paramsMap.put("day", mediaParams.getRuntime().getSelectedDay().getText());
            } else {
                paramsMap.put("day", "");
            }

            if (mediaParams.getRuntime().getSelectedTime() != null) {
                paramsMap.put("begin", mediaParams.getRuntime().getSelectedTime().getBegin());
            } else {
                paramsMap.put("begin", "");
            }
        } else {
            // Any video type other than live, vod or playback is sent as "voda" with no position.
            paramsMap.put("type", "voda");
        }
        return paramsMap;
    }

    public static void pushToSTB(final MediaParams mediaParams, final Context context) {
        // Each call reads the device again from the MultiScreenManager singleton.
        DeviceInfo device = MultiScreenManager.getInstance(App.instance).getCurrentDevice();

        if (device == null && MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().size() > 0) {
            device = MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().get(0);
            // Storing the fallback device as current makes later pushes reuse it without scanning
            // the multicast list.
            MultiScreenManager.getInstance(App.instance).setCurrentDevice(device);
        }
        // With no current device and no multicast set-top box, nothing is sent and the user sees
        // no message.
        if (device != null) {
            IEventDispatcher dispatcher = MultiScreenManager.getInstance(App.instance).getEventDispatcher();
            Map<String, String> params = buildDLNAPushParams(mediaParams);
            dispatcher.dispatchEvent(device, new PushEvent(params),new OnDispatchListener(){
                @Override
                public void onDispatchSuccess(String reply) {
                    // The check ignores case, so "OK" or "ok" anywhere in the reply counts as
                    // success. Any other reply is passed to onDispatchError.
                    if(!reply.toLowerCase().contains("ok")){
                        this.onDispatchError(new IllegalStateException("Error:"+reply));
                    }
                }

                @Override
                public void onDispatchError(Exception e) {
                    ToastUtils.show(context, R.string.tips_error_connect);
                }
            });
        }
    }


    /**
     * 转换设备名称
     *
     * @param device
     * @return
     */
    public static String convertDeviceName(DeviceInfo device) {
        // Example: the 17-character MAC "AA:BB:CC:DD:EE:FF" keeps the part from index 12, "EE:FF",
        // giving "APSTAR-TV-EE:FF". A null device, a null MAC or a MAC of 12 characters or fewer
        // gives "APSTAR-TV-UNKNOWN".
        String mac = device == null ? null : device.getMac();
        if (mac != null && mac.length() > 12) {
            mac = mac.substring(12);
        } else {
            mac = "unknown";
        }
        return "APSTAR-TV-" + mac.toUpperCase();
    }

    /**
     * Always returns a new list and never null. Null entries are skipped, and only devices whose
     * type equals "stb", ignoring case, are kept in their original order.
     */
    public static List<DeviceInfo> filterDevices(List<DeviceInfo> devices) {
        List<DeviceInfo> result = new ArrayList<>(0);
        if (devices == null || devices.size() == 0) {
            return result;
        }
        for (DeviceInfo info : devices) {
            if (info != null && "stb".equalsIgnoreCase(info.getDeviceType())) {
                result.add(info);
            }
        }
        return result;
    }


}
