/*
 * Holds one permission entry from a list reply; its url names an action the current user may
 * perform.
 */
package com.welrazo.manager.bean;

import java.io.Serializable;

/**
 * 权限项：列表回复的"auth"数组中的一项，url为允许的操作，如"whRecord/del"
 */
public class Auth implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
