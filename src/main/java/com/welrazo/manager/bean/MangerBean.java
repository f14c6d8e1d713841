/*
 * Carries the review (审核) figures as Strings: check, agree, apply and refuse counts plus an
 * isAdmin flag, with plain accessors and no checks. Callers must parse the counts before any
 * arithmetic.
 */
package com.welrazo.manager.bean;

import java.io.Serializable;

/**
 * 审核  bean
 */
public class MangerBean implements Serializable {
    private String checkNum;
    private String agreeNum;
    private String applyNum;
    private String refuseNum;
    /**
     * The flag is free text, so every reader must agree on the exact string that marks an admin.
     */
    private String isAdmin;

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getAgreeNum() {
        return agreeNum;
    }

    public void setAgreeNum(String agreeNum) {
        this.agreeNum = agreeNum;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getRefuseNum() {
        return refuseNum;
    }

    public void setRefuseNum(String refuseNum) {
        this.refuseNum = refuseNum;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }
}
