/*
 * Serializable holder of three @Key string fields for a legacy payment: the amount, the post date
 * and the id of the chosen saved account. Each has a getter and setter, and none is parsed or
 * checked.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class LegacyPaymentDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    @Key
    private String paymentAmount;

    @Key
    private String postDate;

    /**
     * These are the same three keys that open ModifyPaymentDetails; that class also adds device,
     * type, flow and initials.
     */
    @Key
    private String selectedSavedAccountId;

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getSelectedSavedAccountId() {
        return selectedSavedAccountId;
    }

    public void setSelectedSavedAccountId(String selectedSavedAccountId) {
        this.selectedSavedAccountId = selectedSavedAccountId;
    }

}
