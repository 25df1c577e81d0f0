/*
 * Response that adds an email and an interval in months to BaseResponse. intervalInMonths is a
 * primitive int, so it reads 0 when the JSON omits it.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class MonitoringInfo extends BaseResponse
{

    @Key
    private String email;

    @Key
    private int intervalInMonths;

    public String getEmail()
    {
        return email;
    }
    public int getIntervalInMonths()
    {
        return intervalInMonths;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setIntervalInMonths(int months)
    {
        intervalInMonths = months;
    }

}
