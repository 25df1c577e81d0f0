package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * A help overlay read from the help asset: its title and its paragraphs.
 */
public class HelpContent {

	@Key
	private String title;

	@Key
	private List<Paragraph> paragraphs;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the paragraphs
	 */
	public List<Paragraph> getParagraphs() {
		return paragraphs;
	}
}
