/*
 * Holds one reply as code, msg and obj, where obj carries two lists side by side: list for the
 * record rows and auth for entries that each hold one url. The class only stores data through
 * plain setters and getters, and a field that is never set stays null, or 0 for code.
 */
package com.welrazo.manager.model;

import java.util.List;

/**
 * Outbound records (whInvest/whRecordList): {code, msg, obj:{list:[ListBean], auth:[{url}]}}.
 */
public class Shipping {

    private ObjBean obj;
    private int code;
    private String msg;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ObjBean {
        private List<ListBean> list;
        private List<AuthBean> auth;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<AuthBean> getAuth() {
            return auth;
        }

        public void setAuth(List<AuthBean> auth) {
            this.auth = auth;
        }

        /**
         * Each auth entry carries only its url string.
         */
        public static class AuthBean {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
