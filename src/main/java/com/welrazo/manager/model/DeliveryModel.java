/*
 * Holds a status code, a message and a nested payload as a plain serializable object graph, where
 * the payload ObjBean wraps one list of ListBean records. Data enters only through the setters and
 * leaves through the getters. Nothing validates, converts or derives a value, so each field keeps
 * whatever was last set or its Java default. The three classes share only references and need no
 * call order, but obj and list stay null until their setters run.
 */
package com.welrazo.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Every type reachable from here implements Serializable, which Java serialization requires of
 * each non-transient field's runtime value. No serialVersionUID is declared, so the JVM computes
 * one from the class shape. Adding or removing a field therefore makes copies serialized earlier
 * fail to deserialize.
 */
public class DeliveryModel implements Serializable {

    /**
     * Null until setObj is called, so code reaching the list must check it before calling getList.
     */
    private ObjBean obj;
    /**
     * A primitive int defaults to 0, so an unset code cannot be told apart from an explicit 0.
     */
    private int code;
    /**
     * Null until setMsg runs; no default text is supplied.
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
     * Declared static so instances carry no hidden reference to a DeliveryModel. A non-static
     * inner class would pull the outer object into serialization and need one to exist before
     * construction.
     */
    public static class ObjBean implements Serializable {
        /**
         * Typed as the List interface. Serialization succeeds only if the concrete list passed to
         * setList is itself serializable, as ArrayList is.
         */
        private List<ListBean> list;

        /**
         * Returns the stored reference rather than a copy, so adding or removing items through the
         * result changes this ObjBean's contents too.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the given reference as is, null included, so later changes the caller makes to
         * that list show up here.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * A flat record with no logic: identifiers and the status are ints, and every other field
         * is a String, including those named for amounts, numbers and times. Any arithmetic or
         * date handling has to parse them elsewhere.
         */
        public static class ListBean implements Serializable{

            private int tz_id;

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

            /**
             * These fields sit below accessors that already use them. Java resolves instance
             * fields across the whole class body, so declaration order has no effect on behaviour
             * here or for the later field groups.
             */
            private String tz_name;
            private int userId;
            private int tz_deli_id;
            private int tz_station;
            private String tz_deli_name;
            private String tz_deli_quality;
            /**
             * Stored as a String, so it is kept exactly as set and nothing checks that it is
             * numeric.
             */
            private String tz_deli_num;
            private String tz_deli_time;
            private String tz_deli_addr;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getTz_deli_id() {
                return tz_deli_id;
            }

            public void setTz_deli_id(int tz_deli_id) {
                this.tz_deli_id = tz_deli_id;
            }

            public int getTz_station() {
                return tz_station;
            }

            public void setTz_station(int tz_station) {
                this.tz_station = tz_station;
            }

            public String getTz_deli_name() {
                return tz_deli_name;
            }

            public void setTz_deli_name(String tz_deli_name) {
                this.tz_deli_name = tz_deli_name;
            }

            public String getTz_deli_quality() {
                return tz_deli_quality;
            }

            public void setTz_deli_quality(String tz_deli_quality) {
                this.tz_deli_quality = tz_deli_quality;
            }

            public String getTz_deli_num() {
                return tz_deli_num;
            }

            public void setTz_deli_num(String tz_deli_num) {
                this.tz_deli_num = tz_deli_num;
            }

            public String getTz_deli_time() {
                return tz_deli_time;
            }

            public void setTz_deli_time(String tz_deli_time) {
                this.tz_deli_time = tz_deli_time;
            }

            public String getTz_deli_addr() {
                return tz_deli_addr;
            }

            public void setTz_deli_addr(String tz_deli_addr) {
                this.tz_deli_addr = tz_deli_addr;
            }

            public String getTz_deli_destination() {
                return tz_deli_destination;
            }

            public void setTz_deli_destination(String tz_deli_destination) {
                this.tz_deli_destination = tz_deli_destination;
            }

            public String getTz_deli_commissioned() {
                return tz_deli_commissioned;
            }

