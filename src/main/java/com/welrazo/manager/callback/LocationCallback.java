package com.welrazo.manager.callback;

import java.util.Map;

/**
 * 位置回调
 */

public interface LocationCallback {

    /**
     * 地址回调
     */
    void onCallback(Map<String, Object> obj);

}
