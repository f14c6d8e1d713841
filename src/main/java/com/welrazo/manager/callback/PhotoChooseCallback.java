package com.welrazo.manager.callback;

/**
 * 选择照片回调
 */

public interface PhotoChooseCallback {

    /**
     * 点选照片回调
     */
    void callback(int index);

}
