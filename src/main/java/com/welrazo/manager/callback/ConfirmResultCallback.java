package com.welrazo.manager.callback;

/**
 * 是否确认回调
 */

public interface ConfirmResultCallback {

    /**
     * 确认回调
     */
    void confirmCallback();

    /**
     * 取消回调
     */
    void cancelCallback();

}
