/*
 * Holds one waybill's data as a serializable bean: two int identifiers, a run of String fields for
 * numbers, quantities, amounts, weights, volumes, billing terms and audit details, and one boolean
 * flag. Every getter returns its field and every setter overwrites it without checks, so null and
 * any text are accepted. No value is computed from another.
 */
package com.welrazo.manager.model;

import java.io.Serializable;

public class WayBillModel implements Serializable {
    /**
     * Int ids start at 0 and stay 0 until set, so a 0 here can also mean the id was never filled
     * in.
     */
    private int tw_bill_id;
    private int tl_log_id;
    private String tw_bill_no;
    private String tw_bill_name;
    private String tw_bill_num;
    private String tw_bill_package;
    /**
     * Money is kept as text, not a number, so callers must parse it and handle blank or badly
     * formatted values themselves; nothing here rounds or validates.
     */
    private String tw_bill_money;
    /**
     * Shipper weight and volume and billing weight and volume are four separate strings; none is
     * derived from another, so they can disagree.
     */
    private String tw_bill_shipperweight;
    private String tw_bill_shippervolume;
    private String tw_bill_billingweight;
    private String tw_bill_billingvolume;
    /**
     * Level, rate and billed money are stored independently. Setting rate "2" with billing weight
     * "5" leaves the billed money at whatever was last set, not "10".
     */
    private String tw_bill_billinlevel;
    private String tw_bill_billinrate;
    private String tw_bill_billinmoney;
    /**
     * Times are plain strings in whatever format the caller supplies; no parsing or ordering
     * between create and modify times is enforced.
     */
    private String tw_create_time;
    private String tw_creater;
    private String tw_modify_time;
    private String tw_modifer;
    private String tw_remarks;
    private String tw_status;
    /**
     * The only field with an explicit initial value, so every new instance starts with it false.
     */
    private boolean isShow=false;

    public int getTw_bill_id() {
        return tw_bill_id;
    }

    public void setTw_bill_id(int tw_bill_id) {
        this.tw_bill_id = tw_bill_id;
    }

    public int getTl_log_id() {
        return tl_log_id;
    }

    public void setTl_log_id(int tl_log_id) {
        this.tl_log_id = tl_log_id;
    }

    public String getTw_bill_no() {
        return tw_bill_no;
    }

    public void setTw_bill_no(String tw_bill_no) {
        this.tw_bill_no = tw_bill_no;
    }

    public String getTw_bill_name() {
        return tw_bill_name;
    }

    public void setTw_bill_name(String tw_bill_name) {
        this.tw_bill_name = tw_bill_name;
    }

    public String getTw_bill_num() {
        return tw_bill_num;
    }

    public void setTw_bill_num(String tw_bill_num) {
        this.tw_bill_num = tw_bill_num;
    }

    public String getTw_bill_package() {
        return tw_bill_package;
    }

    public void setTw_bill_package(String tw_bill_package) {
        this.tw_bill_package = tw_bill_package;
    }

    public String getTw_bill_money() {
        return tw_bill_money;
    }

    public void setTw_bill_money(String tw_bill_money) {
        this.tw_bill_money = tw_bill_money;
    }

    public String getTw_bill_shipperweight() {
        return tw_bill_shipperweight;
    }

    public void setTw_bill_shipperweight(String tw_bill_shipperweight) {
        this.tw_bill_shipperweight = tw_bill_shipperweight;
    }

    public String getTw_bill_shippervolume() {
        return tw_bill_shippervolume;
    }

    public void setTw_bill_shippervolume(String tw_bill_shippervolume) {
        this.tw_bill_shippervolume = tw_bill_shippervolume;
    }

    public String getTw_bill_billingweight() {
        return tw_bill_billingweight;
    }

    public void setTw_bill_billingweight(String tw_bill_billingweight) {
        this.tw_bill_billingweight = tw_bill_billingweight;
    }

    public String getTw_bill_billingvolume() {
        return tw_bill_billingvolume;
    }

    public void setTw_bill_billingvolume(String tw_bill_billingvolume) {
        this.tw_bill_billingvolume = tw_bill_billingvolume;
    }

    public String getTw_bill_billinlevel() {
        return tw_bill_billinlevel;
    }

    public void setTw_bill_billinlevel(String tw_bill_billinlevel) {
        this.tw_bill_billinlevel = tw_bill_billinlevel;
    }

    public String getTw_bill_billinrate() {
        return tw_bill_billinrate;
    }

    public void setTw_bill_billinrate(String tw_bill_billinrate) {
        this.tw_bill_billinrate = tw_bill_billinrate;
    }

    public String getTw_bill_billinmoney() {
        return tw_bill_billinmoney;
    }

    public void setTw_bill_billinmoney(String tw_bill_billinmoney) {
        this.tw_bill_billinmoney = tw_bill_billinmoney;
    }

    public String getTw_create_time() {
        return tw_create_time;
    }

    public void setTw_create_time(String tw_create_time) {
        this.tw_create_time = tw_create_time;
    }

    public String getTw_creater() {
        return tw_creater;
    }

    public void setTw_creater(String tw_creater) {
        this.tw_creater = tw_creater;
    }

    public String getTw_modify_time() {
        return tw_modify_time;
    }

    public void setTw_modify_time(String tw_modify_time) {
        this.tw_modify_time = tw_modify_time;
    }

    public String getTw_modifer() {
        return tw_modifer;
    }

    public void setTw_modifer(String tw_modifer) {
        this.tw_modifer = tw_modifer;
    }

    public String getTw_remarks() {
        return tw_remarks;
    }

    public void setTw_remarks(String tw_remarks) {
        this.tw_remarks = tw_remarks;
    }

    public String getTw_status() {
        return tw_status;
    }

    public void setTw_status(String tw_status) {
        this.tw_status = tw_status;
    }

    /**
     * The accessor pair is named isShow and setShow, so JavaBean introspection sees a property
     * called show rather than isShow.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
