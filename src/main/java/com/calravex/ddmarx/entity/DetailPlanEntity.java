/*
 * Serializable holder pairing a message and a string code with a nested DataEntity of plan and
 * answer counts, start and end dates, a user id and an exam type. Every field is a plain value
 * with a direct getter and setter, and nothing here validates the values or ties them to each
 * other.
 */
package com.calravex.ddmarx.entity;

import java.io.Serializable;

public class DetailPlanEntity implements Serializable{

	/**
	 * Fixed id lets serialized copies be read back while fields stay compatible; changing it makes
	 * older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2013606340857099780L;
	private String message;
    private DataEntity data;
    private String code;
    public void setMessage(String message) {
        this.message = message;
    }
    public void setData(DataEntity data) {
        this.data = data;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getMessage() {
        return this.message;
    }
    public DataEntity getData() {
        return this.data;
    }
    public String getCode() {
        return this.code;
    }
    
    /**
     * Inner, non-static class: creating one needs an outer instance (outer.new DataEntity()), and
     * serializing it also writes that outer DetailPlanEntity. It declares no serialVersionUID, so
     * Java computes one from the class shape and any field change alters it.
     */
    public class DataEntity implements Serializable {
        /**
         * The int counts default to 0 when never set, so an absent value reads the same as a real
         * zero.
         */
        private int rightAmount;
        private int planAmount;
        /**
         * Dates are kept as raw strings; no parsing or ordering check happens here.
         */
        private String startDate;
        private int errAmount;
        private String userId;
        private int allAmount;
        private String endDate;
        private String examType;
        /**
         * Boxed, unlike the int counts, so it can stay null; unboxing that null into an int throws
         * NullPointerException.
         */
        private Integer totalExercises;
        
        /**
		 * @return the totalExercises
		 */
		public Integer getTotalExercises() {
			return totalExercises;
		}
		/**
		 * @param totalExercises the totalExercises to set
		 */
		public void setTotalExercises(Integer totalExercises) {
			this.totalExercises = totalExercises;
		}
		public void setRightAmount(int rightAmount) {
            this.rightAmount = rightAmount;
        }
        public void setPlanAmount(int planAmount) {
            this.planAmount = planAmount;
        }
        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
        public void setErrAmount(int errAmount) {
            this.errAmount = errAmount;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public void setAllAmount(int allAmount) {
            this.allAmount = allAmount;
        }
        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
        public void setExamType(String examType) {
            this.examType = examType;
        }
        public int getRightAmount() {
            return this.rightAmount;
        }
        public int getPlanAmount() {
            return this.planAmount;
        }
        public String getStartDate() {
            return this.startDate;
        }
        public int getErrAmount() {
            return this.errAmount;
        }
        public String getUserId() {
            return this.userId;
        }
        public int getAllAmount() {
            return this.allAmount;
        }
        public String getEndDate() {
            return this.endDate;
        }
        public String getExamType() {
            return this.examType;
        }

    }
}
