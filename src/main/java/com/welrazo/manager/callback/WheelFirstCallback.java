package com.welrazo.manager.callback;

import com.welrazo.manager.views.widget.WheelView;

/**
 *  更新一级省份后二三级回调
 */

public interface WheelFirstCallback {

    /**
     * 更新二三级回调
     */
    void updateSecond(WheelView wheelView1, WheelView wheelView2, WheelView wheelView3);

}
