package com.melvevio.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A phone number of an emergency contact. Like Contact, its fields carry both @Key and @Expose,
 * because contact bodies are written by Gson with only exposed fields. seqNo is the number the
 * service gives the phone; sequenceNo is the same value sent back as text on an update.
 */
public class Phone implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	@Expose
	private String number;

	@Key
	@Expose
	private String extension;

	@Key
	@Expose
	private String type;

	@Key
	@Expose
	private Long seqNo;

	@Key
	@Expose
	private String sequenceNo;

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @param extension the extension to set
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the seqNo
	 */
	public Long getSeqNo() {
		return seqNo;
	}

	/**
	 * @param sequenceNo the sequenceNo to set
	 */
	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
}
