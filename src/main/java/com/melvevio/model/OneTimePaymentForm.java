/*
 * Each constructor sets paymentDetails plus exactly one of ccDetails or achDetails, chosen by the
 * type of the second argument, so the getter for the other returns null.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 *  Model class for one time payment which contains payment details and ach or cc details
 */

public class OneTimePaymentForm {
    @Key
    private OneTimePaymentDetails paymentDetails;

    @Key
    private OneTimeCcDetails ccDetails;

    @Key
    private OneTimeAchDetails achDetails;

    /**
     * A bare null as the second argument does not compile because both overloads fit, so cast it
     * to the intended type.
     */
    public OneTimePaymentForm(OneTimePaymentDetails paymentDetails, OneTimeCcDetails ccDetails) {
        this.paymentDetails = paymentDetails;
        this.ccDetails = ccDetails;
    }

    public OneTimePaymentForm(OneTimePaymentDetails paymentDetails, OneTimeAchDetails achDetails) {
        this.paymentDetails = paymentDetails;
        this.achDetails = achDetails;
    }

    public OneTimeCcDetails getCcDetails() {
        return this.ccDetails;
    }

    public OneTimePaymentDetails getPaymentDetails() {
        return this.paymentDetails;
    }

    public OneTimeAchDetails getAchDetails() {
        return this.achDetails;
    }

}
