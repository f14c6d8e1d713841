/*
 * Exposes a reply's string code and msg and a data part with an access token and an expiry time,
 * all through getters only.
 */
package com.welrazo.manager.model;

/**
 * Reply of the camera-cloud token request: code "200" with data.accessToken on success.
 */
public class YShiDataResultModel {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessToken;
        /**
         * expireTime has no getter, so a caller can read only accessToken from data.
         */
        private long expireTime;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
