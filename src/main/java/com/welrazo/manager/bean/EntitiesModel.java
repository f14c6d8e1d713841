package com.welrazo.manager.bean;

/**
 * One entity (a tracked person or vehicle) of the trace service's entity/list reply.
 */
public class EntitiesModel {
    private String entity_name;
    private String modify_time;

    public String getEntity_name() {
        return entity_name;
    }

    public String getModify_time() {
        return modify_time;
    }
}
