/* Stand-in for the Ezviz (videogo) camera SDK (not served by any registry): a device of the account
 * and its cameras. */
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {

    private String deviceSerial;
    private String deviceName;
    private String deviceCover;
    private int status;
    private List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** URL of the device's stored cover picture. */
    public String getDeviceCover() {
        return deviceCover;
    }

    public void setDeviceCover(String deviceCover) {
        this.deviceCover = deviceCover;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The device's cameras, never null. */
    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) {
        this.cameraInfoList = cameraInfoList == null ? new ArrayList<EZCameraInfo>() : cameraInfoList;
    }
}
