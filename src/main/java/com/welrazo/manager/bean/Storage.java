/*
 * Holds one stock-in (入库) record as text fields, plus a url string and a list of Auth objects,
 * each with a plain getter and setter. Quantities, prices, amounts, ids and the date are all
 * Strings, even where the field comments name INT or DATE column types, so parsing and totals are
 * left to callers. Nothing here keeps wi_money equal to quantity times price.
 */
package com.welrazo.manager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 入库详情bean
 */
public class Storage implements Serializable {
    private String wi_id;//入库id主键 INT
    private String wi_station;//经销商ID INT
    private String wi_card;//卡号 VARCHAR
    private String wi_goods;//物品名称 VARCHAR
    /**
     * Quantity and unit price are text. The wi_money comment gives the total as quantity times
     * unit price, so "3" and "2.50" give "7.50", but the caller must compute and set that product.
     * Changing either input leaves wi_money as it was.
     */
    private String wi_goods_num;//物品数量 VARCHAR
    private String wi_goods_price;//物品单价 VARCHAR
    private String wi_spec;//规格 VARCHAR
    private String wi_money;//总金额:数量*单个价格 VARCHAR
    /**
     * The amount the customer owes is kept apart from wi_money, and the bean does not relate the
     * two.
     */
    private String wi_pay_money;//客户应付金额 VARCHAR
    private String wi_sell_user;//业务员 VARCHAR
    private String wi_bank_name;//银行名称 VARCHAR
    private String wi_bank_card;//银行账号 VARCHAR
    private String wi_add_date;//入库时间 DATE
    private String wi_add_user;//操作人员 INT
    private String wi_image;// 图片路径
    private String wi_remarks;//备注 VARCHAR
    /**
     * Status text. The field comment lists -1, 0 and 1, but any string, including null, is
     * accepted.
     */
    private String wi_status;//状态 -1 0 1
    private String stationName; //加盟商名称
    private String userName; //业务员名称
    /**
     * With no access modifier, this field, unlike the others, is package-private, so classes in
     * com.welrazo.manager.bean can read or write it directly without the accessors.
     */
    String url;
    private List<Auth> auth;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this bean's
     * list. It is null until setAuth is called.
     */
    public List<Auth> getAuth() {
        return auth;
    }

    public void setAuth(List<Auth> auth) {
        this.auth = auth;
    }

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

    public String getWi_remarks() {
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
