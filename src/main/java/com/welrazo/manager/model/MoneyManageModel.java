/*
 * Holds a status code, a message and a payload with two independent lists: ListBean rows of text
 * fields and AuthBean entries that each wrap one url string. Each accessor stores or returns the
 * value as given, with no parsing, derived totals or checks. Fields may therefore be set in any
 * order, and unset ones stay null, or 0 for the code. Unlike LogisticsManagerModel, nothing here
 * implements Serializable.
 */
package com.welrazo.manager.model;

import java.util.List;

public class MoneyManageModel {
    private int code;
    private String msg;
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

    public static class ObjBean {
        /**
         * ListBean here is the nested row class declared below, which shadows the package-level
         * ListBean.
         */
        private List<ListBean> list;
        /**
         * Each AuthBean matches InputModel.ObjBean.UrlAuth field for field but is a distinct type,
         * so a List of one cannot be assigned to a field that expects the other.
         */
        private List<AuthBean> auth;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Keeps the caller's list rather than a copy, so later edits to that list are seen through
         * getList.
         */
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
         * All fields are Strings, so any numeric value must be parsed before use, for example
         * "1000.00" into a BigDecimal; each setter accepts any text or null.
         */
        public static class ListBean {
            private String wa_id;
            private String wa_station;
            private String wa_zijinfang;
            /**
             * wa_bank_name and wa_bank_card are separate Strings, and nothing checks that one is
             * set when the other is.
             */
            private String wa_bank_name;
            private String wa_bank_card;
            private String wa_edu;
            private String wa_money;
            private String wa_balance;
            private String wa_qixian;
            private String wa_feilv;
            private String wa_lilv;
            private String wa_bank_balance;
            /**
             * wa_add_date is unparsed text, so sorting rows by it compares characters rather than
             * dates.
             */
            private String wa_add_date;
            private String wa_add_user;
            /**
             * wa_status is text, not an int as tl_status is in LogisticsManagerModel, so comparing
             * statuses across the two needs a conversion.
             */
            private String wa_status;
            private String payLixi;//已还利息
            private String payFuwu;//已还服务费
            /**
             * unpayFuwu and unpayLixi are stored apart from payFuwu and payLixi, and none is
             * derived from another; setting payLixi to "300" leaves unpayLixi as it was.
             */
            private String unpayFuwu;
            private String unpayLixi;
            /**
             * totalFeilv and totalBalance are not summed from this row's other fields; each holds
             * only what its setter received.
             */
            private String totalFeilv;
            private String totalBalance;
            /**
             * benciLixi and lixiDate are independent Strings; lixiDate is never parsed, so its
             * format is whatever was set.
             */
            private String benciLixi;
            private String lixiDate;
            /**
             * stationName sits beside wa_station with no link between them, so changing wa_station
             * updates neither stationName nor stationType.
             */
            private String stationName;
            private String fuzeName;
            private String stationType;

            public String getPayFuwu() {
                return payFuwu;
            }

            public void setPayFuwu(String payFuwu) {
                this.payFuwu = payFuwu;
            }

            public String getUnpayFuwu() {
                return unpayFuwu;
            }

            public void setUnpayFuwu(String unpayFuwu) {
                this.unpayFuwu = unpayFuwu;
            }

            public String getUnpayLixi() {
                return unpayLixi;
            }

            public void setUnpayLixi(String unpayLixi) {
                this.unpayLixi = unpayLixi;
            }

            public String getFuzeName() {
                return fuzeName;
            }

            public void setFuzeName(String fuzeName) {
                this.fuzeName = fuzeName;
            }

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

            /**
             * Returns the stored text, or null if setTotalFeilv never ran; no fallback value is
             * computed.
             */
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

            public String getStationType() {
                return stationType;
            }

            /**
             * Stores any String as given; the class holds no list of allowed values.
             */
            public void setStationType(String stationType) {
                this.stationType = stationType;
            }
        }

        /**
         * Holds one url string without normalising or checking it, and nothing prevents the same
         * url from appearing twice in the auth list.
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
