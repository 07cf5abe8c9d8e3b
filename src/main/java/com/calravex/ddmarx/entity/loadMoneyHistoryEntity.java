/*
 * Models one page of coin-history replies as code and message strings plus a DataEntity. The
 * DataEntity holds that page's entries in historys and the overall record count.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

/**
 * 金币明细分页列表的响应。records 是记录总数，用来算页数。
 */
public class loadMoneyHistoryEntity {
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

	public static class DataEntity {
		private List<HistorysEntity> historys;
		/**
		 * This is a primitive int, so it reads 0 when absent. Helper.paging turns it into a page
		 * count: with a page size of 10, 25 records give (25+9)/10 = 3 pages, and 0 records give 0
		 * pages.
		 */
		private int records;

		public List<HistorysEntity> getHistorys() {
			return historys;
		}
		public void setHistorys(List<HistorysEntity> historys) {
			this.historys = historys;
		}
		public int getRecords() {
			return records;
		}
		public void setRecords(int records) {
			this.records = records;
		}
	}
}
