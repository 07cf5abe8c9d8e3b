/*
 * Serializable record of one history entry: an int amount, the creating user, ids, an operation
 * and its type, and separate creation time and date strings. Each field has only a plain getter
 * and setter, with no checks or derived values.
 */
package com.calravex.ddmarx.entity;

import java.io.Serializable;

public class HistorysEntity implements Serializable{

	/**
	 * Fixed so serialized entries stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 2016781671878898334L;
	/**
	 * Defaults to 0 when never set, indistinguishable from a real zero amount.
	 */
	private int amount;
    /**
     * createTime and createDate are separate raw strings; nothing keeps them consistent or parses
     * them.
     */
    private String createTime;
    private String createUser;
    private String sysId;
    private String operateType;
    private String operate;
    private String userId;
    private String createDate;

    public void setAmount(int amount) {
        this.amount = amount;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }
    public void setSysId(String sysId) {
        this.sysId = sysId;
    }
    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
    public void setOperate(String operate) {
        this.operate = operate;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public int getAmount() {
        return this.amount;
    }
    public String getCreateTime() {
        return this.createTime;
    }
    public String getCreateUser() {
        return this.createUser;
    }
    public String getSysId() {
        return this.sysId;
    }
    public String getOperateType() {
        return this.operateType;
    }
    public String getOperate() {
        return this.operate;
    }
    public String getUserId() {
        return this.userId;
    }
    public String getCreateDate() {
        return this.createDate;
    }

}
