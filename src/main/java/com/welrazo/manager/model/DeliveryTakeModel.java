/*
 * Holds a status code, a message and a nested payload as a plain serializable object graph. The
 * payload ObjBean wraps one list of ListBean records whose fields mostly carry a tk_ prefix, plus
 * tz_id, tz_name and userId. Every accessor is a direct get or set of one field, so no value is
 * validated, converted or computed, and unset fields read as null or 0. ObjBean and ListBean are
 * static nested types, so each can be built and serialized without an enclosing instance.
 */
package com.welrazo.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Any field
 * change makes older serialized copies of this graph fail to deserialize.
 */
public class DeliveryTakeModel implements Serializable {

    /**
     * Null until setObj runs, so getObj().getList() needs a null check before use.
     */
    private ObjBean obj;
    /**
     * An int defaulting to 0, which cannot be distinguished from an explicit 0 code.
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

    public static class ObjBean implements Serializable {
        private List<ListBean> list;

        /**
         * Hands out the stored list itself, so changes made through it are changes to this
         * ObjBean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * All fields are declared ahead of the accessors. Each accessor reads or writes exactly
         * one field with no side effects.
         */
        public static class ListBean implements Serializable{

            private int tz_id;
            /**
             * An int in this record, so an unset user reads as 0.
             */
            private int userId;
            private int tk_deli_id;
            private int tk_station;
            private String tz_name;
            private String tk_deli_name;
            private String tk_deli_quality;
            private String tk_deli_num;
            /**
             * Kept as a String, so the amount is never rounded or parsed here; callers convert it
             * when they need a number.
             */
            private String tk_deli_money;
            private String tk_deli_time;
            /**
             * tk_deliver_no, tk_deliver and tk_deliver_card are three unrelated Strings. Setting
             * one does not fill or check the others.
             */
            private String tk_deliver_no;
            private String tk_deliver;
            private String tk_deliver_card;
            private String tk_deli_receiptname;
            private String tk_deli_banks;
            private String tk_deli_banksno;
            private String tk_orderno;
            private String tk_image;
            private String tk_remarks;
            /**
             * Defaults to 0, so 0 covers both never set and explicitly set to 0.
             */
            private int tk_status;
            private String tk_name_a;
            private String tk_name_b;
            private String tk_name_c;
            private String tk_name_d;
            private String tk_create_time;
            /**
             * tk_creater is an int while tk_modifer is a String, so the two need different parsing
             * and comparison when read together.
             */
            private int tk_creater;
            private String tk_modify_time;
            private String tk_modifer;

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

            public int getTk_deli_id() {
                return tk_deli_id;
            }

            public void setTk_deli_id(int tk_deli_id) {
                this.tk_deli_id = tk_deli_id;
            }

            public int getTk_station() {
                return tk_station;
            }

            public void setTk_station(int tk_station) {
                this.tk_station = tk_station;
            }

            public String getTk_deli_name() {
                return tk_deli_name;
            }

            public void setTk_deli_name(String tk_deli_name) {
                this.tk_deli_name = tk_deli_name;
            }

            public String getTk_deli_quality() {
                return tk_deli_quality;
            }

            public void setTk_deli_quality(String tk_deli_quality) {
                this.tk_deli_quality = tk_deli_quality;
            }

            public String getTk_deli_num() {
                return tk_deli_num;
            }

            public void setTk_deli_num(String tk_deli_num) {
                this.tk_deli_num = tk_deli_num;
            }

            public String getTk_deli_time() {
                return tk_deli_time;
            }

            public void setTk_deli_time(String tk_deli_time) {
                this.tk_deli_time = tk_deli_time;
            }

            public String getTk_deliver() {
                return tk_deliver;
            }

            public void setTk_deliver(String tk_deliver) {
                this.tk_deliver = tk_deliver;
            }

            public String getTk_deliver_card() {
                return tk_deliver_card;
            }

            public void setTk_deliver_card(String tk_deliver_card) {
                this.tk_deliver_card = tk_deliver_card;
            }

            /**
             * Accessor order differs from field order, which has no effect on behaviour.
             */
            public String getTk_deliver_no() {
                return tk_deliver_no;
            }

            public void setTk_deliver_no(String tk_deliver_no) {
                this.tk_deliver_no = tk_deliver_no;
            }

            public String getTk_deli_money() {
                return tk_deli_money;
            }

            public void setTk_deli_money(String tk_deli_money) {
                this.tk_deli_money = tk_deli_money;
            }

            public String getTk_deli_receiptname() {
                return tk_deli_receiptname;
            }

            public void setTk_deli_receiptname(String tk_deli_receiptname) {
                this.tk_deli_receiptname = tk_deli_receiptname;
            }

            public String getTk_deli_banks() {
                return tk_deli_banks;
            }

            public void setTk_deli_banks(String tk_deli_banks) {
                this.tk_deli_banks = tk_deli_banks;
            }

            public String getTk_deli_banksno() {
                return tk_deli_banksno;
            }

            public void setTk_deli_banksno(String tk_deli_banksno) {
                this.tk_deli_banksno = tk_deli_banksno;
            }

            public String getTk_orderno() {
                return tk_orderno;
            }

            public void setTk_orderno(String tk_orderno) {
                this.tk_orderno = tk_orderno;
            }

            public String getTk_image() {
                return tk_image;
            }

            public void setTk_image(String tk_image) {
                this.tk_image = tk_image;
            }

            public String getTk_remarks() {
                return tk_remarks;
            }

            public void setTk_remarks(String tk_remarks) {
                this.tk_remarks = tk_remarks;
            }

            public int getTk_status() {
                return tk_status;
            }

            public void setTk_status(int tk_status) {
                this.tk_status = tk_status;
            }

            public String getTk_name_a() {
                return tk_name_a;
            }

            public void setTk_name_a(String tk_name_a) {
                this.tk_name_a = tk_name_a;
            }

            public String getTk_name_b() {
                return tk_name_b;
            }

            public void setTk_name_b(String tk_name_b) {
                this.tk_name_b = tk_name_b;
            }

            public String getTk_name_c() {
                return tk_name_c;
            }

            public void setTk_name_c(String tk_name_c) {
                this.tk_name_c = tk_name_c;
            }

            public String getTk_name_d() {
                return tk_name_d;
            }

            public void setTk_name_d(String tk_name_d) {
                this.tk_name_d = tk_name_d;
            }

            public String getTk_create_time() {
                return tk_create_time;
            }

            public void setTk_create_time(String tk_create_time) {
                this.tk_create_time = tk_create_time;
            }

            public int getTk_creater() {
                return tk_creater;
            }

            public void setTk_creater(int tk_creater) {
                this.tk_creater = tk_creater;
            }

            public String getTk_modify_time() {
                return tk_modify_time;
            }

            public void setTk_modify_time(String tk_modify_time) {
                this.tk_modify_time = tk_modify_time;
            }

            public String getTk_modifer() {
                return tk_modifer;
            }

            /**
             * Takes a String, unlike setTk_creater, so a numeric modifier must be converted to
             * text before it is passed.
             */
            public void setTk_modifer(String tk_modifer) {
                this.tk_modifer = tk_modifer;
            }
        }
    }
}
