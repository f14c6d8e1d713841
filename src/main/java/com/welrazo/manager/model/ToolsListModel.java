/*
 * Holds one record with two int fields and three String fields, each read and written through a
 * plain getter and setter. It implements Serializable, and every field is an int or a String, so
 * Java serialization can write an instance directly.
 */
package com.welrazo.manager.model;

import java.io.Serializable;

public class ToolsListModel implements Serializable{
    /**
     * ttt_id and ttt_station are ints, so an unset value reads as 0 rather than null.
     */
    private int ttt_id;
    private int ttt_station;
    private String ttt_name;
    private String ttt_card;
    private String ttt_brief_name;
    public int getTtt_id() {
        return ttt_id;
    }

    public void setTtt_id(int ttt_id) {
        this.ttt_id = ttt_id;
    }

    public int getTtt_station() {
        return ttt_station;
    }

    public void setTtt_station(int ttt_station) {
        this.ttt_station = ttt_station;
    }

    public String getTtt_name() {
        return ttt_name;
    }

    public void setTtt_name(String ttt_name) {
        this.ttt_name = ttt_name;
    }

    public String getTtt_card() {
        return ttt_card;
    }

    public void setTtt_card(String ttt_card) {
        this.ttt_card = ttt_card;
    }

    public String getTtt_brief_name() {
        return ttt_brief_name;
    }

    public void setTtt_brief_name(String ttt_brief_name) {
        this.ttt_brief_name = ttt_brief_name;
    }
}
