package com.example.beanUpload;

import java.io.Serializable;

/**
 * An option of an invitation; Serializable (held by EventMessage/StatusEvent) and sent by Gson inside SpecifiedActivity, so field names are JSON keys. selected is only the screen's state.
 */
public class Option implements Serializable {
	/**
	 * Fixed at 1 so stored copies stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	int optionId;
	String description;
	int choiceNum;
	/**
	 * transient keeps it out of both Java serialization and Gson output, so it never goes on the
	 * wire and is false after deserializing.
	 */
	transient boolean selected;

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getChoiceNum() {
		return choiceNum;
	}

	public void setChoiceNum(int choiceNum) {
		this.choiceNum = choiceNum;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
