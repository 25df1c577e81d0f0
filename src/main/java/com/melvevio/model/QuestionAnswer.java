package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Request body of the security question change: the question id and its answer.
 */
public class QuestionAnswer {

	@Key
	private String question1;

	@Key
	private String answer1;

	/**
	 * @param question1 the question1 to set
	 */
	public void setQuestion1(String question1) {
		this.question1 = question1;
	}

	/**
	 * @param answer1 the answer1 to set
	 */
	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}
}
