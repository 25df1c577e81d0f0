package com.melvevio.service;

/**
 * Interface which is implemented by the adapters, activities or fragments which
 * consumes the service.
 * 
 */
public interface MelveVioServiceConsumer {

	/**
	 * The result is typed Object, so each consumer must know what its request returns.
	 */
	void onRequestSuccess(Object requestResult);

	void onRequestFailure(Exception spiceException);

}
