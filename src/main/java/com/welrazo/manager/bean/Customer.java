/*
 * Holds one enterprise customer record (the class comment calls it 新增客户, new customer) as plain
 * String fields, each with a getter and setter, and no validation, defaults or derived values.
 * Region, money, cycle, time and user values are all kept as text, so any parsing, range check or
 * arithmetic is left to callers. The region and user values come in pairs, a code field beside a
 * display-name field, and the bean never keeps the two in step. Being Serializable, an instance
 * can go through Java serialization, which writes every field, including the name fields.
 */
package com.welrazo.manager.bean;

import java.io.Serializable;

/**
 * 新增客户 bean
 */
public class Customer implements Serializable {

    /**
     * Record key kept as text. The same-named field in Moble.ObjBean.ListBean is an int, so
     * copying between the two needs Integer.parseInt or String.valueOf, and parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    private String tz_id;
    private String tz_name;//企业名称
    private String tz_people;//企业法人
    private String tz_phone;//企业联系人电话
    private String tz_people_card;//法人身份证号
    private String tz_business_license;//企业营业执照号
    /**
     * Region codes for province, city and county, which Moble.ObjBean.ListBean carries as ints.
     * Nothing here checks that the city lies in the province or the county in the city.
     */
    private String tz_pro;//省
    private String tz_city;//市
    private String tz_county;//县区
    /**
     * Display names for the three region codes above, written in camelCase unlike the tz_ fields.
     * Setting tz_pro does not update tzProName, so whoever changes a code must also refresh its
     * name, or the two will disagree.
     */
    private String tzProName;//省
    private String tzCityName;//市
    private String tzCountyName;//县区
    private String tz_address;//详细地址
    /**
     * tz_max_money and tz_credit_amount are two separate fields whose comments both read 授信额度
     * (credit line). Each setter touches only its own field, so code that reads one will not see a
     * value written to the other.
     */
    private String tz_max_money;//授信额度
    /**
     * Kept as text, so a value such as "12.5" must be parsed with new BigDecimal or
     * Double.parseDouble before any interest is computed. An empty string or null fails with
     * either parser.
     */
    private String tz_year_rate;//年化利润
    private String tz_income_cycle;//回款周期
    private String tz_balance_cycle;//结算周期
    /**
     * Add and update times are plain strings, with no format enforced here. Moble.ObjBean.ListBean
     * holds the same two values as long, so copying between the beans needs a conversion step.
     */
    private String tz_add_time;//添加时间
    private String tz_update_time;//更新时间
    private String tz_opinion_path;//审批意见路径
    private String tz_opinion_advice;//审批建议
    /**
     * Status as text with no allowed set of values checked; Moble.ObjBean.ListBean types the same
     * field as int.
     */
    private String tz_status;//状态
    /**
     * tz_add_user and tz_update_user (typed as int in Moble.ObjBean.ListBean) sit beside
     * addUserName and updateUserName. This class never fills the names in from those values.
     */
    private String tz_add_user;//添加人
    private String addUserName;
    private String updateUserName;
    private String tz_update_user;//更新人
    private String tz_turnover;// 月均流通额
    private String tz_credit_amount; //授信额度
    private String tz_station_type; //加盟商级别
    private String tz_brand_supplier; //配货品牌
    private String tz_need_money; //需求额度
    private String tz_remark; //业务说明
    /**
     * Each photo field packs several image references into one String, joined by commas per the
     * field comments. Splitting and joining are the caller's job: "a.jpg,b.jpg" gives two entries
     * from split(","), while an empty string gives one empty entry.
     */
    private String tz_card_photo; //身份证图片|图片逗号分隔
    private String tz_zhengxin_photo; //征信报告|图片逗号分隔
    private String tz_house_photo; //房产证复印件|图片逗号分隔
    private String tz_zufang_photo; //租房协议|图片逗号分隔
    private String tz_jingxiao_photo; //进销存数据截图|图片逗号分隔
    private String tz_liushui_photo; //流水截图|图片逗号分隔
    private String tz_other_photo; //其他材料|图片逗号分隔


