/*
 * Holds an envelope of code, message and a list of stock records. Unlike the other envelopes in
 * this package, obj is the list itself, so there is no wrapper step between getObj and the rows.
 * Each record holds wg_ fields plus stationName and stockMoney, all as Strings that are stored and
 * returned exactly as set.
 */
package com.welrazo.manager.model;

import java.util.List;

public class StockModel {

    private int code;
    private String msg;
    /**
     * Null until setObj runs; a caller iterating getObj() must check for null first. The returned
     * list is the stored reference, so edits made through it change this model.
     */
    private List<ObjBean> obj;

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

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * One stock record; all thirteen fields are Strings and start null.
     */
    public static class ObjBean {

        private String wg_id;
        private String wg_station;
        private String wg_name;
        private String wg_spec;
        private String wg_price;
        private String wg_total_num;
        /**
         * Stock, total and sold counts are set separately, and nothing here recomputes one from
         * the others.
         */
        private String wg_stock_num;
        private String wg_sell_num;
        private String wg_add_date;
        private String wg_add_user;
        private String wg_status;
        /**
         * stationName and stockMoney are not derived from wg_station, wg_price or wg_stock_num;
         * they hold only what a setter was given.
         */
        private String stationName;
        private String stockMoney;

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

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStockMoney() {
            return stockMoney;
        }

        public void setStockMoney(String stockMoney) {
            this.stockMoney = stockMoney;
        }
    }
}
