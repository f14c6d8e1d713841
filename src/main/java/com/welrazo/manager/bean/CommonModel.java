/*
 * Pairs an option id with its display name and defines value equality over both fields, so a
 * HashSet of selected options holds each id and name pair at most once.
 */
package com.welrazo.manager.bean;

import java.io.Serializable;

/**
 * 选项：id与名称（DialogActivity选中的主营业务，以HashSet放进Intent返回）
 */
public class CommonModel implements Serializable {

    private String id;
    private String name;

    public CommonModel() {
    }

    public CommonModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommonModel)) {
            return false;
        }
        CommonModel other = (CommonModel) o;
        // String.valueOf turns a null field into the text "null", so two models whose ids are both
        // null compare equal.
        return String.valueOf(id).equals(String.valueOf(other.id))
                && String.valueOf(name).equals(String.valueOf(other.name));
    }

    @Override
    public int hashCode() {
        // Hashes the same String.valueOf forms that equals compares, so equal models always share
        // a hash code.
        return String.valueOf(id).hashCode() * 31 + String.valueOf(name).hashCode();
    }
}
