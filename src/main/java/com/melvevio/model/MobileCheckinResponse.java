package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Answer of the mobile check-in: the base URL of the services, the maintenance flag and the
 * upgrade status of this app version. The flags are primitives, so an absent key reads as false.
 */
public class MobileCheckinResponse {

	@Key
	private String baseUrl;

	@Key
	private boolean maintenanceMode;

	@Key
	private Status status;

	/**
	 * @return the baseUrl
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @return the maintenanceMode
	 */
	public boolean getMaintenanceMode() {
		return maintenanceMode;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * Upgrade status of the app version that checked in.
	 */
	public static class Status {

		@Key
		private boolean upgradeAvailable;

		@Key
		private boolean upgradeRequired;

		/**
		 * @return the upgradeAvailable
		 */
		public boolean getUpgradeAvailable() {
			return upgradeAvailable;
		}

		/**
		 * @return the upgradeRequired
		 */
		public boolean getUpgradeRequired() {
			return upgradeRequired;
		}
	}
}
