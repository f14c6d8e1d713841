/*
 * Holds one transport record as a flat set of fields grouped by prefix: delivery details under
 * tt_delivery_, take details under tt_take_, mortgage and transport-tool fields, status and
 * creation fields, and a tail of fields such as deliverymoneysum and takenum. Every member is a
 * plain field with a getter and setter; nothing computes one field from another, so the sum and
 * count fields hold only what was set, not totals over other fields or records. All fields are
 * ints or Strings, so the Serializable marker needs no extra handling.
 */
package com.welrazo.manager.model;

import java.io.Serializable;

public class TransportModel implements Serializable {
    /**
     * tt_id and tt_station are ints that read as 0 when unset, so 0 cannot be told apart from a
     * missing value.
     */
    private int tt_id;
    private int tt_station;
    private String tt_delivery_card;
    private String tt_delivery_date;
    /**
     * Money is stored as text; parse it before arithmetic and expect an exception when it is null
     * or non-numeric.
     */
    private String tt_delivery_money;
    private String tt_delivery_addr;
    private String tt_delivery_destination;
    private String tt_delivery_bank;
    private String tt_delivery_bankcard;
    private String tt_delivery_remark;
    private String tt_delivery_image;
    private String tt_delivery_insurimage;

    private String tt_take_card;
    /**
     * The field name is kept as spelled, and its getter and setter use the same spelling, so
     * renaming one means renaming all of them together with every caller.
     */
    private String tt_take_peole;
    private String tt_take_phone;
    private String tt_take_date;
    private String tt_take_addr;
    private String tt_take_money;
    private String tt_take_pay_money;
    /**
     * tt_take_money, tt_take_pay_money and tt_take_unpay_money are set independently; the class
     * keeps no sum relation between them.
     */
    private String tt_take_unpay_money;
    /**
     * This flag and tt_ismortgage below are separate String fields with no link, so setting one
     * leaves the other unchanged.
     */
    private String tt_take_ismortgage;
    private String tt_take_remark;
    private String tt_take_image;
    /**
     * mortgage_card and tz_name have no tt_ prefix, and their accessors sit at the end of the
     * class.
     */
    private String mortgage_card;
    private String tz_name;

    private String tt_mortgage_id;
    private String tt_ismortgage;

    /**
     * Unlike the String card and image fields that follow it, the tool is an int and reads 0 when
     * unset.
     */
    private int tt_transport_tool;//运输工具
    private String tt_transport_card;//运输工具卡号
    private String tt_transport_image;//运输工具照片

    /**
     * tt_status and tt_add_user are ints defaulting to 0, while tt_add_date is a String with no
     * format enforced.
     */
    private int tt_status;
    private int tt_add_user;
    private String tt_add_date;
    /**
     * These count and sum fields are Strings, and no code here fills them from this record's own
     * delivery or take fields.
     */
    private String stationnum;
    private String deliverymoneysum;
    private String takepaymoneysum;
    private String takeunpaymoneysum;
    private String deliverynum;
    private String takenum;
    private String ismortgagenum;

    public int getTt_id() {
        return tt_id;
    }

    public void setTt_id(int tt_id) {
        this.tt_id = tt_id;
    }

    public int getTt_station() {
        return tt_station;
    }

    public void setTt_station(int tt_station) {
        this.tt_station = tt_station;
    }

    public String getTt_delivery_card() {
        return tt_delivery_card;
    }

    public void setTt_delivery_card(String tt_delivery_card) {
        this.tt_delivery_card = tt_delivery_card;
    }

    public String getTt_delivery_date() {
        return tt_delivery_date;
    }

    public void setTt_delivery_date(String tt_delivery_date) {
        this.tt_delivery_date = tt_delivery_date;
    }

    public String getTt_delivery_money() {
        return tt_delivery_money;
    }

    public void setTt_delivery_money(String tt_delivery_money) {
        this.tt_delivery_money = tt_delivery_money;
    }

    public String getTt_delivery_addr() {
        return tt_delivery_addr;
    }

    public void setTt_delivery_addr(String tt_delivery_addr) {
        this.tt_delivery_addr = tt_delivery_addr;
    }

    public String getTt_delivery_destination() {
        return tt_delivery_destination;
    }

    public void setTt_delivery_destination(String tt_delivery_destination) {
        this.tt_delivery_destination = tt_delivery_destination;
    }

    public String getTt_delivery_bank() {
        return tt_delivery_bank;
    }

    public void setTt_delivery_bank(String tt_delivery_bank) {
        this.tt_delivery_bank = tt_delivery_bank;
    }

    public String getTt_delivery_bankcard() {
        return tt_delivery_bankcard;
    }

    public void setTt_delivery_bankcard(String tt_delivery_bankcard) {
        this.tt_delivery_bankcard = tt_delivery_bankcard;
    }

    public String getTt_delivery_remark() {
        return tt_delivery_remark;
    }

    public void setTt_delivery_remark(String tt_delivery_remark) {
        this.tt_delivery_remark = tt_delivery_remark;
    }

    public String getTt_delivery_image() {
        return tt_delivery_image;
    }

    public void setTt_delivery_image(String tt_delivery_image) {
        this.tt_delivery_image = tt_delivery_image;
    }

    public String getTt_delivery_insurimage() {
        return tt_delivery_insurimage;
    }

