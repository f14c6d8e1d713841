/*
 * Models a nested result: an int code and a msg string wrap an ObjBean, which holds an untyped
 * auth list and a list of ListBean rows. Each ListBean row mirrors the fields of Customer with
 * different types. Ids, region codes, status and user fields are int, the add and update times are
 * long, and several money, cycle and photo fields are plain Object. Callers reach a row through
 * getObj().getList().get(i), and each step can yield null if the matching setter was never called.
 * No method here turns a row into a Customer.
 */
package com.welrazo.manager.bean;

import java.util.List;

/**
 * Top-level holder. Because code is an int, an unset code reads as 0, which a caller cannot tell
 * apart from a real 0.
 */
public class Moble {

    private int code;
    private String msg;

    /**
     * Payload that stays null until setObj is called, so getObj().getList() throws
     * NullPointerException on an instance that never received one.
     */
    private ObjBean obj;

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

    /**
     * Static nested class, so it can be created without an enclosing Moble, as new
     * Moble.ObjBean(), and it holds no hidden reference to one.
     */
    public static class ObjBean {
        /**
         * 其他权限，这里只显示 审核权限
         */
        private List<?> auth;

        /**
         * Because the list is List<?>, callers can read its elements only as Object and cannot add
         * anything but null through this reference. Check the element type with instanceof before
         * use.
         */
        public List<?> getAuth() {
            return auth;
        }

        /**
         * Stores the given list as is, so later changes the caller makes to that list show through
         * getAuth.
         */
        public void setAuth(List<?> auth) {
            this.auth = auth;
        }

        /**
         * Customer rows. The field is null until setList is called, and an empty list is a
         * separate state, so callers must handle both.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One customer row. Compared with Customer, the region names are called pname, cname and
         * oname instead of tzProName, tzCityName and tzCountyName, and there are no addUserName or
         * updateUserName fields.
         */
        public static class ListBean {

            /**
             * int key that reads as 0 when unset. Copying from Customer's String tz_id needs
             * Integer.parseInt.
             */
            private int tz_id;// 标志
            private String tz_name;// 客户姓名
           private String tz_people;//企业法人
            private String tz_phone;// 联系电话
            private String tz_people_card;//法人身份证号
            private String tz_business_license;//企业营业执照号
            /**
             * Region codes as int, each 0 when unset. The matching names sit in pname, cname and
             * oname and are set independently.
             */
            private int tz_pro;//省
            private int tz_city;//市
            private int tz_county;//县区
            private String pname;//省
            private String cname;//市
            private String oname;//县区
            private String tz_address;//详细地址
            /**
             * These four are declared as Object, so each may hold whatever was assigned, such as a
             * String, a Number or null. Test the runtime type before casting, since a cast to the
             * wrong type throws ClassCastException.
             */
            private Object tz_max_money;//授信额度
            private Object tz_year_rate;//年化利润
            private Object tz_income_cycle;//回款周期
            private Object tz_balance_cycle;//结算周期
            /**
             * Times as long, 0 when unset. Customer keeps the same two as String, so copying needs
             * String.valueOf one way and Long.parseLong the other.
             */
            private long tz_add_time;//添加时间
            private long tz_update_time;//更新时间
            private String tz_opinion_path;//审批意见路径
            private String tz_opinion_advice;//审批建议
            /**
             * Status and the two user fields are int, so each defaults to 0, while Customer stores
             * them as text.
             */
            private int tz_status;//状态
            private int tz_add_user;//添加人

            private int tz_update_user;//更新人
            /**
             * These business fields have the same String type as in Customer, so they copy across
             * without conversion.
             */
            private String tz_turnover;// 月均流通额
            private String tz_credit_amount; //授信额度
            private String tz_station_type; //加盟商级别
            private String tz_brand_supplier; //配货品牌
            private String tz_need_money; //需求额度
            private String tz_remark; //业务说明
            /**
             * The first four photo fields are String, each holding comma-joined image references
             * per the field comments, the same type as in Customer.
             */
            private String tz_card_photo; //身份证图片|图片逗号分隔
            private String tz_zhengxin_photo; //征信报告|图片逗号分隔
            private String tz_house_photo; //房产证复印件|图片逗号分隔
            private String tz_zufang_photo; //租房协议|图片逗号分隔
            /**
             * The last three photo fields are Object, unlike their String counterparts in
             * Customer, so they need a cast or toString() before splitting on commas. Calling
             * toString() on a null value throws NullPointerException.
             */
            private Object tz_jingxiao_photo; //进销存数据截图|图片逗号分隔
            private Object tz_liushui_photo; //流水截图|图片逗号分隔
            private Object tz_other_photo; //其他材料|图片逗号分隔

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

            public String getTz_people() {
                return tz_people;
            }

            public void setTz_people(String tz_people) {
                this.tz_people = tz_people;
            }

            public String getTz_phone() {
                return tz_phone;
            }

            public void setTz_phone(String tz_phone) {
                this.tz_phone = tz_phone;
            }

            public String getTz_people_card() {
                return tz_people_card;
            }

            public void setTz_people_card(String tz_people_card) {
                this.tz_people_card = tz_people_card;
            }

            public String getTz_business_license() {
                return tz_business_license;
            }

            public void setTz_business_license(String tz_business_license) {
                this.tz_business_license = tz_business_license;
            }

            public int getTz_pro() {
                return tz_pro;
            }

