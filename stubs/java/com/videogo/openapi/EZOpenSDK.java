/* Stand-in for the Ezviz (videogo) camera SDK (not served by any registry): keeps the access token
 * and asks the camera cloud (the welrazo.ys7 setting, the backend stand-in in runs and tests) for
 * the account's devices, their deletion and snapshots. Blocking calls: run them off the main thread.
 * No video is streamed. */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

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

    /** One page (from 0) of the account's devices, each with its cameras. */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        JSONArray data = call("device/list", "pageStart=" + pageIndex + "&pageSize=" + pageSize).optJSONArray("data");
        List<EZDeviceInfo> devices = new ArrayList<EZDeviceInfo>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject d = data.optJSONObject(i);
            EZDeviceInfo device = new EZDeviceInfo();
            device.setDeviceSerial(d.optString("deviceSerial"));
            device.setDeviceName(d.optString("deviceName"));
            device.setDeviceCover(d.optString("picUrl"));
            device.setStatus(d.optInt("status"));
            List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
            JSONArray c = d.optJSONArray("cameras");
            for (int j = 0; c != null && j < c.length(); j++) {
                EZCameraInfo camera = new EZCameraInfo();
                camera.setCameraNo(c.optJSONObject(j).optInt("cameraNo"));
                camera.setIsShared(c.optJSONObject(j).optInt("isShared"));
                cameras.add(camera);
            }
            device.setCameraInfoList(cameras);
            devices.add(device);
        }
        return devices;
    }

    /** Removes the device from the account. */
    public boolean deleteDevice(String deviceSerial) throws BaseException {
        call("device/delete", "deviceSerial=" + encode(deviceSerial));
        return true;
    }

    /** A snapshot of the camera's picture, as an image URL. */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        return call("device/capture", "deviceSerial=" + encode(deviceSerial) + "&channelNo=" + cameraNo)
                .optJSONObject("data").optString("picUrl");
    }

    /** A player of the camera's live view or recordings; it streams nothing here. */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial);
    }

    private JSONObject call(String path, String form) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException("no access token set");
        }
        try {
            String root = System.getProperty("welrazo.ys7", "https://open.ys7.com");
            HttpURLConnection connection = (HttpURLConnection) new URL(root + "/api/lapp/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("accessToken=" + encode(accessToken) + "&" + form).getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (!"200".equals(reply.optString("code"))) {
                throw new BaseException(reply.optString("msg"));
            }
            return reply;
        } catch (BaseException e) {
            throw e;
        } catch (Exception e) {
            throw new BaseException(String.valueOf(e));
        }
    }

    private static String encode(String s) throws BaseException {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new BaseException(e.toString());
        }
    }
}
