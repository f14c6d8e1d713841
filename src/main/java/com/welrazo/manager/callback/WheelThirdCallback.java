package com.welrazo.manager.callback;

import com.welrazo.manager.views.widget.WheelView;

/**
 * 选中三级回调
 */

public interface WheelThirdCallback {

    /**
     * 选中三级回调
     */
    void chooseThird(WheelView wheelView3);

}
