package com.welrazo.manager.callback;

/**
 * 顶部菜单点击事件回调
 */

public interface OnTopTabListener {

    /**
     * 菜单选中
     * @param position 选中的第几项
     */
    void onTabSelected(int position);

}
