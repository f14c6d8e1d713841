/*
 * Holds a status code, a message and a payload whose single list holds ListBean rows, each a wide
 * record that mixes text fields with a few int fields. Every class down to the row implements
 * Serializable, so a whole instance can be written with Java serialization, provided the list
 * object stored in ObjBean is serializable too. Unlike the other envelope models here, the payload
 * carries no auth list. Accessors only store and return values: nothing validates, derives or
 * links fields, and no call order is required.
 */
package com.welrazo.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure; any field
 * change makes bytes written by the earlier shape unreadable.
 */
public class LogisticsManagerModel implements Serializable {
    /**
     * A plain int, so it reads 0 until setCode runs and can never be null.
     */
    private int code;
    private String msg;
    /**
     * Null on a fresh instance, in which case getObj().getList() throws NullPointerException;
     * check it before chaining calls.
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
     * Serializable like its enclosing class; because it is static it holds no reference to a
     * LogisticsManagerModel and can be serialized without one.
     */
    public static class ObjBean implements Serializable {
        /**
         * Declared as the List interface, which is not Serializable by itself, so serialization
         * succeeds only when the stored list object is serializable, as ArrayList is; ListBean
         * here means the nested row class, not the package-level ListBean.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Keeps the passed list itself rather than a copy, so the caller and this bean share one
         * list.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * tl_log_id, tl_station, tl_status, userId, tz_id and tl_creater are int and every other
         * field is String; the int fields default to 0 and can never be null, so a missing value
         * and a real 0 look the same.
         */
        public static class ListBean implements Serializable {
            private int tl_log_id;
            /**
             * Held as an int here, while the station fields in the InputModel and MoneyManageModel
             * rows are Strings, so matching rows across those models needs a conversion such as
             * String.valueOf(tl_station).
             */
            private int tl_station;
            private String tl_log_name;
            /**
             * tl_log_time is kept as raw text and never parsed into a date type, so its format is
             * whatever the setter received.
             */
            private String tl_log_time;
            private String tl_log_addr;
            private String tl_log_handover;
            private String tl_log_orderno;
            private String tl_log_shipname;
            private String tl_log_shipstar;
            private String tl_log_shipend;
            private String tl_log_overtime;
            private String tl_log_consignee;
            private String tl_log_consigneeaddr;
            private String tl_log_consigneepho;
            private String tl_log_consigneebank;
            private String tl_log_consigneebankno;
            /**
             * The five shipper fields mirror the five consignee fields above one for one, each an
             * independent String; copying one party onto the other means calling each setter in
             * turn.
             */
            private String tl_log_shipper;
            private String tl_log_shipperaddr;
            private String tl_log_shipperpho;
            private String tl_log_shipperbank;
            private String tl_log_shipperbankno;
            /**
             * The rate and money fields below are text, so a value such as "0.05" or "1200" has to
             * be parsed, for instance with new BigDecimal, before any calculation.
             */
            private String tl_log_expenserate;
            private String tl_log_expensemoney;
            private String tl_log_shipmentmoney;
            private String tl_log_shipmentrate;
            private String tl_log_specialremarks;
            /**
             * The three sign fields are separate Strings, and nothing checks that any of them is
             * set before another.
             */
            private String tl_log_signshipper;
            private String tl_log_signagent;
            private String tl_log_signcarrier;
            /**
             * Not computed from the money or rate fields; it holds only what setTl_log_total was
             * given, so updating tl_log_expensemoney leaves the total unchanged.
             */
            private String tl_log_total;
            private String tl_log_clerk;
            private String tl_log_review;
            /**
             * tl_image holds a single String, which nothing here splits or checks.
             */
            private String tl_image;
            private String tl_remarks;
            /**
             * An int status that starts at 0 on a new row; no range is checked, so any int,
             * negative values included, is stored.
             */
            private int tl_status;
            private int userId;
            /**
             * tz_id and tz_name are independent fields, and setting one never updates the other.
             */
            private int tz_id;
            private String tz_name;
            /**
             * The create and modify times are unparsed Strings, so ordering rows by them compares
             * text rather than points in time.
             */
            private String tl_create_time;
            /**
             * tl_creater is an int while tl_modifer below is a String, so the two cannot be
             * compared directly without converting one of them.
             */
            private int tl_creater;
            private String tl_modify_time;
            private String tl_modifer;

