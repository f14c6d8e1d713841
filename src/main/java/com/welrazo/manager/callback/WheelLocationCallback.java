package com.welrazo.manager.callback;

/**
 * 地址修改回调
 */

public interface WheelLocationCallback {

    /**
     * 位置修改回调
     * @param proId 省ID
     * @param cityId 市ID
     * @param countyId 县ID
     */
    void callback(int proId, int cityId, int countyId);

}
