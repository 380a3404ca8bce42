/*
 * BaseModel response carrying Choice items in data.choiceList; Data is an inner class, so it is
 * created through a ChoiceResult instance.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Choice;

import java.util.List;

public class ChoiceResult extends BaseModel {
	private static final long serialVersionUID = 95090850584861584L;

	public Data data;

	public class Data {
		public List<Choice> choiceList;
	}
	
	
}