            public void setTz_deli_commissioned(String tz_deli_commissioned) {
                this.tz_deli_commissioned = tz_deli_commissioned;
            }

            public String getTz_deli_insurance() {
                return tz_deli_insurance;
            }

            public void setTz_deli_insurance(String tz_deli_insurance) {
                this.tz_deli_insurance = tz_deli_insurance;
            }

            public String getTz_deli_receiptname() {
                return tz_deli_receiptname;
            }

            public void setTz_deli_receiptname(String tz_deli_receiptname) {
                this.tz_deli_receiptname = tz_deli_receiptname;
            }

            public String getTz_deli_banks() {
                return tz_deli_banks;
            }

            public void setTz_deli_banks(String tz_deli_banks) {
                this.tz_deli_banks = tz_deli_banks;
            }

            public String getTz_deli_banksno() {
                return tz_deli_banksno;
            }

            public void setTz_deli_banksno(String tz_deli_banksno) {
                this.tz_deli_banksno = tz_deli_banksno;
            }

            /**
             * Returned exactly as stored. A String amount undergoes no floating-point rounding
             * here, but parsing and format checks are left to callers.
             */
            public String getTz_deli_money() {
                return tz_deli_money;
            }

            public void setTz_deli_money(String tz_deli_money) {
                this.tz_deli_money = tz_deli_money;
            }

            public String getTz_orderno() {
                return tz_orderno;
            }

            public void setTz_orderno(String tz_orderno) {
                this.tz_orderno = tz_orderno;
            }

            public String getTz_image() {
                return tz_image;
            }

            public void setTz_image(String tz_image) {
                this.tz_image = tz_image;
            }

            public String getTz_remarks() {
                return tz_remarks;
            }

            public void setTz_remarks(String tz_remarks) {
                this.tz_remarks = tz_remarks;
            }

            /**
             * An int, so an unset status reads as 0, the same as a status explicitly set to 0.
             */
            public int getTz_status() {
                return tz_status;
            }

            public void setTz_status(int tz_status) {
                this.tz_status = tz_status;
            }

            public String getTz_name_a() {
                return tz_name_a;
            }

            public void setTz_name_a(String tz_name_a) {
                this.tz_name_a = tz_name_a;
            }

            public String getTz_name_b() {
                return tz_name_b;
            }

            public void setTz_name_b(String tz_name_b) {
                this.tz_name_b = tz_name_b;
            }

            public String getTz_name_c() {
                return tz_name_c;
            }

            public void setTz_name_c(String tz_name_c) {
                this.tz_name_c = tz_name_c;
            }

            public String getTz_name_d() {
                return tz_name_d;
            }

            public void setTz_name_d(String tz_name_d) {
                this.tz_name_d = tz_name_d;
            }

            private String tz_deli_destination;
            private String tz_deli_commissioned;
            private String tz_deli_insurance;
            private String tz_deli_receiptname;
            private String tz_deli_banks;
            private String tz_deli_banksno;
            private String tz_deli_money;
            private String tz_orderno;
            private String tz_image;
            private String tz_remarks;
            private int tz_status;
            private String tz_name_a;
            private String tz_name_b;
            private String tz_name_c;
            private String tz_name_d;

            public String getTz_create_time() {
                return tz_create_time;
            }

            public void setTz_create_time(String tz_create_time) {
                this.tz_create_time = tz_create_time;
            }

            /**
             * The creator and modifier fields are ints while the matching time fields are Strings,
             * so each pair needs different handling when read.
             */
            public int getTz_creater() {
                return tz_creater;
            }

            public void setTz_creater(int tz_creater) {
                this.tz_creater = tz_creater;
            }

            public String getTz_modify_time() {
                return tz_modify_time;
            }

            public void setTz_modify_time(String tz_modify_time) {
                this.tz_modify_time = tz_modify_time;
            }

            public int getTz_modifer() {
                return tz_modifer;
            }

            public void setTz_modifer(int tz_modifer) {
                this.tz_modifer = tz_modifer;
            }

            private String tz_create_time;
            private int tz_creater;
            private String tz_modify_time;
            private int tz_modifer;
        }
    }
}
