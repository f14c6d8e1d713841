/*
 * Holds a response envelope made of an int code, a message and a payload object. The payload
 * carries an untyped auth list and a list of row records. Every member is a plain field with a
 * getter and setter that store and return the reference as given, with no validation, copying or
 * defaulting, so a list that is set is the same list read back, and later changes to it show
 * through. Amounts, rates, dates and ids in each row are Strings, so any arithmetic or sorting
 * must parse them first.
 */
package com.welrazo.manager.model;

import java.util.List;

public class RiskModel {

    /**
     * Stays null until setObj runs, so a caller reading getObj().getList() must null-check both
     * levels before iterating.
     */
    private ObjBean obj;
    /**
     * Defaults to 0 when never set, so this class alone can't tell an unset code from a real 0.
     */
    private int code;
    /**
     * Null until set; nothing here derives it from code.
     */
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

    /**
     * Payload wrapper whose two lists both start null rather than empty.
     */
    public static class ObjBean {
        /**
         * The wildcard element type means reads yield only Object elements that the caller must
         * cast, and adding anything other than null to the list won't compile.
         */
        private List<?> auth;
        /**
         * Holds the row records in whatever order they were set; no sorting or de-duplication
         * happens here.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<?> getAuth() {
            return auth;
        }

        public void setAuth(List<?> auth) {
            this.auth = auth;
        }

        /**
         * One row of the list: twenty-one String fields, each null until its setter runs. The
         * getters and setters appear in a different order from the fields, which has no effect on
         * behaviour.
         */
        public static class ListBean {

            private String wa_id;
            /**
             * stationName, totalFeilv and totalBalance, like payLixi, benciLixi and lixiDate
             * below, have no wa_ prefix. Their accessors keep the field spelling, so a
             * getter-based property name follows the same mixed style.
             */
            private String stationName;
            private String totalFeilv;
            private String totalBalance;
            private String wa_station;
            private String wa_zijinfang;
            private String wa_bank_name;
            private String wa_bank_card;
            private String wa_edu;
            /**
             * Numeric values are stored as text. Parsing one, for example new
             * BigDecimal(getWa_money()), throws NullPointerException on null and
             * NumberFormatException on text like "" or "abc", so guard both cases.
             */
            private String wa_money;
            private String wa_balance;
            private String wa_qixian;
            private String wa_feilv;
            private String wa_lilv;
            /**
             * Nothing links wa_bank_balance to wa_balance or totalBalance; each holds only what
             * was set.
             */
            private String wa_bank_balance;
            private String payLixi;
            /**
             * The date is kept as a plain String with no format enforced, so comparing two dates
             * as strings only orders them correctly if they share a fixed-width layout.
             */
            private String wa_add_date;
            private String wa_add_user;
            private String wa_status;
            private String benciLixi;//本次利息
            private String lixiDate;//利息日期

            public String getWa_id() {
                return wa_id;
            }

            public void setWa_id(String wa_id) {
                this.wa_id = wa_id;
            }

            public String getWa_station() {
                return wa_station;
            }

            public void setWa_station(String wa_station) {
                this.wa_station = wa_station;
            }

            public String getWa_zijinfang() {
                return wa_zijinfang;
            }

            public void setWa_zijinfang(String wa_zijinfang) {
                this.wa_zijinfang = wa_zijinfang;
            }

            public String getWa_bank_name() {
                return wa_bank_name;
            }

            public void setWa_bank_name(String wa_bank_name) {
                this.wa_bank_name = wa_bank_name;
            }

            public String getWa_bank_card() {
                return wa_bank_card;
            }

            public void setWa_bank_card(String wa_bank_card) {
                this.wa_bank_card = wa_bank_card;
            }

            public String getWa_edu() {
                return wa_edu;
            }

            public void setWa_edu(String wa_edu) {
                this.wa_edu = wa_edu;
            }

            public String getWa_money() {
                return wa_money;
            }

            public void setWa_money(String wa_money) {
                this.wa_money = wa_money;
            }

            public String getWa_balance() {
                return wa_balance;
            }

            public void setWa_balance(String wa_balance) {
                this.wa_balance = wa_balance;
            }

            public String getWa_qixian() {
                return wa_qixian;
            }

            public void setWa_qixian(String wa_qixian) {
                this.wa_qixian = wa_qixian;
            }

            public String getWa_feilv() {
                return wa_feilv;
            }

            public void setWa_feilv(String wa_feilv) {
                this.wa_feilv = wa_feilv;
            }

            public String getWa_lilv() {
                return wa_lilv;
            }

            public void setWa_lilv(String wa_lilv) {
                this.wa_lilv = wa_lilv;
            }

            public String getWa_bank_balance() {
                return wa_bank_balance;
            }

            public void setWa_bank_balance(String wa_bank_balance) {
                this.wa_bank_balance = wa_bank_balance;
            }

            public String getWa_add_date() {
                return wa_add_date;
            }

            public void setWa_add_date(String wa_add_date) {
                this.wa_add_date = wa_add_date;
            }

            public String getWa_add_user() {
                return wa_add_user;
            }

            public void setWa_add_user(String wa_add_user) {
                this.wa_add_user = wa_add_user;
            }

            public String getWa_status() {
                return wa_status;
            }

            public void setWa_status(String wa_status) {
                this.wa_status = wa_status;
            }

            public String getPayLixi() {
                return payLixi;
            }

            public void setPayLixi(String payLixi) {
                this.payLixi = payLixi;
            }

            public String getTotalFeilv() {
                return totalFeilv;
            }

            public void setTotalFeilv(String totalFeilv) {
                this.totalFeilv = totalFeilv;
            }

            public String getTotalBalance() {
                return totalBalance;
            }

            public void setTotalBalance(String totalBalance) {
                this.totalBalance = totalBalance;
            }

            public String getBenciLixi() {
                return benciLixi;
            }

            public void setBenciLixi(String benciLixi) {
                this.benciLixi = benciLixi;
            }

            public String getLixiDate() {
                return lixiDate;
            }

            public void setLixiDate(String lixiDate) {
                this.lixiDate = lixiDate;
            }

            public String getStationName() {
                return stationName;
            }

            public void setStationName(String stationName) {
                this.stationName = stationName;
            }
        }
    }
}
