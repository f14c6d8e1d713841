/*
 * Carries one row of text fields plus one untyped remarks value, each set and read through plain
 * accessors that store and return exactly what they are given.
 */
package com.welrazo.manager.model;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape; adding, removing or retyping a field makes previously serialized instances fail to
 * read back.
 */
public class ListBean implements Serializable {
    private String wr_id;
    private String wr_station;
    private String wr_card;
    private String wr_goods_id;
    private String wr_goods_num;
    private String wr_goods_money;
    private String wr_pay_money;
    /**
     * The add date is held as a plain String and is never parsed, so sorting rows by it compares
     * text character by character rather than dates.
     */
    private String wr_add_date;
    private String wr_add_user;
    private String wr_image;
    /**
     * This is the only field typed Object, so callers must test its runtime type, for example with
     * instanceof String, before treating it as text.
     */
    private Object wr_remarks;
    private String wr_status;
    private String stationName;
    private String specName;
    /**
     * goodsName is kept apart from wr_goods_id and specName, so changing one through its setter
     * leaves the others as they were.
     */
    private String goodsName;
    private String userName;

    public String getWr_id() {
        return wr_id;
    }

    public void setWr_id(String wr_id) {
        this.wr_id = wr_id;
    }

    public String getWr_station() {
        return wr_station;
    }

    public void setWr_station(String wr_station) {
        this.wr_station = wr_station;
    }

    public String getWr_card() {
        return wr_card;
    }

    public void setWr_card(String wr_card) {
        this.wr_card = wr_card;
    }

    public String getWr_goods_id() {
        return wr_goods_id;
    }

    public void setWr_goods_id(String wr_goods_id) {
        this.wr_goods_id = wr_goods_id;
    }

    public String getWr_goods_num() {
        return wr_goods_num;
    }

    public void setWr_goods_num(String wr_goods_num) {
        this.wr_goods_num = wr_goods_num;
    }

    public String getWr_goods_money() {
        return wr_goods_money;
    }

    public void setWr_goods_money(String wr_goods_money) {
        this.wr_goods_money = wr_goods_money;
    }

    public String getWr_pay_money() {
        return wr_pay_money;
    }

    public void setWr_pay_money(String wr_pay_money) {
        this.wr_pay_money = wr_pay_money;
    }

    public String getWr_add_date() {
        return wr_add_date;
    }

    public void setWr_add_date(String wr_add_date) {
        this.wr_add_date = wr_add_date;
    }

    public String getWr_add_user() {
        return wr_add_user;
    }

    public void setWr_add_user(String wr_add_user) {
        this.wr_add_user = wr_add_user;
    }

    public String getWr_image() {
        return wr_image;
    }

    public void setWr_image(String wr_image) {
        this.wr_image = wr_image;
    }

    public Object getWr_remarks() {
        return wr_remarks;
    }

    /**
     * Accepts any object; if that object is not itself Serializable, serializing this ListBean
     * throws NotSerializableException.
     */
    public void setWr_remarks(Object wr_remarks) {
        this.wr_remarks = wr_remarks;
    }

    public String getWr_status() {
        return wr_status;
    }

    public void setWr_status(String wr_status) {
        this.wr_status = wr_status;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
