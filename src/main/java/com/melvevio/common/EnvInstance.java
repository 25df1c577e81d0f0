package com.melvevio.common;

/** Container for Environment Instance Object. **/

public class EnvInstance {
	private static final String TAG = EnvInstance.class.getSimpleName();
	/** Environment Instance for Development. **/
	public static final int DEV = 0;
	/** Environment Instance for Staging. **/
	public static final int STG = 1;
	/** Instance for SAP. **/
	public static final int SAP = 2;
	/** Instance for was1. **/
	public static final int WAS1 = 3;
	/** Instance for was3. **/
	public static final int WAS3 = 4;
	/** Instance for was5. **/
	public static final int WAS5 = 5;
	/** Instance for Prod. **/
	public static final int PROD = 6;
	/** Instance for Mock. **/
	public static final int MOCK = 7;
	/** Instance for Test1. **/
        public static final int TEST1 = 8;

	/** Environment Instance for Custom. **/
	public static final int CUSTOM = -1;

	/** Type of the Instance. **/
	private int type;

	/** Host Name in case of Custom Instance. **/
	private String hostname;
	/** Host Port in case of Custom Instance. **/
	private String port;

	/**
	 * Constructor for Environment Instance.
	 *
	 * @param type
	 *            instance type
	 */
	public EnvInstance(final int type) {
		// Predefined types carry no host or port; both stay null.
		this.type = type;
	}

	/**
	 * Constructor for Environment Instance.
	 *
	 * @param hostname
	 *            hostName
	 * @param port
	 *            port number
	 */
	public EnvInstance(final String hostname, final String port) {
		// CUSTOM is -1, apart from the predefined ids 0 to 8. MelveVioPreferences stores hostname and
		// port only for this type.
		this.type = CUSTOM;
		this.hostname = hostname;
		this.port = port;
	}

	/**
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return hostName
	 */
	public String getHostname() {
		return hostname;
	}

	/**
	 * @return port Number.
	 */
	public String getPort() {
		return port;
	}
}
