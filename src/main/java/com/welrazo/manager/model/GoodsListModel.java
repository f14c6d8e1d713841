/*
 * Holds one goods entry as a flat serializable record with three int fields and four String
 * fields. Each field is reachable only through a plain getter and setter, with no validation.
 * Unlike the response classes, it has no code, message or list wrapper, so it stands alone as a
 * single element.
 */
package com.welrazo.manager.model;

import java.io.Serializable;

public class GoodsListModel implements Serializable {
    private int ttg_id;
    private int ttg_station;
    /**
     * A plain int with no reference to any other object; relating it to a record elsewhere is up
     * to callers.
     */
    private int ttg_transport_id;
    private String ttg_goods;
    private String ttg_goods_quality;
    /**
     * Stored as a String, so it is never checked or converted to a number here.
     */
    private String ttg_goods_num;
    private String ttg_goods_spce;

    public int getTtg_id() {
        return ttg_id;
    }

    public void setTtg_id(int ttg_id) {
        this.ttg_id = ttg_id;
    }

    public int getTtg_station() {
        return ttg_station;
    }

    public void setTtg_station(int ttg_station) {
        this.ttg_station = ttg_station;
    }

    public int getTtg_transport_id() {
        return ttg_transport_id;
    }

    public void setTtg_transport_id(int ttg_transport_id) {
        this.ttg_transport_id = ttg_transport_id;
    }

    public String getTtg_goods() {
        return ttg_goods;
    }

    public void setTtg_goods(String ttg_goods) {
        this.ttg_goods = ttg_goods;
    }

    public String getTtg_goods_quality() {
        return ttg_goods_quality;
    }

    public void setTtg_goods_quality(String ttg_goods_quality) {
        this.ttg_goods_quality = ttg_goods_quality;
    }

    public String getTtg_goods_num() {
        return ttg_goods_num;
    }

    public void setTtg_goods_num(String ttg_goods_num) {
        this.ttg_goods_num = ttg_goods_num;
    }

    public String getTtg_goods_spce() {
        return ttg_goods_spce;
    }

    public void setTtg_goods_spce(String ttg_goods_spce) {
        this.ttg_goods_spce = ttg_goods_spce;
    }
}
