/*
 * Response whose data describes one mutualHelp record: its int ID and status, date strings,
 * sponsor details, request text, images and a HelpSchedule list.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.HelpSchedule;

import java.util.List;

public class HelpDetailResult extends BaseModel {
	private static final long serialVersionUID = 5960104706210103084L;

	public class Data {
		public String mutualHelp_date;
		public String mutualHelp_endDate;
		public int mutualHelp_id;
		public String mutualHelp_requestMatters;
		public String mutualHelp_sponsorName;
		public String mutualHelp_sponsorMobile;
		public String mutualHelp_requestDescription;
		public String mutualHelp_startDate;
		public int mutualHelp_status;
		/**
		 * String array of image values; it is null, not empty, when never assigned.
		 */
		public String[] mutualHelp_requestImage;
		public List<HelpSchedule> mutualHelp_schedule_list;
		public boolean isRelease;// 是否是自己发布的
		public boolean mutualHelp_isSponsor;// 是否是自己发起的
	}

	public Data data;
}
