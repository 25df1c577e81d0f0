package com.melvevio.service;

/**
 * Interface which is implemented by the classes which are interested in
 * providing service details.
 * 
 */
public interface MelveVioServiceProvider {
	/**
	 * This method returns an implementation of MelveVioService.
	 * 
	 * @return MelveVioSevice implementation.
	 */
	MelveVioService getService();
}
