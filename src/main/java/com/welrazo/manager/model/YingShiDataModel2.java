/*
 * Serializable bean pairing a station id with a code. The id is a boxed Long, so it stays null
 * until set rather than defaulting to 0.
 */
package com.welrazo.manager.model;

import java.io.Serializable;

public class YingShiDataModel2 implements Serializable {
    private Long ty_station_id;
    private String ty_code;

    public Long getTy_station_id() {
        return ty_station_id;
    }

    public void setTy_station_id(Long ty_station_id) {
        this.ty_station_id = ty_station_id;
    }

    public String getTy_code() {
        return ty_code;
    }

    public void setTy_code(String ty_code) {
        this.ty_code = ty_code;
    }
}
