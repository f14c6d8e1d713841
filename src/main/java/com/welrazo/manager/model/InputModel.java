/*
 * Holds a status code, a message and a payload (ObjBean) as three independent properties; the
 * payload carries two lists, one of ListBean rows made of text fields and one of UrlAuth entries
 * that each wrap a single url string. Nothing here computes or validates anything. Each setter
 * stores its argument as given and each getter returns the stored value, so the beans can be
 * filled in any order, and fields that are never set keep their defaults.
 */
package com.welrazo.manager.model;

import java.util.List;

public class InputModel {
    /**
     * Defaults to 0 when setCode is never called, so reading 0 here cannot tell an explicit 0
     * apart from a code that was never set.
     */
    private int code;
    private String msg;
    /**
     * Null until setObj runs, so a caller chaining getObj().getList() must check for null first or
     * it will get a NullPointerException.
     */
    private ObjBean obj;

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

    /**
     * Static, so it can be created without an InputModel instance, for example new
     * InputModel.ObjBean(); its two lists are set and read independently of each other.
     */
    public static class ObjBean {
        /**
         * ListBean here resolves to the nested InputModel.ObjBean.ListBean, which shadows the
         * package-level ListBean class of the same name, so the two row types are not
         * interchangeable.
         */
        private List<ListBean> list;
        private List<UrlAuth> auth;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the caller's list reference itself rather than a copy, so later adds or removes
         * on that list show up through getList, and the reverse.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Returns null when setAuth was never called; it returns an empty list only if an empty
         * one was passed in.
         */
        public List<UrlAuth> getAuth() {
            return auth;
        }

        public void setAuth(List<UrlAuth> auth) {
            this.auth = auth;
        }

        /**
         * Every field is a String and nothing parses or checks it, so a value such as "12.50" must
         * be converted by the caller before any arithmetic, and each setter accepts any text, null
         * included.
         */
        public static class ListBean {
            private String wi_id;
            private String wi_station;
            private String wi_card;
            private String wi_goods;
            private String wi_goods_num;
            private String wi_goods_price;
            private String wi_spec;
            private String wi_money;
            private String wi_pay_money;
            private String wi_sell_user;
            private String wi_bank_name;
            private String wi_bank_card;
            private String wi_add_date;
            private String wi_add_user;
            private String wi_image;
            private String wi_remarks;
            private String wi_status;
            /**
             * stationName and userName are stored beside the prefixed fields with no link between
             * them, so setting wi_station does not change stationName, and the reverse holds too.
             */
            private String stationName;
            private String userName;

            public String getWi_id() {
                return wi_id;
            }

            public void setWi_id(String wi_id) {
                this.wi_id = wi_id;
            }

            public String getWi_station() {
                return wi_station;
            }

            public void setWi_station(String wi_station) {
                this.wi_station = wi_station;
            }

            public String getWi_card() {
                return wi_card;
            }

            public void setWi_card(String wi_card) {
                this.wi_card = wi_card;
            }

            public String getWi_goods() {
                return wi_goods;
            }

            public void setWi_goods(String wi_goods) {
                this.wi_goods = wi_goods;
            }

            public String getWi_goods_num() {
                return wi_goods_num;
            }

            public void setWi_goods_num(String wi_goods_num) {
                this.wi_goods_num = wi_goods_num;
            }

            public String getWi_goods_price() {
                return wi_goods_price;
            }

            public void setWi_goods_price(String wi_goods_price) {
                this.wi_goods_price = wi_goods_price;
            }

            public String getWi_spec() {
                return wi_spec;
            }

            public void setWi_spec(String wi_spec) {
                this.wi_spec = wi_spec;
            }

            public String getWi_money() {
                return wi_money;
            }

            public void setWi_money(String wi_money) {
                this.wi_money = wi_money;
            }

            public String getWi_pay_money() {
                return wi_pay_money;
            }

            public void setWi_pay_money(String wi_pay_money) {
                this.wi_pay_money = wi_pay_money;
            }

            public String getWi_sell_user() {
                return wi_sell_user;
            }

            public void setWi_sell_user(String wi_sell_user) {
                this.wi_sell_user = wi_sell_user;
            }

            public String getWi_bank_name() {
                return wi_bank_name;
            }

            public void setWi_bank_name(String wi_bank_name) {
                this.wi_bank_name = wi_bank_name;
            }

            public String getWi_bank_card() {
                return wi_bank_card;
            }

            public void setWi_bank_card(String wi_bank_card) {
                this.wi_bank_card = wi_bank_card;
            }

            public String getWi_add_date() {
                return wi_add_date;
            }

            public void setWi_add_date(String wi_add_date) {
                this.wi_add_date = wi_add_date;
            }

            public String getWi_add_user() {
                return wi_add_user;
            }

            public void setWi_add_user(String wi_add_user) {
                this.wi_add_user = wi_add_user;
            }

            public String getWi_image() {
                return wi_image;
            }

            public void setWi_image(String wi_image) {
                this.wi_image = wi_image;
            }

            public Object getWi_remarks() {
                return wi_remarks;
            }

            public void setWi_remarks(String wi_remarks) {
                this.wi_remarks = wi_remarks;
            }

            public String getWi_status() {
                return wi_status;
            }

            public void setWi_status(String wi_status) {
                this.wi_status = wi_status;
            }

            public String getStationName() {
                return stationName;
            }

            public void setStationName(String stationName) {
                this.stationName = stationName;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }

        /**
         * Wraps a single url string without normalising or checking it; a List of these can hold
         * the same url more than once, since nothing here rejects duplicates.
         */
        public static class UrlAuth {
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
