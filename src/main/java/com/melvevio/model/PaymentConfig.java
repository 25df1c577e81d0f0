/*
 * Read-only payment settings. With no setters, they are filled only by parsing through the @Key
 * fields, and string keys missing from the input stay null.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class PaymentConfig
{
    @Key
    private String hpfHostUrl;
    @Key
    private String cssBaseUrl;
    @Key
    private String sessionID;
    /**
     * Primitive int, so a missing paymentFlow key leaves 0 instead of null.
     */
    @Key
    private int    paymentFlow;
    @Key
    private String hostedSecuredID;
    @Key
    private String hpfCallbackUrl;

    public int getPaymentFlow()
    {
        return paymentFlow;
    }

    public String getHpfHostUrl()
    {
        return hpfHostUrl;
    }

    public String getCssBaseUrl()
    {
        return cssBaseUrl;
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public String getHostedSecuredID()
    {
        return hostedSecuredID;
    }

    public String getHpfCallbackUrl()
    {
        return hpfCallbackUrl;
    }
}
