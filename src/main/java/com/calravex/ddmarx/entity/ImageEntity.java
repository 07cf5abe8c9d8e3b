/*
 * Models the image-upload reply as code and message strings plus a nested DataEntity whose only
 * field is the image's sysId.
 */
package com.calravex.ddmarx.entity;

/**
 * 上传图片的响应，data.sysId 是图片 id（之后作为 imageId 使用）。
 */
public class ImageEntity {
	private String code;
	private String message;
	private DataEntity data;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public DataEntity getData() {
		return data;
	}
	public void setData(DataEntity data) {
		this.data = data;
	}

	/**
	 * getData() stays null until it is set, so data must be present before data.sysId is read.
	 */
	public static class DataEntity {
		private String sysId;

		public String getSysId() {
			return sysId;
		}
		public void setSysId(String sysId) {
			this.sysId = sysId;
		}
	}
}
