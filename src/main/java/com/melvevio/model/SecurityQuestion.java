package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * A security question from the question list asset: its id and its text. It is passed between
 * screens in an Intent, so it is Serializable.
 */
public class SecurityQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private String id;

	@Key
	private String question;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the question
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * @param question the question to set
	 */
	public void setQuestion(String question) {
		this.question = question;
	}
}
