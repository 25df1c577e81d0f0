package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * @Description:To hold business response when getting alarm system
 */
public class AlarmSystem extends BaseResponse {

	@Key
	private String secondarySeqNo;
	@Key
	private String secondarySystemNo;
	@Key
	private String seqNo;
	@Key
	private String siteNo;
	@Key
	private String systemNo;
	@Key
	private String secondaryCsNo;
	
	/**
	 * @return the secondarySeqNo
	 */
	public String getSecondarySeqNo() {
		return secondarySeqNo;
	}
	/**
	 * @return the secondarySystemNo
	 */
	public String getSecondarySystemNo() {
		return secondarySystemNo;
	}
	/**
	 * @return the seqNo
	 */
	public String getSeqNo() {
		return seqNo;
	}
	/**
	 * @return the siteNo
	 */
	public String getSiteNo() {
		return siteNo;
	}
	/**
	 * @return the systemNo
	 */
	public String getSystemNo() {
		return systemNo;
	}
	/**
	 * @return the secondaryCsNo
	 */
	public String getSecondaryCsNo() {
		return secondaryCsNo;
	}
	
	
}
