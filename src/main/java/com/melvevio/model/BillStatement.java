package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * A bill statement: its id, its date ("MM/dd/yyyy") and the address of the document. It is an
 * element of BillStatementList and also the answer when one statement is fetched.
 */
public class BillStatement extends BaseResponse {

	@Key
	private long id;

	@Key
	private String date;

	@Key
	private String url;

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
