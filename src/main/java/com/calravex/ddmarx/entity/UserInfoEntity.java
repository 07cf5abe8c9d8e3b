/*
 * Serializable user profile: an image id and password, username, name and user id, role and exam
 * type, answer counters, an electronic currency balance and a charged flag. Every field is a plain
 * value behind a direct getter and setter; nothing here computes, validates or links the counters.
 */
package com.calravex.ddmarx.entity;

import java.io.Serializable;

public class UserInfoEntity implements Serializable{
	
	private String imageId;
	private String password;
	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Declared mid-class, which does not matter to Java; keeping this value fixed lets stored
	 * profiles deserialize while fields stay compatible.
	 */
	private static final long serialVersionUID = -3836853454694632159L;
	
	/**
	 * Spelled konwledge, and the accessors match, so any name-based mapping must use this exact
	 * spelling.
	 */
	private int konwledge;
    /**
     * rightAmount, errAmount and allAmount are independent ints defaulting to 0; no code here
     * keeps allAmount equal to their sum.
     */
    private int rightAmount;
    private int errAmount;
    private String username;
    /**
     * Whole units only, since it is an int, starting at 0.
     */
    private int electronicCurrency;//电子货币
    private String name;
    private String userId;
    private int allAmount;
    private String role;
    private String examType;
    /**
     * Defaults to false; the getter is isCharged, following the bean naming for booleans.
     */
    private boolean charged;

    public void setKonwledge(int konwledge) {
        this.konwledge = konwledge;
    }
    public void setRightAmount(int rightAmount) {
        this.rightAmount = rightAmount;
    }
    public void setErrAmount(int errAmount) {
        this.errAmount = errAmount;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public void setElectronicCurrency(int electronicCurrency) {
        this.electronicCurrency = electronicCurrency;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setAllAmount(int allAmount) {
        this.allAmount = allAmount;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setCharged(boolean charged) {
        this.charged = charged;
    }
    public int getKonwledge() {
        return this.konwledge;
    }
    public int getRightAmount() {
        return this.rightAmount;
    }
    public int getErrAmount() {
        return this.errAmount;
    }
    public String getUsername() {
        return this.username;
    }
    public int getElectronicCurrency() {
        return this.electronicCurrency;
    }
    public String getName() {
        return this.name;
    }
    public String getUserId() {
        return this.userId;
    }
    public int getAllAmount() {
        return this.allAmount;
    }
    public String getRole() {
        return this.role;
    }
    public String getExamType() {
        return this.examType;
    }

    public boolean isCharged() {
        return this.charged;
    }

}
