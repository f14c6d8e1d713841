/*
 * Holds an envelope of code, message and payload, where the payload wraps a list of records with
 * eleven String fields named with a wg_ prefix. Accessors only store and return references, so the
 * list read back is the same object that was set. The record fields match the first eleven fields
 * of StockModel.ObjBean by name and type. StockModel also carries stationName and stockMoney, and
 * it keeps its list directly in obj instead of inside a wrapper.
 */
package com.welrazo.manager.model;

import java.util.List;

public class SpinnerModel2 {

    /**
     * Null until set, so getObj().getList() needs a null check at each step.
     */
    private ObjBean obj;
    /**
     * An int that defaults to 0 when never assigned.
     */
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
        /**
         * Starts null, not empty; an empty payload and a missing one look different to callers.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One record of the list; every field is a String and stays null until set.
         */
        public static class ListBean {

            private String wg_id;
            private String wg_station;
            private String wg_name;
            private String wg_spec;
            /**
             * Price is text; parse it before doing arithmetic, and expect an exception on null or
             * non-numeric input.
             */
            private String wg_price;
            private String wg_total_num;
            /**
             * wg_total_num, wg_stock_num and wg_sell_num are set independently, so the class does
             * not keep any sum relation among them.
             */
            private String wg_stock_num;
            private String wg_sell_num;
            private String wg_add_date;
            private String wg_add_user;
            private String wg_status;

            public String getWg_id() {
                return wg_id;
            }

            public void setWg_id(String wg_id) {
                this.wg_id = wg_id;
            }

            public String getWg_station() {
                return wg_station;
            }

            public void setWg_station(String wg_station) {
                this.wg_station = wg_station;
            }

            public String getWg_name() {
                return wg_name;
            }

            public void setWg_name(String wg_name) {
                this.wg_name = wg_name;
            }

            public String getWg_spec() {
                return wg_spec;
            }

            public void setWg_spec(String wg_spec) {
                this.wg_spec = wg_spec;
            }

            public String getWg_price() {
                return wg_price;
            }

            public void setWg_price(String wg_price) {
                this.wg_price = wg_price;
            }

            public String getWg_total_num() {
                return wg_total_num;
            }

            public void setWg_total_num(String wg_total_num) {
                this.wg_total_num = wg_total_num;
            }

            public String getWg_stock_num() {
                return wg_stock_num;
            }

            public void setWg_stock_num(String wg_stock_num) {
                this.wg_stock_num = wg_stock_num;
            }

            public String getWg_sell_num() {
                return wg_sell_num;
            }

            public void setWg_sell_num(String wg_sell_num) {
                this.wg_sell_num = wg_sell_num;
            }

            public String getWg_add_date() {
                return wg_add_date;
            }

            public void setWg_add_date(String wg_add_date) {
                this.wg_add_date = wg_add_date;
            }

            public String getWg_add_user() {
                return wg_add_user;
            }

            public void setWg_add_user(String wg_add_user) {
                this.wg_add_user = wg_add_user;
            }

            public String getWg_status() {
                return wg_status;
            }

            public void setWg_status(String wg_status) {
                this.wg_status = wg_status;
            }
        }
    }
}
