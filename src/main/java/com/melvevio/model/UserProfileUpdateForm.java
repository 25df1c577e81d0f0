package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * The signed-in web user's profile, as read from the profile service and cached. It travels
 * between the profile screens in an Intent, so it is Serializable. question1 holds a security
 * question id; question2 holds the question picked on the change-question screen.
 */
public class UserProfileUpdateForm extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private String firstName;

	@Key
	private String lastName;

	@Key
	private String email;

	@Key
	private String password;

	@Key
	private String question1;

	@Key
	private String answer1;

	@Key
	private SecurityQuestion question2;

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the question1
	 */
	public String getQuestion1() {
		return question1;
	}

	/**
	 * @param question1 the question1 to set
	 */
	public void setQuestion1(String question1) {
		this.question1 = question1;
	}

	/**
	 * @return the answer1
	 */
	public String getAnswer1() {
		return answer1;
	}

	/**
	 * @param question2 the question2 to set
	 */
	public void setQuestion2(SecurityQuestion question2) {
		this.question2 = question2;
	}
}