            public void setTz_pro(int tz_pro) {
                this.tz_pro = tz_pro;
            }

            public int getTz_city() {
                return tz_city;
            }

            public void setTz_city(int tz_city) {
                this.tz_city = tz_city;
            }

            public int getTz_county() {
                return tz_county;
            }

            public void setTz_county(int tz_county) {
                this.tz_county = tz_county;
            }

            public String getTz_address() {
                return tz_address;
            }

            public void setTz_address(String tz_address) {
                this.tz_address = tz_address;
            }

            /**
             * Returns the stored Object unchanged; no conversion to a number happens here.
             */
            public Object getTz_max_money() {
                return tz_max_money;
            }

            public void setTz_max_money(Object tz_max_money) {
                this.tz_max_money = tz_max_money;
            }

            public Object getTz_year_rate() {
                return tz_year_rate;
            }

            public void setTz_year_rate(Object tz_year_rate) {
                this.tz_year_rate = tz_year_rate;
            }

            public Object getTz_income_cycle() {
                return tz_income_cycle;
            }

            public void setTz_income_cycle(Object tz_income_cycle) {
                this.tz_income_cycle = tz_income_cycle;
            }

            public Object getTz_balance_cycle() {
                return tz_balance_cycle;
            }

            public void setTz_balance_cycle(Object tz_balance_cycle) {
                this.tz_balance_cycle = tz_balance_cycle;
            }

            public long getTz_add_time() {
                return tz_add_time;
            }

            public void setTz_add_time(long tz_add_time) {
                this.tz_add_time = tz_add_time;
            }

            public long getTz_update_time() {
                return tz_update_time;
            }

            public void setTz_update_time(long tz_update_time) {
                this.tz_update_time = tz_update_time;
            }

            public String getTz_opinion_path() {
                return tz_opinion_path;
            }

            public void setTz_opinion_path(String tz_opinion_path) {
                this.tz_opinion_path = tz_opinion_path;
            }

            public String getTz_opinion_advice() {
                return tz_opinion_advice;
            }

            public void setTz_opinion_advice(String tz_opinion_advice) {
                this.tz_opinion_advice = tz_opinion_advice;
            }

            public int getTz_status() {
                return tz_status;
            }

            public void setTz_status(int tz_status) {
                this.tz_status = tz_status;
            }

            public int getTz_add_user() {
                return tz_add_user;
            }

            public void setTz_add_user(int tz_add_user) {
                this.tz_add_user = tz_add_user;
            }

            public int getTz_update_user() {
                return tz_update_user;
            }

            public void setTz_update_user(int tz_update_user) {
                this.tz_update_user = tz_update_user;
            }

            public String getTz_turnover() {
                return tz_turnover;
            }

            public void setTz_turnover(String tz_turnover) {
                this.tz_turnover = tz_turnover;
            }

            public String getTz_credit_amount() {
                return tz_credit_amount;
            }

            public void setTz_credit_amount(String tz_credit_amount) {
                this.tz_credit_amount = tz_credit_amount;
            }

            public String getTz_brand_supplier() {
                return tz_brand_supplier;
            }

            public void setTz_brand_supplier(String tz_brand_supplier) {
                this.tz_brand_supplier = tz_brand_supplier;
            }

            public String getTz_need_money() {
                return tz_need_money;
            }

            public void setTz_need_money(String tz_need_money) {
                this.tz_need_money = tz_need_money;
            }

            public String getTz_remark() {
                return tz_remark;
            }

            public void setTz_remark(String tz_remark) {
                this.tz_remark = tz_remark;
            }

            public String getTz_card_photo() {
                return tz_card_photo;
            }

            public void setTz_card_photo(String tz_card_photo) {
                this.tz_card_photo = tz_card_photo;
            }

            public String getTz_zhengxin_photo() {
                return tz_zhengxin_photo;
            }

            public void setTz_zhengxin_photo(String tz_zhengxin_photo) {
                this.tz_zhengxin_photo = tz_zhengxin_photo;
            }

            public String getTz_house_photo() {
                return tz_house_photo;
            }

            public void setTz_house_photo(String tz_house_photo) {
                this.tz_house_photo = tz_house_photo;
            }

            public String getTz_zufang_photo() {
                return tz_zufang_photo;
            }

            public void setTz_zufang_photo(String tz_zufang_photo) {
                this.tz_zufang_photo = tz_zufang_photo;
            }

            public Object getTz_jingxiao_photo() {
                return tz_jingxiao_photo;
            }

            public void setTz_jingxiao_photo(Object tz_jingxiao_photo) {
                this.tz_jingxiao_photo = tz_jingxiao_photo;
            }

            public Object getTz_liushui_photo() {
                return tz_liushui_photo;
            }

            public void setTz_liushui_photo(Object tz_liushui_photo) {
                this.tz_liushui_photo = tz_liushui_photo;
            }

            public Object getTz_other_photo() {
                return tz_other_photo;
            }

            public void setTz_other_photo(Object tz_other_photo) {
                this.tz_other_photo = tz_other_photo;
            }

            public String getTz_station_type() {
                return tz_station_type;
            }

            public void setTz_station_type(String tz_station_type) {
                this.tz_station_type = tz_station_type;
            }

            /**
             * pname, cname and oname return only what was set; none is looked up from tz_pro,
             * tz_city or tz_county.
             */
            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getOname() {
                return oname;
            }

            public void setOname(String oname) {
                this.oname = oname;
            }
        }
    }
}