    public String getTz_id() {
        return tz_id;
    }

    public void setTz_id(String tz_id) {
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

    public String getTz_pro() {
        return tz_pro;
    }

    public void setTz_pro(String tz_pro) {
        this.tz_pro = tz_pro;
    }

    public String getTz_city() {
        return tz_city;
    }

    public void setTz_city(String tz_city) {
        this.tz_city = tz_city;
    }

    public String getTz_county() {
        return tz_county;
    }

    public void setTz_county(String tz_county) {
        this.tz_county = tz_county;
    }

    public String getTz_address() {
        return tz_address;
    }

    public void setTz_address(String tz_address) {
        this.tz_address = tz_address;
    }

    public String getTz_max_money() {
        return tz_max_money;
    }

    public void setTz_max_money(String tz_max_money) {
        this.tz_max_money = tz_max_money;
    }

    public String getTz_year_rate() {
        return tz_year_rate;
    }

    public void setTz_year_rate(String tz_year_rate) {
        this.tz_year_rate = tz_year_rate;
    }

    public String getTz_income_cycle() {
        return tz_income_cycle;
    }

    public void setTz_income_cycle(String tz_income_cycle) {
        this.tz_income_cycle = tz_income_cycle;
    }

    public String getTz_balance_cycle() {
        return tz_balance_cycle;
    }

    public void setTz_balance_cycle(String tz_balance_cycle) {
        this.tz_balance_cycle = tz_balance_cycle;
    }

    public String getTz_add_time() {
        return tz_add_time;
    }

    public void setTz_add_time(String tz_add_time) {
        this.tz_add_time = tz_add_time;
    }

    public String getTz_update_time() {
        return tz_update_time;
    }

    public void setTz_update_time(String tz_update_time) {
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

    public String getTz_status() {
        return tz_status;
    }

    public void setTz_status(String tz_status) {
        this.tz_status = tz_status;
    }

    public String getTz_add_user() {
        return tz_add_user;
    }

    public void setTz_add_user(String tz_add_user) {
        this.tz_add_user = tz_add_user;
    }

    public String getTz_update_user() {
        return tz_update_user;
    }

    public void setTz_update_user(String tz_update_user) {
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

    public String getTz_jingxiao_photo() {
        return tz_jingxiao_photo;
    }

    public void setTz_jingxiao_photo(String tz_jingxiao_photo) {
        this.tz_jingxiao_photo = tz_jingxiao_photo;
    }

    public String getTz_liushui_photo() {
        return tz_liushui_photo;
    }

    public void setTz_liushui_photo(String tz_liushui_photo) {
        this.tz_liushui_photo = tz_liushui_photo;
    }

    public String getTz_other_photo() {
        return tz_other_photo;
    }

    public void setTz_other_photo(String tz_other_photo) {
        this.tz_other_photo = tz_other_photo;
    }

    public String getTz_station_type() {
        return tz_station_type;
    }

    public void setTz_station_type(String tz_station_type) {
        this.tz_station_type = tz_station_type;
    }

    /**
     * Returns null until setAddUserName is called, whatever tz_add_user holds; the same goes for
     * getUpdateUserName.
     */
    public String getAddUserName() {
        return addUserName;
    }

    public void setAddUserName(String addUserName) {
        this.addUserName = addUserName;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    /**
     * The three region-name getters return only what their setters stored, so they return null
     * until set, even when tz_pro, tz_city and tz_county are filled.
     */
    public String getTzProName() {
        return tzProName;
    }

    public void setTzProName(String tzProName) {
        this.tzProName = tzProName;
    }

    public String getTzCityName() {
        return tzCityName;
    }

    public void setTzCityName(String tzCityName) {
        this.tzCityName = tzCityName;
    }

    public String getTzCountyName() {
        return tzCountyName;
    }

    public void setTzCountyName(String tzCountyName) {
        this.tzCountyName = tzCountyName;
    }
}
