/*
 * Models the leaderboard reply as code and message strings plus a DataEntity whose ranks list
 * holds one Rank per user. Rank keeps identity and display fields as strings, while its position
 * and position change are ints, so both default to 0 when they are absent from the data.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

/**
 * 排行榜的响应，data.ranks 是按名次排好的用户。
 */
public class RankEntity {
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
		private List<Rank> ranks;

		public List<Rank> getRanks() {
			return ranks;
		}
		public void setRanks(List<Rank> ranks) {
			this.ranks = ranks;
		}

		/**
		 * 排行榜一行。rankGap 为名次变化：大于 0 上升，小于 0 下降。
		 */
		public static class Rank {
			private String userId;
			private String name;
			private String imageId;
			private String gender;
			/**
			 * When role is one of "02".."06", SeparateUtil.sortRole maps it to a level name; any
			 * other value yields "".
			 */
			private String role;
			/**
			 * avgScore is text, so any numeric comparison or sorting on it needs parsing first.
			 */
			private String avgScore;
			/**
			 * rank is a primitive int, so it reads 0 when it was never set.
			 */
			private int rank;
			/**
			 * An unset rankGap also reads 0, which cannot be told apart from a real "no change".
			 */
			private int rankGap;

			public String getUserId() {
				return userId;
			}
			public void setUserId(String userId) {
				this.userId = userId;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getImageId() {
				return imageId;
			}
			public void setImageId(String imageId) {
				this.imageId = imageId;
			}
			public String getGender() {
				return gender;
			}
			public void setGender(String gender) {
				this.gender = gender;
			}
			public String getRole() {
				return role;
			}
			public void setRole(String role) {
				this.role = role;
			}
			public String getAvgScore() {
				return avgScore;
			}
			public void setAvgScore(String avgScore) {
				this.avgScore = avgScore;
			}
			public int getRank() {
				return rank;
			}
			public void setRank(int rank) {
				this.rank = rank;
			}
			public int getRankGap() {
				return rankGap;
			}
			public void setRankGap(int rankGap) {
				this.rankGap = rankGap;
			}
		}
	}
}
