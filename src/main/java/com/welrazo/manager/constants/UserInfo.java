/*
 * Process-wide holder of the signed-in user's session data, stored through PrefUtil so that values
 * outlive the process. init must run once with the Application and a PrefUtil; until then
 * getInstance returns null. Each getter reads straight from PrefUtil with a default, and each
 * setter writes to PrefUtil, so the value a getter returns is whatever was last persisted. logout
 * clears both login flags and blanks the identity keys it lists.
 */
package com.welrazo.manager.constants;

import android.app.Application;
import android.content.Context;

import com.welrazo.manager.utils.PrefUtil;

public class UserInfo {

    private static UserInfo userInfo;

    /**
     * Guards only the creation step inside init.
     */
    private static Object lock = new Object();

    private Context context;

    private PrefUtil prefUtil;

    private String stationId;

    private String groupId;

    private String tz_id;

    private String tz_status;

    private Long userId;

    private String tm_card_no;

    private String tm_login_user;

    private String tm_image;

    private String tm_nickname;

    private String tm_renzheng_remark;

    private String tm_renzheng_status;

    /**
     * Public, so other instances can be built directly, but getInstance only ever returns the one
     * that init stores.
     */
    public UserInfo(Context context, PrefUtil prefUtil) {
        this.context = context;
        this.prefUtil = prefUtil;
    }

    public static void init(Application context, PrefUtil prefUtil) {
        // Double-checked creation: the outer test skips locking once an instance exists, and the
        // inner test stops a thread that waited on lock from creating a second one. Later init
        // calls with different arguments are ignored.
        if (userInfo == null) {
            synchronized (lock) {
                if (userInfo == null) {
                    userInfo = new UserInfo(context, prefUtil);
                }
            }
        }
    }

    /**
     * Returns null if init has not run yet.
     */
    public static UserInfo getInstance() {
        return userInfo;
    }

    /**
     * Defaults to false when the key was never written, so a fresh install counts as logged out.
     */
    public boolean checkLogin() {
        return prefUtil.getBoolean("login", false);
    }

    /**
     * Independent of the login flag: login() sets only "login" and login2() sets only "login2",
     * while logout resets both.
     */
    public boolean checkLogin2() {
        return prefUtil.getBoolean("login2", false);
    }

    public void login() {
        prefUtil.putBoolean("login", true);
    }
    public void login2() {
        prefUtil.putBoolean("login2", true);
    }
    /**
     * tm_renzheng_remark and tm_renzheng_status are not reset here, so they keep their last stored
     * values across a logout.
     */
    public void logout() {
        prefUtil.putBoolean("login", false);
        prefUtil.putBoolean("login2", false);
        prefUtil.putString("userId", "");
        prefUtil.putString("stationId","");
        prefUtil.putString("groupId","");
        prefUtil.putString("tm_login_user","");
        prefUtil.putString("tm_nickname","");
        prefUtil.putString("tm_image","");
        prefUtil.putString("tz_id","");
        prefUtil.putString("tz_status","");
        prefUtil.putString("tm_card_no","");
    }



    /**
     * Stored as a long; getUserId boxes it and falls back to -1 when the key is absent.
     */
    public void setUserId(long userId) {
        prefUtil.putLong("userId", userId);
    }

    public Long getUserId() {
        return prefUtil.getLong("userId", -1L);
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
        prefUtil.putString("stationId", stationId);
    }

    public String getStationId() {
        // Returns "" when the value was never set or after logout has blanked it.
        return prefUtil.getString("stationId", "");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
        prefUtil.putString("groupId", groupId);
    }

    public String getGroupId() {
        return prefUtil.getString("groupId", "");
    }

    public void setTm_login_user(String tm_login_user) {
        this.tm_login_user = tm_login_user;
        prefUtil.putString("tm_login_user", tm_login_user);
    }

    public String getTm_login_user() {
        return prefUtil.getString("tm_login_user", "");
    }

    public String getTz_id() {
        return prefUtil.getString("tz_id", "");
    }

    public void setTz_id(String tz_id) {
        this.tz_id = tz_id;
        prefUtil.putString("tz_id", tz_id);
    }

    public String getTm_card_no() {
        return prefUtil.getString("tm_card_no", "");
    }

    public void setTm_card_no(String tm_card_no) {
        this.tm_card_no = tm_card_no;
        prefUtil.putString("tm_card_no", tm_card_no);
    }

    public String getTm_image() {
        return prefUtil.getString("tm_image", "");
    }

    public void setTm_image(String tm_image) {
        this.tm_image = tm_image;
        prefUtil.putString("tm_image", tm_image);
    }

    public String getTm_nickname() {
        return prefUtil.getString("tm_nickname", "");
    }

    public void setTm_nickname(String tm_nickname) {
        this.tm_nickname = tm_nickname;
        prefUtil.putString("tm_nickname", tm_nickname);
    }

    public String getTz_status() {
        return prefUtil.getString("tz_status", "");
    }

    public void setTz_status(String tz_status) {
        this.tz_status = tz_status;
        prefUtil.putString("tz_status", tz_status);
    }

    public String getTm_renzheng_remark() {
        return prefUtil.getString("tm_renzheng_remark", "");
    }

    public void setTm_renzheng_remark(String tm_renzheng_remark) {
        this.tm_renzheng_remark = tm_renzheng_remark;
        prefUtil.putString("tm_renzheng_remark", tm_renzheng_remark);
    }

    public String getTm_renzheng_status() {
        return prefUtil.getString("tm_renzheng_status", "");
    }

    public void setTm_renzheng_status(String tm_renzheng_status) {
        this.tm_renzheng_status = tm_renzheng_status;
        prefUtil.putString("tm_renzheng_status", tm_renzheng_status);
    }
}