            public int getTz_id() {
                return tz_id;
            }

            public void setTz_id(int tz_id) {
                this.tz_id = tz_id;
            }

            public String getTz_name() {
                return tz_name;
            }

            public void setTz_name(String tz_name) {
                this.tz_name = tz_name;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getTl_log_id() {
                return tl_log_id;
            }

            /**
             * Stores any int as given, with no check for 0 or negative values.
             */
            public void setTl_log_id(int tl_log_id) {
                this.tl_log_id = tl_log_id;
            }

            public int getTl_station() {
                return tl_station;
            }

            public void setTl_station(int tl_station) {
                this.tl_station = tl_station;
            }

            public String getTl_log_name() {
                return tl_log_name;
            }

            public void setTl_log_name(String tl_log_name) {
                this.tl_log_name = tl_log_name;
            }

            public String getTl_log_time() {
                return tl_log_time;
            }

            public void setTl_log_time(String tl_log_time) {
                this.tl_log_time = tl_log_time;
            }

            public String getTl_log_addr() {
                return tl_log_addr;
            }

            public void setTl_log_addr(String tl_log_addr) {
                this.tl_log_addr = tl_log_addr;
            }

            public String getTl_log_handover() {
                return tl_log_handover;
            }

            public void setTl_log_handover(String tl_log_handover) {
                this.tl_log_handover = tl_log_handover;
            }

            public String getTl_log_orderno() {
                return tl_log_orderno;
            }

            public void setTl_log_orderno(String tl_log_orderno) {
                this.tl_log_orderno = tl_log_orderno;
            }

            public String getTl_log_shipname() {
                return tl_log_shipname;
            }

            public void setTl_log_shipname(String tl_log_shipname) {
                this.tl_log_shipname = tl_log_shipname;
            }

            public String getTl_log_shipstar() {
                return tl_log_shipstar;
            }

            public void setTl_log_shipstar(String tl_log_shipstar) {
                this.tl_log_shipstar = tl_log_shipstar;
            }

            public String getTl_log_shipend() {
                return tl_log_shipend;
            }

            public void setTl_log_shipend(String tl_log_shipend) {
                this.tl_log_shipend = tl_log_shipend;
            }

            public String getTl_log_overtime() {
                return tl_log_overtime;
            }

            public void setTl_log_overtime(String tl_log_overtime) {
                this.tl_log_overtime = tl_log_overtime;
            }

            public String getTl_log_consignee() {
                return tl_log_consignee;
            }

            public void setTl_log_consignee(String tl_log_consignee) {
                this.tl_log_consignee = tl_log_consignee;
            }

            public String getTl_log_consigneeaddr() {
                return tl_log_consigneeaddr;
            }

            public void setTl_log_consigneeaddr(String tl_log_consigneeaddr) {
                this.tl_log_consigneeaddr = tl_log_consigneeaddr;
            }

            public String getTl_log_consigneepho() {
                return tl_log_consigneepho;
            }

            public void setTl_log_consigneepho(String tl_log_consigneepho) {
                this.tl_log_consigneepho = tl_log_consigneepho;
            }

            public String getTl_log_consigneebank() {
                return tl_log_consigneebank;
            }

            public void setTl_log_consigneebank(String tl_log_consigneebank) {
                this.tl_log_consigneebank = tl_log_consigneebank;
            }

            public String getTl_log_consigneebankno() {
                return tl_log_consigneebankno;
            }

            public void setTl_log_consigneebankno(String tl_log_consigneebankno) {
                this.tl_log_consigneebankno = tl_log_consigneebankno;
            }

            public String getTl_log_shipper() {
                return tl_log_shipper;
            }

            public void setTl_log_shipper(String tl_log_shipper) {
                this.tl_log_shipper = tl_log_shipper;
            }

            public String getTl_log_shipperaddr() {
                return tl_log_shipperaddr;
            }

            public void setTl_log_shipperaddr(String tl_log_shipperaddr) {
                this.tl_log_shipperaddr = tl_log_shipperaddr;
            }

            public String getTl_log_shipperpho() {
                return tl_log_shipperpho;
            }

            public void setTl_log_shipperpho(String tl_log_shipperpho) {
                this.tl_log_shipperpho = tl_log_shipperpho;
            }

            public String getTl_log_shipperbank() {
                return tl_log_shipperbank;
            }

            public void setTl_log_shipperbank(String tl_log_shipperbank) {
                this.tl_log_shipperbank = tl_log_shipperbank;
            }

            public String getTl_log_shipperbankno() {
                return tl_log_shipperbankno;
            }

            public void setTl_log_shipperbankno(String tl_log_shipperbankno) {
                this.tl_log_shipperbankno = tl_log_shipperbankno;
            }

            public String getTl_log_expenserate() {
                return tl_log_expenserate;
            }

            public void setTl_log_expenserate(String tl_log_expenserate) {
                this.tl_log_expenserate = tl_log_expenserate;
            }

            public String getTl_log_expensemoney() {
                return tl_log_expensemoney;
            }

            public void setTl_log_expensemoney(String tl_log_expensemoney) {
                this.tl_log_expensemoney = tl_log_expensemoney;
            }

            public String getTl_log_shipmentmoney() {
                return tl_log_shipmentmoney;
            }

            public void setTl_log_shipmentmoney(String tl_log_shipmentmoney) {
                this.tl_log_shipmentmoney = tl_log_shipmentmoney;
            }

            public String getTl_log_shipmentrate() {
                return tl_log_shipmentrate;
            }

            public void setTl_log_shipmentrate(String tl_log_shipmentrate) {
                this.tl_log_shipmentrate = tl_log_shipmentrate;
            }

            public String getTl_log_specialremarks() {
                return tl_log_specialremarks;
            }

            public void setTl_log_specialremarks(String tl_log_specialremarks) {
                this.tl_log_specialremarks = tl_log_specialremarks;
            }

            public String getTl_log_signshipper() {
                return tl_log_signshipper;
            }

            public void setTl_log_signshipper(String tl_log_signshipper) {
                this.tl_log_signshipper = tl_log_signshipper;
            }

            public String getTl_log_signagent() {
                return tl_log_signagent;
            }

            public void setTl_log_signagent(String tl_log_signagent) {
                this.tl_log_signagent = tl_log_signagent;
            }

            public String getTl_log_signcarrier() {
                return tl_log_signcarrier;
            }

            public void setTl_log_signcarrier(String tl_log_signcarrier) {
                this.tl_log_signcarrier = tl_log_signcarrier;
            }

            public String getTl_log_total() {
                return tl_log_total;
            }

            public void setTl_log_total(String tl_log_total) {
                this.tl_log_total = tl_log_total;
            }

            public String getTl_log_clerk() {
                return tl_log_clerk;
            }

            public void setTl_log_clerk(String tl_log_clerk) {
                this.tl_log_clerk = tl_log_clerk;
            }

            public String getTl_log_review() {
                return tl_log_review;
            }

            public void setTl_log_review(String tl_log_review) {
                this.tl_log_review = tl_log_review;
            }

            public String getTl_image() {
                return tl_image;
            }

            public void setTl_image(String tl_image) {
                this.tl_image = tl_image;
            }

            public String getTl_remarks() {
                return tl_remarks;
            }

            public void setTl_remarks(String tl_remarks) {
                this.tl_remarks = tl_remarks;
            }

            public int getTl_status() {
                return tl_status;
            }

            public void setTl_status(int tl_status) {
                this.tl_status = tl_status;
            }

            public String getTl_create_time() {
                return tl_create_time;
            }

            public void setTl_create_time(String tl_create_time) {
                this.tl_create_time = tl_create_time;
            }

            public int getTl_creater() {
                return tl_creater;
            }

            /**
             * Takes an int, so a caller holding this value as text must parse it first; a
             * non-numeric value fails at that parse, not here.
             */
            public void setTl_creater(int tl_creater) {
                this.tl_creater = tl_creater;
            }

            public String getTl_modify_time() {
                return tl_modify_time;
            }

            public void setTl_modify_time(String tl_modify_time) {
                this.tl_modify_time = tl_modify_time;
            }

            public String getTl_modifer() {
                return tl_modifer;
            }

            /**
             * Takes a String, unlike setTl_creater, so any text, null included, is kept.
             */
            public void setTl_modifer(String tl_modifer) {
                this.tl_modifer = tl_modifer;
            }
        }
    }
}
