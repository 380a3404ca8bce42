/*
 * Response listing Letter items in data.homeLettersList; data stays null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Letter;

import java.util.List;

public class LetterResult extends BaseModel {

	public Data data;

	public class Data {
		public List<Letter> homeLettersList;
	}
}
