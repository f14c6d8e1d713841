/*
 * Holds a status code, a message and a nested payload as a plain serializable object graph. The
 * payload ObjBean carries two independent lists: ListBean records, and AuthBean entries that each
 * hold one url string. Values enter only through setters and leave through getters, with no
 * validation, conversion or derived fields, so each field keeps its last set value or its Java
 * default. Either list may be null or empty while the other is filled, and obj stays null until
 * setObj runs.
 */
package com.welrazo.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Like its nested types, it relies on the computed default serialVersionUID. Changing the set of
 * fields alters the stream identity and breaks reading of copies serialized before the change.
 */
public class DeliveryModel2 implements Serializable {

    private ObjBean obj;
    /**
     * Primitive, so it reads 0 until set and an unset code looks the same as an explicit 0.
     */
    private int code;
    /**
     * Null until setMsg is called.
     */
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

    public static class ObjBean implements Serializable {
        private List<ListBean> list;
        /**
         * Kept separately from list, and setting one never touches the other. Nothing in these
         * classes links an AuthBean to a particular ListBean by position or id.
         */
        private List<AuthBean> auth;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Returns the stored reference, so callers mutating the result change this ObjBean's auth
         * entries directly.
         */
        public List<AuthBean> getAuth() {
            return auth;
        }

        public void setAuth(List<AuthBean> auth) {
            this.auth = auth;
        }

        /**
         * Mixes tz_id and tz_name with the tt_ fields. All are independent slots, and none is
         * computed from another.
         */
        public static class ListBean implements Serializable{

            private int tt_id;
            private int tz_id;
            /**
             * A String in this record, so it is stored as text and any numeric comparison needs a
             * parse first.
             */
            private String userId;
            private int tt_station;
            private String tz_name;
            private String tt_delivery_card;
            private String tt_delivery_date;
            private String tt_delivery_money;
            private String tt_delivery_addr;
            private String tt_delivery_destination;
            private String tt_delivery_bank;
            private String tt_delivery_bankcard;
            private String tt_delivery_remark;
            private String tt_delivery_image;
            private String tt_take_card;
            private String tt_take_peole;
            private String tt_take_phone;
            private String tt_take_date;
            private String tt_take_addr;
            /**
             * The total, paid and unpaid take amounts are three separate Strings. No sum,
             * difference or consistency check runs between them.
             */
            private String tt_take_money;
            private String tt_take_pay_money;
            private String tt_take_unpay_money;
            /**
             * tt_take_ismortgage is a String while tt_ismortgage below is an int. They are
             * distinct fields, and setting one leaves the other unchanged.
             */
            private String tt_take_ismortgage;
            private String tt_take_remark;
            private String tt_take_image;
            /**
             * Held as a String, so it keeps whatever text is set without being checked against any
             * other record.
             */
            private String tt_mortgage_id;
            private int tt_ismortgage;
            /**
             * An int whose values are not defined in this class; unset it reads as 0.
             */
            private int tt_transport_tool;
            private String tt_transport_card;
            private String tt_transport_image;
            /**
             * Defaults to 0 like the other int fields, so 0 also stands for never set.
             */
            private int tt_status;
            private int tt_add_user;
            private String tt_add_date;
            /**
             * Serialized along with the other fields because it is an ordinary non-transient
             * String.
             */
            private String tt_delivery_insurimage;

            public int getTz_id() {
                return tz_id;
            }

            public void setTz_id(int tz_id) {
                this.tz_id = tz_id;
            }

            public String getTz_name() {
                return tz_name;
            }

            public void setTz_name(String tz_name) {
                this.tz_name = tz_name;
            }

            /**
             * Returns the stored String as is, which is null when setUserId was never called.
             */
            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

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

            public int getTt_ismortgage() {
                return tt_ismortgage;
            }

            public void setTt_ismortgage(int tt_ismortgage) {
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

            public String getTt_delivery_insurimage() {
                return tt_delivery_insurimage;
            }

            public void setTt_delivery_insurimage(String tt_delivery_insurimage) {
                this.tt_delivery_insurimage = tt_delivery_insurimage;
            }
        }

        /**
         * Static nested and serializable, so the auth list can be serialized with the rest of the
         * graph. It holds a single String that is stored and returned unchanged, with no URL
         * parsing or checks.
         */
        public static class AuthBean implements Serializable{

            private String url;

            public String getUrl() {
                return url;
            }

            /**
             * Accepts any text, null included; no format is enforced.
             */
            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
