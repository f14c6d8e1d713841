/* Stand-in for the Ezviz (videogo) camera SDK (not served by any registry): keeps the access token;
 * no camera service is contacted, so camera calls fail with a BaseException. */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;

public class EZOpenSDK {

    private static EZOpenSDK instance;

    private String accessToken;

    private EZOpenSDK() {
    }

    /** SDK logging; there is nothing to log. */
    public static void showSDKLog(boolean show) {
    }

    /** Peer-to-peer streaming; no video is streamed. */
    public static void enableP2P(boolean enable) {
    }

    /** Creates the SDK instance; getInstance returns null before this is called. */
    public static void initLib(Application application, String appKey, String loadLibraryPath) {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * A snapshot of the camera's picture, as an image URL.
     * @throws BaseException always: without an access token, or else because no camera service is
     *         reachable from this stand-in
     */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException("no access token set");
        }
        throw new BaseException("camera " + deviceSerial + "/" + cameraNo + " can't be reached: no camera service");
    }
}
