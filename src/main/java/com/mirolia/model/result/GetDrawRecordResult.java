/*
 * Response whose data holds three date strings, an int array of days and a list of DrawRecord
 * entries; the array and the list stay null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.DrawRecord;

import java.util.List;

public class GetDrawRecordResult extends BaseModel {

	private static final long serialVersionUID = 3195542340359402165L;

	public class Data {
		public String luckyDrawRecord_nextdate;
		public String luckyDrawRecord_lastdate;
		public String luckyDrawRecord_date;
		public int[] luckyDrawRecord_days;
		public List<DrawRecord> luckyDraw_record_list;
	}

	public Data data;
}
