/* Stand-in for the Ezviz (videogo) camera SDK (not served by any registry): one camera (channel) of
 * a device. */
package com.videogo.openapi.bean;

public class EZCameraInfo {

    private int cameraNo;
    private int isShared;

    /** The channel number within the device. */
    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    /** How the camera is shared with or by the account. */
    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }
}
