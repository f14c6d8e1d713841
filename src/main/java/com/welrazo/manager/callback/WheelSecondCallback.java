package com.welrazo.manager.callback;

import com.welrazo.manager.views.widget.WheelView;

/**
 * 更新二级后更新三级回调
 */

public interface WheelSecondCallback {

    /**
     * 更新三级回调
     */
    void updateThird(WheelView wheelView2, WheelView wheelView3);

}
