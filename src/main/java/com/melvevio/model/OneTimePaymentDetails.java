/*
 * Payment part of a one-time payment request. Amount, post date and flow are passed in as strings,
 * and deviceType is set to "Android". The three-argument constructor leaves selectedSavedAccountId
 * null, the four-argument one sets it, and there are no getters.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * helper model class to hold one time payment details
 */
public class OneTimePaymentDetails{
    @Key
    private String paymentAmount;

    @Key
    private String postDate;

    @Key
    private String selectedSavedAccountId;

    @Key
    private String deviceType;

    @Key
    private String paymentFlow;

    public OneTimePaymentDetails(String paymentAmount, String postDate, String paymentFlow)
    {
        this.paymentAmount = paymentAmount;
        this.postDate = postDate;
        this.deviceType = "Android";
        this.paymentFlow = paymentFlow;

    }

    public OneTimePaymentDetails(String paymentAmount, String postDate, String selectedSavedAccountId, String paymentFlow)
    {
        this.paymentAmount = paymentAmount;
        this.postDate = postDate;
        this.selectedSavedAccountId = selectedSavedAccountId;
         this.deviceType = "Android";
         this.paymentFlow = paymentFlow;

    }
}
