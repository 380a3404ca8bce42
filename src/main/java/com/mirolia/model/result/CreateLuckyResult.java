/*
 * Response with two separate success flags, the top-level is_success and data.result.isSuccess,
 * beside the prize details and counters in data; all of them are wrapper types, so unset values
 * are null.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class CreateLuckyResult extends BaseModel {
	private static final long serialVersionUID = 8102302503893208125L;

	public Boolean is_success;
	public Data data;

	public class Data {
		public class Result {
			public Boolean isSuccess;
		}

		public Result result;
		public Integer prize_id;
		public String prize_name;
		public Integer prize_type;
		public String prize_image;
		public Integer member_integral;
		public Integer limit_times;
		public Integer next_lucky_draw_points;
		public Boolean is_last_time;
	}
}
