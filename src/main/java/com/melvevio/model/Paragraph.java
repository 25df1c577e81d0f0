package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * One paragraph of a help overlay: a title and its body text.
 */
public class Paragraph {

	@Key
	private String title;

	@Key
	private String body;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}
}
