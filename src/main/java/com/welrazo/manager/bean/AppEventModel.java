/*
 * Carries one integer event type over EventBus; receivers compare getType with EVENTTYPE or
 * EVENTTYPE2 to choose how to react.
 */
package com.welrazo.manager.bean;

/**
 * EventBus事件：EVENTTYPE 认证已提交（主页重算认证提示），EVENTTYPE2 申贷已提交（主页显示申贷进度）
 */
public class AppEventModel {

    public static final int EVENTTYPE = 1;
    public static final int EVENTTYPE2 = 2;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