    public void setTt_delivery_insurimage(String tt_delivery_insurimage) {
        this.tt_delivery_insurimage = tt_delivery_insurimage;
    }

    public String getTt_take_card() {
        return tt_take_card;
    }

    public void setTt_take_card(String tt_take_card) {
        this.tt_take_card = tt_take_card;
    }

    public String getTt_take_peole() {
        return tt_take_peole;
    }

    public void setTt_take_peole(String tt_take_peole) {
        this.tt_take_peole = tt_take_peole;
    }

    public String getTt_take_phone() {
        return tt_take_phone;
    }

    public void setTt_take_phone(String tt_take_phone) {
        this.tt_take_phone = tt_take_phone;
    }

    public String getTt_take_date() {
        return tt_take_date;
    }

    public void setTt_take_date(String tt_take_date) {
        this.tt_take_date = tt_take_date;
    }

    public String getTt_take_addr() {
        return tt_take_addr;
    }

    public void setTt_take_addr(String tt_take_addr) {
        this.tt_take_addr = tt_take_addr;
    }

    public String getTt_take_money() {
        return tt_take_money;
    }

    public void setTt_take_money(String tt_take_money) {
        this.tt_take_money = tt_take_money;
    }

    public String getTt_take_pay_money() {
        return tt_take_pay_money;
    }

    public void setTt_take_pay_money(String tt_take_pay_money) {
        this.tt_take_pay_money = tt_take_pay_money;
    }

    public String getTt_take_unpay_money() {
        return tt_take_unpay_money;
    }

    public void setTt_take_unpay_money(String tt_take_unpay_money) {
        this.tt_take_unpay_money = tt_take_unpay_money;
    }

    public String getTt_take_ismortgage() {
        return tt_take_ismortgage;
    }

    public void setTt_take_ismortgage(String tt_take_ismortgage) {
        this.tt_take_ismortgage = tt_take_ismortgage;
    }

    public String getTt_take_remark() {
        return tt_take_remark;
    }

    public void setTt_take_remark(String tt_take_remark) {
        this.tt_take_remark = tt_take_remark;
    }

    public String getTt_take_image() {
        return tt_take_image;
    }

    public void setTt_take_image(String tt_take_image) {
        this.tt_take_image = tt_take_image;
    }

    public String getTt_mortgage_id() {
        return tt_mortgage_id;
    }

    public void setTt_mortgage_id(String tt_mortgage_id) {
        this.tt_mortgage_id = tt_mortgage_id;
    }

    public String getTt_ismortgage() {
        return tt_ismortgage;
    }

    public void setTt_ismortgage(String tt_ismortgage) {
        this.tt_ismortgage = tt_ismortgage;
    }

    public int getTt_transport_tool() {
        return tt_transport_tool;
    }

    public void setTt_transport_tool(int tt_transport_tool) {
        this.tt_transport_tool = tt_transport_tool;
    }

    public String getTt_transport_card() {
        return tt_transport_card;
    }

    public void setTt_transport_card(String tt_transport_card) {
        this.tt_transport_card = tt_transport_card;
    }

    public String getTt_transport_image() {
        return tt_transport_image;
    }

    public void setTt_transport_image(String tt_transport_image) {
        this.tt_transport_image = tt_transport_image;
    }

    public int getTt_status() {
        return tt_status;
    }

    public void setTt_status(int tt_status) {
        this.tt_status = tt_status;
    }

    public int getTt_add_user() {
        return tt_add_user;
    }

    public void setTt_add_user(int tt_add_user) {
        this.tt_add_user = tt_add_user;
    }

    public String getTt_add_date() {
        return tt_add_date;
    }

    public void setTt_add_date(String tt_add_date) {
        this.tt_add_date = tt_add_date;
    }

    public String getStationnum() {
        return stationnum;
    }

    public void setStationnum(String stationnum) {
        this.stationnum = stationnum;
    }

    public String getDeliverymoneysum() {
        return deliverymoneysum;
    }

    public void setDeliverymoneysum(String deliverymoneysum) {
        this.deliverymoneysum = deliverymoneysum;
    }

    public String getTakepaymoneysum() {
        return takepaymoneysum;
    }

    public void setTakepaymoneysum(String takepaymoneysum) {
        this.takepaymoneysum = takepaymoneysum;
    }

    public String getTakeunpaymoneysum() {
        return takeunpaymoneysum;
    }

    public void setTakeunpaymoneysum(String takeunpaymoneysum) {
        this.takeunpaymoneysum = takeunpaymoneysum;
    }

    public String getDeliverynum() {
        return deliverynum;
    }

    public void setDeliverynum(String deliverynum) {
        this.deliverynum = deliverynum;
    }

    public String getTakenum() {
        return takenum;
    }

    public void setTakenum(String takenum) {
        this.takenum = takenum;
    }

    public String getIsmortgagenum() {
        return ismortgagenum;
    }

    public void setIsmortgagenum(String ismortgagenum) {
        this.ismortgagenum = ismortgagenum;
    }

    public String getTz_name() {
        return tz_name;
    }

    public void setTz_name(String tz_name) {
        this.tz_name = tz_name;
    }

    public String getMortgage_card() {
        return mortgage_card;
    }

    public void setMortgage_card(String mortgage_card) {
        this.mortgage_card = mortgage_card;
    }
}
