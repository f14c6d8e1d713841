package com.welrazo.manager.utils.yingshiutil;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 萤石云设备工具
 */
public class EZUtils {

    /**
     * The camera on channel index of the device, or null when the device has none there.
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int index) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        if (cameras == null || cameras.size() <= index) {
            return null;
        }
        return cameras.get(index);
    }
}
