/*
 * Holds one reply as code, msg and obj, where obj wraps a list of entries that each have an id and
 * a name. The class only stores data through plain setters and getters, and a field that is never
 * set stays null, or 0 for code.
 */
package com.welrazo.manager.model;

import java.util.List;

/**
 * Stations for a spinner (whInvest/listStation, whInvest/listStation2): {code, msg, obj:{list:[{id, name}]}}.
 */
public class SpinnerModel {

    private ObjBean obj;
    private int code;
    private String msg;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ObjBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * The int id defaults to 0, so an unset id looks the same as a real id of 0.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
