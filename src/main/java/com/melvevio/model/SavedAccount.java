/*
 * One saved payment account bound from JSON by @Key. It exposes read-only account, routing, zip,
 * expiry and nickname data, plus a selected flag that callers toggle.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class SavedAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    @Key
    private String name;

    @Key
    private String id;

    @Key
    private String accountNumber;

    @Key
    private String accountType;

    @Key
    private String routingNumber;

    @Key
    private String zip;

    @Key
    private String expiryDate;

    @Key
    private String nickname;

    /**
     * Primitive, so it is false until set and is never null.
     */
    @Key
    private boolean selected;

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }

    public String getAccountNumber()
    {
        return accountNumber;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public String getRoutingNumber()
    {
        return routingNumber;
    }

    public String getZip()
    {
        return zip;
    }

    public String getExpiryDate()
    {
        return expiryDate;
    }

    public String getNickname()
    {
        return nickname;
    }

    /**
     * Unboxes its argument: passing null throws NullPointerException, and Boolean.TRUE stores
     * true.
     */
    public void setSelected(Boolean selected)
    {
        this.selected = selected;
    }

    public Boolean getSelected()
    {
        // Autoboxes the primitive, so the result is never null.
        return this.selected;
    }
}
