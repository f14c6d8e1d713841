/*
 * Holds one reply as code, msg and obj, where obj wraps a list of TransportModel rows. The class
 * only stores data through plain setters and getters, and unset fields stay 0 or null.
 */
package com.welrazo.manager.model;

import java.util.List;

/**
 * Transport totals (transport/queryStatisticsById): {code, msg, obj:{list:[TransportModel]}}, the totals in the first row.
 */
public class TransportTongJiReslutModel {

    private int code;
    private String msg;
    private Obj obj;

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

    public Obj getObj() {
        return obj;
    }

    public void setObj(Obj obj) {
        this.obj = obj;
    }

    public static class Obj {
        /**
         * getList returns this stored list itself, so changes made through it show in this object.
         */
        private List<TransportModel> list;

        public List<TransportModel> getList() {
            return list;
        }

        public void setList(List<TransportModel> list) {
            this.list = list;
        }
    }
}
