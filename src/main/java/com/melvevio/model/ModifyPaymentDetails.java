/*
 * Holds seven @Key string fields that become JSON properties. Each argument constructor fills a
 * different subset: all of them set deviceType to "Android" and some paymentFlow, while the fields
 * a constructor skips stay null until a setter fills them. Numeric flows are turned into their
 * decimal text.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * model class to be used in modify easyPay request
 */
public class ModifyPaymentDetails
{

    @Key
    private String paymentAmount;

    @Key
    private String postDate;

    @Key
    private String selectedSavedAccountId;

    @Key
    private String deviceType;

    @Key
    private String paymentType;

    @Key
    private String paymentFlow;

    @Key
    private String initials;

    public ModifyPaymentDetails()
    {
    }

    // constructor for changing payment flow
    public ModifyPaymentDetails(int paymentFlow)
    {
        // Only device and flow are set here; amount, date, account id, type and initials stay
        // null. A flow of 4 is stored as "4".
        this.deviceType = "Android";
        this.paymentFlow = String.valueOf(paymentFlow);
    }

    /*
     * constructor for changing payment flow for credit card
     * @param paymentFlow
     * @param initials
     */
    public ModifyPaymentDetails(int paymentFlow, String initials)
    {
        this.deviceType = "Android";
        // Fixes the type to "creditCard", unlike the int-only constructor, which leaves
        // paymentType null.
        this.paymentType = "creditCard";
        this.paymentFlow = String.valueOf(paymentFlow);
        this.initials = initials;
    }

    // constructor for payment amount and post date with a new saved account
    public ModifyPaymentDetails(String paymentAmount, String postDate)
    {
        this.paymentAmount = paymentAmount;
        this.postDate = postDate;
        // The account id is the fixed text "new" and the flow is fixed at "2"; paymentType and
        // initials stay null here.
        this.selectedSavedAccountId = "new";
        this.deviceType = "Android";
        this.paymentFlow = "2";
    }

    public String getPaymentAmount()
    {
        return paymentAmount;
    }

    public String getPostDate()
    {
        return postDate;
    }

    public String getSelectedSavedAccountId()
    {
        return selectedSavedAccountId;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public String getPaymentType()
    {
        return paymentType;
    }

    public String getPaymentFlow()
    {
        return paymentFlow;
    }

    public String getInitials()
    {
        return initials;
    }

    public void setPaymentAmount(String paymentAmount)
    {
        this.paymentAmount = paymentAmount;
    }

    public void setPostDate(String postDate)
    {
        this.postDate = postDate;
    }

    public void setSelectedSavedAccountId(String selectedSavedAccountId)
    {
        this.selectedSavedAccountId = selectedSavedAccountId;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setPaymentType(String paymentType)
    {
        this.paymentType = paymentType;
    }

    public void setPaymentFlow(String paymentFlow)
    {
        this.paymentFlow = paymentFlow;
    }

    public void setInitials(String initials)
    {
        this.initials = initials;
    }


}
