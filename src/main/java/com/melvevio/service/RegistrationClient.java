/*
 * Declares the registration steps: validating user details, checking affiliations, registering and
 * proceeding. Each step takes the same RegistrationDetail and reports through a
 * MelveVioServiceConsumer.
 */
package com.melvevio.service;

import com.melvevio.model.RegistrationDetail;

public interface RegistrationClient {
	void validateUserDetails(RegistrationDetail registrationDetail,
			final MelveVioServiceConsumer requestListener);

	void checkAffiliations(RegistrationDetail registrationDetail,
			final MelveVioServiceConsumer requestListener);

	void registerUser(RegistrationDetail registrationDetail,
			final MelveVioServiceConsumer requestListener);

	void proceedWithRegistration(RegistrationDetail registrationDetail,
			final MelveVioServiceConsumer requestListener);
}
