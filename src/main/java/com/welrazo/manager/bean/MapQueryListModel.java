package com.welrazo.manager.bean;

import java.util.List;

/**
 * Reply of the trace service's entity/list: status 0 on success, the page's size, the total and
 * the entities.
 */
public class MapQueryListModel {
    private int status;
    private int size;
    private Integer total;
    private String message;
    private List<EntitiesModel> entities;

    public int getStatus() {
        return status;
    }

    public int getSize() {
        return size;
    }

    public Integer getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }

    public List<EntitiesModel> getEntities() {
        return entities;
    }
}
